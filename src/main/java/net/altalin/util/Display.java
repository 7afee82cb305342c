package net.altalin.util;

import android.content.Context;
import android.view.WindowManager;

/**
 * Rotation of the device's default display, for code that has no context of its own. The context
 * comes from the DeviceManager when it is created.
 */
public final class Display {

	/** Application context of the library's DeviceManager */
	private static Context context;

	private Display() {
	}

	public static void setContext(final Context appContext) {
		// The application context is kept, so the static field never holds an activity.
		context = appContext.getApplicationContext();
	}

	/**
	 * @return one of Surface.ROTATION_0, _90, _180, _270
	 */
	public static int getRotation() {
		// setContext must have run first; before that, context is null and this throws
		// NullPointerException.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	}
}
