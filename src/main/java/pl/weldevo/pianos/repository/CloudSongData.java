/*
 * A database row of one cloud song, keyed by id, holding what the cloud rows show: likesCount as
 * text, liked to choose the like icon, and isAdded to hide the add button. getClassType returns 1,
 * which PlaylistController treats like any song that is not bundled, so the song can be renamed,
 * removed and shared. The notes stay a JSON string and are parsed anew on each getMidiNotes call.
 */
package pl.weldevo.pianos.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.playlist.ISongData;

/**
 * A song from the songs server. The notes are kept as the server sends them, a JSON list of
 * MidiNote; createdAt is in seconds. userName is the user's own name for the song.
 */
public class CloudSongData extends RealmObject implements ISongData {
    @PrimaryKey
    private int id;
    private String title = "";
    /**
     * Null until set; any non-null value takes the place of title in getTitle.
     */
    private String userName;
    private int lengthSeconds;
    private String midiNotes = "";
    private boolean deleted;
    private int likesCount;
    private long createdAt;
    private boolean isAdded;
    private boolean liked;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getClassType() {
        return 1;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The user's name for the song when there is one, else its title.
     */
    @Override
    public String getTitle(String languageCode) {
        // languageCode is not used: a cloud song has a single title.
        return userName != null ? userName : title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int getLengthSeconds() {
        return lengthSeconds;
    }

    public void setLengthSeconds(int lengthSeconds) {
        this.lengthSeconds = lengthSeconds;
    }

    public String getMidiNotes() {
        return midiNotes;
    }

    public void setMidiNotes(String midiNotes) {
        this.midiNotes = midiNotes;
    }

    @Override
    public List<MidiNote> getMidiNotes(RepositoryModule repositoryModule) {
        // The anonymous TypeToken subclass keeps the element type List<MidiNote>, which Gson needs
        // to build MidiNote objects rather than maps. Each call returns a new list.
        return new Gson().fromJson(midiNotes, new TypeToken<List<MidiNote>>() {
        }.getType());
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    /**
     * As text for the like button of the row.
     */
    public String getLikesCountString() {
        return String.valueOf(likesCount);
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public String toString() {
        return "CloudSongData{id=" + id + ", title='" + title + "', likesCount=" + likesCount + "}";
    }
}
