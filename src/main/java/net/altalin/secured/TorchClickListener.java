package net.altalin.secured;

import android.view.View;

/**
 * Listener for the torch button: turns the torch on or off.
 */
final class TorchClickListener implements View.OnClickListener {

	/** View finder which uses this listener */
	final CameraOverlayViewFinder owner;

	TorchClickListener(final CameraOverlayViewFinder owner) {
		this.owner = owner;
	}

	/**
	 * The torch flag only flips on success, so a refused change leaves the button as it was.
	 */
	@Override
	public final void onClick(final View v) {
		// The flag and the button's selected state change only when the camera took the change.
		if (owner.setCameraTorch(!owner.torchEnabled)) {
			owner.torchEnabled = !owner.torchEnabled;
			// The selected state follows the flag, so a selected button means the torch is on.
			owner.torchButton.setSelected(owner.torchEnabled);
		}
	}
}
