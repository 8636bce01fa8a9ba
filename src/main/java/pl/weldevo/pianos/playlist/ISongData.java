package pl.weldevo.pianos.playlist;

import java.util.List;

import io.realm.RealmModel;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.repository.RepositoryModule;

/**
 * A song on the playlist. classType tells the kinds apart: 0 bundled (MidiSongData), 1 cloud
 * (CloudSongData), 2 recorded by the user (UserSongData).
 */
public interface ISongData extends RealmModel {
    int getId();

    int getClassType();

    int getLengthSeconds();

    String getTitle(String languageCode);

    void setTitle(String title);

    List<MidiNote> getMidiNotes(RepositoryModule repositoryModule);
}
