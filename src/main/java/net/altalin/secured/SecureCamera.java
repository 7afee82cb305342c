package net.altalin.secured;

import android.content.Context;
import android.hardware.Camera;

/**
 * The device camera a controller works with: opened by the controller, released when it stops.
 */
public final class SecureCamera {

	private final Context context;

	/** Open camera, null while closed */
	private Camera camera = null;

	public SecureCamera(final Context context, final SecureOptions options) {
		this.context = context;
	}

	/** Opens the default (first back-facing) camera. */
	public final Camera open() {
		// Camera.open() without an argument returns null when there is no back-facing camera.
		camera = Camera.open();
		return camera;
	}

	public final Camera getCamera() {
		return camera;
	}

	public final void release() {
		// This needs open() to have run first. Clearing the field makes getCamera return null
		// afterwards.
		camera.release();
		camera = null;
	}

	public final Context getContext() {
		return context;
	}
}
