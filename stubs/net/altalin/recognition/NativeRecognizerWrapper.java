// A stand-in for net.altalin.recognition.NativeRecognizerWrapper, the wrapper of the native recognizer library, which can't be had.
package net.altalin.recognition;

import net.altalin.settings.NativeLibraryInfo;

/**
 * Wrapper with no native library behind it; it only reports its library info.
 */
public final class NativeRecognizerWrapper {

	/** Longest image side this wrapper reports that it takes */
	private static final int MAX_IMAGE_SIZE = 4096;

	private static final NativeRecognizerWrapper INSTANCE = new NativeRecognizerWrapper();

	private NativeRecognizerWrapper() {
	}

	public static NativeRecognizerWrapper getInstance() {
		return INSTANCE;
	}

	public NativeLibraryInfo getLibraryInfo() {
		return new NativeLibraryInfo(MAX_IMAGE_SIZE);
	}
}
