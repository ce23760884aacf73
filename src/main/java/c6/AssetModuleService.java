package c6;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/** Binder interface of the asset module service. */
public interface AssetModuleService extends IInterface {
    /**
     * All methods return void; results arrive on the p0_2 callback. AssetModuleProxy sends them as
     * codes 5, 6, 7, 9, 10, 14 and 11 in declaration order.
     */
    public void requestPackDetails(
            String packId, Bundle sessionId, p0_2 callback);

    public void startDownload(
            String packId,
            Bundle extensionFiles,
            Bundle sessionId,
            p0_2 callback);

    public void cancelDownload(
            String packId,
            Bundle sessionId,
            Bundle packVersion,
            p0_2 callback);

    public void removePack(
            String packId,
            Bundle sessionId,
            Bundle packVersion,
            p0_2 callback);

    public void getPackInfo(String packId, Bundle packVersion, p0_2 callback);

    public void downloadPacks(
            String packId, List<Bundle> packsInfos, Bundle packVersion, p0_2 callback);

    public void requestChunk(
            String packId,
            Bundle sessionId,
            Bundle extensionFiles,
            p0_2 callback);
}
