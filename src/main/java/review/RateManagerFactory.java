/*
 * Builds the RateManager on top of a ReviewClient.
 */
package review;

import android.content.Context;

/**
 * Creates the {@link RateManager} that talks to the store's review service.
 */
public final class RateManagerFactory {
    private RateManagerFactory() {}

    public static RateManager create(Context context) {
        Context appContext = context.getApplicationContext();
        // The application context is preferred so that the long-lived client does not hold an
        // activity; the given context is used only when it has none.
        return new RateManagerImpl(new ReviewClient(appContext != null ? appContext : context));
    }
}
