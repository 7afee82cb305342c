/*
 * Adds one autofocus run per preview start to the plain controller. After the base class starts
 * the preview, it switches to auto focus mode if the camera supports it, starts focusing and arms
 * the base class's three-second timeout. The autofocus callback disarms the timeout and reports
 * only failures.
 */
package net.altalin.hardware.camera;

import android.hardware.Camera;

import java.io.IOException;

import net.altalin.hardware.camera.focus.FallbackFocusMode;
import net.altalin.secured.CameraConfig;
import net.altalin.secured.SecureCamera;

/**
 * Camera controller that focuses the camera when the preview starts. A failed or timed out
 * autofocus is reported to the focus callback.
 */
public final class AutofocusCameraController extends CameraController {

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(final boolean success, final Camera c) {
            // Cancelling first stops a late timeout from reporting this same attempt again.
            cancelFocusTimeout();
            if (!success) {
                focusCallback.onFocusFailed();
            }
        }
    };

    AutofocusCameraController(final SecureCamera camera, final FallbackFocusMode focusCallback,
            final CameraImageCallback imageCallback, final CameraConfig config) {
        super(camera, focusCallback, imageCallback, config);
    }

    @Override
    public final void startPreview(final PreviewSurface surface) throws IOException {
        super.startPreview(surface);
        Camera c = camera.getCamera();
        Camera.Parameters parameters = c.getParameters();
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            c.setParameters(parameters);
        }
        c.autoFocus(autoFocusCallback);
        startFocusTimeout();
    }

    @Override
    public final void stopPreview() {
        // The timeout and any pending autofocus are cancelled while the camera is still held,
        // before the base class releases it.
        cancelFocusTimeout();
        camera.getCamera().cancelAutoFocus();
        super.stopPreview();
    }
}
