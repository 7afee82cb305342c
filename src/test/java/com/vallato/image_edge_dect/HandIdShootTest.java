/*
 * Checks that HandIdShoot, once its preview runs and a card frame has been delivered, finishes
 * with RESULT_OK and a non-empty "bitmap" extra when the shutter button is clicked. It borrows the
 * surface and frame helpers from EdgeDetectTest.
 */
package com.vallato.image_edge_dect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.vallato.cashme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HandIdShootTest {

	@Test
	public void shutterReturnsTheShot() {
		HandIdShoot a = Robolectric.buildActivity(HandIdShoot.class).setup().get();
		EdgeDetectTest.createSurface(a);
		Camera camera = a.camera;
		shadowOf(camera).invokePreviewCallback(EdgeDetectTest.frame(camera, true));

		a.findViewById(R.id.photoImgBtn).performClick();

		ShadowActivity sa = shadowOf(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		assertTrue(sa.getResultIntent().getByteArrayExtra("bitmap").length > 0);
	}
}
