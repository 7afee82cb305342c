package net.altalin.view.viewfinder;

import android.view.View;

import net.altalin.geometry.Point;
import net.altalin.hardware.camera.AbstractCameraController;
import net.altalin.hardware.camera.focus.AutofocusStatusView;

/**
 * What is drawn over the camera preview: a fixed view with the target and a rotatable view with
 * the controls. It also shows autofocus problems, and turns the torch of its camera controller.
 */
public abstract class AbstractViewFinder implements AutofocusStatusView {

	/** Controller of the camera under the view finder, null until set */
	private AbstractCameraController cameraController = null;

	/**
	 * It can be set back to null, after which the torch counts as unsupported.
	 */
	public final void setCameraController(final AbstractCameraController cameraController) {
		this.cameraController = cameraController;
	}

	/** Whether there is a camera controller whose camera has a torch. */
	protected final boolean isCameraTorchSupported() {
		// This tolerates a missing controller, unlike setCameraTorch.
		return (cameraController != null) && cameraController.isTorchSupported();
	}

	/**
	 * @return false if the camera refused the change
	 */
	public final boolean setCameraTorch(final boolean on) {
		// Requires a controller to be set; with none, this throws NullPointerException.
		return cameraController.setTorch(on);
	}

	/** View that does not rotate with the device, drawn over the preview */
	public abstract View getFixedView();

	/** View that rotates with the device */
	public abstract View getRotatableView();

	/**
	 * Callers can check this before changing the target while a move is still running.
	 */
	public abstract boolean isAnimationInProgress();

	/** Shows the default target for the given orientation (degrees). */
	public abstract void setDefaultTarget(int closeEnoughOrientation, boolean immediate);

	/** Shows the corners of a found document. */
	public abstract void setNewTarget(Point docTl, Point docTr, Point docBl, Point docBr,
			int documentOrientation, int closeEnoughOrientation, boolean alignedCorrectly);

	/** Shows found points, given as x, y pairs in pixels. */
	public abstract void setPointSet(float[] pointSetPixels, boolean alignedCorrectly);
}
