// Stand-in for HMS Core's Status (no registry serves the SDK here): its resolution is the
// stand-in's purchase screen, started for a result that nothing sends back, so a purchase stays
// unpaid unless a test delivers IapClient.completePurchase's result to the activity.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class Status {
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";

    private final String productId;

    public Status(String productId) {
        this.productId = productId;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("productId", productId), requestCode);
        } catch (ActivityNotFoundException e) {
            // no purchase screen on this device: the purchase stays unpaid
        }
    }
}
