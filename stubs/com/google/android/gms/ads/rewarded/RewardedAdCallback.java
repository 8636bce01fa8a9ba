// Stand-in for Google Mobile Ads' RewardedAdCallback (no registry serves the SDK here).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdClosed() {
    }
}
