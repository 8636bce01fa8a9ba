/*
 * Starts PianoActivity as the launcher would and holds the helpers that the other piano tests
 * share. passSplash runs the looper until the splash container is empty and answers the GDPR
 * dialog on the way. useSongsServer stores the server's address before a start, and tap clicks a
 * view and dismisses an ad dialog it brings up. One test draws the started screen into a PNG file;
 * the other marks the no-ads product owned before the start and checks that no native ads are
 * held.
 */
package pl.weldevo.pianos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.huawei.hms.iap.IapClient;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pl.weldevo.core.CoreTestKitKt;
import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.keyboard.KeyboardView;
import pl.weldevo.pianos.server.SongsServer;

/**
 * The start, as the launcher does it: PianoApplication, then PianoActivity through its
 * lifecycle until the splash has gone; the piano screen is saved as target/screenshots/piano_screen.png.
 * The cloud songs come from the songs server stand-in, which the API_BASE_URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class StartTest {
    /**
     * The consent flow and its timers run as the main looper's time passes; on a first start the
     * user answers the GDPR dialog with personalised ads.
     */
    public static void passSplash(PianoActivity activity) {
        // At most 20 rounds of 500 ms, ten seconds of looper time, stopping as soon as
        // mainFragmentLayout is empty, which is how the end of the splash shows.
        for (int i = 0; i < 20 && activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentLayout) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            DialogFragment gdpr = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GDPR_POP_UP");
            // The dialog fragment may be found before its view exists, so the button is looked for
            // only once getView is non-null.
            if (gdpr != null && gdpr.getView() != null) {
                gdpr.getView().findViewById(R.id.gdprPersonalizedButton).performClick();
            }
        }
    }

    /** Points the game at server: the API_BASE_URL setting, read when RepositoryModule is created. */
    public static void useSongsServer(SongsServer server) {
        // commit writes at once, so the address is stored before the activity that reads it is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingsManager", Context.MODE_PRIVATE).edit()
                .putString("API_BASE_URL", server.getBaseUrl()).commit();
    }

    /** A user's tap; a full-screen interstitial ad that it brings up is closed (back). */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getShownDialogs also lists dialogs that have closed, so each is checked with isShowing
        // before its content is read.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ViewGroup content = dialog.findViewById(android.R.id.content);
            // An ad dialog is one whose content view starts with a TextView reading Ad.
            if (dialog.isShowing() && content != null && content.getChildAt(0) instanceof TextView
                    && "Ad".contentEquals(((TextView) content.getChildAt(0)).getText())) {
                dialog.dismiss();
            }
        }
        // A second idle lets the dismissal and what follows it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startsToThePianoScreen() throws Exception {
        SongsServer server = new SongsServer();
        server.start();
        // The address is stored before the activity is built, as the start reads it.
        useSongsServer(server);
        try (ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup()) {
            PianoActivity activity = controller.get();
            passSplash(activity);
            assertNull("splash gone", activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentLayout));
            KeyboardView keyboard = activity.findViewById(R.id.keyboardView);
            assertTrue("keyboard laid out", keyboard.isReady() && ((ViewGroup) keyboard.getChildAt(0)).getChildCount() > 0);

            View decor = activity.getWindow().getDecorView();
            // The bitmap matches the decor's laid-out size, and the NATIVE graphics mode draws
            // real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/piano_screen.png");
            // mkdirs makes the screenshots folder when it is missing.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
            }
            System.out.println("piano screen: " + out.getAbsolutePath());
            System.out.println("songs server: " + server.getBaseUrl());
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            server.stop();
        }
    }

    @Test
    public void noNativeAdsAreAskedForWithNoAdsOwned() {
        // Called before the start, so the no-ads product is owned from the first moment of the
        // activity.
        IapClient.completePurchase(RuntimeEnvironment.getApplication().getPackageName() + ".noads");
        try (ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup()) {
            passSplash(controller.get());
            assertNull("splash gone", controller.get().getSupportFragmentManager().findFragmentById(R.id.mainFragmentLayout));
            // One more second of looper time lets work queued after the splash run before the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(PianoApplication.nativeAdsManager.hasAds());
        } finally {
            // This class has no reset hook, so the owned product is cleared here to keep it from
            // reaching the next test.
            CoreTestKitKt.resetCoreState(false);
        }
    }
}
