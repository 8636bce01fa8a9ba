// Stand-in for Huawei Ads Kit's AdParam (no registry serves the SDK here).
package com.huawei.hms.ads;

public final class AdParam {
    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
