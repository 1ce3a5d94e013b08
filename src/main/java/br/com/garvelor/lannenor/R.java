package br.com.garvelor.lannenor;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int bg_status_rota_entregue = 0x7f060021;
        public static int bg_status_rota_pendente = 0x7f060022;
        public static int bg_status_rota_recusado = 0x7f060023;
        public static int black = 0x7f060025;
        public static int blue_200 = 0x7f060026;
        public static int blue_500 = 0x7f060027;
        public static int blue_700 = 0x7f060028;
        public static int blue_info = 0x7f060029;
        public static int gray_500 = 0x7f060071;
        public static int gray_700 = 0x7f060072;
        public static int gray_extra_light = 0x7f060073;
        public static int gray_light = 0x7f060074;
        public static int gray_medium = 0x7f060075;
        public static int green_700 = 0x7f060076;
        public static int purple_200 = 0x7f060311;
        public static int purple_500 = 0x7f060312;
        public static int purple_700 = 0x7f060313;
        public static int red_danger = 0x7f060314;
        public static int teal_200 = 0x7f060321;
        public static int teal_700 = 0x7f060322;
        public static int white = 0x7f060325;
        public static int yellow_900 = 0x7f060326;
        public static int yellow_warning = 0x7f060327;
    }


    public static final class drawable {
        private drawable() {
        }

        public static int avatar = 0x7f080078;
        public static int bg_badge = 0x7f08007b;
        public static int bg_container_status_rota_entregue = 0x7f08007c;
        public static int bg_container_status_rota_pendente = 0x7f08007d;
        public static int bg_container_status_rota_recusado = 0x7f08007e;
        public static int bg_menu_popup = 0x7f08007f;
        public static int bg_rounded = 0x7f080080;
        public static int bg_rounded_dashed = 0x7f080081;
        public static int bg_rounded_medium = 0x7f080082;
        public static int bg_rounded_red = 0x7f080083;
        public static int home = 0x7f0800a8;
        public static int ic_arrow_left = 0x7f0800aa;
        public static int ic_bell = 0x7f0800ab;
        public static int ic_camera = 0x7f0800b2;
        public static int ic_confirm = 0x7f0800b5;
        public static int ic_danger = 0x7f0800b6;
        public static int ic_dashboard = 0x7f0800b7;
        public static int ic_delete = 0x7f0800b8;
        public static int ic_exit = 0x7f0800b9;
        public static int ic_help = 0x7f0800ba;
        public static int ic_info = 0x7f0800bb;
        public static int ic_launcher_background = 0x7f0800bd;
        public static int ic_launcher_foreground = 0x7f0800be;
        public static int ic_list = 0x7f0800bf;
        public static int ic_location = 0x7f0800c0;
        public static int ic_menu_bar = 0x7f0800c4;
        public static int ic_menu_camera = 0x7f0800c5;
        public static int ic_menu_gallery = 0x7f0800c6;
        public static int ic_menu_slideshow = 0x7f0800c7;
        public static int ic_message = 0x7f0800c8;
        public static int ic_no_photo = 0x7f0800cd;
        public static int ic_save = 0x7f0800ce;
        public static int ic_scanner = 0x7f0800cf;
        public static int ic_warning = 0x7f0800d1;
        public static int side_nav_bar = 0x7f08011b;
        public static int truck = 0x7f08011f;
        public static int txt_rounded = 0x7f080120;
        public static int waze = 0x7f080121;
    }

    public static final class font {
        private font() {
        }

        public static int montserrat_bold = 0x7f090000;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 0x7f160000;
        public static int data_extraction_rules = 0x7f160001;
        public static int file_paths = 0x7f160002;
        public static int network_security_config = 0x7f160003;
    }

    public static final class id {
        private id() {
        }

        public static int ListViewMessage = 0x7f0a0005;
        public static int action_settings = 0x7f0a0045;
        public static int btnAppLocation = 0x7f0a006a;
        public static int btnBack = 0x7f0a006b;
        public static int btnBackup = 0x7f0a006c;
        public static int btnCancelar = 0x7f0a006d;
        public static int btnCancelarCamera = 0x7f0a006e;
        public static int btnCloseSnackbar = 0x7f0a006f;
        public static int btnConfirmNao = 0x7f0a0070;
        public static int btnConfirmSim = 0x7f0a0071;
        public static int btnConfirmar = 0x7f0a0072;
        public static int btnConfirmarEntrega = 0x7f0a0073;
        public static int btnDelete = 0x7f0a0074;
        public static int btnDeleteImage = 0x7f0a0075;
        public static int btnDeleteImageFoto = 0x7f0a0076;
        public static int btnFinalizarCarga = 0x7f0a0077;
        public static int btnFinalizarEntrega = 0x7f0a0078;
        public static int btnFoto = 0x7f0a0079;
        public static int btnFotoOcorrencia = 0x7f0a007a;
        public static int btnGoogleMaps = 0x7f0a007b;
        public static int btnLimparCarga = 0x7f0a007c;
        public static int btnLogin = 0x7f0a007d;
        public static int btnLogout = 0x7f0a007e;
        public static int btnMenuOpcoes = 0x7f0a007f;
        public static int btnOcorrencia = 0x7f0a0080;
        public static int btnSair = 0x7f0a0081;
        public static int btnSalvarOcorrencia = 0x7f0a0082;
        public static int btnShowMessage = 0x7f0a0083;
        public static int btnShowMessageOk = 0x7f0a0084;
        public static int btnUpdateSystem = 0x7f0a0085;
        public static int btnVerRotas = 0x7f0a0086;
        public static int btnWaze = 0x7f0a0087;
        public static int cadRotaEntrega = 0x7f0a008a;
        public static int cadView = 0x7f0a008b;
        public static int checkProdDefeito = 0x7f0a0097;
        public static int containerHeader = 0x7f0a00a7;
        public static int containerNaoSincronizado = 0x7f0a00a8;
        public static int containerNoPhoto = 0x7f0a00a9;
        public static int containerStatusRota = 0x7f0a00aa;
        public static int detalheActivityMain = 0x7f0a00c4;
        public static int fab = 0x7f0a00e7;
        public static int header = 0x7f0a0108;
        public static int imageComprovante = 0x7f0a0118;
        public static int imageView = 0x7f0a0119;
        public static int imgFotoOcorrencia = 0x7f0a011a;
        public static int imgTruck = 0x7f0a011b;
        public static int layoutContainerFoto = 0x7f0a0128;
        public static int listViewCidades = 0x7f0a0131;
        public static int listViewFotoEntrega = 0x7f0a0132;
        public static int listViewRotasEntrega = 0x7f0a0133;
        public static int listViewTiposOcorrencia = 0x7f0a0134;
        public static int main = 0x7f0a0139;
        public static int mobile_navigation = 0x7f0a0156;
        public static int nav_gallery = 0x7f0a0177;
        public static int nav_home = 0x7f0a0178;
        public static int nav_host_fragment_content_main = 0x7f0a017a;
        public static int nav_slideshow = 0x7f0a017b;
        public static int previewView = 0x7f0a01b2;
        public static int showMessageContainer = 0x7f0a01dd;
        public static int showMessageIcon = 0x7f0a01de;
        public static int spinnerMotivoRecusa = 0x7f0a01ed;
        public static int status_entregue = 0x7f0a01fe;
        public static int status_recusado = 0x7f0a01ff;
        public static int text_gallery = 0x7f0a021a;
        public static int text_home = 0x7f0a021b;
        public static int text_slideshow = 0x7f0a021f;
        public static int toolbar = 0x7f0a022b;
        public static int txtLogin = 0x7f0a023a;
        public static int txtMotivoRecusa = 0x7f0a023b;
        public static int txtObsOcorrencia = 0x7f0a023c;
        public static int txtPassword = 0x7f0a023d;
        public static int txvBadge = 0x7f0a023e;
        public static int txvBairro = 0x7f0a023f;
        public static int txvCidade = 0x7f0a0240;
        public static int txvClienteRota = 0x7f0a0241;
        public static int txvComplemento = 0x7f0a0242;
        public static int txvConfirmContent = 0x7f0a0243;
        public static int txvContato = 0x7f0a0244;
        public static int txvEsqueceuSenha = 0x7f0a0245;
        public static int txvMensagem = 0x7f0a0246;
        public static int txvNomeCliente = 0x7f0a0247;
        public static int txvNomeMotorista = 0x7f0a0248;
        public static int txvNomeVendedor = 0x7f0a0249;
        public static int txvNumCarga = 0x7f0a024a;
        public static int txvNumPedidoNF = 0x7f0a024b;
        public static int txvPedidoNFRota = 0x7f0a024c;
        public static int txvPedidoVolume = 0x7f0a024d;
        public static int txvPedidosEntregues = 0x7f0a024e;
        public static int txvPedidosTotal = 0x7f0a024f;
        public static int txvProdDefeito = 0x7f0a0250;
        public static int txvQtdPedidos = 0x7f0a0251;
        public static int txvQtdPedidosEntregues = 0x7f0a0252;
        public static int txvRemetente = 0x7f0a0253;
        public static int txvRua = 0x7f0a0254;
        public static int txvSaudacao = 0x7f0a0255;
        public static int txvShowMessageContent = 0x7f0a0256;
        public static int txvStatusRota = 0x7f0a0257;
        public static int txvTelefone = 0x7f0a0258;
        public static int txvTextSpinner = 0x7f0a0259;
        public static int txvTitle = 0x7f0a025a;
        public static int txvUpdateSystem = 0x7f0a025b;
        public static int txvVolumes = 0x7f0a025c;

    }

    public static final class string {
        private string() {
        }

        public static int action_settings = 0x7f13001b;
        public static int app_name = 0x7f13001d;
        public static int menu_gallery = 0x7f13007d;
        public static int menu_home = 0x7f13007e;
        public static int menu_slideshow = 0x7f13007f;
        public static int nav_header_desc = 0x7f1300c0;
        public static int nav_header_subtitle = 0x7f1300c1;
        public static int nav_header_title = 0x7f1300c2;
        public static int navigation_drawer_close = 0x7f1300c3;
        public static int navigation_drawer_open = 0x7f1300c4;
        public static int versao_str = 0x7f1300d1;
    }


    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int fab_margin = 0x7f070092;
        public static int fontSize = 0x7f070097;
        public static int fontSizeExtraLarge = 0x7f070098;
        public static int fontSizeLarge = 0x7f070099;
        public static int fontSizeMedium = 0x7f07009a;
        public static int fontSizeSmall = 0x7f07009b;

        public static int nav_header_height = 0x7f070315;
        public static int nav_header_vertical_spacing = 0x7f070316;
    }

    public static final class style {
        private style() {
        }

        public static int PopupMenuAzul = 0x7f140144;

        public static int Theme_HomeActivity = 0x7f140228;
        public static int Theme_HomeActivity_AppBarOverlay = 0x7f140229;
        public static int Theme_HomeActivity_NoActionBar = 0x7f14022a;
        public static int Theme_HomeActivity_PopupOverlay = 0x7f14022b;
    }

    public static final class integer {
        private integer() {
        }

        public static int versao_int = 0x7f0b0046;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_cidades = 0x7f0d001c;
        public static int activity_detalhe_entrega = 0x7f0d001d;
        public static int activity_fotos_ocorrencia = 0x7f0d001e;
        public static int activity_lancar_ocorrencia = 0x7f0d001f;
        public static int activity_login = 0x7f0d0020;
        public static int activity_main = 0x7f0d0021;
        public static int activity_mensagens = 0x7f0d0022;
        public static int activity_rotas_entrega = 0x7f0d0023;
        public static int activity_splash_screen = 0x7f0d0024;
        public static int app_bar_main = 0x7f0d0025;
        public static int content_main = 0x7f0d0026;
        public static int fragment_gallery = 0x7f0d0038;
        public static int fragment_home = 0x7f0d0039;
        public static int fragment_slideshow = 0x7f0d003a;
        public static int layout_body_confirm = 0x7f0d003d;
        public static int layout_body_modal_menu_opcoes = 0x7f0d003e;
        public static int layout_body_showmessage = 0x7f0d003f;
        public static int layout_cidades_adapter = 0x7f0d0040;
        public static int layout_foto_ocorrencia_adapter = 0x7f0d0041;
        public static int layout_header = 0x7f0d0042;
        public static int layout_header_activity = 0x7f0d0043;
        public static int layout_message_adapter = 0x7f0d0044;
        public static int layout_modal_motivo_recusa = 0x7f0d0045;
        public static int layout_preview_camera = 0x7f0d0046;
        public static int layout_rotas_entrega_adapter = 0x7f0d0047;
        public static int layout_select_app = 0x7f0d0048;
        public static int layout_spinner_adapter = 0x7f0d0049;
        public static int layout_tipo_ocorrencia_adapter = 0x7f0d004a;
        public static int model_loading = 0x7f0d005e;
        public static int nav_header_main = 0x7f0d007f;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_round = 0x7f100001;
    }

    public static final class menu {
        private menu() {
        }

        public static int activity_main_drawer = 0x7f0f0000;

        public static int main = 0x7f0f0001;
        public static int menu_status_pedido = 0x7f0f0002;
    }

    public static final class navigation {
        private navigation() {
        }

        public static int mobile_navigation = 0x7f110000;
    }
}
