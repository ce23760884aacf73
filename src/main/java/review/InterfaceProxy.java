package review;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for binder proxy classes.
 */
public class InterfaceProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected InterfaceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /** Sends {@code data} as a one-way transaction and recycles it afterwards. */
    protected final void transactAndRecycle(int transactionId, Parcel data) {
        try {
            try {
                // One-way call: no reply parcel, and the caller does not wait for the remote side.
                remote.transact(transactionId, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycled in finally so the parcel is released even when transact throws.
                data.recycle();
            }
        } catch (RemoteException e) {
            // RemoteException escapes through sneakyThrow without wrapping, so callers need no
            // throws clause.
            throw InterfaceProxy.<RuntimeException>sneakyThrow(e);
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * A helper method to create a parcel with an interface token from this descriptor instance. In most
     * cases should be balanced with {@link #transactAndRecycle(int, Parcel)}.
     */
    protected final Parcel newParcel() {
        Parcel parcel = Parcel.obtain();
        // The token must match the descriptor the receiving stub enforces.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Rethrows a checked exception without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
