/*
 * Screen side of MidiRecorder: it supplies key presses, shows the elapsed seconds and learns when
 * recording stops.
 */
package pl.weldevo.pianos.recorder;

import io.reactivex.Observable;

import pl.weldevo.pianos.keyboard.KeyNoteData;

public interface RecorderView {
    Observable<KeyNoteData> getKeyPresses();

    void showElapsed(long elapsed);

    void onRecordingStopped();
}
