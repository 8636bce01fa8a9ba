/*
 * Shared helpers for the core tests. resetCoreState empties static fields through reflection, so a
 * test does not inherit what an earlier one left there. await pumps the main looper until a
 * condition holds. HostActivity, with its Splash fragment, is the host that the consent and no-ads
 * tests start.
 */
package pl.weldevo.core

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.consent.ConsentFragment
import app.core.api.main.MainModule
import com.huawei.hms.iap.IapClient
import pl.weldevo.ads.AdsConsent
import pl.weldevo.core.main.CoreMainActivity
import pl.weldevo.core.main.CoreViewModelFactory
import pl.weldevo.hms.payments.LocalBillingDb
import pl.weldevo.pianolessonsbeethoven.R
import pl.weldevo.pianos.PianoMainModule
import org.robolectric.Shadows.shadowOf

/** Static state that outlives a test (caches of the factory, the database, the store's account). */
fun resetCoreState(keepStore: Boolean = false) {
    // Each name must be a declared field of CoreViewModelFactory, or getDeclaredField throws and
    // the reset fails at once; set(null, null) writes the static field.
    for (name in listOf("cachedComponent", "cachedViewModel", "cachedConnectivity", "cachedPaymentHandler")) {
        CoreViewModelFactory::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    LocalBillingDb::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    AdsConsent::class.java.getDeclaredField("preferences").apply { isAccessible = true }.set(null, null)
    // With keepStore true the owned purchases stay, so a test can restart as if the store still
    // reports them.
    if (!keepStore) {
        (IapClient::class.java.getDeclaredField("owned").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
    }
}

/** Runs the main looper until cond holds; Room answers from its own threads. */
fun await(what: String, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // The main looper is idled before each check, so work posted there runs first; the short
        // sleep then gives background threads time.
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        // The deadline is checked after the condition, so a condition that turns true late still
        // passes; after about ten seconds the wait ends in an IllegalStateException naming what.
        check(System.currentTimeMillis() < end) { "timed out: $what" }
        Thread.sleep(10)
    }
}

/** The core's host as the game builds it (PianoMainModule), with the splash as a ConsentFragment. */
class HostActivity : CoreMainActivity() {
    /**
     * Null until showAds or hideAds is called, so tests can tell "no decision yet" from "ads off".
     */
    var adsOn: Boolean? = null

    override fun createMediator(): MainModule = PianoMainModule(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, ahead of any view being made.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply {
            addView(RelativeLayout(context).apply { id = R.id.adsLayout })
            addView(FrameLayout(context).apply { id = R.id.mainFragmentLayout })
        })
        // On a recreation the fragment manager brings the splash back, so it is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.mainFragmentLayout, Splash()).commit()
        }
    }

    override fun showAds() {
        adsOn = true
    }

    override fun hideAds() {
        adsOn = false
    }

    /**
     * The cast fails once the container holds no Splash.
     */
    val splash get() = supportFragmentManager.findFragmentById(R.id.mainFragmentLayout) as Splash
}

class Splash : ConsentFragment() {
    var finished = false

    /**
     * An empty frame is the whole view, so no layout is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onConsentFinished() {
        // The flag is set after super's work, so a test waiting on it sees that work done.
        super.onConsentFinished()
        finished = true
    }
}
