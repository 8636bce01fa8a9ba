/*
 * Keeps one cloud list on the playlist fragment at a time, chosen by list and query. refresh ends
 * the previous stream, wires the cloud bar buttons to show, subscribes to the repository's stream
 * for the chosen list, and then asks the server for fresh songs. show switches the list and calls
 * refresh again. Search results are paged by loadPage through the fragment's list-end callback,
 * which each page sets for the next while pageCount allows.
 */
package pl.weldevo.pianos.playlist

import android.view.View
import android.widget.TextView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import pl.weldevo.pianolessonsbeethoven.R
import pl.weldevo.pianos.PianoActivity
import pl.weldevo.pianos.game.GameController
import pl.weldevo.pianos.repository.CloudSongData

/**
 * Fills the playlist with the songs server's songs: hot, new, or those matching a search, whose
 * further pages are loaded while the page count allows. The list follows the stored songs, and
 * each refresh asks the server for fresh ones.
 */
class CloudPlaylistController(private val activity: PianoActivity, private val gameController: GameController) {
    /**
     * One of HOT, NEW or SEARCH; it starts at HOT, so the first refresh shows the hot songs.
     */
    private var list = HOT
    /**
     * Taken from the search box only when the search button is clicked, so a later refresh repeats
     * that same search.
     */
    private var query: CharSequence = ""
    private var pageCount = 1
    private var songsDisposable: Disposable? = null
    private val errorCallback = Consumer<Throwable> { error -> gameController.onRefreshSongsError(error) }

    /**
     * A null fragment only stops the list from following the stored songs.
     */
    fun refresh(fragment: PlaylistFragment?) {
        // Without this, an earlier list's stream would keep calling setSongs and could overwrite
        // the list chosen now.
        songsDisposable?.dispose()
        if (fragment == null || fragment.view == null) {
            return
        }
        fragment.setCloudMode(true)
        // Set again on every refresh, so the buttons act on the fragment given this time.
        fragment.hotSongsButton.setOnClickListener { show(fragment, HOT) }
        fragment.newSongsButton.setOnClickListener { show(fragment, NEW) }
        fragment.searchButton.setOnClickListener {
            query = fragment.searchEditText.text.toString()
            show(fragment, SEARCH)
        }
        // Scrolling to the end of the hot or new songs must ask for no search page; for a search,
        // loadPage sets the callback again.
        fragment.setOnListEnd(null)
        val repository = gameController.repository
        val songs = when (list) {
            HOT -> repository.getHotSongs()
            NEW -> repository.getNewSongs()
            else -> repository.searchSongs(query)
        }
        songsDisposable = songs.subscribe { results -> fragment.setSongs(results, rowBinder) }
        activity.disposables.add(songsDisposable!!)
        when (list) {
            HOT -> repository.refreshHotSongs(errorCallback)
            NEW -> repository.refreshNewSongs(errorCallback)
            else -> loadPage(fragment, 1)
        }
    }

    /**
     * setCloudMode(true) resets firstVisibleRow only when the mode changes, so switching between
     * two cloud lists resets it here, and the new list opens at its top.
     */
    private fun show(fragment: PlaylistFragment, list: Int) {
        this.list = list
        fragment.firstVisibleRow = 0
        refresh(fragment)
    }

    private fun loadPage(fragment: PlaylistFragment, page: Int) {
        // Cleared while this page is on its way, so repeated scroll events at the end ask for the
        // next page only once.
        fragment.setOnListEnd(null)
        activity.disposables.add(gameController.repository.refreshSongs(query, page, errorCallback).subscribe { count ->
            pageCount = count
            // With a page count of 3, page 1 sets the callback for page 2 and page 2 sets it for
            // page 3. Page 3 sets none, so paging stops.
            if (page < pageCount) {
                fragment.setOnListEnd { loadPage(fragment, page + 1) }
            }
        })
    }

    private val rowBinder = object : PlaylistFragment.RowBinder {
        override fun bind(row: View, song: ISongData) {
            // Throws ClassCastException if this list is given anything but CloudSongData.
            val cloudSong = song as CloudSongData
            row.setOnClickListener {
                gameController.playSelectedSong(song)
                activity.removePlaylistFragment()
            }
            val likeButton = row.findViewById<TextView>(R.id.likeSongButton)
            likeButton.visibility = View.VISIBLE
            likeButton.text = cloudSong.likesCountString
            likeButton.setCompoundDrawablesWithIntrinsicBounds(
                if (cloudSong.isLiked) R.drawable.loadtracks_like_on else R.drawable.loadtracks_like_off, 0, 0, 0)
            likeButton.setOnClickListener { gameController.likeSong(cloudSong, null) }
            val addButton = row.findViewById<View>(R.id.addSongButton)
            addButton.visibility = if (cloudSong.isAdded) View.GONE else View.VISIBLE
            addButton.setOnClickListener {
                gameController.onAddSongRequested(cloudSong) { addButton.visibility = View.GONE }
            }
            // A row inflated from playlist_item also holds the local-song buttons; cloud rows hide
            // them.
            row.findViewById<View>(R.id.renameSongButton).visibility = View.GONE
            row.findViewById<View>(R.id.removeSongButton).visibility = View.GONE
            row.findViewById<View>(R.id.shareSongButton).visibility = View.GONE
        }
    }

    private companion object {
        const val HOT = 0
        const val NEW = 1
        const val SEARCH = 2
    }
}
