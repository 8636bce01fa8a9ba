/*
 * Starts an ACTION_VIEW intent for the URI. If no installed activity can handle it, the error is
 * logged and the call returns without effect.
 */
package app.core.util.links

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import timber.log.Timber

/**
 * Opens web links in the browser.
 */
object LinkOpener {

    @JvmStatic
    fun openLink(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
    }
}
