/*
 * Checks that DeviceSettingsFactory follows the model and the CPU ABI. The default device has
 * barcode enabled, while GT-S5570 with armeabi loses barcode and Austrian OCR but keeps OCR.
 */
package net.altalin.secured;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import net.altalin.settings.DeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsFactoryTest {

	@Test
	public void settingsFollowTheDeviceLists() {
		assertTrue(DeviceSettingsFactory.createDeviceSettings().isBarcodeEnabled());

		// On the barcode black list (matched by model alone), not on the OCR one, ARMv6.
		ShadowBuild.setModel("GT-S5570");
		// CPU_ABI is a static final field of Build, so it is set by reflection.
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi");
		DeviceSettings settings = DeviceSettingsFactory.createDeviceSettings();
		assertFalse(settings.isBarcodeEnabled());
		assertTrue(settings.isOcrEnabled());
		assertFalse(settings.isAustrianOcrEnabled());
	}
}
