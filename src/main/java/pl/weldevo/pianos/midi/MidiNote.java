package pl.weldevo.pianos.midi;

import io.realm.RealmObject;

/**
 * One note: start time and duration (ticks in a MIDI file, milliseconds when recorded), channel and
 * note number (60 is middle C).
 */
public class MidiNote extends RealmObject {
    private int startTime;
    private int channel;
    private int noteNumber;
    private int duration;

    public MidiNote() {
    }

    public MidiNote(int startTime, int channel, int noteNumber, int duration) {
        this.startTime = startTime;
        this.channel = channel;
        this.noteNumber = noteNumber;
        this.duration = duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return startTime + duration;
    }

    public int getChannel() {
        return channel;
    }

    public int getNoteNumber() {
        return noteNumber;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
