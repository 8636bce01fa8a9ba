/*
 * Exposes the app package name, a purchase result flow and a no-ads purchase call.
 */
package app.noads

import android.app.Activity
import kotlinx.coroutines.flow.Flow

interface PaymentProvider {

    val packageName: String

    val purchaseFlow: Flow<Boolean>

    fun makeNoAdsPayment(activity: Activity, productId: String = "${packageName}.noads")

}
