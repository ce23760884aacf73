/*
 * Declares the one-way calls a client makes to the asset module service; each takes the caller's
 * package name first and the callback that later gets the outcome last.
 * AssetModuleStub.asInterface returns the in-process object or an AssetModuleProxy, which writes
 * the arguments into a parcel in parameter order.
 */
package review;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/** Binder interface of the asset module service. */
public interface AssetModuleService extends IInterface {
    /**
     * All methods return void; results arrive on the AssetModuleCallback. AssetModuleProxy sends
     * them as codes 5, 6, 7, 9, 10, 14 and 11 in declaration order.
     */
    public void getSessionStates(
            String packageName, Bundle packDetails, AssetModuleCallback callback);

    /**
     * The two bundles go in parameter order, so swapping them changes which one the service reads
     * first.
     */
    public void notifyChunkTransferred(
            String packageName,
            Bundle intentExtras,
            Bundle transactionExtras,
            AssetModuleCallback callback);

    public void notifyModuleCompleted(
            String packageName,
            Bundle intentExtras,
            Bundle transactionExtras,
            AssetModuleCallback callback);

    public void notifySessionFailed(
            String packageName,
            Bundle intentExtras,
            Bundle transactionExtras,
            AssetModuleCallback callback);

    public void keepAlive(String packageName, Bundle packDetails, AssetModuleCallback callback);

    /**
     * packsDetails is sent as a count-prefixed typed list rather than a single bundle.
     */
    public void cancelDownloads(
            String packageName, List<Bundle> packsDetails, Bundle transactionExtras, AssetModuleCallback callback);

    public void getChunkFileDescriptor(
            String packageName,
            Bundle chunkDetails,
            Bundle transactionExtras,
            AssetModuleCallback callback);
}
