package pl.weldevo.pianos.midi;

/**
 * Bytes that are not a standard MIDI file.
 */
public class MidiFileException extends Exception {
    public MidiFileException(String message, int offset) {
        super(message + " at offset " + offset);
    }
}
