package net.altalin.secured;

import android.app.Activity;
import android.view.View;

/**
 * Listener that calls onBackPresed on host activity
 */
final class BackClickListener implements View.OnClickListener {

	/** View finder which uses this listener */
	final CameraOverlayViewFinder owner;
	/**
	 * Activity that we want to notify about back click
	 */
	final Activity activity;

	/**
	 * Creates new instance of listener
	 * 
	 * @param owner
	 *            Owner viewfinder of listener
	 * @param activity
	 *            Activity that we want to notify about back click
	 */
	BackClickListener(final CameraOverlayViewFinder owner, final Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The activity's back handling runs as if the hardware back key had been pressed.
		activity.onBackPressed();
	}

}
