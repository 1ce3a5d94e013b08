/*
 * Decides which screen opens at startup and, when online with a stored login, downloads the
 * delivery load and uploads pending orders first. onCreate rebuilds the user from driver JSON in
 * shared preferences into the Repositorio application object. With internet and a login it calls
 * /Cargas/GetDelivery, inserts orders not yet stored locally, saves the load id, and then sends
 * each unsynchronized order one at a time through SincronizarPedido before opening MainActivity.
 * Without internet it goes to MainActivity or LoginActivity from the stored login flag and load
 * id. A scale pulse on the truck image runs meanwhile.
 */
package br.com.lannenor.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.lannenor.bean.Pedido;
import br.com.lannenor.bean.Repositorio;
import br.com.lannenor.bean.Usuario;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.PedidoDAO;
import br.com.lannenor.utils.HttpClientReq;
import br.com.lannenor.utils.PedidoJsonHelper;
import br.com.lannenor.utils.SharedPreferencesHelper;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {
    private ImageView imgTruck;
    private AlertDialog loading;
    private SQLiteDatabase dbSQLite;
    private PedidoDAO pedidoDAO;
    /**
     * Read once after the download; SincronizarPedido walks it by index, so it must be filled
     * before the first call.
     */
    private List<Pedido> pedidosNaoSincronizados;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        imgTruck = findViewById(R.id.imgTruck);
        // A writable handle is needed because downloaded orders are inserted and synced orders
        // updated through this DAO.
        dbSQLite = ConSQLite.getInstance(this).getWritableDatabase();
        pedidoDAO = new PedidoDAO(this, dbSQLite);

        animateImageViewObjectAnimator(imgTruck);

        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this);

        String dadosMotorista = sharedPreferencesHelper.LerDados(SharedPreferencesHelper.SHARED_DADOS_MOTORISTA_JSON);
        // Logged in only when the stored flag is exactly "S"; any other value counts as logged
        // out.
        boolean isLogged = "S".equals(sharedPreferencesHelper.LerDados("isLogged"));

        if(isLogged)
        {
            // Criar uma instância do Gson
            Gson gson = new Gson();
            // The driver JSON must hold email, empresa_id, token, nome and id_user_fb; Gson's get
            // returns null for a missing key, so the following getAs call would throw.
            JsonObject json = gson.fromJson(dadosMotorista, JsonObject.class);

            Usuario usuario = new Usuario();
            // The local id is fixed at 1; every other field comes from the stored JSON.
            usuario.setId(1);
            usuario.setEmail(json.get("email").getAsString());
            usuario.setEmpresaId(json.get("empresa_id").getAsInt());
            usuario.setToken(json.get("token").getAsString());
            usuario.setNome(json.get("nome").getAsString());
            usuario.setIdUserFb(json.get("id_user_fb").getAsInt());

            ((Repositorio)getApplication()).setUsuario(usuario);
            ((Repositorio)getApplication()).setLogged(true);
        }
        else
        {
            ((Repositorio)getApplication()).setLogged(false);
        }

        // Verificar Conexão com a internet
        if(Utils.isInternetConnected(this))
        {
            // Reads back the flag set just above, so this matches isLogged.
            if(((Repositorio)getApplication()).isLogged())
            {
                try
                {
                    // Chamada da API de sincronização
                    HttpClientReq.get(this, new JsonObject(), "/Cargas/GetDelivery", true, "Authorization").thenAccept(resposta -> {


                        // Tratamento de erro retornado pela API
                        if("1".equals(resposta.get("error").getAsString()))
                        {
                            ((Repositorio)getApplication()).setFalhaConexao(true);
                            ((Repositorio)getApplication()).setError(resposta.get("msg").getAsString());
                            // On an API error the failure flag and message are stored in the
                            // application object, and no orders or load id are saved.
                            startActivity(new Intent(this, MainActivity.class));
                            return;
                        }

                        List<Pedido> pedidos = PedidoJsonHelper.convertPedidos(resposta.get("pedidos").getAsJsonArray());

                        for(Pedido pedido : pedidos)
                        {
                            // Verificando se o pedido já foi salvo local
                            if(pedidoDAO.GetByIdNuvem(pedido.getId()).getId() == 0)
                                pedidoDAO.insert(pedido);
                        }

                        // The load id is kept as text in preferences, read later for offline start
                        // and by the load-finish screen, and as an int in the application object.
                        sharedPreferencesHelper.GravarDados("id_carga", resposta.get("id_carga").getAsString());
                        ((Repositorio)getApplication()).setIdCarga(resposta.get("id_carga").getAsInt());

                        pedidosNaoSincronizados = pedidoDAO.GetNaoSincronizado();

                        // The loading dialog is created on the UI thread while the sync chain
                        // starts at once; the chain's last step dismisses it.
                        if(!pedidosNaoSincronizados.isEmpty()) {

                            runOnUiThread(() -> {

                                loading = Utils.Loading(this, "");

                                // Fundo transparente no Dialog
                                if(loading.getWindow() != null)
                                    loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                // Apresentando o Loading
                                loading.show();

                            });

                            // Enviar os pedidos não enviados
                            // The end of the chain closes the loading and opens the main screen.
                            SincronizarPedido(0);
                        }
                        else
                        {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }


                    });

                }
                catch (InterruptedException e) {

                    ((Repositorio)getApplication()).setFalhaConexao(true);
                    ((Repositorio)getApplication()).setError("Falha ao carregar dados " + e.getMessage());
                }

            } // Usuário Logado
            else
            {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }

        }
        else // Usuário sem conexão com a internet
        {
            // Offline, a stored login opens MainActivity with the saved load id when one exists,
            // otherwise the login screen; the splash is finished either way.
            if(isLogged)
            {
                // Nothing is stored when the last online login had no load.
                if(!sharedPreferencesHelper.LerDados("id_carga").isEmpty())
                    ((Repositorio)getApplication()).setIdCarga(Integer.parseInt(sharedPreferencesHelper.LerDados("id_carga")));
                startActivity(new Intent(this, MainActivity.class));
            }
            else
            {
                startActivity(new Intent(this, LoginActivity.class));
            }

            finish();
        }

    }

    private void SincronizarPedido(int posicao)
    {
        // Each successful post starts the next index from its own callback, so orders are sent
        // strictly one after another. With 3 orders, calls 0, 1 and 2 post, and call 3 fails the
        // bound check (3 <= 2 is false) and ends the chain.
        if(posicao <= (pedidosNaoSincronizados.size() - 1))
        {
            // Enviar pedido para a web
            try {

                HttpClientReq.post(this, pedidosNaoSincronizados.get(posicao).pedidoToJsonObject(), "/Pedidos/Delivery/End", true, "Authorization").thenAccept(resposta -> {

                    // Only "0" counts as success: the order gets the current time as its sync date
                    // and is updated locally before the next one is sent.
                    if("0".equals(resposta.get("error").getAsString()))
                    {
                        // Atualizar o pedido local como enviado
                        pedidosNaoSincronizados.get(posicao).setDataSincronizacao(Calendar.getInstance().getTime());
                        pedidoDAO.update(pedidosNaoSincronizados.get(posicao));
                        SincronizarPedido(posicao + 1);
                    }
                    else
                    {
                        // Any other reply stops the chain, leaving the remaining orders
                        // unsynchronized, and the app moves on to MainActivity.
                        runOnUiThread(() -> loading.dismiss());
                        finish();
                        startActivity(new Intent(this, MainActivity.class));
                    }

                });

            } catch (IOException e) {
                // Checked exceptions from starting the post are rethrown unchecked.
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

        }
        else
        {
            // Every order was sent, so the loading dialog closes and the main screen opens.
            runOnUiThread(() -> loading.dismiss());
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }

    }

    /**
     * Both axes scale to 130% and back over one second, played once.
     */
    private void animateImageViewObjectAnimator(ImageView imageView) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.3f, 1f);

        scaleX.setDuration(1000);
        scaleY.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);

        animatorSet.start();
    }
}
