package app.mvp.presenter

import androidx.lifecycle.ViewModelProvider
import app.mvp.contract.ScreenController
import app.mvp.view.ScreenViewModel
import app.noads.PaymentResultHandler

/**
 * Extends ViewModelProvider.Factory and exposes each contract as its own property, so one object may back several of
 * them.
 */
interface ScreenFactory : ViewModelProvider.Factory {

    val screenState: ScreenState

    val viewModel: ScreenViewModel

    val paymentProvider: PaymentResultHandler

    val mainController: ScreenController
}
