/*
 * Parses the whole file in the constructor, with pos as a cursor over data that every read helper
 * advances after need checks that enough bytes remain. Track parsing turns note-on and note-off
 * events into MidiNotes with start times in ticks, and fills in each duration when the matching
 * off arrives. It records the longest track's end in totalTicks and keeps the first tempo found in
 * any track. Malformed input throws MidiFileException with the offset reached.
 */
package pl.weldevo.pianos.midi;

import java.util.ArrayList;
import java.util.List;

/**
 * A standard MIDI file read from its bytes: the header (MThd), then each track (MTrk) with its
 * notes. Times are in ticks; the first tempo event (default 120 beats per minute) and the ticks
 * per quarter note give the ticks per millisecond. The file name only names the file in errors.
 */
public class MidiFile {
    /**
     * Microseconds per quarter note, the unit of the set-tempo meta event.
     */
    private static final int DEFAULT_TEMPO = 500000;

    private final List<MidiTrack> tracks = new ArrayList<>();
    private final int ticksPerQuarter;
    /**
     * Stays -1 until a tempo event is read, so only the first one counts.
     */
    private int tempo = -1;
    private long totalTicks;

    private final byte[] data;
    private int pos;

    public MidiFile(byte[] data, String fileName) throws MidiFileException {
        this.data = data;
        // The header chunk must have length 6: format, track count and division, two bytes each.
        if (!readId().equals("MThd") || readInt(4) != 6) {
            throw new MidiFileException("No MIDI header in " + fileName, 0);
        }
        readInt(2);
        int trackCount = readInt(2);
        ticksPerQuarter = readInt(2);
        // A set top bit means SMPTE frames rather than ticks per quarter, and zero gives no tick
        // rate; 12 is this field's offset.
        if (ticksPerQuarter == 0 || (ticksPerQuarter & 0x8000) != 0) {
            throw new MidiFileException("Unsupported time division", 12);
        }
        for (int i = 0; i < trackCount; i++) {
            tracks.add(readTrack());
        }
        if (tempo < 0) {
            tempo = DEFAULT_TEMPO;
        }
    }

    private void need(int count) throws MidiFileException {
        // Negative counts are rejected too, which catches a 4-byte length whose top bit made
        // readInt return a negative int.
        if (count < 0 || pos + count > data.length) {
            throw new MidiFileException("Unexpected end of data", pos);
        }
    }

    private String readId() throws MidiFileException {
        need(4);
        pos += 4;
        return new String(data, pos - 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private int readInt(int bytes) throws MidiFileException {
        need(bytes);
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            value = (value << 8) | (data[pos++] & 0xFF);
        }
        return value;
    }

    /**
     * Takes up to four bytes of seven bits each, with the high bit set on all but the last: 0x81
     * 0x00 gives 128.
     */
    private int readVarLength() throws MidiFileException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = readInt(1);
            value = (value << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new MidiFileException("Variable length number too long", pos);
    }

    private MidiTrack readTrack() throws MidiFileException {
        if (!readId().equals("MTrk")) {
            throw new MidiFileException("No track header", pos - 4);
        }
        int end = readInt(4);
        // Checks that the whole track fits before parsing it; end then becomes an absolute
        // position.
        need(end);
        end += pos;
        MidiTrack track = new MidiTrack();
        List<MidiNote> open = new ArrayList<>();
        int time = 0;
        int status = 0;
        while (pos < end) {
            time += readVarLength();
            int b = readInt(1);
            // Running status: a data byte where a status was expected reuses the last channel
            // status, so the byte is stepped back and read as data.
            if (b < 0x80) {
                if (status == 0) {
                    throw new MidiFileException("Data byte without status", pos - 1);
                }
                pos--;
            } else if (b < 0xF0) {
                status = b;
            }
            if (b == 0xFF) {
                int type = readInt(1);
                int length = readVarLength();
                need(length);
                // pos is already at the event data, and readInt(3) consumes exactly its 3 bytes,
                // so no skip follows.
                if (type == 0x51 && length == 3 && tempo < 0) {
                    tempo = readInt(3);
                } else {
                    pos += length;
                }
            } else if (b == 0xF0 || b == 0xF7) {
                int length = readVarLength();
                need(length);
                pos += length;
            } else {
                int command = status & 0xF0;
                int channel = status & 0x0F;
                if (command == 0x90 || command == 0x80) {
                    int note = readInt(1);
                    int velocity = readInt(1);
                    // A note-on with velocity 0 is treated as a note-off.
                    if (command == 0x90 && velocity > 0) {
                        MidiNote midiNote = new MidiNote(time, channel, note, 0);
                        track.getNotes().add(midiNote);
                        open.add(midiNote);
                    } else {
                        close(open, channel, note, time);
                    }
                } else {
                    // Program change and channel pressure carry one data byte; other channel
                    // messages carry two.
                    pos += command == 0xC0 || command == 0xD0 ? 1 : 2;
                }
            }
        }
        if (pos != end) {
            throw new MidiFileException("Track length mismatch", pos);
        }
        // Notes still sounding at the track's end last until the time of its last event.
        for (MidiNote note : open) {
            note.setDuration(time - note.getStartTime());
        }
        totalTicks = Math.max(totalTicks, time);
        return track;
    }

    /**
     * Closes the earliest still-open note on the same channel and key; an off with no match is
     * ignored.
     */
    private static void close(List<MidiNote> open, int channel, int note, int time) {
        for (int i = 0; i < open.size(); i++) {
            MidiNote midiNote = open.get(i);
            if (midiNote.getChannel() == channel && midiNote.getNoteNumber() == note) {
                midiNote.setDuration(time - midiNote.getStartTime());
                open.remove(i);
                return;
            }
        }
    }

    public List<MidiTrack> getTracks() {
        return tracks;
    }

    public long getTotalTicks() {
        return totalTicks;
    }

    /**
     * Ticks per quarter note over the quarter note's length in milliseconds: 480 ticks at 120
     * beats per minute (500 ms) give 0.96.
     */
    public double getTicksPerMillisecond() {
        return ticksPerQuarter * 1000.0 / tempo;
    }
}
