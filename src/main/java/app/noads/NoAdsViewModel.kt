/*
 * Forwards each NoAdsState member to the controller that a subclass supplies, and takes
 * packageName from the given Activity.
 */
package app.noads

import android.app.Activity
import androidx.lifecycle.LiveData
import app.util.ext.SingleLiveEvent
import kotlinx.coroutines.flow.Flow

abstract class NoAdsViewModel(activity: Activity) : PaymentResultHandler, NoAdsState {

    /**
     * Each lazy property reads controller on first access, so a subclass must have controller
     * ready by then; after that the cached object is returned even if controller changes.
     */
    override val purchaseFlow: Flow<Boolean> by lazy { controller.purchaseFlow }

    override val packageName: String by lazy { activity.packageName }

    override val productNames: LiveData<List<String>> by lazy { controller.productNames }

    override val events: SingleLiveEvent<Any> by lazy { controller.events }

    override val history: LiveData<List<Any>> by lazy { controller.history }

    override val purchases: LiveData<List<Any>> by lazy { controller.purchases }

    abstract val controller: NoAdsState

    /**
     * Not lazy, so each call reaches whatever controller currently returns.
     */
    override fun refreshData() {
        controller.refreshData()
    }
}
