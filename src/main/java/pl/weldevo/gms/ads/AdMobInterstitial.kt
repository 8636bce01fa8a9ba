package pl.weldevo.gms.ads

import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.contract.InterstitialController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import logging.core.Logger

/**
 * We assume a simple way of deciding if we can show an interstitial or not.
 */
class AdMobInterstitial : InterstitialController, LifecycleObserver {

    private var paused = false
    private var lastShownTime = 0L
    /** Minimum time interval between showing ads. */
    private var minIntervalMillis = 0L
    private var enabled = false
    private lateinit var adRequestFactory: AdRequestFactory

    /** Admob interstitial instance to be shown on demand. */
    private lateinit var interstitialAd: InterstitialAd

    /**
     * The interstitial of adUnitId, shown at most once per minIntervalMillis.
     */
    constructor(
        activity: ComponentActivity,
        adUnitId: String,
        minIntervalMillis: Long,
        adRequestFactory: AdRequestFactory,
    ) {
        this.minIntervalMillis = minIntervalMillis
        this.adRequestFactory = adRequestFactory
        interstitialAd = InterstitialAd(activity)
        interstitialAd.adUnitId = adUnitId
    }

    /**
     * Private function to check if interstitial ads are disabled.
     *
     * @return true if interstitial ads are disabled, otherwise false.
     */
    private fun isDisabled() = !isEnabled()

    /**
     * Reports that the interstitial was not shown and starts loading the next one.
     *
     * @param onClosedOrNotShowed A lambda function that takes a Boolean parameter indicating whether
     * the interstitial was shown or not.
     */
    private fun notifyNotShown(onClosedOrNotShowed: (wasShown: Boolean) -> Unit) {
        Logger.debug("onClosedOrNotShowed = [${onClosedOrNotShowed}]")
        // The caller is told first. The next load then begins only if loadNext() allows it.
        onClosedOrNotShowed(false)
        loadNext()
    }

    /**
     * Lifecycle observer event that occurs when the component is paused.
     *
     * This method is annotated with `@OnLifecycleEvent` and `Lifecycle.Event.ON_PAUSE`,
     * which indicates that it should be invoked when the lifecycle event is `ON_PAUSE`.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        Logger.debug("()")
        paused = true
    }

    /**
     * Function to handle the onResume event when the application is resumed.
     * It is called when the app comes back into focus after being in the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        Logger.debug("()")
        paused = false
    }

    /**
     * Attempts to show an interstitial, if it can be shown.
     * It is not shown while paused, nor before the minimum interval since the last show has passed.
     * @param forceShow show the interstitial ad even if the minimum interval between showings
     * has not passed.
     */
    private fun tryShow(forceShow: Boolean, onClosedOrNotShowed: (wasShown: Boolean) -> Unit) {
        Logger.debug("forceShow = [$forceShow], onClosedOrNotShowed = [$onClosedOrNotShowed]")
        // elapsedRealtime counts from boot and ignores wall-clock changes, so the interval is
        // unaffected by the user changing the time.
        val now = SystemClock.elapsedRealtime()
        when {
            // Unlike the paused path in showIfCanBeShowed, this reports false without starting a
            // new load.
            paused -> onClosedOrNotShowed(false)
            // Example: with minIntervalMillis 60000 and a show at elapsedRealtime 100000, a
            // non-forced show is allowed only once now exceeds 160000. lastShownTime 0 means
            // nothing has been shown yet.
            !forceShow && !isIntervalElapsed(now) -> onClosedOrNotShowed(false)
            else -> showAd(onClosedOrNotShowed)
        }
    }

    /**
     * Displays the ad and invokes the specified callback once the ad is closed.
     *
     * @param onClosedOrNotShowed The callback to be invoked when the ad is closed. It receives a
     * boolean flag indicating whether the ad was shown or not.
     */
    private fun showAd(onClosedOrNotShowed: (wasShown: Boolean) -> Unit) {
        Logger.debug("onClosedOrNotShowed = [$onClosedOrNotShowed]")
        // Replaces the listener set by loadNext() or load(). It is cleared again after reporting, so a
        // later callback does not report twice.
        interstitialAd.setAdListener(
            object : AdListener() {
                override fun onAdClosed() {
                    Logger.debug("onAdClosed")
                    onClosedOrNotShowed(true)
                    loadNext()
                    interstitialAd.setAdListener(null)
                }
            },
        )
        // Set when the show is requested, so the interval counts from the show, not from closing.
        lastShownTime = SystemClock.elapsedRealtime()
        interstitialAd.show()
    }

