package pl.weldevo.pianos.recorder;

import android.util.Pair;

import e.a.u.a;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.weldevo.pianos.game.GameController;
import pl.weldevo.pianos.keyboard.KeyNoteData;
import pl.weldevo.pianos.logging.ErrorLogger;
import pl.weldevo.pianos.midi.MidiNote;

/**
 * Turns key presses into a MidiNote list while in RECORDING_STATE and passes a non-empty result to
 * the game.
 */
public class MidiRecorder {
    private static final int IDLE_STATE = 0;
    private static final int RECORDING_STATE = 1;

    private final a disposables = new a();
    private final RecorderView view;
    private final GameController game;
    private e.a.a0.a<Integer> stateSubject = e.a.a0.a.g0(IDLE_STATE);
    private boolean recordingFinished;

    public MidiRecorder(RecorderView view, GameController game) {
        this.view = view;
        this.game = game;
    }

    /**
     * With an empty list the game is not told and the state is left as it is.
     */
    private void onNotesRecorded(List<MidiNote> notes) {
        disposables.d();
        if (notes.size() > 0) {
            game.onRecordingFinished(notes);
            stateSubject.a(IDLE_STATE);
            view.onRecordingStopped();
        }
    }

    private void onStateChanged(int newState) {
        // Only game mode 2 toggles recording; the other modes hand the request to the game.
        if (game.getMode() == 2) {
            // While idle, a request starts recording. While recording, it returns to idle and
            // stops the game unless recordingFinished is set.
            switch (newState) {
                case IDLE_STATE:
                    startRecording();
                    break;
                case RECORDING_STATE:
                    stateSubject.a(IDLE_STATE);
                    if (!recordingFinished) {
                        game.stopGame();
                    }
                    break;
            }
        } else if (game.getMode() == 1) {
            game.onCloseRequested();
        } else {
            game.switchToPracticeMode();
        }
    }

    private void startTicking() {
        disposables.b(e.a.k.E(0L, 1L, TimeUnit.SECONDS)
                .Y(tick -> isRecording())
                .K(e.a.t.c.a.a())
                .T(view::showElapsed, ErrorLogger.errorHandler("MidiRecorder.startRecording: ")));
    }

    public boolean isRecording() {
        return stateSubject.h0() == RECORDING_STATE;
    }

    /**
     * Unlike finishRecording, this tells neither the view nor the game.
     */
    public void cancelRecording() {
        disposables.d();
        stateSubject.a(IDLE_STATE);
    }

    /**
     * The returned handle is not added to disposables, so cancelRecording and startRecording do
     * not end it.
     */
    public e.a.u.b_2 bindTicks(e.a.k<Object> ticks) {
        return ticks
                .J(tick -> stateSubject.h0())
                .S(this::onStateChanged);
    }

    /**
     * Note times are measured from this call: a key pressed 2.5 s later becomes a note at 2500 ms.
     */
    public void startRecording() {
        long startTime = System.currentTimeMillis();
        disposables.d();
        e.a.k<KeyNoteData> keyPresses = view
                .getKeyPresses()
                .d();
        // Cleared before subscribing so a value from the previous recording does not carry over.
        recordingFinished = false;
        disposables.b(keyPresses
                .A()
                .d(evt -> recordingFinished = true));
        disposables.b(e.a.k
                .f(keyPresses, stateSubject, Pair::create)
                .Y(evt -> isRecording())
                .J(keyEvent -> new MidiNote(
                        (int) (System.currentTimeMillis() - startTime),
                        0,
                        keyEvent.first.getNote(),
                        1000
                ))
                .b0()
                .d(this::onNotesRecorded, ErrorLogger.errorHandler("MidiRecorder.startRecording: ")));
        // Ticking starts after the state change because its ticks are checked against
        // isRecording().
        stateSubject.a(RECORDING_STATE);
        startTicking();
    }

    public void finishRecording() {
        stateSubject.a(IDLE_STATE);
        view.onRecordingStopped();
        if (recordingFinished == false) {
            game.stopGame();
        }
    }
}
