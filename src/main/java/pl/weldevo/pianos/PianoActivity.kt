/*
 * Hosts the piano screen: it binds the keyboard, transport buttons, status texts and drawer menu,
 * and connects them to a GameController that is given a DurationConverter player and a
 * MidiRecorder. onCreate binds the views, builds the settings drawer and creates the controllers.
 * It then feeds button clicks and key events as Rx streams into the player, game and recorder, and
 * keeps every subscription in one CompositeDisposable that onDestroy clears. The controllers call
 * back through the PlayerListener, RecorderView and GameHost methods to highlight notes, show
 * recording or playback time, scores, messages and dialogs. currentSong, playlistFragment and
 * cloudPlaylistMode are the shared state that decides what the status texts and the playlist show,
 * and settings, playlists and host actions first pass through the interstitial ad manager.
 */
package pl.weldevo.pianos

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.asLiveData
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.realm.RealmObject
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.core.mvp.contract.RewardedController
import app.core.api.main.MainModule
import app.util.ext.observe
import app.core.ui.dialogs.StartupDialogs
import app.core.ui.store.StoreLinks
import pl.weldevo.core.main.CoreMainActivity
import pl.weldevo.pianolessonsbeethoven.R
import pl.weldevo.pianos.dialog.CustomDialog
import pl.weldevo.pianos.dialog.DialogCallback
import pl.weldevo.pianos.dialog.DialogFactory
import pl.weldevo.pianos.game.GameController
import pl.weldevo.pianos.game.GameHost
import pl.weldevo.pianos.game.GameSongScore
import pl.weldevo.pianos.keyboard.KeyNoteData
import pl.weldevo.pianos.keyboard.KeyboardView
import pl.weldevo.pianos.logging.ErrorLogger
import pl.weldevo.pianos.midi.MidiNote
import pl.weldevo.pianos.piano.KeyboardListener
import pl.weldevo.pianos.player.DurationConverter
import pl.weldevo.pianos.player.PlayerListener
import pl.weldevo.pianos.player.SoundsManager
import pl.weldevo.pianos.playlist.CloudPlaylistController
import pl.weldevo.pianos.playlist.ISongData
import pl.weldevo.pianos.playlist.PlaylistController
import pl.weldevo.pianos.playlist.PlaylistFragment
import pl.weldevo.pianos.recorder.MidiRecorder
import pl.weldevo.pianos.recorder.RecorderView
import pl.weldevo.pianos.repository.CloudSongData
import pl.weldevo.pianos.repository.RepositoryModule
import pl.weldevo.pianos.settings.SettingsAdapter

class PianoActivity : CoreMainActivity(), PlayerListener, RecorderView, GameHost {
    /**
     * Callback wrapped by runAfterInterstitial, so callers can delay work until the interstitial
     * manager invokes its completion block.
     */
    interface FullScreenAction {
        fun run()
    }

    @BindView(R.id.keyboardView)
    lateinit var keyboardView: KeyboardView

    @BindView(R.id.addPlayerPianoStatusTextView)
    lateinit var addPlayerPianoStatusTextView: ImageView

    @BindView(R.id.likePlayerPianoStatusTextView)
    lateinit var likePlayerPianoStatusTextView: TextView

    @BindView(R.id.playerStatusFirstTextView)
    lateinit var playerStatusFirstTextView: TextView

    @BindView(R.id.playerStatusSecondTextView)
    lateinit var playerStatusSecondTextView: TextView

    @BindView(R.id.playPauseButton)
    lateinit var playPauseButton: ImageView

    @BindView(R.id.stopButton)
    lateinit var stopButton: ImageView

    @BindView(R.id.recordButton)
    lateinit var recordButton: ImageView

    @BindView(R.id.shadowImage)
    lateinit var shadowImage: ImageView

    @BindView(R.id.miniPianoLayout)
    lateinit var miniPianoLayout: View

    @BindView(R.id.learnToPlay)
    lateinit var learnToPlay: ImageView

