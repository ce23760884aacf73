/*
 * Receives calls from the asset module service over Binder and turns each transaction code into
 * one AssetModuleCallback method. InterfaceStub.onTransact checks the interface token and then
 * calls dispatchTransaction, which reads the arguments from the parcel in the order they were
 * written. Some cases read bundles they do not forward, and codes without a case, such as 9,
 * return false so the transaction counts as unhandled.
 */
package review;

import android.os.Bundle;
import android.os.Parcel;

public abstract class AssetModuleCallbackStub extends InterfaceStub implements AssetModuleCallback {

    public AssetModuleCallbackStub() {
        // The descriptor is attached to this binder, and a caller's interface token must equal it
        // or enforceInterface rejects the call.
        super("com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int transactionId, Parcel data) {
        switch (transactionId) {
            case 2:
                onStartDownload(data.readInt(), ParcelHelper.readTypedObject(data, Bundle.CREATOR));
                break;
            case 3:
                // Cases 3 and 4 each read an int and a bundle but forward only the int.
                int errorCode = data.readInt();
                Bundle extraInfo = ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                onCancelDownload(errorCode);
                break;
            case 4:
                int progress = data.readInt();
                Bundle includedPacks = ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                onGetSession(progress);
                break;
            case 5:
                onGetSessionStates(data.createTypedArrayList(Bundle.CREATOR));
                break;
            case 6:
                {
                    // Two bundles are read and only the first reaches onNotifyChunkTransferred;
                    // cases 8 and 10 follow the same pattern.
                    Bundle bundle = ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                    ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                    onNotifyChunkTransferred(bundle);
                    break;
                }
            case 7:
                onError(ParcelHelper.readTypedObject(data, Bundle.CREATOR));
                break;
            case 8:
                {
                    Bundle bundle = ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                    ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                    onNotifyModuleCompleted(bundle);
                    break;
                }
            case 10:
                {
                    Bundle bundle = ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                    ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                    onNotifySessionFailed(bundle);
                    break;
                }
            case 11:
                // Java evaluates arguments left to right, so the first bundle in the parcel
                // becomes the first parameter; cases 12 and 13 rely on the same order.
                onKeepAlive(ParcelHelper.readTypedObject(data, Bundle.CREATOR), ParcelHelper.readTypedObject(data, Bundle.CREATOR));
                break;
            case 12:
                onGetChunkFileDescriptor(ParcelHelper.readTypedObject(data, Bundle.CREATOR), ParcelHelper.readTypedObject(data, Bundle.CREATOR));
                break;
            case 13:
                onRequestDownloadInfo(ParcelHelper.readTypedObject(data, Bundle.CREATOR), ParcelHelper.readTypedObject(data, Bundle.CREATOR));
                break;
            case 14:
                // Both bundles are read from the parcel but not passed on.
                ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                onRemoveModule();
                break;
            case 15:
                ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                onCancelDownloads();
                break;
            default:
                return false;
        }

        return true;
    }
}
