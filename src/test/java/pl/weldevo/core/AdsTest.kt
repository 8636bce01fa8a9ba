/*
 * Tests the ad rules through HostActivity's mediator, with ad consent stored before each test and
 * core state reset around it. Posted tasks run only when the test idles the main looper, so ad
 * loads, closes and timed waits advance at the idle and idleFor calls. Each shown ad is a dialog,
 * closed with closeAd.
 */
package pl.weldevo.core

import android.app.Activity
import android.content.res.Configuration
import android.os.Looper
import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.huawei.hms.iap.IapClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.weldevo.ads.AdsConsent
import pl.weldevo.hms.ads.HmsAdsController
import pl.weldevo.pianolessonsbeethoven.R
import java.time.Duration

/** The rules of the interstitial, the rewarded ad and the banner, on the Google Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdsTest {

    @Before
    fun consentGiven() {
        resetCoreState()
        AdsConsent.store(RuntimeEnvironment.getApplication(), true)
    }

    @After
    fun reset() = resetCoreState()

    /**
     * A getter, so each use reads the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun closeAd() {
        ShadowDialog.getLatestDialog().dismiss()
        // Runs what the dismissal posted before any check follows.
        looper.idle()
    }

    @Test
    fun interstitialShowsOnlyWhenLoadedOncePerIntervalAndNotWhilePaused() {
        val start = Robolectric.buildActivity(HostActivity::class.java).create()
        val ads = start.get().mediator.interstitialAdManager
        val results = mutableListOf<Boolean>()
        start.start().resume()
        // Before the looper has run, no ad is loaded yet, so the answer is false.
        ads.showIfCanBeShowed { results += it }
        assertEquals(listOf(false), results)

        looper.idle()
        assertTrue(ads.isLoaded())
        ads.showIfCanBeShowed { results += it }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        closeAd()
        assertEquals(listOf(false, true), results)

        assertTrue(ads.isLoaded())
        // Loaded again, yet refused: the interval since the last show has not passed.
        ads.showIfCanBeShowed { results += it }
        assertEquals(false, results.last())

        // One millisecond past the interval.
        looper.idleFor(Duration.ofMillis(HmsAdsController.INTERSTITIAL_INTERVAL_MILLIS + 1))
        start.pause()
        // Refused while paused, even with the interval passed.
        ads.showIfCanBeShowed { results += it }
        assertEquals(false, results.last())
        start.resume()
        ads.showIfCanBeShowed { results += it }
        closeAd()
        assertEquals(true, results.last())
    }

    @Test
    fun rewardOnlyWhenTheAdWasWatched() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val rewarded = activity.mediator.rewardedController
        val results = mutableListOf<Boolean>()
        looper.idle()
        assertTrue(rewarded.isLoaded())
        rewarded.show { results += it }
        // Closed at once, so there is no reward.
        closeAd()
        assertEquals(listOf(false), results)

        assertTrue(rewarded.isLoaded())
        rewarded.show { results += it }
        // Waiting the full watch time before closing earns the reward.
        looper.idleFor(Duration.ofMillis(RewardedAd.WATCH_MILLIS))
        closeAd()
        assertEquals(listOf(false, true), results)
    }

    @Test
    fun bannerInAdsLayoutUntilNoAds() {
        val start = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = start.get()
        await("ads on") { activity.adsOn == true }
        val adsLayout = activity.findViewById<ViewGroup>(R.id.adsLayout)
        assertTrue(adsLayout.getChildAt(0) is AdView)
        // resumed in the other orientation without being recreated: the new banner alone
        val config = activity.resources.configuration
        config.orientation = if (config.orientation == Configuration.ORIENTATION_PORTRAIT) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT
        val old = adsLayout.getChildAt(0)
        start.pause().resume()
        // A single child: the old banner was removed, not kept beside the new one.
        assertEquals(1, adsLayout.childCount)
        assertNotSame(old, adsLayout.getChildAt(0))

        activity.mediator.makeNoAdsPayment(activity)
        val purchase = shadowOf(activity).nextStartedActivityForResult
        // The purchase started for a result is answered with RESULT_OK and a completed purchase of
        // its productId.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK,
            IapClient.completePurchase(purchase.intent.getStringExtra("productId")!!))
        await("ads off") { activity.adsOn == false }
        // Once ads are off, the rewarded ad is not loaded either.
        assertFalse(activity.mediator.rewardedController.isLoaded())
        start.pause().stop().destroy()

        val next = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        await("ads off") { next.adsOn == false }
        // A new activity starts without a banner, so the no-ads state lasts past the first
        // activity.
        assertEquals(0, next.findViewById<ViewGroup>(R.id.adsLayout).childCount)
    }
}
