// Stand-in for Google Mobile Ads' RewardItem (no registry serves the SDK here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
