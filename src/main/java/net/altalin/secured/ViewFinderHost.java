package net.altalin.secured;

import android.view.View;

/**
 * For hosts that handle back themselves: clicks on the view finder's back button go to the back
 * handler instead of the activity.
 */
public final class ViewFinderHost {

	/** Receives the back requests */
	public interface BackHandler {
		void onBackRequested();
	}

	/**
	 * Null until setBackHandler is called.
	 */
	BackHandler backHandler = null;

	public ViewFinderHost(final View backButton) {
		// The listener is given the host itself rather than the handler, which is still null at
		// this point.
		backButton.setOnClickListener(new ForwardingClickListener(this));
	}

	public final void setBackHandler(final BackHandler backHandler) {
		this.backHandler = backHandler;
	}
}
