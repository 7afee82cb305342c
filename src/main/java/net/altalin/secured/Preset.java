package net.altalin.secured;

/**
 * Preview size set for a device, used instead of the scored choice when the camera offers it.
 */
final class Preset {

	/**
	 * Compared for exact equality with the camera's supported preview sizes.
	 */
	final int width;
	final int height;

	Preset(final int width, final int height) {
		this.width = width;
		this.height = height;
	}
}
