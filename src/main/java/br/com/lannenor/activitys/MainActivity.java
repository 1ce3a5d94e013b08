/*
 * Runs the driver's main screen for the current delivery load: it shows the delivered and total
 * order counts and opens the routes, messages and options-menu flows. Finishing a load first sends
 * any unsynchronised orders one at a time, then posts the load's end to the server, deletes the
 * local photos, clears the tables and preferences and returns to the login screen. While the
 * screen is visible, a Handler loop reloads the driver from preferences and polls for messages
 * every 10 seconds to refresh the badge. The options menu backs up the database and emails it,
 * aborts the delivery, or downloads an update APK that is installed only when its package name and
 * signatures match the installed app. All DAOs share one SQLite handle, which is reopened wherever
 * it is found closed, and one loading dialog is shared by the network flows.
 */
package br.com.lannenor.activitys;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import br.com.lannenor.adapters.RotaEntregaAdapter;
import br.com.lannenor.bean.Mensagem;
import br.com.lannenor.bean.OcorrenciaFoto;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.bean.Repositorio;
import br.com.lannenor.bean.RotaEntrega;
import br.com.lannenor.bean.Usuario;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.MensagemDAO;
import br.com.lannenor.dao.OcorrenciaDAO;
import br.com.lannenor.dao.OcorrenciaFotoDAO;
import br.com.lannenor.dao.PedidoDAO;
import br.com.lannenor.enuns.MensagemStatus;
import br.com.lannenor.enuns.MessageType;
import br.com.lannenor.utils.HttpClientReq;
import br.com.lannenor.utils.MailSend;
import br.com.lannenor.utils.SharedPreferencesHelper;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.R;
import br.com.garvelor.lannenor.databinding.ActivityMainBinding;

