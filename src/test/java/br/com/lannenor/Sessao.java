package br.com.lannenor;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.biometrics.BiometricManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.activitys.LoginActivity;
import br.com.lannenor.conexao_db.ConSQLite;
import stubs.AppHost;
import stubs.Backend;

/**
 * Test helper: a fresh install with its stand-ins, and a login through the app's own screens, from
 * its launcher, against the back-end stand-in.
 */
public final class Sessao {

    public static final String EMAIL = "carlos@motoristas.example";
    public static final String SENHA = "carlos123";

    private Sessao() {
    }

    /**
     * The stand-ins up, with their seed data, as for a new install, on a device that has no
     * biometrics enrolled (a test that needs them enrols them). Robolectric keeps the app's static
     * fields from one test to the next, so the database helper of the previous test (ConSQLite's
     * singleton, on that test's files) is closed and forgotten, as in a new process.
     */
    public static void novaInstalacao() {
        Backend.start();
        Backend.reset();
        biometria(false);
        try {
            Field banco = ConSQLite.class.getDeclaredField("conSQLite");
            banco.setAccessible(true);
            if (banco.get(null) != null) {
                ((ConSQLite) banco.get(null)).close();
                banco.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Enrols biometrics on the device, or removes them. */
    public static void biometria(boolean cadastrada) {
        ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(cadastrada);
    }

    /** From the launcher to the login screen. */
    public static LoginActivity abrirLogin() {
        return (LoginActivity) AppHost.next(AppHost.launch());
    }

    /** Types the e-mail and password, taps Entrar and returns the screen the app opens, or null. */
    public static Activity entrar(LoginActivity login, String email, String senha) {
        ((TextView) login.findViewById(R.id.txtLogin)).setText(email);
        ((TextView) login.findViewById(R.id.txtPassword)).setText(senha);
        login.findViewById(R.id.btnLogin).performClick();
        return AppHost.next(login, 10000);
    }

    /** Logs the test driver in and returns the main screen. */
    public static Activity login() {
        Activity main = entrar(abrirLogin(), EMAIL, SENHA);
        if (main == null) {
            throw new AssertionError("Login did not open the main screen: " + mensagem());
        }
        return main;
    }

    /**
     * Runs the action, standing in for the end of the process when the app calls System.exit: the
     * call ends the action instead of the test run. Returns whether the app called it.
     */
    @SuppressWarnings("removal")
    public static boolean encerraProcesso(Runnable acao) {
        class Saida extends SecurityException {
        }
        SecurityManager anterior = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Saida();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            acao.run();
            return false;
        } catch (Saida saida) {
            return true;
        } finally {
            System.setSecurityManager(anterior);
        }
    }

    /** Text of the message dialog (Utils.ShowMessage) shown last, waiting for it; null if none. */
    public static String mensagem() {
        AppHost.waitFor(() -> texto() != null, 10000);
        return texto();
    }

    /** Whether a loading dialog (Utils.Loading) is still open once the main thread is idle. */
    public static boolean carregando() {
        return !AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog.isShowing()
                && Rota.achar(dialog.getWindow().getDecorView(), ProgressBar.class, null) != null), 2000);
    }

    private static String texto() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView conteudo = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txvShowMessageContent);
        return conteudo == null ? null : conteudo.getText().toString();
    }
}
