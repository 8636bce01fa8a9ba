// Stand-in for Huawei Ads Kit's NativeAdLoader (no registry serves the SDK here): loadAds posts to
// the main thread and then hands the listener the asked number of placeholder ads.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public final class NativeAdLoader {
    private static int loadedCount;

    private final NativeAd.NativeAdLoadedListener listener;
    private boolean loading;

    private NativeAdLoader(NativeAd.NativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAds(AdParam adParam, int count) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            for (int i = 0; i < count; i++) {
                listener.onNativeAdLoaded(new NativeAd(++loadedCount));
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static final class Builder {
        private NativeAd.NativeAdLoadedListener listener;

        public Builder(Context context, String adId) {
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(listener);
        }
    }
}
