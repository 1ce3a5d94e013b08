/*
 * Covers one order's incident screen. Both actions are refused until a type is chosen, only one
 * type stays checked at a time, and a save survives reopening the screen. After the note is
 * changed and saved again, the database must hold a single incident for the order, updated in
 * place and carrying the logged-in driver's id.
 */
package br.com.lannenor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Rota;
import br.com.lannenor.Sessao;
import br.com.lannenor.bean.Ocorrencia;
import br.com.lannenor.bean.Repositorio;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.OcorrenciaDAO;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LancarOcorrenciaActivityTest {

    @Before
    public void setUp() {
        Sessao.novaInstalacao();
    }

    @Test
    public void incidentIsRecordedWithOneTypeAndNoteThenReopenedAndUpdated() {
        Activity detalhe = Rota.tocar(Rota.abrir("Campinas"), "Mercado Bom Preço");
        detalhe.findViewById(R.id.btnOcorrencia).performClick();
        Activity lancar = AppHost.next(detalhe);
        // Before a type is picked, the photo and save buttons both give the same message, and no
        // photo screen starts within 500 ms.
        lancar.findViewById(R.id.btnFotoOcorrencia).performClick();
        assertEquals("Nenhuma ocorrência selecionada", Rota.mensagem());
        assertNull(AppHost.next(lancar, 500)); // no photos without a saved incident
        lancar.findViewById(R.id.btnSalvarOcorrencia).performClick();
        assertEquals("Nenhuma ocorrência selecionada", Rota.mensagem());

        caixa(lancar, "Produto com defeito").performClick();
        // Tapping the second type's text rather than its box must still select it and uncheck the
        // first type, because selection is single.
        Rota.achar(lancar.findViewById(R.id.listViewTiposOcorrencia), TextView.class, "Avaria no transporte").performClick();
        assertFalse(caixa(lancar, "Produto com defeito").isChecked());
        assertTrue(caixa(lancar, "Avaria no transporte").isChecked());
        ((EditText) lancar.findViewById(R.id.txtObsOcorrencia)).setText("Caixa amassada");
        lancar.findViewById(R.id.btnSalvarOcorrencia).performClick();
        assertEquals("Dados salvos com sucesso", Rota.mensagem());

        // The system back press is ignored; only the screen's own back button finishes it.
        lancar.onBackPressed();
        assertFalse(lancar.isFinishing());
        lancar.findViewById(R.id.btnBack).performClick();
        assertTrue(lancar.isFinishing());

        detalhe.findViewById(R.id.btnOcorrencia).performClick();
        Activity reaberta = AppHost.next(detalhe);
        // The reopened screen brings back the checked type and the note saved before.
        assertTrue(caixa(reaberta, "Avaria no transporte").isChecked());
        EditText nota = reaberta.findViewById(R.id.txtObsOcorrencia);
        assertEquals("Caixa amassada", nota.getText().toString());
        nota.setText("Caixa amassada e molhada");
        reaberta.findViewById(R.id.btnSalvarOcorrencia).performClick();
        assertEquals("Dados salvos com sucesso", Rota.mensagem());

        Context app = RuntimeEnvironment.getApplication();
        List<Ocorrencia> gravadas = new OcorrenciaDAO(app, ConSQLite.getInstance(app).getReadableDatabase())
                .Listar(detalhe.getIntent().getIntExtra("idPedido", 0));
        // One record, not two, so the second save updated the first. Type 2 is the id stored for
        // the type chosen above.
        assertEquals(1, gravadas.size());
        assertEquals(2, gravadas.get(0).getIdTipoOcorrencia());
        assertEquals("Caixa amassada e molhada", gravadas.get(0).getObservacao());
        // The driver id must match the user held by the application object.
        assertEquals(((Repositorio) app).getUsuario().getId(), gravadas.get(0).getIdMotorista());
    }

    /**
     * Returns the checkbox in the row of the type list whose text matches the given type.
     */
    private static CheckBox caixa(Activity lancar, String tipo) {
        ListView tipos = lancar.findViewById(R.id.listViewTiposOcorrencia);
        return Rota.achar(Rota.linha(tipos, tipo), CheckBox.class, null);
    }
}
