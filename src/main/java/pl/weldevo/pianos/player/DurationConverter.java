/*
 * Holds the current song's notes, with start times in milliseconds, and drives them from the main
 * thread in two ways. Playing schedules each note at its start time against elapsed(), which adds
 * earlier runs' time to the current run so pause and resume keep their place. Learning waits for
 * touched keys, scores each against notes[nextNote] and highlights the next note. Every scheduled
 * task goes into playback, so clearing it, as stopPlaying and pause do, cancels them all.
 */
package pl.weldevo.pianos.player;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import pl.weldevo.pianos.game.GameController;
import pl.weldevo.pianos.game.GameSongScore;
import pl.weldevo.pianos.keyboard.KeyNoteData;
import pl.weldevo.pianos.midi.MidiFile;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.midi.MidiTrack;
import pl.weldevo.pianos.repository.MidiSongData;

/**
 * The player of the current song. Listening plays its notes in time (mode 0 stopped, 1 playing,
 * 2 paused); learning highlights the next note and scores the key presses. Note start times are
 * in milliseconds here, durations in milliseconds too (readNotes converts a MIDI file's).
 */
public class DurationConverter {
    private static final int STOPPED = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;

    private final PlayerListener listener;
    private final GameController game;
    private final BehaviorSubject<Integer> modeSubject = BehaviorSubject.createDefault(STOPPED);
    private final CompositeDisposable playback = new CompositeDisposable();
    private List<MidiNote> notes = new ArrayList<>();
    private MidiSongData songData;
    private int nextNote;
    // time played before the current run, and when that run started
    private long playedTime;
    private long runStart;
    private GameSongScore score;

    public DurationConverter(PlayerListener listener, GameController game) {
        this.listener = listener;
        this.game = game;
    }

    /**
     * How long a note sounds and its key stays down, in milliseconds: 100 to 2000.
     */
    public static long convert(int duration) {
        // Clamps the duration: 50 becomes 100, 3000 becomes 2000, and 700 stays 700.
        return Math.max(100, Math.min(duration, 2000));
    }

    /**
     * All tracks' notes by start time; start times stay in ticks, durations become milliseconds.
     */
    public static Observable<MidiNote> readNotes(MidiFile midiFile) {
        // Dividing by this rate turns ticks into milliseconds: 960 ticks at 0.96 ticks per ms
        // gives 1000 ms.
        double ticksPerMs = midiFile.getTicksPerMillisecond();
        return Observable.fromIterable(midiFile.getTracks())
                .flatMapIterable(MidiTrack::getNotes)
                .map(n -> new MidiNote(n.getStartTime(), n.getChannel(), n.getNoteNumber(), (int) (n.getDuration() / ticksPerMs)))
                .sorted((a, b) -> Integer.compare(a.getStartTime(), b.getStartTime()));
    }

    public void setMidiFile(MidiFile midiFile) {
        List<MidiNote> fileNotes = new ArrayList<>();
        if (midiFile != null) {
            // readNotes leaves start times in ticks, so this loop converts them at the same rate,
            // leaving every time in milliseconds.
            fileNotes = readNotes(midiFile).toList().blockingGet();
            for (MidiNote note : fileNotes) {
                note.setStartTime((int) (note.getStartTime() / midiFile.getTicksPerMillisecond()));
            }
        }
        // A null file leaves an empty list, so startLearning then returns to piano mode and play
        // does nothing.
        setMidiNotes(fileNotes);
    }

    /**
     * A lesson's data, for its score; call after setMidiFile.
     */
    public void setSongData(MidiSongData songData) {
        this.songData = songData;
    }

    public void setMidiNotes(List<MidiNote> midiNotes) {
        stopPlaying();
        notes = midiNotes;
        // This clears the lesson data, and setMidiFile goes through here, so setSongData has to
        // come afterwards.
        songData = null;
    }

    public Observable<Integer> playerModeChanges() {
        return modeSubject;
    }

    public Disposable bindKeyNotes(Observable<KeyNoteData> keyNotes) {
        return keyNotes.subscribe(this::onKeyNote);
    }

    public Disposable bindPlayPauseClicks(Observable<Object> clicks) {
        return clicks.subscribe(click -> onPlayPause());
    }

    public void stopPlaying() {
        // Disposes every scheduled note, tick and highlight, but the container stays usable for
        // the next run.
        playback.clear();
        score = null;
        nextNote = 0;
        playedTime = 0;
        modeSubject.onNext(STOPPED);
        listener.updatePlaybackTime(0);
    }

    public void reset() {
        stopPlaying();
    }

