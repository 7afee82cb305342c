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
        // Only logs the shutter event; the controller reference is never read here.
        Log.i(this, "on shutter");
    }
    
}
