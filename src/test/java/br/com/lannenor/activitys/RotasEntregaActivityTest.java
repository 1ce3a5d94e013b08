/*
 * Covers the delivery route screen opened for a city through the Rota helpers. The first test
 * delivers one order while offline. It expects the order to show as delivered and unsynced, with
 * nothing sent to the back end, and a delivered order then refuses to open again. The second test
 * drives the map buttons against a package manager where only the app store is installed, then
 * where Maps and Waze are too. navegar and instalar supply the clicks and the fake installed apps
 * for it.
 */
package br.com.lannenor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import br.com.garvelor.lannenor.R;
import br.com.lannenor.Rota;
import br.com.lannenor.Sessao;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class RotasEntregaActivityTest {

    @Before
    public void setUp() {
        Sessao.novaInstalacao();
    }

    @Test
    public void routeShowsBadgesAndMarkerAndOpensOnlyPendingOrders() {
        // Both orders of the route start as pending and synced, so later changes can only come
        // from this test's delivery.
        RotasEntregaActivity rotas = Rota.abrir("Campinas");
        assertEquals("Pendente", Rota.status(rotas, "Mercado Bom Preço"));
        assertEquals("Pendente", Rota.status(rotas, "Padaria Pão Quente"));
        assertFalse(Rota.naoSincronizado(rotas, "Mercado Bom Preço"));

        // semRede is called before the delivery, so the delivery has to be kept locally: marked
        // unsynced below and absent from Backend.deliveries().
        Rota.semRede();
        Activity detalhe = Rota.tocar(rotas, "Mercado Bom Preço");
        detalhe.findViewById(R.id.layoutContainerFoto).performClick();
        // The detail screen needs a photo before it confirms the delivery, so the photo area is
        // tapped and a red picture is supplied first.
        Rota.fotografar(detalhe, Color.RED);
        detalhe.findViewById(R.id.btnConfirmarEntrega).performClick();
        Rota.menu(R.id.status_entregue);
        // Only the order delivered changes; the other one stays pending.
        Rota.voltar(rotas, detalhe);

        assertEquals("Entregue", Rota.status(rotas, "Mercado Bom Preço"));
        assertTrue(Rota.naoSincronizado(rotas, "Mercado Bom Preço"));
        assertTrue(Backend.deliveries().isEmpty());
        assertEquals("Pendente", Rota.status(rotas, "Padaria Pão Quente"));
        // A delivered order is closed to edits: tapping it opens no detail screen (null) and shows
        // the message checked next.
        assertNull(Rota.tocar(rotas, "Mercado Bom Preço"));
        assertEquals("Pedido não disponível para alterações", Rota.mensagem());
    }

    @Test
    public void mapButtonStartsMapsOrWazeWithTheAddressOrTheStoreWhenTheAppIsMissing() {
        RotasEntregaActivity rotas = Rota.abrir("Campinas");
        // With activity checking on, starting an intent that no installed activity resolves
        // throws, as on a device, which is how a missing Maps or Waze shows to the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the store app, which handles market links, is installed, so both buttons fall back
        // to that app's details page for Maps and Waze.
        instalar("com.android.vending", "market", null);
        assertEquals("market://details?id=com.google.android.apps.maps", navegar(rotas, R.id.btnGoogleMaps).getDataString());
        assertEquals("market://details?id=com.waze", navegar(rotas, R.id.btnWaze).getDataString());

        // Once Maps and Waze handle their https hosts, the buttons open the route address directly
        // instead of the store.
        instalar("com.google.android.apps.maps", "https", "www.google.com");
        instalar("com.waze", "https", "waze.com");
        // The address is percent-encoded: spaces become %20, the ã becomes %C3%A3 and commas
        // become %2C.
        String endereco = "Rua%20Bar%C3%A3o%20de%20Jaguara%2C%20Campinas%2C%20SP";
        Intent maps = navegar(rotas, R.id.btnGoogleMaps);
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=" + endereco, maps.getDataString());
        // The Maps intent is bound to the Maps package, so no other app that handles google.com
        // links can take it.
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals("https://waze.com/ul?q=" + endereco + "&navigate=yes", navegar(rotas, R.id.btnWaze).getDataString());
    }

    /** Taps the first order's map button, then the app's button in the snackbar: the intent started. */
    private static Intent navegar(RotasEntregaActivity rotas, int botao) {
        Rota.achar(Rota.pedido(rotas, "Mercado Bom Preço"), ImageButton.class, null).performClick();
        Rota.desenhar();
        rotas.findViewById(botao).performClick();
        // getNextStartedActivity also removes the intent it returns, so each navegar call sees
        // only the intent its own tap started.
        return shadowOf(rotas).getNextStartedActivity();
    }

    /** Installs an app whose activity opens links of the scheme (and host). */
    private static void instalar(String pacote, String esquema, String host) {
        ComponentName atividade = new ComponentName(pacote, pacote + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addActivityIfNotPresent keeps a second install of the same package from adding a
        // duplicate component.
        pm.addActivityIfNotPresent(atividade);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme(esquema);
        if (host != null) {
            // A null port lets the filter match the host on any port.
            filtro.addDataAuthority(host, null);
        }
        pm.addIntentFilterForActivity(atividade, filtro);
    }
}