    public void startLearning() {
        stopPlaying();
        if (notes.isEmpty()) {
            game.returnToPianoMode();
            return;
        }
        // With lesson data the score is built from that data; otherwise it is built from the notes
        // alone.
        score = songData != null ? new GameSongScore(songData) : new GameSongScore(notes);
        listener.showScore(score);
        showNoteRange();
        // after the keyboard has taken the learning mode, which clears its keys
        playback.add(AndroidSchedulers.mainThread().scheduleDirect(this::highlightNextNote));
    }

    /**
     * The stop button while learning: the game asks first.
     */
    public void stopLearning() {
        game.onStopRequested();
    }

    public void finishLearning() {
        stopPlaying();
    }

    private void onKeyNote(KeyNoteData key) {
        // Only presses made by touch count; releases and other key events are ignored.
        if (!key.isFromTouch() || !key.isDownAction()) {
            return;
        }
        // The sound index is the note number minus 21, so middle C (60) plays index 39.
        game.playKeySound(key.getNoteNumber() - SoundsManager.FIRST_NOTE);
        // Outside learning, or once every note has been matched, a press only makes its sound.
        if (score == null || nextNote >= notes.size()) {
            return;
        }
        boolean correct = key.getNoteNumber() == notes.get(nextNote).getNoteNumber();
        key.setCorrect(correct);
        score.registerClick(key);
        listener.showScore(score);
        // A wrong key is scored but does not advance, so the same note stays expected.
        if (correct) {
            nextNote++;
            // after the key has drawn itself as pressed
            playback.add(AndroidSchedulers.mainThread().scheduleDirect(this::highlightNextNote));
        }
    }

    private void highlightNextNote() {
        if (nextNote < notes.size()) {
            listener.noteOn(notes.get(nextNote));
            return;
        }
        // Kept here because stopPlaying sets score to null before the stars are counted.
        GameSongScore finished = score;
        stopPlaying();
        finished.calculateStars();
        game.onSongScored(finished);
    }

    private void onPlayPause() {
        // While learning, play/pause acts as a stop request to the game.
        if (score != null) {
            game.onStopRequested();
            return;
        }
        int mode = modeSubject.getValue();
        if (mode == PLAYING) {
            // Stores the time reached before cancelling the tasks, so the next run continues from
            // it.
            playedTime = elapsed();
            playback.clear();
            modeSubject.onNext(PAUSED);
        } else if (!notes.isEmpty()) {
            if (mode == STOPPED) {
                showNoteRange();
            }
            // With playedTime kept, elapsed() continues from the paused point: paused at 4200 ms,
            // it reads 4200 right after resuming.
            runStart = SystemClock.uptimeMillis();
            modeSubject.onNext(PLAYING);
            showTime();
            scheduleNextNote();
        }
    }

    /**
     * Shows the time played, again at each whole second.
     */
    private void showTime() {
        listener.updatePlaybackTime(elapsed() / 1000);
        // The delay reaches the next whole second: at 2300 ms it shows 2 and runs again after 700
        // ms.
        playback.add(AndroidSchedulers.mainThread().scheduleDirect(this::showTime, 1000 - elapsed() % 1000, TimeUnit.MILLISECONDS));
    }

    private long elapsed() {
        return playedTime + SystemClock.uptimeMillis() - runStart;
    }

    private void showNoteRange() {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (MidiNote note : notes) {
            min = Math.min(min, note.getNoteNumber());
            max = Math.max(max, note.getNoteNumber());
        }
        listener.keepNotesInView(min, max);
    }

    /**
     * The end comes when the last note has sounded.
     */
    private void scheduleNextNote() {
        if (nextNote >= notes.size()) {
            // Stops once the last note by start time has sounded its clamped length: starting at
            // 5000 ms with duration 50, playback ends at 5100.
            MidiNote last = notes.get(notes.size() - 1);
            long end = last.getStartTime() + convert(last.getDuration());
            playback.add(AndroidSchedulers.mainThread().scheduleDirect(this::stopPlaying,
                    Math.max(0, end - elapsed()), TimeUnit.MILLISECONDS));
            return;
        }
        MidiNote note = notes.get(nextNote);
        // Overdue notes, such as those left after a resume, get delay 0 and play at once.
        playback.add(AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // Advanced before the next note is scheduled, so a pause after this point resumes with
            // the following note.
            nextNote++;
            listener.noteOff(note);
            listener.getSoundsManager().playNote(note);
            scheduleNextNote();
        }, Math.max(0, note.getStartTime() - elapsed()), TimeUnit.MILLISECONDS));
    }
}
