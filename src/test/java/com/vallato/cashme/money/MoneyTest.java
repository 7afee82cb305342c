/*
 * Drives the money screens end to end under Robolectric, starting each test from a signed-in
 * MainActivity and checking screen text, saved DebitDao rows and the balance kept in
 * BaseActivity.GParam. A screen that moves money asks for the pay password in an EditTextDialog
 * and then requests CheckStatusService, which Robolectric only records, so serve() builds and
 * starts it from the recorded intent. The helpers await, tap and dialogText pump the main looper
 * and advance its clock while the screens' background work finishes. The static fields
 * CheckStatusService.taskMode and BaseActivity.canToPage are shared by the screens, the service
 * and the assertions. The balance string counts in hundredths of a yuan: one 5-yuan bind gives
 * "500".
 */
package com.vallato.cashme.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.cashme.AppTestBase;
import com.vallato.cashme.R;
import com.vallato.cashme.activity.AccountAddDebitActivity;
import com.vallato.cashme.activity.AccountDebitModifyActivity;
import com.vallato.cashme.activity.AccountDebitModifyListActivity;
import com.vallato.cashme.activity.AccountDebitSelectActivity;
import com.vallato.cashme.activity.AccountDetailActicity;
import com.vallato.cashme.activity.AccountMangerDebitActivity;
import com.vallato.cashme.activity.AccountRechargeActivity;
import com.vallato.cashme.activity.AccountWithDrawActivity;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.communication.AccountCommunication;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.service.CheckStatusService;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.EditTextDialog;
import com.vallato.stub.BackendServer;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Bank cards, recharge, withdraw and the task status service, run from MainActivity against the stand-in. */
public class MoneyTest extends AppTestBase {

	/**
	 * The pay password set with setPayPwd, and two card numbers the app resolves to 工商银行 and 招商银行,
	 * as the assertions below show.
	 */
	static final String PWD = "123456", ICBC = "6222020009000010000", CMB = "6225880009000010";

	// ---- add a bank card ----

	@Test
	public void aCardAddedFromMyCardsIsBoundByItsDepositAndSaved() throws Exception {
		// Each test signs in its own mobile, and BackendServer.smsCode is read per mobile, so one
		// test never reads another's code.
		MainActivity main = launchLoggedIn("13900090001");
		AccountMangerDebitActivity cards = open(main, R.id.tvAccountCards, AccountMangerDebitActivity.class);
		// With no card saved yet, the empty-list panel is shown.
		assertEquals(View.VISIBLE, cards.findViewById(R.id.llNoCard).getVisibility());
		tap(cards.findViewById(R.id.btnAddDebit));
		AccountAddDebitActivity add = next(cards, AccountAddDebitActivity.class);
		type(add, R.id.etRechargeContent2, ICBC);
		// The card-type text the number produces; the same letter leads the saved Debit string
		// below.
		assertEquals("D", text(add, R.id.ivRechargeIcon2));
		type(add, R.id.etRechargeContent4, sms(add, R.id.btnGetCode, "13900090001"));
		add.findViewById(R.id.btnAddDebit).performClick();
		// no pay password yet: the binding is refused until one is set (账户详情 row 4)
		assertEquals("请先设置交易密码", dialogText(add, () -> pay(PWD)));
		setPayPwd(PWD);
		add.findViewById(R.id.btnAddDebit).performClick();
		// a device's tap on confirm does nothing until six digits are typed
		EditTextDialog d = (EditTextDialog) ShadowDialog.getLatestDialog();
		// Advances the main looper so anything posted while the dialog was shown has run before
		// the touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// A DOWN/UP pair sent through dispatchTouchEvent at (1,1) reaches the button as a device
		// touch would, unlike performClick.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			d.getButton1().dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(d.isShowing());
		pay(PWD);
		// Runs the status service the add screen requested; it polls the deposit task until the
		// success text shows.
		CheckStatusService service = serve();
		await(() -> text(add, R.id.tvPayDetail).equals("恭喜充值成功！"));
		// Debit.toString joins type, bank name, card number and phone with "-@-".
		assertEquals("D-@-工商银行-@-" + ICBC + "-@-13900090001", new DebitDao(add).queryAll().get(0).toString());
		// The 5-yuan binding deposit, in hundredths: "500".
		assertEquals("500", BaseActivity.GParam.getBalace());
		// taskMode is back to 0 once the task has ended and the service has stopped itself.
		assertEquals(0, CheckStatusService.taskMode);
		assertTrue(shadowOf(service).isStoppedBySelf());

		// Resuming the cards screen makes it reload, so the new card replaces the empty panel.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(cards);
		assertEquals(View.GONE, cards.findViewById(R.id.llNoCard).getVisibility());
		// Builds row 0 straight from the adapter; the number is masked to its first four and last
		// three digits, 6222…000.
		View row = ((ListView) cards.findViewById(R.id.lvMangerDebit)).getAdapter().getView(0, null, null);
		assertEquals("工商银行", text(row, R.id.tvBankName));
		assertEquals("6222 **** **** 000", text(row, R.id.tvCardNo));
	}

