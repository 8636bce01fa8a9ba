// Stand-in for Google Mobile Ads' RewardedAd (no registry serves the SDK here): a load posts to
// the main thread and succeeds; show() opens a full-screen placeholder that grants the reward
// once it has been watched for WATCH_MILLIS; closing it (back, or dismiss() in a test) reports
// onRewardedAdClosed. Like the real one, an instance shows one ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlaceholderAd;

public final class RewardedAd {
    public static final long WATCH_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        handler.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        Runnable reward = () -> callback.onUserEarnedReward(new RewardItem() { });
        Dialog dialog = PlaceholderAd.fullScreen(activity, Color.rgb(0, 140, 60));
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(reward);
            callback.onRewardedAdClosed();
        });
        dialog.show();
        handler.postDelayed(reward, WATCH_MILLIS);
    }
}
