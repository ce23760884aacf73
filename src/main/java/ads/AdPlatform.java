/*
 * Interface the game calls for platform services: interstitial and banner ads, rewarded ads whose
 * outcome comes back through AdCallback, a rating prompt and back navigation.
 */
package ads;

/**
 * Ads, rating and back navigation of the platform (AndroidLauncher).
 */
public interface AdPlatform {
    void showInterstitialAd();

    void setBannerVisible(boolean visible);

    boolean isRewardReady();

    /**
     * Stores the callback and shows the loaded rewarded ad, if any.
     */
    void setRewardCallback(AdCallback adCallback);

    void openRateDialog();

    void goBack();
}
