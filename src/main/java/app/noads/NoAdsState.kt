/*
 * Describes no-ads purchase data: product names, purchases and history as LiveData, plus one-shot
 * events, a purchase flow and a refresh call.
 */
package app.noads

import androidx.lifecycle.LiveData
import app.util.ext.SingleLiveEvent
import kotlinx.coroutines.flow.Flow

interface NoAdsState {

    val productNames: LiveData<List<String>>

    val events: SingleLiveEvent<Any>

    val purchases: LiveData<List<Any>>

    val history: LiveData<List<Any>>

    val purchaseFlow: Flow<Boolean>

    fun refreshData()

}
