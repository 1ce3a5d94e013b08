/*
 * Drives one order's delivery-detail screen under Robolectric. Each test opens a route in setUp,
 * taps an order and acts as the driver would: it takes and deletes a proof photo, marks the order
 * delivered, or refuses it with a reason. Each test then checks every side it touched: the order
 * row read back by id, the file on disk, the JSON that Backend received and the status shown back
 * on the route list. The helpers escolher and comprovante hold the two steps most tests repeat,
 * which are opening the status menu and reading the stored photo path.
 */
package br.com.lannenor.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Rota;
import br.com.lannenor.Sessao;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.enuns.MotivoRecusaPedido;
import br.com.lannenor.enuns.StatusPedido;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class DetalheEntregaActivityTest {

    /**
     * Route list opened in setUp. Tests tap one of its orders to reach the detail screen, then
     * return to it to read the status it shows.
     */
    private RotasEntregaActivity rotas;

    @Before
    public void setUp() {
        Sessao.novaInstalacao();
        rotas = Rota.abrir("Campinas");
    }

    @Test
    public void proofPhotoIsCopiedShownSavedAndDeletedAfterConfirmation() throws Exception {
        Activity detalhe = Rota.tocar(rotas, "Mercado Bom Preço");
        // Clicking the photo container starts capture. fotografar answers it with a solid blue
        // image and returns the bytes it handed over, which are compared byte for byte with the
        // stored file.
        detalhe.findViewById(R.id.layoutContainerFoto).performClick();
        byte[] foto = Rota.fotografar(detalhe, Color.BLUE);

        ImageView imagem = detalhe.findViewById(R.id.imageComprovante);
        assertNotNull(((BitmapDrawable) imagem.getDrawable()).getBitmap());
        File arquivo = new File(comprovante(detalhe));
        // The stored copy must sit under the app's external files directory.
        assertTrue(arquivo.getPath().startsWith(detalhe.getExternalFilesDir(null).getPath()));
        assertArrayEquals(foto, Files.readAllBytes(arquivo.toPath()));

        detalhe.findViewById(R.id.btnDeleteImage).performClick();
        // Answering Não first proves the dialog gates deletion: the file survives that answer, and
        // only Sim removes it and empties the stored path.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmNao).performClick();
        assertTrue(arquivo.exists());
        detalhe.findViewById(R.id.btnDeleteImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSim).performClick();
        assertFalse(arquivo.exists());
        assertEquals("", comprovante(detalhe));
    }

    @Test
    public void deliveredNeedsAReadablePhotoThenIsSentSyncedAndShownDelivered() throws Exception {
        Activity detalhe = Rota.tocar(rotas, "Mercado Bom Preço");
        // The first attempt has no photo at all, so it must stop with this message before anything
        // is sent.
        escolher(detalhe, R.id.status_entregue);
        assertEquals("Nenhuma imagem do comprovante salva", Rota.mensagem());

        detalhe.findViewById(R.id.layoutContainerFoto).performClick();
        Rota.fotografar(detalhe, Color.GREEN);
        // Deleting the file but keeping its stored path covers the second failure, a path that
        // points at nothing. The test expects a read-failure message, loading cleared and no
        // delivery at Backend.
        new File(comprovante(detalhe)).delete();
        escolher(detalhe, R.id.status_entregue);
        assertTrue(Rota.mensagem().startsWith("Falha ao ler a imagem do comprovante"));
        assertFalse(Sessao.carregando());
        assertTrue(Backend.deliveries().isEmpty());

        // A fresh photo replaces the missing one, and only this third attempt reaches the server.
        detalhe.findViewById(R.id.layoutContainerFoto).performClick();
        byte[] foto = Rota.fotografar(detalhe, Color.GREEN);
        escolher(detalhe, R.id.status_entregue);
        // Returning to the route lets the status text and sync flag below be read from the list
        // the driver sees.
        Rota.voltar(rotas, detalhe);

        // 9001 is the order id Backend recorded. The test expects status "3" and the photo
        // Base64-encoded from the same bytes fotografar returned.
        JsonObject enviado = JsonParser.parseString(Backend.delivered(9001)).getAsJsonObject();
        assertEquals("3", enviado.get("status").getAsString());
        assertEquals(Base64.getEncoder().encodeToString(foto), enviado.get("comprovante").getAsString());
        assertEquals("Entregue", Rota.status(rotas, "Mercado Bom Preço"));
        assertFalse(Rota.naoSincronizado(rotas, "Mercado Bom Preço"));
    }

    @Test
    public void deliveryRefusedByTheServerShowsItsMessageAndKeepsTheScreenOpen() {
        Activity detalhe = Rota.tocar(rotas, "Mercado Bom Preço");
        detalhe.findViewById(R.id.layoutContainerFoto).performClick();
        Rota.fotografar(detalhe, Color.GREEN);
        Backend.reset(); // the session the app holds is no longer valid on the server
        escolher(detalhe, R.id.status_entregue);
        // With the session rejected, the server's own text is shown, loading ends and the detail
        // screen stays open for a retry.
        assertEquals("Sessão inválida ou expirada. Faça login novamente.", Rota.mensagem());
        assertFalse(Sessao.carregando());
        assertFalse(detalhe.isFinishing());
    }

    @Test
    public void refusalNeedsAReasonAndIsSavedAndSentWithItsCodeAndText() {
        Activity detalhe = Rota.tocar(rotas, "Padaria Pão Quente");
        escolher(detalhe, R.id.status_recusado);
        Dialog motivo = ShadowDialog.getLatestDialog();
        // Confirming with no reason selected is refused first. Selection 5 is a reason that also
        // needs a written description, as the second message shows.
        motivo.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("Favor informar o motivo", Rota.mensagem());
        ((Spinner) motivo.findViewById(R.id.spinnerMotivoRecusa)).setSelection(5);
        motivo.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("A descrição do motivo deve ser informada", Rota.mensagem());
        ((EditText) motivo.findViewById(R.id.txtMotivoRecusa)).setText("Loja fechada");
        motivo.findViewById(R.id.btnConfirmar).performClick();
        Rota.voltar(rotas, detalhe);

        // The Backend copy and the local row, read back through the intent's idPedido, must agree:
        // status "5", reason code 5 as MotivoRecusaPedido.OUTROS, and the typed text.
        JsonObject enviado = JsonParser.parseString(Backend.delivered(9002)).getAsJsonObject();
        assertEquals("5", enviado.get("status").getAsString());
        assertEquals(5, enviado.get("motivo_recusa").getAsInt());
        assertEquals("Loja fechada", enviado.get("desc_motivo_recusa").getAsString());
        Pedido lido = Rota.lido(detalhe.getIntent().getIntExtra("idPedido", 0));
        assertEquals(StatusPedido.PEDIDO_RECUSADO, lido.getStatus());
        assertEquals(MotivoRecusaPedido.OUTROS, lido.getMotivoRecusaPedido());
        assertEquals("Loja fechada", lido.getDescMotivoRecusado());
        assertEquals("Recusado", Rota.status(rotas, "Padaria Pão Quente"));
    }

    /**
     * Opens the status menu from the confirm button and picks the given item. The item id decides
     * between delivered and refused.
     */
    private static void escolher(Activity detalhe, int item) {
        detalhe.findViewById(R.id.btnConfirmarEntrega).performClick();
        Rota.menu(item);
    }

    /**
     * Reads the photo path from the stored order, not the screen. It uses the idPedido extra the
     * detail screen was started with, or 0 if that extra is absent.
     */
    private static String comprovante(Activity detalhe) {
        return Rota.lido(detalhe.getIntent().getIntExtra("idPedido", 0)).getPathImageComprovante();
    }
}
