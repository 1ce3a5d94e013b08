/*
 * Tests the cities screen opened by "Ver rotas". It checks that each row shows the city, its order
 * count and its delivered count in the saved order, and that a drag reorders the rows and the new
 * order survives leaving and reopening the screen. It also checks that tapping a city opens that
 * city's orders and that returning from the route refreshes the city's counts. Rows are read from
 * the RecyclerView's laid-out children, so the helpers wait for layout and drive the paused main
 * looper themselves for touches, long presses and animations.
 */
package br.com.lannenor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Sessao;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.PedidoDAO;
import br.com.lannenor.enuns.StatusPedido;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CidadesActivityTest {

    @Before
    public void setUp() {
        // The fresh install supplies the seed data: Campinas with two orders, Sumaré and
        // Hortolândia with one each, and none delivered.
        Sessao.novaInstalacao();
    }

    @Test
    public void verRotasListsTheCitiesInOrderAndADragSavesANewOrder() {
        Activity main = Sessao.login();
        Activity cidades = abrir(main);
        assertEquals(List.of("Campinas | 2 pedido(s) | Entregues: 0/2", "Sumaré | 1 pedido(s) | Entregues: 0/1",
                "Hortolândia | 1 pedido(s) | Entregues: 0/1"), linhas(cidades));

        // Dragging row 0 onto row 1 moves Campinas below Sumaré and leaves Hortolândia last.
        arrasta(cidades, 0, 1);
        List<String> novaOrdem = List.of("Sumaré | 1 pedido(s) | Entregues: 0/1",
                "Campinas | 2 pedido(s) | Entregues: 0/2", "Hortolândia | 1 pedido(s) | Entregues: 0/1");
        assertEquals(novaOrdem, linhas(cidades));
        cidades.findViewById(R.id.btnBack).performClick();
        assertTrue(cidades.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cidades).getResultCode());
        // Reopening from the main screen shows the dragged order, so the order was saved and was
        // not held only by the adapter of the closed screen.
        assertEquals(novaOrdem, linhas(abrir(main)));
    }

    @Test
    public void tapOnACityShowsItsOrdersAndTheReturnRefreshesItsCounts() {
        Activity cidades = abrir(Sessao.login());
        lista(cidades).getChildAt(0).performClick();
        // The intent is only peeked here and kept, so that receiveResult below can pass it as the
        // request being answered.
        Intent rota = shadowOf(cidades).peekNextStartedActivity();
        Activity rotas = AppHost.next(cidades);
        assertTrue(rotas instanceof RotasEntregaActivity);
        ListView pedidos = rotas.findViewById(R.id.listViewRotasEntrega);
        List<String> clientes = new ArrayList<>();
        for (int i = 0; i < pedidos.getAdapter().getCount(); i++) {
            clientes.add(((Pedido) pedidos.getAdapter().getItem(i)).getNomeCliente());
        }
        assertEquals(List.of("Mercado Bom Preço", "Padaria Pão Quente"), clientes);

        // An order delivered from the route (as the detail screen saves it), then back to the cities.
        PedidoDAO dao = new PedidoDAO(rotas, ConSQLite.getInstance(rotas).getWritableDatabase());
        // The order with cloud id 9001 is found by that id and updated through its local id, the
        // same table change the detail screen makes on delivery.
        dao.updateStatus(StatusPedido.PEDIDO_ENTREGUE, dao.GetByIdNuvem(9001).getId());
        rotas.findViewById(R.id.btnBack).performClick();
        // Robolectric does not pass a finished screen's result to the screen that started it, so
        // the test hands the route's result code back itself.
        shadowOf(cidades).receiveResult(rota, shadowOf(rotas).getResultCode(), null);
        // The refresh may land after receiveResult returns, so the test waits for the "1/2" count
        // before asserting on the whole row.
        AppHost.waitFor(() -> linhas(cidades).get(0).endsWith("1/2"), 5000);
        assertEquals("Campinas | 2 pedido(s) | Entregues: 1/2", linhas(cidades).get(0));
    }

    /** Taps "Ver rotas" on Main and returns the cities screen once its list is laid out. */
    private static Activity abrir(Activity main) {
        main.findViewById(R.id.btnVerRotas).performClick();
        Activity cidades = AppHost.next(main);
        assertTrue(cidades instanceof CidadesActivity);
        // Rows exist as children only after layout, so the test waits until all three cities are
        // laid out.
        AppHost.waitFor(() -> lista(cidades).getChildCount() == 3, 5000);
        return cidades;
    }

    private static RecyclerView lista(Activity cidades) {
        return cidades.findViewById(R.id.listViewCidades);
    }

    /** The rows as shown, top to bottom: name | orders | delivered. */
    private static List<String> linhas(Activity cidades) {
        List<String> linhas = new ArrayList<>();
        RecyclerView lista = lista(cidades);
        // Only laid-out children are read; with three short rows all of them are on screen.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            linhas.add(texto(linha, R.id.txvCidade) + " | " + texto(linha, R.id.txvQtdPedidos) + " | "
                    + texto(linha, R.id.txvQtdPedidosEntregues));
        }
        return linhas;
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    /**
     * The driver's drag: a long press on a row, then moving it up or down onto another row. (Kept
     * off the list's edges: there the list scrolls itself, a frame loop the paused clock never ends.)
     */
    private static void arrasta(Activity cidades, int de, int para) {
        RecyclerView lista = lista(cidades);
        View linha = lista.getChildAt(de);
        float x = linha.getWidth() / 2f;
        float inicio = linha.getTop() + linha.getHeight() / 2f;
        // The end point is the start moved by the distance between the two rows' tops, plus 5
        // pixels further in the drag direction. For example, with rows 100 high at tops 0 and 100,
        // dragging 0 to 1 gives a start of 50 and an end of 50 + 100 - 0 + 5 = 155.
        float fim = inicio + lista.getChildAt(para).getTop() - linha.getTop() + (para < de ? -5 : 5);
        // All events of one gesture share this down time, which MotionEvent.obtain takes as its
        // first argument.
        long desde = SystemClock.uptimeMillis();
        toque(lista, desde, MotionEvent.ACTION_DOWN, x, inicio);
        // Holding for the long-press timeout plus 100 ms lets the long press fire, which is what
        // starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int passo = 1; passo <= 10; passo++) {
            // Ten moves, each a tenth of the way and 20 ms apart, give the list a steady drag;
            // with the numbers above the points run 60.5, 71 and so on up to 155.
            toque(lista, desde, MotionEvent.ACTION_MOVE, x, inicio + (fim - inicio) * passo / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        toque(lista, desde, MotionEvent.ACTION_UP, x, fim);
        // The 500 ms after release give the drop animation time to end and the new order time to
        // be applied before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void toque(View view, long desde, int acao, float x, float y) {
        MotionEvent evento = MotionEvent.obtain(desde, SystemClock.uptimeMillis(), acao, x, y, 0);
        view.dispatchTouchEvent(evento);
        // The event goes back to MotionEvent's pool once it has been dispatched.
        evento.recycle();
    }
}
