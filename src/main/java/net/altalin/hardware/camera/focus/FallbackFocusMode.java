package net.altalin.hardware.camera.focus;

import net.altalin.util.Log;

/**
 * Focus callback of a camera controller when there is no status view to show focus problems on:
 * they are only logged.
 */
public class FallbackFocusMode {

    /** Autofocus did not finish in time. */
    public void onFocusTimeout() {
        // Only logged at info level; the user sees nothing.
        Log.i(this, "Autofocus timed out");
    }

    /** Autofocus finished without focus. */
    public void onFocusFailed() {
        Log.i(this, "Autofocus failed");
    }
}
