/*
 * Checks what the launcher start leaves behind: the start-up sync's values in BaseActivity's
 * statics and the pager. It also checks that the home-screen shortcut resolves back to
 * MainActivity, and that a screen opened from settings is in BaseActivity.activityList while alive
 * and gone once destroyed.
 */
package com.vallato.cashme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.activity.SettingActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartUpTest extends AppTestBase {
	@Test
	public void launcherStartsMainWithItsStartUpSync() throws Exception {
		MainActivity main = launch();
		assertNotNull(BaseActivity.HTTP_Parameters);
		// launch returns only after MiscCommunicationThread has finished, so the parameter array
		// is already filled with its 15 entries here.
		assertEquals(15, BaseActivity.HTTP_Parameters.length);
		// The range arrives from BackendServer's reply. waitFor moves the main looper's clock on
		// until the reply's handler has stored it.
		waitFor(() -> BaseActivity.GParam.getRechargeAmountRange().equals("MIN:5;PERM:100000;MAX:INF"));
		assertEquals("28", BaseActivity.GParam.getDays_max());
		// AppTestBase's static block points the server setting at BackendServer on loopback before
		// the app starts.
		assertTrue(BaseActivity.GParam.getHttp_Url().startsWith("http://127.0.0.1:"));
		assertNotNull(main.findViewById(R.id.vPager));
	}

	@Test
	public void shortcutOpensMainAndAClosedScreenLeavesTheScreenList() throws Exception {
		MainActivity main = launch();
		main.addShortcut();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// addShortcut sends a broadcast. The last one sent carries the launch intent in
		// EXTRA_SHORTCUT_INTENT, and that intent must resolve to MainActivity.
		Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);

		// A click opens a page only while canToPage is true, so the test waits for it first.
		waitFor(() -> BaseActivity.canToPage);
		main.findViewById(R.id.rlSettingClick).performClick();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// Setting up the activity registers it in the shared activityList.
		assertTrue(BaseActivity.activityList.contains(settings.get()));
		settings.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.pause().stop().destroy();
		// After back and the destroy callbacks, the activity must no longer be listed.
		assertFalse(BaseActivity.activityList.contains(settings.get()));
	}
}
