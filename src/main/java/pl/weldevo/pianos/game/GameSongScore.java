/*
 * Tallies correct and wrong key clicks for one play of a song and turns the wrong count into a
 * star rating. The MidiSongData constructor keeps the song id and note count and marks the score
 * as a lessons score. The note-list constructor keeps only the count, so songId stays 0 and
 * lessonsScore is false.
 */
package pl.weldevo.pianos.game;

import java.util.List;

import pl.weldevo.pianos.keyboard.KeyNoteData;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.repository.MidiSongData;

public class GameSongScore {
    private int songId;
    private int notesLength;
    private int goodClicks;
    private int wrongClicks;
    private int stars;
    private boolean lessonsScore;


    public GameSongScore(MidiSongData midiSongData) {
        songId = midiSongData.getId();
        notesLength = midiSongData.getLengthNotes();
        lessonsScore = true;
    }

    public GameSongScore(List<MidiNote> midiNotes) {
        notesLength = midiNotes.size();
        lessonsScore = false;
    }

    /**
     * Three stars minus one per wrong click, floored at zero: 1 wrong click gives 2 stars, and 5
     * wrong clicks give 0. Good clicks don't count toward stars.
     */
    public void calculateStars() {
        stars = Math.max(0, 3 - wrongClicks);
    }

    public int getSongId() {
        return songId;
    }

    public int getNotesLength() {
        return notesLength;
    }

    public int getStars() {
        return stars;
    }

    public int getGoodClicks() {
        return goodClicks;
    }

    public int getWrongClicks() {
        return wrongClicks;
    }

    public boolean isLessonsScore() {
        return lessonsScore;
    }

    public void registerClick(KeyNoteData key) {
        if (key.isCorrect()) {
            goodClicks++;
        } else {
            wrongClicks++;
        }
    }

    /**
     * Clears both click counts but leaves stars at its last calculated value until calculateStars
     * runs again.
     */
    public void reset() {
        goodClicks = 0;
        wrongClicks = 0;
    }

    @Override
    public String toString() {
        return "GameSongScore{" +
                "midiSongDataId=" + songId +
                ", midiSongNotesLength=" + notesLength +
                ", userGoodClicks=" + goodClicks +
                ", userWrongClicks=" + wrongClicks +
                ", starsScore=" + stars +
                ", isLessonsScore=" + lessonsScore +
                '}';
    }
}
