package app.core.ui.dialogs

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.core.ui.store.StoreLinks
import pl.weldevo.pianolessonsbeethoven.R

/**
 * The dialog shown when the game has started: it asks for a rating in the store until the user
 * has gone to rate.
 */
class StartupDialogs private constructor(private val activity: Activity) {

    fun show() {
        val prefs = activity.getSharedPreferences("startup_dialogs", Context.MODE_PRIVATE)
        if (prefs.getBoolean("rated", false)) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_us)
            .setMessage(R.string.startup_rate_message)
            .setPositiveButton(R.string.rate_us) { _, _ ->
                prefs.edit().putBoolean("rated", true).apply()
                StoreLinks.openStore(activity, activity.packageName)
            }
            .setNegativeButton(R.string.startup_rate_later, null)
            .show()
    }

    class Builder(private val activity: Activity) {
        fun build() = StartupDialogs(activity)
    }
}
