/*
 * startPreview opens the camera through SecureCamera, applies the preview size a CameraStrategy
 * picks for the surface, starts the preview and posts the first frame grab on the main looper.
 * takePicture blocks frameGuard until the picture callback or a failure releases it.
 * PreviewFrameCallback and ShutterLogger both receive this controller.
 */
package net.altalin.hardware.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import net.altalin.hardware.DeviceManager;
import net.altalin.hardware.camera.focus.FallbackFocusMode;
import net.altalin.secured.CameraConfig;
import net.altalin.secured.CameraStrategy;
import net.altalin.secured.CameraStrategyFactory;
import net.altalin.secured.SecureCamera;
import net.altalin.util.Log;

/**
 * Camera controller without autofocus. Frames are grabbed one at a time: each grab arms a
 * one-shot preview callback, and a delivered frame pauses grabbing until it is resumed.
 */
public class CameraController extends AbstractCameraController {

    /** Holds back preview frames while a picture is taken */
    final FrameGuard frameGuard = new FrameGuard();

    /** Posts frame grabs; null while the preview is not running */
    Handler frameGrabberHandler = null;

    /** true while the preview is not running */
    volatile boolean stopped = true;

    private final PreviewFrameCallback previewFrameCallback = new PreviewFrameCallback(this);

    private final Runnable frameGrabber = new Runnable() {
        @Override
        public void run() {
            // One-shot, so each run delivers at most one frame; running again before a frame
            // arrives just sets the same callback again.
            camera.getCamera().setOneShotPreviewCallback(previewFrameCallback);
        }
    };

    CameraController(final SecureCamera camera, final FallbackFocusMode focusCallback,
            final CameraImageCallback imageCallback, final CameraConfig config) {
        super(camera, focusCallback, imageCallback, config);
    }

    @Override
    public void startPreview(final PreviewSurface surface) throws IOException {
        // Checked before opening, so an invalid surface leaves the camera unopened.
        if (!surface.isValid()) {
            throw new IllegalArgumentException("Preview surface is not valid");
        }
        Camera c = camera.open();
        CameraStrategy strategy = new CameraStrategyFactory(
                new DeviceManager(camera.getContext()), c, config).createStrategy();
        Camera.Size size = strategy.findPreviewSize(surface.getWidth(), surface.getHeight());
        // A null size keeps the camera's current preview size.
        if (size != null) {
            Camera.Parameters parameters = c.getParameters();
            parameters.setPreviewSize(size.width, size.height);
            c.setParameters(parameters);
        }
        c.setPreviewDisplay(surface.getHolder());
        c.startPreview();
        // stopped is cleared and the handler created before the first grab, because
        // resumeFrameGrabbing posts on frameGrabberHandler.
        stopped = false;
        frameGrabberHandler = new Handler(Looper.getMainLooper());
        resumeFrameGrabbing(ResumeGrabberCaller.PREVIEW_START);
    }

    @Override
    public void stopPreview() {
        // pauseFrameGrabbing uses the handler, so it runs before the handler is nulled; this also
        // means stopPreview needs a preceding startPreview.
        stopped = true;
        pauseFrameGrabbing();
        frameGrabberHandler = null;
        camera.getCamera().stopPreview();
        camera.release();
    }

    @Override
    public final void pauseFrameGrabbing() {
        // Removing the queued grab is not enough, because a grab that already ran has set a
        // callback; clearing it drops that pending frame as well.
        frameGrabberHandler.removeCallbacks(frameGrabber);
        camera.getCamera().setOneShotPreviewCallback(null);
    }

    @Override
    public final void resumeFrameGrabbing(final ResumeGrabberCaller caller) {
        Log.d(this, "Frame grabbing resumed by ", caller.name());
        // Posting means the callback is always set from the main looper, whatever thread calls
        // this.
        frameGrabberHandler.post(frameGrabber);
    }

    @Override
    public final void takePicture() {
        // Blocked before the capture; both the picture callback and the exception path below
        // unblock it.
        frameGuard.block();
        try {
            camera.getCamera().takePicture(new ShutterLogger(this), null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, final Camera c) {
                    // The preview stops for a picture; it runs again before frames pass the guard.
                    c.startPreview();
                    frameGuard.unblock();
                    // A null JPEG is reported as a failure instead of being passed on.
                    if (data == null) {
                        imageCallback.onTakePictureFail();
                    } else {
                        imageCallback.onCameraImage(data, CameraDataFormat.JPEG,
                                c.getParameters().getPictureSize(), true);
                    }
                }
            });
        } catch (RuntimeException e) {
            // If takePicture throws, no callback comes, so the guard is released here; otherwise
            // frames would stay held back.
            frameGuard.unblock();
            imageCallback.onTakePictureFail();
        }
    }

    /** Lets preview frames through unless blocked. */
    static final class FrameGuard {
        /**
         * volatile, so a change is seen by whichever thread reads it next.
         */
        private volatile boolean blocked = false;

        void block() {
            blocked = true;
        }

        void unblock() {
            blocked = false;
        }

        boolean isBlocked() {
            return blocked;
        }
    }
}
