// Stand-in for Huawei IAP's InAppPurchaseData (no registry serves the SDK here): the purchase
// read from its JSON text.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppPurchaseData {
    private final String productId;

    public InAppPurchaseData(String json) throws JSONException {
        productId = new JSONObject(json).getString("productId");
    }

    public String getProductId() {
        return productId;
    }
}