	@Test
	public void addingWhileTheCodeCountsDownLeavesTheCodeButtonToTapAgain() throws Exception {
		AccountAddDebitActivity add = addCard("13900090010");
		type(add, R.id.etRechargeContent2, ICBC);
		sms(add, R.id.btnGetCode, "13900090010");
		// The code button stays disabled while the 60-second countdown runs.
		assertFalse(add.findViewById(R.id.btnGetCode).isEnabled());
		// 确认添加 within the 60 seconds, the code not typed yet
		assertEquals("验证码长度有误", dialogText(add, () -> add.findViewById(R.id.btnAddDebit).performClick()));
		// The refusal also ends the countdown, so a new code can be asked for at once.
		assertTrue(add.findViewById(R.id.btnGetCode).isEnabled());
		assertEquals("重新获取", text(add, R.id.btnGetCode));
	}

	@Test
	public void cardsThatCannotBeBoundAreStoppedBeforeAnyCode() throws Exception {
		AccountAddDebitActivity add = addCard("13900090002");
		// Each pair holds a number and the message expected when a code is requested for it: too
		// short, not a debit card, an unsupported bank, unknown.
		String[][] cases = { { "62220200090000", "所填卡号长度不对" }, { "6225750009000015", "所填卡号不是借记卡" },
				{ "6228480009000010000", "暂不支持中国农业银行借记卡" }, { "6299990009000017", "卡号输入有误" } };
		for (String[] c : cases) {
			type(add, R.id.etRechargeContent2, c[0]);
			// a number the prefix table does not know is looked up online (bcc.php) after a pause
			await(() -> dialogText(add, () -> add.findViewById(R.id.btnGetCode).performClick()).equals(c[1]));
		}
	}

	@Test
	public void aLookupAnsweredByAWebPageCountsAsAWrongNumber() throws Exception {
		AccountAddDebitActivity add = addCard("13900090011");
		// the online lookup (bcc.php) lands on a web page instead of its JSON answer: the stand-in's gen.php
		BaseActivity.GParam.setHttp_Url(System.getProperty("cashme.http_url") + "/kxeopen/gen.php?");
		type(add, R.id.etRechargeContent2, "6299990009000017");
		// A lookup answered by such a page gives the same message as an unknown number.
		await(() -> dialogText(add, () -> add.findViewById(R.id.btnGetCode).performClick()).equals("卡号输入有误"));
	}

	// ---- recharge ----

