/*
 * A database row of one bundled song. Its title is looked up per language among titles, falling
 * back to title. Its notes are read through repositoryModule from the MIDI file each time they are
 * asked for. Stars only ever rise, through updateGameScore. getClassType returns 0, which makes
 * the local playlist hide rename, remove and share.
 */
package pl.weldevo.pianos.repository;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import pl.weldevo.pianos.game.GameSongScore;
import pl.weldevo.pianos.midi.MidiFile;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.midi.MidiTrack;
import pl.weldevo.pianos.playlist.ISongData;

/**
 * A bundled song (assets/midis/<midiFileName>.mid), listed in assets/songs_list.json. Lessons keep
 * the best number of stars scored.
 */
public class MidiSongData extends RealmObject implements ISongData {
    @PrimaryKey
    private int id;
    private String midiFileName;
    private String title;
    private RealmList<SongTitle> titles;
    private int lengthSeconds;
    private int lengthNotes;
    private int stars;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getClassType() {
        return 0;
    }

    public String getMidiFileName() {
        return midiFileName;
    }

    /**
     * The title in the given language, or the default title when there is none in it.
     */
    @Override
    public String getTitle(String languageCode) {
        // The first match wins; e.g. with titles in "en" and "pl", a request for "de" falls
        // through to title.
        if (titles != null) {
            for (SongTitle songTitle : titles) {
                if (songTitle.getLanguageCode().equals(languageCode)) {
                    return songTitle.getTitle();
                }
            }
        }
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        // Cleared so the new title shows in every language; otherwise a stored translation would
        // still win over it.
        titles = null;
    }

    @Override
    public int getLengthSeconds() {
        return lengthSeconds;
    }

    public void setLengthSeconds(int lengthSeconds) {
        this.lengthSeconds = lengthSeconds;
    }

    public int getLengthNotes() {
        return lengthNotes;
    }

    public void setLengthNotes(int lengthNotes) {
        this.lengthNotes = lengthNotes;
    }

    public int getStars() {
        return stars;
    }

    public void updateGameScore(GameSongScore gameSongScore) {
        // With 2 stars kept, a score of 1 leaves 2, and a score of 3 raises it to 3.
        stars = Math.max(stars, gameSongScore.getStars());
    }

    /**
     * The notes of every track of the song's MIDI file, in ticks; none when the file can't be read.
     */
    @Override
    public List<MidiNote> getMidiNotes(RepositoryModule repositoryModule) {
        List<MidiNote> notes = new ArrayList<>();
        MidiFile midiFile = repositoryModule.getMidiFile(midiFileName);
        if (midiFile != null) {
            for (MidiTrack track : midiFile.getTracks()) {
                // Appended track by track, so the list is not sorted by time across tracks.
                notes.addAll(track.getNotes());
            }
        }
        return notes;
    }

    @Override
    public String toString() {
        return "MidiSongData{id=" + id + ", midiFileName='" + midiFileName + "'}";
    }
}
