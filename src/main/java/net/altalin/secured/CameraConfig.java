/*
 * Holds five boolean camera flags with plain getters and setters, all false until set. Nothing in
 * the class combines or validates them.
 */
package net.altalin.secured;

/**
 * Configuration of the camera for the strategy and focus controller factories. Everything is off
 * by default.
 */
public final class CameraConfig {

	private boolean autofocusDisabled = false;
	private boolean hdDisabled = false;
	/**
	 * The setters do not check the flags against each other, so autofocusRequired and
	 * nonAutofocusForced can both be true at once; any conflict is left to whatever reads the
	 * config.
	 */
	private boolean autofocusRequired = false;
	private boolean nonAutofocusForced = false;
	private boolean autofocusControllerForced = false;

	public final boolean isAutofocusDisabled() {
		return autofocusDisabled;
	}

	public final void setAutofocusDisabled(final boolean autofocusDisabled) {
		this.autofocusDisabled = autofocusDisabled;
	}

	public final boolean isHdDisabled() {
		return hdDisabled;
	}

	public final void setHdDisabled(final boolean hdDisabled) {
		this.hdDisabled = hdDisabled;
	}

	public final boolean isAutofocusRequired() {
		return autofocusRequired;
	}

	public final void setAutofocusRequired(final boolean autofocusRequired) {
		this.autofocusRequired = autofocusRequired;
	}

	public final boolean isNonAutofocusForced() {
		return nonAutofocusForced;
	}

	public final void setNonAutofocusForced(final boolean nonAutofocusForced) {
		this.nonAutofocusForced = nonAutofocusForced;
	}

	public final boolean isAutofocusControllerForced() {
		return autofocusControllerForced;
	}

	public final void setAutofocusControllerForced(final boolean autofocusControllerForced) {
		this.autofocusControllerForced = autofocusControllerForced;
	}
}
