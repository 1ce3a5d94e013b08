/*
 * Sends HTTP requests to the application's server and hands back the reply parsed as a JSON object
 * through a CompletableFuture. Each call casts the given context to an Activity to reach the
 * Repositorio application object. That object supplies the base URL put in front of the relative
 * path and the logged-in user's token for authenticated calls. The request is built on the calling
 * thread, and only the network call and parsing run in supplyAsync on the common fork-join pool.
 * Network I/O failures come back as a JSON object with error set to "1" and msg holding the
 * exception message.
 */
package br.com.lannenor.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import br.com.lannenor.bean.Repositorio;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientReq {

    /**
     * Media type for post bodies; postFile builds its own with an explicit UTF-8 charset.
     */
    private static final MediaType JSON = MediaType.get("application/json");

    /**
     * Uploads the file at pathFile as a multipart form with two parts. The "file" part carries the
     * bytes as image/jpeg under the file's own name, and the "metadata" part carries paramBody as
     * JSON named metadata.json. The file is read when the request body is written, not here.
     */
    public static CompletableFuture<JsonObject> postFile(Context context, String pathFile, JsonObject paramBody, String url, boolean authenticate, String authenticateName) throws IOException, InterruptedException {
        OkHttpClient httpClient = new OkHttpClient();
        Repositorio repositorio = (Repositorio) ((Activity) context).getApplication();
        AtomicReference<String> responseString = new AtomicReference<>("");

        File file = new File(pathFile);

        MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");


        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_JPEG, file);

        String json = paramBody.toString();

        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody jsonBody = RequestBody.create(MEDIA_TYPE_JSON, json);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("metadata", "metadata.json", jsonBody)
                .build();

        Request.Builder request = new Request.Builder();
        request.url(repositorio.getUrl() + url).post(requestBody);

        // A non-empty authenticateName names the header that carries the token; an empty one falls
        // back to authorization.
        if (authenticate) {
            if (!"".equals(authenticateName)) {
                request.header(authenticateName, repositorio.getUsuario().getToken());
            } else {
                request.header("authorization", repositorio.getUsuario().getToken());
            }
        }


        return CompletableFuture.supplyAsync(() -> {
            JsonObject jsonObject = new JsonObject();

            try (Response response = httpClient.newCall(request.build()).execute()) {
                // Get response body
                responseString.set(response.body().string());
                Gson gson = new Gson();
                return gson.fromJson(responseString.toString(), JsonObject.class);
            } catch (IOException e) {
                jsonObject.addProperty("error", "1");
                jsonObject.addProperty("msg", e.getMessage());
                responseString.set(jsonObject.toString());
                return jsonObject;
            }
        });
    }

    /**
     * Posts paramBody as a JSON body to the base URL plus url and resolves with the reply parsed
     * as a JSON object.
     */
    public static CompletableFuture<JsonObject> post(Context context, JsonObject paramBody, String url, boolean authenticate, String authenticateName) throws IOException, InterruptedException {
        OkHttpClient httpClient = new OkHttpClient();
        Repositorio repositorio = (Repositorio) ((Activity) context).getApplication();
        AtomicReference<String> responseString = new AtomicReference<>("");

        RequestBody body = RequestBody.create(paramBody.toString(), JSON);
        Request.Builder requestBuilder = new Request.Builder();

        String fullUrl = repositorio.getUrl() + url;
        requestBuilder.url(fullUrl).post(body);

        if (authenticate) {
            // Here a null authenticateName also falls back to the authorization header.
            if (!"".equals(authenticateName) && authenticateName != null) {
                requestBuilder.header(authenticateName, repositorio.getUsuario().getToken());
            } else {
                requestBuilder.header("authorization", repositorio.getUsuario().getToken());
            }
        }

        Request request = requestBuilder.build();

        return CompletableFuture.supplyAsync(() -> {
            JsonObject jsonObject = new JsonObject();

            try (Response response = httpClient.newCall(request).execute()) {
                String respostaStr = response.body().string();
                responseString.set(respostaStr);
                // The raw reply is logged at debug level before parsing.
                Log.d("__LOG__", respostaStr);

                // A reply that is not a JSON object, such as an HTML error page, becomes the error
                // object with Gson's message instead of failing the future. An empty body parses
                // to null without throwing, so the future can resolve with null.
                try {
                    Gson gson = new Gson();
                    return gson.fromJson(responseString.toString(), JsonObject.class);
                } catch (Exception ex) {
                    jsonObject.addProperty("error", "1");
                    jsonObject.addProperty("msg", ex.getMessage());
                    return jsonObject;
                }
            } catch (IOException e) {
                jsonObject.addProperty("error", "1");
                jsonObject.addProperty("msg", e.getMessage());
                responseString.set(jsonObject.toString());
                return jsonObject;

            } catch (Exception e) {
                jsonObject.addProperty("error", "1");
                jsonObject.addProperty("msg", e.getMessage());
                responseString.set(jsonObject.toString());
                return jsonObject;
            }
        });
    }

    /**
     * Sends a GET to the base URL plus url with a 20 second connect timeout; read and write
     * timeouts keep OkHttp's defaults.
     */
    public static CompletableFuture<JsonObject> get(Context context, JsonObject queryString, String url, boolean authenticate, String authenticateName) throws InterruptedException {
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        Repositorio repositorio = (Repositorio) ((Activity) context).getApplication();
        AtomicReference<String> responseString = new AtomicReference<>("");
        Request.Builder requestBuilder = new Request.Builder();

        // Example: url "/pedidos" with {"carga":"7","uf":"SP"} becomes "/pedidos?carga=7&uf=SP".
        // If encoding throws, url keeps its earlier value.
        if (queryString != null) {
            try {
                url += "?" + converteToQueryString(queryString);
            } catch (UnsupportedEncodingException e) {
            }
        }

        requestBuilder.url(repositorio.getUrl() + url).get();
        if (authenticate) {
            if (!"".equals(authenticateName)) {
                requestBuilder.header(authenticateName, repositorio.getUsuario().getToken());
            } else {
                requestBuilder.header("authorization", repositorio.getUsuario().getToken());
            }
        }

        Request request = requestBuilder.build();

        return CompletableFuture.supplyAsync(() -> {
            try (Response response = httpClient.newCall(request).execute()) {
                // Get response body
                responseString.set(response.body().string());
            } catch (IOException e) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("error", "1");
                jsonObject.addProperty("msg", e.getMessage());
                responseString.set(jsonObject.toString());
            }
            // Parsing runs outside the try, so a reply that is not JSON completes the future
            // exceptionally.
            Gson gson = new Gson();
            return gson.fromJson(responseString.toString(), JsonObject.class);
        });
    }


    /**
     * Joins key=value pairs with &, each key and value URL-encoded as UTF-8, in the object's key
     * order. Every value must be a non-null JSON primitive, because getAsString throws for null,
     * objects and arrays. An empty object gives an empty string. Example: {"nome":"João Silva"}
     * yields nome=Jo%C3%A3o+Silva, with the space sent as +.
     */
    private static String converteToQueryString(JsonObject object) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        Set<String> keys = object.keySet(); // Obtém todas as chaves do JsonObject

        for (String key : keys) {
            String value = object.get(key).getAsString(); // Converte o valor para uma string

            // Adiciona o par chave=valor ao QueryString (exemplo: nome=João)
            builder.append(URLEncoder.encode(key, "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(value, "UTF-8"))
                    .append("&");
        }
        // Remove o último & do QueryString
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
