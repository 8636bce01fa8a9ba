package app.mvp.contract

/**
 * An ad slot that can be switched on and off.
 */
interface Controller {

    fun setEnabled(isOn: Boolean)
}
