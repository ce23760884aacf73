/*
 * Saved view state that carries, next to the parent superstate, a map from string keys to Bundles
 * through a Parcel. After the superstate comes the entry count, then the key array, then the
 * Bundle array in the same index order; the reading constructor must consume exactly what
 * writeToParcel writes, in the same order.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class SavedBundleState extends AbsSavedState {
	/**
	 * The ClassLoaderCreator overload passes its loader on to AbsSavedState, and the plain
	 * overload passes null.
	 */
	public static final Parcelable.Creator<SavedBundleState> CREATOR =
			new Parcelable.ClassLoaderCreator<SavedBundleState>() {
				@Override
				public SavedBundleState createFromParcel(Parcel in) {
					return new SavedBundleState(in, null);
				}

				@Override
				public SavedBundleState createFromParcel(Parcel in, ClassLoader loader) {
					return new SavedBundleState(in, loader);
				}

				@Override
				public SavedBundleState[] newArray(int size) {
					return new SavedBundleState[size];
				}
			};
	public final SimpleArrayMap<String, Bundle> savedBundles;

	private SavedBundleState(Parcel source, ClassLoader loader) {
		super(source, loader);
		// With a size of 0, both arrays are empty and the map starts empty.
		int size = source.readInt();
		String[] keys = new String[size];
		source.readStringArray(keys);
		Bundle[] states = new Bundle[size];
		source.readTypedArray(states, Bundle.CREATOR);
		// The map is built by pairing keys[i] with states[i], so the two arrays must line up index
		// by index.
		savedBundles = new SimpleArrayMap<>(size);
		for (int i = 0; i < size; i++) {
			savedBundles.put(keys[i], states[i]);
		}
	}

	/**
	 * Starts with an empty map, which the caller fills before the state is written.
	 */
	public SavedBundleState(Parcelable parcelable) {
		super(parcelable);
		this.savedBundles = new SimpleArrayMap<>();
	}

	@Override
	public String toString() {
		return "ExtendableSavedState{"
				+ Integer.toHexString(System.identityHashCode(this))
				+ " states="
				+ savedBundles
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		int size = savedBundles.size();
		out.writeInt(size);
		String[] keys = new String[size];
		Bundle[] states = new Bundle[size];
		// Copies keys and values by index so that the arrays written below keep the map's pairing.
		for (int i = 0; i < size; i++) {
			keys[i] = savedBundles.keyAt(i);
			states[i] = savedBundles.valueAt(i);
		}
		out.writeStringArray(keys);
		out.writeTypedArray(states, 0);
	}
}
