package app.mvp.host

import androidx.lifecycle.LiveData
import app.mvp.presenter.ScreenState
import app.mvp.view.ScreenViewModel
import app.noads.PaymentProvider

interface PurchaseHost : PaymentProvider, ScreenState {

    /**
     * Combines the payment and screen-state contracts with the consent flow's state and the
     * stored ads choice.
     */
    val consentState: LiveData<ConsentState>

    val dialogState: ScreenViewModel

    fun setPersonalizedAds(personalized: Boolean)

    fun start()

}
