/*
 * Drives a Robolectric-built PianoActivity for the tests. The activity is built in field
 * initializers, and the constructor runs the main looper for 5 s. Key helpers find a key by note
 * number in the keyboard's first child and turn note numbers into one multi-pointer MotionEvent
 * aimed at each key's touch area. Before each touch the looper runs and the keyboard's post-scroll
 * block, read by reflection, is waited out, so presses right after a scroll still register. Other
 * helpers click views, find an added fragment by type, read the game controller by reflection and
 * reach the application's repository. close ends the controller, so callers use
 * try-with-resources.
 */
package pl.weldevo.pianos.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.PianoActivity;
import pl.weldevo.pianos.PianoApplication;
import pl.weldevo.pianos.game.GameController;
import pl.weldevo.pianos.repository.RepositoryModule;

/** The started piano screen, and a finger on it. */
public final class PianoScreen implements AutoCloseable {
    /**
     * setup() takes the activity through its whole start-up, so the fields below see a created,
     * resumed activity with its layout inflated.
     */
    public final ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup();
    public final PianoActivity activity = controller.get();
    public final KeyboardView keyboard = activity.findViewById(R.id.keyboardView);

    public PianoScreen() {
        // Five seconds of main-looper time let work posted during start-up finish before a test
        // touches the screen.
        idle(5000);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a smooth scroll run to its end. */
    public void settle() {
        // Twelve rounds of 25 ms give 300 ms of looper time; computeScroll is called by hand each
        // round so the scroll progress is applied to the view.
        for (int i = 0; i < 12; i++) {
            idle(25);
            keyboard.computeScroll();
        }
    }

    /** The key of the current build. */
    public PianoKeyView key(int note) {
        ViewGroup keys = (ViewGroup) keyboard.getChildAt(0);
        // The search runs from the last child down, so if two keys had the same note the later one
        // would be returned; no match fails the test.
        for (int i = keys.getChildCount() - 1; i >= 0; i--) {
            PianoKeyView key = (PianoKeyView) keys.getChildAt(i);
            if (key.getKeyNoteData().getNoteNumber() == note) {
                return key;
            }
        }
        throw new AssertionError("no key " + note);
    }

    /** One pointer per note, ids from 0; a pointer action acts on the last. */
    public void touch(int action, int... notes) {
        idle(100);
        waitAfterScroll();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[notes.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[notes.length];
        for (int i = 0; i < notes.length; i++) {
            PianoKeyView key = key(notes[i]);
            RectF area = key.getTouchArea();
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Subtracting the scroll offset maps the key's area into the coordinates the keyboard
            // receives, so a scrolled keyboard is still hit on the right key.
            coords[i].x = area.centerX() - keyboard.getScrollX();
            // White keys are touched 5 px above the bottom of their area and black keys at its
            // centre.
            coords[i].y = key.getKeyNoteData().isWhite() ? area.bottom - 5 : area.centerY();
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // Pointer actions carry the index of the last pointer; for example, three notes with
            // ACTION_POINTER_DOWN put index 2 into the action bits.
            action |= (notes.length - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, action, notes.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The keyboard swallows touches for 50 ms of real time after a scroll; a finger waits out what is left. */
    private void waitAfterScroll() {
        try {
            Field field = KeyboardView.class.getDeclaredField("lastScrollTime");
            field.setAccessible(true);
            // lastScrollTime is compared with wall-clock time; for example, a scroll 20 ms ago
            // leaves 30 ms, and the thread sleeps 31 ms.
            long left = 50 - (System.currentTimeMillis() - field.getLong(keyboard));
            if (left > 0) {
                Thread.sleep(left + 1);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A missing field or an interrupted sleep fails the test instead of letting the touch
            // go through unchecked.
            throw new AssertionError(e);
        }
    }

    public void press(int note) {
        // Each half runs touch's looper idle and scroll wait, so a press takes at least 200 ms of
        // looper time.
        touch(MotionEvent.ACTION_DOWN, note);
        touch(MotionEvent.ACTION_UP, note);
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    public <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment that is still added counts, so a dismissed dialog gives null.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    public GameController game() throws ReflectiveOperationException {
        // The controller is read from the activity's private field, so tests drive the same
        // instance the screen uses.
        Field field = PianoActivity.class.getDeclaredField("gameController");
        field.setAccessible(true);
        return (GameController) field.get(activity);
    }

    public RepositoryModule repository() {
        return ((PianoApplication) activity.getApplication()).getRepositoryModule();
    }

    public View view(int id) {
        return activity.findViewById(id);
    }

    @Override
    public void close() {
        controller.close();
    }
}
