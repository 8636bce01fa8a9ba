/*
 * A database row of one recorded song whose notes live in the row itself as a RealmList.
 * getClassType returns 2. Both getMidiNotes forms return that same list, which
 * Utils.createTmpUserFile fills through the no-argument getter.
 */
package pl.weldevo.pianos.repository;

import java.util.List;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.playlist.ISongData;

/**
 * A song the user recorded; note times are in milliseconds.
 */
public class UserSongData extends RealmObject implements ISongData {
    @PrimaryKey
    private int id;
    private String title;
    private int lengthSeconds;
    /**
     * Starts empty, so notes can be added before the song is stored.
     */
    private RealmList<MidiNote> midiNotes = new RealmList<>();
    private boolean shared;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getClassType() {
        return 2;
    }

    @Override
    public String getTitle(String languageCode) {
        return title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getLengthSeconds() {
        return lengthSeconds;
    }

    public void setLengthSeconds(int lengthSeconds) {
        this.lengthSeconds = lengthSeconds;
    }

    public RealmList<MidiNote> getMidiNotes() {
        return midiNotes;
    }

    @Override
    public List<MidiNote> getMidiNotes(RepositoryModule repositoryModule) {
        // No file is read, and repositoryModule is not used.
        return midiNotes;
    }

    public boolean isShared() {
        return shared;
    }
}
