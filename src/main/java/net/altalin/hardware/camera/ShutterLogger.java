/*
 * Camera shutter callback whose only action is logging an info message when the shutter fires.
 */
package net.altalin.hardware.camera;

import android.hardware.Camera;

import net.altalin.util.Log;

final class ShutterLogger implements Camera.ShutterCallback {

    final CameraController controller;

    ShutterLogger(final CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onShutter() {
        Log.i(this, "on shutter");
    }
    
}
