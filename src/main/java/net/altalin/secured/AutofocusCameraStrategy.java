package net.altalin.secured;

import android.hardware.Camera;

import net.altalin.util.Log;

/**
 * Strategy for a camera that must focus though autofocus is off or missing: the preview nearest
 * to the view's own size, so the view shows the sharpness the camera gets.
 */
public final class AutofocusCameraStrategy extends CameraStrategy {

	/**
	 * The camera is only stored here; each strategy reads it when a size is asked for.
	 */
	public AutofocusCameraStrategy(final Camera camera) {
		super(camera);
	}

	@Override
	final double scoreSize(final Camera.Size size, final double optimalAspect, final long targetSize) {
		// No size is ruled out, since isAcceptable takes every size.
		return score(size, optimalAspect, targetSize);
	}

	@Override
	public final Camera.Size findPreviewSize(final int width, final int height) {
		// The area is multiplied in long, so a very large view cannot overflow int.
		return findBestSize(camera, viewAspect(width, height), (long) width * (long) height);
	}

	@Override
	protected final boolean isAcceptable(final Camera.Size size) {
		return true;
	}

	@Override
	public final void log() {
		Log.i(this, "Using autofocus strategy");
	}
}
