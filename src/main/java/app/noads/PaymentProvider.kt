package app.noads

import android.app.Activity
import kotlinx.coroutines.v2.c

interface PaymentProvider {

    val packageName: String

    val purchaseFlow: c<Boolean>

    /**
     * productId defaults to packageName plus ".noads", so package a.b gives a.b.noads.
     */
    fun makeNoAdsPayment(activity: Activity, productId: String = "${packageName}.noads")

}
