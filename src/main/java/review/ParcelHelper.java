/*
 * Static helpers that write and read nullable values in an Android Parcel behind a leading int
 * flag, plus one that writes an interface as its binder. writeTypedObject and readTypedObject
 * mirror each other and must be used at the same position in the parcel.
 */
package review;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Parcel helpers of the binder proxies and stubs: a nullable object is written as a 0/1 flag then its fields. */
public final class ParcelHelper {
    private ParcelHelper() {}

    /** Reads a nullable object written by {@link #writeTypedObject}. */
    public static <T extends Parcelable> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
        // A zero flag consumes only the int, so the next field is read straight after it.
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    /** Writes the binder of iInterface, or null. */
    public static void writeStrongInterface(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }

    /** Writes a nullable object: flag 0 for null, else flag 1 and the object. */
    public static void writeTypedObject(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        // Flags 0 is passed, so the parcelable is written in its plain form.
        parcelable.writeToParcel(parcel, 0);
    }
}
