/*
 * Builds a CameraOverlayViewFinder over a hand-made layout that holds only the back and torch
 * buttons, then checks several things in order. It checks the back label, and that the torch
 * button shows only once a controller whose camera supports torch is attached, and that clicking
 * it turns the torch on. It checks that setNewTarget finishes animating within a second, with
 * aligned points drawn green and the frame white. Last, it checks that back finishes the activity
 * until a ViewFinderHost handler takes the button over.
 */
package net.altalin.secured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.time.Duration;

import net.altalin.R;
import net.altalin.geometry.Point;
import net.altalin.hardware.DeviceManager;
import net.altalin.hardware.camera.AbstractCameraController;
import net.altalin.hardware.camera.CameraDataFormat;
import net.altalin.hardware.camera.CameraImageCallback;
import net.altalin.hardware.camera.FocusControllerFactory;
import net.altalin.hardware.camera.PreviewSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraOverlayViewFinderTest {

	@Test
	public void buttonsTargetsAndPointSets() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout layout = new FrameLayout(activity);
		Button back = new Button(activity);
		back.setId(R.id.backButton);
		layout.addView(back);
		Button torch = new Button(activity);
		torch.setId(R.id.torchButton);
		layout.addView(torch);
		CameraOverlayViewFinder viewFinder = new CameraOverlayViewFinder(activity, layout, true);
		assertEquals("Home", back.getText().toString());

		// The torch button shows once a camera with a torch runs under the view finder.
		viewFinder.showTorchButton();
		// No controller is attached yet, so the torch button stays gone.
		assertEquals(View.GONE, torch.getVisibility());
		AbstractCameraController controller = new FocusControllerFactory(new DeviceManager(activity))
				.createFocusController(new CameraImageCallback() {
					public void onCameraImage(byte[] d, CameraDataFormat f, Camera.Size s, boolean r) {
					}
					public void onTakePictureFail() {
					}
				}, viewFinder, new CameraConfig());
		controller.startPreview(new PreviewSurface(new SurfaceView(activity).getHolder(), 640, 480));
		// The controller's camera field is read by reflection to reach the shadow Camera, whose
		// supported flash modes are then set to include torch.
		Camera camera = ((SecureCamera) ReflectionHelpers.getField(controller, "camera")).getCamera();
		shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
		viewFinder.setCameraController(controller);
		viewFinder.showTorchButton();
		assertEquals(View.VISIBLE, torch.getVisibility());
		torch.performClick();
		assertEquals("torch", camera.getParameters().getFlashMode());
		assertTrue(torch.isSelected());

		// A new target moves there; aligned points are drawn green, the target frame white.
		View target = viewFinder.getFixedView();
		// Laying the target out at 100x100 matches the bitmap drawn into below, so view and bitmap
		// coordinates coincide.
		target.layout(0, 0, 100, 100);
		viewFinder.setNewTarget(new Point(10, 10), new Point(90, 10), new Point(10, 90), new Point(90, 90), 0, 0, true);
		assertTrue(viewFinder.isAnimationInProgress());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(viewFinder.isAnimationInProgress());
		viewFinder.setPointSet(new float[] { 50, 50 }, true);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		target.draw(new Canvas(bitmap));
		assertEquals(Color.GREEN, bitmap.getPixel(50, 50));
		// (50,50) is the point set marked true, and (50,90) lies on the bottom edge between the
		// corners (10,90) and (90,90).
		assertEquals(Color.WHITE, bitmap.getPixel(50, 90));

		// Back goes to the activity, or to the back handler of a host that took the button over.
		back.performClick();
		assertTrue(activity.isFinishing());
		final int[] backRequests = { 0 };
		// Wrapping the back button in a ViewFinderHost with a handler reroutes its clicks. The
		// count then shows the handler ran once for the one click.
		new ViewFinderHost(back).setBackHandler(new ViewFinderHost.BackHandler() {
			public void onBackRequested() {
				backRequests[0]++;
			}
		});
		back.performClick();
		assertEquals(1, backRequests[0]);
	}
}
