package net.altalin.secured;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.altalin.R;
import net.altalin.geometry.Point;
import net.altalin.view.viewfinder.AbstractViewFinder;

/**
 * Implementation of {@link AbstractViewFinder} that works well when UI inflated from camera
 * layout.
 */
public final class CameraOverlayViewFinder extends AbstractViewFinder {

	/** Button for going back to home screen */
	private Button backButton = null;

	/** Button for turning on torch */
	Button torchButton = null;

	/**
	 * true if torch button is enabled, false otherwise
	 */
	boolean torchEnabled = false;

	/**
	 * Root view of inflated camera layout
	 */
	private ViewGroup rootView = null;

	/**
	 * Custom view that draws animated target
	 */
	private TargetView targetView = null;

	/**
	 * Creates new instance of viewfinder
	 * 
	 * @param activity
	 *            Host activity
	 * @param container
	 *            Root view of inflated camera layout
	 * @param animationEnabled
	 *            whether the target view is animated
	 */
	public CameraOverlayViewFinder(
			final Activity activity,
			final ViewGroup container,
			final boolean animationEnabled) {
		// The whole inflated layout is returned as the rotatable view, while the target is the
		// fixed view.
		rootView = container;

		// init target view
		this.targetView = new TargetView(activity);
		this.targetView.setAnimated(animationEnabled);

		// init button
		this.backButton = (Button) container.findViewById(R.id.backButton);
		this.backButton.setText(activity.getString(R.string.altalinHome));
		this.backButton.setOnClickListener(new BackClickListener(this, activity));
		this.torchButton = (Button) container.findViewById(R.id.torchButton);
		// The torch button starts hidden and is shown only by showTorchButton once torch support
		// is known.
		this.torchButton.setVisibility(View.GONE);
	}

	/**
	 * Shows torch button if device is capable of toggling torch
	 */
	public final void showTorchButton() {
		// The listener is attached only when the button is made visible, so an unsupported torch
		// never gets a handler.
		if (isCameraTorchSupported()) {
			this.torchButton.setVisibility(View.VISIBLE);
			this.torchButton.setOnClickListener(new TorchClickListener(this));
		}
	}

	@Override
	public final void displayAutofocusFailed() {
		this.targetView.displayAutofocusFailed();
	}

	@Override
	public final View getFixedView() {
		return this.targetView;
	}

	@Override
	public final View getRotatableView() {
		return this.rootView;
	}

	@Override
	public final boolean isAnimationInProgress() {
		return this.targetView.isAnimationInProgress();
	}

	@Override
	public final void setDefaultTarget(final int closeEnoughOrientation, final boolean immediate) {
		// Reset comes before setOrientation so the new orientation is not cleared. The immediate
		// flag is ignored here.
		this.targetView.reset();
		this.targetView.setOrientation(closeEnoughOrientation);
	}

	@Override
	public final void setNewTarget(
			final Point docTl,
			final Point docTr,
			final Point docBl,
			final Point docBr,
			final int documentOrientation,
			final int closeEnoughOrientation,
			final boolean alignedCorrectly) {
		// alignedCorrectly is ignored here; the target gets only the corners and the orientation.
		this.targetView.setTarget(docTl, docTr, docBl, docBr, documentOrientation);
		this.targetView.setOrientation(closeEnoughOrientation);
	}

	@Override
	public final void setPointSet(final float[] pointSetPixels, final boolean alignedCorrectly) {
		this.targetView.setPointSet(pointSetPixels, alignedCorrectly);
	}

}
