package pl.weldevo.core.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import app.core.api.main.MainModule
import app.mvp.presenter.BaseViewModel

/**
 * Base of the main activity: it builds the game's module, hands it out as the view model factory,
 * shows the progress indicator of the consent flow and switches the ads with the no-ads purchase.
 */
abstract class CoreMainActivity : AppCompatActivity() {

    val mediator: MainModule = createMediator()

    val viewModelFactory: ViewModelProvider.Factory get() = mediator

    private val viewModel: BaseViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[BaseViewModel::class.java]
    }

    private var progress: ProgressBar? = null

    abstract fun createMediator(): MainModule

    override fun onCreate(savedInstanceState: Bundle?) {
        // The ads controller holds its activity: this one gets its own, even while the one it
        // replaces (a restart) is not destroyed yet.
        CoreViewModelFactory.clearComponent()
        super.onCreate(savedInstanceState)
        viewModel.start()
        // Ads stay on until the payment handler says the no-ads product is owned.
        mediator.noAdsActive.asLiveData().observe(this) { noAds ->
            mediator.mainController.setVisible(!noAds)
            if (noAds) hideAds() else showAds()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mediator.paymentProvider.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * True while a fragment transaction can be committed.
     */
    fun canShowFragments(): Boolean = !isFinishing && !supportFragmentManager.isStateSaved

    fun showProgress() {
        if (progress != null) return
        progress = ProgressBar(this)
        findViewById<ViewGroup>(android.R.id.content).addView(progress, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun hideProgress() {
        progress?.let { (it.parent as ViewGroup).removeView(it) }
        progress = null
    }

    open fun showAds() {
    }

    open fun hideAds() {
    }
}
