/*
 * Scores each supported preview size against the view's aspect and a fixed 1280x720 area. Sizes
 * whose shorter side exceeds 1080 get Double.MAX_VALUE, so findBestSize never picks them and
 * returns null if all are rejected.
 */
package net.altalin.secured;

import android.hardware.Camera;

import net.altalin.util.Log;

/**
 * Strategy for HD cameras: the preview nearest to 1280x720, no larger than full HD.
 */
public final class HdCameraStrategy extends CameraStrategy {

	public HdCameraStrategy(final Camera camera) {
		super(camera);
	}

	@Override
	final double scoreSize(final Camera.Size size, final double optimalAspect, final long targetSize) {
		return isAcceptable(size) ? score(size, optimalAspect, targetSize) : Double.MAX_VALUE;
	}

	@Override
	public final Camera.Size findPreviewSize(final int width, final int height) {
		return findBestSize(camera, viewAspect(width, height), 1280L * 720L);
	}

	@Override
	protected final boolean isAcceptable(final Camera.Size size) {
		// The shorter side is tested, so 1920x1080 and 1080x1920 both pass while 2560x1440 fails.
		return Math.min(size.width, size.height) <= 1080;
	}

	@Override
	public final void log() {
		Log.i(this, "Using HD strategy");
	}
}
