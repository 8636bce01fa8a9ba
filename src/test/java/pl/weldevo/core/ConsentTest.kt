/*
 * Drives the consent flow of HostActivity under Robolectric: each test starts the activity, waits
 * for the dialog found by the GDPR_POP_UP tag to show, presses one of its buttons, then checks
 * what AdsConsent stored, whether the splash finished and what reached the ads. A second start in
 * the same test reads the stored choice back, so the dialog stays away and the banner's request
 * reflects the choice.
 */
package pl.weldevo.core

import android.app.Activity
import android.view.View
import app.gdpr.GdprDialogFragment
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdView
import com.huawei.hms.iap.IapClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.weldevo.ads.AdsConsent
import pl.weldevo.pianolessonsbeethoven.R

/** The GDPR dialog on the first start; the choice is stored, reaches the ads, and is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConsentTest {

    /**
     * Runs before and after every test, so no test starts with caches or owned purchases that
     * another test left in static fields.
     */
    @Before
    @After
    fun reset() = resetCoreState()

    /**
     * Null while no fragment has the tag, which is how the waits below tell that the dialog has
     * closed.
     */
    private fun gdprDialog(activity: HostActivity) =
        activity.supportFragmentManager.findFragmentByTag("GDPR_POP_UP") as GdprDialogFragment?

    @Test
    fun firstStartAsksAndTheChoiceIsKept() {
        val first = Robolectric.buildActivity(HostActivity::class.java).setup()
        await("GDPR dialog") { gdprDialog(first.get())?.dialog?.isShowing == true }
        val dialog = gdprDialog(first.get())!!
        // No consent is stored yet, so the splash stays unfinished while the dialog is open.
        assertFalse(first.get().splash.finished)

        dialog.requireView().findViewById<View>(R.id.gdprPersonalizedButton).performClick()
        await("dialog closed") { gdprDialog(first.get()) == null }
        assertTrue(first.get().splash.finished)
        val app = RuntimeEnvironment.getApplication()
        assertTrue(AdsConsent.isStored(app) && AdsConsent.isPersonalized(app))
        assertTrue(AdsConsent.canResetAds())
        // The first activity is taken down to destroyed before the second start, as on a real
        // restart.
        first.pause().stop().destroy()

        val next = Robolectric.buildActivity(HostActivity::class.java).setup()
        await("splash finished") { next.get().splash.finished }
        assertNull(gdprDialog(next.get()))
        // the banner asked for personalised ads: no "npa" extra
        val banner = next.get().findViewById<android.view.ViewGroup>(R.id.adsLayout).getChildAt(0) as AdView
        assertNull(banner.lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java).getString("npa"))

        // settings' reset clears the choice and starts the flow again
        AdsConsent.resetAds(next.get(), HostActivity::class.java)
        // resetAds starts the given activity class; Robolectric just records that start, so the
        // new activity is built by hand below.
        assertEquals(HostActivity::class.java.name, shadowOf(next.get()).nextStartedActivity.component!!.className)
        assertFalse(AdsConsent.isStored(app))
        val again = Robolectric.buildActivity(HostActivity::class.java).setup()
        await("GDPR dialog again") { gdprDialog(again.get())?.dialog?.isShowing == true }
        // the old activity is not destroyed yet: the new one still gets its own banner
        assertTrue(again.get().findViewById<android.view.ViewGroup>(R.id.adsLayout).getChildAt(0) is AdView)
    }

    @Test
    fun adFreeChoiceBuysNoAds() {
        val first = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = first.get()
        await("GDPR dialog") { gdprDialog(activity)?.dialog?.isShowing == true }
        gdprDialog(activity)!!.requireView().findViewById<View>(R.id.gdprNoAdsButton).performClick()
        // The no-ads button starts the purchase screen for a result; the test answers it as paid,
        // using the product id that the intent carries.
        val purchase = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK,
            IapClient.completePurchase(purchase.intent.getStringExtra("productId")!!))
        await("splash finished") { activity.splash.finished }
        assertNull(gdprDialog(activity))
        // hideAds was called, so adsOn is false rather than still null.
        assertEquals(false, activity.adsOn)
    }

    @Test
    fun nonPersonalisedChoiceReachesTheAds() {
        val first = Robolectric.buildActivity(HostActivity::class.java).setup()
        await("GDPR dialog") { gdprDialog(first.get())?.dialog?.isShowing == true }
        gdprDialog(first.get())!!.requireView().findViewById<View>(R.id.gdprNonPersonalizedButton).performClick()
        await("splash finished") { first.get().splash.finished }
        // The non-personalised choice is checked on a second start, after this activity is
        // destroyed.
        first.pause().stop().destroy()

        val next = Robolectric.buildActivity(HostActivity::class.java).setup()
        // The banner is awaited by the child count, since the cast below needs a child in
        // adsLayout.
        await("banner") { next.get().findViewById<android.view.ViewGroup>(R.id.adsLayout).childCount > 0 }
        val banner = next.get().findViewById<android.view.ViewGroup>(R.id.adsLayout).getChildAt(0) as AdView
        assertEquals("1", banner.lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java).getString("npa"))
    }
}
