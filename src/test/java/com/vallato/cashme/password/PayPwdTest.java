/*
 * Tests SettingPwdActivity as opened from row 4 of account details. All digits go into one hidden
 * field, and the title names the current step: set, confirm, old password or new password. Tests
 * cover setting then changing a password, saving after the session has ended, the six-digit step
 * and a mismatched confirmation, and wrong old passwords up to the lock. openPwd, type and title
 * are also used by FindPwdTest.
 */
package com.vallato.cashme.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.AccountDetailActicity;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.SettingPwdActivity;
import com.vallato.cashme.communication.AccountCommunication;
import com.vallato.stub.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Setting and changing the pay password (SettingPwdActivity) and its rules. */
public class PayPwdTest extends PwdTestBase {

	/**
	 * Row 4 opens the set screen when the account has no pay password, and the change screen when
	 * it has one.
	 */
	static SettingPwdActivity openPwd(AccountDetailActicity detail) throws Exception {
		tap(detail.findViewById(R.id.rlAcount4));
		return next(detail, SettingPwdActivity.class);
	}

	/** Types into the hidden six-digit field and lets the screen's slide animation end. */
	static void type(SettingPwdActivity a, String pwd) {
		((EditText) a.findViewById(R.id.etHidePwd)).setText(pwd);
		// Reading the title before the two seconds have passed could catch it mid-change.
		frames();
	}

	static String title(SettingPwdActivity a) {
		return text(a, R.id.tvPwdTitle);
	}

	@Test
	public void setsThenChangesPayPwdFromAccountDetails() throws Exception {
		// A null pay password leaves the account without one, so the screen starts at the setting
		// step.
		AccountDetailActicity detail = openDetail(mobile(1), null);
		SettingPwdActivity set = openPwd(detail);
		assertEquals("请设置您的账号交易密码", title(set));
		type(set, "135790");
		type(set, "135790");
		set.findViewById(R.id.btnChangePwd).performClick();
		settle(() -> set.isFinishing());
		assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());

		SettingPwdActivity change = openPwd(detail);
		assertEquals("请输入旧密码验证", title(change));
		type(change, "135790");
		// The old password is checked with the server, so the title turns to the new-password step
		// only after the reply is processed.
		settle(() -> title(change).equals("请输入新6位密码"));
		type(change, "246802");
		type(change, "246802");
		change.findViewById(R.id.btnChangePwd).performClick();
		settle(() -> change.isFinishing());
		assertEquals("交易密码修改成功", ShadowToast.getTextOfLatestToast());
		// "NA" is the answer these tests expect from an accepted password check.
		assertEquals("NA", checkPwd("246802"));
	}

	@Test
	public void aPayPwdSavedAfterTheSessionEndedShowsTheServersReason() throws Exception {
		String mobile = mobile(173);
		SettingPwdActivity a = openPwd(openDetail(mobile, null));
		type(a, "135790");
		type(a, "135790");
		// the same account signs in on another phone, which ends this phone's session
		String token = BaseActivity.GParam.getToken();
		assertEquals("NA", AccountCommunication.getSMSCode(new String[] { mobile }));
		assertEquals("NA", AccountCommunication.userSignIn(new String[] { BackendServer.smsCode(mobile), mobile, "", "", "", "login" }, a));
		// Restoring the ended token makes the save request go out with the session the second
		// sign-in ended.
		BaseActivity.GParam.setToken(token);
		a.findViewById(R.id.btnChangePwd).performClick();
		assertEquals("登录已失效，请重新登录", nextDialogText(a));
	}

	@Test
	public void newPwdMovesOnAtSixDigitsAndMustBeTypedTwiceAlike() throws Exception {
		SettingPwdActivity a = openPwd(openDetail(mobile(20), null));
		View confirm = a.findViewById(R.id.btnChangePwd);
		// Five digits keep the screen on the first step; the sixth digit moves it to confirmation.
		type(a, "12345");
		assertEquals("请设置您的账号交易密码", title(a));
		type(a, "123456");
		assertEquals("再次输入密码确认", title(a));
		type(a, "12345");
		// The confirm button stays disabled until six digits are typed.
		assertFalse(confirm.isEnabled());
		type(a, "123457");
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		frames();
		// A mismatch shows the error row and hides the button. Nothing is saved and the screen
		// stays open.
		assertEquals("两次输入密码不一致", title(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llConfirmError).getVisibility());
		assertEquals(View.GONE, confirm.getVisibility());
		assertFalse(a.isFinishing());
		assertFalse(BaseActivity.GParam.hasPwd());
	}

	@Test
	public void wrongOldPwdShowsTriesLeftThenTheLock() throws Exception {
		SettingPwdActivity a = openPwd(openDetail(mobile(40), "112233"));
		EditText field = (EditText) a.findViewById(R.id.etHidePwd);
		type(a, "000000");
		// Each wrong try counts down from 2, and the third try reaches the limit.
		assertEquals("密码输入错误，您还有2次机会。", nextDialogText(a));
		shown(a).getButton1().performClick();
		assertTrue(field.isEnabled());
		// Dismissing the message clears the field and enables it again for the next try.
		assertEquals("", field.getText().toString());
		type(a, "000001");
		assertEquals("密码输入错误，您还有1次机会。", nextDialogText(a));
		shown(a).getButton1().performClick();
		type(a, "000002");
		assertEquals("密码输入错误超过上限。请找回支付密码或解封账户", nextDialogText(a));
		shown(a).getButton1().performClick();
		// locked: the right password no longer helps, and 忘记密码 closes the screen
		type(a, "112233");
		assertEquals("密码输入错误超过上限。请找回支付密码或解封账户", nextDialogText(a));
		assertEquals("请输入旧密码验证", title(a));
		shown(a).getButton2().performClick();
		settle(() -> a.isFinishing());
	}
}
