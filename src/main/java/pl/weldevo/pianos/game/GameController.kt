/*
 * Routes play, stop, record and share actions to a player and a recorder, switching between the
 * modes in the subject and publishing each change to observers. Screens, dialogs, messages and ads
 * all go through the GameHost listener, and song data and persistence go through the repository
 * module. Like and share requests are RxJava calls whose disposables are added to the host's
 * disposables. The repository is initialised in the constructor, so the player and recorder
 * setters must run before any action method. After that, onResume loads the MIDI files and then
 * the last song, and release resets the game before destroying the repository.
 */
package pl.weldevo.pianos.game

import android.util.Log
import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import pl.weldevo.pianolessonsbeethoven.R
import pl.weldevo.pianos.PianoActivity
import pl.weldevo.pianos.dialog.DialogCallback
import pl.weldevo.pianos.dialog.DialogFactory
import pl.weldevo.pianos.dialog.EditTextDialog
import pl.weldevo.pianos.dialog.WinStarsDialog
import pl.weldevo.pianos.midi.MidiNote
import pl.weldevo.pianos.net.CloudSongBody
import pl.weldevo.pianos.player.DurationConverter
import pl.weldevo.pianos.player.SoundsManager
import pl.weldevo.pianos.playlist.ISongData
import pl.weldevo.pianos.recorder.MidiRecorder
import pl.weldevo.pianos.repository.CloudSongData
import pl.weldevo.pianos.repository.MidiSongData
import pl.weldevo.pianos.repository.RepositoryModule
import pl.weldevo.pianos.repository.UserData
import pl.weldevo.pianos.repository.UserSongData
import pl.weldevo.pianos.repository.Utils
import timber.log.Timber

/**
 * Holds the current mode in a subject: 0 piano, 1 learning, 2 recording. Most calls use player and
 * recorder with !!, so both setters must run first or those calls throw.
 */
class GameController(private val gameControllerListener: GameHost, private val soundsManager: SoundsManager, private val repositoryModule: RepositoryModule) {
    // 0 = piano (default), 1 = learning, 2 = recording
    private val modeSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    /**
     * Returns the same module passed to the constructor; shareUserSong uses it to record a shared
     * song.
     */
    val repository: RepositoryModule
        get() = repositoryModule

    /**
     * Because it is a BehaviorSubject, each new subscriber gets the current mode at once and then
     * every later change.
     */
    val modeObservable: Observable<Int>
        get() = modeSubject

    /**
     * The subject starts at 0 and only receives onNext here, so the !! holds on every shown path.
     */
    val mode: Int
        get() = modeSubject.value!!

    /**
     * Stays null until setPlayer runs, and a later call may set it back to null.
     */
    private var player: DurationConverter? = null
    private var recorder: MidiRecorder? = null

    init {
        // Runs once at construction, before any method here reads from the repository.
        repositoryModule.init()
    }

    fun setPlayer(player: DurationConverter?) {
        this.player = player
    }

    fun setRecorder(recorder: MidiRecorder?) {
        this.recorder = recorder
    }

    /**
     * A classType 0 entry is cast to MidiSongData and loaded directly. Any other type goes through
     * playSelectedSong, which also saves the selection again.
     */
    private fun loadLastSong() {
        val lastMidiSongData = repositoryModule.lastMidiSongData
        if (lastMidiSongData != null) {
            if (lastMidiSongData.classType == 0) {
                loadMidiSong(lastMidiSongData as MidiSongData)
            } else {
                playSelectedSong(lastMidiSongData)
            }
        }
    }

    /**
     * Called when the sounds manager returns -1 for a key or note.
     */
    private fun onWrongNote() {
        player!!.stopPlaying()
    }

    private fun showStopLearningDialog(clickListener: View.OnClickListener) {
        val dialog = DialogFactory.createConfirmDialog(
            getString(R.string.stop_learning_title),
            getString(R.string.stop_learning_text), getString(R.string.cancel),
            getString(R.string.yes_text), null, clickListener
        )
        gameControllerListener.showDialog(dialog)
    }

    private fun onLikeSongError(error: Throwable) {
        Timber.e("GameController.onLikeSongError() called with: error = [$error]")
        gameControllerListener.showMessage(R.string.like_song_check_internet_connection_info)
    }

