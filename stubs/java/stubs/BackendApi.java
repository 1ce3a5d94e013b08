/*
 * Stand-in for the app's back end (https://api.app-host.example/api) and its update server
 * (https://api.updates.example and https://api.app-updates.example), for local runs and tests.
 * Not part of the app.
 *
 * Written from the app's calls (HttpClientReq's callers and the JSON helpers that read the
 * answers). It keeps its data in memory, seeded from stubs/backend-data.json, answers every call
 * from that data and changes it as the app works: a login issues a token, a delivery changes the
 * order, a finish closes the load, an update changes the messages' status. Backend serves it over
 * HTTPS on 127.0.0.1:443 and gives tests read access to what it recorded.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

final class BackendApi implements HttpHandler {

    private final Path dataFile;
    /** The seed file's content, as the calls have changed it. */
    private JsonObject data;
    /** Token issued at login -> the driver's object in data. */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** Bodies of /Pedidos/Delivery/End that were accepted, in arrival order. */
    private final List<String> deliveries = new ArrayList<>();
    /** Loads closed by /Cargas/Finish: id_carga -> data_finalizacao. */
    private final Map<Integer, String> finishedLoads = new LinkedHashMap<>();
    private final byte[] apk = updatePackage();

    BackendApi(Path dataFile) {
        this.dataFile = dataFile;
        reset();
    }

    // ---- for Backend (tests)

    synchronized void reset() {
        try (Reader in = Files.newBufferedReader(dataFile, UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + dataFile.toAbsolutePath(), e);
        }
        tokens.clear();
        deliveries.clear();
        finishedLoads.clear();
    }

    synchronized String issueToken(String email) {
        JsonObject driver = driverByEmail(email);
        if (driver == null) {
            throw new IllegalArgumentException("No driver " + email + " in " + dataFile);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, driver);
        return token;
    }

    synchronized List<String> deliveries() {
        return new ArrayList<>(deliveries);
    }

    synchronized Map<Integer, String> finishedLoads() {
        return new LinkedHashMap<>(finishedLoads);
    }

    synchronized Integer messageStatus(int id) {
        for (JsonElement driver : data.getAsJsonArray("motoristas")) {
            JsonObject message = find(driver.getAsJsonObject().getAsJsonArray("mensagens"), "id", id);
            if (message != null) {
                return status(message);
            }
        }
        return null;
    }

    synchronized void setVersaoInt(int versaoInt) {
        data.addProperty("versao_int", versaoInt);
    }

    byte[] apk() {
        return apk.clone();
    }

    // ---- HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            if (route.equals("GET /public/resources/DeliveryApp.apk")) {
                reply(exchange, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = answer(route, exchange);
            }
            if (answer == null) {
                reply(exchange, 404, "application/json; charset=utf-8", error("Recurso não encontrado: " + route).toString().getBytes(UTF_8));
            } else {
                reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The answer to one call, or null for a route the app does not call. */
    private JsonObject answer(String route, HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            switch (route) {
                case "POST /api/Usuarios/Login":
                    return login(body(exchange));
                case "GET /api/Cargas/GetDelivery":
                    return getDelivery(driver(token));
                case "POST /api/Pedidos/Delivery/End":
                    return deliveryEnd(driver(token), body(exchange));
                case "POST /api/Cargas/Finish":
                    return finish(driver(token), body(exchange));
                case "GET /api/Mensagem/Listar":
                    return listMessages(driver(token), query(exchange).get("id_motorista"));
                case "POST /api/Mensagem/Update":
                    return updateMessages(driver(token), body(exchange));
                case "GET /api/Versao/Find":
                    driver(token);
                    JsonObject versao = new JsonObject();
                    versao.add("versao_int", data.get("versao_int"));
                    JsonObject reply = ok(null);
                    reply.add("versao", versao);
                    return reply;
                default:
                    return null;
            }
        } catch (Refused refused) {
            return error(refused.getMessage());
        }
    }

    // ---- the calls

    private JsonObject login(JsonObject body) {
        JsonObject driver = driverByEmail(text(body, "email").trim());
        if (driver == null || !driver.get("password").getAsString().equals(text(body, "password"))) {
            throw new Refused("E-mail ou senha inválidos.");
        }
        JsonObject motorista = new JsonObject();
        motorista.add("email", driver.get("email"));
        motorista.add("empresa_id", driver.get("empresa_id"));
        motorista.addProperty("token", issueToken(driver.get("email").getAsString()));
        motorista.add("nome", driver.get("nome"));
        motorista.add("id_user_fb", driver.get("id_user_fb"));

        JsonObject reply = ok(null);
        reply.add("motorista", motorista);
        reply.add("tipos_ocorrencias", data.get("tipos_ocorrencias").deepCopy());
        JsonObject load = openLoad(driver);
        if (load != null) {
            addLoad(reply, driver, load);
        }
        return reply;
    }

    private JsonObject getDelivery(JsonObject driver) {
        JsonObject reply = ok(null);
        addLoad(reply, driver, requireOpenLoad(driver));
        return reply;
    }

    private JsonObject deliveryEnd(JsonObject driver, JsonObject body) {
        JsonObject load = requireOpenLoad(driver);
        int id = number(body, "id");
        JsonObject order = find(load.getAsJsonArray("pedidos"), "id", id);
        if (order == null) {
            throw new Refused("Pedido " + id + " não pertence à carga aberta do motorista.");
        }
        String status = text(body, "status");
        if (!status.matches("[1-5]")) {
            throw new Refused("Status de pedido inválido: " + status);
        }
        order.addProperty("status", status);
        // An order that is no longer pending carries the day the app reported (the app reads
        // data_entrega as yyyy-MM-dd).
        if (status.equals("1")) {
            order.remove("data_entrega");
        } else {
            order.addProperty("data_entrega", day(text(body, "data_entrega")));
        }
        deliveries.add(body.toString());
        return ok("Pedido " + id + " atualizado.");
    }

    private JsonObject finish(JsonObject driver, JsonObject body) {
        int id = number(body, "id_carga");
        JsonObject load = openLoad(driver);
        if (load == null || load.get("id_carga").getAsInt() != id) {
            throw new Refused("A carga " + id + " não está aberta para este motorista.");
        }
        String when = text(body, "data_finalizacao");
        load.addProperty("data_finalizacao", when);
        finishedLoads.put(id, when);
        return ok("Carga " + id + " finalizada.");
    }

    /** Messages the driver has not received yet (status 0). */
    private JsonObject listMessages(JsonObject driver, String idMotorista) {
        int id;
        try {
            id = Integer.parseInt(idMotorista);
        } catch (NumberFormatException e) {
            throw new Refused("id_motorista inválido: " + idMotorista);
        }
        if (id != driver.get("id_user_fb").getAsInt()) {
            throw new Refused("As mensagens do motorista " + id + " não pertencem a este usuário.");
        }
        JsonArray mensagens = new JsonArray();
        for (JsonElement element : driver.getAsJsonArray("mensagens")) {
            JsonObject message = element.getAsJsonObject();
            if (status(message) == 0) {
                JsonObject out = new JsonObject();
                out.add("id", message.get("id"));
                out.add("remetente", message.get("remetente"));
                out.add("texto", message.get("texto"));
                mensagens.add(out);
            }
        }
        JsonObject reply = ok(null);
        reply.add("mensagens", mensagens);
        return reply;
    }

    /** Sets the status (0 not received, 1 received, 2 seen) of the driver's messages: all or none. */
    private JsonObject updateMessages(JsonObject driver, JsonObject body) {
        JsonElement list = body.get("mensagens");
        if (list == null || !list.isJsonArray()) {
            throw new Refused("mensagens não informadas.");
        }
        List<Runnable> changes = new ArrayList<>();
        for (JsonElement element : list.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                throw new Refused("Mensagem inválida: " + element);
            }
            int id = number(element.getAsJsonObject(), "id");
            int status = number(element.getAsJsonObject(), "status");
            JsonObject message = find(driver.getAsJsonArray("mensagens"), "id", id);
            if (message == null) {
                throw new Refused("Mensagem " + id + " não encontrada para este motorista.");
            }
            if (status < 0 || status > 2) {
                throw new Refused("Status de mensagem inválido: " + status);
            }
            changes.add(() -> message.addProperty("status", status));
        }
        changes.forEach(Runnable::run);
        return ok(changes.size() + " mensagem(ns) atualizada(s).");
    }

    // ---- data

    private JsonObject driverByEmail(String email) {
        for (JsonElement driver : data.getAsJsonArray("motoristas")) {
            if (driver.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return driver.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject driver(String token) {
        JsonObject driver = token == null ? null : tokens.get(token);
        if (driver == null) {
            throw new Refused("Sessão inválida ou expirada. Faça login novamente.");
        }
        return driver;
    }

    /** The driver's load that has no data_finalizacao, or null. */
    private static JsonObject openLoad(JsonObject driver) {
        for (JsonElement load : driver.getAsJsonArray("cargas")) {
            if (!load.getAsJsonObject().has("data_finalizacao")) {
                return load.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject requireOpenLoad(JsonObject driver) {
        JsonObject load = openLoad(driver);
        if (load == null) {
            throw new Refused("Nenhuma carga disponível para entrega.");
        }
        return load;
    }

    /** id_carga, cidades and pedidos (each order completed with its load, company and city name). */
    private static void addLoad(JsonObject reply, JsonObject driver, JsonObject load) {
        JsonArray pedidos = new JsonArray();
        for (JsonElement element : load.getAsJsonArray("pedidos")) {
            JsonObject order = element.getAsJsonObject().deepCopy();
            int cityId = order.get("cidade_id").getAsInt();
            JsonObject city = find(load.getAsJsonArray("cidades"), "id_cidade", cityId);
            if (city == null) {
                throw new IllegalStateException("Order " + order.get("id") + ": city " + cityId + " is not in load " + load.get("id_carga"));
            }
            order.add("carga_id", load.get("id_carga"));
            order.add("empresa_id", driver.get("empresa_id"));
            order.add("cidade", city.get("cidade"));
            pedidos.add(order);
        }
        reply.add("id_carga", load.get("id_carga"));
        reply.add("cidades", load.get("cidades").deepCopy());
        reply.add("pedidos", pedidos);
    }

    private static JsonObject find(JsonArray array, String key, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int status(JsonObject message) {
        return message.has("status") ? message.get("status").getAsInt() : 0;
    }

    // ---- request and reply

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        try {
            JsonElement body = JsonParser.parseString(text);
            if (body.isJsonObject()) {
                return body.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // refused below
        }
        throw new Refused("Corpo da requisição inválido: " + text);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
        }
        return query;
    }

    /** A field that must be a string or a number, as text. */
    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            throw new Refused(key + " não informado.");
        }
        return value.getAsString();
    }

    /** A field that must be a whole number (given as a number or as text). */
    private static int number(JsonObject body, String key) {
        String value = text(body, key);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refused(key + " inválido: " + value);
        }
    }

    /** yyyy-MM-dd of a date given as yyyy-MM-dd or yyyy-MM-dd HH:mm:ss. */
    private static String day(String date) {
        try {
            return LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date).toString();
        } catch (DateTimeParseException e) {
            throw new Refused("Data inválida: " + date);
        }
    }

    private static JsonObject ok(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", "0");
        if (msg != null) {
            reply.addProperty("msg", msg);
        }
        return reply;
    }

    private static JsonObject error(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", "1");
        reply.addProperty("msg", msg);
        return reply;
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The file served as DeliveryApp.apk: a small ZIP, not an Android package. */
    private static byte[] updatePackage() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("LEIA-ME.txt"));
            zip.write("Pacote de atualização servido pelo stand-in de stubs/; não é um APK do app.\n".getBytes(UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A call the back end refuses: answered with error "1" and the message. */
    private static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg, null, false, false);
        }
    }
}
