package com.vallato.cashme.password;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.vallato.cashme.AppTestBase;
import com.vallato.cashme.R;
import com.vallato.cashme.activity.AccountDetailActicity;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.communication.AccountCommunication;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.image_edge_dect.EdgeDetect;
import com.vallato.image_edge_dect.HandIdShoot;

import java.awt.Color;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the password tests: pay password, find password, unblock account. */
public abstract class PwdTestBase extends AppTestBase {

	/**
	 * A mobile 1390011nnnc whose ID from launchLoggedIn (110101199001 + the mobile's last six digits) has
	 * a valid check digit, so the stand-in's ID review can pass.
	 */
	static String mobile(int n) {
		// Weights of the 18-digit ID check digit (ISO 7064 MOD 11-2) for the first 17 digits.
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		// An n whose check digit is 'X' is skipped, so mobile(n) may equal mobile(n + 1); callers
		// keep their n apart.
		for (;; n++) {
			// The ID launchLoggedIn builds: 110101199001 followed by the mobile's digits after
			// "13900", i.e. "11" + nnn + the check digit.
			String id = "110101199001" + "11" + String.format("%03d", n);
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * w[i];
			}
			// E.g. n = 1: the weighted sum is 116, 116 % 11 = 6, check digit '6', mobile
			// "13900110016".
			char c = "10X98765432".charAt(sum % 11);
			// The mobile must be all digits, so an 'X' check digit can't be used.
			if (c != 'X') {
				return "1390011" + String.format("%03d", n) + c;
			}
		}
	}

	/** Taps a view that may start a screen, once the app lets a new screen open again. */
	static void tap(View v) throws Exception {
		// While canToPage is false a click that starts a screen is ignored.
		waitFor(() -> BaseActivity.canToPage);
		v.performClick();
	}

	/** Waits until the screen starts another one; fails with its message if it shows one instead. */
	static void awaitStart(Activity a) throws Exception {
		try {
			settle(() -> shadowOf(a).peekNextStartedActivity() != null);
		} catch (AssertionError e) {
			// Reports the dialog's text, which usually says why the screen did not move on.
			throw new AssertionError("no screen started; message: " + (shown(a) == null ? null : shown(a).getContentTextView().getText()));
		}
	}

	/** The message dialog the given screen shows now, or null. */
	static CashmeDialog shown(Activity owner) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			// A dialog's context may be wrapped; unwrap until the owner is reached so dialogs of
			// other screens are skipped.
			while (c instanceof ContextWrapper && c != owner) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (d instanceof CashmeDialog && d.isShowing() && c == owner) {
				return (CashmeDialog) d;
			}
		}
		return null;
	}

	/** Waits for a message dialog of the given screen and returns its text. */
	static String nextDialogText(Activity owner) throws Exception {
		settle(() -> shown(owner) != null);
		return shown(owner).getContentTextView().getText().toString();
	}

	/**
	 * Like waitFor, but moves the clock on too: with frames paused, a pending layout pass holds back the
	 * replies posted to the main looper until the next frame, and the screens' animations need time.
	 */
	static void settle(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Each check moves the main looper clock 50 ms before testing the condition.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return condition.call();
		});
	}

	/** Lets two seconds pass frame by frame (with frames paused, one frame runs per step of the clock). */
	static void frames() {
		// 40 steps of 50 ms make the two seconds.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Signs in (with a pay password set when one is given) and opens 账户详情 from MainActivity's account tab. */
	static AccountDetailActicity openDetail(String mobile, String payPwd) throws Exception {
		MainActivity main = launchLoggedIn(mobile);
		if (payPwd != null) {
			setPayPwd(payPwd);
		}
		// The account tab's view is built asynchronously after start-up.
		settle(() -> main.findViewById(R.id.tvAccountDetail) != null);
		tap(main.findViewById(R.id.tvAccountDetail));
		return next(main, AccountDetailActicity.class);
	}

	/** The answer of the app's own pay password check (checkOldPwd). */
	static String checkPwd(String pwd) {
		// Token and password; the two last fields are left empty.
		return AccountCommunication.checkOldPwd(new String[] { BaseActivity.GParam.getToken(), pwd, "", "" });
	}

	/** Takes the ID front (EdgeDetect) and hand-held (HandIdShoot) photos on a find-password or unblock screen. */
	static void takePhotos(Activity a) throws Exception {
		shoot(a, R.id.card_front, EdgeDetect.class, jpeg(Color.BLUE));
		shoot(a, R.id.card_back, HandIdShoot.class, jpeg(Color.ORANGE));
	}

	private static void shoot(Activity a, int card, Class<?> camera, byte[] photo) {
		a.findViewById(card).performClick();
		// Tapping the card shows a dialog whose first button starts the camera screen checked
		// below.
		shown(a).getButton1().performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(camera.getName(), it.getComponent().getClassName());
		// Hands the JPEG bytes back under the "bitmap" extra as the camera screen's result.
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, new Intent().putExtra("bitmap", photo));
	}
}
