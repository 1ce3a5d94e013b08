package br.com.lannenor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Sessao;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.bean.Repositorio;
import br.com.lannenor.bean.Usuario;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.PedidoDAO;
import br.com.lannenor.enuns.MotivoRecusaPedido;
import br.com.lannenor.enuns.StatusPedido;
import stubs.AppHost;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() {
        Sessao.novaInstalacao();
    }

    @Test
    public void freshInstallGoesToLogin() {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(AppHost.next(splash) instanceof LoginActivity);
    }

    @Test
    public void loggedInStartOpensMainWithTheLoadOnlineAndOffline() {
        Sessao.login();
        novoProcesso();
        // Online the load is downloaded again: its 4 orders are not inserted twice.
        assertEquals("/4", total(AppHost.next(AppHost.launch())));
        novoProcesso();
        offline();
        // Offline, Main counts the orders of the load id stored at login.
        assertEquals("/4", total(AppHost.next(AppHost.launch())));
    }

    @Test
    public void backEndErrorOnStartIsShownOnMain() {
        Sessao.login();
        Backend.reset(); // the back end forgets the session's token
        novoProcesso();
        assertTrue(AppHost.next(AppHost.launch()) instanceof MainActivity);
        assertEquals("Sessão inválida ou expirada. Faça login novamente.", Sessao.mensagem());
    }

    @Test
    public void startSendsOrdersHandledOfflineOneByOneUntilOneIsRefused() {
        Sessao.login();
        PedidoDAO dao = new PedidoDAO(RuntimeEnvironment.getApplication(),
                ConSQLite.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase());
        recusadoOffline(dao, 9001, 9001);
        recusadoOffline(dao, 9002, 8801); // an order of another driver's load: the back end refuses it
        recusadoOffline(dao, 9003, 9003);
        novoProcesso();

        Activity splash = AppHost.launch();
        assertTrue(AppHost.next(splash) instanceof MainActivity); // once, at the end of the chain
        assertNull(AppHost.next(splash, 1000));
        assertFalse(Sessao.carregando());
        assertNotNull(Backend.delivered(9001));
        assertNull(Backend.delivered(9003));
        List<Integer> pendentes = new ArrayList<>();
        for (Pedido pedido : dao.GetNaoSincronizado()) {
            pendentes.add(pedido.getIdNuvem());
        }
        assertEquals(List.of(8801, 9003), pendentes);
    }

    /** The order as the detail screen leaves a refusal made offline (under the cloud id given). */
    private static void recusadoOffline(PedidoDAO dao, int idNuvem, int novoIdNuvem) {
        Pedido pedido = dao.GetByIdNuvem(idNuvem);
        pedido.setIdNuvem(novoIdNuvem);
        pedido.setStatus(StatusPedido.PEDIDO_RECUSADO);
        pedido.setDataEntrega(new Date());
        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.ENDERECO_NAO_ENCONTRADO);
        assertTrue(dao.update(pedido));
    }

    private static String total(Activity main) {
        return ((TextView) main.findViewById(R.id.txvPedidosTotal)).getText().toString();
    }

    /** Takes the device offline. */
    static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Stands in for a new process of the app (the host keeps one Application per test): the
     * session state Repositorio holds in memory is back to a new one's; storage is kept.
     */
    static void novoProcesso() {
        Repositorio app = (Repositorio) RuntimeEnvironment.getApplication();
        app.setUsuario(new Usuario());
        app.setLogged(false);
        app.setIdCarga(0);
        app.setFalhaConexao(false);
        app.setError(null);
    }
}
