package pl.weldevo.hms.ads

import android.os.Bundle
import app.mvp.contract.ScreenController
import app.mvp.contract.ViewState
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import pl.weldevo.ads.AdsConsent
import pl.weldevo.core.main.CoreMainActivity
import pl.weldevo.gms.ads.AdMobBanner
import pl.weldevo.gms.ads.AdMobInterstitial
import pl.weldevo.gms.ads.AdMobRewarded
import pl.weldevo.gms.ads.AdRequestFactory
import sdk.core.app.config.AppConfig

/**
 * The activity's ads: a banner in adsLayout, the interstitial and the rewarded ad, following the
 * activity's lifecycle. They are on until setVisible(false), when the no-ads product is owned.
 */
class HmsAdsController(activity: CoreMainActivity, appConfig: AppConfig) : ScreenController,
    ViewState {

    /**
     * Each request carries the stored consent: without personalised ads it asks for
     * non-personalised ones.
     */
    private val adRequestFactory = AdRequestFactory {
        val builder = AdRequest.Builder()
        if (!AdsConsent.isPersonalized(activity)) {
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("npa", "1") })
        }
        builder.build()
    }

    private val banner = AdMobBanner(activity, appConfig.primaryKey, "adsLayout", AdSize.BANNER, adRequestFactory)

    override val interstitialController =
        AdMobInterstitial(activity, appConfig.secondaryKey, INTERSTITIAL_INTERVAL_MILLIS, adRequestFactory)

    override val rewarded = AdMobRewarded(activity, appConfig.tertiaryKey, adRequestFactory)

    override val viewState: ViewState get() = this

    private val lifecycle = activity.lifecycle
    private var active = false

    init {
        setVisible(true)
        lifecycle.addObserver(banner)
        lifecycle.addObserver(interstitialController)
        lifecycle.addObserver(rewarded)
    }

    override fun isActive(): Boolean = active

    /**
     * Switching the ads on starts loading the interstitial; an ad on screen keeps its callback.
     */
    override fun setVisible(isVisible: Boolean) {
        val switchedOn = isVisible && !active
        active = isVisible
        banner.setEnabled(isVisible)
        interstitialController.setEnabled(isVisible)
        rewarded.setEnabled(isVisible)
        if (switchedOn) reset()
    }

    /**
     * Starts loading the next interstitial, with the consent stored now.
     */
    override fun reset() {
        interstitialController.loadNext()
    }

    override fun dismiss() {
        setVisible(false)
        lifecycle.removeObserver(banner)
        lifecycle.removeObserver(interstitialController)
        lifecycle.removeObserver(rewarded)
    }

    companion object {
        const val INTERSTITIAL_INTERVAL_MILLIS = 60_000L
    }
}
