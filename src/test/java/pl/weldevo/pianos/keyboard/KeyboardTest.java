/*
 * Exercises the piano keyboard on a PianoScreen that each test opens and closes with
 * try-with-resources. Touches become note events and audio buffers, and the mini piano's buttons
 * and taps move the keyboard's scroll and its shadow. A failing audio start shows an InfoDialog,
 * and the activity's setters rebuild the keys and switch their labels. Results are read from the
 * keyboard's event stream, ShadowAudioTrack's data listener, scroll positions and what a key draws
 * into a canvas.
 */
package pl.weldevo.pianos.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.dialog.InfoDialog;

/** Keyboard and sound: keys, the mini piano, the audio error and the keyboard settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class KeyboardTest {
    @Test
    public void touchesPressReleaseAndSoundKeys() {
        try (PianoScreen s = new PianoScreen()) {
            List<String> events = new ArrayList<>();
            // Each event is logged as its note number, with + for down and - for up.
            s.keyboard.getKeyNoteEvents().subscribe(k -> events.add(k.getNoteNumber() + (k.isDownAction() ? "+" : "-")));
            List<byte[]> sounds = new ArrayList<>();
            ShadowAudioTrack.addAudioDataListener((track, data, format) -> sounds.add(data));

            s.touch(MotionEvent.ACTION_DOWN, 60);
            assertEquals(List.of("60+"), events);
            assertEquals(1, sounds.size());
            // Two bytes well inside the buffer are checked, so a buffer of zeros fails.
            assertTrue("a note, not silence", sounds.get(0)[2000] != 0 || sounds.get(0)[2001] != 0);
            s.touch(MotionEvent.ACTION_UP, 60);
            assertEquals(List.of("60+", "60-"), events);

            s.touch(MotionEvent.ACTION_DOWN, 60);
            // The pointer-down names both notes but only 63 is new, so one event and one buffer
            // are added.
            s.touch(MotionEvent.ACTION_POINTER_DOWN, 60, 63);
            assertEquals(List.of("60+", "60-", "60+", "63+"), events);
            // Three buffers in all, one for each press, while the release added none.
            assertEquals(3, sounds.size());

            // the device's audio mode is the piano's only while it is in front
            AudioManager audio = s.activity.getSystemService(AudioManager.class);
            assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
            s.controller.pause();
            assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
            s.controller.resume();
            assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        }
    }

    @Test
    public void miniPianoMovesTheKeyboardAndItsShadow() {
        try (PianoScreen s = new PianoScreen()) {
            View shadow = s.view(R.id.shadowImage);
            View mini = s.view(R.id.miniPianoLayout);
            int keyWidth = s.key(60).getWidth();
            int maxScroll = s.keyboard.getChildAt(0).getWidth() - s.keyboard.getWidth();
            // Eight fast steps left reach the left edge from the start position, where the scroll
            // stops at 0.
            for (int i = 0; i < 8; i++) {
                s.click(R.id.miniPianoLeftFast);
                s.settle();
            }
            assertEquals(0, s.keyboard.getScrollX());
            s.click(R.id.miniPianoRight);
            s.settle();
            assertEquals(keyWidth, s.keyboard.getScrollX());
            s.click(R.id.miniPianoRightFast);
            s.settle();
            // A fast step right moves seven key widths: from one key to eight.
            assertEquals(8 * keyWidth, s.keyboard.getScrollX());
            // The shadow's x is the scroll's share of 52 key widths applied to the mini piano's
            // width, within one pixel.
            assertEquals(mini.getWidth() * 8f / 52, shadow.getX(), 1);
            for (int i = 0; i < 8; i++) {
                s.click(R.id.miniPianoRightFast);
                s.settle();
            }
            // Further fast steps stop at maxScroll rather than passing it.
            assertEquals(maxScroll, s.keyboard.getScrollX());
            s.click(R.id.miniPianoLeft);
            s.settle();
            // One step left from the end lands on a whole-key position: with 14 keys in view it is
            // (52 - 14 - 1) = 37 key widths.
            assertEquals((52 - s.keyboard.getWidth() / keyWidth - 1) * keyWidth, s.keyboard.getScrollX());

            mini.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mini.getWidth() / 4f, 5, 0));
            s.settle();
            float centre = s.keyboard.getScrollX() + s.keyboard.getWidth() / 2f;
            // A touch at a quarter of the mini piano centres the keyboard near 13 key widths, a
            // quarter of 52, within one key.
            assertEquals(13 * keyWidth, centre, keyWidth);
            assertEquals(mini.getWidth() * s.keyboard.getScrollX() / (52f * keyWidth), shadow.getX(), 1);
        }
    }

    @Test
    public void withoutAudioResumeShowsTheAudioError() {
        // With getMinBufferSize reporting ERROR the audio cannot start, and opening the screen
        // shows the error dialog.
        ShadowAudioTrack.setMinBufferSize(AudioTrack.ERROR);
        try (PianoScreen s = new PianoScreen()) {
            InfoDialog dialog = s.dialog(InfoDialog.class);
            assertNotNull(dialog);
            TextView message = dialog.getView().findViewById(R.id.dialogMessage);
            assertEquals(s.activity.getString(R.string.cant_start_audio_info), message.getText().toString());
        }
    }

    @Test
    public void settingsChangeVisibleKeysAndLabels() {
        try (PianoScreen s = new PianoScreen()) {
            s.activity.setVisibleKeys(20);
            PianoScreen.idle(100);
            // Integer division: a keyboard 800 px wide gives keys 40 px wide.
            assertEquals(s.keyboard.getWidth() / 20, s.key(60).getWidth());
            // A count of 88 after the change means the old keys were replaced, not kept beside the
            // new ones.
            assertEquals("the rebuilt keys alone", 88, ((ViewGroup) s.keyboard.getChildAt(0)).getChildCount());

            s.activity.setPianoSubtitles(true);
            assertTrue(drawsText(s.key(60)));
            assertFalse("black keys have no label", drawsText(s.key(61)));
            s.activity.setPianoSubtitles(false);
            assertFalse(drawsText(s.key(60)));
        }
    }

    private static boolean drawsText(View key) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(key.getWidth(), key.getHeight(), Bitmap.Config.ARGB_8888));
        key.draw(canvas);
        // The shadow canvas counts drawText calls, so a key that draws no label leaves the count
        // at 0.
        return shadowOf(canvas).getTextHistoryCount() > 0;
    }
}
