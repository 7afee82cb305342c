package net.altalin.hardware.camera;

/**
 * Format of the image data handed to CameraImageCallback.
 */
public enum CameraDataFormat {
    /** A preview frame in the camera's preview format (NV21 by default) */
    PREVIEW_FRAME,
    /** A taken picture, JPEG encoded */
    JPEG
}
