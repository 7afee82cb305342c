/*
 * Walks the account screens under Robolectric against BackendServer. Each test signs in mobile
 * numbers no other test uses, builds the money history it needs through the app's communication
 * calls (tasksAndLoan, borrow, BackendServer.invested), then goes through the screens with tap,
 * opened and await. It checks texts, row counts, dialogs and started intents. The helpers read
 * BaseActivity's static state (canToPage, dialog, kuarkdialog, GParam), so every wait advances the
 * main looper's clock in 20 ms steps instead of blocking.
 */
package com.vallato.cashme.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.cashme.AppTestBase;
import com.vallato.cashme.R;
import com.vallato.cashme.activity.AccountDetailActicity;
import com.vallato.cashme.activity.AccountFindPwdActivity;
import com.vallato.cashme.activity.AccountRecordDetailActivity;
import com.vallato.cashme.activity.AccountRecordListActivity;
import com.vallato.cashme.activity.AccountUpgrade;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.InvestPeopleListActivity;
import com.vallato.cashme.activity.LoanOrderDetails;
import com.vallato.cashme.activity.LoanPledgeSthInfo;
import com.vallato.cashme.activity.LoanRecordActivity;
import com.vallato.cashme.activity.LoanSecond;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.activity.SettingPwdActivity;
import com.vallato.cashme.communication.AccountCommunication;
import com.vallato.cashme.communication.LoanCommunication;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.db.TrandingRecord;
import com.vallato.cashme.util.LoanCalculator;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.stub.BackendServer;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Account details and sign-out, transaction records and their details, the loan contract, creditors. */
public class AccountTest extends AppTestBase {

	/**
	 * PWD is the pay password set by setPayPwd and sent with every money call. DEBIT is the card
	 * bound and charged, and CREDIT is the card pre-authorised for collateral in borrow.
	 */
	static final String PWD = "123456", DEBIT = "6225881010001237", CREDIT = "6225751010004566";

	// ---- account details ----

	@Test
	public void detailsShowTheMaskedUserTheRowsOpenTheirPagesAndSignOutEndsTheSession() throws Exception {
		launchLoggedIn("13910100001");
		// A fresh MainActivity is built after sign-in, and that is the one the test walks.
		MainActivity main = launch();
		tap(main, R.id.tvTabAccount);
		tap(main, R.id.tvAccountDetail);
		// getNextStartedActivity takes the intent off the queue, so it is kept here for
		// receiveResult at the end.
		Intent forResult = shadowOf(main).getNextStartedActivity();
		AccountDetailActicity detail = Robolectric.buildActivity(AccountDetailActicity.class, new Intent(forResult)).setup().get();
		assertEquals("测试", text(detail, R.id.tvAccountCountent1));
		// launchLoggedIn registers the ID as a fixed prefix plus the mobile from index 5, so
		// 13910100001 gives an ID ending in 100001. The mask shows its first four and last four
		// digits.
		assertEquals("1101 ****** 0001", text(detail, R.id.tvAccountCountent2));
		// The mobile is masked to its first three and last four digits.
		assertEquals("139 **** 0001", text(detail, R.id.tvAccountCountent3));
		assertEquals(View.GONE, detail.findViewById(R.id.rlAcount5).getVisibility());
		tap(detail, R.id.rlAcount4);
		opened(detail, SettingPwdActivity.class);
		BaseActivity.GParam.setFindpwdTime(0);
		tap(detail, R.id.rlAcount6);
		opened(detail, AccountFindPwdActivity.class);

		tap(detail, R.id.btnSignOut);
		// Button2 of the sign-out dialog confirms it.
		BaseActivity.dialog.getButton2().performClick();
		assertTrue(detail.isFinishing());
		assertEquals(MainActivity.SIGN_OUT, shadowOf(detail).getResultCode());
		assertEquals("", BaseActivity.GParam.getToken());
		// MainActivity updates its account name only when it gets the SIGN_OUT result, so the
		// result is delivered by hand as the system would.
		shadowOf(main).receiveResult(forResult, MainActivity.SIGN_OUT, new Intent());
		assertEquals("未登录", text(main, R.id.tvAccountName));
	}

