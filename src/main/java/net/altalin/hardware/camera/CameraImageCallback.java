/*
 * Callback interface that delivers captured image bytes with their format and size, or reports a
 * failed picture.
 */
package net.altalin.hardware.camera;

import android.hardware.Camera;

public interface CameraImageCallback {
    void onCameraImage(byte[] imgData,
                         CameraDataFormat cdf,
                         Camera.Size imageSize,
                         boolean requestedPicture);
    void onTakePictureFail();
}
