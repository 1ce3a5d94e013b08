/*
 * Runs the login screen. When the device is online, the typed credentials, or the password
 * restored after a biometric match, go to the login endpoint. When it is offline, they are
 * compared with the password saved at the last successful online login. An online login puts the
 * driver into the application's Repositorio and shared preferences, then refreshes orders, cities
 * and occurrence types in SQLite. It then sends unsynchronized orders one at a time before opening
 * MainActivity. A separate link compares the server's version number with the app's and, when the
 * server's is higher, downloads and launches an installer package. Dialogs raised from network
 * callbacks are posted with runOnUiThread.
 */
package br.com.lannenor.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.lannenor.bean.Cidade;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.bean.Repositorio;
import br.com.lannenor.bean.TipoOcorrencia;
import br.com.lannenor.bean.Usuario;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.CidadeDAO;
import br.com.lannenor.dao.PedidoDAO;
import br.com.lannenor.dao.TipoOcorrenciaDAO;
import br.com.lannenor.enuns.MessageType;
import br.com.lannenor.utils.Biometria;
import br.com.lannenor.utils.CidadeJsonHelper;
import br.com.lannenor.utils.HttpClientReq;
import br.com.lannenor.utils.PedidoJsonHelper;
import br.com.lannenor.utils.SecurePrefs;
import br.com.lannenor.utils.SharedPreferencesHelper;
import br.com.lannenor.utils.TipoOcorrenciaJsonHelper;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.R;
import br.com.garvelor.lannenor.databinding.ActivityLoginBinding;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so only
     * this app's INTERNET request triggers a login there.
     */
    private  final  int REQUEST_INTERNET_PERMISSION = 1000;
    private ActivityLoginBinding binding;
    private Biometria biometria;
    private BiometricPrompt biometricPrompt;
    private AlertDialog loading;
    private AlertDialog dialongConfirm;
    /**
     * Orders the DAO reports as unsynchronized after a login; SincronizarPedido walks this list by
     * index, so it must be filled before the first call.
     */
    private List<Pedido> pedidosNaoSincronizados;
    private SQLiteDatabase dbSQLite;
    private PedidoDAO pedidoDAO;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private AlertDialog alertLoading;
    private SecurePrefs securePrefs;
    private Button btnLogin;
    /**
     * Opens the settings screen that allows this app to install packages; it is registered in
     * onCreate because AndroidX requires launchers to be registered before the activity is
     * started.
     */
    private ActivityResultLauncher<Intent> updateSystemLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Starts false, so a failure to read secure storage leaves biometric login off.
        boolean isLoginBiometria = false;
        biometria = new Biometria(this);
        sharedPreferencesHelper = new SharedPreferencesHelper(this);

        // LoginExec writes email_login after each successful online login, so the field is
        // prefilled with the last account used.
        String emailLogin = sharedPreferencesHelper.LerDados("email_login");
        if(emailLogin != null && !emailLogin.isEmpty())
            binding.txtLogin.setText(emailLogin);

        securePrefs = new SecurePrefs(this);
        try{
            // Only the exact value SIM enables the prompt; LoginExec writes it when the user
            // accepts the biometric offer.
            isLoginBiometria = "SIM".equals(securePrefs.ler("login_biometria"));
        }catch(Exception ignore){}

        updateSystemLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {

                        }
                    }
                });

        binding.txvUpdateSystem.setOnClickListener(v -> {

            try {
                // 0 => definir usuário logado do repositório
                if((((Repositorio) getApplication()).getUsuario() == null || ((Repositorio) getApplication()).getUsuario().getIdUserFb() == 0)){
                    if(!Utils.SetarUsuarioRepositorio(LoginActivity.this)){
                        Utils.ShowMessage(LoginActivity.this, "Usuário não logado", "Atualizar sistema", MessageType.INFO, null);
                        return;
                    }
                }

                JsonObject req = new JsonObject();

                // Compares the integer resource versao_int with versao.versao_int from the reply.
                // For example, app 12 and server 13 calls UpdateSystem, while server 12 shows the
                // no-update message.
                HttpClientReq.get(LoginActivity.this, req , "/Versao/Find", true, "").thenAccept(resposta->{

                    int versaoApp = getResources().getInteger(R.integer.versao_int);
                    int versaoAppUltima = resposta.get("versao").getAsJsonObject().get("versao_int").getAsInt();

                    if (versaoAppUltima > versaoApp) {
                        // UpdateSystem posts its own loading dialog to the UI thread, so it can be
                        // called from this callback.
                        UpdateSystem();
                    }else{
                        runOnUiThread(() ->
                            Utils.ShowMessage(LoginActivity.this, "Nenhuma atualização encontrada", "Atualizar Sistema", MessageType.INFO, null)
                        );
                    }

                });

            } catch (InterruptedException e) {
                Utils.ShowMessage(LoginActivity.this,e.getMessage(),"Atualizar Sistema",MessageType.DANGER,null);
            }
        });


        // The prompt is shown as soon as the screen opens, but only after biometric login has been
        // accepted once.
        if(isLoginBiometria){
            Executor executor = biometria.getExecutor();

            biometricPrompt = new BiometricPrompt(LoginActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // The saved password is copied into the password field, so both LoginExec and
                    // the offline comparison below read it from the same place as a typed one.
                    binding.txtPassword.setText(securePrefs.ler("login_pass"));
                    // Biometria reconhecida, continue com o login

                    //0 - primeiro acesso verificar se tem net
                    if(Utils.isInternetConnected(LoginActivity.this)){
                        LoginExec();
                    }else{
                        //0 - segundo acesso validar se senha está cadastrada no secure preferences

                        String senha = securePrefs.ler("login_pass");

                        if(senha == null || senha.isEmpty()){
                            //acesso primeira vez
                            Utils.ShowMessage(LoginActivity.this,"Você precisa estar conectado à internet para realizar o primeiro acesso","Login",MessageType.INFO,null);
                        }else{
                            //segundo acesso, comparar senhas
                            if(senha.equals(binding.txtPassword.getText().toString())){
                                //o idCarga não fica armazenado no login caso não tenha internet, pegar ele do session storage
                                // Nothing is stored when the last online login had no load.
                                if (!sharedPreferencesHelper.LerDados("id_carga").isEmpty())
                                    ((Repositorio) getApplication()).setIdCarga(Integer.parseInt(sharedPreferencesHelper.LerDados("id_carga")));
                                // Offline, the only state restored before opening MainActivity is
                                // the load id saved at the last online login; no Usuario is put
                                // into the Repositorio here. A differing password shows nothing.
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen from the back stack, so Back
                                // from MainActivity does not return here.
                                finish();
                            }

                        }
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    // Biometria não reconhecida, permitir entrada manual
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // Biometria não reconhecida, permitir entrada manual
                }
            });
            // Biometria receives the prompt and shows it through Autenticar; a failure or error
            // leaves the form for manual entry without a message.
            biometria.setBiometricPrompt(biometricPrompt);
            biometria.Autenticar();
        }

        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, the request is handled in
                // onRequestPermissionsResult, which calls LoginExec directly without the
                // connectivity check used here.
                if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                    // Acesso à Internet concedido

                    //Verificar conexão com a net para realizar o login
                    if(Utils.isInternetConnected(LoginActivity.this)){
                        LoginExec();
                    }else{
                        //validar senha armazenada
                        String senha = securePrefs.ler("login_pass");

                        // Same offline rules as the biometric path: login_pass exists only after
                        // an online login that returned orders, so without it the user must
                        // connect first.
                        if(senha == null || senha.isEmpty()){
                            //acesso primeira vez
                            Utils.ShowMessage(LoginActivity.this,"Você precisa estar conectado à internet para realizar o primeiro acesso","Login",MessageType.INFO,null);
                        }else{
                            //segundo acesso, comparar senhas
                            if(senha.equals(binding.txtPassword.getText().toString())){
                                //o idCarga não fica armazenado no login caso não tenha internet, pegar ele do session storage
                                // Nothing is stored when the last online login had no load.
                                if (!sharedPreferencesHelper.LerDados("id_carga").isEmpty())
                                    ((Repositorio) getApplication()).setIdCarga(Integer.parseInt(sharedPreferencesHelper.LerDados("id_carga")));
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                } else {

                    // Acesso à Internet não concedido, solicitar permissão.
                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.INTERNET}, REQUEST_INTERNET_PERMISSION);
                }
            }
        });
    }

    /**
     * Posts email and password and, on success, rebuilds local data from the reply in this order:
     * user, orders, cities, occurrence types, load id, saved password. It then sends pending
     * orders or opens MainActivity. Any missing or mistyped key in the reply ends in the catch
     * below, which shows the exception text.
     */
    private void LoginExec() {
        JsonObject body = new JsonObject();
        body.addProperty("email",binding.txtLogin.getText().toString());
        body.addProperty("password",binding.txtPassword.getText().toString());
        try {
            // The loading dialog is shown before the request, and its first dismissal runs for
            // every reply, including rejected ones.
            alertLoading = Utils.Loading(this,"");
            if(alertLoading.getWindow() != null){
                alertLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            alertLoading.show();

            HttpClientReq.post(this,body,"/Usuarios/Login", false, "").thenAccept(resposta -> {
                runOnUiThread(() -> {
                    alertLoading.dismiss();
                });
                try {
                    // An error value of 1 means the credentials were rejected; the server's msg is
                    // shown and the user stays on this screen.
                    if("1".equals(resposta.get("error").getAsString())){
                        runOnUiThread(() -> {
                            alertLoading.dismiss();
                            Utils.ShowMessage(this, resposta.get("msg").getAsString(),"Atenção",MessageType.DANGER,null);
                        });
                    }else{

                        //alterar status para logado
                        sharedPreferencesHelper.GravarDados("isLogged","S");

                        //gravar o email
                        sharedPreferencesHelper.GravarDados("email_login",binding.txtLogin.getText().toString());
                        //preencher bean
                        JsonObject motorista = resposta.get("motorista").getAsJsonObject();
                        // Read before the orders check, so a reply without tipos_ocorrencias fails
                        // even when it has orders.
                        JsonArray tiposOcorrencias = resposta.get("tipos_ocorrencias").getAsJsonArray();

                        Usuario usuario = new Usuario();
                        // The local user id is always 1; the server-side identity is id_user_fb,
                        // which the update check tests.
                        usuario.setId(1);
                        usuario.setEmail(motorista.get("email").getAsString());
                        usuario.setEmpresaId(motorista.get("empresa_id").getAsInt());
                        usuario.setToken(motorista.get("token").getAsString());
                        usuario.setNome(motorista.get("nome").getAsString());
                        usuario.setIdUserFb(motorista.get("id_user_fb").getAsInt());
                        ((Repositorio) getApplication()).setUsuario(usuario);

                        //salvar json de usuario no session storage
                        sharedPreferencesHelper.GravarDados(SharedPreferencesHelper.SHARED_DADOS_MOTORISTA_JSON, motorista.toString());


                        // Every DAO below shares this one writable handle from the ConSQLite
                        // singleton.
                        dbSQLite = ConSQLite.getInstance(this).getWritableDatabase();
                        //salvar json em sqlite

                        pedidoDAO = new PedidoDAO(this,dbSQLite);
                        CidadeDAO cidadeDAO = new CidadeDAO(this,dbSQLite);
                        // Cities are wiped on every successful login, even when the reply has no
                        // orders, in which case none are reinserted.
                        cidadeDAO.DeleteAll();
                        TipoOcorrenciaDAO tipoOcorrenciaDAO = new TipoOcorrenciaDAO(this,dbSQLite);


                        // With no orders, the user stays on the login screen, and the password,
                        // load id and occurrence types are not refreshed.
                        if(resposta.get("pedidos") == null || resposta.get("pedidos").isJsonNull()){
                            runOnUiThread(() -> {
                                alertLoading.dismiss();
                                Utils.ShowMessage(this, "Nenhuma carga disponível para entrega.","Atenção",MessageType.DANGER,null);
                            });

                        }else{

                            for(Pedido ped : PedidoJsonHelper.convertPedidos(resposta.get("pedidos").getAsJsonArray())){
                                // An order is inserted only when no local row has its cloud id
                                // (the lookup returns id 0 when absent); existing rows are left as
                                // they are.
                                if(pedidoDAO.GetByIdNuvem(ped.getId()).getId() == 0){
                                    pedidoDAO.insert(ped);
                                }
                            }

                            if(resposta.get("cidades") == null || resposta.get("cidades").isJsonNull()){


                            }else{
                                //salvar cidades no sqlite
                                int indice = 0;
                                // Each city's order is its position in the reply, so the third
                                // city saved gets 2.
                                for(Cidade cid : CidadeJsonHelper.convertCidades(resposta.get("cidades").getAsJsonArray())){
                                    cid.setOrder(indice);
                                    cidadeDAO.Save(cid);
                                    indice++;
                                }
                            }


                            //salvar tipos ocorrência no sqlite
                            tipoOcorrenciaDAO.deleteAll();


                            // Occurrence types are fully replaced by the reply's list after the
                            // deleteAll above.
                            for(TipoOcorrencia tp : TipoOcorrenciaJsonHelper.convertTiposOcorrencias(tiposOcorrencias)){
                                tipoOcorrenciaDAO.insert(tp);
                            }

                            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this);
                            // The load id is stored only when it is positive; otherwise the
                            // preferences keep whatever value was stored before, and the offline
                            // path reads that value.
                            if(resposta.get("id_carga") != null && !resposta.get("id_carga").isJsonNull() && resposta.get("id_carga").getAsInt() > 0){
                                sharedPreferencesHelper.GravarDados("id_carga",resposta.get("id_carga").getAsString());
                                ((Repositorio) getApplication()).setIdCarga(resposta.get("id_carga").getAsInt());
                            }

                            // This is the only place the password is saved; it enables both
                            // offline login and biometric login.
                            securePrefs.salvar("login_pass",binding.txtPassword.getText().toString());

                            //tratar pedidos não sincronizados
                            pedidosNaoSincronizados = pedidoDAO.GetNaoSincronizado();

                            // When orders are pending, SincronizarPedido opens MainActivity
                            // itself, and the biometric offer is skipped for this login.
                            if(!pedidosNaoSincronizados.isEmpty()){
                                //ha pedidos não sincronizados
                                SincronizarPedido(0);
                            }else{
                                // The offer appears only when the device supports biometrics and
                                // the user has not accepted it yet. Accepting saves SIM, which
                                // makes onCreate start the prompt on the next launch.
                                if(biometria.isBiometria() && !"SIM".equals(securePrefs.ler("login_biometria"))){
                                    runOnUiThread(() -> {
                                        dialongConfirm = Utils.Confirm(LoginActivity.this,"Deseja efetuar login com biometria?","Biometria",new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialongConfirm.dismiss();
                                                securePrefs.salvar("login_biometria","SIM");
                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    });
                                }else{
                                    Intent intent = new Intent(this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        Utils.ShowMessage(this, "Falha ao buscar dados " + e.getMessage(), "Atenção", MessageType.DANGER, null);
                    });
                }
            });

        } catch (IOException e) {
            // Failures while starting the request are rethrown unchecked rather than shown to the
            // user.
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * If the app may install packages, it downloads the package and hands it to the system
     * installer. Otherwise it opens the per-app settings screen, and the download only starts on a
     * later click of the update link.
     */
    private void UpdateSystem(){

        if (getPackageManager().canRequestPackageInstalls()) {
            try{
                // Built on the UI thread because this method is reached from the version-check
                // callback.
                runOnUiThread(() -> {
                    alertLoading = Utils.Loading(LoginActivity.this, "");
                    if (alertLoading.getWindow() != null) {
                        alertLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    alertLoading.show();
                });
            }catch(Exception ex){
                Log.e(Utils.TAG, ex.getMessage());
            }

            final OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url("https://api.app-updates.example/public/resources/DeliveryApp.apk")
                    .build();

            // OkHttp runs enqueued calls on its own threads, which is why onFailure posts its
            // dialog work with runOnUiThread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> {
                        alertLoading.dismiss();
                        Utils.ShowMessage(LoginActivity.this, "Falha ao baixar atualização " + e.getMessage(), "Atualizar Sistema", MessageType.DANGER, null);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful() && response.body() != null) {
                        // Saved in the app-specific external files directory under a fixed name,
                        // so each download overwrites the previous one.
                        File file = new File(getExternalFilesDir(null), "DeliveryApp.apk");  // O arquivo será salvo no diretório de arquivos externos
                        // Closing the body's stream also releases the response.
                        try (InputStream inputStream = response.body().byteStream();
                             FileOutputStream fos = new FileOutputStream(file)) {
                            // Copies in 4096-byte chunks until read returns -1 at the end of the
                            // stream.
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }

                        alertLoading.dismiss();
                        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        // The installer needs a content URI, because exposing file URIs to other
                        // apps is refused on newer Android versions. The authority must match the
                        // FileProvider declared for the app, and the read-grant flag below lets
                        // the installer open it.
                        Uri uri = FileProvider.getUriForFile(LoginActivity.this, "br.com.lannenor.fileprovider", file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");  // MIME type para APK
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        // Non-success replies are closed and routed through onFailure, so the user
                        // sees, for example, HTTP 404 in the same failure message.
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }
            });

        } else {
            // The package URI opens the settings page for this app only.
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
            updateSystemLauncher.launch(intent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, as with a cancelled request, falls to the message branch like a
        // denial.
        if (requestCode == REQUEST_INTERNET_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A permissão de acesso à Internet foi concedida
            LoginExec();
        } else {
            Utils.ShowMessage(this,"Você precisa conceder acesso à Internet para efetuar o login.","Atenção",MessageType.DANGER,null);
        }
    }


    /**
     * Sends the order at posicao and, when the reply's error is 0, stamps its sync date, saves it
     * and recurses with posicao + 1. Any other error stops and opens MainActivity, leaving the
     * rest unsent. With 3 orders, calls 0 to 2 send, and call 3 fails the 3 <= 2 test and opens
     * MainActivity.
     */
    private void SincronizarPedido(int posicao){
        if(posicao <= pedidosNaoSincronizados.size()-1){
            //enviar
            try {
                HttpClientReq.post(this,pedidosNaoSincronizados.get(posicao).pedidoToJsonObject(),"/Pedidos/Delivery/End", true, "Authorization").thenAccept(resposta ->{

                    if("0".equals(resposta.get("error").getAsString())){
                        pedidosNaoSincronizados.get(posicao).setDataSincronizacao(Calendar.getInstance().getTime());
                        pedidoDAO.update(pedidosNaoSincronizados.get(posicao));
                        SincronizarPedido(posicao + 1);
                    }else{
                        // finish only schedules destruction, so starting MainActivity afterwards
                        // still works.
                        finish();
                        Intent i = new Intent(this, MainActivity.class);
                        startActivity(i);
                    }
                });
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }else{
            finish();
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }

    }
}