    @BindView(R.id.drawerLayout)
    lateinit var drawerLayout: DrawerLayout

    @BindView(R.id.drawerMenuAdsLine)
    lateinit var drawerMenuAdsLine: View

    @BindView(R.id.multiAppsImageView)
    lateinit var multiAppsImageView: View

    @BindView(R.id.multiAppsAdsTextView)
    lateinit var multiAppsAdsTextView: View

    @BindView(R.id.menuLayout)
    lateinit var menuLayout: View

    @BindView(R.id.moreAppsMenuImageView)
    lateinit var moreAppsMenuImageView: ImageView

    @BindView(R.id.drawerMenuLayout)
    lateinit var drawerMenuLayout: ConstraintLayout

    @BindView(R.id.mainFragmentLayout)
    lateinit var mainFragmentLayout: FrameLayout

    @BindView(R.id.settingsFragmentLayout)
    lateinit var settingsFragmentLayout: FrameLayout

    @BindView(R.id.settingsTitleTextView)
    lateinit var settingsTitleTextView: TextView

    @BindView(R.id.pianoAdButton)
    lateinit var pianoAdButton: ImageView

    @BindView(R.id.titleImageView)
    lateinit var titleImageView: View

    private lateinit var settingsManager: SettingsAdapter
    /**
     * True once the initial fragment has been handled; it starts true when the activity is rebuilt
     * from saved state, so onStart does not add a second splash.
     */
    private var restoredState: Boolean = false
    private val disposables = CompositeDisposable()
    private lateinit var gameController: GameController
    private lateinit var playlistController: PlaylistController
    /**
     * At most one dialog is tracked; showDialog(dialog) dismisses this one before replacing it.
     */
    private var presentedDialog: CustomDialog? = null
    /**
     * Song shown in the status texts; it is cleared whenever clearInvalidSong finds its Realm
     * object unusable.
     */
    private var currentSong: ISongData? = null
    /**
     * Non-null while a playlist fragment is attached; onBackPressed removes it before handling any
     * other back step.
     */
    private var playlistFragment: PlaylistFragment? = null
    private lateinit var cloudPlaylistController: CloudPlaylistController
    /**
     * Selects which controller refreshes the playlist fragment: the cloud one when true, the local
     * repository one when false.
     */
    private var cloudPlaylistMode: Boolean = false
    /**
     * Mirrors mediator.noAdsActive through the LiveData observer in onCreate, and is false until
     * the first value arrives.
     */
    private var noAdsOwned = false

    @OnClick(R.id.drawerMenuLayout)
    fun closeDrawerMenu() {
        // When the settings panel consumes the back step it only goes up one level, and the drawer
        // stays open.
        if (settingsManager.onBackPressed()) {
            return
        }
        playClickSound(16)
        drawerLayout.closeDrawer(drawerMenuLayout)
    }

    private fun getSizedDrawable(drawableId: Int): Drawable {
        // setCompoundDrawables uses the drawable's own bounds, so each icon is given a square of
        // piano_song_title_height pixels here, or it would not draw at the intended size.
        val drawable = resources.getDrawable(drawableId)
        val size = resources.getDimensionPixelSize(R.dimen.piano_song_title_height)
        drawable.setBounds(0, 0, size, size)
        return drawable
    }

    @OnClick(R.id.openRateButton)
    fun openRateUs() {
        playClickSound(14)
        StoreLinks.openStore(this, packageName)
    }

    @OnClick(R.id.openMoreAppsButton)
    fun openMoreApps() {
        playClickSound(14)
        settingsManager.showMoreApps()
    }

    @OnClick(R.id.settingsButton)
    fun showSettings() {
        // The click sound and the settings panel run in the manager's completion block, so they
        // come after any interstitial is shown.
        mediator.interstitialAdManager.showIfCanBeShowed {
            playClickSound(15)
            settingsManager.showSettings()
        }
    }

