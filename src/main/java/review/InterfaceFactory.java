package review;

import android.os.IBinder;

/**
 * Interface for typed asInterface() call.
 *
 * @param <T> The stub type to convert.
 */
public interface InterfaceFactory<T> {
    /**
     * Convert an {@link IBinder} to Stub instance.
     *
     * @param binder Android IBinder instance.
     * @return IInterface instance wrapping the binder.
     */
    T asInterface(IBinder binder);
}
