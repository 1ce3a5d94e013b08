package br.com.lannenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.activitys.RotasEntregaActivity;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.PedidoDAO;
import stubs.AppHost;

/**
 * Test helper for the delivery and incident jobs: from the app's start to a city's route, rows of
 * the lists, and what the device does (camera app, network, handing a result back).
 */
public final class Rota {

    private Rota() {
    }

    /** Logs in (the driver has allowed the camera), taps "Ver rotas" and then the city. */
    public static RotasEntregaActivity abrir(String cidade) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = Sessao.login();
        main.findViewById(R.id.btnVerRotas).performClick();
        Activity cidades = AppHost.next(main);
        linha(cidades.findViewById(R.id.listViewCidades), cidade).performClick();
        return (RotasEntregaActivity) AppHost.next(cidades);
    }

    /** Lets the screen lay out its next frames, as after a list changes. */
    public static void desenhar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row showing the text; a ListView is scrolled row by row until it shows it. Or null. */
    public static View linha(ViewGroup lista, String texto) {
        int linhas = lista instanceof ListView ? ((ListView) lista).getCount() : 1;
        for (int p = 0; p < linhas; p++) {
            if (lista instanceof ListView) {
                ((ListView) lista).setSelection(p);
            }
            desenhar();
            for (int i = 0; i < lista.getChildCount(); i++) {
                if (achar(lista.getChildAt(i), TextView.class, texto) != null) {
                    return lista.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The first view of the type in the view (itself included), with the text if one is given. */
    public static <T extends View> T achar(View view, Class<T> tipo, String texto) {
        if (tipo.isInstance(view) && (texto == null || texto.equals(((TextView) view).getText().toString()))) {
            return tipo.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T achado = achar(((ViewGroup) view).getChildAt(i), tipo, texto);
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    public static View pedido(RotasEntregaActivity rotas, String cliente) {
        return linha(rotas.findViewById(R.id.listViewRotasEntrega), cliente);
    }

    public static String status(RotasEntregaActivity rotas, String cliente) {
        return ((TextView) pedido(rotas, cliente).findViewById(R.id.txvStatusRota)).getText().toString();
    }

    public static boolean naoSincronizado(RotasEntregaActivity rotas, String cliente) {
        return pedido(rotas, cliente).findViewById(R.id.containerNaoSincronizado).getVisibility() == View.VISIBLE;
    }

    /** Taps the order's card; the screen the app opens, or null. */
    public static Activity tocar(RotasEntregaActivity rotas, String cliente) {
        achar(pedido(rotas, cliente), CardView.class, null).performClick();
        return AppHost.next(rotas, 2000);
    }

    /** The system's part when a screen started for a result finishes: its result to the starter. */
    public static void voltar(Activity origem, Activity tela) {
        if (!AppHost.waitFor(tela::isFinishing, 10000)) {
            throw new AssertionError(tela.getClass().getSimpleName() + " did not finish: " + Sessao.mensagem());
        }
        shadowOf(origem).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        desenhar();
    }

    /**
     * The device's camera app answering the screen's capture: a JPEG of the colour at the content
     * URI given as EXTRA_OUTPUT. Returns the photo's bytes.
     */
    public static byte[] fotografar(Activity tela, int cor) {
        ShadowActivity.IntentForResult captura = shadowOf(tela).getNextStartedActivityForResult();
        shadowOf(tela).getNextStartedActivity();
        if (captura == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(captura.intent.getAction())) {
            throw new AssertionError("The camera was not opened");
        }
        Bitmap imagem = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        imagem.eraseColor(cor);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        imagem.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] foto = jpeg.toByteArray();
        Uri destino = captura.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        shadowOf(tela.getContentResolver()).registerInputStreamSupplier(destino, () -> new ByteArrayInputStream(foto));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(tela).receiveResult(captura.intent, Activity.RESULT_OK, null);
        desenhar();
        return foto;
    }

    /** Chooses the item of the popup menu shown last. */
    public static void menu(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Text of the message dialog shown last, closed with OK; null if none. */
    public static String mensagem() {
        String texto = Sessao.mensagem();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (texto != null) {
            dialog.findViewById(R.id.btnShowMessageOk).performClick();
        }
        return texto;
    }

    public static void semRede() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The order as the app's table holds it now. */
    public static Pedido lido(int id) {
        Context app = RuntimeEnvironment.getApplication();
        return new PedidoDAO(app, ConSQLite.getInstance(app).getReadableDatabase()).GetById(id);
    }
}
