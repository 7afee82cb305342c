package net.altalin.hardware.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which camera to use; parcelable so it can travel in an intent's extras.
 */
public enum CameraType implements Parcelable {
    CAMERA_DEFAULT,
    CAMERA_BACKFACE,
    CAMERA_FRONTFACE;

    public static final Parcelable.Creator CREATOR = new CameraTypeCreator();

    @Override
    public int describeContents() {
        // 0: no file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Written as the ordinal, so reordering or inserting constants changes what existing
        // parcels read back as.
        dest.writeInt(ordinal());
    }
}
