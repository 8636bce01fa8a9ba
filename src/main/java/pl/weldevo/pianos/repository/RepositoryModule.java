/*
 * Keeps the app's song catalogue in a local Realm database and in step with a REST song server
 * reached through Retrofit and RxJava 2. Network calls run on the io scheduler and deliver on the
 * Android main thread. There, server responses are merged into stored CloudSongData rows by
 * refreshSongIfNeeded. One lazily opened Realm and one CompositeDisposable are shared by the
 * methods, so onDestroy closes the Realm and cancels pending requests. Bundled MIDI assets listed
 * in songs_list.json seed the local playlist, and user-made songs can be uploaded and then
 * replaced by their cloud copy.
 */
package pl.weldevo.pianos.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import okhttp3.OkHttpClient;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.weldevo.pianos.game.GameSongScore;
import pl.weldevo.pianos.lesson.LessonSongs;
import pl.weldevo.pianos.logging.ErrorLogger;
import pl.weldevo.pianos.midi.MidiFileException;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.midi.MidiFile;
import pl.weldevo.pianos.midi.MidiTrack;
import pl.weldevo.pianos.net.CloudSongBody;
import pl.weldevo.pianos.net.RestApi;
import pl.weldevo.pianos.net.UserSongDraftBody;
import pl.weldevo.pianos.player.DurationConverter;
import pl.weldevo.pianos.playlist.ISongData;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RepositoryModule {

    public static final String MID_SUFFIX = ".mid";
    public static final String MIDI_PATH = "midis";
    public static final String SLASH = "/";
    private static final String EXPORT = "export";
    /**
     * Seconds, used for both the read and the connect timeout of the HTTP client.
     */
    private static final int TIMEOUT = 25;
    /**
     * Response header whose value onPaginationResponse parses as the total page count for paged
     * list and search requests.
     */
    private static final String X_PAGINATION_PAGE_COUNT = "X-Pagination-Page-Count";
    private static final String API_BASE_URL = "https://api.songs.example/api/v1/";
    /**
     * Preferences file and key from which getApiBaseUrl reads an overriding server address.
     */
    private static final String PREFS_SETTINGS_NAME = "SettingsManager";
    private static final String API_BASE_URL_KEY = "API_BASE_URL";
    private static final int MS_IN_SECOND = 1000;
    /**
     * Seconds that must pass since the stored last refresh before refreshSongs fetches added songs
     * again; 120 is two minutes.
     */
    private static final int INIT_REFRESH_SONGS_MIN_TIME_SECONDS = 120;
    private static final int SONGS_PER_PAGE_SEARCH = 20;
    /**
     * 604800 seconds; it bounds the hot list to the last week and backdates the first refresh time
     * of new UserData.
     */
    private static final int WEEK_IN_SECONDS = 60 * 60 * 24 * 7;
    /**
     * Opened lazily by getRealm and closed and cleared by onDestroy; a Realm instance is bound to
     * the thread that opened it, so this one must only be used from that thread.
     */
    private Realm realm;
    /**
     * Holds the network subscriptions started by the refresh methods so that onDestroy can cancel
     * them with clear, which keeps the container open for later additions.
     */
    private CompositeDisposable compositeDisposable;
    private RestApi restApi;
    /**
     * Sent with like requests as the caller's identifier; it is the construction time in
     * milliseconds as text, so each new RepositoryModule gets a different one.
     */
    private final String androidId;

    private final Context context;
    /**
     * Gson type for List<MidiNote>, needed because a generic list type has no plain Class at
     * runtime.
     */
    private Type midiNotesType;

    public RepositoryModule(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
        // Needs context already assigned, since the base URL is read from shared preferences
        // through it.
        createRestApi();
        androidId = System.currentTimeMillis() + "";
        midiNotesType = new TypeToken<List<MidiNote>>() {
        }.getType();
    }

    /**
     * Builds the client once per instance, so a base URL changed in settings later only applies to
     * a new RepositoryModule.
     */
    private void createRestApi() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        httpClient.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        OkHttpClient client = httpClient.build();

        // The Gson converter maps JSON bodies to the body classes, and the RxJava 2 adapter lets
        // RestApi methods return Flowable.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getApiBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client);
        Retrofit retrofit = builder.build();
        restApi = retrofit.create(RestApi.class);
    }

    /**
     * The songs server address from the settings, API_BASE_URL when none is set.
     */
    private String getApiBaseUrl() {
        return context.getSharedPreferences(PREFS_SETTINGS_NAME, Context.MODE_PRIVATE)
                .getString(API_BASE_URL_KEY, API_BASE_URL);
    }

    /**
     * Uploads each MIDI file in the export assets folder as a shared song; files that cannot be
     * read or parsed are skipped.
     */
    @SuppressLint("CheckResult")
    private void exportMidis() throws IOException {
        String[] list = context.getAssets().list(EXPORT);
        for (String fileName : list) {
            MidiFile midiFile = readMidiFile(EXPORT + SLASH + fileName);
            // Drops the last four characters as the extension, so "waltz.mid" gives the title
            // "waltz".
            String title = fileName.substring(0, fileName.length() - 4);
            if (midiFile == null) {
                continue;
            }
            // blockingGet waits on the calling thread until all notes are read.
            List<MidiNote> midiNotes = DurationConverter.readNotes(midiFile).toList().blockingGet();
            double res = midiFile.getTicksPerMillisecond();
            for (MidiNote note : midiNotes) {
                // Converts start times from ticks to milliseconds; at 0.96 ticks per millisecond a
                // start of 960 ticks becomes 1000.
                note.setStartTime((int) (note.getStartTime() / res));
            }
            UserSongData userSong = Utils.createTmpUserFile(midiNotes, title);
            // The returned song is ignored; failures are only logged.
            shareSong(userSong)
                    .subscribe(aBoolean -> {
                    }, ErrorLogger.errorHandler("RepositoryModule.exportMidis: "));
        }
    }

    /**
     * Cloud songs the user has added to their own playlist.
     */
    private RealmResults<CloudSongData> getAddedSongs() {
        return getRealm().where(CloudSongData.class).equalTo("isAdded", true).findAll();
    }

    /**
     * Same path as getMidiFile builds, so a file name "intro" gives "midis/intro.mid".
     */
    private String getAssetsPath(MidiSongData midiSongData) {
        return "midis" + "/" + midiSongData.getMidiFileName() + MID_SUFFIX;
    }

    /**
     * Looks up the stored row by server id in the given Realm; null when the song is not stored
     * yet.
     */
    private CloudSongData getCloudSong(CloudSongBody response, Realm realm) {
        return realm.where(CloudSongData.class).equalTo("id", response.getId()).findFirst();
    }

    /**
     * Unix seconds one week ago; songs created earlier drop out of the hot list.
     */
    private long getHotSongsTimeLimit() {
        return getTimestampSeconds() - WEEK_IN_SECONDS;
    }

    /**
     * Turns the song's notes into JSON text for upload, with midiNotesType telling Gson the
     * element type.
     */
    private String getMidiNotesString(UserSongData userSongData) {
        Gson gson = new Gson();
        List<MidiNote> midiNotes = userSongData.getMidiNotes(this);
        return gson.toJson(midiNotes, midiNotesType);
    }

    /**
     * Fetches one song by id; results arrive on the main thread, where the shared Realm may be
     * used.
     */
    private Flowable<CloudSongBody> getSong(int id) {
        return restApi
                .getCloudSong(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One page of 50 songs; the Response wrapper is kept so the pagination header can be read.
     */
    private Flowable<Response<List<CloudSongBody>>> getSongs(int page) {
        return restApi
                .getCloudSongs(page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private long getTimestampSeconds() {
        return System.currentTimeMillis() / MS_IN_SECOND;
    }

    /**
     * The like request is tagged with androidId.
     */
    private Flowable<CloudSongBody> likeSong(int id) {
        return restApi
                .likeSong(id, androidId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the bundled song list from assets; returns null when the asset cannot be read.
     */
    private ArrayList<MidiSongData> loadSongsData() {
        ArrayList<MidiSongData> midiData = null;
        try (InputStream stream = context.getAssets().open("songs_list.json")) {
            midiData = new Gson().fromJson(new InputStreamReader(stream), new TypeToken<List<MidiSongData>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return midiData;
    }

    /**
     * Emits the page count to the subject; a missing header makes parseInt throw
     * NumberFormatException, so 0 is emitted, as for any non-numeric value.
     */
    private void onPaginationResponse(PublishSubject<Integer> subject, Response<List<CloudSongBody>> response) {
        int pages = 0;
        try {
            String pagesCount = pagesCount(response);
            pages = Integer.parseInt(pagesCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        subject.onNext(pages);
    }

    private String pagesCount(Response<List<CloudSongBody>> response) {
        return response.headers().get(X_PAGINATION_PAGE_COUNT);
    }

    /**
     * Reads the whole asset into memory in 1 KB chunks and parses it; read returns -1 at the end,
     * which ends the loop, and a read or parse failure gives null.
     */
    private MidiFile readMidiFile(String path) {
        try {
            InputStream filein = context.getAssets().open(path);
            byte[] buffer = new byte[1024];
            int len = buffer.length;
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            int n;
            while ((n = filein.read(buffer, 0, len)) >= 0) {
                bs.write(buffer, 0, n);
            }
            byte[] bytes = bs.toByteArray();
            filein.close();
            return new MidiFile(bytes, path);
        } catch (IOException | MidiFileException e) {
            return null;
        }
    }

    /**
     * For each added song, fetches its current server copy and merges it in a background
     * transaction.
     */
    private void refreshAddedSongs() {
        for (CloudSongData song : getAddedSongs()) {
            compositeDisposable.add(getSong(song.getId())
                    .subscribe(this::refreshSongIfNeeded, ErrorLogger.errorHandler("RepositoryModule.refreshAddedSongs: ")));
        }

    }

    /**
     * Seeds the hot list only when no cloud song at all is stored yet.
     */
    private void refreshListsIfEmpty() {
        if (getRealm().where(CloudSongData.class).findAll().size() <= 0) {
            refreshHotSongs(throwable -> {
                Log.e("jsmith", "RepositoryModule.refreshListsIfEmpty", throwable);
            });
        }
    }

    /**
     * Must run inside a transaction on realm, because it changes rows and calls insertOrUpdate on
     * them. When no row has the response id, a new one is built with that id. needSave only
     * decides whether insertOrUpdate is called at the end.
     */
    private void refreshSongIfNeeded(CloudSongBody response, Realm realm) {
        CloudSongData cloudSongData = getCloudSong(response, realm);
        boolean needSave = false;
        if (cloudSongData == null) {
            cloudSongData = new CloudSongData();
            cloudSongData.setId(response.getId());
            needSave = true;
        }
        if (!cloudSongData.getTitle().equals(response.getName())) {
            cloudSongData.setTitle(response.getName());
            needSave = true;
        }
        if (cloudSongData.getLengthSeconds() != response.getDuration()) {
            cloudSongData.setLengthSeconds(response.getDuration());
            needSave = true;
        }
        // a change of the notes alone does not force a save
        if (!cloudSongData.getMidiNotes().equals(response.getMidiNotes())) {
            cloudSongData.setMidiNotes(response.getMidiNotes());
        }
        if (cloudSongData.isDeleted() != response.isDeleted()) {
            cloudSongData.setDeleted(response.isDeleted());
            needSave = true;
        }
        if (cloudSongData.getLikesCount() != response.getLikesCount()) {
            cloudSongData.setLikesCount(response.getLikesCount());
            needSave = true;
        }
        if (cloudSongData.getCreatedAt() != response.getCreatedAt()) {
            cloudSongData.setCreatedAt(response.getCreatedAt());
            needSave = true;
        }
        // A row found by getCloudSong is managed, so its setters already write inside the
        // transaction; insertOrUpdate is what stores a newly built row.
        if (needSave) {
            realm.insertOrUpdate(cloudSongData);
        }
    }

    /**
     * Merges the whole batch in one transaction run on a Realm worker thread, which passes its own
     * Realm instance as database.
     */
    private void refreshSongsIfNeeded(List<CloudSongBody> cloudSongs) {
        getRealm().executeTransactionAsync(database -> {
            for (CloudSongBody response : cloudSongs) {
                refreshSongIfNeeded(response, database);
            }
        });
    }

    /**
     * Server search, paged by SONGS_PER_PAGE_SEARCH, which is 20 songs.
     */
    private Flowable<Response<List<CloudSongBody>>> searchSongs(String query, int page) {
        return restApi
                .getCloudSongs(query, page, SONGS_PER_PAGE_SEARCH)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the upload body; the messaging token comes from UserData, which getUserData creates
     * when it is absent.
     */
    private Flowable<CloudSongBody> shareSong(UserSongData userSongData) {
        UserSongDraftBody userSongDraftBody = new UserSongDraftBody();
        userSongDraftBody.setName(userSongData.getTitle());
        userSongDraftBody.setMidiNotes(getMidiNotesString(userSongData));
        userSongDraftBody.setDuration(userSongData.getLengthSeconds());
        userSongDraftBody.setNotesCount(userSongData.getMidiNotes(this).size());
        userSongDraftBody.setMessagingToken(getUserData(getRealm()).getUserToken());
        return restApi
                .shareSong(userSongDraftBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Null is ignored; the flag is stored only when song is a row managed by this Realm.
     */
    public void addSongToUserList(CloudSongData song) {
        if (song != null) {
            getRealm().executeTransaction(realm -> song.setAdded(true));
        }
    }

    /**
     * Non-deleted songs created within the last week, most liked first and ties by title.
     * findAllAsync runs the query in the background, and the Flowable emits again whenever the
     * results change.
     */
    public Flowable<RealmResults<CloudSongData>> getHotSongs() {
        return getRealm()
                .where(CloudSongData.class)
                .equalTo("deleted", false)
                .greaterThanOrEqualTo("createdAt", getHotSongsTimeLimit())
                .sort("likesCount", Sort.DESCENDING, "title", Sort.ASCENDING)
                .findAllAsync()
                .asFlowable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the last selected song, or null when none is stored.
     */
    public ISongData getLastMidiSongData() {
        ISongData result = null;
        UserData userData = getUserData(getRealm());
        if (userData.getLastSong() != null) {
            result = userData.getLastSong();
        }
        return result;
    }

    public MidiFile getMidiFile(String midiFileName) {
        return readMidiFile(MIDI_PATH + SLASH + midiFileName + MID_SUFFIX);
    }

    public Flowable<RealmResults<CloudSongData>> getNewSongs() {
        return getRealm()
                .where(CloudSongData.class)
                .equalTo("deleted", false)
                .sort("createdAt", Sort.DESCENDING)
                .findAllAsync()
                .asFlowable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Order is user songs, then added cloud songs, then bundled songs.
     */
    public ArrayList<ISongData> getPlaylistFiles() {
        RealmResults<MidiSongData> midiSongs = getRealm().where(MidiSongData.class).findAll();
        RealmResults<UserSongData> userSongs = getRealm().where(UserSongData.class).findAll();
        RealmResults<CloudSongData> cloudSongDataList = getAddedSongs();

        ArrayList<ISongData> result = new ArrayList<>();
        result.addAll(userSongs);
        result.addAll(cloudSongDataList);
        result.addAll(midiSongs);
        return result;
    }

    /**
     * Opens the default Realm on first use and reuses it after that.
     */
    public Realm getRealm() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    /**
     * Returns the single UserData row, creating and storing it when absent. A new row's last
     * refresh time is set to a week ago, so refreshSongs sees a gap of 604800 seconds, at least
     * 120, and refreshes added songs.
     */
    public UserData getUserData(Realm realm) {
        UserData userData = realm.where(UserData.class).findFirst();
        if (userData == null) {
            userData = new UserData();
            userData.setLastRefreshTimestampSeconds(getTimestampSeconds() - WEEK_IN_SECONDS);
            UserData finalUserData = userData;
            realm.executeTransaction(database -> {
                database.insertOrUpdate(finalUserData);
            });
        }
        return userData;
    }

    /**
     * Starts the refresh of stored cloud songs.
     */
    public void init() {
        refreshSongs();
    }

    /**
     * Realm needs an open write transaction for copyToRealmOrUpdate, so callers must start one on
     * getRealm first; the managed copy is returned.
     */
    public ISongData insertOrUpdate(ISongData songData) {
        return getRealm().copyToRealmOrUpdate(songData);
    }

    /**
     * Computes the length and note count of each bundled song whose asset exists.
     */
    public void loadMidiData() {
        ArrayList<MidiSongData> midiNoData = loadSongsData();
        ArrayList<MidiSongData> midiTestList = new ArrayList<>();
        for (MidiSongData midiSongData : midiNoData) {
            try {
                // openFd throws IOException for a missing asset, which skips that song.
                context.getAssets()
                        .openFd(getAssetsPath(midiSongData))
                        .close();
                final MidiFile midiFile = getMidiFile(midiSongData.getMidiFileName());
                // Converts ticks to milliseconds, so 192000 ticks at 0.96 ticks per millisecond
                // give 200000.
                int totalTime = (int) (midiFile.getTotalTicks() / midiFile.getTicksPerMillisecond());
                int notesCount = 0;
                for (MidiTrack track : midiFile.getTracks()) {
                    notesCount += track.getNotes().size();
                }
                // Integer division plus one, so 200000 ms gives 201 seconds and 200500 ms also
                // gives 201.
                midiSongData.setLengthSeconds(totalTime / MS_IN_SECOND + 1);
                midiSongData.setLengthNotes(notesCount);
                midiTestList.add(midiSongData);
            } catch (IOException e) {
                Log.e("jsmith", "GameController.GameController" + midiSongData, e);
            }
        }
        new Gson().toJson(midiTestList);
    }

    /**
     * Seeds the playlist only when it is empty, storing only lesson songs whose asset opens; the
     * work runs in a background transaction.
     */
    public void loadMidiFiles() {
        if (getPlaylistFiles().isEmpty()) {
            getRealm().executeTransactionAsync(realm -> {
                ArrayList<MidiSongData> midiSongs = loadSongsData();
                for (MidiSongData midiSongData : midiSongs) {
                    try {
                        AssetFileDescriptor afd = context
                                .getAssets()
                                .openFd(getAssetsPath(midiSongData));
                        afd.close();
                        if (LessonSongs.isLessonSong(midiSongData)) {
                            realm.insertOrUpdate(midiSongData);
                        }
                    } catch (IOException e) {
                        Log.e("jsmith", "GameController.GameController" + midiSongData, e);
                    }
                }
            });
        }
    }

    /**
     * Closes the shared Realm and cancels pending requests; a later getRealm call opens a new
     * Realm.
     */
    public void onDestroy() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * In one transaction, merges the uploaded song, marks it added, and deletes the local user
     * song with the same id. The callback then gets the managed row, or null when none is found;
     * its exceptions are printed and not rethrown.
     */
    public void onSongShared(CloudSongBody song, Consumer<CloudSongData> refreshSongCallback, UserSongData userSong) {
        getRealm().executeTransaction(realm -> {
            refreshSongIfNeeded(song, realm);
            CloudSongData cloudSong = getCloudSong(song, realm);
            if (cloudSong != null) {
                cloudSong.setAdded(true);
            }
            // remove song from local user songs
            realm.where(UserSongData.class)
                    .equalTo("id", userSong.getId())
                    .findAll()
                    .deleteAllFromRealm();
            if (refreshSongCallback != null) {
                try {
                    refreshSongCallback.accept(cloudSong);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the hot list and merges it in one background transaction; errors go to
     * errorCallback.
     */
    public void refreshHotSongs(Consumer<? super Throwable> errorCallback) {
        compositeDisposable.add(restApi.getHotCloudSongs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(cloudSongs -> !compositeDisposable.isDisposed())
                .subscribe(this::refreshSongsIfNeeded, errorCallback));
    }

    /**
     * Same as refreshHotSongs, for the list of new songs.
     */
    public void refreshNewSongs(Consumer<? super Throwable> errorCallback) {
        compositeDisposable.add(restApi.getNewCloudSongs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(cloudSongs -> !compositeDisposable.isDisposed())
                .subscribe(this::refreshSongsIfNeeded, errorCallback));
    }

    /**
     * Merges one server song in a background transaction.
     */
    public void refreshSongIfNeeded(CloudSongBody response) {
        getRealm().executeTransactionAsync(realm -> {
            refreshSongIfNeeded(response, realm);
        });
    }

    /**
     * The subject does not replay, so callers must subscribe to it before the response arrives to
     * receive the page count.
     */
    public PublishSubject<Integer> refreshSongs(int page, Consumer<? super Throwable> errorCallback) {
        PublishSubject<Integer> pagesSubject = PublishSubject.create();
        compositeDisposable.add(getSongs(page)
                .doOnNext(response -> onPaginationResponse(pagesSubject, response))
                .map(Response::body)
                .filter(cloudSongs -> !compositeDisposable.isDisposed())
                .subscribe(this::refreshSongsIfNeeded, errorCallback));
        return pagesSubject;
    }

    /**
     * Realm does not cascade deletes, so the note list is removed first; otherwise its rows would
     * stay behind.
     */
    public void remove(ISongData iSongData) {
        getRealm().executeTransaction(realm -> {
            UserSongData managedUserData = realm.where(UserSongData.class)
                    .equalTo("id", iSongData.getId())
                    .findFirst();
            if (managedUserData != null) {
                managedUserData.getMidiNotes().deleteAllFromRealm();
                managedUserData.deleteFromRealm();
            }
        });
    }

    /**
     * Stores the song as the last selected one in UserData.
     */
    public void saveSelectedMidiFile(ISongData iSongData) {
        UserData userData = getUserData(getRealm());
        getRealm().executeTransaction(realm -> {
            userData.setLastMidiSong(iSongData);
            realm.insertOrUpdate(userData);
        });
    }

    /**
     * Marks the stored copy as liked; does nothing when the song is not stored.
     */
    public void setLiked(CloudSongBody response) {
        getRealm().executeTransaction(realm -> {
            CloudSongData dbSong = getCloudSong(response, realm);
            if (dbSong != null) {
                dbSong.setLiked(true);
            }
        });
    }

    public Flowable<CloudSongBody> shareUserSongData(UserSongData userSong) {
        return shareSong(userSong);
    }

    /**
     * Records a game score on the bundled song with that id; does nothing when none matches.
     */
    public void updateGameScore(GameSongScore gameSongScore) {
        MidiSongData midiSongData = getRealm()
                .where(MidiSongData.class)
                .equalTo("id", gameSongScore.getSongId())
                .findFirst();
        if (midiSongData != null) {
            getRealm().executeTransaction(realm -> {
                midiSongData.updateGameScore(gameSongScore);
            });
        }
    }

    /**
     * Opens its own Realm on the calling thread and closes it at the end, leaving the shared realm
     * untouched.
     */
    public void updateUserToken(String token) {
        try (Realm realm = Realm.getDefaultInstance()) {
            UserData userData = getUserData(realm);
            realm.executeTransaction(r -> {
                userData.setUserToken(token);
                r.insertOrUpdate(userData);
            });
        }
    }

    /**
     * All non-deleted songs, most liked first and ties by title.
     */
    public Flowable<RealmResults<CloudSongData>> getSongs() {
        return getRealm()
                .where(CloudSongData.class)
                .equalTo("deleted", false)
                .sort("likesCount", Sort.DESCENDING, "title", Sort.ASCENDING)
                .findAllAsync()
                .asFlowable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<CloudSongBody> likeSong(CloudSongData item) {
        return likeSong(item.getId());
    }

    /**
     * Case-insensitive substring match on title, so "moon" matches "Moonlight"; a null query
     * becomes the text "null".
     */
    public Flowable<RealmResults<CloudSongData>> searchSongs(CharSequence query) {
        return getRealm()
                .where(CloudSongData.class)
                .equalTo("deleted", false)
                .contains("title", String.valueOf(query), Case.INSENSITIVE)
                .sort("likesCount", Sort.DESCENDING, "title", Sort.ASCENDING)
                .findAllAsync()
                .asFlowable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Searches the server and merges each song of the page in its own background transaction.
     */
    public PublishSubject<Integer> refreshSongs(CharSequence filter, int page, Consumer<? super Throwable> errorCallback) {
        PublishSubject<Integer> pagesSubject = PublishSubject.create();
        Disposable subscribe = searchSongs(String.valueOf(filter), page)
                .doOnNext(response -> onPaginationResponse(pagesSubject, response))
                .map(Response::body)
                .flatMap(body -> Flowable.fromIterable(body))
                .filter(body -> !compositeDisposable.isDisposed())
                .subscribe(this::refreshSongIfNeeded, errorCallback);
        compositeDisposable.add(subscribe);
        return pagesSubject;
    }

    /**
     * Decides at init whether stored cloud songs need refreshing.
     */
    private void refreshSongs() {
        UserData userData = getUserData(getRealm());
        long lastTimestamp = userData.getLastRefreshTimestampSeconds();
        // Zero means no refresh time was ever recorded: it is set to now and the lists are seeded
        // if empty.
        if (lastTimestamp == 0) {
            getRealm().executeTransaction(realm -> {
                userData.setLastRefreshTimestampSeconds(getTimestampSeconds());
            });
            refreshListsIfEmpty();
            return;
        }
        // With the last refresh 60 seconds ago, 60 < 120, so nothing is fetched.
        if (getTimestampSeconds() - lastTimestamp < INIT_REFRESH_SONGS_MIN_TIME_SECONDS) {
            return;
        }
        refreshAddedSongs();
    }
}
