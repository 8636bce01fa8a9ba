/*
 * Checks the no-ads purchase. Consent is stored before each test, so the start goes straight to
 * the ads. The purchase screen is then answered first as cancelled and then as paid. The paid
 * result must hide the ads, be written to LocalBillingDb, and still hide them after the static
 * state is reset and the activity starts again.
 */
package pl.weldevo.core

import android.app.Activity
import com.huawei.hms.iap.IapClient
import com.huawei.hms.support.api.client.Status
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
import pl.weldevo.hms.payments.LocalBillingDb

/** The no-ads purchase through the IAP stand-in, cached in LocalBillingDb. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NoAdsTest {

    @Before
    fun consentGiven() {
        resetCoreState()
        // Storing a consent answer up front keeps the GDPR dialog from holding up the start.
        AdsConsent.store(RuntimeEnvironment.getApplication(), false)
    }

    @After
    fun reset() = resetCoreState()

    /**
     * first() takes the current contents of the observed purchase table, blocking until the flow
     * emits.
     */
    private fun cached() = runBlocking {
        LocalBillingDb.getDatabase(RuntimeEnvironment.getApplication()).purchaseDao().observeAll().first()
    }

    @Test
    fun onlyAPaidPurchaseHidesTheAdsAndIsKept() {
        val start = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = start.get()
        await("ads on") { activity.adsOn == true }

        // by default nothing answers the purchase screen: unpaid, ads stay
        activity.mediator.makeNoAdsPayment(activity)
        val unpaid = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Status.ACTION_PURCHASE, unpaid.intent.action)
        // a cancelled purchase changes nothing
        shadowOf(activity).receiveResult(unpaid.intent, Activity.RESULT_CANCELED, null)
        // A condition that holds at once just idles the main looper one time, letting the
        // cancelled result be handled.
        await("idle") { true }
        assertEquals(true, activity.adsOn)
        assertTrue(cached().isEmpty())

        activity.mediator.makeNoAdsPayment(activity)
        val paid = shadowOf(activity).nextStartedActivityForResult
        val productId = paid.intent.getStringExtra("productId")!!
        assertEquals("${activity.packageName}.noads", productId)
        shadowOf(activity).receiveResult(paid.intent, Activity.RESULT_OK, IapClient.completePurchase(productId))
        await("ads off") { activity.adsOn == false }
        assertEquals(listOf(productId), cached().map { it.data.productId })
        assertTrue(!activity.mediator.adsActive)
        start.pause().stop().destroy()

        // a new process, and a store that no longer reports it: the database still has it
        resetCoreState()
        // adsOn starts as null on the new activity, so waiting for false shows that the stored
        // purchase was read back.
        val restarted = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        await("ads off after restart") { restarted.adsOn == false }
    }
}
