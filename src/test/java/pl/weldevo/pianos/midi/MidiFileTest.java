/*
 * Feeds MidiFile a hand-built one-track file and checks the note numbers, start times, durations,
 * total ticks and tick rate it reads, and that non-MIDI bytes and a truncated file throw
 * MidiFileException.
 */
package pl.weldevo.pianos.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

/** The notes and timing a standard MIDI file gives, and bad bytes refused. */
public class MidiFileTest {
    /**
     * Taking ints lets byte values above 127 be written plainly; the cast keeps the low 8 bits.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /**
     * The declared track length of 28 counts every byte from the tempo event through the
     * end-of-track event.
     */
    private static final byte[] FILE = bytes(
            'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0x01, 0xE0, // format 0, 1 track, 480 per quarter
            'M', 'T', 'r', 'k', 0, 0, 0, 28,
            0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20,              // tempo 500000 us per quarter
            0x00, 0x90, 60, 80,                                    // C4 on at 0
            0x83, 0x60, 0x80, 60, 0,                               // off at 480
            0x00, 0x90, 64, 80,                                    // E4 on at 480
            0x87, 0x40, 64, 0,                                     // running status, velocity 0: off at 1440
            0x00, 0xFF, 0x2F, 0x00);

    @Test
    public void readsNotesWithTheirTiming() throws MidiFileException {
        MidiFile midiFile = new MidiFile(FILE, "test.mid");

        List<MidiNote> notes = midiFile.getTracks().get(0).getNotes();
        assertEquals(2, notes.size());
        assertEquals(60, notes.get(0).getNoteNumber());
        assertEquals(0, notes.get(0).getStartTime());
        assertEquals(480, notes.get(0).getDuration());
        assertEquals(64, notes.get(1).getNoteNumber());
        assertEquals(480, notes.get(1).getStartTime());
        // E4 runs from 480 to 1440, so its duration is 960; its end comes from a running-status
        // event with velocity 0, not a note-off status byte.
        assertEquals(960, notes.get(1).getDuration());
        assertEquals(1440, midiFile.getTotalTicks());
        // 480 ticks per quarter over 500000 µs, which is 500 ms, gives 480 / 500 = 0.96 ticks per
        // millisecond.
        assertEquals(0.96, midiFile.getTicksPerMillisecond(), 1e-9);
    }

    @Test
    public void refusesBadBytes() {
        assertThrows(MidiFileException.class, () -> new MidiFile("not a midi file".getBytes(), "bad.mid"));
        // Dropping the last 6 bytes removes the end-of-track event and the last two bytes of the
        // final note event, so the track holds 22 of its declared 28 bytes.
        byte[] cut = java.util.Arrays.copyOf(FILE, FILE.length - 6);
        assertThrows(MidiFileException.class, () -> new MidiFile(cut, "cut.mid"));
    }
}
