/*
 * Sends requests to the asset module service across Binder. Each method takes a parcel from
 * newParcel that already carries the interface token, writes the package name, its bundles or
 * bundle list and then the callback binder, and hands the parcel to transactAndRecycle, which
 * sends it one-way and recycles it. Nothing comes back in a reply; answers arrive later through
 * the AssetModuleCallback passed in. A RemoteException is rethrown unwrapped from
 * transactAndRecycle.
 */
package review;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

/** Binder proxy for the asset module service. */
public final class AssetModuleProxy extends InterfaceProxy implements AssetModuleService {

    /**
     * The descriptor is written as the token of every parcel this proxy creates.
     */
    AssetModuleProxy(IBinder binder) {
        super(binder, "com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
    }

    @Override
    public final void getSessionStates(String packageName, Bundle packDetails, AssetModuleCallback callback) {
        // Writes packageName, the details bundle, then the callback, under code 5.
        Parcel parcel = this.newParcel();
        parcel.writeString(packageName);
        ParcelHelper.writeTypedObject(parcel, packDetails);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(5, parcel);
    }

    @Override
    public final void notifyChunkTransferred(
            String packageName, Bundle intentExtras, Bundle transactionExtras, AssetModuleCallback callback) {
        // notifyChunkTransferred, notifyModuleCompleted and notifySessionFailed share one layout,
        // two bundles then callback, and differ only in code: 6, 7 and 9.
        Parcel parcel = this.newParcel();
        parcel.writeString(packageName);
        ParcelHelper.writeTypedObject(parcel, intentExtras);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(6, parcel);
    }

    @Override
    public final void notifyModuleCompleted(
            String packageName, Bundle intentExtras, Bundle transactionExtras, AssetModuleCallback callback) {
        Parcel parcel = this.newParcel();
        parcel.writeString(packageName);
        ParcelHelper.writeTypedObject(parcel, intentExtras);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(7, parcel);
    }

    @Override
    public final void notifySessionFailed(
            String packageName, Bundle intentExtras, Bundle transactionExtras, AssetModuleCallback callback) {
        Parcel parcel = this.newParcel();
        parcel.writeString(packageName);
        ParcelHelper.writeTypedObject(parcel, intentExtras);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(9, parcel);
    }

    @Override
    public final void keepAlive(String packageName, Bundle packDetails, AssetModuleCallback callback) {
        Parcel parcel = this.newParcel();
        parcel.writeString(packageName);
        ParcelHelper.writeTypedObject(parcel, packDetails);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(10, parcel);
    }

    @Override
    public final void cancelDownloads(
            String packageName, List<Bundle> packsDetails, Bundle transactionExtras, AssetModuleCallback callback) {
        // The order of writes fixes the wire layout: string, list, bundle, callback.
        Parcel parcel = this.newParcel();
        parcel.writeString(packageName);
        // writeTypedList writes the list length followed by each bundle, or -1 for a null list, so
        // the receiver must read a typed list at this position.
        parcel.writeTypedList(packsDetails);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(14, parcel);
    }

    @Override
    public final void getChunkFileDescriptor(
            String packageName, Bundle chunkDetails, Bundle transactionExtras, AssetModuleCallback callback) {
        // Sent as code 11 even though it follows cancelDownloads, which uses 14; position in the
        // file does not set the code.
        Parcel parcel = this.newParcel();
        parcel.writeString(packageName);
        ParcelHelper.writeTypedObject(parcel, chunkDetails);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(11, parcel);
    }
}
