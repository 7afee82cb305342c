package net.altalin.secured;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.altalin.geometry.Point;

/**
 * Draws the target over the camera preview: a card-shaped default frame or the corners of the
 * found document (the document's top edge thicker), the found points, and the frame in red for a
 * while after autofocus failed.
 */
final class TargetView extends View {

	/**
	 * Length of the move from the old target to the new one.
	 */
	private static final long ANIMATION_MS = 300;
	/**
	 * How long the frame stays red after the last reported failure.
	 */
	private static final long AUTOFOCUS_FAILED_MS = 1000;

	/** Width to height of an ID-1 card */
	private static final float CARD_ASPECT = 85.6f / 54f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Whether a new target moves there from the old one */
	private boolean animated = false;
	private ValueAnimator animator = null;

	/** Corners shown, tl tr br bl as x, y pairs; null for the default frame */
	private float[] corners = null;
	/** Document orientation in degrees; its top edge is drawn thicker */
	private int documentOrientation = 0;
	/** Device orientation in degrees; the default frame is upright in it */
	private int orientation = 0;

	private float[] points = null;
	private boolean pointsAligned = false;

	private boolean autofocusFailed = false;
	/**
	 * The Runnable is kept in a field so a later failure can remove the pending end and restart
	 * the full second.
	 */
	private final Runnable autofocusFailedEnd = new Runnable() {
		@Override
		public void run() {
			autofocusFailed = false;
			invalidate();
		}
	};

	TargetView(final Context context) {
		super(context);
	}

	void setAnimated(final boolean animated) {
		this.animated = animated;
	}

	boolean isAnimationInProgress() {
		return (animator != null) && animator.isRunning();
	}

	void displayAutofocusFailed() {
		autofocusFailed = true;
		// Removing before reposting means repeated failures keep the frame red until one second
		// after the last one.
		removeCallbacks(autofocusFailedEnd);
		postDelayed(autofocusFailedEnd, AUTOFOCUS_FAILED_MS);
		invalidate();
	}

	/** Back to the default frame: no document, no points, orientation 0. */
	void reset() {
		// Cancelling first stops a running update from writing corners again after they are
		// cleared.
		if (animator != null) {
			animator.cancel();
		}
		corners = null;
		documentOrientation = 0;
		orientation = 0;
		points = null;
		invalidate();
	}

	void setOrientation(final int orientation) {
		this.orientation = orientation;
		invalidate();
	}

	void setTarget(final Point tl, final Point tr, final Point bl, final Point br, final int documentOrientation) {
		this.documentOrientation = documentOrientation;
		// The parameters come as tl tr bl br, but they are stored clockwise as tl tr br bl, so
		// each pair follows its neighbour along an edge.
		final float[] target = { tl.getX(), tl.getY(), tr.getX(), tr.getY(), br.getX(), br.getY(), bl.getX(), bl.getY() };
		// Cancelling first stops the old animation's listener from overwriting corners during the
		// new one.
		if (animator != null) {
			animator.cancel();
		}
		if (!animated) {
			corners = target;
			invalidate();
			return;
		}
		// Taken before the animation starts. With no document shown yet, the move starts from the
		// default card frame.
		final float[] from = shownCorners();
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(ANIMATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				// A new array each frame leaves from and target unchanged for later frames.
				float[] step = new float[8];
				for (int i = 0; i < 8; i++) {
					step[i] = from[i] + (target[i] - from[i]) * fraction;
				}
				corners = step;
				invalidate();
			}
		});
		animator.start();
	}

	void setPointSet(final float[] points, final boolean aligned) {
		this.points = points;
		this.pointsAligned = aligned;
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		float[] c = shownCorners();
		// Edge i runs from corner i to corner i+1, and edge 0 is tl to tr. The double modulo also
		// maps negatives: 90 gives 1, -90 gives 3, 450 gives 1.
		int top = ((documentOrientation / 90) % 4 + 4) % 4;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(autofocusFailed ? Color.RED : Color.WHITE);
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			paint.setStrokeWidth((i == top) ? 8f : 4f);
			canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], paint);
		}
		if (points != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(pointsAligned ? Color.GREEN : Color.YELLOW);
			// A trailing unpaired value is ignored.
			for (int i = 0; i + 1 < points.length; i += 2) {
				canvas.drawCircle(points[i], points[i + 1], 6f, paint);
			}
		}
	}

	/** The document's corners, or the default frame: centred, 80% of the view at most. */
	private float[] shownCorners() {
		if (corners != null) {
			return corners;
		}
		// Any orientation that is not a multiple of 180, including -90, turns the card upright.
		float aspect = (orientation % 180 == 0) ? CARD_ASPECT : 1f / CARD_ASPECT;
		// Worked example: a 1000x600 view at orientation 0 first gives w 800 and h 504.7. That
		// exceeds 480, so h becomes 480 and w becomes 760.9.
		float w = getWidth() * 0.8f;
		float h = w / aspect;
		if (h > getHeight() * 0.8f) {
			h = getHeight() * 0.8f;
			w = h * aspect;
		}
		float l = (getWidth() - w) / 2f;
		float t = (getHeight() - h) / 2f;
		return new float[] { l, t, l + w, t, l + w, t + h, l, t + h };
	}
}
