/*
 * Shows the launcher's loaded rewarded ad, attaching a RewardListener that keeps this runnable and
 * the callback captured here.
 */
package com.cyvaren.jalvonor;

import ads.AdCallback;

class RewardAdRunnable implements Runnable {
    final AndroidLauncher launcher;
    final AdCallback callback;
    RewardAdRunnable(AndroidLauncher launcher, AdCallback callback){
        this.launcher = launcher;
        this.callback = callback;
    }
    @Override
    public void run() {

            launcher.rewardedAd.show(launcher, new RewardListener(this));

    }
}
