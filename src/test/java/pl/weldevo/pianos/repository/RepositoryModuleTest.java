/*
 * Tests RepositoryModule directly against the Robolectric application's Realm and a local
 * SongsServer. Each test adds songs on the server, starts a repository call whose results arrive
 * asynchronously, and waits with await until Realm or a subscribed list shows the expected state.
 * The tests cover hot-song ordering and storage, page counts and case-insensitive search, likes,
 * refreshing added songs on init, playlist order, deleting notes with a user song, sharing a
 * recording, and storing a lesson score.
 */
package pl.weldevo.pianos.repository;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.functions.Consumer;
import io.realm.Realm;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pl.weldevo.pianos.PianoApplication;
import pl.weldevo.pianos.StartTest;
import pl.weldevo.pianos.game.GameSongScore;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.playlist.ISongData;
import pl.weldevo.pianos.server.SongsServer;

/** Cloud songs, playlist data and lesson scores, through RepositoryModule and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryModuleTest {
    /**
     * NOW is in seconds, the unit the addSong timestamps use.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private final SongsServer server = new SongsServer();
    /**
     * Used as the error callback, so any failed request fails the test instead of leaving await to
     * time out.
     */
    private final Consumer<Throwable> failOnError = e -> fail(e.toString());
    private RepositoryModule repository;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        server.start();
        StartTest.useSongsServer(server);
        PianoApplication app = (PianoApplication) RuntimeEnvironment.getApplication();
        repository = app.getRepositoryModule();
        realm = repository.getRealm();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of looper idling and 20 ms of real sleep, so about 5 s of sleep,
        // before the condition is asserted.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> titles(List<? extends ISongData> songs) {
        List<String> result = new ArrayList<>();
        for (ISongData song : songs) {
            result.add(song.getTitle("en"));
        }
        return result;
    }

    private CloudSongData cloudSong(String title) {
        return realm.where(CloudSongData.class).equalTo("title", title).findFirst();
    }

    private UserSongData record(String title) {
        List<MidiNote> notes = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Twelve notes, one every 1000 ticks from note 60 upward, each 1000 long; the removal
            // test counts these 12 rows.
            notes.add(new MidiNote(i * 1000, 0, 60 + i, 1000));
        }
        return Utils.createNewUserFile(notes, realm, title);
    }

    @Test
    public void hotSongsAreStoredAndListedByLikesThenTitle() throws Exception {
        server.addSong("Beta", 5, NOW, false);
        server.addSong("Alpha", 5, NOW - 60, false);
        server.addSong("Top", 9, NOW, false);
        server.addSong("Removed", 20, NOW, true);
        server.addSong("Old", 30, NOW - 8 * 24 * 3600, false);
        AtomicReference<List<CloudSongData>> hot = new AtomicReference<>(new ArrayList<>());
        repository.getHotSongs().subscribe(hot::set);

        repository.refreshHotSongs(failOnError);

        // Top with 9 likes comes first, then Alpha and Beta with 5 each in title order; Removed
        // and Old are not listed, though all five songs are stored, as the next line checks.
        await(() -> titles(hot.get()).equals(asList("Top", "Alpha", "Beta")));
        assertEquals(5, realm.where(CloudSongData.class).findAll().size());
    }

    @Test
    public void songPagesSendThePageCountAndSearchIgnoresCase() throws Exception {
        for (int i = 0; i < 50; i++) {
            server.addSong("Song " + i, 0, NOW, false);
        }
        server.addSong("Moonlight walk", 1, NOW, false);
        server.addSong("MOON dance", 2, NOW, false);
        AtomicReference<Integer> pages = new AtomicReference<>();
        // With 52 songs on the server the page count comes back as 2; the search matching two
        // titles reports 1.
        repository.refreshSongs(1, failOnError).subscribe(pages::set);
        AtomicReference<Integer> searchPages = new AtomicReference<>();
        repository.refreshSongs("mOOn", 1, failOnError).subscribe(searchPages::set);
        AtomicReference<List<CloudSongData>> found = new AtomicReference<>(new ArrayList<>());
        // "moon" matches both "MOON dance" and "Moonlight walk" regardless of case, and they come
        // back in that order.
        repository.searchSongs("moon").subscribe(found::set);

        await(() -> pages.get() != null && searchPages.get() != null && found.get().size() == 2);
        assertEquals(2, (int) pages.get());
        assertEquals(1, (int) searchPages.get());
        assertEquals(asList("MOON dance", "Moonlight walk"), titles(found.get()));
        // Both refreshes also store songs, so all 52 end up in Realm.
        await(() -> realm.where(CloudSongData.class).findAll().size() == 52);
    }

    @Test
    public void likeSongMarksTheSongLiked() throws Exception {
        server.addSong("Liked", 3, NOW, false);
        repository.refreshHotSongs(failOnError);
        await(() -> cloudSong("Liked") != null);
        CloudSongData song = cloudSong("Liked");

        // The like response is used both to refresh the stored song and to mark it liked, taking
        // its likes from 3 to 4.
        repository.likeSong(song).subscribe(body -> {
            repository.refreshSongIfNeeded(body);
            repository.setLiked(body);
        }, failOnError);

        await(() -> song.isLiked() && song.getLikesCount() == 4);
    }

    @Test
    public void startRefreshesTheAddedSongs() throws Exception {
        server.addSong("Added", 7, NOW, false);
        repository.refreshHotSongs(failOnError);
        await(() -> cloudSong("Added") != null);
        CloudSongData song = cloudSong("Added");
        repository.addSongToUserList(song);
        // Zeroing the count locally shows whether init refreshes added songs from the server,
        // which brings it back to 7.
        realm.executeTransaction(r -> song.setLikesCount(0));

        repository.init();

        await(() -> song.getLikesCount() == 7);
    }

    @Test
    public void playlistListsUserThenAddedCloudThenBundledSongs() throws Exception {
        repository.loadMidiFiles();
        // loadMidiFiles puts nine bundled songs in the playlist.
        await(() -> repository.getPlaylistFiles().size() == 9);
        server.addSong("Cloud", 0, NOW, false);
        repository.refreshHotSongs(failOnError);
        await(() -> cloudSong("Cloud") != null);
        repository.addSongToUserList(cloudSong("Cloud"));
        record("Mine");

        List<ISongData> playlist = repository.getPlaylistFiles();

        // Nine bundled songs, one added cloud song and one recording make 11; the recording comes
        // first, then the cloud song, then bundled song 41.
        assertEquals(11, playlist.size());
        assertEquals(asList("Mine", "Cloud"), titles(playlist.subList(0, 2)));
        MidiSongData lesson = (MidiSongData) playlist.get(2);
        assertEquals(41, lesson.getId());
        // The stored note count must match the notes read for the lesson, and its Polish and
        // English titles must differ.
        assertTrue(lesson.getLengthSeconds() > 0 && lesson.getMidiNotes(repository).size() == lesson.getLengthNotes());
        assertFalse(lesson.getTitle("pl").equals(lesson.getTitle("en")));
        // The saved selection reads back as the same lesson with class type 0.
        repository.saveSelectedMidiFile(lesson);
        assertEquals(41, repository.getLastMidiSongData().getId());
        assertEquals(0, repository.getLastMidiSongData().getClassType());
    }

    @Test
    public void removingAUserSongDeletesItsNotes() {
        UserSongData song = record("Mine");
        assertEquals(12, realm.where(MidiNote.class).findAll().size());

        repository.remove(song);

        assertTrue(realm.where(UserSongData.class).findAll().isEmpty());
        // Removing the user song also deletes its notes, leaving no note rows.
        assertTrue(realm.where(MidiNote.class).findAll().isEmpty());
    }

    @Test
    public void sharingAUserSongAddsTheCloudSongAndDropsTheDraft() throws Exception {
        UserSongData song = record("Shared tune");

        // onSongShared stores the returned cloud song as added with the recording's 12 notes, and
        // deletes the user draft.
        repository.shareUserSongData(song).subscribe(body -> repository.onSongShared(body, null, song), failOnError);

        await(() -> cloudSong("Shared tune") != null);
        assertTrue(cloudSong("Shared tune").isAdded());
        assertEquals(12, cloudSong("Shared tune").getMidiNotes(repository).size());
        assertNull(realm.where(UserSongData.class).findFirst());
    }

    @Test
    public void lessonScoreIsStored() throws Exception {
        repository.loadMidiFiles();
        await(() -> repository.getPlaylistFiles().size() == 9);
        MidiSongData lesson = realm.where(MidiSongData.class).equalTo("id", 45).findFirst();
        GameSongScore score = new GameSongScore(lesson);
        // The score is computed with no notes played, and the lesson read back from Realm has 3
        // stars.
        score.calculateStars();

        repository.updateGameScore(score);

        assertEquals(3, realm.where(MidiSongData.class).equalTo("id", 45).findFirst().getStars());
    }
}
