package br.com.lannenor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Sessao;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.MensagemDAO;
import br.com.lannenor.enuns.MensagemStatus;
import stubs.AppHost;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class MensagensActivityTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh install, so the two messages come only from this test's
        // login and sync.
        Sessao.novaInstalacao();
    }

    @Test
    public void messagesScreenMarksSeenAndDeletesAfterConfirmingUntilItCloses() {
        Activity main = Sessao.login();
        TextView badge = main.findViewById(R.id.txvBadge);
        // The badge shows only after the first sync, which answers on another thread, so the test
        // polls for up to ten seconds instead of checking at once.
        assertTrue(AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
        // The main screen's first sync answers on another thread and writes its messages back.
        MensagemDAO mensagens = new MensagemDAO(main, ConSQLite.getInstance(main).getReadableDatabase());
        // Waiting for both messages to be stored and none still pending sync keeps the list and
        // status checks below from racing the sync.
        assertTrue(AppHost.waitFor(() -> mensagens.Listar().size() == 2
                && mensagens.Listar().stream().noneMatch(m -> m.isPendenteSincronizar()), 10000));
        main.findViewById(R.id.btnShowMessage).performClick();
        Activity tela = AppHost.next(main);
        assertTrue(tela instanceof MensagensActivity);

        ListView lista = tela.findViewById(R.id.ListViewMessage);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Central", ((TextView) linha(lista, 0).findViewById(R.id.txvRemetente)).getText().toString());
        // Opening the screen is what turns the stored second message to VISTO; the test reads it
        // through the DAO, not the UI.
        assertEquals(MensagemStatus.VISTO, mensagens.Listar().get(1).getStatus());
        // On the back end 2 means seen, so both message ids 71 and 72 must reach status 2; that
        // update is also asynchronous.
        assertTrue(AppHost.waitFor(() -> Integer.valueOf(2).equals(Backend.messageStatus(71))
                && Integer.valueOf(2).equals(Backend.messageStatus(72)), 10000));

        // Deleting row 0 leaves one row, and the only stored message left has id 72, so the row
        // removed was id 71.
        excluir(lista, 0);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals(72, mensagens.Listar().get(0).getId());
        // With one message left the screen has to stay open; only an empty list closes it.
        assertFalse(tela.isFinishing());

        excluir(lista, 0);
        assertTrue(mensagens.Listar().isEmpty());
        assertTrue(tela.isFinishing());

        // Back on the main screen, the next poll finds no message and hides the badge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AppHost.waitFor(() -> badge.getVisibility() == View.GONE, 10000));
    }

    /** Taps the row's delete button (the app sets its id to the row's position); confirms. */
    private static void excluir(ListView lista, int posicao) {
        ((ViewGroup) linha(lista, posicao)).getChildAt(1).performClick();
        // The delete tap opens a confirmation dialog, and getLatestDialog returns the most recent
        // one shown.
        Dialog confirmacao = ShadowDialog.getLatestDialog();
        assertEquals("Confirma excluir mensagem?",
                ((TextView) confirmacao.findViewById(R.id.txvConfirmContent)).getText().toString());
        confirmacao.findViewById(R.id.btnConfirmSim).performClick();
        // Running the main looper lets the confirmed delete update the adapter before the caller
        // checks the row count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View linha(ListView lista, int posicao) {
        // The result of the wait is not checked; if the row never appears within two seconds,
        // getChildAt returns null.
        AppHost.waitFor(() -> lista.getChildCount() > posicao, 2000);
        return lista.getChildAt(posicao);
    }
}
