/*
 * Tests unblocking an account from SettingActivity: three wrong pay passwords lock it,
 * AccountDeblock sends two photos and opens the progress screen, and later taps on the same
 * settings row poll the review until it passes. The time of the request is kept in
 * BaseActivity.GParam.getDeblockTime() and is cleared on success.
 */
package com.vallato.cashme.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.AccountDeblock;
import com.vallato.cashme.activity.AccountFindPwdProgressActivity;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.activity.SettingActivity;

import org.junit.Test;

/** Unblocking the account from the settings (ID photos, review) and its 24-hour rule. */
public class DeblockTest extends PwdTestBase {

	/**
	 * Opens settings from the main screen; the unblock row is rlSetting3 there.
	 */
	static SettingActivity openSettings(MainActivity main) throws Exception {
		tap(main.findViewById(R.id.rlSettingClick));
		return next(main, SettingActivity.class);
	}

	static AccountDeblock openDeblock(SettingActivity settings) throws Exception {
		tap(settings.findViewById(R.id.rlSetting3));
		return next(settings, AccountDeblock.class);
	}

	/** Takes both photos, sends the request and returns the progress screen it opens. */
	static AccountFindPwdProgressActivity sendDeblock(AccountDeblock d) throws Exception {
		// Both photos must be taken before the send button opens the progress screen, and
		// AccountDeblock finishes itself.
		takePhotos(d);
		tap(d.findViewById(R.id.button));
		awaitStart(d);
		assertTrue(d.isFinishing());
		return next(d, AccountFindPwdProgressActivity.class);
	}

	@Test
	public void lockedAccountIsUnblockedAfterThePassedReview() throws Exception {
		MainActivity main = launchLoggedIn(mobile(100));
		setPayPwd("778899");
		// Two wrong tries are allowed; the third gives the lock message.
		checkPwd("000000");
		checkPwd("000000");
		assertEquals("密码输入错误超过上限。请找回支付密码或解封账户", checkPwd("000000"));
		SettingActivity settings = openSettings(main);
		AccountDeblock d = openDeblock(settings);
		// For a signed-in user the name field is filled in and cannot be edited.
		assertFalse(d.findViewById(R.id.layout1_t3).isEnabled());
		assertEquals("测试", text(d, R.id.layout1_t3));
		assertEquals("Deblock", sendDeblock(d).getIntent().getStringExtra("Intent"));
		// The request time is saved as now, within a minute.
		assertTrue(System.currentTimeMillis() - BaseActivity.GParam.getDeblockTime() < 60000);

		// within 24 hours the review is polled: in hand, then passed
		tap(settings.findViewById(R.id.rlSetting3));
		awaitStart(settings);
		assertEquals("Deblock", next(settings, AccountFindPwdProgressActivity.class).getIntent().getStringExtra("Intent"));
		tap(settings.findViewById(R.id.rlSetting3));
		// The last poll reports the review passed, which clears the saved time and unlocks the
		// correct password.
		assertEquals("恭喜您，账户已经解封成功。", nextDialogText(settings));
		assertEquals(0, BaseActivity.GParam.getDeblockTime());
		assertEquals("NA", checkPwd("778899"));
	}

	@Test
	public void signedOutUserTypesNameIdAndMobile() throws Exception {
		String mobile = mobile(120);
		MainActivity main = launchLoggedIn(mobile);
		String id = BaseActivity.GParam.getID();
		// Signed out, the screen asks for name, ID number and mobile instead of filling them in.
		BaseActivity.GParam.setLogin(false);
		AccountDeblock d = openDeblock(openSettings(main));
		// rows: name, ID number, mobile
		((EditText) d.findViewById(R.id.layout1_t3)).setText("测试");
		((EditText) d.findViewById(R.id.layout2_t3)).setText(id);
		((EditText) d.findViewById(R.id.layout3_t3)).setText(mobile);
		assertEquals("Deblock", sendDeblock(d).getIntent().getStringExtra("Intent"));
	}
}
