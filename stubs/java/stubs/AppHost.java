package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the device that hosts the app, under Robolectric: it starts the launcher activity,
 * starts each activity the app asks for, waits for the app's background calls and draws a screen
 * to a PNG. Run alone (README's start command) it starts the app against the back-end stand-in
 * and writes the screen the app reaches to the file named by the property start.screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws IOException {
        Activity tela = launch();
        for (Activity proxima; (proxima = next(tela, 5000)) != null; ) {
            tela = proxima;
        }
        screenshot(tela, System.getProperty("start.screen", "target/start.png"));
        System.out.println("start: " + tela.getClass().getSimpleName() + " -> " + System.getProperty("start.screen"));
    }

    /**
     * Starts the app as the launcher does, with its stand-ins up and the install-time permissions
     * of its manifest granted, as the device grants them.
     */
    public static Activity launch() {
        AndroidKeyStoreStandIn.install();
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.USE_BIOMETRIC);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("br.com.garvelor.lannenor");
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public static Activity start(Intent intent) {
        if (intent.getComponent() == null) {
            throw new AssertionError("Not an activity of the app: " + intent);
        }
        try {
            Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(classe, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to timeoutMs for the app to start another activity, and starts it; null if none. */
    public static Activity next(Activity from, long timeoutMs) {
        ShadowApplication app = shadowOf(from.getApplication());
        if (!waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                || app.peekNextStartedActivity() != null, timeoutMs)) {
            return null;
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(intent != null ? intent : app.getNextStartedActivity());
    }

    /** Like next, but fails when the app starts nothing within ten seconds. */
    public static Activity next(Activity from) {
        Activity activity = next(from, 10000);
        if (activity == null) {
            throw new AssertionError("No activity started from " + from.getClass().getSimpleName());
        }
        return activity;
    }

    /** Runs the main looper until the condition holds or timeoutMs pass. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long fim = System.currentTimeMillis() + timeoutMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < fim);
        return false;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
