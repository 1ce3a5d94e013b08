/*
 * Shows one delivery order read from local SQLite and lets the driver attach a proof photo, delete
 * it, log an occurrence, or mark the order delivered or refused. For the photo, a tap on the photo
 * area leads to openCamera, which creates a MediaStore entry and launches the camera app. The
 * launcher callback then copies the image with Utils.SaveToFile and stores its path on the order.
 * For the status, mostrarMenu's popup or the refusal modal first saves the new status locally. If
 * the device is online, EnviarPedido then posts the order as JSON and stamps its sync date; if
 * offline, the screen just finishes with RESULT_OK. photoUri is kept in the instance state because
 * the activity can be recreated while the camera app is in front.
 */
package br.com.lannenor.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import br.com.lannenor.adapters.AdapterSpinner;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.PedidoDAO;
import br.com.lannenor.enuns.MessageType;
import br.com.lannenor.enuns.MotivoRecusaPedido;
import br.com.lannenor.enuns.StatusPedido;
import br.com.lannenor.utils.HttpClientReq;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.R;
import br.com.garvelor.lannenor.databinding.ActivityDetalheEntregaBinding;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class DetalheEntregaActivity extends AppCompatActivity {

    private ActivityDetalheEntregaBinding binding;
    /**
     * In-memory copy loaded in onCreate. The handlers re-read the order through pedidoDAO.GetById
     * when they need the current image path, because the photo callback writes that path only to
     * the database.
     */
    private Pedido pedido;
    /**
     * Last photo decoded by the camera callback for the preview.
     */
    private Bitmap bm;
    /**
     * MediaStore entry the camera app writes into. openCamera sets it, the launcher callback reads
     * it, and onSaveInstanceState keeps it.
     */
    private Uri photoUri;
    private ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * App-side file path returned by Utils.SaveToFile, which is the value stored as the order's
     * proof path.
     */
    private String pathImage;
    private SQLiteDatabase dbSQLite;
    private  PedidoDAO pedidoDAO;
    /**
     * Message from the last createImageUri failure, appended to the toast in openCamera.
     */
    private String errorURI = "";
    /**
     * The two request codes are not told apart in onRequestPermissionsResult, so a grant under
     * either code opens the camera.
     */
    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int REQUEST_CAMERA_PERMISSION = 101;
    /**
     * alertConfirm must be a field because its own confirm callback dismisses it. alertLoading is
     * the second loading dialog shown by EnviarPedido.
     */
    private AlertDialog alertConfirm, alertLoading;
    private AlertDialog loading, modalRecusa;
    /**
     * Kept as a field so EnviarPedido can lock it during a send. It stays null until the refusal
     * modal has been opened, so the delivered path skips the locking.
     */
    private Button btnModalConfirmar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDetalheEntregaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true); // dados seguem a status bar

        // The same writable database handle is given to the DAO, so every read and update below
        // goes through one connection.
        dbSQLite = ConSQLite.getInstance(this).getWritableDatabase();
        pedidoDAO = new PedidoDAO(this, dbSQLite);

        // Falls back to 0 when the extra is missing. The lines below dereference the returned
        // order, so the id must match a stored order.
        int idPedido = getIntent().getIntExtra("idPedido", 0);
        // Restores the capture target so the launcher callback can still find the photo after the
        // activity has been recreated.
        if (savedInstanceState != null)
            photoUri = savedInstanceState.getParcelable("photoUri");
        pedido = pedidoDAO.GetById(idPedido);

        // An empty path and a null path both mean no proof yet. The delete handler writes "" to
        // clear the path, and mostrarMenu applies the same test.
        if(pedido.getPathImageComprovante() != null && !pedido.getPathImageComprovante().isEmpty()) {
            binding.imageComprovante.setImageTintList(null); //remove tint original
            // This local bm shadows the field; only the camera callback sets the field.
            Bitmap bm = BitmapFactory.decodeFile(pedido.getPathImageComprovante());
            binding.imageComprovante.setImageBitmap(bm);
        }

        binding.header.txvTitle.setText("Detalhes da Entrega");
        // Reads the path back from the database, not from the in-memory copy, because new photos
        // update only the stored row. With no image it returns without showing the dialog.
        binding.btnDeleteImage.setOnClickListener(v -> {

            Pedido ped = pedidoDAO.GetById(pedido.getId());

            if(ped.getPathImageComprovante() == null || ped.getPathImageComprovante().isEmpty()) {
                return;
            }

            // On confirm, deletes the file if it still exists and restores the grey camera
            // placeholder. It then clears the path both in memory and in the database, so the
            // delivered option refuses until a new photo is taken.
            alertConfirm = Utils.Confirm(this, "Confirma excluir imagem?", "Excluir imagem", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File file = new File(ped.getPathImageComprovante());
                    if (file.exists()) {
                        file.delete();
                    }
                    alertConfirm.dismiss();
                    binding.imageComprovante.setImageDrawable(ContextCompat.getDrawable(DetalheEntregaActivity.this, R.drawable.ic_camera));
                    binding.imageComprovante.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(DetalheEntregaActivity.this, R.color.gray_light)));
                    pedido.setPathImageComprovante("");
                    pedidoDAO.updatePathImageComprovante(pedido.getId(), "");
                }
            });
        });

        binding.txvNomeCliente.setText("Cliente: " + pedido.getNomeCliente());
        binding.txvVolumes.setText(String.valueOf(pedido.getVolumes()));
        binding.txvNumPedidoNF.setText("Pedido: #" + String.valueOf(pedido.getNumPedido()) + "/NF " + pedido.getNumNF());
        binding.txvNomeVendedor.setText(pedido.getVendedor());

        binding.header.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Delivered or refused is picked from a popup menu instead of being set directly.
        binding.btnConfirmarEntrega.setOnClickListener(this::mostrarMenu);

        binding.btnOcorrencia.setOnClickListener( v -> {
            Intent intent = new Intent(this, LancarOcorrenciaActivity.class);
            intent.putExtra("idPedido", pedido.getId());
            startActivity(intent);
        });


        // With the permission already granted, the camera opens at once. Otherwise the system
        // prompt is shown, and onRequestPermissionsResult opens the camera on a grant.
        binding.layoutContainerFoto.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                requestCameraPermission();
            }
        });

        // Registration has to happen here in onCreate, because launchers must be registered before
        // the activity is started.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // On success, copies the capture to a file and decodes the preview straight
                    // from the content URI. If SaveToFile throws, the stored path is left
                    // unchanged.
                    if (result.getResultCode() == RESULT_OK && photoUri != null) {
                        try {

                            pathImage = Utils.SaveToFile(this, photoUri);
                            binding.imageComprovante.setImageTintList(null); //remove tint original
                            try (InputStream foto = getContentResolver().openInputStream(photoUri)) {
                                bm = BitmapFactory.decodeStream(foto);
                            }
                            binding.imageComprovante.setImageBitmap(bm);

                            // The preview is already shown at this point, so a failed database
                            // write leaves an image on screen that the delivered check will not
                            // see.
                            if(!pedidoDAO.updatePathImageComprovante(pedido.getId(), pathImage)){
                                Utils.ShowMessage(this, "Falha ao gravar imagem no pedido: " + pedidoDAO.getError(), "Atenção", MessageType.DANGER, null);
                            }

                        }catch (FileNotFoundException ex) {
                            Utils.ShowMessage(this, "Falha ao gravar imagem: " + ex.getMessage(), "Atenção", MessageType.DANGER, null);
                        } catch (IOException e) {
                            Log.e("__ERROR__", e.getMessage());
                            Utils.ShowMessage(this, "Falha ao gravar imagem " + e.getMessage(), "Atenção", MessageType.DANGER, null);
                        }
                    } else if (photoUri != null) {
                        // The entry made for the capture stays empty when it is cancelled.
                        getContentResolver().delete(photoUri, null, null);
                    }
                }
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it, a recreated activity would have a null
        // photoUri, and the callback would ignore the result.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * Builds a display name such as FOTO_ followed by the date digits, an underscore and the time
     * digits. The entry is inserted under Pictures/MeuApp in shared storage. Any exception yields
     * null and stores its message in errorURI for openCamera's toast.
     */
    private Uri createImageUri() {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageName = "FOTO_" + timeStamp + ".jpg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/MeuApp");

            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }catch (Exception ex) {
            errorURI = ex.getMessage();
            return null;
        }
    }

    /**
     * Uses CAMERA_PERMISSION_CODE. The answer arrives in onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_CODE);
    }

    /**
     * EXTRA_OUTPUT makes the camera app write the full image into photoUri instead of returning
     * only a thumbnail. A null URI stops here with a toast.
     */
    private void openCamera() {
        // The return value is not used. When the permission is missing, this call only starts
        // another request, under REQUEST_CAMERA_PERMISSION.
        checkCameraPermission();
        photoUri = createImageUri();
        if (photoUri == null) {
            Toast.makeText(this, "Erro ao criar URI da imagem: " + errorURI, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cameraLauncher.launch(intent);
    }

    /**
     * Returns true when the permission is held. Otherwise it starts a request and returns false,
     * and the answer comes back through onRequestPermissionsResult.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is empty when the prompt is dismissed without an answer, hence the length
        // check. A denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * Both options re-read the order from the database, so the checks see the photo path saved by
     * the camera callback.
     */
    private void mostrarMenu(View v) {
        Context wrapper = new ContextThemeWrapper(this, R.style.PopupMenuAzul);

        PopupMenu popup = new PopupMenu(wrapper, v);
        popup.getMenuInflater().inflate(R.menu.menu_status_pedido, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();

            if (id == R.id.status_entregue) {

                Pedido pedidoSearch = pedidoDAO.GetById(pedido.getId());

                // A delivered status is only accepted with a stored proof path. On refusal it
                // returns true, so the menu click counts as handled.
                if(pedidoSearch.getPathImageComprovante() ==  null || pedidoSearch.getPathImageComprovante().isEmpty()){
                    Utils.ShowMessage(this, "Nenhuma imagem do comprovante salva", "Atenção", MessageType.DANGER, null);
                    return  true;
                }

                // Sets the status both on the object that may be sent and on the database row, so
                // going offline still keeps the new status.
                pedidoSearch.setStatus(StatusPedido.PEDIDO_ENTREGUE);
                pedidoDAO.updateStatus(StatusPedido.PEDIDO_ENTREGUE, pedidoSearch.getId());
                // Offline, the status stays local and the screen returns RESULT_OK with no sync
                // date stamped.
                if(Utils.isInternetConnected(this)){
                    EnviarPedido(pedidoSearch);
                } else{
                    setResult(RESULT_OK);
                    finish();
                }

            } else if (id == R.id.status_recusado) {

               Pedido pedidoSearch = pedidoDAO.GetById(pedido.getId());
               OpenMotivoRecusado(pedidoSearch);

            }

            return true;
        });

        // PINTAR TODOS OS ITENS
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem mi = popup.getMenu().getItem(i);

            // The span covers the whole title, from 0 to its length, and flags 0 give the default
            // span behaviour.
            SpannableString s = new SpannableString(mi.getTitle());
            s.setSpan(
                    new ForegroundColorSpan(
                            ContextCompat.getColor(this, R.color.blue_500)
                    ),
                    0,
                    s.length(),
                    0
            );

            mi.setTitle(s);
        }

        // força ícones aparecerem
        try {
            // Reaches PopupMenu's private helper by reflection. If the field or method is not
            // found, the exception only shows a message, and the popup is still shown without
            // icons.
            Field mPopup = popup.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popup);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            Utils.ShowMessage(this, "Falha ao finalizar pedido: 289 - " + e.getMessage(), "Atenção", MessageType.DANGER, null);
        }

        popup.show();
    }

    /**
     * This pedido parameter shadows the field; callers pass a copy freshly read from the database.
     */
    private void OpenMotivoRecusado(Pedido pedido) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View header = LayoutInflater.from(this).inflate(R.layout.layout_header, null);
        TextView cabecalho = header.findViewById(R.id.txvTitle);
        cabecalho.setText("Motivo recusa do pedido");
        ImageView showMessageIcon = header.findViewById(R.id.showMessageIcon);
        showMessageIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_message));
        builder.setCustomTitle(header);

        View body = LayoutInflater.from(this).inflate(R.layout.layout_modal_motivo_recusa, null);

        EditText txtMotivoRecusa = body.findViewById(R.id.txtMotivoRecusa);
        Spinner spinnerMotivoRecusa = body.findViewById(R.id.spinnerMotivoRecusa);

        // Spinner adapter
        List<String> dadosSpinnerAdapter = new ArrayList<>();
        // List positions are fixed: 0 is the prompt, and 1 to 5 map to the switch cases below.
        // Adding or reordering entries here requires changing that switch and the "Outros" check
        // to match.
        dadosSpinnerAdapter.add("Escolha um motivo");
        dadosSpinnerAdapter.add("Cliente não reconhece a compra");
        dadosSpinnerAdapter.add("Produto veio com defeito");
        dadosSpinnerAdapter.add("Endereço não encontrado");
        dadosSpinnerAdapter.add("Cliente não estava no estabelecimento");
        dadosSpinnerAdapter.add("Outros");
        AdapterSpinner adapterSpinner = new AdapterSpinner(this, dadosSpinnerAdapter);
        spinnerMotivoRecusa.setAdapter(adapterSpinner);

        // Stored in the field so that EnviarPedido can disable it while the request is running.
        btnModalConfirmar = body.findViewById(R.id.btnConfirmar);
        Button btnCancelar = body.findViewById(R.id.btnCancelar);

        btnCancelar.setOnClickListener(v -> modalRecusa.dismiss());

        btnModalConfirmar.setOnClickListener(v -> {

            // Position 0 is the placeholder and is rejected. Position 5, "Outros", also needs free
            // text, which is saved as the description. Example: position 3 becomes
            // ENDERECO_NAO_ENCONTRADO with no description.
            if(spinnerMotivoRecusa.getSelectedItemPosition() == 0){
                Utils.ShowMessage(this, "Favor informar o motivo", "Atenção", MessageType.INFO, null);
                return;
            } else if(spinnerMotivoRecusa.getSelectedItemPosition() == 5 && txtMotivoRecusa.getText().toString().isEmpty()){
                Utils.ShowMessage(this, "A descrição do motivo deve ser informada", "Atenção", MessageType.INFO, null);
                return;
            }

            pedido.setStatus(StatusPedido.PEDIDO_RECUSADO);
            // The refusal time is recorded in the delivery date field.
            pedido.setDataEntrega(Calendar.getInstance().getTime());

             switch (spinnerMotivoRecusa.getSelectedItemPosition()){
                 case 1: pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_RECONHECE_COMPRA); break;
                 case 2: pedido.setMotivoRecusaPedido(MotivoRecusaPedido.PRODUTO_COM_DEFEITO); break;
                 case 3: pedido.setMotivoRecusaPedido(MotivoRecusaPedido.ENDERECO_NAO_ENCONTRADO); break;
                 case 4: pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_ESTAVA_ESTABELECIMENTO); break;
                 case 5:
                     pedido.setMotivoRecusaPedido(MotivoRecusaPedido.OUTROS);
                     pedido.setDescMotivoRecusado(txtMotivoRecusa.getText().toString());
                     break;
             }

            // Saves the whole order, not just the status, so the reason, description and date
            // reach the database before any send.
            pedidoDAO.update(pedido);

            if(Utils.isInternetConnected(this)){
                EnviarPedido(pedido);
            } else{
                setResult(RESULT_OK);
                finish();
            }


        });

        builder.setView(body);
        // The modal is not dismissed on confirm; it closes with the activity when finish runs.
        modalRecusa = builder.create();
        modalRecusa.show();
    }

    /**
     * Does nothing when offline, because callers finish the screen themselves in that case. Sends
     * the order to /Pedidos/Delivery/End asynchronously.
     */
    private void EnviarPedido(Pedido pedidoEnviar) {

        if(!Utils.isInternetConnected(this)){
            return;
        }

        if(btnModalConfirmar != null) {
            // Locks the refusal confirm button so a second tap cannot start a parallel send; it is
            // re-enabled when a response arrives.
            btnModalConfirmar.setEnabled(false);
            btnModalConfirmar.setClickable(false);
        }

        loading = Utils.Loading(this, "");
        if (loading.getWindow() != null) {
            loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loading.show();

        try {
            JsonObject json = pedidoEnviar.pedidoToJsonObject();

            // A null JSON means the order could not be serialised. The order's own error text is
            // shown, and nothing is sent.
            if(json == null) {
                loading.dismiss();
                Utils.ShowMessage(this, pedidoEnviar.getError(), "Atenção", MessageType.DANGER, null);
                return;
            }

            alertLoading = Utils.Loading(this, "");
            if (alertLoading.getWindow() != null) {
                alertLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            alertLoading.show();

            // The request runs asynchronously, so the code below must hop to the UI thread for any
            // view work.
            CompletableFuture<JsonObject> future = HttpClientReq.post(this, json, "/Pedidos/Delivery/End", true, "Authorization");

            future.thenAccept(resposta -> {
                // Dialogs and the button are touched only through runOnUiThread, because the
                // callback can run off the main thread.
                runOnUiThread(() -> {
                    loading.dismiss();
                    alertLoading.dismiss();
                    if(btnModalConfirmar != null) {
                        btnModalConfirmar.setEnabled(true);
                        btnModalConfirmar.setClickable(true);
                    }
                });

                // An "error" field equal to "0" means the server accepted the order. Any other
                // value shows the server's "msg" and keeps the screen open so the driver can
                // retry.
                if ("0".equals(resposta.get("error").getAsString())) {


                    // The sync date is set only after the server accepts, so the stored date marks
                    // orders already sent.
                    pedidoEnviar.setDataSincronizacao(Calendar.getInstance().getTime());
                    if(!pedidoDAO.update(pedidoEnviar)) {

                        runOnUiThread(() -> {
                            loading.dismiss();
                            // Even if the local save fails, the screen closes with RESULT_OK once
                            // the message is acknowledged, because the server already has the
                            // order.
                            Utils.ShowMessage(DetalheEntregaActivity.this, "Falha ao gravar pedido " + pedidoDAO.getError(), "Atenção", MessageType.DANGER, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        });

                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    runOnUiThread(() -> {
                        Utils.ShowMessage(DetalheEntregaActivity.this, resposta.get("msg").getAsString(), "Atenção", MessageType.DANGER, null);
                    });
                }
            });


        } catch (IOException e) {
            // Either exception comes from the JSON build or from starting the request. Only the
            // message is shown, and the loading dialogs stay as they are.
            Utils.ShowMessage(this, "Falha ao finalizar pedido: 262 - " + e.getMessage(), "Atenção", MessageType.DANGER, null);
        } catch (InterruptedException e) {
            Utils.ShowMessage(this, "Falha ao finalizar pedido: 264 - " + e.getMessage(), "Atenção", MessageType.DANGER, null);
        }
    }
}
