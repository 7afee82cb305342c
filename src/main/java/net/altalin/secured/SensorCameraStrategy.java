package net.altalin.secured;

import android.hardware.Camera;

import net.altalin.util.Log;

/**
 * Strategy for fixed-focus cameras: the largest preview whose longer side the recognizer still
 * takes, so the sensor's detail makes up for the missing focus.
 */
public final class SensorCameraStrategy extends CameraStrategy {

	/** Longest image side the recognizer processes */
	private final int maxImageSize;

	public SensorCameraStrategy(final Camera camera, final int maxImageSize) {
		super(camera);
		this.maxImageSize = maxImageSize;
	}

	@Override
	final double scoreSize(final Camera.Size size, final double optimalAspect, final long targetSize) {
		// Sizes longer than maxImageSize get MAX_VALUE and are never picked.
		return isAcceptable(size) ? score(size, optimalAspect, targetSize) : Double.MAX_VALUE;
	}

	/**
	 * With maxImageSize 1280 the target is 1638400. Then 1280x960 scores 250 on area, while
	 * 640x480 scores 812.5.
	 */
	@Override
	public final Camera.Size findPreviewSize(final int width, final int height) {
		// Every acceptable size is below this area, so the larger one scores better.
		return findBestSize(camera, viewAspect(width, height), (long) maxImageSize * (long) maxImageSize);
	}

	@Override
	protected final boolean isAcceptable(final Camera.Size size) {
		// The longer side is checked: with 1280, 1280x960 passes and 1600x1200 does not.
		return Math.max(size.width, size.height) <= maxImageSize;
	}

	@Override
	public final void log() {
		Log.i(this, "Using sensor strategy, max image size ", String.valueOf(maxImageSize));
	}
}
