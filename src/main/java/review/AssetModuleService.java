package review;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/** Binder interface of the asset module service. */
public interface AssetModuleService extends IInterface {
    /**
     * All methods return void; results arrive on the AssetModuleCallback callback. AssetModuleProxy sends them as
     * codes 5, 6, 7, 9, 10, 14 and 11 in declaration order.
     */
    public void requestPackDetails(
            String packId, Bundle sessionId, AssetModuleCallback callback);

    public void startDownload(
            String packId,
            Bundle extensionFiles,
            Bundle sessionId,
            AssetModuleCallback callback);

    public void cancelDownload(
            String packId,
            Bundle sessionId,
            Bundle packVersion,
            AssetModuleCallback callback);

    public void removePack(
            String packId,
            Bundle sessionId,
            Bundle packVersion,
            AssetModuleCallback callback);

    public void getPackInfo(String packId, Bundle packVersion, AssetModuleCallback callback);

    public void downloadPacks(
            String packId, List<Bundle> packsInfos, Bundle packVersion, AssetModuleCallback callback);

    public void requestChunk(
            String packId,
            Bundle sessionId,
            Bundle extensionFiles,
            AssetModuleCallback callback);
}
