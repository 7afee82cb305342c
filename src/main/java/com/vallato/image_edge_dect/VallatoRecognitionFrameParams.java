package com.vallato.image_edge_dect;

/**
 * Which sides of the card VallatoRecognitionFrame marks as found, and the width of its corner
 * lines (0 = the frame's own default).
 */
public class VallatoRecognitionFrameParams {

	/**
	 * All sides start unmarked. drawRect rewrites all four per frame, so a side drops its mark
	 * when a later frame misses it.
	 */
	private boolean top = false;
	private boolean bottom = false;
	private boolean left = false;
	private boolean right = false;

	private int corner_width = 0;

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isBottom() {
		return bottom;
	}

	public void setBottom(boolean bottom) {
		this.bottom = bottom;
	}

	public boolean isLeft() {
		return left;
	}

	public void setLeft(boolean left) {
		this.left = left;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public int getCorner_width() {
		return corner_width;
	}

	public void setCorner_width(int corner_width) {
		this.corner_width = corner_width;
	}

}
