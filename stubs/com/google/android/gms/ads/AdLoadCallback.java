// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdLoadCallback (not served by Maven Central).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(AdT ad) {
    }
}
