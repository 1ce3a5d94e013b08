/*
 * Follows an incident from creation to delivery. From the detail screen the test opens the
 * incident screen, checks a type, writes a note, and opens the photo screen for the incident's id.
 * It takes two photos and deletes the first through its row's button, then checks that the list,
 * the rows from OcorrenciaFotoDAO and the files on disk agree. Refusing the order then sends the
 * incident, with its one remaining photo, inside the order's JSON.
 */
package br.com.lannenor.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Rota;
import br.com.lannenor.Sessao;
import br.com.lannenor.bean.OcorrenciaFoto;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.OcorrenciaFotoDAO;
import stubs.AppHost;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class FotosOcorrenciaActivityTest {

    @Before
    public void setUp() {
        Sessao.novaInstalacao();
    }

    @Test
    public void photosOfANewIncidentAreListedDeletedAndSentWithTheOrder() throws Exception {
        RotasEntregaActivity rotas = Rota.abrir("Campinas");
        Activity detalhe = Rota.tocar(rotas, "Padaria Pão Quente");
        detalhe.findViewById(R.id.btnOcorrencia).performClick();
        // AppHost.next returns the activity started by the given one, here the incident-entry
        // screen.
        Activity lancar = AppHost.next(detalhe);
        Rota.achar(Rota.linha(lancar.findViewById(R.id.listViewTiposOcorrencia), "Falta de volume"), CheckBox.class, null).performClick();
        ((EditText) lancar.findViewById(R.id.txtObsOcorrencia)).setText("Faltou um volume");
        lancar.findViewById(R.id.btnFotoOcorrencia).performClick();
        Activity fotos = AppHost.next(lancar);
        // The photo screen gets the incident's id from its intent, so a positive id shows the
        // incident was stored on the way.
        int idOcorrencia = fotos.getIntent().getIntExtra("id_ocorrencia", 0);
        assertTrue(idOcorrencia > 0);

        ListView lista = fotos.findViewById(R.id.listViewFotoEntrega);
        // With no photos the empty-state container is visible; after two captures it must be gone.
        assertEquals(View.VISIBLE, fotos.findViewById(R.id.containerNoPhoto).getVisibility());
        fotos.findViewById(R.id.btnFoto).performClick();
        Rota.fotografar(fotos, Color.RED);
        fotos.findViewById(R.id.btnFoto).performClick();
        byte[] segunda = Rota.fotografar(fotos, Color.YELLOW);
        assertEquals(2, lista.getCount());
        assertEquals(View.GONE, fotos.findViewById(R.id.containerNoPhoto).getVisibility());

        Rota.desenhar();
        Context app = RuntimeEnvironment.getApplication();
        OcorrenciaFotoDAO dao = new OcorrenciaFotoDAO(app, ConSQLite.getInstance(app).getReadableDatabase());
        // The first stored row is the red photo. Its path is kept so the file's removal can be
        // checked after the delete button is pressed.
        File primeira = new File(dao.Listar(idOcorrencia).get(0).getPathFoto());
        // Pressing the first ImageButton found in the list deletes a photo. Afterwards there must
        // be one row, one stored record and no first file, and the survivor must hold the yellow
        // bytes.
        Rota.achar(lista, ImageButton.class, null).performClick();
        assertEquals(1, lista.getCount());
        assertFalse(primeira.exists());
        List<OcorrenciaFoto> gravadas = dao.Listar(idOcorrencia);
        assertEquals(1, gravadas.size());
        assertArrayEquals(segunda, Files.readAllBytes(new File(gravadas.get(0).getPathFoto()).toPath()));

        fotos.findViewById(R.id.btnConfirmar).performClick();
        // Back through the incident screen to the detail screen, the order is refused with reason
        // 3, which asks for no written description here.
        lancar.findViewById(R.id.btnBack).performClick();
        detalhe.findViewById(R.id.btnConfirmarEntrega).performClick();
        Rota.menu(R.id.status_recusado);
        Dialog motivo = ShadowDialog.getLatestDialog();
        ((Spinner) motivo.findViewById(R.id.spinnerMotivoRecusa)).setSelection(3);
        motivo.findViewById(R.id.btnConfirmar).performClick();
        Rota.voltar(rotas, detalhe);

        // Order 9002 carries the incident nested under "ocorrencia". It must hold type 3 for the
        // checked type, the note, and exactly one photo encoded from the second capture's bytes.
        JsonObject ocorrencia = JsonParser.parseString(Backend.delivered(9002)).getAsJsonObject().getAsJsonObject("ocorrencia");
        assertEquals(3, ocorrencia.get("id_tipo_ocorrencia").getAsInt());
        assertEquals("Faltou um volume", ocorrencia.get("observacao").getAsString());
        assertEquals(1, ocorrencia.getAsJsonArray("fotos").size());
        assertEquals(Base64.getEncoder().encodeToString(segunda), ocorrencia.getAsJsonArray("fotos").get(0).getAsString());
    }
}
