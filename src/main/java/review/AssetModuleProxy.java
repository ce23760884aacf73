package review;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

/** Binder proxy for the asset module service. */
public final class AssetModuleProxy extends InterfaceProxy implements AssetModuleService {

    /**
     * Codes and write order in each method must match what the service reads; all calls are
     * one-way and answer only through callback.
     */
    AssetModuleProxy(IBinder binder) {
        super(binder, "com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
    }

    @Override
    public final void requestPackDetails(String packId, Bundle packDetails, AssetModuleCallback callback) {
        // Writes packId, the details bundle, then the callback, under code 5.
        Parcel parcel = this.newParcel();
        parcel.writeString(packId);
        ParcelHelper.writeTypedObject(parcel, packDetails);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(5, parcel);
    }

    @Override
    public final void startDownload(
            String packId, Bundle intentExtras, Bundle transactionExtras, AssetModuleCallback callback) {
        // startDownload, cancelDownload and removePack share one layout, two bundles then
        // callback, and differ only in code: 6, 7 and 9.
        Parcel parcel = this.newParcel();
        parcel.writeString(packId);
        ParcelHelper.writeTypedObject(parcel, intentExtras);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(6, parcel);
    }

    @Override
    public final void cancelDownload(
            String packId, Bundle intentExtras, Bundle transactionExtras, AssetModuleCallback callback) {
        Parcel parcel = this.newParcel();
        parcel.writeString(packId);
        ParcelHelper.writeTypedObject(parcel, intentExtras);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(7, parcel);
    }

    @Override
    public final void removePack(
            String packId, Bundle intentExtras, Bundle transactionExtras, AssetModuleCallback callback) {
        Parcel parcel = this.newParcel();
        parcel.writeString(packId);
        ParcelHelper.writeTypedObject(parcel, intentExtras);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(9, parcel);
    }

    @Override
    public final void getPackInfo(String packName, Bundle packDetails, AssetModuleCallback callback) {
        Parcel parcel = this.newParcel();
        parcel.writeString(packName);
        ParcelHelper.writeTypedObject(parcel, packDetails);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(10, parcel);
    }

    @Override
    public final void downloadPacks(
            String packId, List<Bundle> packsDetails, Bundle transactionExtras, AssetModuleCallback callback) {
        Parcel parcel = this.newParcel();
        parcel.writeString(packId);
        // writeTypedList prefixes the entry count and writes -1 for a null list.
        parcel.writeTypedList(packsDetails);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(14, parcel);
    }

    @Override
    public final void requestChunk(
            String packId, Bundle chunkDetails, Bundle transactionExtras, AssetModuleCallback callback) {
        // Code 11 is used here even though this method is declared last.
        Parcel parcel = this.newParcel();
        parcel.writeString(packId);
        ParcelHelper.writeTypedObject(parcel, chunkDetails);
        ParcelHelper.writeTypedObject(parcel, transactionExtras);
        ParcelHelper.writeStrongInterface(parcel, callback);
        this.transactAndRecycle(11, parcel);
    }
}
