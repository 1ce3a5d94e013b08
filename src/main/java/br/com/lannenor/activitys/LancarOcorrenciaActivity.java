/*
 * Records or edits the occurrence of an order and links it to its photos. onCreate loads the
 * occurrence stored for idPedido and lists the occurrence types, marking the stored type and
 * filling in the stored note. SalvarOcorrencia copies the checked type, the order, the logged-in
 * user and the note into the shared ocorrencia object and saves it. The photo button saves first
 * when the occurrence has no id yet, then opens FotosOcorrenciaActivity with that id. The system
 * back gesture is consumed, so the screen closes through the header button.
 */
package br.com.lannenor.activitys;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import br.com.lannenor.adapters.TipoOcorrenciaAdapter;
import br.com.lannenor.bean.Ocorrencia;
import br.com.lannenor.bean.Repositorio;
import br.com.lannenor.bean.TipoOcorrencia;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.OcorrenciaDAO;
import br.com.lannenor.dao.TipoOcorrenciaDAO;
import br.com.lannenor.enuns.MessageType;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.databinding.ActivityLancarOcorrenciaBinding;

import java.util.List;

public class LancarOcorrenciaActivity extends AppCompatActivity {
    
    private SQLiteDatabase dbSQLite;
    private TipoOcorrenciaDAO tipoOcorrenciaDAO;
    private OcorrenciaDAO ocorrenciaDAO;
    private ActivityLancarOcorrenciaBinding binding;
    private List<TipoOcorrencia> tipoOcorrenciaList;
    private TipoOcorrenciaAdapter tipoOcorrenciaAdapter;
    /**
     * The occurrence being edited; an id of 0 means it is not stored yet, and the photo button
     * reads the id from this same object after a save.
     */
    private Ocorrencia ocorrencia;
    private int idPedido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Blocks the back button on this screen
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() { }
        });

        binding = ActivityLancarOcorrenciaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The order id defaults to 0 when the extra is missing.
        idPedido = getIntent().getIntExtra("idPedido", 0);
        binding.header.txvTitle.setText("Lançamento de ocorrência");
        binding.header.btnBack.setOnClickListener(view -> finish());

        dbSQLite = ConSQLite.getInstance(this).getWritableDatabase();

        tipoOcorrenciaDAO = new TipoOcorrenciaDAO(this, dbSQLite);
        ocorrenciaDAO = new OcorrenciaDAO(this, dbSQLite);

        // The result is used without a null check, and its id decides below whether stored values
        // are shown.
        ocorrencia = ocorrenciaDAO.getOcorrencia(this.idPedido);

        if (this.tipoOcorrenciaAdapter == null){
            this.tipoOcorrenciaList  = tipoOcorrenciaDAO.Listar();
            this.tipoOcorrenciaAdapter = new TipoOcorrenciaAdapter(this, this.tipoOcorrenciaList);
            binding.listViewTiposOcorrencia.setAdapter(this.tipoOcorrenciaAdapter);
        }

        if (ocorrencia.getId() > 0) {
            // Only the first match is marked.
            for (TipoOcorrencia tipoOcorrencia: this.tipoOcorrenciaList) {
                if (tipoOcorrencia.getId() == ocorrencia.getIdTipoOcorrencia()){
                    tipoOcorrencia.setChecked(true);
                    break;
                }
            }
            // The stored note is shown only for an occurrence that has already been saved.
            binding.txtObsOcorrencia.setText(ocorrencia.getObservacao());
        }

        binding.btnFotoOcorrencia.setOnClickListener(view -> {
            // A new record is saved silently first so the photo screen gets an id. If the id is
            // still 0 afterwards, for example because no type was checked, the photo screen is not
            // opened.
            if (ocorrencia.getId() == 0)
                SalvarOcorrencia(false);
            if (ocorrencia.getId() == 0)
                return;
            Intent intent = new Intent(LancarOcorrenciaActivity.this, FotosOcorrenciaActivity.class);
            intent.putExtra("id_ocorrencia", this.ocorrencia.getId());
            startActivity(intent);
        });

        binding.btnSalvarOcorrencia.setOnClickListener(view -> SalvarOcorrencia(true));
    }

    private void SalvarOcorrencia(boolean exibirMensagem) {
        int idTipoOcorrencia = 0;
        boolean hasOcorrencia = false;

        // The loop has no break, so if several types are checked the last one wins; with types 3
        // and 5 checked, 5 is saved.
        for (TipoOcorrencia tipoOcorrencia: this.tipoOcorrenciaList) {
            if (tipoOcorrencia.isChecked()) {
                idTipoOcorrencia = tipoOcorrencia.getId();
                hasOcorrencia = true;
            }
        }
        // This message is shown even when exibirMensagem is false, which is how the photo button
        // explains why it did not open.
        if (!hasOcorrencia) {
            Utils.ShowMessage(LancarOcorrenciaActivity.this, "Nenhuma ocorrência selecionada", "Atenção", MessageType.INFO, null);
            return;
        }

        this.ocorrencia.setIdTipoOcorrencia(idTipoOcorrencia);
        this.ocorrencia.setIdPedido(this.idPedido);
        // The driver is the user held by the Repositorio application object.
        this.ocorrencia.setIdMotorista(((Repositorio) getApplication()).getUsuario().getId());
        this.ocorrencia.setObservacao(binding.txtObsOcorrencia.getText().toString());

        // With exibirMensagem false both the failure and the success stay silent, and the caller
        // checks the id instead.
        if (!ocorrenciaDAO.Save(this.ocorrencia)){
            if (exibirMensagem)
                Utils.ShowMessage(LancarOcorrenciaActivity.this, ocorrenciaDAO.getError(), "Atenção", MessageType.DANGER, null);
        } else
            if (exibirMensagem)
                Utils.ShowMessage(LancarOcorrenciaActivity.this, "Dados salvos com sucesso", "Atenção", MessageType.INFO, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
