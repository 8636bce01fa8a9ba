/*
 * Walks the drawer of PianoActivity after the splash. Taps open the drawer and then its pages one
 * at a time, and each back press is checked to close the open page before the drawer. Links that
 * leave the app are checked as the intents the activity starts. The helpers share the activity
 * field, which each test sets before using them, and each tap or back is followed by a settle so
 * the drawer's slide has ended before the next check.
 */
package pl.weldevo.pianos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.settings.AboutFragment;
import pl.weldevo.pianos.settings.SettingsFragment;

/** The drawer, its pages and back in order; store and web links are intents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class DrawerTest {
    private PianoActivity activity;

    private void click(int id) {
        // tap also closes an ad dialog that the click brings up.
        StartTest.tap(activity, id);
        settle();
    }

    /** Lets the drawer's slide run to its end. */
    private void settle() {
        // Each of the 40 passes lets 25 ms of main-looper time go by and then calls computeScroll,
        // the hook through which a view moves a running scroll one step, so the passes cover one
        // second of slide.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            activity.findViewById(R.id.drawerLayout).computeScroll();
        }
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    private Fragment page() {
        // Null when no page is in the container, as after back closes one.
        return activity.getSupportFragmentManager().findFragmentById(R.id.settingsFragmentLayout);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.settingsTitleTextView)).getText().toString();
    }

    @Test
    public void pagesOpenAndBackClosesThemInOrder() {
        try (ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup()) {
            activity = controller.get();
            StartTest.passSplash(activity);
            DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
            View menu = activity.findViewById(R.id.drawerMenuLayout);

            click(R.id.openCloseDrawer);
            assertTrue(drawer.isDrawerOpen(menu));

            click(R.id.openAboutButton);
            assertTrue(page() instanceof AboutFragment);
            assertEquals(activity.getString(R.string.about_title), title());
            page().getView().findViewById(R.id.logoWeldevoImageView).performClick();
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(activity.getString(R.string.pianos_www_link), web.getDataString());
            back();
            assertEquals(null, page());
            // With the page closed, the title is the settings one again.
            assertEquals(activity.getString(R.string.settings), title());

            click(R.id.openMoreAppsButton);
            assertTrue(page() instanceof MoreAppsFragment);
            assertEquals(activity.getString(R.string.more_apps), title());
            back();
            assertEquals(null, page());

            click(R.id.settingsButton);
            assertTrue(page() instanceof SettingsFragment);
            back();
            assertEquals(null, page());
            // Back with no page open leaves the drawer open; the next back closes it.
            assertTrue(drawer.isDrawerOpen(menu));

            back();
            assertFalse(drawer.isDrawerOpen(menu));
        }
    }

    @Test
    public void rateUsOpensTheStoreForThePackage() {
        try (ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup()) {
            activity = controller.get();
            StartTest.passSplash(activity);
            click(R.id.openRateButton);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The data string is the failure message, so a mismatch shows the address that the
            // intent held.
            assertTrue(store.getDataString(), store.getDataString().contains(activity.getPackageName()));
        }
    }
}
