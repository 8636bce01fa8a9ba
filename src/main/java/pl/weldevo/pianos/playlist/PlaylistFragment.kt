package pl.weldevo.pianos.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.weldevo.pianolessonsbeethoven.R
import pl.weldevo.pianos.PianoActivity

/**
 * The song list over the piano: the local songs or the cloud songs, as the controller of the
 * current source fills it. The fragment hands itself to the activity once its views exist, and
 * hands null once they are gone, so the controller stops filling it.
 */
class PlaylistFragment : Fragment() {
    interface RowBinder {
        fun bind(row: View, song: ISongData)
    }

    lateinit var hotSongsButton: View
    lateinit var newSongsButton: View
    lateinit var searchButton: View
    lateinit var searchEditText: EditText
    private lateinit var cloudBarLayout: View
    private lateinit var playlistListView: ListView
    private var cloudMode = false
    private var onListEnd: (() -> Unit)? = null
    // Kept for further pages of the same list; a list from another source opens at its top.
    var firstVisibleRow = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.playlist_fragment, container, false)
        hotSongsButton = rootView.findViewById(R.id.hotSongsButton)
        newSongsButton = rootView.findViewById(R.id.newSongsButton)
        searchButton = rootView.findViewById(R.id.searchButton)
        searchEditText = rootView.findViewById(R.id.searchEditText)
        cloudBarLayout = rootView.findViewById(R.id.cloudBarLayout)
        playlistListView = rootView.findViewById(R.id.playlistListView)
        rootView.findViewById<View>(R.id.localSongsButton).setOnClickListener { pianoActivity().showLocalPlaylist() }
        rootView.findViewById<View>(R.id.cloudSongsButton).setOnClickListener { pianoActivity().showCloudPlaylist() }
        // Further cloud pages are asked for once the last row comes into view.
        playlistListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                firstVisibleRow = firstVisibleItem
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onListEnd?.invoke()
                }
            }
        })
        setCloudMode(cloudMode)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pianoActivity().attachPlaylistFragment(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onListEnd = null
        pianoActivity().attachPlaylistFragment(null)
    }

    private fun pianoActivity() = requireActivity() as PianoActivity

    /**
     * May be called before the views exist; they take the mode when created.
     */
    fun setCloudMode(cloudMode: Boolean) {
        if (cloudMode != this.cloudMode) firstVisibleRow = 0
        this.cloudMode = cloudMode
        if (view != null) {
            cloudBarLayout.visibility = if (cloudMode) View.VISIBLE else View.GONE
        }
    }

    fun setOnListEnd(onListEnd: (() -> Unit)?) {
        this.onListEnd = onListEnd
    }

    /**
     * Each row shows the song's title in the game's language; the binder sets its actions.
     */
    fun setSongs(songs: List<ISongData>, rowBinder: RowBinder) {
        if (view == null) {
            return
        }
        val languageCode = pianoActivity().getLanguageCode()
        playlistListView.adapter = object : ArrayAdapter<ISongData>(requireContext(), R.layout.playlist_item, songs) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = convertView ?: layoutInflater.inflate(R.layout.playlist_item, parent, false)
                val song = getItem(position)!!
                row.findViewById<TextView>(R.id.songTitleTextView).text = song.getTitle(languageCode)
                rowBinder.bind(row, song)
                return row
            }
        }
        playlistListView.setSelection(firstVisibleRow)
    }
}
