package net.altalin.settings;

/**
 * What the native recognition library reports about itself.
 */
public final class NativeLibraryInfo {

	/** Longest image side, in pixels, the library processes */
	private final int maxImageSize;

	/**
	 * Stored as given; zero or a negative value is not rejected.
	 */
	public NativeLibraryInfo(final int maxImageSize) {
		this.maxImageSize = maxImageSize;
	}

	public final int getMaxImageSize() {
		return maxImageSize;
	}
}
