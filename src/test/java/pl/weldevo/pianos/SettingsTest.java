/*
 * Checks the settings page of PianoActivity through its spinners. choose opens the drawer and the
 * page, picks a position in one row's spinner and lets a second of looper time pass. The effect is
 * read from private fields of KeyboardView or from the recreated activity's strings, and each test
 * then starts a fresh activity to see that the choice is read back. The default locale is saved
 * when the test instance is made and put back after it, as the language test changes it for the
 * whole JVM.
 */
package pl.weldevo.pianos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import java.time.Duration;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.keyboard.KeyboardView;

/** The settings rows change the keyboard, are kept after a restart; language recreates and is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class SettingsTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static PianoActivity start(ActivityController<PianoActivity> controller) {
        PianoActivity activity = controller.get();
        StartTest.passSplash(activity);
        return activity;
    }

    /** Opens the settings page and selects position in the spinner of row. */
    private static void choose(PianoActivity activity, int row, int position) {
        StartTest.tap(activity, R.id.openCloseDrawer);
        StartTest.tap(activity, R.id.settingsButton);
        // getChildAt counts the list's laid-out rows, so row must be one that is on screen.
        ListView list = activity.findViewById(R.id.settingsListView);
        Spinner spinner = ((ViewGroup) list.getChildAt(row)).findViewById(R.id.settingElementSpinner);
        spinner.setSelection(position);
        // The idle runs what the selection posts to the main looper before the caller checks its
        // effect.
        idle();
    }

    private static int visibleKeys(KeyboardView keyboard) {
        return ReflectionHelpers.getField(keyboard, "visibleKeys");
    }

    private static boolean labelsOn(KeyboardView keyboard) {
        ViewGroup keys = (ViewGroup) keyboard.getChildAt(0);
        return ReflectionHelpers.getField(keys.getChildAt(keys.getChildCount() - 1), "subtitlesOn");
    }

    @Test
    public void keyboardSizeAndSubtitlesChangeTheKeyboardAndAreKept() {
        try (ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup()) {
            PianoActivity activity = start(controller);
            KeyboardView keyboard = activity.findViewById(R.id.keyboardView);
            assertEquals(14, visibleKeys(keyboard));
            // Position 10 of row 1 raises the visible keys from 14 to 20.
            choose(activity, 1, 10);
            assertEquals(20, visibleKeys(keyboard));
            choose(activity, 2, 1);
            assertTrue(labelsOn(keyboard));
        }
        // A second activity in the same application reads both settings back.
        try (ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup()) {
            KeyboardView keyboard = start(controller).findViewById(R.id.keyboardView);
            assertEquals(20, visibleKeys(keyboard));
            assertTrue(labelsOn(keyboard));
        }
    }

    @Test
    public void languageRecreatesTheActivityInIt() {
        try (ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup()) {
            PianoActivity activity = start(controller);
            choose(activity, 0, 1);
            // Choosing a language recreates the activity, and the controller now returns the new
            // instance.
            PianoActivity recreated = controller.get();
            assertTrue(recreated != activity);
            assertEquals("pl", recreated.getLanguageCode());
            assertEquals("Ustawienia", recreated.getString(R.string.settings));
        }
        // A new process: the default locale and the app's configuration are the system's again.
        Locale.setDefault(locale);
        // The configuration is reset to the saved locale, so the Polish strings of the last start
        // must come from the stored choice.
        Configuration system = new Configuration();
        system.setLocale(locale);
        RuntimeEnvironment.getApplication().getResources().updateConfiguration(system, null);
        try (ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup()) {
            assertEquals("Ustawienia", start(controller).getString(R.string.settings));
        }
    }
}
