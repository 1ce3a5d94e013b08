/*
 * Exercises the login screen and the session it leaves behind: online login, refused and offline
 * logins, the biometric offer with later biometric entry, and logout. Logging out or clearing the
 * load ends the app's process. Tests therefore wrap those clicks in Sessao.encerraProcesso, then
 * call SplashScreenActivityTest.novoProcesso before opening the next screen. Offline cases call
 * SplashScreenActivityTest.offline only after any online step whose stored data they rely on.
 */
package br.com.lannenor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Sessao;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.TipoOcorrenciaDAO;
import br.com.lannenor.utils.SecurePrefs;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Sessao.novaInstalacao();
    }

    @Test
    public void onlineLoginStoresTheLoadAndOpensMainWithDriverAndCounters() {
        // After login the header shows the driver's name and 0 delivered out of 4, and three
        // incident types are stored locally.
        Activity main = Sessao.login();
        assertTrue(main instanceof MainActivity);
        assertEquals("Carlos Pereira", texto(main, R.id.txvNomeMotorista));
        assertEquals("0", texto(main, R.id.txvPedidosEntregues));
        assertEquals("/4", texto(main, R.id.txvPedidosTotal));
        assertEquals(3, new TipoOcorrenciaDAO(main, ConSQLite.getInstance(main).getReadableDatabase()).Listar().size());
    }

    @Test
    public void refusedLoginsShowTheirMessage() {
        LoginActivity login = Sessao.abrirLogin();
        assertEquals("E-mail ou senha inválidos.", recusa(login, Sessao.EMAIL, "errada"));
        // These credentials are accepted, but the driver has no load, so the load message appears
        // instead of Main.
        assertEquals("Nenhuma carga disponível para entrega.", recusa(login, "renata@motoristas.example", "renata123"));
    }

    @Test
    public void firstAccessOfflineAsksForConnection() {
        // Offline, with no earlier online login, even the right password is turned away.
        SplashScreenActivityTest.offline();
        assertEquals("Você precisa estar conectado à internet para realizar o primeiro acesso",
                recusa(Sessao.abrirLogin(), Sessao.EMAIL, Sessao.SENHA));
    }

    @Test
    public void offlineLoginAcceptsOnlyThePasswordStoredOnline() {
        // One online login and logout come first, so a password is on the device for the offline
        // attempt.
        sair(Sessao.login());
        SplashScreenActivityTest.offline();
        LoginActivity login = Sessao.abrirLogin();
        digita(login, Sessao.EMAIL, "errada");
        // A wrong password offline starts no activity.
        assertNull(shadowOf(login).peekNextStartedActivity());
        Activity main = Sessao.entrar(login, Sessao.EMAIL, Sessao.SENHA);
        // The existing comment says the total comes from the stored load id; the test expects
        // "/4".
        assertEquals("/4", texto(main, R.id.txvPedidosTotal)); // the load id stored at login
    }

    @Test
    public void biometricLoginIsOfferedAfterOnlineLoginAndLogsInOnNextStart() {
        Activity main = entrarAceitandoBiometria();
        assertTrue(main instanceof MainActivity);
        // Accepting the offer stores "SIM" under login_biometria in SecurePrefs.
        assertEquals("SIM", new SecurePrefs(main).ler("login_biometria"));

        sair(main);
        LoginActivity login = Sessao.abrirLogin();
        assertTrue(entrarPorBiometria(login) instanceof MainActivity);
        // Biometric entry fills the password field with the password from the online login.
        assertEquals(Sessao.SENHA, texto(login, R.id.txtPassword));
    }

    @Test
    public void offlineLoginsAfterTheLoadWasClearedOpenMainWithNoLoad() {
        Activity main = entrarAceitandoBiometria();
        // "Limpar carga" removes the stored load id with the load.
        main.findViewById(R.id.btnMenuOpcoes).performClick();
        // Clearing the load ends the process after Sim, just as logout does.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLimparCarga).performClick();
        Dialog confirma = ShadowDialog.getLatestDialog();
        assertTrue(Sessao.encerraProcesso(() -> confirma.findViewById(R.id.btnConfirmSim).performClick()));
        SplashScreenActivityTest.novoProcesso();
        SplashScreenActivityTest.offline();

        main = entrarPorBiometria(Sessao.abrirLogin());
        // Both biometric and password entry then open Main with a total of 0.
        assertEquals("/0", texto(main, R.id.txvPedidosTotal));
        sair(main);
        assertEquals("/0", texto(Sessao.entrar(Sessao.abrirLogin(), Sessao.EMAIL, Sessao.SENHA), R.id.txvPedidosTotal));
    }

    @Test
    public void logoutAfterConfirmingMakesTheNextStartAskForLogin() {
        sair(Sessao.login());
        // The next launch must open LoginActivity, so logout cleared the logged-in state.
        assertTrue(AppHost.next(AppHost.launch()) instanceof LoginActivity);
    }

    /** Logs out from Main, confirming; the app ends its process. */
    private static void sair(Activity main) {
        main.findViewById(R.id.btnLogout).performClick();
        Dialog confirma = ShadowDialog.getLatestDialog();
        assertTrue(Sessao.encerraProcesso(() -> confirma.findViewById(R.id.btnConfirmSim).performClick()));
        SplashScreenActivityTest.novoProcesso();
    }

    /** Logs in online on a device with biometrics and accepts the offer of biometric login. */
    private static Activity entrarAceitandoBiometria() {
        Sessao.biometria(true);
        LoginActivity login = Sessao.abrirLogin();
        digita(login, Sessao.EMAIL, Sessao.SENHA);
        // The offer appears only after the login request returns. The test waits up to 10 seconds
        // for a dialog with a Sim button before pressing it.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSim) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSim).performClick();
        return AppHost.next(login);
    }

    /** Passes the biometric prompt the login screen shows; the screen the app opens. */
    private static Activity entrarPorBiometria(LoginActivity login) {
        // The login screen shows the prompt on its own. The test waits up to 5 seconds for it,
        // then passes it.
        assertTrue(AppHost.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        return AppHost.next(login);
    }

    private static void digita(LoginActivity login, String email, String senha) {
        ((TextView) login.findViewById(R.id.txtLogin)).setText(email);
        ((TextView) login.findViewById(R.id.txtPassword)).setText(senha);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Tries to log in and returns the message shown instead of Main, closing it. */
    private static String recusa(LoginActivity login, String email, String senha) {
        digita(login, email, senha);
        // The message is read before its dialog is closed. The test then requires that no activity
        // was started.
        String mensagem = Sessao.mensagem();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShowMessageOk).performClick();
        assertNull(shadowOf(login).peekNextStartedActivity());
        return mensagem;
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
