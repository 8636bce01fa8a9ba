/*
 * Contract for native ad managers: ads are held as Any, hasAds reports whether that list is
 * non-empty, and inflateAdView builds a view from one ad.
 */
package pl.weldevo.pianos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface NativeAdsManager {
    fun getNativeAds(): ArrayList<Any>
    fun hasAds(): Boolean
    fun setAdsEnabled(isEnabled: Boolean)
    fun refreshAds()
    fun inflateAdView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        nativeAd: Any
    ): View

    companion object
}
