/*
 * Handles each preview frame: an unusable frame resumes grabbing, while a usable frame pauses
 * grabbing and goes to the image callback as a preview frame.
 */
package net.altalin.hardware.camera;

import android.hardware.Camera;

final class PreviewFrameCallback implements Camera.PreviewCallback {

    final CameraController controller;

    PreviewFrameCallback(final CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPreviewFrame(final byte[] data, final Camera camera) {
        if ((data == null) || (camera == null) || controller.frameGuard.isBlocked() ||
                (controller.imageCallback == null) || controller.stopped) {
            // After a dropped frame, grabbing resumes only if a grabber handler exists and the
            // controller is not stopped.
            if ((controller.frameGrabberHandler != null) && !controller.stopped) {
                controller.resumeFrameGrabbing(ResumeGrabberCaller.PREVIEW_CALLBACK);
            }
        } else {
            // Grabbing is paused before delivery, and the false flag marks the image as not a
            // requested picture.
            controller.pauseFrameGrabbing();
            controller.imageCallback.onCameraImage(data, CameraDataFormat.PREVIEW_FRAME,
                camera.getParameters().getPreviewSize(), false);
        }
    }
    
}
