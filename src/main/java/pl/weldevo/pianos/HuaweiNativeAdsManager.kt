/*
 * Loads HMS native ads into an in-memory list and inflates a view for one ad on request.
 * setAdsEnabled(true) posts setup to a Handler, which initializes the HMS ads SDK and asks for a
 * batch of three ads. Each loaded ad passes through addAd into the shared list that getNativeAds
 * and hasAds expose. refreshAds reloads only after an earlier request has created a loader, so it
 * does nothing before setAdsEnabled(true) has run.
 */
package pl.weldevo.pianos

import android.app.Application
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.nativead.MediaView
import com.huawei.hms.ads.nativead.NativeAd
import com.huawei.hms.ads.nativead.NativeAdLoader
import com.huawei.hms.ads.nativead.NativeView
import pl.weldevo.pianolessonsbeethoven.R

class HuaweiNativeAdsManager(private val application: Application) : NativeAdsManager {

    /**
     * Only addAd puts items here, so each one is a NativeAd, which inflateAdView relies on when it
     * casts.
     */
    private val ads = ArrayList<Any>()
    override fun getNativeAds(): ArrayList<Any> = ads
    override fun hasAds(): Boolean = getNativeAds().isNotEmpty()

    /**
     * Zero lets the first staleness check pass on time alone, since now minus 0 is far above 25000
     * ms.
     */
    private var lastLoadTime: Long = 0L
    private var adLoader: NativeAdLoader? = null

    // Keeps at most three ads, dropping the oldest one first.
    private fun addAd(nativeAd: NativeAd) {
        if (getNativeAds().size >= 3) {
            getNativeAds().removeAt(0)
        }
        getNativeAds().add(nativeAd)
    }

    // Reloads at most every 25 seconds and only when the loader is idle.
    private fun loadAdsIfStale() {
        val now = System.currentTimeMillis()
        // While adLoader is null the comparison with false fails, so no request starts until
        // requestAds has run once. Example: a last load at 10000 ms and a check at 30000 ms gives
        // 20000, which is too soon.
        if (now - lastLoadTime >= 25000 && adLoader?.isLoading == false) {
            lastLoadTime = now
            requestAds()
        }
    }

    override fun setAdsEnabled(isEnabled: Boolean) {
        // Disabled ads (no-ads owned) start nothing.
        if (!isEnabled) return
        Handler().post {
            initHuaweiAds()
        }
    }

    override fun refreshAds() {
        loadAdsIfStale()
    }

    override fun inflateAdView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        nativeAd: Any
    ): View {
        val ad = nativeAd as NativeAd
        // Views are looked up and bound before setNativeAd is called, and the source and
        // call-to-action views stay invisible but keep their space when the ad lacks those fields.
        val nativeView = inflater.inflate(R.layout.native_video_template, null) as NativeView

        nativeView.titleView = nativeView.findViewById(R.id.ad_title)
        nativeView.mediaView = nativeView.findViewById<View>(R.id.ad_media) as MediaView
        nativeView.adSourceView = nativeView.findViewById(R.id.ad_source)
        nativeView.callToActionView = nativeView.findViewById(R.id.ad_call_to_action)
        (nativeView.titleView as TextView).text = ad.title
        nativeView.mediaView.setMediaContent(ad.mediaContent)
        if (ad.adSource != null) {
            (nativeView.adSourceView as TextView).text = ad.adSource
        }
        nativeView.adSourceView.visibility =
            if (ad.adSource != null) View.VISIBLE else View.INVISIBLE
        if (ad.callToAction != null) {
            (nativeView.callToActionView as Button).text = ad.callToAction
        }
        nativeView.callToActionView.visibility =
            if (ad.callToAction == null) View.INVISIBLE else View.VISIBLE
        nativeView.setNativeAd(ad)

        return nativeView
    }

    private fun initHuaweiAds() {
        HwAds.init(application)
        requestAds()
    }

    private fun requestAds() {
        val builder = NativeAdLoader.Builder(application, "NATIVE_AD_UNIT_ID")
        val nativeAdLoadedListener = NativeAd.NativeAdLoadedListener { nativeAd -> addAd(nativeAd) }
        val loader = builder.setNativeAdLoadedListener(nativeAdLoadedListener).build()
        loader.loadAds(AdParam.Builder().build(), 3)
        adLoader = loader
    }
}
