/*
 * Callback interface through which the platform reports the outcome of a rewarded video: whether a
 * reward was earned, and when the ad went away.
 */
package ads;

/**
 * Result of a rewarded video.
 */
public interface AdCallback {
    void onRewardEarned(boolean earned);

    /**
     * The ad was closed, failed to show or failed to load.
     */
    void onDismissed();
}
