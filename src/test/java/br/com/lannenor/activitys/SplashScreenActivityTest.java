package br.com.lannenor.activitys;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void freshInstallGoesToLogin() {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(AppHost.next(splash) instanceof LoginActivity);
    }
}
