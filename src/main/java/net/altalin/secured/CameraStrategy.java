package net.altalin.secured;

import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import java.util.Map;

import net.altalin.hardware.DeviceInfo;
import net.altalin.util.Display;

/**
 * Chooses the preview size of a camera. Each strategy scores the camera's preview sizes (lower is
 * better) and takes the best acceptable one.
 */
public abstract class CameraStrategy {

	/** Camera whose preview size is chosen */
	protected Camera camera;

	/** Set by applyDeviceWorkaround: the camera keeps its own preview size */
	private boolean keepDefaultPreviewSize = false;

	CameraStrategy(final Camera camera) {
		this.camera = camera;
	}

	/**
	 * @return preview size for a view of the given size, null if none fits
	 */
	public abstract Camera.Size findPreviewSize(int width, int height);

	/**
	 * @return score of the size, lower is better; Double.MAX_VALUE for a size never to choose
	 */
	abstract double scoreSize(Camera.Size size, double optimalAspect, long targetSize);

	protected abstract boolean isAcceptable(Camera.Size size);

	/** Logs which strategy is used. */
	public abstract void log();

	/**
	 * The GT-S5830 lists preview sizes its driver does not deliver, so there the camera keeps its
	 * default preview size.
	 */
	public void applyDeviceWorkaround() {
		keepDefaultPreviewSize = true;
	}

	/**
	 * @return the camera's preview size that the preset of this device names, null if the device
	 *         has no preset or the camera lacks that size
	 */
	final Camera.Size findPresetSize(final Map<DeviceInfo, Preset> presets) {
		// Presets are keyed by device and model together. A device missing from the map gives
		// null, just as a preset size the camera does not list does.
		Preset preset = presets.get(new DeviceInfo(Build.DEVICE, Build.MODEL));
		if (preset == null) {
			return null;
		}
		for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
			// Only an exact width and height match counts; the preset is not rotated or scaled.
			if ((size.width == preset.width) && (size.height == preset.height)) {
				return size;
			}
		}
		return null;
	}

	/**
	 * @return the supported preview size with the lowest score, null if none is acceptable
	 */
	final Camera.Size findBestSize(final Camera camera, final double aspect, final long targetSize) {
		// With the workaround on, the camera's current preview size comes back unscored, so
		// neither isAcceptable nor the aspect applies.
		if (keepDefaultPreviewSize) {
			return camera.getParameters().getPreviewSize();
		}
		Camera.Size best = null;
		// Starting at MAX_VALUE with a strict less-than has two effects. A size scored MAX_VALUE
		// is never taken, and if every size is, the result is null. Of equal scores, the first
		// listed wins.
		double bestScore = Double.MAX_VALUE;
		for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
			double score = scoreSize(size, aspect, targetSize);
			if (score < bestScore) {
				best = size;
				bestScore = score;
			}
		}
		return best;
	}

	/**
	 * @return aspect ratio the preview needs for a view of the given size; in ROTATION_90 the view
	 *         is swapped to match the camera's landscape orientation
	 */
	static double viewAspect(final int width, final int height) {
		// Only ROTATION_90 swaps the sides; every other rotation keeps width over height.
		if (Display.getRotation() == Surface.ROTATION_90) {
			return (double) height / (double) width;
		}
		return (double) width / (double) height;
	}

	/** Aspect mismatch weighs twice the relative area difference. */
	static double score(final Camera.Size size, final double optimalAspect, final long targetSize) {
		// Worked example: 720x480 (aspect 1.5) against optimal aspect 1.5 and a target of 1280x720
		// = 921600. That scores 0 + 1000 * |345600 / 921600 - 1| = 625.
		return 2000f * Math.abs(((double) size.width) / ((double) size.height) - optimalAspect) + 1000f
				* Math.abs((double) size.width * (double) size.height / (double) targetSize - 1);
	}
}
