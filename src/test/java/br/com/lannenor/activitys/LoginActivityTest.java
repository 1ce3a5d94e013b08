package br.com.lannenor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Sessao;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Sessao.novaInstalacao();
    }

    @Test
    public void onlineLoginOpensMainWithDriverAndCounters() {
        Activity main = Sessao.login();
        assertTrue(main instanceof MainActivity);
        assertEquals("Carlos", ((TextView) main.findViewById(R.id.txvNomeMotorista)).getText().toString().split(" ")[0]);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = Sessao.abrirLogin();
        assertNull(Sessao.entrar(login, Sessao.EMAIL, "errada"));
        assertTrue(Sessao.mensagem() != null);
    }

    @Test
    public void logoutEndsProcessAndNextStartAsksForLogin() {
        Activity main = Sessao.login();
        main.findViewById(R.id.btnLogout).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Sessao.encerraProcesso(() -> confirm.findViewById(R.id.btnConfirmSim).performClick()));
        assertTrue(stubs.AppHost.next(stubs.AppHost.launch()) instanceof LoginActivity);
    }
}
