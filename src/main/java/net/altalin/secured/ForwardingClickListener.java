package net.altalin.secured;

import android.view.View;

/**
 * Listener for button that forwards back click to host
 */
final class ForwardingClickListener implements View.OnClickListener {

	/** View finder which uses this listener */
	final ViewFinderHost owner;

	/**
	 * Creates new instance of listener
	 * 
	 * @param viewFinder
	 *            Owner of listener
	 */
	ForwardingClickListener(final ViewFinderHost viewFinder) {
		this.owner = viewFinder;
	}

	@Override
	public final void onClick(final View v) {
		// Back handling is delegated to the host's backHandler, which must be set before a click
		// happens.
		owner.backHandler.onBackRequested();
	}
}
