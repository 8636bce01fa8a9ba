/*
 * Handles the no-ads purchase through the IAP client and keeps owned purchases in a local table
 * whose rows drive purchaseFlow. Purchases reach the table in two ways. makeNoAdsPayment opens the
 * purchase screen, and onActivityResult caches a successful result. refreshData caches every
 * non-consumable the store reports as owned. Both paths go through cache, which skips a product id
 * that is already stored. onActivityResult sees a result only if the hosting activity forwards its
 * own.
 */
package pl.weldevo.hms.payments

import android.app.Activity
import android.content.Intent
import app.noads.PaymentResultHandler
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import logging.core.Logger

/**
 * The no-ads purchase through Huawei IAP. Owned purchases are cached in LocalBillingDb, and
 * purchaseFlow says whether the no-ads product is among them.
 */
class HmsPaymentHandler(activity: Activity) : PaymentResultHandler {

    /**
     * The application context serves the database and later IAP calls without keeping the
     * activity.
     */
    private val context = activity.applicationContext
    private val dao = LocalBillingDb.getDatabase(context).purchaseDao()
    /**
     * Main-thread scope that holds the shared purchaseFlow and the cache inserts.
     */
    private val scope = MainScope()

    override val packageName: String = activity.packageName

    /**
     * Replays the last answer, so a new collector learns it at once.
     */
    override val purchaseFlow: Flow<Boolean> = dao.observeAll()
        .map { purchases -> purchases.any { it.data.productId == "$packageName.noads" } }
        .shareIn(scope, SharingStarted.Eagerly, 1)

    /**
     * The result comes back to the activity's onActivityResult under REQUEST_PURCHASE. Only a
     * success listener is attached, so a failed intent request leads to no callback.
     */
    override fun makeNoAdsPayment(activity: Activity, productId: String) {
        val req = PurchaseIntentReq()
        req.productId = productId
        req.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE)
        Iap.getIapClient(activity).createPurchaseIntent(req).addOnSuccessListener { result ->
            result.status.startResolutionForResult(activity, REQUEST_PURCHASE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes belong to other callers and are left alone.
        if (requestCode != REQUEST_PURCHASE) return
        val info = Iap.getIapClient(context).parsePurchaseResultInfoFromIntent(data)
        Logger.debug("returnCode = [${info.returnCode}]")
        // Only a successful order is cached. After a cancelled or failed order, purchaseFlow keeps
        // its last value.
        if (info.returnCode == OrderStatusCode.ORDER_STATE_SUCCESS) {
            cache(info.inAppPurchaseData)
        }
    }

    /**
     * Caches what the store says is owned.
     */
    override fun refreshData() {
        val req = OwnedPurchasesReq()
        req.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE)
        // Each returned purchase string goes through cache, so running this again does not
        // duplicate rows.
        Iap.getIapClient(context).obtainOwnedPurchases(req).addOnSuccessListener { result ->
            result.inAppPurchaseDataList.forEach { cache(it) }
        }
    }

    /**
     * Parses the purchase string, reads the table once, and inserts only when no row has the same
     * productId. For example, two refreshes that both report the no-ads product leave one row.
     */
    private fun cache(purchaseData: String) {
        val data = InAppPurchaseData(purchaseData)
        scope.launch {
            // first() takes the current snapshot and stops collecting, instead of staying
            // subscribed to the table.
            if (dao.observeAll().first().none { it.data.productId == data.productId }) {
                dao.insert(CachedPurchase(data))
            }
        }
    }

    companion object {
        /**
         * Request code matched in onActivityResult to recognise the purchase screen's answer.
         */
        const val REQUEST_PURCHASE = 4001
    }
}
