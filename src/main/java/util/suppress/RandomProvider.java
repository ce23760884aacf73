/*
 * Creates one SuppressionHelper at class load and shares it through a static constant.
 */
package util.suppress;

/**
 * Holds the one SuppressionHelper, which also makes the platform RandomSource.
 */
public final class RandomProvider {
    public static final SuppressionHelper instance = new SuppressionHelper();

    private RandomProvider() {}
}
