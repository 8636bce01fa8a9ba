/*
 * Combines labels, the view marker and the timer with the screen's state value, busy flag and
 * visibility.
 */
package app.mvp.presenter

import app.mvp.contract.LabelProvider
import app.mvp.host.Timer
import app.mvp.view.ViewMarker

interface ScreenState : LabelProvider, ViewMarker, Timer {

    val state: ScreenStateValue

    val isBusy: Boolean

    val isVisible: Boolean

    /**
     * Redeclares LabelProvider's isEnabled without change.
     */
    override val isEnabled: Boolean

}
