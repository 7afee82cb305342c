/*
 * Drives login and registration through Robolectric screens opened from MainActivity, taking SMS
 * codes from BackendServer and checking the shared static state in BaseActivity (the dialog,
 * GParam, the progress dialog) after each step. Every wait goes through settle, which moves the
 * main looper's clock on between checks so that replies posted to the main thread are handled.
 * askCode, fromMain, photo, registration and inviteCode chain into the flows the tests need. Tests
 * that need a logged-out phone first log a mobile in and then clear the stored preferences, so the
 * backend keeps the account but the app holds no session.
 */
package com.vallato.cashme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vallato.cashme.AppTestBase;
import com.vallato.cashme.R;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.LoanAccountRegistration;
import com.vallato.cashme.activity.LoanNoteActivity;
import com.vallato.cashme.activity.LoanOrderDetails;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.activity.UserLoginOrRegistration;
import com.vallato.cashme.communication.AccountCommunication;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.communication.MiscCommunicationThread;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.util.UtilFinal;
import com.vallato.stub.BackendServer;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Log in with phone and SMS code, register with ID photos and invite code, stay logged in. */
public class LoginTest extends AppTestBase {

	/**
	 * Each check first idles the main looper by 200 ms, so timer-driven status polls and handler
	 * messages get to run between checks.
	 */
	static void settle(final Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			return condition.call();
		});
	}

	/**
	 * Reads BaseActivity.dialog with no null check, so a dialog must already exist when this is
	 * called.
	 */
	static String message() {
		return BaseActivity.dialog.getContentTextView().getText().toString();
	}

	/**
	 * Needs the dialog to be showing and its message to match exactly, not by prefix.
	 */
	static void settleOnMessage(final String text) throws Exception {
		settle(() -> BaseActivity.dialog != null && BaseActivity.dialog.isShowing() && message().equals(text));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps a button of MainActivity's loan page, once synced (largest loan chosen), and builds the screen it opens. */
	static <T extends Activity> T fromMain(final int button, Class<T> type) throws Exception {
		final MainActivity main = launch();
		// canToPage, the button being present and the 8000 amount together show that the start-up
		// sync has arrived and the largest loan is chosen.
		settle(() -> BaseActivity.canToPage && main.findViewById(button) != null
				&& ((TextView) main.findViewById(R.id.tvHomeMoney)).getText().toString().equals("借款金额 8000 元"));
		main.findViewById(button).performClick();
		return next(main, type);
	}

	/** Types the mobile, asks for the SMS code and confirms the number, as on both screens. */
	static String askCode(Activity a, String mobile) throws Exception {
		// The code from before is kept so that a code left by an earlier step is not taken for the
		// new one.
		final String before = BackendServer.smsCode(mobile);
		type(a, R.id.layout3_t3, mobile);
		a.findViewById(R.id.layout4_t2).performClick();
		assertEquals("我们将发送短信验证码到您的" + mobile, message());
		// The second button of the confirmation dialog sends the code request.
		BaseActivity.dialog.getButton2().performClick();
		settle(() -> BackendServer.smsCode(mobile) != null && !BackendServer.smsCode(mobile).equals(before));
		return BackendServer.smsCode(mobile);
	}

	@Test
	public void logsInWithSmsCodeStoresTheSessionAndEndsOnTheLoanOrder() throws Exception {
		String mobile = "13900060001", card = "6222021234567890128";
		MainActivity first = launchLoggedIn(mobile);
		String token = BaseActivity.GParam.getToken(), id = BaseActivity.GParam.getID();
		// a bound debit card, once the pay password is set: 5 yuan deposited with it, the deposit task done on the second look
		setPayPwd("123456");
		AccountCommunication.getSMSCode(new String[] { mobile });
		String no = AccountCommunication.addDebit(new String[] { mobile, "500", BackendServer.smsCode(mobile), "123456",
				token, id, "fp-6-1", "", card, "DEPOSITE" }, first).split("-")[1];
		AccountCommunication.checkRecharge(new String[] { token, no });
		assertEquals("NA", AccountCommunication.checkRecharge(new String[] { token, no }));
		// Only the app's stored session is dropped: the backend still has the user, the bound card
		// and the balance, and the login must bring them back.
		BaseActivity.util.clearSharedPre(first);

		final UserLoginOrRegistration login = fromMain(R.id.btnHomeLogin, UserLoginOrRegistration.class);
		type(login, R.id.layout4_t1, askCode(login, mobile));
		login.findViewById(R.id.button).performClick();
		settle(() -> login.isFinishing());

		LoanOrderDetails order = next(login, LoanOrderDetails.class);
		assertEquals("借款金额 8000 元", ((TextView) order.findViewById(R.id.tvOrderAmount)).getText().toString());
		// A fresh login issues a new token, so the old one must not come back.
		assertFalse(token.equals(BaseActivity.GParam.getToken()));
		assertEquals("测试", BaseActivity.GParam.getName());
		assertEquals(id, BaseActivity.GParam.getID());
		assertEquals("1", BaseActivity.GParam.getAccount_level());
		// Amounts are cents: the 5-yuan deposit reads as "500".
		assertEquals("500", BaseActivity.GParam.getBalace());
		List<Debit> debits = new DebitDao(order).queryAll();
		assertEquals(1, debits.size());
		assertEquals(card, debits.get(0).get_d_no());
		assertEquals("工商银行", debits.get(0).get_d_name());
	}

	@Test
	public void loginShowsTheAppsMessagesForMissingOrWrongInput() throws Exception {
		String mobile = "13900060002";
		BaseActivity.util.clearSharedPre(launchLoggedIn(mobile));
		final UserLoginOrRegistration login = fromMain(R.id.btnHomeLogin, UserLoginOrRegistration.class);
		login.findViewById(R.id.button).performClick();
		// With no code requested yet, the login button refuses before checking anything else.
		assertEquals("请先获取验证码", message());
		type(login, R.id.layout3_t3, "1390006");
		// A 7-digit mobile is refused before any code is sent.
		login.findViewById(R.id.layout4_t2).performClick();
		assertEquals("请先填写完整手机号码", message());

		String code = askCode(login, mobile);
		type(login, R.id.layout4_t1, "12345");
		login.findViewById(R.id.button).performClick();
		assertEquals("请输入完整短信验证码", message());
		// Builds a wrong six-digit code from the right one: "123456" becomes "123457", and
		// "999999" wraps to 1000000 % 1000000 = 0, which is "000000".
		type(login, R.id.layout4_t1, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		login.findViewById(R.id.button).performClick();
		settleOnMessage("短信验证码错误");
		assertFalse(login.isFinishing());
		// A refused code stores no session token.
		assertEquals("", BaseActivity.GParam.getToken());
	}

	@Test
	public void loginWhoseLoanOrderStepFailsClosesTheProgressDialog() throws Exception {
		String mobile = "13900060003";
		BaseActivity.util.clearSharedPre(launchLoggedIn(mobile));
		final UserLoginOrRegistration login = fromMain(R.id.btnHomeLogin, UserLoginOrRegistration.class);
		type(login, R.id.layout4_t1, askCode(login, mobile));
		login.findViewById(R.id.button).performClick();
		// the network drops after the loan history has come back, before the collateral query (LOAN_QUERY_AVAICOLLAT)
		long end = System.currentTimeMillis() + 20000;
		// Waits in real time, for up to 20 s, until the history-sync message is queued; the main
		// looper is idled only while the sign-in reply is pending, so that reply is handled but
		// the history message stays queued.
		while (!BaseActivity.user_login_h.hasMessages(MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY) && System.currentTimeMillis() < end) {
			if (BaseActivity.user_login_h.hasMessages(AccountCommunicationThread.ACCOUNT_SIGNIN)) {
				ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			}
			Thread.sleep(20);
		}
		String loanUrl = UtilFinal.VALLATO_URL_LOAN;
		// Port 1 on localhost refuses connections, so the next loan request, the collateral query,
		// fails.
		UtilFinal.VALLATO_URL_LOAN = "http://127.0.0.1:1/ls/";
		try {
			settleOnMessage("网络连接失败");
		} finally {
			// VALLATO_URL_LOAN is a static field shared by every test, so it is restored even when
			// the wait fails.
			UtilFinal.VALLATO_URL_LOAN = loanUrl;
		}
		// The progress dialog must be closed after the failure.
		assertFalse(BaseActivity.kuarkdialog.isShowing());
	}

	/** Taps a card, passes the guidance dialog and hands back the camera's photo. */
	static void photo(LoanAccountRegistration reg, int card) throws Exception {
		reg.findViewById(card).performClick();
		BaseActivity.dialog.getButton1().performClick();
		// This screen starts the camera with a plain start, not for a result, so the intent is
		// taken from the started activities.
		Intent camera = shadowOf(reg).getNextStartedActivity();
		assertEquals("com.vallato.image_edge_dect.EdgeDetect", camera.getComponent().getClassName());
		shadowOf(reg).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("bitmap", jpeg(Color.BLACK)));
	}

	/** The registration screen from MainActivity, filled in, the SMS code asked for and typed. */
	static LoanAccountRegistration registration(String name, String id, String mobile) throws Exception {
		LoanAccountRegistration reg = fromMain(R.id.btnHomeRegister, LoanAccountRegistration.class);
		type(reg, R.id.layout1_t3, name);
		type(reg, R.id.layout2_t3, id);
		type(reg, R.id.layout4_t1, askCode(reg, mobile));
		return reg;
	}

	static void inviteCode(LoanAccountRegistration reg, String code) {
		reg.findViewById(R.id.rlSettingClick2).performClick();
		// The invite code goes into the edit dialog's second field; the title bar's end button
		// then shows that it was taken.
		reg.editdialog.getEdit2().setText(code);
		reg.editdialog.getButton1().performClick();
		assertEquals("邀请码已经输入", reg.title_bar.getTvEndButton().getText().toString());
	}

	@Test
	public void registersWithIdPhotosAndInviteCodeAndEndsOnTheLoanNoteWithItsOwnCollateral() throws Exception {
		String inviter = "13900060011", mobile = "13900060012";
		launchLoggedIn(inviter);
		// Drops the inviter's session so the registration screen starts logged out.
		BaseActivity.util.clearSharedPre(BaseActivity.activity);
		// collateral figures of an earlier session
		BaseActivity.pledgeVlaue = 500000;
		final LoanAccountRegistration reg = fromMain(R.id.btnHomeRegister, LoanAccountRegistration.class);
		photo(reg, R.id.card_front);
		// the stand-in knows no identity for a new photo, so the user types it
		settleOnMessage("未能识别身份证信息，请手动填写姓名和身份证号");
		photo(reg, R.id.card_back);
		type(reg, R.id.layout1_t3, "王五");
		type(reg, R.id.layout2_t3, "110101199006010612");
		type(reg, R.id.layout4_t1, askCode(reg, mobile));
		inviteCode(reg, inviter);
		reg.findViewById(R.id.button).performClick();
		settle(() -> reg.isFinishing());

		LoanOrderDetails order = next(reg, LoanOrderDetails.class);
		// The "first" extra marks an order screen reached from registration.
		assertEquals("YES", order.getIntent().getStringExtra("first"));
		assertEquals("王五", BaseActivity.GParam.getName());
		assertEquals("110101199006010612", BaseActivity.GParam.getID());
		// Waits until page changes are allowed again, since taps made too soon are ignored.
		settle(() -> BaseActivity.canToPage);
		order.findViewById(R.id.btnOrder).performClick();
		final LoanNoteActivity note = next(order, LoanNoteActivity.class);
		settle(() -> text(note, R.id.center).startsWith("本次借款"));
		assertEquals("0.00元", text(note, R.id.l2_t3));
		assertEquals("保证物不足", text(note, R.id.l3_t3));
	}

	@Test
	public void refusedInviteCodeCanBeLeftOutAndRegistrationGoesOn() throws Exception {
		String mobile = "13900060021";
		final LoanAccountRegistration reg = registration("赵六", "110101199006010639", mobile);
		inviteCode(reg, "NOSUCH6");
		reg.findViewById(R.id.button).performClick();
		settleOnMessage("邀请码不存在");
		// The refusal dialog's second button goes on without the invite code, and registration
		// completes with the typed identity.
		BaseActivity.dialog.getButton2().performClick();
		settle(() -> "110101199006010639".equals(BaseActivity.GParam.getID()));
		assertEquals(mobile, BaseActivity.GParam.getMobile());
	}

	@Test
	public void refusedRegistrationShowsTheReasonAndStoresNoSession() throws Exception {
		String mobile = "13900060031";
		// This mobile already has a backend account, so its registration is refused.
		BaseActivity.util.clearSharedPre(launchLoggedIn(mobile));
		final LoanAccountRegistration reg = registration("孙七", "110101199006010648", mobile);
		reg.findViewById(R.id.button).performClick();
		settleOnMessage("该手机号已注册，请直接登录");
		assertFalse(BaseActivity.kuarkdialog.isShowing());
		// The submit button gets its label back after a refusal, ready for another try.
		assertEquals("提交注册", ((TextView) reg.findViewById(R.id.button)).getText().toString());
		assertFalse(reg.isFinishing());
		assertEquals("", BaseActivity.GParam.getToken());
	}

	@Test
	public void startUpWithAStoredTokenRefreshesTheUserAndBalance() throws Exception {
		launchLoggedIn("13900060041");
		// Stale local values that the start-up refresh with the stored token must overwrite from
		// the backend.
		BaseActivity.GParam.setName("旧名");
		BaseActivity.GParam.setAccount_level("0");
		BaseActivity.GParam.setBalance("88800");
		final MainActivity main = launch();
		settle(() -> "测试".equals(BaseActivity.GParam.getName()) && "1".equals(BaseActivity.GParam.getAccount_level())
				&& "账户余额 0.00 元".equals(((TextView) main.findViewById(R.id.tvAccountBalance)).getText().toString()));
	}
}
