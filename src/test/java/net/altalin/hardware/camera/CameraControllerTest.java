/*
 * Exercises the autofocus camera controller on Robolectric's shadow camera and main looper. The
 * factory picks the controller from the device's autofocus feature, and preview frames reach the
 * callback one at a time until grabbing is resumed. A picture request comes back as JPEG, an
 * unanswered focus reports failure after FOCUS_TIMEOUT_MS, and stopping the preview releases the
 * camera. A second test round-trips CameraType through a Parcel.
 */
package net.altalin.hardware.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcel;
import android.view.SurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.altalin.hardware.DeviceManager;
import net.altalin.hardware.camera.focus.AutofocusStatusView;
import net.altalin.secured.CameraConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    @Test
    public void grabsOneFrameAtATimeAndReportsFocusTimeout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With the autofocus feature reported, the factory is expected to build the
        // AutofocusCameraController that is checked below.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        final List<String> images = new ArrayList<String>();
        // A one-element array lets the anonymous view count its calls, since a captured local int
        // could not be changed.
        final int[] focusFailures = { 0 };
        CameraImageCallback callback = new CameraImageCallback() {
            public void onCameraImage(byte[] data, CameraDataFormat format, Camera.Size size, boolean requested) {
                images.add(format + " " + requested);
            }
            public void onTakePictureFail() {
                images.add("fail");
            }
        };
        AutofocusStatusView view = new AutofocusStatusView() {
            public void displayAutofocusFailed() {
                focusFailures[0]++;
            }
        };
        AbstractCameraController controller = new FocusControllerFactory(new DeviceManager(context))
                .createFocusController(callback, view, new CameraConfig());
        assertTrue(controller instanceof AutofocusCameraController);

        controller.startPreview(new PreviewSurface(new SurfaceView(context).getHolder(), 640, 480));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs any work startPreview left on the main looper before a frame is fed.
        main.idle();
        ShadowCamera camera = shadowOf(controller.camera.getCamera());
        camera.invokePreviewCallback(new byte[] { 1 });
        camera.invokePreviewCallback(new byte[] { 2 });
        // Only the first of the two frames is delivered, because grabbing stops after one frame
        // until resumeFrameGrabbing is called.
        assertEquals("[PREVIEW_FRAME false]", images.toString());
        controller.resumeFrameGrabbing(ResumeGrabberCaller.CLIENT);
        main.idle();
        camera.invokePreviewCallback(new byte[] { 3 });
        controller.takePicture();
        // After the resume, frame 3 arrives as a second preview frame, and takePicture adds a JPEG
        // marked as requested.
        assertEquals("[PREVIEW_FRAME false, PREVIEW_FRAME false, JPEG true]", images.toString());

        // The autofocus never answers: after the timeout the status view shows it failed.
        assertEquals(0, focusFailures[0]);
        // idleFor advances the looper's fake clock, so the timeout fires without any real waiting.
        main.idleFor(Duration.ofMillis(AbstractCameraController.FOCUS_TIMEOUT_MS));
        assertEquals(1, focusFailures[0]);

        controller.stopPreview();
        assertTrue(camera.isReleased());
    }

    @Test
    public void cameraTypeTravelsInAParcelByOrdinal() {
        Parcel parcel = Parcel.obtain();
        CameraType.CAMERA_FRONTFACE.writeToParcel(parcel, 0);
        // setDataPosition(0) rewinds the parcel so CREATOR reads from where writeToParcel began.
        // assertSame holds because the enum constant itself comes back.
        parcel.setDataPosition(0);
        assertSame(CameraType.CAMERA_FRONTFACE, CameraType.CREATOR.createFromParcel(parcel));
    }
}
