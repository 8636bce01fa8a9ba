/*
 * Adds data refresh and activity-result handling to the payment provider contract.
 */
package app.noads

import android.content.Intent

interface PaymentResultHandler : PaymentProvider {

    fun refreshData()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