    /**
     * Checks if the interval has elapsed since the last shown time.
     *
     * @param now The current time in milliseconds.
     *
     * @return `true` if the interval has elapsed since the last shown time, `false` otherwise.
     */
    private fun isIntervalElapsed(now: Long): Boolean =
        lastShownTime == 0L || lastShownTime + minIntervalMillis < now

    /**
     * Starts loading a new interstitial ad if none is loaded or loading and ads are enabled.
     */
    override fun loadNext() {
        Logger.debug("()")
        // Starts a load only when ads are enabled and neither isLoading() nor isLoaded() is true, so
        // repeated calls issue no new request while either holds.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded() && !isDisabled()) {
            // Background loads get a listener that only logs, replacing any show callback still
            // attached.
            interstitialAd.setAdListener(LoggingAdListener())
            interstitialAd.loadAd(adRequestFactory.createAdRequest())
        }
    }

    /**
     * Checks if the interstitial ad is loaded.
     *
     * @return true if the interstitial ad is loaded, false otherwise.
     */
    override fun isLoaded(): Boolean {
        return interstitialAd.isLoaded()
    }

    /**
     * Attempts to show an interstitial if it can be shown.
     * Nothing is shown when ads are disabled, while paused or when no interstitial is loaded;
     * in the latter two cases loading of the next interstitial is started.
     */
    override fun showIfCanBeShowed(
        forceShow: Boolean,
        onClosedOrNotShowed: (wasShown: Boolean) -> Unit,
    ) {
        Logger.debug("forceShow = [$forceShow], onClosedOrNotShowed = [$onClosedOrNotShowed]")
        when {
            // A disabled controller reports false without loading. Paused or not-loaded states
            // also start loading the next interstitial via notifyNotShown.
            isDisabled() -> onClosedOrNotShowed(false)
            paused -> notifyNotShown(onClosedOrNotShowed)
            isLoaded() -> tryShow(forceShow, onClosedOrNotShowed)
            else -> notifyNotShown(onClosedOrNotShowed)
        }
    }

    /**
     * Loads the interstitial ad and returns a Flow containing a boolean value indicating whether the
     * ad was loaded successfully or not.
     *
     * @return A Flow containing a boolean value indicating the success of loading the interstitial ad.
     */
    override fun load(): Flow<Boolean> = channelFlow {
        // The flow emits at most one value: either listener method sends a result and always
        // closes the channel in finally.
        val listener = object : AdListener() {
            override fun onAdLoaded() {
                try {
                    Logger.debug("()")
                    // The listener is removed first, so later events cannot reach the closed
                    // channel.
                    interstitialAd.setAdListener(null)
                    trySendBlocking(true)
                } catch (e: Exception) {
                    Logger.error(e)
                } finally {
                    channel.close()
                }
            }

            override fun onAdFailedToLoad(error: Int) {
                try {
                    Logger.debug(error.toString())
                    interstitialAd.setAdListener(null)
                    trySendBlocking(false)
                } catch (e: Exception) {
                    Logger.error(e)
                } finally {
                    channel.close()
                }
            }
        }
        interstitialAd.setAdListener(listener)
        interstitialAd.loadAd(adRequestFactory.createAdRequest())
        // Keeps the flow open until a listener method closes the channel; a collector that stops
        // first takes the listener off.
        awaitClose { if (interstitialAd.adListener === listener) interstitialAd.setAdListener(null) }
    }

    fun isEnabled(): Boolean = enabled

    override fun setEnabled(isOn: Boolean) {
        this.enabled = isOn
    }

    /**
     * Ad listener that only logs load results.
     */
    class LoggingAdListener : AdListener() {
        override fun onAdLoaded() {
            Logger.debug("()")
        }

        override fun onAdFailedToLoad(error: Int) {
            Logger.debug("p0 = [$error]")
        }
    }
}
