/*
 * Parcelable creator that restores CameraType constants from the ordinal stored in the parcel as
 * an int.
 */
package net.altalin.hardware.camera;

import android.os.Parcel;
import android.os.Parcelable;

final class CameraTypeCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel in) {
        // An out-of-range int throws ArrayIndexOutOfBoundsException.
        return CameraType.values()[in.readInt()];
    }

    @Override
    public final Object[] newArray(final int size) {
        return new CameraType[size];
    }
    
}
