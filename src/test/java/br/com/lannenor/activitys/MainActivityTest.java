/*
 * Tests the main screen after login: message polling and its badge, finishing a load, clearing it,
 * the database backup and the update check. Finish tests first use entregarSemSincronizar to write
 * every order of load 301 through the DAOs into the state the offline path leaves. A successful
 * finish must send the unsynced orders, close the load at Backend and wipe the local tables, files
 * and prefs. A server refusal must leave all of them as they were. The helpers confirmar and
 * mensagem act on the dialog shown last, so each must run right after the click that opens it.
 */
package br.com.lannenor.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.Part;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Sessao;
import br.com.lannenor.bean.Ocorrencia;
import br.com.lannenor.bean.OcorrenciaFoto;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.MensagemDAO;
import br.com.lannenor.dao.OcorrenciaDAO;
import br.com.lannenor.dao.OcorrenciaFotoDAO;
import br.com.lannenor.dao.PedidoDAO;
import br.com.lannenor.enuns.MensagemStatus;
import br.com.lannenor.enuns.StatusPedido;
import br.com.lannenor.utils.SharedPreferencesHelper;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.AppHost;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Sessao.novaInstalacao();
    }

    @Test
    public void mainPollsMessagesEveryTenSecondsStoresThemAndShowsTheBadge() throws IOException {
        Activity main = Sessao.login();
        TextView badge = main.findViewById(R.id.txvBadge);
        // The stand-in answers only a plain numeric id_motorista: the badge proves the list arrived.
        assertTrue(AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
        // Two messages arrived, and the first stored is RECEBIDO locally. The app must then report
        // both as status 1 to Backend, polled for up to 10 seconds.
        assertEquals("2", badge.getText().toString());
        MensagemDAO mensagens = new MensagemDAO(main, ConSQLite.getInstance(main).getReadableDatabase());
        assertEquals(MensagemStatus.RECEBIDO, mensagens.Listar().get(0).getStatus());
        assertTrue(AppHost.waitFor(() -> Integer.valueOf(1).equals(Backend.messageStatus(71))
                && Integer.valueOf(1).equals(Backend.messageStatus(72)), 10000));

        // After one message is reset to 0 at Backend, advancing the main looper 10 seconds lets
        // the next poll report it received again.
        marcarNaoRecebida(71);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AppHost.waitFor(() -> Integer.valueOf(1).equals(Backend.messageStatus(71)), 10000));
    }

    @Test
    public void finishWithoutLoadSaysThereIsNone() {
        // A driver without an open load stays logged in after the login's message; the next start
        // opens the main screen with no load.
        assertNull(Sessao.entrar(Sessao.abrirLogin(), "renata@motoristas.example", "renata123"));
        Activity main = AppHost.next(AppHost.launch());
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.btnFinalizarEntrega).performClick();
        mensagem("Nenhuma carga disponível para entrega");
    }

    @Test
    public void finishIsRefusedWhileOrdersArePendingOrOffline() throws IOException {
        Activity main = Sessao.login();
        // Right after login the orders are still pending, and that blocks finishing first.
        main.findViewById(R.id.btnFinalizarEntrega).performClick();
        mensagem("Você possui pedidos pendentes de entrega favor verificar.");

        entregarSemSincronizar(main);
        // With every order delivered, a null active network is the next refusal, and no finished
        // load reaches Backend.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.btnFinalizarEntrega).performClick();
        mensagem("Você não está conectado à internet");
        assertTrue(Backend.finishedLoads().isEmpty());
    }

    @Test
    public void finishSendsUnsyncedOrdersClosesTheLoadClearsItAndOpensLogin() throws IOException {
        Activity main = Sessao.login();
        List<File> fotos = entregarSemSincronizar(main);
        main.findViewById(R.id.btnFinalizarEntrega).performClick();
        confirmar("Confirmar finalizar a carga?");

        // After confirming, the login screen opens. All 4 orders were sent and load 301 was
        // closed. The three tables are empty, both photo files are gone, and id_carga and isLogged
        // read back empty.
        assertTrue(AppHost.next(main) instanceof LoginActivity);
        assertEquals(4, Backend.deliveries().size());
        assertTrue(Backend.finishedLoads().containsKey(301));
        SQLiteDatabase db = ConSQLite.getInstance(main).getReadableDatabase();
        for (String tabela : new String[]{"pedidos", "ocorrencias", "fotos_ocorrencia"}) {
            assertEquals(tabela, 0, DatabaseUtils.queryNumEntries(db, tabela));
        }
        assertFalse(fotos.get(0).exists() || fotos.get(1).exists());
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(main);
        // Joining both values makes one check, which is "" only if both are empty.
        assertEquals("", prefs.LerDados("id_carga") + prefs.LerDados("isLogged"));
    }

    @Test
    public void finishRefusedByTheServerShowsItsMessageAndClearsNothing() throws IOException {
        Activity main = Sessao.login();
        List<File> fotos = entregarSemSincronizar(main);
        Backend.reset(); // the session the app holds is no longer valid on the server
        // Refused at the first order sent, then, with the orders synced, at the finish itself.
        main.findViewById(R.id.btnFinalizarEntrega).performClick();
        confirmar("Confirmar finalizar a carga?");
        mensagem("Sessão inválida ou expirada. Faça login novamente.");
        assertFalse(Sessao.carregando());
        // The orders are then marked synced by hand, so the second finish skips sending them and
        // reaches the finish call itself, which is refused too.
        PedidoDAO pedidos = new PedidoDAO(main, ConSQLite.getInstance(main).getWritableDatabase());
        for (Pedido pedido : pedidos.GetNaoSincronizado()) {
            pedido.setDataSincronizacao(new java.util.Date());
            pedidos.update(pedido);
        }

        main.findViewById(R.id.btnFinalizarEntrega).performClick();
        confirmar("Confirmar finalizar a carga?");
        mensagem("Sessão inválida ou expirada. Faça login novamente.");
        assertFalse(Sessao.carregando());
        // Nothing was cleared: 4 orders remain and the proof photo exists. id_carga "301" and
        // isLogged "S" join to "301S", and no screen was started.
        assertEquals(4, pedidos.GetByIdCarga(301).size());
        assertTrue(fotos.get(0).exists());
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(main);
        assertEquals("301S", prefs.LerDados("id_carga") + prefs.LerDados("isLogged"));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void clearLoadOptionDiscardsTheLocalLoadAndOpensLogin() {
        Activity main = Sessao.login();
        opcao(main, R.id.btnLimparCarga).performClick();
        View sim = ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSim);
        // The assertion requires the Sim click to end the process. Then the login screen is next,
        // the orders table is empty, the prefs are cleared and no load was finished at Backend.
        assertTrue(Sessao.encerraProcesso(sim::performClick));

        assertTrue(AppHost.next(main) instanceof LoginActivity);
        assertEquals(0, DatabaseUtils.queryNumEntries(ConSQLite.getInstance(main).getReadableDatabase(), "pedidos"));
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(main);
        assertEquals("", prefs.LerDados("id_carga") + prefs.LerDados("isLogged"));
        assertTrue(Backend.finishedLoads().isEmpty());
    }

    @Test
    public void backupAsksForAllFilesAccessThenCopiesAndMailsTheDatabase() throws Exception {
        Activity main = Sessao.login();
        MensagemDAO mensagens = new MensagemDAO(main, ConSQLite.getInstance(main).getReadableDatabase());
        // The first poll has stored and synced its messages: the database is at rest.
        assertTrue(AppHost.waitFor(() -> mensagens.Listar().size() == 2
                && mensagens.Listar().stream().noneMatch(m -> m.isPendenteSincronizar()), 10000));
        View backup = opcao(main, R.id.btnBackup);
        ShadowEnvironment.addExternalDir("emulated"); // the device's shared storage
        acessoATodosOsArquivos(main, AppOpsManager.MODE_DEFAULT); // never granted, as on a device

        backup.performClick();
        // Without the grant, backup only opens the all-files access settings page for this
        // package.
        Intent ajustes = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ajustes.getAction());
        assertEquals("package:" + main.getPackageName(), ajustes.getDataString());

        // The user allows all-files access on that settings screen.
        acessoATodosOsArquivos(main, AppOpsManager.MODE_ALLOWED);
        backup.performClick();
        mensagem("Backup realizado com sucesso ");
        // The copy in Downloads and the mailed attachment must both equal the database file byte
        // for byte. The mail goes out in the background, so the test waits for its arrival.
        byte[] banco = Files.readAllBytes(main.getDatabasePath("delivery.db").toPath());
        File copia = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "backup_delivery.db");
        assertArrayEquals(banco, Files.readAllBytes(copia.toPath()));
        assertTrue(AppHost.waitFor(() -> Backend.mails().length == 1, 10000));
        // Body part 1 of the multipart mail holds the attachment named delivery.db.
        Part anexo = ((Multipart) Backend.mails()[0].getContent()).getBodyPart(1);
        assertEquals("delivery.db", anexo.getFileName());
        assertArrayEquals(banco, anexo.getInputStream().readAllBytes());

        Backend.setMailPassword("outra"); // the mail server now refuses MailSend's login
        backup.performClick();
        // The failed send shows a message starting "Falha ao enviar email " and adds no mail.
        assertTrue(AppHost.waitFor(() -> Sessao.mensagem().startsWith("Falha ao enviar email "), 10000));
        assertEquals(1, Backend.mails().length);
    }

    @Test
    public void updateOptionFindsNoneAsksForTheInstallGrantAndRejectsAForeignPackage() {
        Activity main = Sessao.login();
        View atualizar = opcao(main, R.id.btnUpdateSystem);
        atualizar.performClick();
        // At the starting version, no update is found.
        mensagem("Nenhuma atualização encontrada");

        // Version 2 at Backend makes an update available. Without install permission, the app
        // instead opens the unknown-sources settings screen, found within 10 seconds.
        Backend.setVersaoInt(2);
        // Not granted yet (set, since Robolectric keeps this setting from test to test).
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
        atualizar.performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        atualizar.performClick();
        // With the grant, the downloaded package is rejected as invalid. No DeliveryApp.apk is
        // left in external files and no activity is started.
        mensagem("Arquivo de atualização inválido");
        assertFalse(new File(main.getExternalFilesDir(null), "DeliveryApp.apk").exists());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /**
     * Marks every order of the load delivered as the offline path leaves them (delivered, not
     * synced); the first one with a proof photo and an incident with a photo. Returns both photos.
     */
    static List<File> entregarSemSincronizar(Context contexto) throws IOException {
        SQLiteDatabase db = ConSQLite.getInstance(contexto).getWritableDatabase();
        PedidoDAO pedidos = new PedidoDAO(contexto, db);
        List<Pedido> carga = pedidos.GetByIdCarga(301);
        for (Pedido pedido : carga) {
            // Each status update must return true, so a failed write stops the test here rather
            // than at a later count.
            assertTrue(pedidos.updateStatus(StatusPedido.PEDIDO_ENTREGUE, pedido.getId()));
        }
        File comprovante = foto(contexto, "comprovante_1.jpg");
        File fotoOcorrencia = foto(contexto, "ocorrencia_1.jpg");
        // Only the first order gets the proof photo and an incident of type 1 with one photo. The
        // photo row relies on Save filling in the incident's id.
        pedidos.updatePathImageComprovante(carga.get(0).getId(), comprovante.getPath());
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.setIdPedido(carga.get(0).getId());
        ocorrencia.setIdTipoOcorrencia(1);
        assertTrue(new OcorrenciaDAO(contexto, db).Save(ocorrencia));
        OcorrenciaFoto registro = new OcorrenciaFoto();
        registro.setIdOcorrencia(ocorrencia.getId());
        registro.setPathFoto(fotoOcorrencia.getPath());
        assertTrue(new OcorrenciaFotoDAO(contexto, db).insert(registro));
        return List.of(comprovante, fotoOcorrencia);
    }

    /**
     * Writes four fixed bytes to the named file under Pictures/comprovantes in external files,
     * creating the folder first, and returns that file.
     */
    private static File foto(Context contexto, String nome) throws IOException {
        File pasta = new File(contexto.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "comprovantes");
        pasta.mkdirs();
        return Files.write(new File(pasta, nome).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2}).toFile();
    }

    /**
     * Sets the all-files access app-op for this app's uid and package directly, as the user's
     * choice on the settings page would.
     */
    private static void acessoATodosOsArquivos(Context contexto, int modo) {
        contexto.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), contexto.getPackageName(), modo);
    }

    /** Opens the options menu and returns one of its buttons. */
    private static View opcao(Activity main, int botao) {
        // The options menu is a dialog, so its buttons are looked up in the latest dialog, not in
        // the activity.
        main.findViewById(R.id.btnMenuOpcoes).performClick();
        return ShadowDialog.getLatestDialog().findViewById(botao);
    }

    /** Checks the question of the confirm dialog shown last and answers Sim. */
    static void confirmar(String pergunta) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(pergunta, ((TextView) dialog.findViewById(R.id.txvConfirmContent)).getText().toString());
        dialog.findViewById(R.id.btnConfirmSim).performClick();
    }

    /** Checks the text of the message dialog and closes it. */
    static void mensagem(String esperada) {
        assertEquals(esperada, Sessao.mensagem());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The office puts a message back as not received, as if sent again. */
    private static void marcarNaoRecebida(int id) throws IOException {
        // Posts an update with status 0 for one message, authorized with the driver's token. The
        // reply must contain "error":"0", and Backend must then report 0 for that id.
        String corpo = "{\"mensagens\":[{\"id\":" + id + ",\"status\":0}]}";
        Request request = new Request.Builder().url("https://api.app-host.example/api/Mensagem/Update")
                .header("Authorization", Backend.token(Sessao.EMAIL))
                .post(RequestBody.create(corpo, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"error\":\"0\""));
        }
        assertEquals(Integer.valueOf(0), Backend.messageStatus(id));
    }
}
