/*
 * Records key presses as MIDI notes between a start request and a stop request from the record
 * control. stateSubject holds the idle or recording state. startRecording collects key presses
 * until the state returns to idle and hands them to the game, while a one-second ticker shows the
 * elapsed time. A recording's subscriptions live in disposables, which each new recording and
 * cancelRecording clear.
 */
package pl.weldevo.pianos.recorder;

import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.weldevo.pianos.game.GameController;
import pl.weldevo.pianos.keyboard.KeyNoteData;
import pl.weldevo.pianos.logging.ErrorLogger;
import pl.weldevo.pianos.midi.MidiNote;

public class MidiRecorder {
    private static final int IDLE_STATE = 0;
    private static final int RECORDING_STATE = 1;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final RecorderView view;
    private final GameController game;
    private BehaviorSubject<Integer> stateSubject = BehaviorSubject.createDefault(IDLE_STATE);
    /**
     * Set by the first key press of the current recording; stopping while it is false also stops
     * the game.
     */
    private boolean anyKeyPressed;

    public MidiRecorder(RecorderView view, GameController game) {
        this.view = view;
        this.game = game;
    }

    private void onNotesRecorded(List<MidiNote> notes) {
        // Clearing here also ends the ticker. An empty list leaves the state and the view
        // untouched.
        disposables.clear();
        if (notes.size() > 0) {
            game.onRecordingFinished(notes);
            stateSubject.onNext(IDLE_STATE);
            view.onRecordingStopped();
        }
    }

    private void onRecordClicked(int state) {
        // Only game mode 2 toggles recording; the other modes hand the request to the game.
        if (game.getMode() == 2) {
            // While idle, a request starts recording. While recording, it returns to idle and
            // stops the game unless anyKeyPressed is set.
            switch (state) {
                case IDLE_STATE:
                    startRecording();
                    break;
                case RECORDING_STATE:
                    stateSubject.onNext(IDLE_STATE);
                    if (!anyKeyPressed) {
                        game.stopGame();
                    }
                    break;
            }
        } else if (game.getMode() == 1) {
            game.onRecordRequestedWhileLearning();
        } else {
            game.startRecordingMode();
        }
    }

    private void startTicking() {
        // The tick at 0 fires at once. The ticker ends at the first tick after the state goes
        // idle, and the view is updated on the main thread.
        disposables.add(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .takeWhile(tick -> isRecording())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showElapsed, ErrorLogger.errorHandler("MidiRecorder.startRecording: ")));
    }

    public boolean isRecording() {
        return stateSubject.getValue() == RECORDING_STATE;
    }

    public void cancelRecording() {
        // Disposing drops the notes collected so far, so onNotesRecorded never runs.
        disposables.clear();
        stateSubject.onNext(IDLE_STATE);
    }

    public Disposable bindRecordClicks(Observable<Object> clicks) {
        // The subscription is returned to the caller rather than added to disposables, so clearing
        // disposables for a new recording keeps the clicks bound.
        return clicks
                .map(click -> stateSubject.getValue())
                .subscribe(this::onRecordClicked);
    }

    public void startRecording() {
        long startTime = System.currentTimeMillis();
        disposables.clear();
        // share gives the first-press watcher and the note collector one subscription to the
        // view's key presses.
        Observable<KeyNoteData> keyPresses = view
                .getKeyPresses()
                .share();
        anyKeyPressed = false;
        disposables.add(keyPresses
                .firstElement()
                .subscribe(evt -> anyKeyPressed = true));
        // combineLatest emits on each key press, and on state changes after the first press.
        // takeWhile reads the current state, so going idle completes the stream and toList
        // delivers the notes. Without any press nothing is emitted and no list arrives.
        disposables.add(Observable
                .combineLatest(keyPresses, stateSubject, Pair::create)
                .takeWhile(evt -> isRecording())
                .map(keyEvent -> new MidiNote(
                        (int) (System.currentTimeMillis() - startTime),
                        0,
                        keyEvent.first.getNoteNumber(),
                        1000
                ))
                .toList()
                .subscribe(this::onNotesRecorded, ErrorLogger.errorHandler("MidiRecorder.startRecording: ")));
        // The state is set after both subscriptions exist and before startTicking, so the tick at
        // 0 sees the recording state.
        stateSubject.onNext(RECORDING_STATE);
        startTicking();
    }

    public void finishRecording() {
        stateSubject.onNext(IDLE_STATE);
        view.onRecordingStopped();
        if (!anyKeyPressed) {
            game.stopGame();
        }
    }
}
