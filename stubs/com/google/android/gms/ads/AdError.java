// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdError (not served by Maven Central).
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * The code is dropped, so unlike the SDK's AdError there is no getCode.
     */
    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
