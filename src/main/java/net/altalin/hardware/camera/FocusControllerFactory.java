package net.altalin.hardware.camera;

import net.altalin.hardware.DeviceManager;
import net.altalin.hardware.camera.focus.AutofocusStatusView;
import net.altalin.hardware.camera.focus.FallbackFocusMode;
import net.altalin.hardware.camera.focus.FocusStatusIndicator;
import net.altalin.secured.CameraConfig;
import net.altalin.secured.SecureCamera;
import net.altalin.secured.SecureOptions;

/**
 * Factory which decides which type of camera controller should be created,
 * depending on device capabilities and camera configuration.
 * 
 *
 */
public final class FocusControllerFactory {
    
    private DeviceManager deviceManager;
    
    /**
     * Creates a new camera controller factory.
     * @param deviceManager reference to {@link DeviceManager} instance
     */
    public FocusControllerFactory(final DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
        
        if(this.deviceManager == null) {
            throw new NullPointerException("Device manager cannot be null!");
        }
    }
    
    /**
     * Creates best available camera controller type for device.
     * @param callback callback that will receive result of picture taking
     * @param autofocusView view on which autofocus status information will be displayed
     * @param cameraConfig configuration for this camera controller
     * @return best camera controller available
     */
    public final AbstractCameraController createFocusController(
            final CameraImageCallback callback,
            final AutofocusStatusView autofocusView,
            final CameraConfig cameraConfig) {
        
        // A fresh camera is built per call, so each controller owns its own camera instance.
        SecureCamera camera = new SecureCamera(deviceManager.getContext(), new SecureOptions());
        
        // A device with autofocus gets the full autofocus controller with a visible status
        // indicator, unless the config forces non-autofocus mode.
        if(deviceManager.deviceHasAutofocus() && !cameraConfig.isNonAutofocusForced()) {
            return new AutofocusCameraController(
                    camera,
                    new FocusStatusIndicator(autofocusView),
                    callback,
                    cameraConfig);
        } else if(!deviceManager.deviceHasAutofocus() && cameraConfig.isAutofocusControllerForced()) {
            return new AutofocusCameraController(
                    camera,
                    new FallbackFocusMode(),
                    callback,
                    cameraConfig);
        } else {
            return new CameraController(
                    camera,
                    new FallbackFocusMode(),
                    callback,
                    cameraConfig);
        }
        
    }

}
