package pl.weldevo.pianos.repository;

import java.util.List;

import io.realm.Realm;
import pl.weldevo.pianos.midi.MidiNote;

public class Utils {
    private static final int MS_IN_SECOND = 1000;

    /**
     * A song of the given notes (times in milliseconds) that is not stored; its length is rounded
     * up to whole seconds.
     */
    public static UserSongData createTmpUserFile(List<MidiNote> midiNotes, String title) {
        UserSongData userSong = new UserSongData();
        userSong.setTitle(title);
        userSong.getMidiNotes().addAll(midiNotes);
        int end = 0;
        for (MidiNote note : midiNotes) {
            end = Math.max(end, note.getEndTime());
        }
        userSong.setLengthSeconds((end + MS_IN_SECOND - 1) / MS_IN_SECOND);
        return userSong;
    }

    /**
     * Stores a new user song under the next free id and returns the stored row.
     */
    public static UserSongData createNewUserFile(List<MidiNote> midiNotes, Realm realm, String title) {
        UserSongData userSong = createTmpUserFile(midiNotes, title);
        for (UserSongData song : realm.where(UserSongData.class).findAll()) {
            userSong.setId(Math.max(userSong.getId(), song.getId() + 1));
        }
        UserSongData[] stored = new UserSongData[1];
        realm.executeTransaction(r -> stored[0] = r.copyToRealmOrUpdate(userSong));
        return stored[0];
    }
}
