package net.altalin.geometry;

/**
 * A point in view pixels.
 */
public final class Point {

	/**
	 * Final fields and no setters, so a Point never changes after construction.
	 */
	private final float x;
	private final float y;

	public Point(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}
}
