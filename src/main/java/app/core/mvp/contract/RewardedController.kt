package app.core.mvp.contract

import app.mvp.contract.Controller

/**
 * A rewarded ad: show reports whether the user earned the reward.
 */
interface RewardedController : Controller {

    fun isLoaded(): Boolean

    fun show(onRewardResult: (receivedReward: Boolean) -> Unit)
}