    /**
     * The song is refreshed before it is marked liked. The optional callback gets the server body
     * last, after the message is shown.
     */
    private fun likeSongSuccess(onSuccess: ((CloudSongBody) -> Unit)?, body: CloudSongBody) {
        repositoryModule.refreshSongIfNeeded(body)
        repositoryModule.setLiked(body)
        gameControllerListener.showMessage(R.string.like_success_info)
        onSuccess?.invoke(body)
    }

    /**
     * On success the share is recorded, and then the playlist is refreshed so it shows the new
     * state. Failures only log and show a message.
     */
    private fun shareUserSong(data: UserSongData) {
        val disposable = repositoryModule.shareUserSongData(data).subscribe(
            { body ->
                repository.onSongShared(body, null, data)
                gameControllerListener.refreshPlaylist()
                gameControllerListener.showMessage(R.string.song_shared_success_info)
            }
        ) { error -> onSongShareError(error) }
        gameControllerListener.disposables.add(disposable)
    }

    /**
     * The song is saved and played before anything else. Only songs that pass isSongLongEnough get
     * the share dialog, so a short song is saved with no prompt.
     */
    private fun saveUserSong(midiNotes: List<MidiNote>, name: String) {
        val data = Utils.createNewUserFile(midiNotes, repositoryModule.realm, name)
        gameControllerListener.playSong(data)

        if (isSongLongEnough(data)) {
            showShareOrAdDialog(data, R.string.save_song_info_no_ads, R.string.save_song_info)
        }
    }

    private fun onSongShareError(error: Throwable) {
        Log.e("GameController", "GameController.onSongShareError() called with: error = [$error]")
        gameControllerListener.showMessage(R.string.song_share_error_check_internet_connection_info)
    }

    /**
     * Playback stops first, and mode 2 is published before recording starts, so observers already
     * see recording mode when the recorder begins.
     */
    fun startRecordingMode() {
        player!!.stopPlaying()
        modeSubject.onNext(2)
        recorder!!.startRecording()
    }

    private fun resetGame() {
        // Cancels any recording, resets the player and returns to mode 0 before the current song is
        // shown again.
        recorder!!.cancelRecording()
        player!!.reset()
        modeSubject.onNext(0)
        gameControllerListener.showCurrentSong()
    }

    /**
     * The MIDI file is looked up by the song's file name and set before the song data, then the
     * host is told which song plays.
     */
    private fun loadMidiSong(data: MidiSongData) {
        player!!.setMidiFile(repositoryModule.getMidiFile(data.midiFileName))
        player!!.setSongData(data)
        gameControllerListener.playSong(data)
    }

    /**
     * Every emitted click runs stopClick. The caller owns the returned disposable and must dispose
     * it.
     */
    fun subscribeStopClicks(clicks: Observable<Any>): Disposable {
        return clicks.subscribe { stopClick() }
    }

    /**
     * Unlike onStopClick, this neither changes mode nor restarts the game. Any mode outside 0 to 2
     * is ignored.
     */
    private fun stopClick() {
        when (mode) {
            0 -> player!!.stopPlaying()
            1 -> player!!.stopLearning()
            2 -> recorder!!.finishRecording()
        }
    }

    /**
     * classType 1 always counts as already shared. Otherwise the item is taken as a UserSongData;
     * a song already shared gets the same info, an unshared song of at least 10 seconds and 10
     * notes gets the share dialog, and a shorter one gets the too-short info.
     */
    fun onShareClicked(userData: ISongData) {
        if (userData.classType == 1) {
            showAlreadySharedInfo()
            return
        }
        val data = userData as UserSongData
        if (data.isShared) {
            showAlreadySharedInfo()
            return
        }
        if (isSongLongEnough(data)) {
            showShareOrAdDialog(
                data,
                R.string.add_song_to_playlist_info_no_ads,
                R.string.add_song_to_playlist_info
            )
        } else {
            showTooShortSongInfo()
        }
    }

    /**
     * With a loaded ad, the song is shared only if the ad's callback reports a reward. If the ad
     * is not loaded, only a message is shown and nothing is shared.
     */
    private fun checkRewardAndShare(data: UserSongData) {
        val rewardedAd = gameControllerListener.rewardedAd
        // When no-ads is owned or no rewarded ad exists, the song is shared at once. This matches the
        // non-ad text that showShareOrAdDialog picks when no-ads is owned.
        if (gameControllerListener.isNoAdsOwned || rewardedAd == null) {
            shareUserSong(data)
        } else {
            if (rewardedAd.isLoaded()) {
                rewardedAd.show { rewarded ->
                    if (rewarded) {
                        shareUserSong(data)
                    }
                }
            } else {
                gameControllerListener.showMessage(R.string.no_reward_ad_info)
            }
        }
    }

