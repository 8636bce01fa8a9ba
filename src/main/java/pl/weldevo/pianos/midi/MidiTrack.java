package pl.weldevo.pianos.midi;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of one track of a MIDI file, in order of their start times.
 */
public class MidiTrack {
    private final List<MidiNote> notes = new ArrayList<>();

    public List<MidiNote> getNotes() {
        return notes;
    }
}
