package net.altalin.hardware.camera;

final class FocusTimeoutTask implements Runnable {

    final AbstractCameraController owner;

    FocusTimeoutTask(final AbstractCameraController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The focus callback may be null, in which case the timeout does nothing.
        if (owner.focusCallback != null) {
            owner.focusCallback.onFocusTimeout();
        }
    }
    
}
