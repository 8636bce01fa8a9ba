package pl.weldevo.gms.ads

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.core.mvp.contract.RewardedController
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import logging.core.Logger

class AdMobRewarded : RewardedController, LifecycleObserver {
    private lateinit var rewardedAd: RewardedAd
    private lateinit var activity: ComponentActivity
    private lateinit var adRequestFactory: AdRequestFactory
    var adUnitId: String = ""
        private set
    private var enabled = false

    /**
     * The rewarded ad of adUnitId.
     */
    constructor(activity: ComponentActivity, adUnitId: String, adRequestFactory: AdRequestFactory) {
        this.activity = activity
        this.adUnitId = adUnitId
        this.adRequestFactory = adRequestFactory
        rewardedAd = RewardedAd(activity, adUnitId)
    }

    /**
     * adUnitId starts empty, so nothing loads until it is set and ads are enabled.
     */
    private fun shouldLoad() = isEnabled() && adUnitId.isNotEmpty()

    private fun loadRewardedAd() {
        if (!shouldLoad()) return
        rewardedAd.loadAd(adRequestFactory.createAdRequest(), RewardLoadCallback())
    }

    /**
     * Handles the onCreate event when the component is created.
     * Annotated with `@OnLifecycleEvent` and `Lifecycle.Event.ON_CREATE`,
     * indicating that it should be invoked when the lifecycle event is `ON_CREATE`.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        Logger.debug("()")
        loadRewardedAd()
    }

    /**
     * Shows the rewarded ad if it is loaded. If not, it loads the rewarded ad and calls the provided
     * callback function with a 'false' parameter indicating that the user did not receive the reward.
     *
     * @param onRewardResult A callback function that is called with a 'Boolean' parameter indicating
     * whether the user received the reward or not.
     */
    override fun show(onRewardResult: (receivedReward: Boolean) -> Unit) {
        if (isLoaded()) {
            rewardedAd.show(
                activity,
                RewardCallback(onRewardResult),
            )
        } else {
            // The reward is reported as not received at once. A load starts only when shouldLoad()
            // allows, and the caller has to call show() again later.
            loadRewardedAd()
            onRewardResult.invoke(false)
        }
    }

    /**
     * Checks if the rewarded ad is loaded.
     *
     * @return `true` if the rewarded ad is loaded, `false` otherwise
     */
    override fun isLoaded(): Boolean {
        // Reports false while disabled, even if an ad was loaded earlier.
        if (!shouldLoad()) return false
        return rewardedAd.isLoaded()
    }

    fun isEnabled(): Boolean = enabled

    /**
     * Sets the flag indicating whether the rewarded ad should be loaded.
     *
     * @param isOn Flag indicating whether the rewarded ad should be loaded.
     */
    override fun setEnabled(isOn: Boolean) {
        // Turning ads on does not start a load. The next show() with no loaded ad does.
        this.enabled = isOn
    }

    /** Callback used when showing the rewarded ad. */
    inner class RewardCallback(
        private val onRewardResult: (receivedReward: Boolean) -> Unit,
    ) : RewardedAdCallback() {
        private var rewarded = false

        override fun onUserEarnedReward(reward: RewardItem) {
            rewarded = true
        }

        /**
         * The caller hears once the ad is closed; an ad shows once, so the next one is loaded.
         */
        override fun onRewardedAdClosed() {
            onRewardResult.invoke(rewarded)
            rewardedAd = RewardedAd(activity, adUnitId)
            loadRewardedAd()
        }
    }

    /** Callback used when loading the rewarded ad. */
    inner class RewardLoadCallback() : RewardedAdLoadCallback()
}