    @OnClick(R.id.foldersButton)
    fun foldersButtonClick() {
        playClickSound(16)
        gameController.openFolders()
    }

    private fun getRepositoryModule(): RepositoryModule {
        return PianoApplication.pianoApplication.repositoryModule
    }

    override fun showDialog(dialog: CustomDialog) {
        // Dismissing first keeps a single dialog on screen, and bindActivity gives the new dialog
        // this activity before it is shown.
        dismissDialog()
        presentedDialog = dialog
        presentedDialog!!.bindActivity(this)
        showDialog()
    }

    @OnClick(R.id.openCloseDrawer)
    fun openDrawerMenu() {
        playClickSound(15)
        drawerLayout.openDrawer(drawerMenuLayout)
    }

    override fun onBackPressed() {
        // Back is handled in priority order: attached playlist, a settings sub-page (whose title
        // is then reset), an open drawer, and finally the default behaviour.
        if (removePlaylistFragment()) {
            return
        }
        if (settingsManager.onBackPressed()) {
            settingsTitleTextView.setText(R.string.settings)
            return
        }
        if (drawerLayout.isDrawerOpen(drawerMenuLayout)) {
            drawerLayout.closeDrawer(drawerMenuLayout)
        } else {
            super.onBackPressed()
        }
    }

    private fun formatTime(position: Long): String {
        // position is in whole seconds; for 125 this yields mins 2 and secs 5, giving "02:05".
        // %02d only pads, so 6000 seconds gives "100:00".
        val mins = TimeUnit.SECONDS.toMinutes(position)
        val secs = position - TimeUnit.MINUTES.toSeconds(mins)
        return String.format(Locale.US, "%02d:%02d", mins, secs)
    }

    private fun formatTimeRange(position: Long, duration: Long): String {
        // Both values are in seconds and split the same way as formatTime; position 65 with
        // duration 200 gives "01:05/03:20".
        val mins = TimeUnit.SECONDS.toMinutes(position)
        val secs = position - TimeUnit.MINUTES.toSeconds(mins)
        val durationMins = TimeUnit.SECONDS.toMinutes(duration)
        val durationSecs = duration - TimeUnit.MINUTES.toSeconds(durationMins)
        return String.format(Locale.US, "%02d:%02d/%02d:%02d", mins, secs, durationMins, durationSecs)
    }

    override fun createMediator(): MainModule {
        return PianoMainModule(this)
    }

    private fun showInitialFragment() {
        // When fragments cannot be committed yet, the activity is recreated rather than committing
        // a transaction.
        if (canShowFragments()) {
            supportFragmentManager.beginTransaction().replace(R.id.mainFragmentLayout, SplashFragment()).commit()
        } else {
            recreate()
        }
    }

