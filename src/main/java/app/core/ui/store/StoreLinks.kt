package app.core.ui.store

import android.content.Context
import app.core.util.links.LinkOpener

/**
 * Opens an app's page in the store.
 */
object StoreLinks {

    fun openStore(context: Context, packageName: String) {
        LinkOpener.openLink(context, "market://details?id=$packageName")
    }
}
