package net.altalin.hardware;

import net.altalin.util.Log;

/**
 * Information about a device.
 *
 */
public final class DeviceInfo {
    
    private String device;
    private String model;
    
    /**
     * Device info constructor
     * @param device device name
     * @param model device model
     */
    public DeviceInfo(String device, String model) {
        // Both fields must be non-null because equals, hashCode and logging use them without
        // checks.
        if(device == null || model == null) {
            throw new IllegalArgumentException("Device and model cannot be null");
        }
        this.device = device;
        this.model = model;
    }
    
    @Override
    public final boolean equals(Object o) {
        // Equality and hashing use only the model; two instances with different device names but
        // the same model are equal.
        if(! (o instanceof DeviceInfo) ) {
            return false;
        }
        
        return ((DeviceInfo) o).model.equals(model);
    }
    
    @Override
    public final int hashCode() {
        return model.hashCode();
    }
    
    /**
     * Logs information about device
     */
    public final void logInfo() {
        // Logs at verbose level, one line for the device and one for the model.
        Log.v(this, "Device ", device);
        Log.v(this, "Model ", model);
    }
}
