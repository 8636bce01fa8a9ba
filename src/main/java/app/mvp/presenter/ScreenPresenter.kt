/*
 * Gathers payment results, screen control, connectivity probing, view-model events and screen
 * state into one presenter contract, and adds start, dispose and a one-shot navigation event.
 */
package app.mvp.presenter

import app.network.ConnectivityProbe
import app.mvp.contract.ScreenController
import app.mvp.view.ScreenViewModel
import app.noads.PaymentResultHandler
import app.util.ext.SingleLiveEvent

interface ScreenPresenter : PaymentResultHandler, ScreenController, ConnectivityProbe,
    ScreenViewModel, ScreenState {

    val navigationEvents: SingleLiveEvent<Unit>

    fun start()

    fun dispose()

}
