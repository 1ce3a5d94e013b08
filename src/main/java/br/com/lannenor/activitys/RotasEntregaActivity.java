/*
 * Shows the orders of the current load for one city and lets the driver close the whole load.
 * onCreate reads the city id from the intent. loadVariables opens the database, fills the list
 * adapter and sets the title, and addEventListenner wires the header back button and the
 * finish-load button. Finishing is refused while GetQtdPedidosNaoEnviados reports any order; after
 * confirmation the load id and a timestamp go to /Cargas/Finish, and on success every local order
 * is deleted and RESULT_OK is returned. onActivityResult reloads the list when a screen started
 * with REQUEST_RESULT_INTENT comes back.
 */
package br.com.lannenor.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import br.com.lannenor.adapters.RotaEntregaAdapter;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.bean.Repositorio;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.CidadeDAO;
import br.com.lannenor.dao.PedidoDAO;
import br.com.lannenor.enuns.MessageType;
import br.com.lannenor.utils.HttpClientReq;
import br.com.lannenor.utils.SharedPreferencesHelper;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.databinding.ActivityRotasEntregaBinding;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RotasEntregaActivity extends AppCompatActivity {
    private ActivityRotasEntregaBinding binding;
    private RotaEntregaAdapter rotaEntregaAdapter;
    private PedidoDAO pedidoDAO;
    private CidadeDAO cidadeDAO;
    private SQLiteDatabase dbSQLite;
    private List<Pedido> pedidoList;
    /**
     * City id from the "cidade_id" extra, 0 when the extra is absent; it filters the order query
     * and picks the city shown in the title.
     */
    private int idCidade;
    /**
     * Kept in a field so the HTTP callbacks, which finish later, can dismiss the confirmation once
     * the request ends.
     */
    private AlertDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Botão Voltar do sistema desabilitado nesta tela
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        binding = ActivityRotasEntregaBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        idCidade = getIntent().getIntExtra("cidade_id", 0);

        // loadVariables creates pedidoDAO, which the finish-load listener and onActivityResult
        // both use later.
        loadVariables();
        addEventListenner();
    }

    private void addEventListenner()
    {
        binding.header.btnBack.setOnClickListener(view -> {

            setResult(RESULT_OK);
            finish();

        });

        binding.btnFinalizarCarga.setOnClickListener(v -> {

            // Any count above zero blocks finishing; the driver only gets an info message and no
            // request is sent.
            if(pedidoDAO.GetQtdPedidosNaoEnviados() > 0)
            {
                Utils.ShowMessage(this, "Você possui pedidos pendentes de entrega favor verificar.","Atenção", MessageType.INFO, null);
                return;
            }

            confirmDialog = Utils.Confirm(this, "Confirmar finalizar a carga?", "Finalizar carga", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The load id is parsed from the text the splash screen stores under
                    // "id_carga" in shared preferences.
                    int idCarga = Integer.parseInt(new SharedPreferencesHelper(RotasEntregaActivity.this).LerDados("id_carga"));
                    Date dataFinalizacao = Calendar.getInstance().getTime();

                    JsonObject params = new JsonObject();
                    params.addProperty("id_carga", idCarga);
                    params.addProperty("data_finalizacao", Utils.DateToStr("yyyy-MM-dd HH:mm:ss", dataFinalizacao));

                    try{
                        HttpClientReq.post(RotasEntregaActivity.this, params, "/Cargas/Finish", true, "Authorization").thenAccept(resposta -> {

                            // Only an "error" of "1" counts as failure: local orders are kept and
                            // the server's "msg" is shown; any other value is treated as success.
                            if("1".equals(resposta.get("error").getAsString()))
                            {
                                runOnUiThread(() -> {

                                    confirmDialog.dismiss();

                                    Utils.ShowMessage(RotasEntregaActivity.this, resposta.get("msg").getAsString(),"Atenção", MessageType.DANGER, null);

                                });
                            }
                            else
                            {
                                // Local orders are wiped on the callback thread before the screen
                                // closes, while dialog and finish calls go through runOnUiThread.
                                pedidoDAO.deleteAll();
                                runOnUiThread(() -> {
                                    confirmDialog.dismiss();
                                    setResult(RESULT_OK);
                                    finish();
                                });
                            }


                        }).exceptionally(erro -> {
                            // A reply without "error" (or with no body) fails the callback above.
                            runOnUiThread(() -> {
                                confirmDialog.dismiss();
                                Utils.ShowMessage(RotasEntregaActivity.this, erro.getMessage(),"Atenção", MessageType.DANGER, null);
                            });
                            return null;
                        });

                    }
                    catch (Exception erro)
                    {
                        // Only exceptions thrown while starting the request land here; failures of
                        // the asynchronous reply go to exceptionally instead.
                        Utils.ShowMessage(RotasEntregaActivity.this, erro.getMessage(),"Atenção", MessageType.DANGER, null);
                    }


                }
            });

        });

    }

    private void loadVariables()
    {
        // One readable handle is shared by both DAOs.
        dbSQLite = ConSQLite.getInstance(this).getReadableDatabase();
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        cidadeDAO = new CidadeDAO(this, dbSQLite);

        // Orders are filtered by the load id held in the Repositorio application object and by
        // this screen's city id.
        pedidoList = pedidoDAO.GetAll(((Repositorio)getApplication()).getIdCarga(), idCidade);

        binding.header.txvTitle.setText("Rotas de Entrega -> " + cidadeDAO.Find(idCidade).getNome());
        binding.header.txvTitle.setTextSize(16F);

        rotaEntregaAdapter = new RotaEntregaAdapter(this, pedidoList);
        binding.listViewRotasEntrega.setAdapter(rotaEntregaAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code REQUEST_RESULT_INTENT triggers a reload of the list.
        if(requestCode == Utils.REQUEST_RESULT_INTENT)
        {
            // If the handle is closed when the child screen returns, a new one is opened and
            // pedidoDAO is rebuilt on it before querying.
            if(!dbSQLite.isOpen())
            {
                dbSQLite = ConSQLite.getInstance(RotasEntregaActivity.this).getReadableDatabase();
                pedidoDAO = new PedidoDAO(RotasEntregaActivity.this, dbSQLite);
            }

            pedidoList = pedidoDAO.GetAll(((Repositorio)getApplication()).getIdCarga(), idCidade);
            // The adapter gets the fresh list and is told to redraw.
            rotaEntregaAdapter.setRotaEntregaList(pedidoList);
            rotaEntregaAdapter.notifyDataSetChanged();
        }
    }


}