	@Test
	public void rechargeWithoutACardBindsANewOneWithinTheAmountRange() throws Exception {
		MainActivity main = launchLoggedIn("13900090003");
		setPayPwd(PWD);
		AccountRechargeActivity re = open(main, R.id.tvAccountRecharge, AccountRechargeActivity.class);
		// With no saved card, the screen shows a field for typing a new card number.
		assertEquals(View.VISIBLE, re.findViewById(R.id.etRechargeContent3).getVisibility());
		type(re, R.id.etRechargeContent3, CMB);
		type(re, R.id.etRechargeContent5, sms(re, R.id.btnGetCode, "13900090003"));
		// Amount bounds: 4 is under the 5-yuan minimum, 100001 over the 100000 maximum, and an
		// empty field is refused as not an amount.
		for (String[] c : new String[][] { { "4", "充值金额不得小于5元" }, { "100001", "充值金额不得大于100000元" }, { "", "请输入正确的充值金额" } }) {
			type(re, R.id.etRechargeContent2, c[0]);
			assertEquals(c[1], dialogText(re, () -> re.findViewById(R.id.btnGoCharge).performClick()));
		}
		// 100 lies within the range, so the password dialog opens and the card is bound by this
		// recharge.
		type(re, R.id.etRechargeContent2, "100");
		re.findViewById(R.id.btnGoCharge).performClick();
		pay(PWD);
		serve();
		await(() -> text(re, R.id.tvPayDetail).equals("恭喜充值成功！"));
		assertEquals(CMB, new DebitDao(re).queryAll().get(0).get_d_no());
		// Resuming MainActivity refreshes its balance row: 100 yuan shows as 100.00.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		assertEquals("账户余额 100.00 元", text(main, R.id.tvAccountBalance));
	}

	@Test
	public void rechargeWithTheCardChosenFromTheSavedOnesAndWithdrawOffersItNext() throws Exception {
		MainActivity main = launchLoggedIn("13900090004");
		bindCard(main, "13900090004", ICBC);
		bindCard(main, "13900090004", CMB);
		AccountRechargeActivity re = open(main, R.id.tvAccountRecharge, AccountRechargeActivity.class);
		// After two binds the screen starts with the card bound last (尾号 0010) and a balance of 2
		// × 500 = 1000, shown as 10.00元.
		assertEquals("招商银行  尾号: 0010", text(re, R.id.tvBankName));
		assertEquals("10.00元", text(re, R.id.tvRechargeContent1));
		tap(re.findViewById(R.id.rlRecharge3));
		// The request code is read before next() so the picker's result can be handed back by hand
		// through callOnActivityResult.
		int asked = shadowOf(re).peekNextStartedActivityForResult().requestCode;
		AccountDebitSelectActivity select = next(re, AccountDebitSelectActivity.class);
		ListView lv = select.findViewById(R.id.lvSelectDebit);
		// Row 0 is the 工商银行 card, as the assertion after the result confirms.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		shadowOf(re).callOnActivityResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("工商银行  尾号: 0000", text(re, R.id.tvBankName));
		type(re, R.id.etRechargeContent2, "20");
		re.findViewById(R.id.btnGoCharge).performClick();
		pay(PWD);
		serve();
		await(() -> text(re, R.id.tvPayDetail).equals("恭喜充值成功！"));
		// 500 + 500 from the binds plus 2000 for 20 yuan gives 3000.
		assertEquals("3000", BaseActivity.GParam.getBalace());

		// the card used last ("whichCard") is the one the next screen starts with
		AccountWithDrawActivity wd = open(main, R.id.tvAccountWithdraw, AccountWithDrawActivity.class);
		assertEquals("工商银行  尾号: 0000", text(wd, R.id.tvBankName));
		// 3000 hundredths is shown as 30.00元.
		assertEquals("30.00元", text(wd, R.id.tvRechargeContent1));
	}

