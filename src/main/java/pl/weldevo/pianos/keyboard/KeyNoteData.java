package pl.weldevo.pianos.keyboard;

/**
 * One of the 88 piano keys read from assets/keyboard.json (MIDI note number, white or black, the
 * label a white key shows), with the state of its last key event. The expected key is the
 * highlighted one: the next note to play while learning.
 */
public class KeyNoteData {
    private int noteNumber;
    private boolean white;
    private String label;
    // true for a press, false for a release
    private transient boolean pressed;
    private transient boolean fromTouch;
    private transient boolean highlighted;
    private transient boolean correct;

    public int getNoteNumber() {
        return noteNumber;
    }

    public boolean isWhite() {
        return white;
    }

    public String getLabel() {
        return label;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isDownAction() {
        return pressed;
    }

    public boolean isFromTouch() {
        return fromTouch;
    }

    public void setFromTouch(boolean fromTouch) {
        this.fromTouch = fromTouch;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isExpected() {
        return highlighted;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
