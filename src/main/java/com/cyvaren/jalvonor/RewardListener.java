/*
 * Receives the earned-reward event and hands it to a RewardGrantRunnable on a newly started
 * thread, so the game callback runs off the delivering thread.
 */
package com.cyvaren.jalvonor;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardListener implements OnUserEarnedRewardListener {
    final RewardAdRunnable owner;
    RewardListener(RewardAdRunnable owner){
        this.owner = owner;
    }
    @Override
    public void onUserEarnedReward(final @NonNull RewardItem rewardItem) {

        new Thread(new RewardGrantRunnable(this, rewardItem)).start();
    }
}
