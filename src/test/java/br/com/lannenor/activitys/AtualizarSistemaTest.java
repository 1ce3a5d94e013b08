/*
 * Exercises the login screen's update link and the main screen's update option through the app's
 * own screens, with Backend supplying the version and the package. The first test logs in, logs
 * out and relaunches to reach the login screen, then checks three cases in turn: no newer version,
 * a newer version without the install grant, and a newer version with the grant. The second test
 * blocks only the update host and checks that both screens report the failure and leave no loading
 * dialog open. The ProxySelector that blocks the update host is global to the JVM, so the test
 * restores it afterwards.
 */
package br.com.lannenor.activitys;

import static br.com.lannenor.activitys.MainActivityTest.mensagem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Sessao;
import stubs.AppHost;
import stubs.Backend;

/** The update link of the login screen (the update option of the main screen: MainActivityTest; a failed download: both). */
@RunWith(RobolectricTestRunner.class)
public class AtualizarSistemaTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with a reset Backend and no database helper
        // left over from an earlier test.
        Sessao.novaInstalacao();
    }

    @Test
    public void loginUpdateLinkFindsNoneAsksForTheGrantThenOffersTheDownloadedPackage() throws Exception {
        // A driver who logged in before and logged out is back on the login screen.
        Activity main = Sessao.login();
        main.findViewById(R.id.btnLogout).performClick();
        View sim = ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSim);
        // Confirming logout makes the app call System.exit, which encerraProcesso turns into true;
        // the launch on the next line then acts as a restarted app and opens the login screen.
        assertTrue(Sessao.encerraProcesso(sim::performClick));
        Activity login = AppHost.next(AppHost.launch());
        View atualizar = login.findViewById(R.id.txvUpdateSystem);

        atualizar.performClick();
        // At this point Backend reports no version newer than the installed one, so the link only
        // shows this message.
        mensagem("Nenhuma atualização encontrada");

        // From here Backend reports version 2, which the app treats as newer, so the next taps
        // take the update path.
        Backend.setVersaoInt(2);
        // Not granted yet (set, since Robolectric keeps this setting from test to test).
        shadowOf(login.getPackageManager()).setCanRequestPackageInstalls(false);
        atualizar.performClick();
        // Without the grant to install packages, the link sends the driver to the system page for
        // allowing unknown sources rather than installing.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, iniciada(login).getAction());

        shadowOf(login.getPackageManager()).setCanRequestPackageInstalls(true);
        atualizar.performClick();
        Intent instalar = iniciada(login);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, instalar.getAction());
        assertEquals("application/vnd.android.package-archive", instalar.getType());
        // The package is handed to the installer as a content URI of the app's FileProvider
        // authority, and the read-grant flag lets the installer open it.
        Uri pacote = instalar.getData();
        assertEquals("content", pacote.getScheme());
        assertEquals("br.com.lannenor.fileprovider", pacote.getAuthority());
        assertTrue((instalar.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File baixado = new File(login.getExternalFilesDir(null), "DeliveryApp.apk");
        // The file the app saved in its external files directory must match Backend's package byte
        // for byte.
        assertArrayEquals(Backend.apk(), Files.readAllBytes(baixado.toPath()));
    }

    @Test
    public void updateDownloadThatFailsIsReportedOnMainAndLogin() throws Exception {
        Activity main = Sessao.login();
        Backend.setVersaoInt(2);
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // The JVM-wide selector is saved here and put back in finally; otherwise later tests in
        // the same JVM would also lose the update host.
        ProxySelector rede = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // the update servers are out of reach
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(uri.getHost().contains("updates") ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress endereco, IOException erro) {
            }
        });
        try {
            main.findViewById(R.id.btnMenuOpcoes).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateSystem).performClick();
            assertTrue(Sessao.mensagem().startsWith("Falha ao baixar atualização"));
            // After the failure the loading dialog must be closed, not just covered by the
            // message.
            assertFalse(Sessao.carregando());

            main.findViewById(R.id.btnLogout).performClick();
            View sim = ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSim);
            assertTrue(Sessao.encerraProcesso(sim::performClick));
            // This relaunch after logout reaches the login screen, so the same failed download is
            // checked from that screen's link.
            AppHost.next(AppHost.launch()).findViewById(R.id.txvUpdateSystem).performClick();
            assertTrue(Sessao.mensagem().startsWith("Falha ao baixar atualização"));
            assertFalse(Sessao.carregando());
        } finally {
            ProxySelector.setDefault(rede);
        }
    }

    private static Intent iniciada(Activity tela) {
        // Waits up to ten seconds because the activity may be started some time after the click
        // returns; getNextStartedActivity then consumes the intent, so the next call sees only a
        // later start.
        assertTrue(AppHost.waitFor(() -> shadowOf(tela).peekNextStartedActivity() != null, 10000));
        return shadowOf(tela).getNextStartedActivity();
    }
}