    private fun setupDrawer() {
        // settingsManager is created here because the drawer listener, back handling and
        // onCreate's keyboard setup all read it.
        settingsManager = SettingsAdapter(this, settingsFragmentLayout, settingsTitleTextView)
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            // Opening the drawer stops the game unless a lesson is running, and hides adsLayout
            // behind the menu.
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                gameController.stopIfNotLearning()
                val adsLayout = findViewById<View>(R.id.adsLayout)
                adsLayout.visibility = View.INVISIBLE
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Closing the drawer returns the settings panel one level, so it does not reopen
                // on a sub-page.
                settingsManager.onBackPressed()
                // While the no-ads product is owned, adsLayout stays hidden.
                if (isNoAdsOwned()) {
                    return
                }
                val adsLayout = findViewById<View>(R.id.adsLayout)
                adsLayout.visibility = View.VISIBLE
            }
        })
        // Locked closed, the drawer cannot be swiped open; only openDrawerMenu and the button set
        // in hideAds open it programmatically.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun showStartupDialog() {
        StartupDialogs.Builder(this).build().show()
    }

    private fun bindSoundsManager() {
        PianoApplication.pianoApplication.soundsManager.bind(this)
    }

    override fun getSoundsManager(): SoundsManager {
        return PianoApplication.pianoApplication.soundsManager
    }

    // Drops the current song once its Realm object is no longer usable.
    private fun clearInvalidSong(): Boolean {
        val song = currentSong
        // A song that is not Realm-managed, or whose managed object was deleted or its Realm
        // closed, counts as unusable; returning true tells callers the status texts were already
        // blanked.
        if (song == null || (RealmObject.isValid(song) && RealmObject.isManaged(song))) {
            return false
        }
        currentSong = null
        playerStatusFirstTextView.text = ""
        playerStatusSecondTextView.text = ""
        return true
    }

    private fun isCurrentSong(song: ISongData): Boolean {
        // Songs match by classType and id rather than by reference, so a freshly loaded copy of
        // the stored song still counts as current.
        return currentSong != null && (currentSong!!.classType == song.classType && song.id == currentSong!!.id)
    }

    override fun playClickSound(keyIndex: Int) {
        getSoundsManager().playSound(keyIndex)
    }

    private fun scrollKeyboard(keys: Int) {
        keyboardView.scrollByKeys(keys, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the fragment manager restores the previous fragments, which
        // onStart relies on to skip the splash.
        restoredState = savedInstanceState != null
        // The stored language is applied before any view loads its texts.
        setLanguage(getLanguageCode(), false)
        setContentView(R.layout.piano_activity)
        bindSoundsManager()
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // This mode is set again in onResume and put back to MODE_NORMAL in onPause, so it only
        // applies while the activity is in the foreground.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)
        // Hardware volume keys adjust the music stream while this activity is shown.
        volumeControlStream = AudioManager.STREAM_MUSIC
        // Binding must come after setContentView and before setupDrawer, which passes the bound
        // settings views to SettingsAdapter.
        ButterKnife.bind(this)
        ErrorLogger.install(this)
        // This creates settingsManager, which initKeyboard below reads for keyboard size and subtitles. It
        // must stay ahead of that call.
        setupDrawer()
        val soundsManager = getSoundsManager()
        val repositoryModule = getRepositoryModule()
        // The controller gets its player and recorder through setters just below, before any click
        // stream is bound to them.
        gameController = GameController(this, soundsManager, repositoryModule)
        playlistController = PlaylistController(this, gameController)
        cloudPlaylistController = CloudPlaylistController(this, gameController)
        val player = DurationConverter(this, gameController)
        val pianoRecorder = MidiRecorder(this, gameController)
        gameController.setPlayer(player)
        gameController.setRecorder(pianoRecorder)
        // The listener is attached to the keyboard and also registered for its changes, so both
        // paths update the mini piano overview and shadow.
        val keyboardListener = KeyboardListener(miniPianoLayout, shadowImage)
        keyboardListener.attachTo(keyboardView)
        keyboardView.setKeyboardChangesListener(keyboardListener)
        keyboardView.initKeyboard(settingsManager.keyboardSize, settingsManager.isPianoSubtitlesOn)

        learnToPlay.setOnClickListener {
            playClickSound(14)
            gameController.onPlayPauseClicked()
        }
        // Each binding returns a Disposable kept in disposables; they all stay live until
        // onDestroy clears them.
        disposables.add(player.bindKeyNotes(keyboardView.keyNoteEvents))
        disposables.add(player.bindPlayPauseClicks(RxView.clicks(playPauseButton).doOnNext { playClickSound(14) }))
        disposables.add(
                gameController.subscribeStopClicks(RxView.clicks(stopButton).doOnNext { playClickSound(15) }))
        disposables.add(
                pianoRecorder.bindRecordClicks(RxView.clicks(recordButton).doOnNext { playClickSound(16) }))
        // Mode values are delivered on the main thread because they change the button image and
        // window flags.
        disposables.add(player.playerModeChanges().observeOn(AndroidSchedulers.mainThread()).subscribe { mode -> updatePlayPauseState(mode.toInt()) })
        disposables.add(gameController.modeObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { mode -> setPlayerMode(mode.toInt()) })
        // The controller's resume step runs once here at creation, not in onResume.
        gameController.onResume()
        multiAppsImageView.setOnClickListener {
            StoreLinks.openStore(this@PianoActivity, "pl.weldevo.muso")
        }
        updateTitleLayout()

        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        mediator.noAdsActive.asLiveData().observe(this) {
            noAdsOwned = it
        }

    }
    private fun setPlayerMode(mode: Int) {
        keyboardView.setPlayerMode(mode)
    }

    private fun updatePlayPauseState(mode: Int) {
        // Mode 1 shows the pause image and keeps the screen on; modes 0 and 2 show the play image
        // and allow the screen to sleep. Any other value changes nothing.
        when (mode) {
            0 -> {
                playPauseButton.setImageResource(R.drawable.btn_play)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            2 -> {
                playPauseButton.setImageResource(R.drawable.btn_play)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            1 -> {
                playPauseButton.setImageResource(R.drawable.btn_pause)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    private fun updateLikeStatus(song: CloudSongData) {
        likePlayerPianoStatusTextView.text = song.likesCountString
        // The like icon is always set to the on state here, since this runs from the like
        // request's success callback.
        likePlayerPianoStatusTextView.setCompoundDrawables(getSizedDrawable(R.drawable.loadtracks_like_on), null, null, null)
    }

    private fun updateTitleLayout() {
        val metrics = resources.displayMetrics
        // Width divided by height: a 2340x1080 screen gives about 2.17 and takes the widest
        // branch, while 1920x1080 gives about 1.78 and matches no branch, so it keeps the layout's
        // own ratios.
        val screenRatio = metrics.widthPixels.toFloat() / metrics.heightPixels
        if (screenRatio <= 1.5) {
            setDimensionRatio(menuLayout, "H,30:10")
            setDimensionRatio(titleImageView, "H,1774:200")
        } else if (screenRatio >= 2.15) {
            setDimensionRatio(menuLayout, "H,47:10")
            setDimensionRatio(titleImageView, "H,30:1")
        } else if (screenRatio >= 2) {
            setDimensionRatio(menuLayout, "H,44:10")
            setDimensionRatio(titleImageView, "H,26:1")
        } else if (screenRatio >= 1.9) {
            setDimensionRatio(menuLayout, "H,40:10")
            setDimensionRatio(titleImageView, "H,20:1")
        }
    }

    private fun setDimensionRatio(view: View, dimensionRatio: String) {
        // The view must sit in a ConstraintLayout, otherwise the cast throws; setting layoutParams
        // again triggers a new layout pass.
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = dimensionRatio
        view.layoutParams = params
    }

    private fun refreshCloudPlaylist() {
        cloudPlaylistController.refresh(playlistFragment)
        // The mode flag is set after the refresh, so a later attachPlaylistFragment uses the cloud
        // controller.
        cloudPlaylistMode = true
    }

    private fun refreshLocalPlaylist() {
        playlistController.refresh(getRepositoryModule().getPlaylistFiles(), playlistFragment)
        cloudPlaylistMode = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes every stream bound in onCreate before the game controller is released.
        disposables.clear()
        gameController.release()
    }

    override fun onPause() {
        super.onPause()
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_NORMAL
        getSoundsManager().pause()
    }

    override fun onResume() {
        super.onResume()
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_COMMUNICATION
        // When audio is not available an info dialog is shown, and its button starts a new
        // PianoActivity.
        if (!getSoundsManager().isAvailable) {
            val alert = DialogFactory.createInfoDialog(getString(R.string.audio_service_error_title),
                    getString(R.string.cant_start_audio_info),
                    getString(R.string.ok_text),
                    object : DialogCallback.OnButtonClickListener {
                        override fun onButtonClick() {
                            startActivity(Intent(this@PianoActivity, PianoActivity::class.java))
                        }
                    })
            showDialog(alert)
        }
    }

    @OnClick(R.id.openAboutButton)
    fun openAbout() {
        playClickSound(17)
        settingsManager.showAbout()
    }

    @OnClick(R.id.miniPianoLeft, R.id.miniPianoRight, R.id.miniPianoLeftFast, R.id.miniPianoRightFast)
    fun movePianoClick(view: View) {
        // The slow arrows move the keyboard by one key and the fast ones by seven, in either
        // direction.
        when (view.id) {
            R.id.miniPianoLeft -> {
                playClickSound(14)
                scrollKeyboard(-1)
            }
            R.id.miniPianoRight -> {
                playClickSound(14)
                scrollKeyboard(1)
            }
            R.id.miniPianoLeftFast -> {
                playClickSound(17)
                scrollKeyboard(-7)
            }
            R.id.miniPianoRightFast -> {
                playClickSound(17)
                scrollKeyboard(7)
            }
        }
    }

    override fun hideAds() {
        // The ad lines in the drawer are hidden, the keyboard keys are rebuilt, and pianoAdButton
        // is switched to open the drawer on the more-apps panel.
        drawerMenuAdsLine.visibility = View.GONE
        multiAppsImageView.visibility = View.GONE
        multiAppsAdsTextView.visibility = View.GONE
        keyboardView.rebuildKeys()
        pianoAdButton.setImageResource(R.drawable.more_app_image)
        pianoAdButton.setOnClickListener {
            drawerLayout.openDrawer(drawerMenuLayout)
            settingsManager.showMoreApps()
        }
        val adsLayout = findViewById<View>(R.id.adsLayout)
        val lp = adsLayout.layoutParams
        lp.height = 1
    }

    fun setVisibleKeys(count: Int) {
        keyboardView.setVisibleKeys(count)
    }

    override fun showPlaylist() {
        // The fragment is created inside the interstitial completion block, and only when none is
        // attached, so repeated taps do not stack playlists.
        mediator.interstitialAdManager.showIfCanBeShowed {
            if (playlistFragment == null) {
                val fragment = PlaylistFragment()
                fragment.setCloudMode(cloudPlaylistMode)
                supportFragmentManager.beginTransaction().replace(R.id.mainFragmentLayout, fragment).commit()
                playlistFragment = fragment
            }
        }
    }

    fun removePlaylistFragment(): Boolean {
        // Returns whether a fragment was removed, which lets onBackPressed stop there.
        if (playlistFragment == null) {
            return false
        }
        supportFragmentManager.beginTransaction().remove(playlistFragment!!).commit()
        playlistFragment = null
        return true
    }

    fun showCloudPlaylist() {
        mediator.interstitialAdManager.showIfCanBeShowed {
            refreshCloudPlaylist()
        }
    }

    fun showLocalPlaylist() {
        mediator.interstitialAdManager.showIfCanBeShowed {
            refreshLocalPlaylist()
        }
    }

    /**
     * The open list shows the songs as they are stored now.
     */
    override fun refreshPlaylist() {
        attachPlaylistFragment(playlistFragment)
    }

    fun attachPlaylistFragment(fragment: PlaylistFragment?) {
        // The fragment may be null; the selected controller then receives null.
        playlistFragment = fragment
        if (cloudPlaylistMode) {
            cloudPlaylistController.refresh(fragment)
        } else {
            playlistController.refresh(getRepositoryModule().getPlaylistFiles(), fragment)
        }
    }

    override fun showElapsed(position: Long) {
        // At the first ticks of a recording, values of 1 or less, the cloud like and add controls
        // are hidden.
        if (position <= 1) {
            likePlayerPianoStatusTextView.visibility = View.GONE
            addPlayerPianoStatusTextView.visibility = View.GONE
        }
        playerStatusFirstTextView.text = getString(R.string.recording_piano_status)
        playerStatusSecondTextView.text = formatTime(position)
        // The record image alternates on each value, for example btn_rec_2 at 3 and btn_rec_1 at
        // 4, which makes it blink while recording.
        recordButton.setImageResource(if (position % 2 == 0L) R.drawable.btn_rec_1 else R.drawable.btn_rec_2)
    }

    override fun showCurrentSong() {
        // After recording or stopping, the record image is reset and playSong re-renders the
        // current song's status, or both texts are blanked when there is none.
        recordButton.setImageResource(R.drawable.btn_rec_1)
        if (currentSong != null) {
            if (clearInvalidSong()) {
                return
            }
            playSong(currentSong!!)
        } else {
            playerStatusFirstTextView.text = ""
            playerStatusSecondTextView.text = ""
        }
    }

    override fun keepNotesInView(start: Int, end: Int) {
        keyboardView.updateCenterNote(start, end)
    }

    override fun showScore(score: GameSongScore) {
        // Counts are zero-padded to two digits, so 7 hits of 42 notes show as the notes label
        // followed by ": 07/42".
        playerStatusFirstTextView.text = String.format(Locale.US, "%s: %02d/%02d",
                getString(R.string.notes), score.goodClicks, score.notesLength)
    }

    override fun getRewardedAd(): RewardedController = mediator.rewardedController

    override fun updatePlaybackTime(position: Long) {
        // The song is checked before use, since its Realm object can become unusable during
        // playback.
        if (clearInvalidSong()) {
            return
        }
        if (currentSong != null) {
            // The first text becomes position over song length, for example "00:30/02:15" for 30
            // seconds of a 135-second song.
            playerStatusFirstTextView.text = formatTimeRange(position, currentSong!!.lengthSeconds.toLong())
        }
    }

    override fun noteOn(note: MidiNote) {
        keyboardView.highlightNote(note)
    }

    override fun noteOff(note: MidiNote) {
        keyboardView.flashNote(note)
    }

    override fun showMessage(message: Int) {
        Snackbar.make(drawerLayout, message, Snackbar.LENGTH_LONG).show()
    }

    override fun showInterstitial() {
        // The completion block is empty, so the manager decides alone whether an ad appears.
        mediator.interstitialAdManager.showIfCanBeShowed { }
    }

    override fun stopGame() {
        gameController.stopGame()
    }

    override fun openPianoLessonsStore() {
        playClickSound(17)
        StoreLinks.openStore(this, "pl.weldevo.pianolessons")
    }

    override fun playSong(song: ISongData) {
        // classType 1 is handled as a CloudSongData; the cast below throws if a song of another
        // type reports 1.
        if (song.classType == 1) {
            // An unusable cloud song is ignored before currentSong is changed, so the previous
            // song stays shown.
            if (!RealmObject.isValid(song) || !RealmObject.isManaged(song)) {
                return
            }
            likePlayerPianoStatusTextView.visibility = View.VISIBLE
            val s = song as CloudSongData
            likePlayerPianoStatusTextView.setOnClickListener {
                playClickSound(14)
                // A successful like refreshes the count and icon through updateLikeStatus.
                gameController.likeSong(s, { updateLikeStatus(s) })
            }
            likePlayerPianoStatusTextView.text = song.likesCountString
            if (song.isLiked) {
                likePlayerPianoStatusTextView.setCompoundDrawables(getSizedDrawable(R.drawable.loadtracks_like_on), null, null, null)
            } else {
                likePlayerPianoStatusTextView.setCompoundDrawables(getSizedDrawable(R.drawable.loadtracks_like_off), null, null, null)
            }
            // The add control is only made visible for songs not yet added, and hides itself once
            // the add request reports success.
            if (!song.isAdded) {
                addPlayerPianoStatusTextView.visibility = View.VISIBLE
                addPlayerPianoStatusTextView.setOnClickListener {
                    playClickSound(14)
                    gameController.onAddSongRequested(s, {
                        addPlayerPianoStatusTextView.visibility = View.GONE
                    })
                }
            }
        } else {
            likePlayerPianoStatusTextView.visibility = View.GONE
            addPlayerPianoStatusTextView.visibility = View.GONE
        }
        currentSong = song
        // Playback time starts at zero over the song length, and the title comes in the current
        // language.
        playerStatusFirstTextView.text = formatTimeRange(0, song.lengthSeconds.toLong())
        playerStatusSecondTextView.text = song.getTitle(getLanguageCode())
    }

    override fun selectSong(song: ISongData) {
        // Only a song with the same identity replaces the stored reference, keeping currentSong
        // pointing at the instance last handed in.
        if (isCurrentSong(song)) {
            currentSong = song
        }
    }

    override fun onStop() {
        super.onStop()
        gameController.stopIfNotLearning()
    }

    override fun isNoAdsOwned(): Boolean {
        return noAdsOwned
    }

    override fun onStart() {
        super.onStart()
        // Runs once per fresh start: restoredState is set first, so later onStart calls skip the
        // splash.
        if (!restoredState) {
            restoredState = true
            showInitialFragment()
        }
    }

    override fun onRecordingStopped() {
        recordButton.setImageResource(R.drawable.btn_rec_1)
    }

    fun getLanguageCode(): String {
        return SettingsAdapter.getLanguage(this)
    }

    /**
     * The default locale and resource configuration are both updated before recreate(), so the
     * rebuilt views load strings in the new language. onCreate applies the stored language
     * without restart.
     */
    @JvmOverloads
    fun setLanguage(languageCode: String, restart: Boolean = true) {
        val config = Configuration()
        val locale = Locale(languageCode)
        // updateConfiguration here passes null metrics, so only the locale in the configuration
        // changes.
        Locale.setDefault(locale)
        config.locale = locale
        resources.updateConfiguration(config, null)
        if (restart) recreate()
    }

    override fun showAds() {
        // Reverses hideAds and restores adsLayout to WRAP_CONTENT; pianoAdButton now starts the
        // no-ads purchase through the mediator.
        drawerMenuAdsLine.visibility = View.VISIBLE
        multiAppsImageView.visibility = View.VISIBLE
        multiAppsAdsTextView.visibility = View.VISIBLE
        pianoAdButton.visibility = View.VISIBLE
        moreAppsMenuImageView.visibility = View.VISIBLE
        pianoAdButton.setImageResource(R.drawable.no_ads_image_view)
        keyboardView.rebuildKeys()
        pianoAdButton.setOnClickListener { mediator.makeNoAdsPayment(this@PianoActivity) }
        val adsLayout = findViewById<View>(R.id.adsLayout)
        val lp = adsLayout.layoutParams
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun showDialog() {
        // When fragments cannot be committed, the dialog is kept in presentedDialog without being
        // shown.
        if (canShowFragments()) {
            presentedDialog?.show(supportFragmentManager, null)
        }
    }

    /**
     * Only key-down events are passed on, so a press followed by a release counts once.
     */
    override fun getKeyPresses(): Observable<KeyNoteData> = keyboardView.keyNoteEvents.filter { obj -> obj.isDownAction }

    override fun runAfterInterstitial(action: FullScreenAction) {
        mediator.interstitialAdManager.showIfCanBeShowed { action.run() }
    }

    fun setPianoSubtitles(isOn: Boolean) {
        keyboardView.setPianoSubtitlesOn(isOn)
    }

    private fun dismissDialog() {
        // dismiss is called on the tracked dialog and the reference is dropped, so a later call
        // does nothing.
        if (presentedDialog != null) {
            presentedDialog!!.dismiss()
            presentedDialog = null
        }
    }

    override fun getDisposables(): CompositeDisposable {
        return disposables
    }

    fun finishSplash(splashFragment: SplashFragment) {
        // The splash is removed first, then native ads are enabled or disabled from
        // mediator.adsActive before the startup dialog opens.
        supportFragmentManager.beginTransaction().remove(splashFragment).commit()
        PianoApplication.nativeAdsManager.setAdsEnabled(mediator.adsActive)
        showStartupDialog()
    }
}
