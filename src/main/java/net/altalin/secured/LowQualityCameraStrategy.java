/*
 * Chooses a camera preview size for cameras handled as low quality. A per-device preset from a
 * fixed table is returned when one is found; otherwise supported sizes are scored against the
 * screen aspect ratio and a VGA area target. Sizes under a 640x360 area score Double.MAX_VALUE
 * unless they equal that preset.
 */
package net.altalin.secured;

import android.hardware.Camera;
import android.view.Surface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.altalin.hardware.DeviceInfo;
import net.altalin.util.Display;
import net.altalin.util.Log;

/**
 * Strategy class for low quality cameras.
 */
public final class LowQualityCameraStrategy extends CameraStrategy {

	private static final Map<DeviceInfo, Preset> devicePresets;

	static {
		Map <DeviceInfo, Preset> presetMap = new HashMap<DeviceInfo, Preset>();
		presetMap.put(new DeviceInfo("ST27i", "ST27i"), new Preset(480, 320));
		presetMap.put(new DeviceInfo("", "HTC Desire"), new Preset(640, 480));
		presetMap.put(new DeviceInfo("", "HTC HD2"), new Preset(640, 480));
		presetMap.put(new DeviceInfo("", "X06HT"), new Preset(640, 480));
		presetMap.put(new DeviceInfo("", "HTC Desire C"), new Preset(640, 480));
		presetMap.put(new DeviceInfo("", "HTC Desire S"), new Preset(640, 480));
		presetMap.put(new DeviceInfo("", "HTC Desire V"), new Preset(640, 480));
		devicePresets = Collections.unmodifiableMap(presetMap);
	}

	/**
	 * Creates new instance of strategy.
	 * 
	 * @param mCamera
	 *            Used camera
	 */
	public LowQualityCameraStrategy(final Camera mCamera) {
		super(mCamera);
	}

	@Override
	final double scoreSize(
			final Camera.Size size,
			final double optimalAspect,
			final long targetSize) {
		// Lower is closer, with aspect error weighted twice as much as area error. For example,
		// with aspect 4/3 and target 307200, 640x480 scores 0, and 800x480 scores about 2000*0.333
		// + 1000*0.25 = 917.
		return (isAcceptable(size)) ? (2000f * Math.abs(((double) size.width) / ((double) size.height) - optimalAspect) + 1000f
				* Math.abs((double) size.width * (double) size.height / (double) targetSize - 1)) : Double.MAX_VALUE;
	}

	@Override
	public final Camera.Size findPreviewSize(final int width, final int height) {
		if (camera == null) {
			return null;
		}

		// A preset match short-circuits the aspect and area search entirely.
		Camera.Size result = findPresetSize(devicePresets);
		if (result != null) {
			return result;
		}

		int modWidth = width;
		int modHeight = height;
		// Only ROTATION_90 swaps the values. For example, 480x800 becomes 800x480, so the needed
		// aspect is about 1.67; other rotations keep the given order.
		if (Display.getRotation() == Surface.ROTATION_90) {
			modWidth = height;
			modHeight = width;
		}
		double neededAspectRatio = (double) modWidth / (double) modHeight;

		// The target area is VGA.
		return findBestSize(camera, neededAspectRatio, 640L * 480L);
	}

	@Override
	protected final boolean isAcceptable(final Camera.Size size) {
		// The preset is looked up again on every call. For 320x240, the area 76800 is under
		// 230400, so that size passes only if it equals the preset.
		Camera.Size presetSize = findPresetSize(devicePresets);
		// The area floor is 640x360; a matching preset size is allowed even below it.
		boolean vgaAvailable = (size.height * size.width >= 640 * 360);
		boolean isDevicesMatched = presetSize != null && presetSize.equals(size);
		return vgaAvailable || isDevicesMatched;
	}

	@Override
	public final void log() {
		Log.i(this, "Using LQ strategy");
	}

	@Override
	public final String toString() {
		return "LQ camera strategy";
	}

}
