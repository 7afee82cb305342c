/*
 * Holds a surface holder together with its width and height for the camera preview.
 */
package net.altalin.hardware.camera;

import android.view.SurfaceHolder;

public final class PreviewSurface {

    private SurfaceHolder holder;
    private int width;
    private int height;
    
    public PreviewSurface(final SurfaceHolder holder, final int width, final int height) {
        this.holder = holder;
        this.width = width;
        this.height = height;
    }
    
    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * Valid only with a non-null holder and both sides positive, so a 640 by 0 surface is invalid.
     */
    public final boolean isValid() {
        return (holder != null) && (width > 0) && (height > 0);
    }
    
    public final SurfaceHolder getHolder() {
        return holder;
    }
}
