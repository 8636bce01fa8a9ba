package pl.weldevo.pianos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.ui.store.StoreLinks
import pl.weldevo.pianolessonsbeethoven.R

/**
 * The more-apps page of the drawer: the other music app, opened in the store on a tap.
 */
class MoreAppsFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.more_apps_fragment, container, false)
        rootView.findViewById<View>(R.id.moreAppsLayout).setOnClickListener {
            StoreLinks.openStore(requireActivity(), "pl.weldevo.muso")
        }
        return rootView
    }
}
