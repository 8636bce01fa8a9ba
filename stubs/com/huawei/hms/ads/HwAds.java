// Stand-in for Huawei Ads Kit's HwAds (no registry serves the SDK here).
package com.huawei.hms.ads;

import android.content.Context;

public final class HwAds {
    public static void init(Context context) {
    }
}
