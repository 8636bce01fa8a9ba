/*
 * Exposes a screen's view state and interstitial controller, and toggles its visibility, resets or
 * dismisses it.
 */
package app.mvp.contract

interface ScreenController {

    val viewState: ViewState

    val interstitialController: InterstitialController

    fun isActive(): Boolean

    fun setVisible(isVisible: Boolean)

    fun reset()

    fun dismiss()
}
