/*
 * Stand-ins for the app's outside world, for local runs and tests; not part of the app:
 * - the back end and the update server (BackendApi), HTTPS on 127.0.0.1:443;
 * - the mail server MailSend sends backups through (GreenMail), SMTPS on 127.0.0.1:465, with the
 *   account MailSend logs in with; it keeps what it receives.
 * The app keeps its real addresses. The JVM runs with -Djdk.net.hosts.file=stubs/hosts (the four
 * names -> 127.0.0.1) and -Djavax.net.ssl.trustStore=target/stubs/tls.p12 (password changeit):
 * start() makes that keystore with keytool when it is missing, a certificate for the four names
 * that both servers present and the app's clients (OkHttp, javax.mail) then trust.
 *
 * This class is the API for tests and the start. One set of stand-ins per JVM: Robolectric loads
 * this class again in each sandbox, but the ports exist once, so every copy forwards to the copy of
 * the JVM's class path loader ("home"), which holds the servers and the data. That is why the API
 * passes JDK types only (and javax.mail's, which Robolectric never loads again).
 */
package stubs;

import com.google.gson.JsonParser;
import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.server.AbstractServer;
import com.icegreen.greenmail.smtp.SmtpServer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** The account MailSend logs in with. */
    public static final String MAIL_USER = "backup@mail.example";
    public static final String MAIL_PASSWORD = "YOUR_SMTP_PASSWORD";

    private static final String NAMES = "api.app-host.example,api.updates.example,api.app-updates.example,smtps.uhserver.com";

    private Backend() {
    }

    // ---- API

    /** Starts the stand-ins once per JVM (later calls do nothing). */
    public static void start() {
        call("start", null);
    }

    /**
     * A fresh world for a test: reseeds the back end from stubs/backend-data.json (tokens and
     * records cleared), empties the mailboxes and forgets javax.mail's default session.
     */
    public static void reset() {
        call("reset", null);
    }

    /** A token for the driver, as a login issues one (for a test that starts already logged in). */
    public static String token(String email) {
        return (String) call("token", email);
    }

    /** Bodies of /Pedidos/Delivery/End that the back end accepted, as JSON, in arrival order. */
    @SuppressWarnings("unchecked")
    public static List<String> deliveries() {
        return (List<String>) call("deliveries", null);
    }

    /** The last accepted /Pedidos/Delivery/End body for the order (its cloud id), or null. */
    public static String delivered(int pedidoId) {
        List<String> deliveries = deliveries();
        for (int i = deliveries.size() - 1; i >= 0; i--) {
            if (JsonParser.parseString(deliveries.get(i)).getAsJsonObject().get("id").getAsInt() == pedidoId) {
                return deliveries.get(i);
            }
        }
        return null;
    }

    /** Loads closed by /Cargas/Finish: id_carga -> data_finalizacao as the app sent it. */
    @SuppressWarnings("unchecked")
    public static Map<Integer, String> finishedLoads() {
        return (Map<Integer, String>) call("finishedLoads", null);
    }

    /** A message's status on the back end (0 not received, 1 received, 2 seen), or null if unknown. */
    public static Integer messageStatus(int mensagemId) {
        return (Integer) call("messageStatus", mensagemId);
    }

    /** The version /Versao/Find reports until the next reset. */
    public static void setVersaoInt(int versaoInt) {
        call("setVersaoInt", versaoInt);
    }

    /** The password the mail server accepts for MailSend's account until the next reset. */
    public static void setMailPassword(String password) {
        call("setMailPassword", password);
    }

    /** The bytes served as DeliveryApp.apk. */
    public static byte[] apk() {
        return (byte[]) call("apk", null);
    }

    /**
     * The mails the SMTPS stand-in received since the last reset, read back with the app's
     * javax.mail (GreenMail itself runs on jakarta.mail: its own javax.mail would share the JVM's
     * default Session with MailSend, which refuses a second authenticator).
     */
    @SuppressWarnings("unchecked")
    public static MimeMessage[] mails() {
        List<byte[]> raw = (List<byte[]>) call("mails", null);
        MimeMessage[] mails = new MimeMessage[raw.size()];
        try {
            for (int i = 0; i < mails.length; i++) {
                mails[i] = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw.get(i)));
            }
        } catch (MessagingException e) {
            throw new IllegalStateException(e);
        }
        return mails;
    }

    // ---- forwarding to the home copy

    private static final Method HOME = homeMethod();

    private static Method homeMethod() {
        Class<?> home;
        try {
            home = Class.forName(Backend.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            home = Backend.class; // a class path the system loader does not see: this copy is home
        }
        try {
            Method method = home.getDeclaredMethod("home", String.class, Object.class);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(String op, Object arg) {
        try {
            return HOME.invoke(null, op, arg);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the home copy

    private static BackendApi api;
    private static GreenMail mail;

    private static synchronized Object home(String op, Object arg) throws Exception {
        if (api == null) {
            startServers();
        }
        switch (op) {
            case "start":
                return null;
            case "reset":
                api.reset();
                mail.purgeEmailFromAllMailboxes();
                mail.getUserManager().getUser(MAIL_USER).setPassword(MAIL_PASSWORD);
                forgetDefaultMailSession();
                return null;
            case "token":
                return api.issueToken((String) arg);
            case "deliveries":
                return api.deliveries();
            case "finishedLoads":
                return api.finishedLoads();
            case "messageStatus":
                return api.messageStatus((Integer) arg);
            case "setVersaoInt":
                api.setVersaoInt((Integer) arg);
                return null;
            case "setMailPassword":
                mail.getUserManager().getUser(MAIL_USER).setPassword((String) arg);
                return null;
            case "apk":
                return api.apk();
            case "mails":
                List<byte[]> raw = new ArrayList<>();
                for (jakarta.mail.internet.MimeMessage received : mail.getReceivedMessages()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    received.writeTo(bytes);
                    raw.add(bytes.toByteArray());
                }
                return raw;
            default:
                throw new IllegalArgumentException(op);
        }
    }

    /**
     * MailSend takes javax.mail's JVM-wide default Session, which then refuses an authenticator of
     * another class loader ("Access to default session denied"). On a device each run is a new
     * process; under Robolectric javax.mail outlives tests and sandboxes (each with its own MailSend
     * class), so a reset forgets that session as a new process would.
     */
    private static void forgetDefaultMailSession() throws ReflectiveOperationException {
        Field defaultSession = Session.class.getDeclaredField("defaultSession");
        defaultSession.setAccessible(true);
        synchronized (Session.class) {
            defaultSession.set(null, null);
        }
    }

    /**
     * Starts both servers from a daemon thread, so that their threads are daemons too and never
     * keep the JVM alive, with this copy's loader as their context loader.
     */
    private static void startServers() throws Exception {
        List<Exception> failure = new ArrayList<>();
        Thread starter = new Thread(() -> {
            try {
                Path store = keystore();
                char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();

                BackendApi backendApi = new BackendApi(Paths.get(System.getProperty("stubs.data", "stubs/backend-data.json")));
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                SSLContext tls = serverContext(store, password);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.createContext("/", backendApi);
                https.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "stand-in https");
                    thread.setDaemon(true);
                    return thread;
                }));
                https.start();

                GreenMail greenMail = smtps(tls);
                greenMail.setUser(MAIL_USER, MAIL_USER, MAIL_PASSWORD);
                try {
                    greenMail.start();
                } catch (RuntimeException e) {
                    https.stop(0);
                    throw e;
                }

                api = backendApi;
                mail = greenMail;
            } catch (Exception e) {
                failure.add(e);
            }
        }, "stand-ins start");
        starter.setDaemon(true);
        starter.setContextClassLoader(Backend.class.getClassLoader());
        starter.start();
        starter.join();
        if (!failure.isEmpty()) {
            throw new IllegalStateException("Stand-ins did not start", failure.get(0));
        }
    }

    /**
     * GreenMail's SMTPS server on 127.0.0.1:465, with the servers' TLS context: GreenMail's own
     * enables anonymous cipher suites, which Conscrypt (first under Robolectric) refuses.
     */
    private static GreenMail smtps(SSLContext tls) {
        return new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS)) {
            @Override
            protected Map<String, AbstractServer> createServices(ServerSetup[] config, Managers managers) {
                return Map.of("smtps", new SmtpServer(config[0], managers) {
                    @Override
                    protected ServerSocket openServerSocket() throws IOException {
                        ServerSocket socket = tls.getServerSocketFactory().createServerSocket();
                        socket.setReuseAddress(true);
                        socket.bind(new InetSocketAddress(bindTo, setup.getPort()));
                        return socket;
                    }
                });
            }
        };
    }

    /**
     * The servers' TLS, from the first provider: Conscrypt when Robolectric has put it first
     * (SunJSSE then fails to initialise: Conscrypt's EC parameters refuse its binary curves), else
     * SunJSSE, whose TLS classes are initialised here, before Conscrypt can come first.
     */
    private static SSLContext serverContext(Path store, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store.toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        context.createSSLEngine();
        return context;
    }

    /**
     * The keystore named by javax.net.ssl.trustStore (else target/stubs/tls.p12): made with
     * keytool when missing, a self-signed certificate for the four names (its key for the servers,
     * the certificate also as a trusted entry for the clients).
     */
    private static Path keystore() throws IOException, InterruptedException {
        Path store = Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/stubs/tls.p12")).toAbsolutePath();
        if (Files.exists(store)) {
            return store;
        }
        Files.createDirectories(store.getParent());
        String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        Path draft = store.resolveSibling(store.getFileName() + ".draft");
        Path cert = store.resolveSibling(store.getFileName() + ".pem");
        Files.deleteIfExists(draft);
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String name : NAMES.split(",")) {
            san.append(",dns:").append(name);
        }
        keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.app-host.example, OU=stand-in, O=stubs", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", draft.toString(), "-storepass", password, "-keypass", password);
        keytool("-exportcert", "-rfc", "-alias", "stand-in", "-keystore", draft.toString(), "-storepass", password,
                "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "stand-in-trusted", "-file", cert.toString(),
                "-keystore", draft.toString(), "-storepass", password);
        Files.delete(cert);
        Files.move(draft, store, StandardCopyOption.ATOMIC_MOVE);
        return store;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + output);
        }
    }
}
