/*
 * Hands the fragment the given songs with a binder that wires each row's actions. Every action
 * goes through ifStored, so a row whose song is no longer valid only refills the list. Remove and
 * rename refill it from the repository's playlist files once they are done, so the rows show the
 * stored state.
 */
package pl.weldevo.pianos.playlist

import android.view.View
import io.realm.RealmObject
import pl.weldevo.pianolessonsbeethoven.R
import pl.weldevo.pianos.PianoActivity
import pl.weldevo.pianos.dialog.DialogFactory
import pl.weldevo.pianos.dialog.EditTextDialog
import pl.weldevo.pianos.game.GameController

/**
 * Fills the playlist with the local songs (user songs, added cloud songs, bundled songs, in the
 * order given). Bundled songs can only be chosen; the others can also be renamed, removed and
 * shared.
 */
class PlaylistController(private val activity: PianoActivity, private val gameController: GameController) {
    fun refresh(songs: List<ISongData>, fragment: PlaylistFragment?) {
        if (fragment == null) {
            return
        }
        // Hides the cloud bar and, when leaving cloud mode, puts the list back at its top.
        fragment.setCloudMode(false)
        // The local list has no further pages, so any search-page callback left by the cloud list
        // is dropped.
        fragment.setOnListEnd(null)
        fragment.setSongs(songs, object : PlaylistFragment.RowBinder {
            override fun bind(row: View, song: ISongData) {
                row.setOnClickListener {
                    ifStored(song, fragment) {
                        gameController.playSelectedSong(song)
                        activity.removePlaylistFragment()
                    }
                }
                // Only bundled songs (classType 0) hide rename, remove and share; user songs and
                // added cloud songs show them.
                val ownSong = song.classType != 0
                showButton(row, R.id.renameSongButton, ownSong) { ifStored(song, fragment) { showRenameDialog(song, fragment) } }
                showButton(row, R.id.removeSongButton, ownSong) {
                    ifStored(song, fragment) {
                        gameController.removeSongFromPlaylist(song)
                        // Refilled from the repository, not from songs, which still holds the
                        // removed song.
                        refresh(gameController.repository.getPlaylistFiles(), fragment)
                    }
                }
                showButton(row, R.id.shareSongButton, ownSong) { ifStored(song, fragment) { gameController.onShareClicked(song) } }
                // The like and add buttons belong to cloud rows.
                row.findViewById<View>(R.id.likeSongButton).visibility = View.GONE
                row.findViewById<View>(R.id.addSongButton).visibility = View.GONE
            }
        })
    }

    private fun showButton(row: View, id: Int, visible: Boolean, onClick: () -> Unit) {
        val button = row.findViewById<View>(id)
        button.visibility = if (visible) View.VISIBLE else View.GONE
        button.setOnClickListener { onClick() }
    }

    /**
     * A song that is no longer stored (a user song shared or removed since the list was filled):
     * its row only refreshes the list.
     */
    private fun ifStored(song: ISongData, fragment: PlaylistFragment, action: () -> Unit) {
        if (RealmObject.isValid(song)) action() else refresh(gameController.repository.getPlaylistFiles(), fragment)
    }

    private fun showRenameDialog(song: ISongData, fragment: PlaylistFragment) {
        val dialog = DialogFactory.createEditTextDialog(activity.getString(R.string.rename_dialog_title),
            activity.getString(R.string.rename_dialog_text),
            activity.getString(R.string.cancel),
            activity.getString(R.string.save),
            object : EditTextDialog.NameCallback {
                override fun onNameEntered(songName: String) {
                    gameController.renameSong(song, songName)
                    // Refilling makes the row show the new title.
                    refresh(gameController.repository.getPlaylistFiles(), fragment)
                }
            }, gameController.createNameValidator())
        activity.showDialog(dialog)
    }
}