import com.google.android.material.button.MaterialButton;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;
    private ActivityMainBinding binding;
    /**
     * Single background thread on which CameraX delivers frames to analyzeImage, keeping barcode
     * work off the main thread.
     */
    private ExecutorService cameraExecutor;
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    /**
     * Starts true and is set false by processBarcodes on the first non-empty code, so frames still
     * in flight after that are ignored.
     */
    private boolean isScanning = true;
    private OcorrenciaDAO ocorrenciaDAO;
    private OcorrenciaFotoDAO ocorrenciaFotoDAO;
    /**
     * Created on the main thread in onCreate, so the message loop posted to it runs on the UI
     * thread.
     */
    private Handler handlerMessages;
    private Runnable execMensagemLooping;
    private RotaEntregaAdapter rotaEntregaAdapter;
    private List<RotaEntrega> rotaEntregaList;
    private PedidoDAO pedidoDAO;
    /**
     * One handle shared by every DAO built here; code paths that find it closed reopen it and
     * rebuild the DAO they use.
     */
    private SQLiteDatabase dbSQLite;
    private Repositorio repositorio;
    private ProcessCameraProvider cameraProvider;
    private ActivityResultLauncher<Intent> rotaAcitivyLauncher;
    private ActivityResultLauncher<Intent> updateSystemLauncher;
    /**
     * Gate checked at the start of each message-loop run; onPause clears it together with removing
     * the pending callback, so a run already queued exits at once.
     */
    private boolean isexecMensagemLoopingRunning;
    /**
     * Shared by the order upload, load finish and update flows; each creates a new one only when
     * none is showing, so chained steps reuse the same spinner.
     */
    private AlertDialog alertLoading;
    /**
     * Kept so the load-finish failure path can close the confirmation dialog from the network
     * callback.
     */
    private AlertDialog confirmDialog;
    /**
     * Request code matched in onRequestPermissionsResult to run the backup after the storage
     * permission is granted on older Android versions.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;
    /**
     * Set by Backup to the copied file's absolute path and read afterwards as the email attachment
     * path; errorBackup holds the IOException message when the copy fails.
     */
    private String pathBackup;
    private String errorBackup;
    private MensagemDAO mensagemDAO;
    /**
     * Held so its Exit button can dismiss the dialog from inside its own listener.
     */
    private AlertDialog menuOpcoes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        cameraExecutor = Executors.newSingleThreadExecutor();
        repositorio = (Repositorio) getApplication();
        // The DAOs below are built on this same handle, so they all see one database connection.
        dbSQLite = ConSQLite.getInstance(MainActivity.this).getReadableDatabase();
        pedidoDAO = new PedidoDAO(MainActivity.this, dbSQLite);
        mensagemDAO = new MensagemDAO(MainActivity.this, dbSQLite);
        ocorrenciaDAO = new OcorrenciaDAO(MainActivity.this, dbSQLite);
        ocorrenciaFotoDAO = new OcorrenciaFotoDAO(MainActivity.this, dbSQLite);
        handlerMessages = new Handler();
        aplicarEfeitoClique(binding.btnShowMessage);
        binding.txvNumCarga.setText("Pedidos da Rota ");
        // Initial counters, shown as "delivered" followed by "/total"; for example, 3 delivered of
        // 10 orders in the load reads 3 and /10. The result launcher recomputes them on return
        // from the routes screen.
        binding.txvPedidosEntregues.setText(String.valueOf(pedidoDAO.GetQtdPedidosEntregues()));
        binding.txvPedidosTotal.setText("/" + pedidoDAO.GetTotPedidos(repositorio.getIdCarga()));
        binding.btnShowMessage.setOnClickListener((View v) -> {
            Utils.ShowMessage(MainActivity.this, "Mensagems", "Mostrar Mensagens", MessageType.INFO, null);
        });
        binding.txvNomeMotorista.setText(repositorio.getUsuario().getNome());

        // The card opens the routes screen through the same launcher as the routes button, but
        // without the no-load check, so the counters refresh when that screen returns RESULT_OK.
        binding.cadView.setOnClickListener((View v) -> {
            Intent intent = new Intent(MainActivity.this, CidadesActivity.class);
            rotaAcitivyLauncher.launch(intent);
        });

        binding.btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing only the isLogged flag keeps id_carga, then finishAffinity closes this
                // task and System.exit ends the process.
                Utils.Confirm(MainActivity.this, "Confirma sair do sistema?", "Atenção", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(MainActivity.this);
                        sharedPreferencesHelper.Remove("isLogged");
                        finishAffinity();
                        System.exit(0);
                    }
                });
            }
        });

        binding.btnVerRotas.setOnClickListener((View v) -> {
            // An id of 0 is treated as "no load assigned"; the routes screen is not opened in that
            // case.
            if(repositorio.getIdCarga()==0){
               Utils.ShowMessage(MainActivity.this,"Nenhuma carga disponível para entrega","Atenção",MessageType.DANGER,null);
               return;
            }
            Intent intent = new Intent(MainActivity.this, CidadesActivity.class);
            rotaAcitivyLauncher.launch(intent);
        });

        binding.btnShowMessage.setOnClickListener((View view) -> {
            startActivity(new Intent(MainActivity.this, MensagensActivity.class));
        });

        // Builds a new options dialog on each click and stores it in menuOpcoes.
        binding.btnMenuOpcoes.setOnClickListener((View v) -> {
            OpenModalMenuOpcoes();
        });

        binding.btnFinalizarEntrega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: a load must exist, no order may still be pending, and
                // the device must be online. Only then is the confirmation shown, so the dialog
                // never opens while deliveries remain.
                if(repositorio.getIdCarga()==0){
                    Utils.ShowMessage(MainActivity.this,"Nenhuma carga disponível para entrega","Atenção",MessageType.DANGER,null);
                    return;
                }

                if (pedidoDAO.GetQtdPedidosNaoEnviados() > 0) {
                    Utils.ShowMessage(MainActivity.this, "Você possui pedidos pendentes de entrega favor verificar.", "Atenção", MessageType.INFO, null);
                    return;
                }
                if (!Utils.isInternetConnected(MainActivity.this)) {
                    Utils.ShowMessage(MainActivity.this, "Você não está conectado à internet", "Atenção", MessageType.INFO, null);
                    return;
                }

                confirmDialog = Utils.Confirm(MainActivity.this, "Confirmar finalizar a carga?", "Finalizar carga", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Orders delivered but not yet sent go first; EnviarPedidoNaoSincronizado
                        // calls FinalizarCarga itself after the last one succeeds, so the load is
                        // closed only when every order has reached the server.
                        List<Pedido> pedidosNaoSincronizados = pedidoDAO.GetNaoSincronizado();
                        if (!pedidosNaoSincronizados.isEmpty()) {
                            EnviarPedidoNaoSincronizado(pedidosNaoSincronizados);
                        } else {
                            FinalizarCarga();
                        }
                    }
                });
            }
        });
        // Shows a connection error that was recorded earlier on the application object, if any.
        if (repositorio.isFalhaConexao()) {
            Utils.ShowMessage(this, repositorio.getError(), "Atenção", MessageType.DANGER, null);
        }
        // Registered in onCreate because the activity result API needs registration before the
        // activity starts; the click listeners above only read the field when tapped, after this
        // assignment.
        rotaAcitivyLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            // The shared handle may have been closed while the routes screen was
                            // open, so it is reopened as writable and the order DAO rebuilt before
                            // the counters are recomputed.
                            if (!dbSQLite.isOpen()) {
                                dbSQLite = ConSQLite.getInstance(MainActivity.this).getWritableDatabase();
                                pedidoDAO = new PedidoDAO(MainActivity.this, dbSQLite);
                            }
                            binding.txvPedidosEntregues.setText(String.valueOf(pedidoDAO.GetQtdPedidosEntregues()));
                            binding.txvPedidosTotal.setText("/" + pedidoDAO.GetTotPedidos(repositorio.getIdCarga()));
                        }
                    }
                }
        );
        // Used only to open the unknown-sources settings screen; its callback does nothing, so the
        // user starts the update again from the menu after granting the permission.
        updateSystemLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                    }
                }
        );

    }

    /**
     * Sends the head of the list, and on server success stamps the sync date, saves it and removes
     * it, then calls itself for the rest. For example, with [A, B, C] it posts A, saves it,
     * continues with [B, C], then [C], and when the list is empty calls FinalizarCarga. Any server
     * or storage failure stops the chain and leaves the remaining orders in the list and unsynced
     * in the database. With no connection it returns silently.
     */
    private void EnviarPedidoNaoSincronizado(List<Pedido> pedidosNaoSincronizados) {
        if (!Utils.isInternetConnected(MainActivity.this)) {
            return;
        }
        final Pedido pedidoEnviar = pedidosNaoSincronizados.get(0);
        // The loading dialog is created only while none is showing, so the recursive calls reuse
        // the same dialog instead of stacking new ones.
        if (alertLoading == null || !alertLoading.isShowing()) {
            alertLoading = Utils.Loading(MainActivity.this, "");
            if (alertLoading.getWindow() != null) {
                alertLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            alertLoading.show();
        }

        try {
            // A null JSON means the order could not be serialised; the order's own error text is
            // shown and nothing is sent.
            JsonObject json = pedidoEnviar.pedidoToJsonObject();
            if (json == null) {
                alertLoading.dismiss();
                Utils.ShowMessage(MainActivity.this, pedidoEnviar.getError(), "Atenção", MessageType.DANGER, null);
                return;
            }

            HttpClientReq.post(MainActivity.this, json, "/Pedidos/Delivery/End", true, "Authorization")
                    .thenAccept(resposta -> {
                        // The server reports success with error "0"; any other value is shown
                        // using the response's msg field.
                        if ("0".equals(resposta.get("error").getAsString())) {
                            pedidoEnviar.setDataSincronizacao(Calendar.getInstance().getTime());
                            // The order counts as synchronised only after the local update
                            // succeeds, so a failed write stops the chain before the order is
                            // removed from the list.
                            if (!pedidoDAO.update(pedidoEnviar)) {
                                runOnUiThread(() -> {
                                    alertLoading.dismiss();
                                    Utils.ShowMessage(MainActivity.this, "Falha ao gravar pedido " + pedidoDAO.getError(), "Atenção", MessageType.DANGER, null);
                                });
                            } else {
                                Log.d("__LOG__", String.valueOf(pedidosNaoSincronizados.size()));
                                // The list passed in is modified in place, so the caller's list
                                // shrinks as orders are sent.
                                pedidosNaoSincronizados.remove(0);
                                if (!pedidosNaoSincronizados.isEmpty()) {
                                    EnviarPedidoNaoSincronizado(pedidosNaoSincronizados);
                                } else {
                                    FinalizarCarga();
                                }
                            }
                        } else {
                            runOnUiThread(() -> {
                                alertLoading.dismiss();
                                Utils.ShowMessage(MainActivity.this, resposta.get("msg").getAsString(), "Atenção", MessageType.DANGER, null);
                            });
                        }
                    });
        } catch (IOException e) {
            alertLoading.dismiss();
            Utils.ShowMessage(MainActivity.this, "Falha ao finalizar pedido: 262 - " + e.getMessage(), "Atenção", MessageType.DANGER, null);
        } catch (InterruptedException e) {
            alertLoading.dismiss();
            Utils.ShowMessage(MainActivity.this, "Falha ao finalizar pedido: 264 - " + e.getMessage(), "Atenção", MessageType.DANGER, null);
        }
    }

    /**
     * Posts the load id from preferences and the current time, formatted as yyyy-MM-dd HH:mm:ss,
     * to the finish endpoint. On a reply other than error "1" it deletes each order's proof image
     * and occurrence photos, clears the three tables and the id_carga and isLogged preferences,
     * and opens the login screen. A missing or non-numeric id_carga makes parseInt throw; the
     * catch shows that error.
     */
    private void FinalizarCarga() {
        try {
            if (alertLoading == null || !alertLoading.isShowing()) {
                alertLoading = Utils.Loading(MainActivity.this, "");
                if (alertLoading.getWindow() != null) {
                    alertLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                alertLoading.show();
            }
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(MainActivity.this);
            final int idCarga = Integer.parseInt(sharedPreferencesHelper.LerDados("id_carga"));
            Date dataFinalizacao = Calendar.getInstance().getTime();
            JsonObject params = new JsonObject();
            params.addProperty("id_carga", idCarga);
            params.addProperty("data_finalizacao", Utils.DateToStr("yyyy-MM-dd HH:mm:ss", dataFinalizacao));
            HttpClientReq.post(MainActivity.this, params, "/Cargas/Finish", true, "Authorization")
                    .thenAccept((resposta) -> {
                        // The spinner is dismissed for every reply before it is inspected.
                        runOnUiThread(() -> {
                            alertLoading.dismiss();
                        });
                        // Only error "1" is treated as failure here; every other value takes the
                        // cleanup path.
                        if ("1".equals(resposta.get("error").getAsString())) {
                            runOnUiThread(() -> {
                                confirmDialog.dismiss();
                                Utils.ShowMessage(MainActivity.this, resposta.get("msg").getAsString(), "Atenção", MessageType.DANGER, null);
                            });
                        } else {
                            // Remove the local photos of the finished load before clearing the data
                            List<Pedido> pedidosList = pedidoDAO.GetByIdCarga(idCarga);
                            for (Pedido pedido : pedidosList) {
                                if (pedido.getPathImageComprovante() != null && !pedido.getPathImageComprovante().isEmpty()) {
                                    File imagem = new File(pedido.getPathImageComprovante());
                                    try {
                                        // deleteIfExists returns false when the file is already
                                        // gone; that case and IOException are only logged, so one
                                        // missing file does not stop the cleanup.
                                        if (!Files.deleteIfExists(imagem.toPath())) {
                                            Log.d("__LOG__", "Arquivo não deletado [358] " + pedido.getPathImageComprovante());
                                        } else {
                                            Log.d("__LOG__", "Arquivo deletado [360] " + pedido.getPathImageComprovante());
                                        }
                                    } catch (IOException e) {
                                        Log.d("__LOG__", "Erro ao excluir arquivo " + pedido.getPathImageComprovante());
                                    }
                                }
                                for (OcorrenciaFoto ocorrenciaFoto : pedido.getOcorrencia().getOcorrenciaFotoList()) {
                                    File fotoOcorrencia = new File(ocorrenciaFoto.getPathFoto());
                                    try {
                                        if (!Files.deleteIfExists(fotoOcorrencia.toPath())) {
                                            Log.d("__LOG__", "Arquivo não deletado [370] " + ocorrenciaFoto.getPathFoto());
                                        } else {
                                            Log.d("__LOG__", "Arquivo deletado [376] " + ocorrenciaFoto.getPathFoto());
                                        }
                                    } catch (IOException e) {
                                        Log.d("__LOG__", "Erro ao excluir foto ocorrencia " + ocorrenciaFoto.getPathFoto());
                                    }

                                }
                            }
                            sharedPreferencesHelper.Remove("id_carga");
                            sharedPreferencesHelper.Remove("isLogged");
                            // Tables are cleared only after the server has accepted the finish, so
                            // a failed request keeps all local data.
                            pedidoDAO.deleteAll();
                            ocorrenciaDAO.deleteAll();
                            ocorrenciaFotoDAO.deleteAll();
                            setResult(RESULT_OK);
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
        } catch (Exception ex) {
            Utils.ShowMessage(MainActivity.this, ex.getMessage(), "Atenção", MessageType.DANGER, null);
        }
    }

    /**
     * Fetches the driver's messages by idUserFb and stores each one locally as RECEIVED and
     * pending synchronisation. It then passes the new batch to Utils.SincronizarMensagens and
     * updates the badge on the UI thread. A server error, or a missing or null mensagens field,
     * leaves both storage and badge untouched.
     */
    private void verifyMessage() throws InterruptedException {
        if (!Utils.isInternetConnected(MainActivity.this)) {
            return;
        }
        HttpClientReq.get(MainActivity.this,
                null,
                "/Mensagem/Listar?id_motorista=" + repositorio.getUsuario().getIdUserFb(),
                true,
                "Authorization"
        ).thenAccept((JsonObject resp) -> {
            if (!"0".equals(resp.get("error").getAsString())) {
                return;
            }

            if (resp.get("mensagens") == null || resp.get("mensagens").isJsonNull()) {
                return;
            }

            JsonArray mensagens = resp.get("mensagens").getAsJsonArray();
            List<Mensagem> mensagesPendentes = new ArrayList<>();

            for (JsonElement item : mensagens) {
                JsonObject msg = item.getAsJsonObject();
                Mensagem mensagem = new Mensagem();
                mensagem.setId(msg.get("id").getAsInt());
                mensagem.setRemetente(msg.get("remetente").getAsString());
                mensagem.setMensagem(msg.get("texto").getAsString());
                // Marking each message pending before synchronisation lets the batch be
                // acknowledged; the same objects are collected for that call.
                mensagem.setPendenteSincronizar(true);
                mensagem.setStatus(MensagemStatus.RECEBIDO);
                mensagemDAO.Insert(mensagem);
                mensagesPendentes.add(mensagem);
            }
            if (!mensagesPendentes.isEmpty()) {
                Utils.SincronizarMensagens(MainActivity.this, dbSQLite, mensagesPendentes);
            }

            runOnUiThread(() -> {
                // The badge is updated on the UI thread and reopens the shared handle as readable
                // if another screen closed it.
                if (!dbSQLite.isOpen()) {
                    dbSQLite = ConSQLite.getInstance(MainActivity.this).getReadableDatabase();
                    mensagemDAO = new MensagemDAO(MainActivity.this, dbSQLite);
                }
                if (!mensagemDAO.Listar().isEmpty()) {
                    // The badge shows the number of rows mensagemDAO.Listar returns, for example
                    // "4" for four stored messages, and is hidden when that list is empty.
                    binding.txvBadge.setText(String.valueOf(mensagemDAO.Listar().size()));
                    binding.txvBadge.setVisibility(View.VISIBLE);
                } else {
                    binding.txvBadge.setVisibility(View.GONE);
                }
            });
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera and storage results share this callback and are told apart by request code; only
        // a first result equal to PERMISSION_GRANTED proceeds.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // On a storage grant the backup runs at once. Unlike the menu button, this path
            // reports success without emailing the file.
            if (!Backup()) {
                Utils.ShowMessage(MainActivity.this, "Falha ao realizar backup " + errorBackup, "Backup", MessageType.DANGER, null);
            } else {
                Utils.ShowMessage(MainActivity.this, "Backup realizado com sucesso ", "Backup", MessageType.INFO, null);
            }
        } else {
            Toast.makeText(this, "Permissão negada", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unbinding all use cases stops both preview and analysis; the check covers calls before the
     * provider future has resolved.
     */
    private void stopCamera() {
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    /**
     * After confirmation, wipes the orders, occurrences and occurrence photos tables and the load
     * and login preferences without contacting the server. It then restarts into a cleared task at
     * the login screen and ends the process.
     */
    private void AbortarEntrega() {
        Utils.Confirm(MainActivity.this, "Confirma cancelar a entrega de todos os pedidos pendentes?", "Abortar entrega", view -> {
            pedidoDAO.deleteAll();
            ocorrenciaDAO.deleteAll();
            ocorrenciaFotoDAO.deleteAll();
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(MainActivity.this);
            sharedPreferencesHelper.Remove("id_carga");
            sharedPreferencesHelper.Remove("isLogged");
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity of the old task, so Back cannot
            // return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finishAffinity();
            System.exit(0);
        });
    }

    /**
     * The provider future completes asynchronously, so binding happens in a listener on the main
     * executor. KEEP_ONLY_LATEST drops frames while one is being analysed instead of queueing
     * them.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
                imageAnalysis.setAnalyzer(cameraExecutor, this::analyzeImage);
                CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                // Unbinding first lets startCamera be called again without binding the same use
                // cases twice.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, getMainExecutor());
    }

    /**
     * The ImageProxy must be closed on every path, because with this strategy CameraX delivers no
     * new frame until the current one is closed. The complete listener closes it after both
     * success and failure, and the else branch closes frames that carry no image.
     */
    private void analyzeImage(ImageProxy imageProxy) {
        if (imageProxy.getImage() != null) {
            InputImage inputImage = InputImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());
            // Only QR, Code 128 and EAN-13 codes are looked for; other symbologies are not
            // reported.
            BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(
                            Barcode.FORMAT_QR_CODE,
                            Barcode.FORMAT_CODE_128,
                            Barcode.FORMAT_EAN_13
                    )
                    .build();
            BarcodeScanner scanner = BarcodeScanning.getClient(options);
            scanner.process(inputImage)
                    .addOnSuccessListener((List<Barcode> barcodes) -> {
                        processBarcodes(barcodes);
                    })
                    .addOnFailureListener(e -> {
                        e.printStackTrace();
                    })
                    .addOnCompleteListener(task -> {
                        imageProxy.close();
                    });
        } else {
            imageProxy.close();
        }
    }

    /**
     * Acts on the first barcode with a non-empty raw value; isScanning is switched off first so
     * results from later frames already queued are dropped.
     */
    private void processBarcodes(List<Barcode> barcodes) {
        if (!isScanning) return;
        for (Barcode barcode : barcodes) {
            String value = barcode.getRawValue();
            if (value != null && !value.isEmpty()) {
                isScanning = false;
                // Runs on the analysis thread, so camera teardown is also posted to the UI thread
                // before the delivery detail screen opens.
                runOnUiThread(this::stopCamera);
                startActivity(new Intent(MainActivity.this, DetalheEntregaActivity.class));
                stopCamera();
                break;
            }
        }
    }

    /**
     * Copies the app database file delivery.db byte for byte into the public Downloads directory
     * as backup_delivery.db, replacing any earlier copy. It returns false and keeps the exception
     * message in errorBackup when the copy fails.
     */
    private boolean Backup() {
        try {
            String destinationPath = "";
            String databaseName = "delivery.db";
            File dbFile = getDatabasePath(databaseName);
            File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), destinationPath);
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            File backupFile = new File(exportDir, "backup_" + databaseName);
            pathBackup = exportDir.getAbsolutePath() + "/backup_" + databaseName;
            try (FileChannel src = new FileInputStream(dbFile).getChannel();
                 FileChannel dst = new FileOutputStream(backupFile).getChannel()) {
                // transferFrom with the source size copies the whole file in one call from
                // position 0.
                dst.transferFrom(src, 0, src.size());
            }
            return true;
        } catch (IOException ex) {
            errorBackup = ex.getMessage();
            return false;
        }
    }

    /**
     * Builds the options dialog from a custom header and body layout and wires its four buttons:
     * Exit, clear load, update and backup. The dialog is stored in menuOpcoes so Exit can close
     * it.
     */
    private void OpenModalMenuOpcoes() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View header = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_header, null);
        ImageView showMessageIcon = header.findViewById(R.id.showMessageIcon);
        TextView txvTitle = header.findViewById(R.id.txvTitle);

        showMessageIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_menu_bar));
        txvTitle.setText("Selecione uma opção");
        builder.setCustomTitle(header);

        View body = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_body_modal_menu_opcoes, null);
        MaterialButton btnBackup = body.findViewById(R.id.btnBackup);
        MaterialButton btnSair = body.findViewById(R.id.btnSair);
        MaterialButton btnLimparCarga = body.findViewById(R.id.btnLimparCarga);
        MaterialButton btnUpdateSystem = body.findViewById(R.id.btnUpdateSystem);

        btnSair.setOnClickListener(view -> {
            menuOpcoes.dismiss();
        });

        btnLimparCarga.setOnClickListener(view -> {
            AbortarEntrega();
        });

        btnUpdateSystem.setOnClickListener(view -> {
            if (!Utils.isInternetConnected(MainActivity.this)) {
                Utils.ShowMessage(MainActivity.this, "Você não está conectado à internet", "Atenção", MessageType.INFO, null);
                return;
            }

            try {
                // Compares the integer versions, not version strings: for example a server
                // versao_int of 12 against a local 11 starts UpdateSystem, and an equal or lower
                // value only shows the no-update message.
                HttpClientReq.get(MainActivity.this, new JsonObject(), "/Versao/Find", true, "").thenAccept(resp -> {
                    int versaoAtual = getResources().getInteger(R.integer.versao_int);
                    int novaVersao = resp.get("versao").getAsJsonObject().get("versao_int").getAsInt();
                    if (novaVersao > versaoAtual) {
                        UpdateSystem();
                    } else {
                        runOnUiThread(() -> {
                            Utils.ShowMessage(MainActivity.this, "Nenhuma atualização encontrada", "Atualizar Sistema", MessageType.INFO, null);
                        });
                    }
                });
            } catch (InterruptedException e) {
                Utils.ShowMessage(MainActivity.this, e.getMessage(), "Atualizar Sistema", MessageType.DANGER, null);
            }

        });

        btnBackup.setOnClickListener(view -> {
            // From Android 11 the backup needs all-files access; without it the user is sent to
            // the settings screen and must tap Backup again after granting it. If the app-specific
            // settings intent cannot be started, the general one is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivity(intent);
                    }
                    return;
                }
            } else {
                int permission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // When no rationale is due, the user is sent to the app's settings page;
                    // otherwise the runtime request is made and the backup continues in
                    // onRequestPermissionsResult.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                STORAGE_PERMISSION_CODE
                        );
                    }
                    return;
                }
            }
            if (!Backup()) {
                Utils.ShowMessage(MainActivity.this, "Falha ao realizar backup " + errorBackup, "Backup", MessageType.DANGER, null);
            } else {
                // The email is sent on a throwaway single thread; shutdown lets that one task
                // finish and then ends the thread.
                ExecutorService service = Executors.newSingleThreadExecutor();
                service.execute(() -> {
                    MailSend mailSend = new MailSend(
                            "Backup DeliveryApp motorista -> " + repositorio.getUsuario().getNome(),
                            "Banco de dados DeliveryApp.",
                            pathBackup,
                            "suporte@backup.example"
                    );
                    if (!mailSend.Send()) {
                        runOnUiThread(() -> {
                            Utils.ShowMessage(MainActivity.this, "Falha ao enviar email " + mailSend.getError(), "Backup", MessageType.DANGER, null);
                        });
                    }
                });
                service.shutdown();
                // This success message appears right after the local copy, before the email
                // completes; a mail failure is shown later from the background thread.
                Utils.ShowMessage(MainActivity.this, "Backup realizado com sucesso ", "Backup", MessageType.INFO, null);
            }
        });

        builder.setView(body);
        menuOpcoes = builder.create();
        menuOpcoes.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Up navigation is delegated to the navigation controller of the main nav host fragment,
     * falling back to the default behaviour when it does not handle it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Needs the install-unknown-apps permission. Without it the settings screen opens, and with it
     * the APK is downloaded asynchronously into the app's external files directory. The installer
     * is started only after isPacoteDoApp accepts the downloaded file.
     */
    private void UpdateSystem() {
        if (getPackageManager().canRequestPackageInstalls()) {
            try {
                // May be reached from a network callback thread, so the spinner is created on the
                // UI thread.
                runOnUiThread(() -> {
                    alertLoading = Utils.Loading(MainActivity.this, "");
                    if (alertLoading.getWindow() != null) {
                        alertLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    alertLoading.show();
                });
            } catch (Exception e) {
                Log.e(Utils.TAG, e.getMessage());
            }
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url("https://api.updates.example/public/resources/DeliveryApp.apk").build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    runOnUiThread(() -> {
                        alertLoading.dismiss();
                        Utils.ShowMessage(MainActivity.this, "Falha ao baixar atualização " + e.getMessage(), "Atualizar Sistema", MessageType.DANGER, null);
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // A response without success status or body is closed and routed to onFailure
                    // with its code, so the user sees, for example, "Falha ao baixar atualização
                    // HTTP 404".
                    if (response.isSuccessful() && response.body() != null) {
                        File file = new File(getExternalFilesDir(null), "DeliveryApp.apk");
                        // Closing the body's stream also releases the response.
                        try (InputStream inputStream = response.body().byteStream();
                             FileOutputStream fos = new FileOutputStream(file)) {
                            // Streams the body to disk in 4096-byte chunks instead of loading the
                            // whole APK into memory.
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }
                        alertLoading.dismiss();

                        // A file that does not pass the package-name and signature check is
                        // deleted before the error is shown, so it is never handed to the
                        // installer.
                        if (!isPacoteDoApp(file)) {
                            file.delete();
                            runOnUiThread(() -> {
                                Utils.ShowMessage(MainActivity.this, "Arquivo de atualização inválido", "Atualizar Sistema", MessageType.DANGER, null);
                            });
                            return;
                        }

                        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        // The file is shared through a content URI; the authority string must
                        // match a FileProvider declared for the app, and the read-grant flag lets
                        // the installer open it.
                        Uri fileProvider = FileProvider.getUriForFile(
                                MainActivity.this,
                                "br.com.lannenor.fileprovider",
                                file
                        );
                        intent.setDataAndType(fileProvider, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }
            });
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
            updateSystemLauncher.launch(intent);
        }
    }

    /**
     * Accepts the archive only when it parses, declares this app's package name, and carries
     * signatures equal to the installed app's. Arrays.equals compares them in order and by count,
     * and a null or empty set on either side, or a package that cannot be found, yields false.
     */
    private boolean isPacoteDoApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo arquivo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (arquivo == null || !getPackageName().equals(arquivo.packageName)) {
            return false;
        }
        try {
            PackageInfo instalado = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] assinaturasApp = instalado.signatures;
            Signature[] assinaturasArquivo = arquivo.signatures;
            return assinaturasApp != null && assinaturasArquivo != null
                    && assinaturasApp.length > 0
                    && Arrays.equals(assinaturasApp, assinaturasArquivo);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag and removing the callback together stop the loop: the removal drops
        // the queued run, and the flag stops a run already executing from doing its work.
        isexecMensagemLoopingRunning = false;
        handlerMessages.removeCallbacks(execMensagemLooping);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The loop is rebuilt and started on every resume, so polling begins immediately and
        // continues every 10000 ms until onPause.
        isexecMensagemLoopingRunning = true;
        // Reloads the driver data and polls for new messages every 10 seconds while visible
        execMensagemLooping = new Runnable() {
            @Override
            public void run() {
                if (!isexecMensagemLoopingRunning) return;
                try {
                    SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(MainActivity.this);
                    String dadosMotorista = sharedPreferencesHelper.LerDados(SharedPreferencesHelper.SHARED_DADOS_MOTORISTA_JSON);
                    // An empty stored value marks the session as logged out but still polls for
                    // messages; a filled one rebuilds the user from the JSON fields email,
                    // empresa_id, token, nome and id_user_fb.
                    if (!dadosMotorista.isEmpty()) {
                        Gson gson = new Gson();
                        JsonObject json = gson.fromJson(dadosMotorista, JsonObject.class);
                        Usuario usuario = new Usuario();
                        // The local user id is always set to 1 here, whatever the stored JSON
                        // contains.
                        usuario.setId(1);
                        usuario.setEmail(json.get("email").getAsString());
                        usuario.setEmpresaId(json.get("empresa_id").getAsInt());
                        usuario.setToken(json.get("token").getAsString());
                        usuario.setNome(json.get("nome").getAsString());
                        usuario.setIdUserFb(json.get("id_user_fb").getAsInt());
                        repositorio.setUsuario(usuario);
                        repositorio.setLogged(true);
                    } else {
                        repositorio.setLogged(false);
                    }
                    verifyMessage();
                } catch (InterruptedException e) {
                    // An interruption from verifyMessage is rethrown unchecked, so that run ends
                    // without scheduling the next one.
                    throw new RuntimeException(e);
                }
                handlerMessages.postDelayed(this, 10000);
            }
        };
        handlerMessages.post(execMensagemLooping);
    }

    /**
     * Plays one scale pulse from 1 to 1.2 and back over 200 ms each time it is called; onCreate
     * calls it once for the message button when the screen opens.
     */
    public void aplicarEfeitoClique(ImageButton botao) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(botao, scaleX, scaleY);
        animator.setDuration(200);
        animator.start();
    }
}
