/*
 * Holds three recognition feature flags. A new instance has all three false, setDefaults turns all
 * on, and each disable method turns one off, so setDefaults run after a disable undoes it.
 */
package net.altalin.settings;

/**
 * Recognition features enabled on this device (see DeviceSettingsFactory).
 */
public final class DeviceSettings {

	private boolean barcodeEnabled;
	private boolean ocrEnabled;
	private boolean austrianOcrEnabled;

	/** Enables every feature. */
	public final void setDefaults() {
		barcodeEnabled = true;
		ocrEnabled = true;
		austrianOcrEnabled = true;
	}

	public final void disableBarcode() {
		barcodeEnabled = false;
	}

	public final void disableOcr() {
		ocrEnabled = false;
	}

	public final void disableAustrianOcr() {
		austrianOcrEnabled = false;
	}

	public final boolean isBarcodeEnabled() {
		return barcodeEnabled;
	}

	public final boolean isOcrEnabled() {
		return ocrEnabled;
	}

	public final boolean isAustrianOcrEnabled() {
		return austrianOcrEnabled;
	}
}
