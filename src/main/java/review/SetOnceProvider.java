/*
 * Provider whose delegate is supplied after creation and only once; get forwards to that delegate
 * and throws IllegalStateException until it is set.
 */
package review;

public final class SetOnceProvider<T> implements Provider<T> {
    private Provider<T> delegate;

    public static <T> void setDelegate(Provider<T> early, Provider<T> provider) {
        NullCheck.checkNotNull(provider);
        // early must be a SetOnceProvider or this cast throws ClassCastException.
        SetOnceProvider<T> setOnceProvider = (SetOnceProvider<T>) early;
        if (setOnceProvider.delegate != null) {
            throw new IllegalStateException();
        }
        setOnceProvider.delegate = provider;
    }

    public final T get() {
        if (this.delegate != null) {
            return this.delegate.get();
        }
        throw new IllegalStateException();
    }
}
