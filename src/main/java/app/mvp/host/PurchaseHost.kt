package app.mvp.host

import androidx.lifecycle.LiveData
import app.mvp.presenter.ScreenState
import app.mvp.view.ScreenViewModel
import app.noads.PaymentProvider

interface PurchaseHost : PaymentProvider, ScreenState {

    /**
     * Combines the payment and screen-state contracts with a purchase-result stream and a billing
     * readiness flag.
     */
    val purchaseResult: LiveData<ConsentState>

    val dialogState: ScreenViewModel

    fun setBillingReady(isReady: Boolean)

    fun start()

}
