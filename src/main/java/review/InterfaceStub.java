package review;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for binder stub classes.
 */
public class InterfaceStub extends Binder implements IInterface {

    /** Mandatory constructor used to bind this stub with a descriptor. */
    protected InterfaceStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Handles a request to perform an operation on this service. Subclasses must override this.
     *
     * @param transactionId Operation ID.
     * @param data Request parameters.
     * @return {@code true} if the transaction was handled.
     * @see Binder#onTransact(int, Parcel, Parcel, int)
     */
    protected boolean dispatchTransaction(int transactionId, Parcel data) {
        // This version always throws, so every subclass must override it.
        throw new NullPointerException();
    }

    @Override
    public final boolean onTransact(int transactionId, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Binder keeps codes above 0xffffff for its own transactions; ones it does not handle
        // still reach dispatchTransaction.
        if (transactionId > 0xffffff) {
            if (super.onTransact(transactionId, data, reply, flags)) {
                return true;
            }
        } else {
            // Codes up to 0xffffff belong to this interface and must carry its descriptor token.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // reply is not forwarded, so handlers cannot return data in it.
        return dispatchTransaction(transactionId, data);
    }
}
