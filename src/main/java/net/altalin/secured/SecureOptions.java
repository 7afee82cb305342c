package net.altalin.secured;

/**
 * Options of a SecureCamera. There are none to set: the camera opens with its defaults.
 */
public final class SecureOptions {
}
