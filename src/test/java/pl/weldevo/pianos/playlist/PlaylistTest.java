/*
 * Exercises the folders list of PianoActivity against a local SongsServer. The server is started
 * before each test with one song, "Cloud tune", and passed to the app through
 * StartTest.useSongsServer. Each test opens a PianoScreen, passes the splash and works the list
 * through its adapter: rows are built with getView and their buttons clicked directly, dialogs are
 * confirmed with their OK button, and messages are found by walking the window's view tree. Server
 * replies are waited for with await, which runs the looper and also sleeps in real time. The tests
 * cover local rename, remove, share and selection that lasts across activities, cloud lists with
 * likes and adding, and the error shown when the server is down.
 */
package pl.weldevo.pianos.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.StartTest;
import pl.weldevo.pianos.dialog.CustomDialog;
import pl.weldevo.pianos.keyboard.PianoScreen;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.repository.CloudSongData;
import pl.weldevo.pianos.repository.RepositoryModule;
import pl.weldevo.pianos.repository.Utils;
import pl.weldevo.pianos.server.SongsServer;

/** The folders list, local and cloud, through PianoActivity and the songs server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class PlaylistTest {
    /**
     * A new server per test instance means each test starts from the single song added in setUp.
     */
    private final SongsServer server = new SongsServer();
    private PianoScreen screen;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The timestamp is in seconds, the unit the other addSong calls use.
        server.addSong("Cloud tune", 2, System.currentTimeMillis() / 1000, false);
        StartTest.useSongsServer(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each giving 50 ms of looper time and 10 ms of real sleep so work off
        // the main thread can answer; after that the condition must hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            PianoScreen.idle(50);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void start(PianoScreen screen) {
        this.screen = screen;
        StartTest.passSplash(screen.activity);
    }

    private void tap(int id) {
        StartTest.tap(screen.activity, id);
    }

    private ListView list() {
        return screen.activity.findViewById(R.id.playlistListView);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // When the list is gone, for example after a song is picked, titles is empty instead of
        // failing.
        for (int i = 0; list() != null && i < list().getAdapter().getCount(); i++) {
            titles.add(((ISongData) list().getAdapter().getItem(i)).getTitle("en"));
        }
        return titles;
    }

    private void click(int row, int id) {
        // A null convertView makes the adapter build a row for that position; an id of 0 clicks
        // the row itself rather than a button in it.
        View view = list().getAdapter().getView(row, null, list());
        (id == 0 ? view : view.findViewById(id)).performClick();
        PianoScreen.idle(100);
    }

    private void ok() {
        CustomDialog dialog = screen.dialog(CustomDialog.class);
        dialog.getView().findViewById(R.id.dialogOkButton).performClick();
        PianoScreen.idle(100);
    }

    private boolean shown(int message) {
        return shown(screen.activity.getWindow().getDecorView(), screen.activity.getString(message));
    }

    private static boolean shown(View view, String text) {
        // Depth-first search: a TextView with exactly the wanted text anywhere under the view
        // counts as shown.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private String status() {
        return ((TextView) screen.view(R.id.playerStatusSecondTextView)).getText().toString();
    }

    @Test
    public void localListPlaysRenamesAndRemoves() throws Exception {
        String lesson;
        try (PianoScreen screen = new PianoScreen()) {
            start(screen);
            RepositoryModule repository = screen.repository();
            List<MidiNote> notes = new ArrayList<>();
            // Twelve notes from 60 upward, one every 1000, each 1000 long.
            for (int i = 0; i < 12; i++) notes.add(new MidiNote(i * 1000, 0, 60 + i, 1000));
            Utils.createNewUserFile(notes, repository.getRealm(), "My tune");
            repository.refreshHotSongs(e -> fail(e.toString()));
            await(() -> repository.getRealm().where(CloudSongData.class).findFirst() != null);
            // The hot-songs refresh stores "Cloud tune" asynchronously, so the test waits for it
            // before adding it to the user list.
            repository.addSongToUserList(repository.getRealm().where(CloudSongData.class).findFirst());

            tap(R.id.foldersButton);
            assertEquals("My tune", titles().get(0));
            assertEquals("Cloud tune", titles().get(1));
            // The user song comes first, then the added cloud song, then rows of class type 0.
            assertEquals(0, ((ISongData) list().getAdapter().getItem(2)).getClassType());
            click(0, R.id.renameSongButton);
            ((EditText) screen.dialog(CustomDialog.class).getView().findViewById(R.id.dialogEditText)).setText("Renamed");
            ok();
            assertEquals("Renamed", titles().get(0));
            click(1, R.id.removeSongButton);
            assertFalse(titles().contains("Cloud tune"));
            // This row is built before sharing and kept, so its rename button can be tried after
            // the song has been shared.
            View sharedRow = list().getAdapter().getView(0, null, list());
            click(0, R.id.shareSongButton);
            ok();
            // Running the looper for the rewarded ad's watch time lets it finish before its dialog
            // is dismissed.
            PianoScreen.idle(RewardedAd.WATCH_MILLIS);
            ShadowDialog.getLatestDialog().dismiss();
            await(() -> shown(R.string.song_shared_success_info));
            // After sharing, the first row changes to class type 1 but keeps its title.
            assertEquals(1, ((ISongData) list().getAdapter().getItem(0)).getClassType());
            assertEquals("Renamed", titles().get(0));
            sharedRow.findViewById(R.id.renameSongButton).performClick();
            PianoScreen.idle(100);
            assertNull("no rename of the shared song", screen.dialog(CustomDialog.class));

            lesson = titles().get(1);
            // Clicking row 1 itself picks the song: the list closes and the status shows its
            // title, and a new screen shows the same title, so the choice lasts.
            click(1, 0);
            assertNull(list());
            assertEquals(lesson, status());
        }
        try (PianoScreen screen = new PianoScreen()) {
            start(screen);
            assertEquals(lesson, status());
        }
    }

    @Test
    public void cloudListLikesAndAdds() throws Exception {
        try (PianoScreen screen = new PianoScreen()) {
            start(screen);
            tap(R.id.foldersButton);
            tap(R.id.cloudSongsButton);
            await(() -> titles().contains("Cloud tune"));
            // Forty more songs, each one second older than the one before, make a list long enough
            // to scroll.
            for (int i = 0; i < 40; i++) server.addSong("Tune " + i, 0, System.currentTimeMillis() / 1000 - i, false);
            tap(R.id.newSongsButton);
            // "Cloud tune" plus the 40 new songs give 41 rows.
            await(() -> titles().size() == 41);
            list().setSelection(30);
            PianoScreen.idle(100);
            assertTrue(list().getFirstVisiblePosition() > 0);
            tap(R.id.hotSongsButton);
            // Switching to another cloud list resets the scroll position to the top.
            assertEquals("another list opens at its top", 0, list().getFirstVisiblePosition());
            click(0, R.id.likeSongButton);
            await(() -> ((CloudSongData) list().getAdapter().getItem(0)).isLiked());
            // A second like of the same song shows the already-liked message.
            click(0, R.id.likeSongButton);
            assertTrue(shown(R.string.sound_is_already_liked_info));
            click(0, R.id.addSongButton);
            ok();
            tap(R.id.localSongsButton);
            assertEquals("Cloud tune", titles().get(0));
        }
    }

    @Test
    public void serverDownShowsTheError() throws Exception {
        // The server is stopped before the screen opens so the cloud list request fails; it is
        // started again afterwards for tearDown.
        server.stop();
        try (PianoScreen screen = new PianoScreen()) {
            start(screen);
            tap(R.id.foldersButton);
            tap(R.id.cloudSongsButton);
            await(() -> shown(R.string.load_songs_internet_error_info));
        }
        server.start();
    }
}
