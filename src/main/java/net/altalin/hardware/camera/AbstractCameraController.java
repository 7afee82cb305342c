package net.altalin.hardware.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import net.altalin.hardware.camera.focus.FallbackFocusMode;
import net.altalin.secured.CameraConfig;
import net.altalin.secured.SecureCamera;

/**
 * Base of the camera controllers made by FocusControllerFactory: runs the camera's preview,
 * hands out preview frames and pictures, and reports focus problems to its focus callback.
 */
public abstract class AbstractCameraController {

    /** Time an autofocus may take before the focus callback hears of a timeout */
    static final long FOCUS_TIMEOUT_MS = 3000;

    final SecureCamera camera;
    final FallbackFocusMode focusCallback;
    final CameraImageCallback imageCallback;
    final CameraConfig config;

    /**
     * Main looper, so the timeout task runs on the main thread whichever thread starts it.
     */
    private final Handler focusHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared task: cancelFocusTimeout removes every pending post of it, including double
     * starts.
     */
    private final FocusTimeoutTask focusTimeoutTask = new FocusTimeoutTask(this);

    AbstractCameraController(final SecureCamera camera, final FallbackFocusMode focusCallback,
            final CameraImageCallback imageCallback, final CameraConfig config) {
        this.camera = camera;
        this.focusCallback = focusCallback;
        this.imageCallback = imageCallback;
        this.config = config;
    }

    /** Opens the camera and starts its preview on the surface, which must be valid. */
    public abstract void startPreview(PreviewSurface surface) throws IOException;

    /** Stops the preview and releases the camera. */
    public abstract void stopPreview();

    /** No more preview frames are handed out until resumeFrameGrabbing. */
    public abstract void pauseFrameGrabbing();

    /** The next preview frame is handed to the image callback. */
    public abstract void resumeFrameGrabbing(ResumeGrabberCaller caller);

    /** Takes a picture; it reaches the image callback as JPEG. */
    public abstract void takePicture();

    /** Whether the opened camera has a torch. */
    public final boolean isTorchSupported() {
        // getSupportedFlashModes returns null when the camera has no flash.
        List<String> modes = camera.getCamera().getParameters().getSupportedFlashModes();
        return (modes != null) && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Turns the torch on or off.
     * @return false if the camera refused the flash mode
     */
    public final boolean setTorch(final boolean on) {
        Camera c = camera.getCamera();
        Camera.Parameters parameters = c.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        try {
            c.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    final void startFocusTimeout() {
        focusHandler.postDelayed(focusTimeoutTask, FOCUS_TIMEOUT_MS);
    }

    final void cancelFocusTimeout() {
        focusHandler.removeCallbacks(focusTimeoutTask);
    }
}
