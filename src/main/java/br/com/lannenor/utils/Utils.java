/*
 * Static helpers for the app. They build AlertDialogs from inflated header and body layouts,
 * convert between Base64, Bitmaps, files and strings, parse and format dates, and map status codes
 * to StatusPedido. SincronizarMensagens sends pending Mensagem records to the server through
 * HttpClientReq and marks them synced through MensagemDAO. SetarUsuarioRepositorio loads stored
 * driver data from SharedPreferences into the Repositorio application object, and
 * ExcluirImagemGaleria deletes gallery images by display name. The two static dialog fields carry
 * state between calls: each Confirm or ShowMessage call overwrites its field with the dialog it
 * just built.
 */
package br.com.lannenor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.lannenor.bean.Mensagem;
import br.com.lannenor.bean.Repositorio;
import br.com.lannenor.bean.Usuario;
import br.com.lannenor.dao.MensagemDAO;
import br.com.lannenor.enuns.MessageType;
import br.com.lannenor.enuns.StatusPedido;
import br.com.garvelor.lannenor.R;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {
    /**
     * Log tag shared by these helpers, except ExcluirImagemGaleria, which logs under its own tag.
     */
    public static final String TAG = "DELIVERY_APP";
    public static final int REQUEST_RESULT_INTENT = 1050;
    /**
     * Holds the most recent dialog built by Confirm; each call replaces it.
     */
    private static AlertDialog confirmDialog;
    /**
     * Holds the most recent ShowMessage dialog; the default OK handler dismisses whatever this
     * field references at click time.
     */
    private static AlertDialog ShowMessageDialog;

    /**
     * Builds, shows and returns a yes/no dialog with a help icon. The Sim button runs only the
     * given listener and does not dismiss anything, so closing the dialog on confirmation is left
     * to that listener through the returned reference.
     */
    public static AlertDialog Confirm(Context context, String texto, String titulo, View.OnClickListener ConfirmSim) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View header = LayoutInflater.from(context).inflate(R.layout.layout_header, null);
        TextView txvTitle = header.findViewById(R.id.txvTitle);
        ImageView showMessageIcon = header.findViewById(R.id.showMessageIcon);
        showMessageIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_help));

        txvTitle.setText(titulo);
        builder.setCustomTitle(header);

        View body = LayoutInflater.from(context).inflate(R.layout.layout_body_confirm, null);
        TextView txvConfirmContent = body.findViewById(R.id.txvConfirmContent);
        Button btnConfirmNao = body.findViewById(R.id.btnConfirmNao);
        Button btnConfirmSim = body.findViewById(R.id.btnConfirmSim);

        txvConfirmContent.setText(texto);
        btnConfirmSim.setOnClickListener(ConfirmSim);
        builder.setView(body);

        confirmDialog = builder.create();
        // Não closes its own dialog, not the one created last.
        AlertDialog dialog = confirmDialog;
        btnConfirmNao.setOnClickListener(v -> dialog.dismiss());
        confirmDialog.show();
        return confirmDialog;
    }
    public static void ShowMessage(Context context, String texto, String titulo, MessageType messageType, View.OnClickListener OkEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View header = LayoutInflater.from(context).inflate(R.layout.layout_header, null);
        LinearLayout showMessageContainer = header.findViewById(R.id.showMessageContainer);
        TextView txvTitle = header.findViewById(R.id.txvTitle);
        ImageView showMessageIcon = header.findViewById(R.id.showMessageIcon);

        txvTitle.setText(titulo);
        builder.setCustomTitle(header);

        View body = LayoutInflater.from(context).inflate(R.layout.layout_body_showmessage, null);
        TextView txvShowMessageContent = body.findViewById(R.id.txvShowMessageContent);
        Button btnShowMessageOk = body.findViewById(R.id.btnShowMessageOk);

        txvShowMessageContent.setText(texto);

        // Picks the icon and the colour of the header and OK button. Any type not listed keeps the
        // layout's defaults, and a null messageType throws before the dialog is built.
        switch (messageType) {
            case INFO:
                showMessageIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info));
                btnShowMessageOk.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_info));
                showMessageContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_info));
                break;
            case DANGER:
                showMessageIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_danger));
                btnShowMessageOk.setBackgroundColor(ContextCompat.getColor(context, R.color.red_danger));
                showMessageContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.red_danger));
                break;
            case WARNING:
                showMessageIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_warning));
                btnShowMessageOk.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_warning));
                showMessageContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_warning));
                break;
        }

        // Without OkEvent, OK dismisses the dialog held in ShowMessageDialog when clicked, which
        // is the latest one created even if an older dialog's button is pressed. A supplied
        // OkEvent replaces this dismissal entirely.
        if (OkEvent == null) {
            btnShowMessageOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowMessageDialog.dismiss();
                }
            });
        } else {
            btnShowMessageOk.setOnClickListener(OkEvent);
        }

        builder.setView(body);

        ShowMessageDialog = builder.create();
        ShowMessageDialog.show();
    }

    /**
     * Returns null instead of throwing in three cases: the input is null, the Base64 is malformed,
     * or the bytes are not a decodable image (BitmapFactory yields null then).
     */
    public static Bitmap base64ToBitmap(String base64String) {
        try {
            // Remove o prefixo data:image/png;base64, se existir
            if (base64String.contains(",")) {
                // Keeps the text between the first and second comma, so
                // "data:image/png;base64,AAAA" leaves "AAAA" to decode.
                base64String = base64String.split(",")[1];
            }

            // Decodifica a string Base64 em um array de bytes
            byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);

            // Converte o array de bytes em um Bitmap
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a dialog from the loading layout but does not show it; the caller must show and later
     * dismiss it.
     */
    public static AlertDialog Loading(Context contexto, String mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);

        View body = LayoutInflater.from(contexto).inflate(R.layout.model_loading, null);

        builder.setView(body);

        return builder.create();
    }

    public static boolean isInternetConnected(Context contexto) {
        ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists, is connected or connecting, and reports itself
        // available. No active network gives false.
        return (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable());
    }

    /**
     * Converter Date do Java para String no formato informado
     *
     * @see SimpleDateFormat
     */
    public static String DateToStr(String formato, Date data) {
        // A new formatter is made on each call, using the default locale and time zone. formato
        // follows SimpleDateFormat pattern letters.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formato);
        return dateFormat.format(data);
    }

    /**
     * Maps the codes "1" to "5" onto the five statuses below in order. Any other value, null
     * included, falls back to PEDIDO_PENDENTE.
     */
    public static StatusPedido StatusPedidoToEnum(String status) {
        if ("1".equals(status)) {
            return StatusPedido.PEDIDO_PENDENTE;
        }

        if ("2".equals(status)) {
            return StatusPedido.PEDIDO_EM_ROTA;
        }

        if ("3".equals(status)) {
            return StatusPedido.PEDIDO_ENTREGUE;
        }

        if ("4".equals(status)) {
            return StatusPedido.PEDIDO_COM_OCORRENCIA;
        }

        if ("5".equals(status)) {
            return StatusPedido.PEDIDO_RECUSADO;
        }

        return StatusPedido.PEDIDO_PENDENTE;
    }

    /**
     * Converter String do formato yyyy-MM-dd em Date do Java.
     *
     * @see Date
     */
    public static java.util.Date StrToDate(String data) {
        // Null or empty input gives null. Otherwise the text must be year, month and day separated
        // by dashes, or parseInt or the array indexing throws.
        if (data != null && !data.isEmpty()) {
            int ano, mes, dia;
            String[] arData;
            Calendar calendar;

            //2017-03-27
            arData = data.split("-");
            ano = Integer.parseInt(arData[0]);
            mes = Integer.parseInt(arData[1]) - 1;//  Necessario reduzir por 1, pois o Calendar considera mes de 0 a 11
            dia = Integer.parseInt(arData[2]);
            // getInstance starts from the current moment, so the returned Date keeps the current
            // time of day and milliseconds; only year, month and day are replaced.
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, ano);
            calendar.set(Calendar.MONTH, mes);
            calendar.set(Calendar.DAY_OF_MONTH, dia);

            return calendar.getTime();
        }
        return null;
    }

    public static java.util.Date StrToDateTime(String data) {
        if (data != null && !data.isEmpty()) {
            int ano, mes, hora, dia, minuto, segundos;
            String[] arData, arHoras;
            Calendar calendar;

            // Expects exactly yyyy-MM-ddTHH:mm:ss with a two-digit day and hour. A time zone
            // suffix such as "33Z" or fractional seconds such as "33.5" make the seconds parseInt
            // throw.
            arData = data.split("-");
            ano = Integer.parseInt(arData[0]);
            mes = Integer.parseInt(arData[1]) - 1;//  Necessario reduzir por 1, pois o Calendar considera mes de 0 a 11
            dia = Integer.parseInt(arData[2].substring(0, 2));    // 2017-03-27T12:40:33  ---> 27

            arHoras = arData[2].split(":");

            hora = Integer.parseInt(arHoras[0].substring(3, 5));    // 27T12:40:33  ---> 12
            minuto = Integer.parseInt(arHoras[1]);                  // 12:40:33     ---> 40
            segundos = Integer.parseInt(arHoras[2]);                // 40:33        ---> 33

            // As in StrToDate, milliseconds come from the current moment because they are never
            // reset.
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, ano);
            calendar.set(Calendar.MONTH, mes);
            calendar.set(Calendar.DAY_OF_MONTH, dia);
            calendar.set(Calendar.HOUR_OF_DAY, hora);
            calendar.set(Calendar.MINUTE, minuto);
            calendar.set(Calendar.SECOND, segundos);

            return calendar.getTime();
        }
        return null;
    }

    /**
     * Converter Bitmap para uma string em Base64
     *
     * @return String em Base64
     * @see Bitmap
     * @see ByteArrayOutputStream
     * @see Base64
     */
    public static String BitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. DEFAULT makes the Base64 text
        // wrap with line breaks, unlike fileToBase64, which uses NO_WRAP.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] imgByteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imgByteArray, Base64.DEFAULT);
    }

    /**
     * Copies the content at photoUri byte for byte, without re-encoding, into a new .jpg file in
     * the comprovantes folder under the app's external pictures directory, and returns the file's
     * absolute path.
     */
    public static String SaveToFile(Context context, Uri photoUri) throws IOException {
        // Cria diretório privado do app
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "comprovantes");
        // mkdirs also creates missing parents. Its result is not checked, so a failure surfaces as
        // an IOException when the output stream opens.
        if (!dir.exists()) dir.mkdirs();

        // Nome do arquivo (exemplo: "comprovante_1696231423.jpg")
        String fileName = "comprovante_" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(dir, fileName);

        // Copia dados da Uri (foto capturada) para o arquivo
        try (InputStream in = context.getContentResolver().openInputStream(photoUri);
             OutputStream out = new FileOutputStream(imageFile)) {
            // Streams in 4096-byte chunks until read returns -1. Try-with-resources closes both
            // streams even when copying fails, and the IOException reaches the caller.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }

        //  Retorna o caminho absoluto
        Log.d(TAG, "absolute Path " + imageFile.getAbsolutePath());
        Log.d(TAG, "Path " + imageFile.getPath());
        return imageFile.getAbsolutePath();
    }

    public static String UTF8Encode(String texto) {
        // Encodes to UTF-8 and decodes with the same charset, so well-formed text comes back with
        // the same characters.
        byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String fileToBase64(File file) {
        String base64 = "";
        try {
            FileInputStream fis = new FileInputStream(file);
            // Reads the whole file into one array sized from file.length() and encodes it without
            // line breaks. On IOException the stack trace is printed and the initial value of
            // base64 is returned.
            byte bytes[] = new byte[(int) file.length()];
            fis.read(bytes);
            fis.close();
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    public static void SincronizarMensagens(Context context, SQLiteDatabase dbSQLite, List<Mensagem> mensagemList) {
        // Does nothing when offline, and the messages stay pending.
        if (!isInternetConnected(context)) {
            return;
        }
        JsonObject params = new JsonObject();
        params.add("mensagens", MensagensToJsonArray(mensagemList));

        Log.d(TAG, "parametros " + params.toString());
        MensagemDAO mensagemDAO = new MensagemDAO(context, dbSQLite);
        try {
            // The post is asynchronous and this method returns without waiting. Later, only when
            // the response's error field is "0", the callback marks each message in mensagemList
            // as synced and saves it through MensagemDAO. The list is read inside the callback, so
            // changes made to it meanwhile decide which messages get marked.
            HttpClientReq.post(context, params, "/Mensagem/Update", true, "Authorization").thenAccept(resp -> {
                if ("0".equals(resp.get("error").getAsString())) {
                    for (Mensagem mensagem : mensagemList) {
                        mensagem.setPendenteSincronizar(false);
                        mensagemDAO.Update(mensagem);
                    }
                }
            });
        } catch (IOException e) {
            // Errors raised while starting the request are only logged, and the messages keep
            // their pending flag for a later call.
            Log.d(TAG, "Erro IOException " + e.getMessage());
        } catch (InterruptedException e) {
            Log.d(TAG, "Erro InterruptedException " + e.getMessage());
        }
    }

    /**
     * Returns false when no driver JSON is stored. Otherwise it builds a Usuario from the keys
     * email, empresa_id, token, nome and id_user_fb, which must all be present, and sets it on the
     * application object. context must be an Activity whose Application is a Repositorio, or the
     * casts throw.
     */
    public static boolean SetarUsuarioRepositorio(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context);

        String dadosMotorista = sharedPreferencesHelper.LerDados(SharedPreferencesHelper.SHARED_DADOS_MOTORISTA_JSON);

        if (dadosMotorista != null && !dadosMotorista.isEmpty()) {
            Gson gson = new Gson();
            JsonObject json = gson.fromJson(dadosMotorista, JsonObject.class);

            Usuario usuario = new Usuario();
            // The id is fixed at 1, whatever the stored JSON holds.
            usuario.setId(1);
            usuario.setEmail(json.get("email").getAsString());
            usuario.setEmpresaId(json.get("empresa_id").getAsInt());
            usuario.setToken(json.get("token").getAsString());
            usuario.setNome(json.get("nome").getAsString());
            usuario.setIdUserFb(json.get("id_user_fb").getAsInt());

            ((Repositorio) ((Activity) context).getApplication()).setUsuario(usuario);

            return true;
        }
        return false;
    }

    /**
     * Each message becomes an object with id, texto and status, in list order. texto comes from
     * getMensagem, and status is the value returned by the status enum's getStatus.
     */
    private static JsonArray MensagensToJsonArray(List<Mensagem> mensagemList) {

        JsonArray jsonArray = new JsonArray();

        for (Mensagem mensagem : mensagemList) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", mensagem.getId());
            jsonObject.addProperty("texto", mensagem.getMensagem());
            jsonObject.addProperty("status", mensagem.getStatus().getStatus());

            jsonArray.add(jsonObject);
        }

        return jsonArray;

    }

    /**
     * Deletes every gallery image whose display name equals nomeArquivoImagem, not just the first.
     * The name must match exactly, extension included.
     */
    public static void ExcluirImagemGaleria(Context context, String nomeArquivoImagem) {
        // Define a URI que queremos consultar (as imagens)
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Colunas que serão retornadas
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME
        };

        // Critério de seleção (apenas a foto com nome específico)
        String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
        String[] selectionArgs = { nomeArquivoImagem };

        // Executa a consulta
        Cursor cursor = context.getContentResolver().query(
                collection,
                projection,
                selection,
                selectionArgs,
                null
        );

        // query may return null; the finally block closes the cursor even if a delete throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                    // Tentar excluir a foto
                    int deleted = context.getContentResolver().delete(imageUri, null, null);
                    // The per-image delete count is only logged; the caller gets no result.
                    Log.d("__LOG__", "Registros excluídos: " + deleted);
                }
            } finally {
                cursor.close();
            }
        }
    }
}
