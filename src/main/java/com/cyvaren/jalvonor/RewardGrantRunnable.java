/*
 * When the callback captured at show time is set, reports onRewardEarned(true) through the
 * launcher's current rewardCallback.
 */
package com.cyvaren.jalvonor;

import com.google.android.gms.ads.rewarded.RewardItem;

class RewardGrantRunnable implements Runnable {
    final RewardItem item;
    final RewardListener listener;
    RewardGrantRunnable(RewardListener listener,RewardItem item){
        this.listener = listener;
        this.item = item;
    }
    @Override
    public void run() {
        if(listener.owner.callback != null){
            listener.owner.launcher.rewardCallback.onRewardEarned(true);
        }
    }
}
