package pl.weldevo.core.main

import android.app.Application
import app.mvp.contract.ScreenController
import app.mvp.presenter.BaseViewModel
import app.mvp.presenter.ScreenState
import app.mvp.view.ScreenViewModel
import app.network.ConnectivityProbe
import app.noads.PaymentResultHandler
import app.util.ext.SingleLiveEvent

/**
 * The main screen's presenter: each contract goes to the object the factory cached for it.
 */
class CoreMainViewModel(
    application: Application,
    controller: ScreenController,
    payments: PaymentResultHandler,
    connectivity: ConnectivityProbe,
    screen: ScreenViewModel,
    state: ScreenState,
) : BaseViewModel(application), ScreenController by controller, PaymentResultHandler by payments,
    ConnectivityProbe by connectivity, ScreenViewModel by screen, ScreenState by state {

    override val navigationEvents = object : SingleLiveEvent<Unit>() {}

    /**
     * Owned purchases are fetched again, so the no-ads state follows the store.
     */
    override fun start() {
        refreshData()
    }

    override fun dispose() {
        dismiss()
    }

    override fun onCleared() {
        dispose()
    }
}
