package app.core.api.main

import android.app.Activity
import app.core.mvp.contract.RewardedController
import app.mvp.contract.InterstitialController
import app.mvp.presenter.ScreenFactory
import kotlinx.coroutines.flow.Flow

/**
 * The game's module as the main activity sees it: its view model factory, its ads and the
 * no-ads purchase.
 */
interface MainModule : ScreenFactory {

    val interstitialAdManager: InterstitialController

    /**
     * The rewarded ad shown before a song is shared.
     */
    val rewardedController: RewardedController

    /**
     * True while the no-ads product is owned.
     */
    val noAdsActive: Flow<Boolean>

    /**
     * True while ads are on.
     */
    val adsActive: Boolean

    fun makeNoAdsPayment(activity: Activity)
}
