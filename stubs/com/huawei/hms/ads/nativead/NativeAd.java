// Stand-in for Huawei Ads Kit's NativeAd (no registry serves the SDK here): a placeholder ad.
package com.huawei.hms.ads.nativead;

import android.graphics.Color;

public class NativeAd {
    private final int number;

    NativeAd(int number) {
        this.number = number;
    }

    public String getTitle() {
        return "Ad " + number;
    }

    public MediaContent getMediaContent() {
        return new MediaContent(Color.rgb(0, 90, 200));
    }

    public String getAdSource() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