	@Test
	public void leavingTheUpgradeWhileItsReviewIsPolledEndsThePolling() throws Exception {
		MainActivity main = launchLoggedIn("13910100061");
		tap(main, R.id.tvTabAccount);
		tap(main, R.id.tvAccountUpgrade);
		AccountUpgrade up = opened(main, AccountUpgrade.class);
		// Each card side opens a dialog whose button1 starts an activity for result. The reply is
		// a one-colour JPEG in the "bitmap" extra, a different colour per side.
		for (int side : new int[] {R.id.card_front, R.id.card_back}) {
			tap(up, side);
			BaseActivity.dialog.getButton1().performClick();
			shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra("bitmap", jpeg(new Color(side == R.id.card_front ? 61 : 16, 10, 61))));
			// Waits until no LoanCommunicationThread is running and the looper is idle, so one
			// side's upload is handled before the next starts.
			await(() -> !requesting() && shadowOf(Looper.getMainLooper()).isIdle());
		}
		tap(up, R.id.button);
		BaseActivity.dialog.getButton2().performClick();
		// uploaded: the review is in hand and asked for every ten seconds; the user goes back meanwhile
		await(() -> !requesting() && shadowOf(Looper.getMainLooper()).isIdle());
		up.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(up);
		// Thirty seconds of clock is three of the ten-second review polls. Any poll still
		// scheduled after the destroy would run here and could show the success dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		await(() -> !requesting() && shadowOf(Looper.getMainLooper()).isIdle());
		// The assert message is the latest dialog text, so a failure shows what the screen said.
		assertFalse(dialogMessage(), dialogMessage().startsWith("恭喜您，账户升级成功"));
	}

	// ---- transaction records ----

	@Test
	public void recordsListTheSuccessfulTasksNewestFirstEachWithItsTypeText() throws Exception {
		String inviter = "13910100011", friend = "13910100012";
		launchLoggedIn(inviter);
		// the friend registers with the inviter's mobile as invite code and borrows: the inviter gets a bonus
		assertEquals("NA", LoanCommunication.NewShareRecord(new String[] {idOf(friend), inviter}));
		launchLoggedIn(friend);
		borrow(100000);
		// Signing back in as the inviter puts the inviter's token in GParam for the calls that
		// follow.
		MainActivity main = launchLoggedIn(inviter);
		tasksAndLoan(main, inviter);
		// 5000 cents give the two 50.00 rows of the investment app: purchase and cash-out.
		BackendServer.invested(inviter, 5000);
		// a top-up still in hand is not listed
		AccountCommunication.recharge(new String[] {inviter, "3000", "", PWD, BaseActivity.GParam.getToken(),
				BaseActivity.GParam.getID(), fp(), card(main), DEBIT, "DEPOSITE"});

		AccountRecordListActivity list = records();
		ListView lv = (ListView) list.findViewById(R.id.lvRecord);
		// Rows are newest first. The trailing sign comes from the amount's colour: theme_green
		// means "+", any other colour "-".
		String[] expected = {"小金理财变现 50.00 +", "小金理财投资 50.00 -", "月光宝盒还款 1019.00 -", "月光宝盒借款 1000.00 +",
				"提 现 1.00 -", "充 值 20.00 +", "充 值 5.00 +", "月光宝盒邀请奖励 1.06 +"};
		// Exactly eight rows are expected: the 3000-cent top-up was never polled to success, so it
		// would have made a ninth.
		loaded(lv, expected.length);
		for (int i = 0; i < expected.length; i++) {
			// Rows are built straight from the adapter, so no layout pass is needed to read them.
			View row = lv.getAdapter().getView(i, null, lv);
			int green = list.getResources().getColor(R.color.theme_green);
			assertEquals(expected[i], text(row, R.id.tvRecordName) + " " + text(row, R.id.tvRecordMoney) + " "
					+ (((TextView) row.findViewById(R.id.tvRecordMoney)).getCurrentTextColor() == green ? "+" : "-"));
		}
		// the investment app's records are not opened here
		lv.performItemClick(null, 0, 0);
		// Row 0 is the investment cash-out: tapping it only shows a toast and starts no activity.
		assertEquals("请使用小金理财查看交易详情", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).peekNextStartedActivity());
	}

	@Test
	public void loadMoreFetchesTheNextTenUntilTheListHasEnded() throws Exception {
		String mobile = "13910100021";
		MainActivity main = launchLoggedIn(mobile);
		// tasksAndLoan leaves five records; the seven top-ups below bring the total to 12.
		tasksAndLoan(main, mobile);
		String card = card(main);
		for (int i = 0; i < 7; i++) {
			// Amounts are in cents, so "1000" is a 10-yuan top-up. done polls each task to
			// TS_SUCCESSED so that it is listed.
			done(main, AccountCommunication.recharge(new String[] {mobile, "1000", "", PWD, BaseActivity.GParam.getToken(),
					BaseActivity.GParam.getID(), fp(), card, DEBIT, "DEPOSITE"}));
		}
		AccountRecordListActivity list = records();
		ListView lv = (ListView) list.findViewById(R.id.lvRecord);
		// The first page holds 10 rows. Dragging to the end fetches the remaining 2; a page
		// shorter than ten sets isFinish.
		loaded(lv, 10);
		scrollToEnd(lv);
		loaded(lv, 12);
		assertTrue(AccountRecordListActivity.isFinish);
		scrollToEnd(lv);
		// Once isFinish is set, another drag only shows the no-more toast and adds no rows.
		assertEquals("没有更多的了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(lv));
	}

	// ---- a record's detail, the loan contract, the creditors ----

	@Test
	public void recordDetailsByTypeTheLoanContractAndItsCreditors() throws Exception {
		String mobile = "13910100031";
		MainActivity main = launchLoggedIn(mobile);
		tasksAndLoan(main, mobile);
		AccountRecordListActivity list = records();
		ListView lv = (ListView) list.findViewById(R.id.lvRecord);
		loaded(lv, 5);
		// rows: repayment, loan, withdrawal, top-up, first deposit
		AccountRecordDetailActivity d = detail(list, lv, 3);
		await(() -> text(d, R.id.title).equals("充值详情"));
		assertTrue(lines(d).startsWith("交易类型 充值|交易时间 "));
		// 20.00 comes from the 2000-cent top-up in tasksAndLoan; 1237 is the last four digits of
		// DEBIT.
		assertTrue(lines(d).endsWith("|充值金额 20.00元|支付方式 招商银行  尾号: 1237|交易状态 充值成功"));
		AccountRecordDetailActivity w = detail(list, lv, 2);
		await(() -> text(w, R.id.title).equals("提现详情"));
		assertTrue(lines(w).contains("提现金额 1.00元|提现借记卡 招商银行  尾号: 1237|"));
		assertTrue(lines(detail(list, lv, 0)).contains("还款金额 1019.00元|交易状态 还款成功"));

		AccountRecordDetailActivity loan = detail(list, lv, 1);
		await(() -> text(loan, R.id.title).equals("借款详情"));
		Calendar due = Calendar.getInstance();
		// borrow asks for 10 days, so the due date is today plus ten, shown at 00:00.
		due.add(Calendar.DATE, 10);
		assertTrue(lines(loan).contains("借款金额 1000.00元|借款天数 10天|到期还款 1019.00元|到期日期 "
				+ new SimpleDateFormat("yyyy/MM/dd").format(due.getTime()) + " 00:00|债务变更明细 查看明细|借款合同 点击下载|"));
		assertEquals(View.VISIBLE, loan.findViewById(R.id.llDivider1).getVisibility());
		assertEquals(View.VISIBLE, loan.findViewById(R.id.llDivider2).getVisibility());

		// the contract: queried (LOAN_QUERY_CONTRACT), downloaded (LOAN_DOWNLOAD_CONTRACT) into Vallato/ and offered for viewing
		tap(row(loan, 7));
		await(() -> dialogMessage().startsWith("合同下载完成"));
		File pdf = new File(Environment.getExternalStorageDirectory(), "Vallato/" + BaseActivity.contractPath);
		// ISO-8859-1 maps each byte to one char, so the substring is the file's first four bytes,
		// which must be a PDF header.
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
		((CashmeDialog) ShadowDialog.getLatestDialog()).getButton1().performClick();
		// Button1 of the download dialog starts a viewer intent for the saved file as
		// application/pdf.
		Intent view = shadowOf(loan).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(pdf.getPath(), view.getData().getPath());

		// the creditors (LOAN_QUERY_DEBT_CELLBO)
		tap(row(loan, 6));
		InvestPeopleListActivity people = opened(loan, InvestPeopleListActivity.class);
		ListView lp = (ListView) people.findViewById(R.id.lvInvestPeople);
		int sum = 0;
		for (int i = 0; i < lp.getAdapter().getCount(); i++) {
			View r = lp.getAdapter().getView(i, null, lp);
			assertTrue(text(r, R.id.tvName).startsWith("*"));
			assertTrue(text(r, R.id.tvPhone).contains(" ***** "));
			// The unit is stripped before parsing; an amount with decimals would throw
			// NumberFormatException here.
			sum += Integer.parseInt(text(r, R.id.tvMoney).replace("元", ""));
		}
		// The creditors' shares must add up to the whole 1000-yuan loan (100000 cents).
		assertEquals(1000, sum);
	}

	@Test
	public void aContractThatCannotBeSavedGivesTheDownloadErrorAndLeaves() throws Exception {
		String mobile = "13910100041";
		MainActivity main = launchLoggedIn(mobile);
		tasksAndLoan(main, mobile);
		// storage that can't take the Vallato folder
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Vallato").createNewFile());
		AccountRecordListActivity list = records();
		ListView lv = (ListView) list.findViewById(R.id.lvRecord);
		loaded(lv, 5);
		AccountRecordDetailActivity loan = detail(list, lv, 1);
		await(() -> text(loan, R.id.title).equals("借款详情"));
		tap(row(loan, 7));
		await(() -> dialogMessage().equals("下载合同失败,请稍后重试"));
		((CashmeDialog) ShadowDialog.getLatestDialog()).getButton1().performClick();
		// Dismissing the error dialog finishes the detail screen.
		assertTrue(loan.isFinishing());
	}

	@Test
	public void anInvestmentRecordOpenedByTheDetailsOwnIntentShowsIt() throws Exception {
		String mobile = "13910100051";
		launchLoggedIn(mobile);
		// 5050 cents show as "50.50" in the list but as "50.5元" on the detail screen.
		BackendServer.invested(mobile, 5050);
		AccountRecordListActivity list = records();
		ListView lv = (ListView) list.findViewById(R.id.lvRecord);
		loaded(lv, 2);
		// row 1: the investment app's purchase of 50.50 yuan (row 0 its cash-out), its cents kept
		assertEquals("50.50", text(lv.getAdapter().getView(1, null, lv), R.id.tvRecordMoney));
		// the list leaves the investment app's records to that app; the detail screen's own intent shows one
		TrandingRecord invest = AccountRecordListActivity.records.get(1);
		assertEquals(TrandingRecord.INVEST, invest.getTrandingType());
		AccountRecordDetailActivity d = Robolectric.buildActivity(AccountRecordDetailActivity.class,
				new Intent("com.vallato.cashme.activity.AccountRecordDetailActivity").putExtra("Record", invest)).setup().get();
		await(() -> text(d, R.id.title).equals("投资详情"));
		assertTrue(lines(d).startsWith("交易类型 投资|交易时间 "));
		assertTrue(lines(d).contains("|投资金额 50.5元|投资项目 "));
		assertTrue(lines(d).endsWith("|交易状态 投资成功"));
		// The loading dialog must be closed once the detail has shown its rows.
		assertFalse(BaseActivity.kuarkdialog.isShowing());
	}

	// ---- set-up through the app's communication calls ----

	/** Binds a debit card with its first deposit (5 yuan), tops up 20 yuan, withdraws 1 yuan, borrows 1000 yuan
	 * for 10 days and repays it (1019 yuan). */
	static void tasksAndLoan(MainActivity main, String mobile) throws Exception {
		// Every money call below sends PWD, so the pay password must exist first.
		setPayPwd(PWD);
		String token = BaseActivity.GParam.getToken(), id = BaseActivity.GParam.getID();
		// addDebit sends the code BackendServer last issued, so a fresh one is requested first.
		assertEquals("NA", AccountCommunication.getSMSCode(new String[] {mobile}));
		// Amounts are in cents: 500 is the 5.00 first deposit, 2000 the 20.00 top-up, 100 the 1.00
		// withdrawal.
		done(main, AccountCommunication.addDebit(new String[] {mobile, "500", BackendServer.smsCode(mobile), PWD, token, id,
				fp(), "", DEBIT, "DEPOSITE"}, main));
		// The bound card's id comes from the local DebitDao after addDebit, and recharge and
		// withdraw send it.
		String card = card(main);
		done(main, AccountCommunication.recharge(new String[] {mobile, "2000", "", PWD, token, id, fp(), card, DEBIT, "DEPOSITE"}));
		done(main, AccountCommunication.withdraw(new String[] {mobile, "100", "", PWD, token, id, fp(), card, DEBIT, "WITHDRAW"}));
		borrow(100000);
		// The repayment uses the event id and amount that GParam holds after borrow.
		assertEquals("NA", LoanCommunication.SubmitBackingBent(new String[] {token, BaseActivity.GParam.getEvent_Id(), "",
				BaseActivity.GParam.getAmount_repayed(), fp()}));
	}

	/** A loan of this many cents for 10 days on a credit-card pre-authorisation of the collateral it needs. */
	static void borrow(int cents) throws Exception {
		// NewEvent sends AMOUNT_FTF, so the wait holds off until it has been loaded above zero.
		await(() -> LoanCalculator.AMOUNT_FTF > 0);
		String token = BaseActivity.GParam.getToken();
		// Collateral is 120% of the loan: 100000 * 12 / 10 = 120000. Multiplying first keeps the
		// integer result exact, but cents above about 178 million would overflow int.
		assertEquals("NA", LoanCommunication.PreVircollat(new String[] {token, "" + cents * 12 / 10, "true", CREDIT, "123", "12/30", fp()}));
		LoanCommunication.QueryAvaicollat();
		LoanCommunication.QueryAvaicollat();
		assertEquals("NA", LoanCommunication.NewEvent(new String[] {token, "" + cents, "10", "" + LoanCalculator.INTEREST_RATE_INDAYS,
				"" + LoanCalculator.AMOUNT_FTF, "" + LoanCalculator.POR_RATE, LoanCalculator.ACC_MGT_RATE_INDAYS, fp()}));
		// The status is asked twice and only the second reply is checked, as done does with tasks.
		LoanCommunication.QqueryEventStatus();
		assertEquals("ES_PROCESSING;PS_WAITING_REPAY", LoanCommunication.QqueryEventStatus());
	}

	/** Polls the task of a "NA-requestno-..." reply as CheckStatusService does until it is done. */
	static void done(MainActivity main, String reply) {
		// A reply that is not "NA-..." fails with the reply itself as the message.
		assertTrue(reply, reply.startsWith("NA-"));
		// The request number is the second dash-separated part, so "NA-42-x" gives "42".
		String[] task = {BaseActivity.GParam.getToken(), reply.split("-")[1]};
		AccountCommunication.rechargeBalance(task, main);
		// The first poll's reply is ignored; the second must report TS_SUCCESSED.
		assertTrue(AccountCommunication.rechargeBalance(task, main).contains("TS_SUCCESSED"));
	}

	static String card(MainActivity main) {
		// get(0) throws when no card is stored, so this works only after addDebit.
		return new DebitDao(main).queryAll().get(0).get_card_id();
	}

	static String fp() {
		// Gives a new 32-character hex string per call: the UUID's 36 characters minus its four
		// dashes.
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String idOf(String mobile) {
		// Same formula as launchLoggedIn's registration, so the friend's ID here matches the one
		// registered later.
		return "110101199001" + mobile.substring(5);
	}

	// ---- the screens, as a user goes through them ----

	/** The app started (signed in) → 借款 → 订单详情 → 借款记录 → 保证物信息 → 冻结中保证物: the records list, as the code links it. */
	static AccountRecordListActivity records() throws Exception {
		MainActivity main = launch();
		tap(main, R.id.btnHomeNewLoan);
		LoanSecond second = opened(main, LoanSecond.class);
		tap(second, R.id.btnBorrow);
		LoanOrderDetails order = opened(second, LoanOrderDetails.class);
		tap(order, R.id.rlSettingClick2);
		LoanRecordActivity loans = opened(order, LoanRecordActivity.class);
		tap(loans, R.id.rlSettingClick2);
		LoanPledgeSthInfo pledge = opened(loans, LoanPledgeSthInfo.class);
		tap(pledge, R.id.layout3);
		return opened(pledge, AccountRecordListActivity.class);
	}

	static AccountRecordDetailActivity detail(AccountRecordListActivity list, ListView lv, int position) throws Exception {
		// A list click opens a page only while canToPage is true.
		await(() -> BaseActivity.canToPage);
		lv.performItemClick(null, position, position);
		return opened(list, AccountRecordDetailActivity.class);
	}

	/** Drags the list slowly to its end and lets go, which is where it loads more. */
	static void scrollToEnd(ListView lv) throws Exception {
		// The last row is selected and the list laid out before the drag starts.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float x = lv.getWidth() / 2f, y = lv.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of 20 px each, one second apart, then release at 7 s, 100 px above the start:
		// a slow drag that loads more instead of flinging.
		for (int i = 1; i <= 5; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 7000, MotionEvent.ACTION_UP, x, y - 100, 0));
	}

	/** Moves the clock on in small steps (frames, and the layout that holds the handlers' replies back, run
	 * only so: the loading dialog animates for ever) until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before each step, so one already true returns without moving
		// the clock. The 20 s limit is wall-clock time.
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Lets the screen lay out, then taps its view. */
	static void tap(Activity a, int id) throws Exception {
		// 50 ms of clock lets the screen lay out before its view is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		tap(a.findViewById(id));
	}

	/** Taps a view once the app lets a page open again (BaseActivity.canToPage). */
	static void tap(View v) throws Exception {
		await(() -> BaseActivity.canToPage);
		// performClick returns false when the view has no click listener, so tapping a dead view
		// fails here.
		assertTrue(v.performClick());
	}

	/** Waits until the activity has started another one, and builds it. */
	static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
		try {
			await(() -> shadowOf(from).peekNextStartedActivity() != null);
		} catch (AssertionError e) {
			// A timeout is rethrown with the latest dialog text, which usually says why the screen
			// did not open.
			throw new AssertionError(type.getSimpleName() + " not opened; the screen says: " + dialogMessage());
		}
		// next takes the intent off the queue that await only peeked at.
		return next(from, type);
	}

	/** Waits until the list's reply is handled (loading dialog and "load more" footer gone) with this many rows. */
	static void loaded(ListView lv, int n) throws Exception {
		// Position n is the load-more footer, just past the n rows; it reads GONE once the reply
		// is handled.
		await(() -> rows(lv) == n && !BaseActivity.kuarkdialog.isShowing()
				&& lv.getAdapter().getView(n, null, lv).getVisibility() == View.GONE);
	}

	static int rows(ListView lv) {
		// The footer is not a record, so it is not counted.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	static View row(AccountRecordDetailActivity d, int i) {
		return ((ViewGroup) d.findViewById(R.id.llContent)).getChildAt(i);
	}

	/** The detail's rows as "title content|title content|...". */
	static String lines(AccountRecordDetailActivity d) {
		ViewGroup content = (ViewGroup) d.findViewById(R.id.llContent);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < content.getChildCount(); i++) {
			sb.append(i > 0 ? "|" : "").append(text(content.getChildAt(i), R.id.tvTitle)).append(' ')
					.append(text(content.getChildAt(i), R.id.tvContent));
		}
		return sb.toString();
	}

	/** Whether one of the app's loan-side requests (the upgrade's upload, recognition, review) is running. */
	static boolean requesting() {
		return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals(LoanCommunicationThread.class.getName())));
	}

	static String dialogMessage() {
		// Returns "" when the latest dialog is not a CashmeDialog, so the startsWith and equals
		// checks in waits stay false instead of throwing.
		return ShadowDialog.getLatestDialog() instanceof CashmeDialog ? text(ShadowDialog.getLatestDialog().findViewById(R.id.content), 0) : "";
	}

	protected static String text(View v, int id) {
		// Id 0 means v is the TextView itself, as dialogMessage passes. Being static with the same
		// signature, this hides AppTestBase's text(View, int).
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}
}
