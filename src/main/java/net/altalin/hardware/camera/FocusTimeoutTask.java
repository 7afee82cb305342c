/*
 * Runnable that tells the owning controller's focus callback that focusing timed out.
 */
package net.altalin.hardware.camera;

final class FocusTimeoutTask implements Runnable {

    final AbstractCameraController owner;

    FocusTimeoutTask(final AbstractCameraController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Does nothing when no focus callback is set.
        if (owner.focusCallback != null) {
            owner.focusCallback.onFocusTimeout();
        }
    }
    
}
