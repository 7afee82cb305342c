package com.vallato.cashme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.communication.AccountCommunication;
import com.vallato.cashme.communication.MiscCommunicationThread;
import com.vallato.stub.BackendServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up of every app test: the backend stand-in runs on loopback and the app's server setting
 * points at it before the app starts, so no request leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		// The static block runs once, before any subclass test starts the app, so the property is
		// set before the app can read its server setting.
		System.setProperty("cashme.http_url", BackendServer.start());
	}

	/**
	 * The loading dialog animates for ever: frames run only as the clock moves; dialogs and the loan list of earlier
	 * tests are gone, as in a new process (a refresh must not lay out another user's loans).
	 */
	@Before
	public void pauseFramesAndForgetOldDialogs() {
		// While paused, frames run only as the clock is moved. Without this, the endlessly
		// animating loading dialog would never let the looper go idle.
		ShadowChoreographer.setPaused(true);
		// These static fields outlive a test within the same process, so they are cleared before
		// each test.
		BaseActivity.dialog = null;
		BaseActivity.kuarkdialog = null;
		BaseActivity.historyLists = null;
	}

	/** Starts MainActivity as the launcher does and waits for its start-up sync, which runs on its own thread. */
	protected static MainActivity launch() throws Exception {
		// The launcher action and category make MainActivity start as it does from the home
		// screen.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.vallato.cashme", MainActivity.class.getName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Done when no thread has MiscCommunicationThread in its stack. A sync thread that has not
		// started yet also passes.
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals(MiscCommunicationThread.class.getName()))));
		return main;
	}

	/** Starts the app and signs in with the SMS code the backend stand-in sent; registering the user first if new. */
	protected static MainActivity launchLoggedIn(String mobile) throws Exception {
		MainActivity main = launch();
		// The helpers take the reply "NA" as a success.
		assertEquals("NA", AccountCommunication.getSMSCode(new String[] { mobile }));
		// The identity field ends with the mobile's last six digits. For 13910100001 that is
		// 100001, so each test mobile gets its own value. idOf builds the same value.
		String[] register = { BackendServer.smsCode(mobile), mobile, "", "测试", "110101199001" + mobile.substring(5), "register" };
		// Any reply other than "NA" leads to a sign-in with a new SMS code, so the same mobile
		// works again in later tests.
		if (!"NA".equals(AccountCommunication.userRegister(register, main))) {
			assertEquals("NA", AccountCommunication.getSMSCode(new String[] { mobile }));
			assertEquals("NA", AccountCommunication.userSignIn(
					new String[] { BackendServer.smsCode(mobile), mobile, "", "", "", "login" }, main));
		}
		return main;
	}

	/** Sets a first pay password through the app's own call (账户详情 row 4's), as set-up, unless one is set. */
	protected static void setPayPwd(String pwd) {
		// Only the first password ever set takes effect; a later call with another value does
		// nothing.
		if (!BaseActivity.GParam.hasPwd()) {
			assertEquals("NA", AccountCommunication.setNewPwd(new String[] { BaseActivity.GParam.getToken(), "", pwd, "" }));
		}
	}

	/** Moves the main looper's clock on until the condition holds (the app's requests run on their own threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 20-second wall-clock limit. Each round moves the looper 20 ms and sleeps 20 ms, so the
		// request threads also get to run.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The looper is moved before the first check, so posted replies are handled even when
			// the condition already holds.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** A photo of one colour, as a camera screen hands it back (JPEG bytes, the "bitmap" extra). */
	protected static byte[] jpeg(Color c) throws Exception {
		// One solid colour, so two photos differ only by the colour passed in.
		BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 64, 40);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** The text of the TextView with that id on the activity's screen. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with that id below the view. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The activity that the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// && binds tighter than ||. It fails when nothing was started, or when an intent without a
		// component resolves to no activity.
		if (intent == null || intent.getComponent() == null && from.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new AssertionError("no activity started");
		}
		// Built from the started intent so its extras reach the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
