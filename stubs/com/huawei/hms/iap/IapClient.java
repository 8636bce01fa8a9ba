// Stand-in for Huawei IAP's IapClient (no registry serves the SDK here). It answers unpaid: a
// purchase screen is started that nothing answers, and nothing is owned. Only a test can make a
// purchase succeed, by calling completePurchase and delivering its Intent as the activity result.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class IapClient {
    /** The products paid for through completePurchase, as the store's account would keep them. */
    private static final Set<String> owned = new LinkedHashSet<>();

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return new Task<>(new PurchaseIntentResult(new Status(req.getProductId())));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        ArrayList<String> data = new ArrayList<>();
        for (String productId : owned) {
            data.add(purchaseData(productId));
        }
        return new Task<>(new OwnedPurchasesResult(data));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || !data.hasExtra("inAppPurchaseData")) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null);
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL),
                data.getStringExtra("inAppPurchaseData"));
    }

    /** Stand-in only, for tests: pays for productId and returns the purchase screen's result data. */
    public static Intent completePurchase(String productId) {
        owned.add(productId);
        return new Intent().putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS)
                .putExtra("inAppPurchaseData", purchaseData(productId));
    }

    private static String purchaseData(String productId) {
        return "{\"productId\":\"" + productId + "\"}";
    }

    public static final class PriceType {
        public static final int IN_APP_NONCONSUMABLE = 1;
    }
}
