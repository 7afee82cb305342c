package net.altalin.secured;

import android.hardware.Camera;
import android.util.Log;

import net.altalin.hardware.DeviceManager;
import net.altalin.recognition.NativeRecognizerWrapper;
import net.altalin.settings.NativeLibraryInfo;

/**
 * Factory that creates camera strategy according to camera's features.
 */
public final class CameraStrategyFactory {

	/** Device manager passed through to this factory. */
	protected DeviceManager deviceManager;

	/** Camera reference. */
	private Camera camera;

	/**
	 * Camera configuration.
	 */
	private CameraConfig config;

	/**
	 * Creates new instance of strategy factory.
	 * 
	 * @param manager
	 *            Device manager
	 * @param camera
	 *            Selected camera
	 * @param config
	 *            Configuration of the camera
	 */
	public CameraStrategyFactory(final DeviceManager manager, final Camera camera,
			final CameraConfig config) {
		if (manager == null) {
			Log.e("CameraStrategy", "Device manager must be set to initialize CameraStrategyFactory");
		}
		this.deviceManager = manager;

		if (camera == null) {
			Log.e("CameraStrategy", "Cannot create strategy for null camera!");
		}
		this.camera = camera;
		this.config = config;
	}

	/**
	 * Instantiate and initialize an appropriate camera strategy according to camera's features.
	 * 
	 * @return instance of desired CameraStrategy.
	 */
	public final CameraStrategy createStrategy() {
		CameraStrategy strategy = null;
		if (!config.isAutofocusDisabled() && deviceManager.deviceHasAutofocus()) {
			boolean isHdCameraDetected = false;
			// When HD is disabled the low quality strategy is used; when the device is HQ, the
			// size scan is skipped and the HD strategy is used.
			if (config.isHdDisabled()) {
				strategy = new LowQualityCameraStrategy(camera);
			} else if (!DeviceManager.isDeviceHQ()) {
				for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
					// HD means the shorter side is at least 720, so both 1280x720 and 720x1280
					// count.
					if (Math.min(size.width, size.height) >= 720) {
						Log.i("CameraStrategy", "Device camera is HD ready!");
						isHdCameraDetected = true;
						break;
					}
				}
				if (!isHdCameraDetected) {
					Log.i("CameraStrategy", "Device camera is not HD ready!");
					strategy = new LowQualityCameraStrategy(camera);
				}
			}

			if (strategy == null) {
				strategy = new HdCameraStrategy(camera);
			}

			/* Device specific workaround for GT-S5830 */
			if ("GT-S5830".equalsIgnoreCase(DeviceManager.getDevice())) {
				strategy.applyDeviceWorkaround();
			}
		} else {

			if (config.isAutofocusRequired()) {
				strategy = new AutofocusCameraStrategy(camera);
			} else {
				// This fallback is used when there is no native wrapper or no library info.
				int maxImageSize = 2048;

				NativeRecognizerWrapper processor = NativeRecognizerWrapper.getInstance();
				if (processor != null) {

					NativeLibraryInfo nativeLibraryInfo = processor.getLibraryInfo();
					if (nativeLibraryInfo != null) {
						// Obtain max image sive from native library
						maxImageSize = nativeLibraryInfo.getMaxImageSize();
					}
				}
				strategy = new SensorCameraStrategy(camera, maxImageSize);
			}
		}
		strategy.log();
		return strategy;
	}
}
