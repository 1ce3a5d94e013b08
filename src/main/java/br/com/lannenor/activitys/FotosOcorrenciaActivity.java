/*
 * Captures photos for one occurrence and keeps their list on screen. onCreate reads the occurrence
 * id from the intent, loads the saved photos into the adapter and registers the camera result
 * handler. The photo button then either asks for the camera permission or calls openCamera.
 * openCamera makes an empty MediaStore image entry, keeps its uri in photoUri and hands it to the
 * camera app as the output target. On a successful result the image goes through Utils.SaveToFile,
 * its path is inserted through the DAO and added to the list, and on cancel the empty entry is
 * deleted.
 */
package br.com.lannenor.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import br.com.lannenor.adapters.FotoOcorrenciaAdapter;
import br.com.lannenor.bean.OcorrenciaFoto;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.OcorrenciaFotoDAO;
import br.com.lannenor.enuns.MessageType;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.databinding.ActivityFotosOcorrenciaBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FotosOcorrenciaActivity extends AppCompatActivity {

    private SQLiteDatabase dbSQLite;
    private OcorrenciaFotoDAO ocorrenciaFotoDAO;
    private ActivityFotosOcorrenciaBinding binding;
    private List<OcorrenciaFoto> fotoOcorrenciaList;
    private FotoOcorrenciaAdapter fotoOcorrenciaAdapter;
    /**
     * Uri of the capture in progress; written by openCamera and read by the result handler, so it
     * must outlive a recreation of the activity.
     */
    private Uri photoUri;
    private ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Id of the occurrence the photos belong to; 0 when the extra is missing.
     */
    private int idOcorrencia;
    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int REQUEST_CAMERA_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFotosOcorrenciaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

        // The DAO and the adapter share this one writable connection.
        dbSQLite = ConSQLite.getInstance(this).getWritableDatabase();
        ocorrenciaFotoDAO = new OcorrenciaFotoDAO(this, dbSQLite);
        idOcorrencia = getIntent().getIntExtra("id_ocorrencia", 0);
        // Restores the uri of a capture started before recreation, so its result can still find
        // the file.
        if (savedInstanceState != null)
            photoUri = savedInstanceState.getParcelable("photoUri");

        binding.header.txvTitle.setText("Fotos da ocorrência");
        binding.header.btnBack.setOnClickListener(view -> finish());
        binding.btnFoto.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            }else{
                openCamera();
            }
        });

        binding.btnConfirmar.setOnClickListener(view -> finish());

        // The adapter must exist before the result handler can append to it.
        loadVariables();

        // The launcher is registered during onCreate because the Activity Result API requires
        // registration before the activity is started.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The camera writes the image to photoUri, given as EXTRA_OUTPUT, so the
                    // result intent itself is not read. A cancelled capture adds no photo.
                    if (result.getResultCode() == Activity.RESULT_OK && photoUri != null) {
                        try {
                            OcorrenciaFoto ocorrenciaFoto = new OcorrenciaFoto();
                            ocorrenciaFoto.setIdOcorrencia(idOcorrencia);
                            // The path returned here, not the MediaStore uri, is what gets stored
                            // in the record.
                            String pathImage = Utils.SaveToFile(FotosOcorrenciaActivity.this, photoUri);
                            ocorrenciaFoto.setPathFoto(pathImage);
                            if (!ocorrenciaFotoDAO.insert(ocorrenciaFoto))
                                Utils.ShowMessage(FotosOcorrenciaActivity.this, "Falha ao salvar foto, " + ocorrenciaFotoDAO.getError(), "Atenção", MessageType.DANGER, null);
                            else{
                                // The photo is added to the list only after the insert succeeds,
                                // so the list matches the database.
                                this.fotoOcorrenciaList.add(ocorrenciaFoto);
                                fotoOcorrenciaAdapter.setFotoOcorrenciaList(this.fotoOcorrenciaList);
                                fotoOcorrenciaAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // Any exception while saving shows its message in a toast, and no
                            // photo is added.
                            Toast.makeText(FotosOcorrenciaActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else if (photoUri != null) {
                        // The entry made for the capture stays empty when it is cancelled.
                        getContentResolver().delete(photoUri, null, null);
                    }
                }
        );
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate; it keeps the pending capture's uri when the
        // activity is recreated while the camera is open.
        outState.putParcelable("photoUri", photoUri);
    }

    private void loadVariables() {
        // An id of 0 or less skips the query and starts with an empty list, which shows the empty
        // view.
        if (this.idOcorrencia > 0)
            this.fotoOcorrenciaList = ocorrenciaFotoDAO.Listar(this.idOcorrencia);
        else
            this.fotoOcorrenciaList = new ArrayList<>();
        fotoOcorrenciaAdapter = new FotoOcorrenciaAdapter(this, this.fotoOcorrenciaList, this.dbSQLite, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called back by the adapter; it re-reads the photos from the database and
                // replaces the field, so later captures append to the fresh list.
                fotoOcorrenciaList = ocorrenciaFotoDAO.Listar(idOcorrencia);
                fotoOcorrenciaAdapter.setFotoOcorrenciaList(fotoOcorrenciaList);
            }
        });
        binding.listViewFotoEntrega.setAdapter(fotoOcorrenciaAdapter);
        // containerNoPhoto shows in place of the list while it has no items.
        binding.listViewFotoEntrega.setEmptyView(binding.containerNoPhoto);
    }

    private Uri createImageUri() {
        // The name has a precision of one second, from a pattern that gives year, month, day, then
        // hour, minute, second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageName = "FOTO_" + timeStamp + ".jpg";

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/MeuApp");

        // The insert only makes an empty entry for the camera to fill, and it returns null if the
        // entry cannot be made.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    private void openCamera() {
        // Each capture gets a new entry, which replaces any earlier uri in the field.
        photoUri = createImageUri();
        if (photoUri == null) {
            Toast.makeText(this, "Erro ao criar URI da imagem", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cameraLauncher.launch(intent);
    }

    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens whenever the first returned grant is positive, and an empty result
        // counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, "Permissão da câmera negada", Toast.LENGTH_SHORT).show();
        }
    }
}
