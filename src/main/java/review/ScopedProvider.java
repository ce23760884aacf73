package review;

/**
 * A scoped provider, or holder, of an injected instance of {@code T}.
 *
 * <p>This stores the instance of {@code T} returned by invoking its delegate {@code Provider<T>}
 * and provides the same instance with each call to {@link #get()}.
 *
 * <p>This scoping is thread-safe, and uses a variant of double-checked locking so once the return
 * instance is set, {@link #get} is a simple volatile read.
 */
public final class ScopedProvider<T> implements Provider<T>, ValueSource<T> {
    /**
     * A private sentinel, not null, marks the empty state, so a null result is cached too.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider<T> provider;

    /**
     * Returns a scoped {@link Provider} that wraps provider.
     */
    public static <P extends Provider<T>, T> Provider<T> wrap(P provider) {
        NullCheck.checkNotNull(provider);
        // An already scoped provider is returned as is instead of gaining a second layer.
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        return (new ScopedProvider<T>(provider));
    }

    /**
     * Returns provider as a {@link ValueSource}, wrapping it if needed.
     */
    public static <P extends Provider<T>, T> ValueSource<T> asValueSource(P provider) {
        if (provider instanceof ValueSource) {
            return (ValueSource<T>) provider;
        }
        NullCheck.checkNotNull(provider);
        return (new ScopedProvider<T>(provider));
    }

    @SuppressWarnings("unchecked")
    public final T get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.provider.get();
                    Object current = this.instance;
                    // A recursive get on the same thread re-enters the lock and may store a value
                    // first; a different object then fails.
                    if (!(current == UNINITIALIZED || current == result)) {
                        String currentText = String.valueOf(current);
                        String resultText = String.valueOf(result);
                        // Capacity 118 covers the fixed text: 69 + 3 + 46 characters.
                        StringBuilder sb = new StringBuilder(((currentText.length() + 118) + resultText.length()));
                        sb.append("Scoped provider was invoked recursively returning different results: ");
                        sb.append(currentText);
                        sb.append(" & ");
                        sb.append(resultText);
                        sb.append(". This is likely due to a circular dependency.");
                        throw new IllegalStateException(sb.toString());
                    }
                    this.instance = result;
                    // Dropping the delegate lets it be collected; after this, get never reaches
                    // it.
                    this.provider = null;
                }
            }
        }
        return (T) result;
    }

    private ScopedProvider(Provider<T> provider) {
        this.provider = provider;
    }
}
