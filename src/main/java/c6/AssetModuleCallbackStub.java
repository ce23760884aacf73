package c6;

import android.os.Bundle;
import android.os.Parcel;

public abstract class AssetModuleCallbackStub extends InterfaceStub implements p0_2 {

    public AssetModuleCallbackStub() {
        super("com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int transactionId, Parcel data) {
        // Each case must read every field the sender wrote, in order, even values it drops, or
        // later reads shift.
        switch (transactionId) {
            case 2:
                M(data.readInt(), k0_2.a(data, Bundle.CREATOR));
                break;
            case 3:
                // Only errorCode is passed on; extraInfo is read just to consume it.
                int errorCode = data.readInt();
                Bundle extraInfo = k0_2.a(data, Bundle.CREATOR);
                g(errorCode);
                break;
            case 4:
                int progress = data.readInt();
                Bundle includedPacks = k0_2.a(data, Bundle.CREATOR);
                E(progress);
                break;
            case 5:
                c(data.createTypedArrayList(Bundle.CREATOR));
                break;
            case 6:
                {
                    Bundle bundle = (Bundle) k0_2.a(data, Bundle.CREATOR);
                    // The second bundle is consumed but not passed on; cases 8 and 10 do the same.
                    k0_2.a(data, Bundle.CREATOR);
                    h(bundle);
                    break;
                }
            case 7:
                b(k0_2.a(data, Bundle.CREATOR));
                break;
            case 8:
                {
                    Bundle bundle = (Bundle) k0_2.a(data, Bundle.CREATOR);
                    k0_2.a(data, Bundle.CREATOR);
                    v(bundle);
                    break;
                }
            case 10:
                {
                    Bundle bundle = (Bundle) k0_2.a(data, Bundle.CREATOR);
                    k0_2.a(data, Bundle.CREATOR);
                    N(bundle);
                    break;
                }
            case 11:
                // Arguments evaluate left to right, so the first bundle in the parcel becomes the
                // first argument.
                f((Bundle) k0_2.a(data, Bundle.CREATOR), (Bundle) k0_2.a(data, Bundle.CREATOR));
                break;
            case 12:
                A((Bundle) k0_2.a(data, Bundle.CREATOR), (Bundle) k0_2.a(data, Bundle.CREATOR));
                break;
            case 13:
                G((Bundle) k0_2.a(data, Bundle.CREATOR), (Bundle) k0_2.a(data, Bundle.CREATOR));
                break;
            case 14:
                // Both bundles are read from the parcel but not passed on.
                k0_2.a(data, Bundle.CREATOR);
                k0_2.a(data, Bundle.CREATOR);
                o();
                break;
            case 15:
                k0_2.a(data, Bundle.CREATOR);
                a();
                break;
            // Unknown codes make onTransact return false.
            default:
                return false;
        }

        return true;
    }
}
