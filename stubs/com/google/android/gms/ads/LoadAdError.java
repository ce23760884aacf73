// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.LoadAdError (not served by Maven Central).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
