package pl.weldevo.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

/**
 * The user's ads consent (personalised or not), kept in shared preferences.
 */
object AdsConsent {

    private const val KEY_PERSONALIZED = "personalized_ads"

    /** The preferences last used, for the calls that get no context. */
    private var preferences: SharedPreferences? = null

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("ads_consent", Context.MODE_PRIVATE).also { preferences = it }

    fun isStored(context: Context): Boolean = prefs(context).contains(KEY_PERSONALIZED)

    fun isPersonalized(context: Context): Boolean = prefs(context).getBoolean(KEY_PERSONALIZED, false)

    fun store(context: Context, personalized: Boolean) {
        prefs(context).edit().putBoolean(KEY_PERSONALIZED, personalized).apply()
    }

    /**
     * A choice can be reset once one is stored.
     */
    @JvmStatic
    fun canResetAds(): Boolean = preferences?.contains(KEY_PERSONALIZED) == true

    /**
     * Clears the choice and starts the flow again in a new activityClass task.
     */
    @JvmStatic
    fun resetAds(activity: Activity, activityClass: Class<*>) {
        prefs(activity).edit().remove(KEY_PERSONALIZED).apply()
        activity.startActivity(Intent(activity, activityClass)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }
}
