// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (no registry serves the SDK here).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }
}
