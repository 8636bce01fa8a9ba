package app.mvp.contract

import app.core.mvp.contract.RewardedController

/**
 * The ads a screen shows on request besides its interstitial.
 */
interface ViewState {

    val rewarded: RewardedController
}
