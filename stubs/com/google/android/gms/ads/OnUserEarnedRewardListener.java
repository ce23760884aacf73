// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.OnUserEarnedRewardListener (not served by Maven Central).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