    /**
     * The explanatory dialog appears only while the user's flag is unset; after that, songs are
     * added at once.
     */
    fun onAddSongRequested(cloudSongData: CloudSongData, callback: (() -> Unit)?) {
        val userData = repositoryModule.getUserData(repositoryModule.realm)
        if (userData.isAddSongDialogShowed()) {
            addSongToList(cloudSongData, callback)
        } else {
            showAddSongDialog(cloudSongData, userData, callback)
        }
    }

    /**
     * The flag is written before the dialog is shown, so it is set even if the user cancels, and
     * the dialog is never offered again.
     */
    private fun showAddSongDialog(
        data: CloudSongData,
        userData: UserData,
        callback: (() -> Unit)?
    ) {
        val dialog = DialogFactory.createConfirmDialog(getString(R.string.information),
            getString(R.string.add_song_to_list_info),
            getString(R.string.cancel),
            getString(R.string.ok_text),
            null,
            View.OnClickListener { addSongToList(data, callback) })
        repositoryModule.realm.executeTransaction(SetAddSongDialogShownTransaction(userData))
        gameControllerListener.showDialog(dialog)
    }

    private fun showTooShortSongInfo() {
        val dialog = DialogFactory.createInfoDialog(
            getString(R.string.information),
            getString(R.string.to_short_song_info),
            getString(R.string.ok_text),
            null
        )
        gameControllerListener.showDialog(dialog)
    }

    /**
     * In mode 1 nothing happens until the user confirms. Confirming publishes mode 0 before
     * playback stops and the restart is queued.
     */
    fun onStopClick() {
        when (mode) {
            0 -> {
                player!!.stopPlaying()
                restartAfterInterstitial()
            }
            1 -> showStopLearningDialog(View.OnClickListener {
                modeSubject.onNext(0)
                player!!.stopPlaying()
                restartAfterInterstitial()
            })
            // A press during recording only finishes it. A later press restarts after the interstitial.
            2 -> if (recorder!!.isRecording) {
                recorder!!.finishRecording()
            } else {
                restartAfterInterstitial()
            }
        }
    }

    /**
     * The host stops the game only inside the action passed to runAfterInterstitial.
     */
    private fun restartAfterInterstitial() {
        gameControllerListener.runAfterInterstitial(object: PianoActivity.FullScreenAction {
            override fun run() {
                gameControllerListener.stopGame()
            }
        })
    }

