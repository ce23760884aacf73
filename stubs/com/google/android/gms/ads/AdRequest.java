// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdRequest (not served by Maven Central).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
