package app.mvp.presenter

import androidx.lifecycle.n0
import app.mvp.contract.ScreenController
import app.mvp.view.ScreenViewModel
import app.noads.PaymentResultHandler

/**
 * Extends n0.b and exposes each contract as its own property, so one object may back several of
 * them.
 */
interface ScreenFactory : n0.b {

    val screenState: ScreenState

    val viewModel: ScreenViewModel

    val paymentProvider: PaymentResultHandler

    val mainController: ScreenController
}