    /**
     * A song already added only gets a message, and the callback is skipped. An exception thrown
     * by the callback is caught and printed, so it does not leave the click handler.
     */
    private fun addSongToList(data: CloudSongData, callback: (() -> Unit)?) {
        if (data.isAdded) {
            gameControllerListener.showMessage(R.string.song_is_already_on_list_info)
            return
        }
        repositoryModule.addSongToUserList(data)
        gameControllerListener.showMessage(R.string.song_added_to_list_info)
        if (callback != null) {
            try {
                callback.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * textResId is the no-ads text and adTextResId the ad text; the positive button text switches
     * along with them.
     */
    private fun showShareOrAdDialog(data: UserSongData, textResId: Int, adTextResId: Int) {
        // The isNoAdsOwned check must stay in step with checkRewardAndShare, or the dialog text would
        // promise an ad that is never shown, or skip one.
        if (gameControllerListener.isNoAdsOwned) {
            showShareDialog(data, getString(textResId), getString(R.string.share))
        } else {
            showShareDialog(
                data,
                getString(adTextResId),
                getString(R.string.watch_ad_and_share)
            )
        }
    }

    /**
     * The positive button leads to checkRewardAndShare, which decides whether an ad is shown
     * before sharing.
     */
    private fun showShareDialog(data: UserSongData, message: String, positiveText: String) {
        val dialog = DialogFactory.createConfirmDialog(
            getString(R.string.information), message,
            getString(R.string.cancel), positiveText, null,
            View.OnClickListener { checkRewardAndShare(data) })
        gameControllerListener.showDialog(dialog)
    }

    private fun showAlreadySharedInfo() {
        val dialog = DialogFactory.createInfoDialog(
            getString(R.string.information),
            getString(R.string.already_shared_song_info),
            getString(R.string.ok_text),
            null
        )
        gameControllerListener.showDialog(dialog)
    }

    private fun getString(stringResId: Int): String {
        return gameControllerListener.getString(stringResId)
    }

    /**
     * Both limits must hold, so a 12-second song with 9 notes fails, and so does a 5-second song
     * with 40 notes.
     */
    private fun isSongLongEnough(data: UserSongData): Boolean {
        return data.lengthSeconds >= 10 && data.midiNotes.size >= 10
    }

    /**
     * Accepts 1 to 254 characters, so a 255-character name is rejected. A name of only spaces
     * passes, because it is not empty.
     */
    private fun isValidSongName(name: String?): Boolean {
        return name != null && name.isNotEmpty() && name.length < 255
    }

    /**
     * Pausing does nothing but ask the host to open the lessons store.
     */
    fun onPause() {
        gameControllerListener.openPianoLessonsStore()
    }

    /**
     * The MIDI files are loaded first, so loadLastSong can resolve the saved song's file.
     */
    fun onResume() {
        repositoryModule.loadMidiFiles()
        loadLastSong()
    }

    /**
     * resetGame still uses player and recorder, so it runs before the repository is destroyed.
     */
    fun release() {
        resetGame()
        repositoryModule.onDestroy()
    }

    /**
     * Publishes mode 0 and leaves stopping to the host, without touching the player or recorder
     * here.
     */
    fun resetMode() {
        modeSubject.onNext(0)
        gameControllerListener.stopGame()
    }

    /**
     * The notes go into the player, and a temporary user file is shown at once. The song is saved
     * only when a name that passes createNameValidator is entered; cancelling leaves it unsaved.
     */
    fun onRecordingFinished(midiNotes: List<MidiNote>) {
        player!!.setMidiNotes(midiNotes)
        val data = Utils.createTmpUserFile(midiNotes, getString(R.string.user_record))
        gameControllerListener.playSong(data)

        val dialog = DialogFactory.createEditTextDialog(getString(R.string.save_dialog_title),
            getString(R.string.save_dialog_text),
            getString(R.string.cancel),
            getString(R.string.save),
            object : EditTextDialog.NameCallback {
                override fun onNameEntered(songName: String) {
                    saveUserSong(midiNotes, songName)
                }
            }, createNameValidator())
        gameControllerListener.showDialog(dialog)
    }

    fun stopGame() {
        resetGame()
    }

    /**
     * The game resets only after the user confirms in the stop-learning dialog.
     */
    fun onStopRequested() {
        showStopLearningDialog(View.OnClickListener { resetGame() })
    }

    /**
     * Mode 0 switches to learning. Mode 1 asks whether to stop. Mode 2 finishes a running
     * recording, or starts learning if no recording is running.
     */
    fun onPlayPauseClicked() {
        when (mode) {
            0 -> {
                player!!.stopPlaying()
                modeSubject.onNext(1)
                player!!.startLearning()
            }
            1 -> onStopRequested()
            2 -> if (recorder!!.isRecording) {
                recorder!!.finishRecording()
            } else {
                modeSubject.onNext(1)
                player!!.startLearning()
            }
        }
    }

    /**
     * The message is built line by line. For example, 3 wrong clicks add the total-errors text,
     * then ": 3" and a newline, while 0 wrong clicks add the no-errors text with "!!!" and two
     * newlines. Only a lessons score updates the stored score and shows stars. Both dialogs show
     * the interstitial when closed. Mode 0 is published right after the dialog is shown, not when
     * it closes.
     */
    fun onSongScored(gameSongScore: GameSongScore) {
        var message = getString(R.string.congratulation_dialog_text) + "\n"
        val wrongClicks = gameSongScore.wrongClicks
        message += if (wrongClicks > 0) {
            getString(R.string.total_errors) + ": " + wrongClicks + "\n"
        } else {
            getString(R.string.no_errors_info) + "!!!\n\n"
        }
        if (gameSongScore.isLessonsScore) {
            repositoryModule.updateGameScore(gameSongScore)
            val dialog = DialogFactory.createWinStarsDialog(
                getString(R.string.congratulation_dialog_title),
                message,
                gameSongScore.stars,
                getString(R.string.ok_text),
                object : WinStarsDialog.WinCallback {
                    override fun onClose() {
                        gameControllerListener.showInterstitial()
                    }
                })
            gameControllerListener.showDialog(dialog)
        } else {
            val dialog = DialogFactory.createInfoDialog(
                getString(R.string.congratulation_dialog_title),
                message,
                getString(R.string.ok_text),
                object : DialogCallback.OnButtonClickListener {
                    override fun onButtonClick() {
                        gameControllerListener.showInterstitial()
                    }
                })
            gameControllerListener.showDialog(dialog)
        }
        modeSubject.onNext(0)
    }

    /**
     * While recording, this only finishes the recording and leaves the mode at 2.
     */
    fun returnToPianoMode() {
        if (recorder!!.isRecording) {
            recorder!!.finishRecording()
        } else {
            modeSubject.onNext(0)
            player!!.finishLearning()
        }
    }

    /**
     * The host is told and the selection is saved before the song loads. classType 0 loads a MIDI
     * file, and any other type passes its notes straight to the player.
     */
    fun playSelectedSong(songData: ISongData) {
        gameControllerListener.playSong(songData)
        repositoryModule.saveSelectedMidiFile(songData)
        if (songData.classType == 0) {
            loadMidiSong(songData as MidiSongData)
        } else {
            val midiNotes = songData.getMidiNotes(repositoryModule)
            player!!.setMidiNotes(midiNotes)
        }
    }

    fun openFolders() {
        gameControllerListener.showPlaylist()
    }

    fun onRecordRequestedWhileLearning() {
        showStopLearningDialog(View.OnClickListener { startRecordingMode() })
    }

    fun onRefreshSongsError(error: Throwable) {
        Timber.e("GameController.onRefreshSongsError() called with: error = [$error]")
        gameControllerListener.showMessage(R.string.load_songs_internet_error_info)
    }

    /**
     * A null mode, or any mode other than 1, resets the game, so only learning keeps running.
     */
    fun stopIfNotLearning() {
        val i = modeSubject.value
        if (i == null || i != 1) {
            resetGame()
        }
    }

    fun showMessage(resId: Int) {
        gameControllerListener.showMessage(resId)
    }

    /**
     * A result of -1 counts as a wrong note and stops playback. The index is returned either way,
     * so callers also see the -1.
     */
    fun playKeySound(noteIndex: Int): Int {
        val index = soundsManager.playSound(noteIndex)
        if (index == -1) {
            onWrongNote()
        }
        return index
    }

    /**
     * Works like playKeySound, but does not return the index.
     */
    fun playNote(note: MidiNote?) {
        val index = soundsManager.playNote(note)
        if (index == -1) {
            onWrongNote()
        }
    }

    /**
     * A cloud song (classType 1) is not deleted: a transaction clears its added flag and user
     * name. Every other type is removed by the repository.
     */
    fun removeSongFromPlaylist(songPlaylistItem: ISongData) {
        if (songPlaylistItem.classType == 1) {
            repositoryModule.realm.executeTransaction(ResetCloudSongTransaction(songPlaylistItem))

        } else {
            repositoryModule.remove(songPlaylistItem)
        }
        gameControllerListener.showMessage(R.string.song_removed_info)
    }

    /**
     * A cloud song keeps the new name as its user name, and other songs as their title. Either way
     * the host then reselects the song so the change shows.
     */
    fun renameSong(songData: ISongData, newName: String?) {
        if (songData.classType == 1) {
            repositoryModule.realm.executeTransaction(SetUserNameTransaction(songData, newName))
        } else {
            repositoryModule.realm.executeTransaction(SetTitleTransaction(songData, newName))
        }
        gameControllerListener.selectSong(songData)
    }

    fun createNameValidator(): EditTextDialog.NameValidator {
        return object : EditTextDialog.NameValidator {
            override fun getErrorMessage(result: String): String {
                // Invalid names of 255 characters or more get the long-name message. Every other
                // invalid name gets the short-name message.
                return if (result.length >= 255) {
                    getString(R.string.error_long_track_name)
                } else getString(R.string.error_short_track_name)

            }

            override fun isValid(result: String): Boolean {
                return isValidSongName(result)
            }
        }
    }

    /**
     * An already liked song only gets a message, and no request is sent.
     */
    fun likeSong(cloudSongData: CloudSongData, callback: ((CloudSongBody) -> Unit)?) {
        Timber.d(cloudSongData.toString())
        if (cloudSongData.isLiked) {
            gameControllerListener.showMessage(R.string.sound_is_already_liked_info)
        } else {
            val disposable = repositoryModule.likeSong(cloudSongData).subscribe(
                { body -> likeSongSuccess(callback, body) }
            ) { error -> onLikeSongError(error) }
            gameControllerListener.disposables.add(disposable)
        }
    }
}
