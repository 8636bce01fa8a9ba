/*
 * Supplies the AdRequest that the banner, interstitial and rewarded classes request on every ad
 * load.
 */
package pl.weldevo.gms.ads

import com.google.android.gms.ads.AdRequest

fun interface AdRequestFactory {
    fun createAdRequest(): AdRequest
}
