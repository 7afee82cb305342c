/*
 * Loads the Image_Edge_Dect native library once at class load and declares process_image, a native
 * call taking image bytes, settings and two bitmaps.
 */
package com.vallato.image_edge_dect;

import android.graphics.Bitmap;

public class CameraJNI {
	// 加载本地库
	static {
		System.loadLibrary("Image_Edge_Dect");
	}

	public native int process_image(byte[] image, int width,
			int height, int textThread, int textColorType,
			int markLineColorType, int markScale, int markWidth, Bitmap viewBitmap,Bitmap markBitmap);

}
