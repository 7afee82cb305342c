package net.altalin.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.altalin.util.Display;

/**
 * What the library knows about the device it runs on: its camera features and the device lists.
 * Devices are matched by model (see DeviceInfo).
 */
public final class DeviceManager {

	/** Devices whose camera is good enough for the HD strategy without looking at its sizes */
	private static final Set<DeviceInfo> HQ_DEVICES = devices("Nexus 5", "GT-I9505", "C6603");

	/** Fixed-focus cameras that cannot read barcodes */
	private static final Set<DeviceInfo> BARCODE_BLACKLIST = devices("GT-S5360", "GT-S5570");

	/** Devices too slow for OCR */
	private static final Set<DeviceInfo> OCR_BLACKLIST = devices("GT-S5360", "LG-P500");

	private final Context context;

	public DeviceManager(final Context context) {
		this.context = context;
		// Display gets the context first. Each new DeviceManager logs the current device.
		Display.setContext(context);
		current().logInfo();
	}

	public final Context getContext() {
		return context;
	}

	public final boolean deviceHasAutofocus() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}

	public static boolean isDeviceHQ() {
		return HQ_DEVICES.contains(current());
	}

	public static boolean isDeviceOnBarcodeBlackList() {
		return BARCODE_BLACKLIST.contains(current());
	}

	public static boolean isDeviceOnOCRBlackList() {
		return OCR_BLACKLIST.contains(current());
	}

	public static String getDevice() {
		return Build.DEVICE;
	}

	public static String getProcessorABI() {
		return Build.CPU_ABI;
	}

	private static DeviceInfo current() {
		// A new DeviceInfo is built from Build.DEVICE and Build.MODEL for every check.
		return new DeviceInfo(Build.DEVICE, Build.MODEL);
	}

	private static Set<DeviceInfo> devices(final String... models) {
		Set<DeviceInfo> set = new HashSet<DeviceInfo>();
		for (String model : models) {
			// Entries carry only the model with an empty device name. Matching current() depends
			// on DeviceInfo's equals and hashCode.
			set.add(new DeviceInfo("", model));
		}
		// Unmodifiable, so callers cannot change the static lists.
		return Collections.unmodifiableSet(set);
	}
}
