package pl.weldevo.gms.ads

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.core.mvp.contract.BannerController
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import logging.core.Logger

/**
 * Class for Admob advertisement.
 */
class AdMobBanner : BannerController, LifecycleObserver {
    /**
     * 0 equals Configuration.ORIENTATION_UNDEFINED, so the first load with a known orientation
     * rebuilds bannerView.
     */
    private var lastOrientation: Int = 0
    private var bannerIdName: String? = null // name of the identifier of the advertising banner layout
    private var enabled = false

    /** activity hosting the banner layout */
    private lateinit var activity: ComponentActivity

    private lateinit var adRequestFactory: AdRequestFactory
    private lateinit var bannerLayout: RelativeLayout // view layer containing the advert banner
    lateinit var adUnitId: String // advertisement code provided by the AdMob portal
        private set
    private lateinit var bannerView: AdView // banner advert
    private lateinit var adSize: AdSize

    /**
     * The banner of adUnitId, shown in the activity's layout whose id is named bannerIdName.
     */
    constructor(
        activity: ComponentActivity,
        adUnitId: String,
        bannerIdName: String,
        adSize: AdSize,
        adRequestFactory: AdRequestFactory,
    ) {
        this.activity = activity
        this.adUnitId = adUnitId
        this.bannerIdName = bannerIdName
        this.adSize = adSize
        this.adRequestFactory = adRequestFactory
    }

    /**
     * A function that attaches an ad banner to a given layout.
     *
     * @param layout The layout to which the ad banner will be attached.
     * @param adView The AdView object to be attached to the layout.
     */
    private fun attachBannerView(layout: RelativeLayout, adView: AdView) {
        Logger.debug("layout = [${layout}], adView = [$adView]")
        // A View can have only one parent, and adding it while it is still attached elsewhere
        // throws IllegalStateException.
        if (adView.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }
        layout.addView(adView)
        applyLayoutParams(adView)
    }

    /**
     * Function to check if the BannerController is disabled.
     *
     * @return true if the BannerController is disabled, false otherwise.
     */
    private fun isDisabled() = !isEnabled()

    /**
     * Load the banner.
     * This method is responsible for loading the banner.
     * If the ad is disabled, it returns without loading the banner.
     * When the orientation has changed, a new banner view is created first.
     */
    private fun loadBanner() {
        Logger.debug("()")
        if (isDisabled()) return
        val orientation = activity.resources.configuration.orientation
        // A new AdView is created whenever the orientation differs from the last load. adSize and
        // adUnitId must be set by then, or the lateinit access throws.
        if (lastOrientation != orientation) {
            lastOrientation = activity.resources.configuration.orientation
            (bannerView.parent as? ViewGroup)?.removeView(bannerView)
            bannerView.destroy()
            bannerView = AdView(activity)
            bannerView.setAdSize(adSize)
            bannerView.adUnitId = adUnitId
        }

        bannerView.loadAd(adRequestFactory.createAdRequest())
    }

    /**
     * Executes the specified action when the owner of the lifecycle enters the 'Created' state.
     *
     * The `@OnLifecycleEvent` annotation with `Lifecycle.Event.ON_CREATE` specifies the
     * lifecycle event that triggers the method execution.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        Logger.debug("()")
        bannerView = AdView(activity)
    }

    /**
     * Method for onDestroy event of the lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        Logger.debug("()")
        bannerView.destroy()
    }

    /**
     * Method for onPause event of the lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        Logger.debug("()")
        bannerView.pause()

        val parent = bannerView.parent
        // An enabled banner stays attached across pauses. Only a disabled one is taken out of its
        // layout.
        if (isDisabled() && parent is ViewGroup) {
            parent.removeView(bannerView)
        }
    }

    /**
     * Method for onResume event of the lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        Logger.debug("()")
        if (isDisabled()) return
        val orientation = activity.resources.configuration.orientation
        // loadBanner updates lastOrientation, so a new request is made once per orientation
        // change, not on every resume.
        if (lastOrientation != orientation) {
            loadBanner()
        }
        // Reference comparison: after a rebuild the new AdView is not the child on screen, so it
        // gets attached.
        if (bannerLayout.childCount == 0 || bannerLayout.getChildAt(0) !== bannerView) {
            attachBannerView(bannerLayout, bannerView)
        }

        bannerView.resume()
    }

    /**
     * Method called when an onStart event is triggered in the lifecycle.
     * Looks up the banner layout in the activity by its identifier name.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        Logger.debug("()")
        val rootLayout = activity
        // The layout is looked up again on every start. bannerIdName must name an id resource in
        // the application package.
        bannerLayout = rootLayout.findViewById(
            rootLayout.resources.getIdentifier(
                bannerIdName,
                "id",
                activity.packageName
            )
        )
    }

    /**
     * Applies layout parameters to the given AdView by setting its width and height.
     *
     * @param adView The AdView to which the layout parameters will be applied.
     * @param height The height to be set for the AdView. Default is ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    private fun applyLayoutParams(adView: AdView, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
        Logger.debug("adView = [$adView], height = [$height]")
        adView.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        ).apply {
            // Full width, wrap-content height by default, pinned to the top of the RelativeLayout.
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        adView.requestLayout()
    }

    fun isEnabled(): Boolean = enabled

    override fun setEnabled(isOn: Boolean) {
        this.enabled = isOn
    }
}