	@Test
	public void aDepositTheBankRefusesEndsAsFailedAndTheBalanceStays() throws Exception {
		MainActivity main = launchLoggedIn("13900090005");
		bindCard(main, "13900090005", ICBC);
		AccountRechargeActivity re = open(main, R.id.tvAccountRecharge, AccountRechargeActivity.class);
		// 60000 yuan goes past the bank's single-payment limit, so the task ends as failed.
		type(re, R.id.etRechargeContent2, "60000");
		re.findViewById(R.id.btnGoCharge).performClick();
		pay(PWD);
		serve();
		// Waits on the prefix only; the full text also carries the bank's reason.
		await(() -> text(re, R.id.tvPayDetail).startsWith("转出失败"));
		assertEquals("转出失败\n超出银行卡单笔支付限额", text(re, R.id.tvPayDetail));
		assertEquals(R.drawable.transf_fail, shadowOf(re.findViewById(R.id.ivPayImage).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ex_fail, shadowOf(re.findViewById(R.id.ivPayProgress).getBackground()).getCreatedFromResId());
		// The button is labelled for a new recharge, and the balance keeps the 500 from the bind.
		assertEquals("立即充值", text(re, R.id.btnGoCharge));
		assertEquals("500", BaseActivity.GParam.getBalace());
	}

	// ---- withdraw ----

	@Test
	public void withdrawWithinTheBalanceAfterTheRightPayPassword() throws Exception {
		MainActivity main = launchLoggedIn("13900090006");
		bindCard(main, "13900090006", ICBC);
		AccountWithDrawActivity wd = open(main, R.id.tvAccountWithdraw, AccountWithDrawActivity.class);
		// The balance is 5.00 yuan after the bind, so 5.01 exceeds it; 0 and a non-number are
		// refused before any password is asked.
		for (String[] c : new String[][] { { "5.01", "所填金额大于账户余额" }, { "0", "提现金额应该大于0元" }, { "x", "请输入充值正确金额" } }) {
			type(wd, R.id.etRechargeContent2, c[0]);
			assertEquals(c[1], dialogText(wd, () -> wd.findViewById(R.id.btnWithDraw).performClick()));
		}
		// 0.5 passes the checks above and is only refused after the password, against the 1 to
		// 50000 range.
		type(wd, R.id.etRechargeContent2, "0.5");
		assertEquals("提现金额须在1至50000元之间", dialogText(wd, () -> {
			wd.findViewById(R.id.btnWithDraw).performClick();
			pay(PWD);
		}));
		type(wd, R.id.etRechargeContent2, "3");
		// One wrong password leaves two more tries.
		assertEquals("交易密码错误，您还有2次机会", dialogText(wd, () -> {
			wd.findViewById(R.id.btnWithDraw).performClick();
			pay("654321");
		}));
		// The amount 3 is still in the field, so this tap withdraws it.
		wd.findViewById(R.id.btnWithDraw).performClick();
		pay(PWD);
		serve();
		await(() -> text(wd, R.id.tvPayDetail).equals("恭喜提现成功！"));
		// 500 − 300 = 200 hundredths.
		assertEquals("200", BaseActivity.GParam.getBalace());
	}

	@Test
	public void withdrawWithoutACardClosesTheScreen() throws Exception {
		MainActivity main = launchLoggedIn("13900090012");
		AccountWithDrawActivity wd = open(main, R.id.tvAccountWithdraw, AccountWithDrawActivity.class);
		// Without a saved card the withdraw screen finishes as soon as it opens.
		assertTrue(wd.isFinishing());
	}

	// ---- change a card's phone ----

	@Test
	public void aCardsPhoneIsChangedByADepositConfirmedOnTheNewPhone() throws Exception {
		MainActivity main = launchLoggedIn("13900090007");
		bindCard(main, "13900090007", ICBC);
		AccountDetailActicity detail = open(main, R.id.tvAccountDetail, AccountDetailActicity.class);
		// the row is hidden in this version of the app; its route is still there
		tap(detail.findViewById(R.id.rlAcount5));
		AccountDebitModifyListActivity list = next(detail, AccountDebitModifyListActivity.class);
		ListView lv = list.findViewById(R.id.lvDebitModify);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		CashmeDialog d = (CashmeDialog) ShadowDialog.getLatestDialog();
		// The dialog's confirm is tapped only once navigation is allowed again.
		waitFor(() -> BaseActivity.canToPage);
		d.getButton2().performClick();
		AccountDebitModifyActivity modify = next(list, AccountDebitModifyActivity.class);
		type(modify, R.id.etNewPhone, "13900090077");
		type(modify, R.id.etSmsCode, sms(modify, R.id.btnGetCode, "13900090077"));
		modify.findViewById(R.id.btnModify).performClick();
		// The phone change is a deposit task, so its message appears only after the password and
		// the service run.
		assertEquals("绑定手机号已修改为 13900090077", dialogText(modify, () -> {
			pay(PWD);
			serve();
		}));
		List<Debit> cards = new DebitDao(modify).queryAll();
		// The card is updated in place, not saved a second time.
		assertEquals(1, cards.size());
		assertEquals("13900090077", cards.get(0).get_d_phone());
	}

	// ---- the task status service ----

	@Test
	public void theServiceNotifiesWhenTheScreenWasLeftAndStopsPolling() throws Exception {
		MainActivity main = launchLoggedIn("13900090008");
		bindCard(main, "13900090008", ICBC);
		// The withdraw screen is destroyed before the service starts, so the service reports
		// through a notification; taskMode is 2 in that case.
		CheckStatusService service = payAndLeave(main, R.id.tvAccountWithdraw, AccountWithDrawActivity.class, R.id.btnWithDraw, "3");
		assertEquals(2, CheckStatusService.taskMode);
		Notification n = notification();
		assertEquals("3.00元提现成功", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// After notifying, the service resets taskMode and stops itself.
		assertEquals(0, CheckStatusService.taskMode);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("200", BaseActivity.GParam.getBalace());

		// a recharge screen left before its task ends is notified alike
		payAndLeave(main, R.id.tvAccountRecharge, AccountRechargeActivity.class, R.id.btnGoCharge, "10");
		// Polls until the first listed notification carries the recharge title.
		await(() -> notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("10.00元充值成功"));
	}

	@Test
	public void aServiceRestartedWithoutItsTaskEndsCleanly() throws Exception {
		// the system restarts the service after its process died, without the extras of the task
		Robolectric.buildService(CheckStatusService.class, null).create().startCommand(0, 1).destroy();
		assertEquals(0, CheckStatusService.taskMode);
	}

	@Test
	public void aTaskThatNeverEndsIsGivenUpAtTheTimeLimitAndTheServiceStopped() throws Exception {
		MainActivity main = launchLoggedIn("13900090009");
		bindCard(main, "13900090009", ICBC);
		AccountRechargeActivity re = open(main, R.id.tvAccountRecharge, AccountRechargeActivity.class);
		type(re, R.id.etRechargeContent2, "10");
		re.findViewById(R.id.btnGoCharge).performClick();
		pay(PWD);
		// Waits until the recharge screen has requested the status service.
		await(() -> shadowOf(app()).peekNextStartedService() != null);
		// signed in again elsewhere: the token the service polls with is no longer valid, no answer comes
		assertEquals("NA", AccountCommunication.getSMSCode(new String[] { "13900090009" }));
		assertEquals("NA", AccountCommunication.userSignIn(new String[] { BackendServer.smsCode("13900090009"), "13900090009", "", "", "", "login" }, main));
		// Builds the service from the intent the screen requested; taskMode 1 marks it polling
		// with the screen still open.
		ServiceController<CheckStatusService> service = Robolectric.buildService(CheckStatusService.class,
				shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		assertEquals(1, CheckStatusService.taskMode);
		// Moves the looper clock 181 seconds on, past the service's limit, so it gives up and
		// tells the screen the task was submitted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("充值交易已提交\n请留意账户明细变化", text(re, R.id.tvPayDetail));
		assertEquals(CheckStatusService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// Only destroying the service resets taskMode to 0.
		service.destroy();
		assertEquals(0, CheckStatusService.taskMode);
	}

	// ---- helpers ----

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, moving the clock on, until the condition holds. */
	static void await(Callable<Boolean> c) throws Exception {
		// The limit is 60 seconds of wall time, while each round advances Robolectric's clock by
		// 100 ms and sleeps 10 ms so network threads can answer.
		long end = System.currentTimeMillis() + 60000;
		while (!c.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	static void tap(View v) throws Exception {
		// Waits for BaseActivity.canToPage before clicking; performClick returns true only when a
		// click listener ran.
		await(() -> BaseActivity.canToPage);
		assertTrue(v.performClick());
	}

	/** Opens a row of the account page of MainActivity. */
	static <T extends Activity> T open(MainActivity main, int row, Class<T> type) throws Exception {
		// Switches to the account tab and waits until the row view exists.
		tap(main.findViewById(R.id.tvTabAccount));
		await(() -> main.findViewById(row) != null);
		tap(main.findViewById(row));
		return next(main, type);
	}

	/** Signs the mobile in and opens 添加银行卡 from 我的银行卡 of the account tab. */
	static AccountAddDebitActivity addCard(String mobile) throws Exception {
		AccountMangerDebitActivity cards = open(launchLoggedIn(mobile), R.id.tvAccountCards, AccountMangerDebitActivity.class);
		tap(cards.findViewById(R.id.btnAddDebit));
		return next(cards, AccountAddDebitActivity.class);
	}

	/**
	 * Sets the text directly, without key events.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Taps the button that sends an SMS code to the mobile, and returns the code the stand-in made. */
	static String sms(Activity a, int button, String mobile) throws Exception {
		// The code from before the tap is kept so only a newly made code is accepted; it is null
		// if none was made yet.
		String before = BackendServer.smsCode(mobile);
		a.findViewById(button).performClick();
		await(() -> BackendServer.smsCode(mobile) != null && !BackendServer.smsCode(mobile).equals(before));
		return BackendServer.smsCode(mobile);
	}

	/** Types the pay password into the dialog that asks for it. */
	static void pay(String pwd) {
		// The latest dialog has to be the password dialog, or the cast throws.
		EditTextDialog d = (EditTextDialog) ShadowDialog.getLatestDialog();
		d.getEdit().setText(pwd);
		d.getButton1().performClick();
	}

	/**
	 * Like Runnable, but the body may throw checked exceptions.
	 */
	interface Action {
		void run() throws Exception;
	}

	/** Runs the action and returns the text of the message dialog the screen then shows. */
	static String dialogText(Activity owner, Action action) throws Exception {
		// Only a CashmeDialog newer than this one counts as the answer.
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CashmeDialog);
		CashmeDialog d = (CashmeDialog) ShadowDialog.getLatestDialog();
		String s = ((TextView) d.findViewById(R.id.content)).getText().toString();
		// Dismissed so later dialogs and taps are not hidden behind it.
		d.dismiss();
		return s;
	}

	/** Opens the screen from the account tab, pays the amount and leaves the screen before the service checks the task. */
	static CheckStatusService payAndLeave(MainActivity main, int row, Class<? extends Activity> type, int button, String amount) throws Exception {
		Activity a = open(main, row, type);
		type(a, R.id.etRechargeContent2, amount);
		a.findViewById(button).performClick();
		pay(PWD);
		await(() -> shadowOf(app()).peekNextStartedService() != null);
		// Destroys the screen right after the service is requested, before serve() runs it.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
		return serve();
	}

	/** Starts the service the screen asked for, as the system does, and runs it. */
	static CheckStatusService serve() throws Exception {
		await(() -> shadowOf(app()).peekNextStartedService() != null);
		// getNextStartedService removes the intent, so each requested start is served only once.
		Intent intent = shadowOf(app()).getNextStartedService();
		// create() then onStartCommand with flags 0 and start id 1, as the system would; returns
		// the service instance.
		return Robolectric.buildService(CheckStatusService.class, intent).create().startCommand(0, 1).get();
	}

	static Notification notification() throws Exception {
		// Waits until any notification is posted and returns the first one listed.
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		return shadowOf(nm).getAllNotifications().get(0);
	}

	/** Binds a debit card through the communication classes (deposit of 5 yuan, once the pay password is set). */
	static void bindCard(Context c, String mobile, String no) throws Exception {
		// The binding call needs a pay password set first.
		setPayPwd(PWD);
		assertEquals("NA", AccountCommunication.getSMSCode(new String[] { mobile }));
		// Fields in the order addDebit takes them: mobile, amount 500 (5 yuan), SMS code, pay
		// password, token, user ID, a 32-hex-digit random id, an empty field, the card number and
		// the task type.
		String[] p = { mobile, "500", BackendServer.smsCode(mobile), PWD, BaseActivity.GParam.getToken(), BaseActivity.GParam.getID(),
				UUID.randomUUID().toString().replace("-", ""), "", no, "DEPOSITE" };
		// The task id is the second "-" field of the answer: "A-T-B" gives "T".
		String task = AccountCommunication.addDebit(p, c).split("-")[1];
		// Polls the task until its status contains TS_SUCCESSED.
		while (!AccountCommunication.rechargeBalance(new String[] { BaseActivity.GParam.getToken(), task }, c).contains("TS_SUCCESSED")) {
			Thread.sleep(10);
		}
		assertEquals("NA", AccountCommunication.checkBalance(new String[] { BaseActivity.GParam.getToken() }));
	}
}
