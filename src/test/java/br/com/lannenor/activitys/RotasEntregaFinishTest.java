package br.com.lannenor.activitys;

import static br.com.lannenor.activitys.MainActivityTest.confirmar;
import static br.com.lannenor.activitys.MainActivityTest.entregarSemSincronizar;
import static br.com.lannenor.activitys.MainActivityTest.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Sessao;
import br.com.lannenor.conexao_db.ConSQLite;
import stubs.AppHost;
import stubs.Backend;

/** "Finalizar carga" on the route screen (the rest of that screen: RotasEntregaActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class RotasEntregaFinishTest {

    @Before
    public void setUp() {
        Sessao.novaInstalacao();
    }

    @Test
    public void finishFromRouteScreenWaitsForPendingOrdersThenClosesTheLoadAndDeletesOrders() throws IOException {
        Activity rotas = abrirRota();
        rotas.findViewById(R.id.btnFinalizarCarga).performClick();
        // While any order is still pending, the button shows this message and asks no
        // confirmation.
        mensagem("Você possui pedidos pendentes de entrega favor verificar.");

        // Handling the orders without syncing still counts for the finish check, which looks at
        // local state.
        entregarSemSincronizar(rotas);
        rotas.findViewById(R.id.btnFinalizarCarga).performClick();
        confirmar("Confirmar finalizar a carga?");
        // The finish goes through the back end on another thread, so the test polls up to ten
        // seconds for the screen to close.
        assertTrue(AppHost.waitFor(rotas::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(rotas).getResultCode());
        // Load 301 must appear among those the back end closed, so the app really sent the finish
        // call.
        assertTrue(Backend.finishedLoads().containsKey(301));
        // After a successful finish no order rows remain in local storage.
        assertEquals(0, pedidosGuardados(rotas));
    }

    @Test
    public void finishRefusedByTheServerShowsItsMessageAndKeepsOrders() throws IOException {
        Activity rotas = abrirRota();
        entregarSemSincronizar(rotas);
        Backend.reset(); // the session the app holds is no longer valid on the server

        rotas.findViewById(R.id.btnFinalizarCarga).performClick();
        confirmar("Confirmar finalizar a carga?");
        // The server's refusal text is shown as is, and the screen stays open.
        mensagem("Sessão inválida ou expirada. Faça login novamente.");
        assertFalse(rotas.isFinishing());
        // All four orders of the load remain stored when the finish is refused.
        assertEquals(4, pedidosGuardados(rotas));
    }

    /** Main → "Ver rotas" → the first city. */
    private static Activity abrirRota() {
        Activity main = Sessao.login();
        main.findViewById(R.id.btnVerRotas).performClick();
        Activity cidades = AppHost.next(main);
        RecyclerView lista = cidades.findViewById(R.id.listViewCidades);
        // The city rows appear only after the activity has started, so the test waits up to five
        // seconds before tapping the first one.
        assertTrue(AppHost.waitFor(() -> lista.getChildCount() > 0, 5000));
        lista.getChildAt(0).performClick();
        Activity rotas = AppHost.next(cidades);
        assertTrue(rotas instanceof RotasEntregaActivity);
        return rotas;
    }

    private static long pedidosGuardados(Activity tela) {
        // Counts every row in the pedidos table, whichever load it belongs to.
        return DatabaseUtils.queryNumEntries(ConSQLite.getInstance(tela).getReadableDatabase(), "pedidos");
    }
}
