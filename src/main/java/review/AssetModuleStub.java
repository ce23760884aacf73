package review;

import android.os.IBinder;
import android.os.IInterface;

/** Binder stub for the asset module service. */
public abstract class AssetModuleStub extends InterfaceStub implements AssetModuleService {

    /** Convert a Binder IBinder to typed Stub AssetModuleService. */
    public static AssetModuleService asInterface(IBinder binder) {
        IInterface iInterface;
        // A null binder yields null rather than a proxy.
        if (binder == null) {
            return null;
        }
        iInterface = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
        // A same-process binder returns its own object; otherwise calls go through
        // AssetModuleProxy.
        if (iInterface != null && (iInterface instanceof AssetModuleService)) {
            return (AssetModuleService) iInterface;
        }
        return new AssetModuleProxy(binder);
    }

    protected AssetModuleStub() {
        super(null);
    }
}
