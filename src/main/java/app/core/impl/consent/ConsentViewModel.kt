package app.core.impl.consent

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.mvp.contract.ScreenController
import app.mvp.host.BasePurchaseViewModel
import app.mvp.host.ConsentState
import app.mvp.presenter.ScreenState
import app.mvp.view.ScreenViewModel
import app.network.ConnectivityProbe
import app.noads.PaymentProvider
import app.noads.PaymentResultHandler
import kotlinx.coroutines.launch
import pl.weldevo.ads.AdsConsent

/**
 * Runs the ads consent flow: a stored choice or an owned no-ads product finishes it; otherwise the
 * GDPR dialog asks for personalised ads, non-personalised ads or the ad-free purchase.
 */
class ConsentViewModel(
    application: Application,
    override val dialogState: ScreenViewModel,
    private val controller: ScreenController,
    payments: PaymentResultHandler,
    connectivity: ConnectivityProbe,
    screenState: ScreenState,
) : BasePurchaseViewModel(application), PaymentProvider by payments, ScreenState by screenState {

    override val consentState = MutableLiveData(ConsentState.UNINITIALIZED)

    override fun start() {
        if (consentState.value != ConsentState.UNINITIALIZED) return
        if (AdsConsent.isStored(getApplication())) {
            consentState.value = ConsentState.FINISHED
            return
        }
        consentState.value = ConsentState.LOADING
        viewModelScope.launch {
            purchaseFlow.collect { owned ->
                when {
                    owned -> consentState.value = ConsentState.FINISHED
                    consentState.value == ConsentState.LOADING ->
                        consentState.value = ConsentState.SHOW_GDPR_CONSENT
                }
            }
        }
    }

    /**
     * The user chose personalised (true) or non-personalised ads: the choice is stored, the
     * interstitial is loaded again with it, and the flow is finished.
     */
    override fun setPersonalizedAds(personalized: Boolean) {
        AdsConsent.store(getApplication(), personalized)
        controller.reset()
        consentState.value = ConsentState.FINISHED
    }
}
