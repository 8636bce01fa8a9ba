/*
 * Runs the listen, learn and record modes on a PianoScreen in an 800x400 dp landscape
 * configuration. lesson takes song 41 from Realm, hands it to the game controller and records into
 * flashed every key-down the app made itself rather than from touch. notes reads the expected note
 * numbers from the lesson_1 MIDI file. The listen test compares flashed with those notes and
 * checks that stop freezes playback and resets the mode and time. The learn test checks that wrong
 * presses lower the stars, stop asks first, and a clean run scores three. The record test checks
 * the name errors, saving and playback.
 */
package pl.weldevo.pianos.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.dialog.CustomDialog;
import pl.weldevo.pianos.dialog.EditTextDialog;
import pl.weldevo.pianos.dialog.InfoDialog;
import pl.weldevo.pianos.dialog.WinStarsDialog;
import pl.weldevo.pianos.keyboard.PianoScreen;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.playlist.ISongData;
import pl.weldevo.pianos.repository.MidiSongData;
import pl.weldevo.pianos.repository.UserSongData;

/** Listen, learn and record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class SongModesTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<Integer> flashed = new ArrayList<>();

    private MidiSongData lesson(PianoScreen s) throws Exception {
        MidiSongData lesson = s.repository().getRealm().where(MidiSongData.class).equalTo("id", 41).findFirst();
        s.game().playSelectedSong(lesson);
        // Only key-downs that are not from touch are kept, so the test's own presses never enter
        // flashed.
        s.keyboard.getKeyNoteEvents().filter(k -> k.isDownAction() && !k.isFromTouch()).subscribe(k -> flashed.add(k.getNoteNumber()));
        return lesson;
    }

    private List<Integer> notes(PianoScreen s, String file) {
        List<Integer> notes = new ArrayList<>();
        // blockingGet waits for the whole note list, so the comparison sees every note of the
        // file.
        for (MidiNote note : DurationConverter.readNotes(s.repository().getMidiFile(file)).toList().blockingGet()) {
            notes.add(note.getNoteNumber());
        }
        return notes;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(CustomDialog dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        // The 100 ms idle lets work posted by the click run before the next check.
        PianoScreen.idle(100);
    }

    @Test
    public void listenFlashesTheSongAndStopResets() throws Exception {
        try (PianoScreen s = new PianoScreen()) {
            MidiSongData lesson = lesson(s);
            s.click(R.id.playPauseButton);
            PianoScreen.idle(2000);
            // After 2 s of play the status text starts with "00:02/"; only these first six
            // characters are compared.
            assertEquals("00:02/", text(s.activity.getWindow().getDecorView(), R.id.playerStatusFirstTextView).substring(0, 6));
            // Idling for the song's full length lets every note play, so flashed should equal the
            // file's note list in order.
            PianoScreen.idle(lesson.getLengthSeconds() * 1000L);
            assertEquals(notes(s, "lesson_1"), flashed);

            s.click(R.id.playPauseButton);
            PianoScreen.idle(1000);
            s.click(R.id.stopButton);
            // The count taken after pause and stop must not grow over the next 3 s of looper time.
            int played = flashed.size();
            PianoScreen.idle(3000);
            assertEquals(played, flashed.size());
            assertEquals(0, s.game().getMode());
            assertEquals("00:00/", text(s.activity.getWindow().getDecorView(), R.id.playerStatusFirstTextView).substring(0, 6));
        }
    }

    @Test
    public void learningScoresStarsAndStopAsksFirst() throws Exception {
        try (PianoScreen s = new PianoScreen()) {
            s.click(R.id.learnToPlay);
            // Learning with no song chosen leaves the mode at 0.
            assertEquals("no song chosen: nothing to learn", 0, s.game().getMode());
            MidiSongData lesson = lesson(s);
            List<Integer> notes = notes(s, "lesson_1");
            s.click(R.id.learnToPlay);
            // A note two semitones above the first lesson note is never the expected key, so both
            // presses are mistakes.
            int wrong = notes.get(0) + 2;
            s.press(wrong);
            s.press(wrong);
            s.click(R.id.stopButton);
            // Cancelling the stop question keeps the learn mode, which reads as 1.
            click(s.dialog(InfoDialog.class), R.id.dialogCancelButton);
            assertEquals(1, s.game().getMode());
            for (int note : notes) {
                s.press(note);
            }
            WinStarsDialog win = s.dialog(WinStarsDialog.class);
            // Two mistakes before a full correct run give 1 star, which is also stored on the
            // lesson.
            assertEquals(1, ((RatingBar) win.getView().findViewById(R.id.dialogStars)).getRating(), 0);
            assertEquals(1, lesson.getStars());
            click(win, R.id.dialogOkButton);

            // A second run with no mistakes gives 3 stars and replaces the stored score.
            s.click(R.id.learnToPlay);
            for (int note : notes) {
                s.press(note);
            }
            win = s.dialog(WinStarsDialog.class);
            assertEquals(3, ((RatingBar) win.getView().findViewById(R.id.dialogStars)).getRating(), 0);
            assertEquals(3, lesson.getStars());
        }
    }

    @Test
    public void recordingIsNamedSavedAndPlayed() throws Exception {
        try (PianoScreen s = new PianoScreen()) {
            lesson(s);
            s.click(R.id.recordButton);
            for (int note : new int[]{60, 62, 64}) {
                s.press(note);
                // Idling 500 ms between presses spaces the recorded notes apart in looper time.
                PianoScreen.idle(500);
            }
            s.click(R.id.recordButton);
            EditTextDialog save = s.dialog(EditTextDialog.class);
            // OK with the empty name shows the short-name error and saves nothing.
            click(save, R.id.dialogOkButton);
            assertEquals(s.activity.getString(R.string.error_short_track_name), text(save.getView(), R.id.dialogErrorText));
            assertEquals(0, userSongs(s).size());
            ((TextView) save.getView().findViewById(R.id.dialogEditText)).setText("a".repeat(255));
            // A 255-character name triggers the long-name error.
            click(save, R.id.dialogOkButton);
            assertEquals(s.activity.getString(R.string.error_long_track_name), text(save.getView(), R.id.dialogErrorText));

            ((TextView) save.getView().findViewById(R.id.dialogEditText)).setText("My tune");
            // A valid name closes the dialog, stores one user song with the 3 pressed notes and
            // shows its name in the status line.
            click(save, R.id.dialogOkButton);
            assertNull(s.dialog(EditTextDialog.class));
            List<UserSongData> songs = userSongs(s);
            assertEquals(1, songs.size());
            assertEquals(3, songs.get(0).getMidiNotes(s.repository()).size());
            assertEquals("My tune", text(s.activity.getWindow().getDecorView(), R.id.playerStatusSecondTextView));
            assertNull("no sharing for a short song", s.dialog(InfoDialog.class));

            // Clearing flashed leaves only notes from playing the recording, which must be 60, 62
            // and 64 in order.
            flashed.clear();
            s.click(R.id.playPauseButton);
            PianoScreen.idle(3000);
            assertEquals(List.of(60, 62, 64), flashed);
        }
    }

    /**
     * Keeps only the user recordings from the playlist, so bundled and cloud songs are not
     * counted.
     */
    private static List<UserSongData> userSongs(PianoScreen s) {
        List<UserSongData> songs = new ArrayList<>();
        for (ISongData song : s.repository().getPlaylistFiles()) {
            if (song instanceof UserSongData) {
                songs.add((UserSongData) song);
            }
        }
        return songs;
    }
}
