// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdSize (not served by Maven Central).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * No dimensions, unlike the SDK's BANNER of 320x50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
