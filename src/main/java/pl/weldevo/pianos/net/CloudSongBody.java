package pl.weldevo.pianos.net;

/**
 * A song as the songs server sends it; midiNotes is a JSON list of notes, createdAt in seconds.
 */
public class CloudSongBody {
    private int id;
    private String name;
    private int duration;
    private String midiNotes;
    private boolean deleted;
    private int likesCount;
    private long createdAt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public String getMidiNotes() {
        return midiNotes;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
