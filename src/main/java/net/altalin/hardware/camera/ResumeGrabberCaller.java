package net.altalin.hardware.camera;

/**
 * Who resumed frame grabbing; it is logged.
 */
public enum ResumeGrabberCaller {
    /** The preview has just started */
    PREVIEW_START,
    /** A frame was skipped, so another one is asked for */
    PREVIEW_CALLBACK,
    /** The library's user is done with the last frame */
    CLIENT
}
