package com.vallato.image_edge_dect;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test shadow for the device's NV21 to JPEG encoder behind YuvImage.compressToJpeg, which
 * Robolectric does not have: converts the rectangle to RGB and encodes it with the JVM's ImageIO.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
	@RealObject
	private YuvImage real;

	@Implementation
	protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
		byte[] d = real.getYuvData();
		int w = real.getWidth(), h = real.getHeight();
		BufferedImage img = new BufferedImage(r.width(), r.height(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < r.height(); y++) {
			for (int x = 0; x < r.width(); x++) {
				int px = r.left + x, py = r.top + y;
				// In NV21 each V/U pair is shared by a 2x2 block: one chroma row per two luma
				// rows, and px & ~1 rounds down to the even column. For pixel (5,3) at width 640
				// this gives w*h + 640 + 4.
				int uv = w * h + (py / 2) * w + (px & ~1);
				// NV21 stores V before U; both are centred on 128.
				int l = d[py * w + px] & 0xff, v = (d[uv] & 0xff) - 128, u = (d[uv + 1] & 0xff) - 128;
				img.setRGB(x, y, (clamp(l + 1.402 * v) << 16) | (clamp(l - 0.344 * u - 0.714 * v) << 8)
						| clamp(l + 1.772 * u));
			}
		}
		try {
			// The quality argument is not passed on, so ImageIO uses its own default. write gives
			// false if no writer handles the format.
			return ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			return false;
		}
	}

	private static int clamp(double c) {
		// Truncates rather than rounds.
		return c < 0 ? 0 : c > 255 ? 255 : (int) c;
	}
}
