/*
 * Builds the device's settings by applying defaults first and then switching features off: barcode
 * or OCR when the device manager reports a blacklist match, and one OCR variant when the processor
 * ABI is exactly "armeabi".
 */
package net.altalin.secured;

import net.altalin.hardware.DeviceManager;
import net.altalin.settings.DeviceSettings;
import net.altalin.util.Log;

/**
 * Device settings factory.
 */
public class DeviceSettingsFactory {

	/**
	 * Creates settings based on device parameters
	 * 
	 * @return Constructed setting
	 */
	public static DeviceSettings createDeviceSettings() {
		DeviceSettings settings = new DeviceSettings();
		settings.setDefaults();
		if (DeviceManager.isDeviceOnBarcodeBlackList()) {
			settings.disableBarcode();
		}
		if (DeviceManager.isDeviceOnOCRBlackList()) {
			settings.disableOcr();
		}
		if ("armeabi".equals(DeviceManager.getProcessorABI())) {
			Log.d(DeviceSettingsFactory.class, "Disabling Austrian OCR on ARM6 device");
			settings.disableAustrianOcr();
		}
		return settings;
	}
}
