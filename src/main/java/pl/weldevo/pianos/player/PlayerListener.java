package pl.weldevo.pianos.player;

import pl.weldevo.pianos.game.GameSongScore;
import pl.weldevo.pianos.midi.MidiNote;

/**
 * What the player needs from the screen: the keyboard, the time and score display and the sounds.
 */
public interface PlayerListener {
    /**
     * Marks the next note to play while learning.
     */
    void noteOn(MidiNote note);

    /**
     * Flashes a played note's key.
     */
    void noteOff(MidiNote note);

    /**
     * Keeps the notes from minNote to maxNote in view.
     */
    void keepNotesInView(int minNote, int maxNote);

    void updatePlaybackTime(long position);

    void showScore(GameSongScore score);

    SoundsManager getSoundsManager();
}
