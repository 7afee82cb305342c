/*
 * Checks how CameraStrategyFactory picks a strategy and a preview size from the device and the
 * camera. The inputs are the autofocus feature, the supported preview sizes, the config flags, and
 * the model or device name set through ShadowBuild. The device helper rewrites the shadow camera's
 * supported sizes for each case. strategy builds a fresh factory on every call, so it reads the
 * current state.
 */
package net.altalin.secured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import net.altalin.hardware.DeviceManager;
import net.altalin.recognition.NativeRecognizerWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraStrategyFactoryTest {

	private Context context;
	private DeviceManager manager;
	private Camera camera;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		manager = new DeviceManager(context);
		camera = Camera.open();
	}

	/**
	 * sizes come as width, height pairs. initSupportedPreviewSizes starts a new list, so sizes
	 * from an earlier call are dropped.
	 */
	private void device(final boolean autofocus, final int... sizes) {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, autofocus);
		ShadowCamera.ShadowParameters parameters = shadowOf(camera.getParameters());
		parameters.initSupportedPreviewSizes();
		for (int i = 0; i < sizes.length; i += 2) {
			parameters.addSupportedPreviewSize(sizes[i], sizes[i + 1]);
		}
	}

	private CameraStrategy strategy(final CameraConfig config) {
		return new CameraStrategyFactory(manager, camera, config).createStrategy();
	}

	private static String size(final Camera.Size size) {
		return size.width + "x" + size.height;
	}

	@Test
	public void choosesStrategyAndPreviewSizeForDeviceAndCamera() {
		device(true, 320, 240, 640, 480, 1280, 720, 1920, 1080);
		CameraStrategy hd = strategy(new CameraConfig());
		assertTrue(hd instanceof HdCameraStrategy);
		// 1280x720 is supported, so the HD strategy is chosen and it returns the exact match for a
		// 1280x720 view.
		assertEquals("1280x720", size(hd.findPreviewSize(1280, 720)));
		CameraConfig hdDisabled = new CameraConfig();
		hdDisabled.setHdDisabled(true);
		assertTrue(strategy(hdDisabled) instanceof LowQualityCameraStrategy);

		// With 800x480 as the largest size, the low quality strategy is chosen, and for an 800x600
		// view it settles on 640x480.
		device(true, 320, 240, 640, 480, 800, 480);
		CameraStrategy lq = strategy(new CameraConfig());
		assertTrue(lq instanceof LowQualityCameraStrategy);
		assertEquals("640x480", size(lq.findPreviewSize(800, 600)));
	}

	@Test
	public void lowQualityPresetBeatsScoringAndAreaFloor() {
		device(true, 320, 240, 480, 320, 800, 600);
		// No preset: 320x240 is below the VGA area floor even for a view of its own size.
		assertEquals("800x600", size(strategy(new CameraConfig()).findPreviewSize(320, 240)));
		// On the ST27i the preset size wins over both the scoring and the area floor.
		ShadowBuild.setModel("ST27i");
		assertEquals("480x320", size(strategy(new CameraConfig()).findPreviewSize(320, 240)));
	}

	@Test
	public void gtS5830KeepsTheCamerasOwnPreviewSize() {
		device(true, 640, 480, 800, 480);
		Camera.Parameters parameters = camera.getParameters();
		// The camera's current size is 800x480. Normally the view's 640x480 is picked, but on
		// GT-S5830 the current size is kept.
		parameters.setPreviewSize(800, 480);
		camera.setParameters(parameters);
		assertEquals("640x480", size(strategy(new CameraConfig()).findPreviewSize(640, 480)));
		ShadowBuild.setDevice("GT-S5830");
		assertEquals("800x480", size(strategy(new CameraConfig()).findPreviewSize(640, 480)));
	}

	@Test
	public void withoutAutofocusTheSensorStrategyStaysWithinTheLibrarysImageSize() {
		int max = NativeRecognizerWrapper.getInstance().getLibraryInfo().getMaxImageSize();
		// The sizes are derived from the library's maximum, one at half of it and one at twice it.
		// For a 640x480 view the sensor strategy returns the half-size entry.
		device(false, 640, 480, max / 2, max * 3 / 8, max * 2, max * 3 / 2);
		CameraStrategy sensor = strategy(new CameraConfig());
		assertTrue(sensor instanceof SensorCameraStrategy);
		assertEquals(max / 2 + "x" + max * 3 / 8, size(sensor.findPreviewSize(640, 480)));

		CameraConfig required = new CameraConfig();
		// Requiring autofocus yields the autofocus strategy even though the device reports no
		// autofocus.
		required.setAutofocusRequired(true);
		assertTrue(strategy(required) instanceof AutofocusCameraStrategy);
	}
}
