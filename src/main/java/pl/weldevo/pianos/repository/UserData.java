package pl.weldevo.pianos.repository;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import pl.weldevo.pianos.playlist.ISongData;

/**
 * The one row of the user's state: the last song chosen (kept in the field of its kind), the
 * messaging token, when the cloud songs were last refreshed and whether the add-song dialog was
 * shown.
 */
public class UserData extends RealmObject {
    @PrimaryKey
    private int id;
    private long lastRefreshTimestampSeconds;
    private String userToken;
    private boolean addSongDialogShowed;
    private MidiSongData lastMidiSong;
    private UserSongData lastUserSong;
    private CloudSongData lastCloudSong;

    public long getLastRefreshTimestampSeconds() {
        return lastRefreshTimestampSeconds;
    }

    public void setLastRefreshTimestampSeconds(long lastRefreshTimestampSeconds) {
        this.lastRefreshTimestampSeconds = lastRefreshTimestampSeconds;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public boolean isAddSongDialogShowed() {
        return addSongDialogShowed;
    }

    public void setAddSongDialogShowed() {
        addSongDialogShowed = true;
    }

    public ISongData getLastSong() {
        if (lastMidiSong != null) {
            return lastMidiSong;
        }
        return lastUserSong != null ? lastUserSong : lastCloudSong;
    }

    public void setLastMidiSong(ISongData song) {
        lastMidiSong = song instanceof MidiSongData ? (MidiSongData) song : null;
        lastUserSong = song instanceof UserSongData ? (UserSongData) song : null;
        lastCloudSong = song instanceof CloudSongData ? (CloudSongData) song : null;
    }
}
