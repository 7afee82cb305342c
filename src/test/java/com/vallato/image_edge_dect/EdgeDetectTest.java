/*
 * Drives the EdgeDetect activity under Robolectric with synthetic NV21 preview frames.
 * createSurface fires the surface callbacks so the camera preview starts, and frame builds a frame
 * sized to the camera's preview size. The test checks that a frame with no card leaves the
 * activity running, while a card frame finishes it with a JPEG result. HandIdShootTest reuses both
 * helpers.
 */
package com.vallato.image_edge_dect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vallato.cashme.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class EdgeDetectTest {

	/** Starts the preview as the device would once the surface exists. */
	static void createSurface(Activity a) {
		// Robolectric does not create the surface on its own, so each callback registered on the
		// fake holder is told by hand.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow
				.extract(a.findViewById(R.id.previewSV))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
	}

	/** An NV21 frame: plain dark background, with a bright card filling the detection frame or not. */
	static byte[] frame(Camera camera, boolean card) {
		Camera.Size s = camera.getParameters().getPreviewSize();
		// vp and hp are the vertical and horizontal borders around the frame. For a 640x480
		// preview, vp = 90, so the frame is 300 high and 300*856/540 = 475 wide, which gives hp =
		// (640-475)/2 = 82.
		int w = s.width, h = s.height, vp = h * 3 / 16, hp = (w - (h - vp * 2) * 856 / 540) / 2;
		byte[] f = new byte[w * h * 3 / 2];
		Arrays.fill(f, 0, w * h, (byte) 40);
		// NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes. A chroma value of
		// 128 means no colour, so the whole image is gray at luma 40.
		Arrays.fill(f, w * h, f.length, (byte) 128);
		// Bright rows run from vp+4 to h-vp-7 and bright columns from hp+5 to w-hp-4, a few pixels
		// inside each border. When card is false the loop body never runs.
		for (int y = vp + 4; card && y < h - vp - 6; y++) {
			Arrays.fill(f, y * w + hp + 5, y * w + w - hp - 3, (byte) 210);
		}
		return f;
	}

	@Test
	public void capturesTheCardOnlyWhenAllFourEdgesAreFound() {
		EdgeDetect a = Robolectric.buildActivity(EdgeDetect.class).setup().get();
		createSurface(a);
		Camera camera = a.camera;

		shadowOf(camera).invokePreviewCallback(frame(camera, false));
		assertFalse(a.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame(camera, true));
		assertTrue(a.isFinishing());
		ShadowActivity sa = shadowOf(a);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		byte[] jpeg = sa.getResultIntent().getByteArrayExtra("bitmap");
		// The bytes 0xFF 0xD8 are the JPEG start-of-image marker.
		assertTrue(jpeg.length > 100 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
	}
}
