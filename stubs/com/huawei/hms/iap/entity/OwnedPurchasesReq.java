// Stand-in for Huawei IAP's OwnedPurchasesReq (no registry serves the SDK here).
package com.huawei.hms.iap.entity;

public final class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
