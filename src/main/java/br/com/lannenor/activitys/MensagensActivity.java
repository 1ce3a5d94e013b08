/*
 * Lists the stored messages and marks every listed one as seen. Each message is set to VISTO,
 * flagged as pending sync and written back through MensagemDAO, and the whole batch is then passed
 * to Utils.SincronizarMensagens. The adapter and the DAO share one database handle.
 */
package br.com.lannenor.activitys;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.lannenor.adapters.MensagensAdapter;
import br.com.lannenor.bean.Mensagem;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.MensagemDAO;
import br.com.lannenor.enuns.MensagemStatus;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.databinding.ActivityMensagensBinding;

import java.util.ArrayList;
import java.util.List;

public class MensagensActivity extends AppCompatActivity {
    private ActivityMensagensBinding binding;
    private MensagemDAO mensagemDAO;
    private MensagensAdapter mensagensAdapter;
    private SQLiteDatabase dbSQLite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMensagensBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.header.txvTitle.setText("Mensagens");

        // The back button is wired before loading, so it is ready even while messages are written
        // and synced.
        AddEventListenner();

        loadVariables();
    }

    private void loadVariables() {
        dbSQLite = ConSQLite.getInstance(this).getReadableDatabase();
        mensagemDAO = new MensagemDAO(this, dbSQLite);

        // The same Mensagem objects go to the adapter and to the marking loop below.
        List<Mensagem> mensagemList = mensagemDAO.Listar();

        mensagensAdapter = new MensagensAdapter(this, dbSQLite, mensagemList);

        binding.ListViewMessage.setAdapter(mensagensAdapter);

        List<Mensagem> mensagesPendentes = new ArrayList<>();

        // Every listed message is marked and re-sent, including ones already seen; with no
        // messages, an empty list is passed to the sync call.
        for (Mensagem mensagem : mensagemList) {
            mensagem.setStatus(MensagemStatus.VISTO);
            mensagem.setPendenteSincronizar(true);

            mensagemDAO.Update(mensagem);

            mensagesPendentes.add(mensagem);
        }

        Utils.SincronizarMensagens(this,dbSQLite,mensagesPendentes);
    }

    private void AddEventListenner() {
        binding.header.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
