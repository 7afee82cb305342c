package com.vallato.cashme.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallato.cashme.AppTestBase;
import com.vallato.cashme.R;
import com.vallato.cashme.activity.AccountRecordDetailActivity;
import com.vallato.cashme.activity.AccountUpgrade;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.LoanBonusCalculation;
import com.vallato.cashme.activity.LoanConfirm;
import com.vallato.cashme.activity.LoanContract;
import com.vallato.cashme.activity.LoanDeferredPayment;
import com.vallato.cashme.activity.LoanDepositStyle;
import com.vallato.cashme.activity.LoanInvestorsList;
import com.vallato.cashme.activity.LoanNoteActivity;
import com.vallato.cashme.activity.LoanOrderDetails;
import com.vallato.cashme.activity.LoanOrderStatus;
import com.vallato.cashme.activity.LoanRecordActivity;
import com.vallato.cashme.activity.LoanSecond;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.communication.AccountCommunication;
import com.vallato.cashme.communication.LoanCommunication;
import com.vallato.cashme.db.LoanHistoryList;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.stub.BackendServer;

import java.awt.Color;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Borrowing: quote, order details, collateral order, account upgrade, confirm, repay, defer and
 * loan records, run from MainActivity through the screens to the backend stand-in. Amounts are cents.
 */
public class LoanTest extends AppTestBase {

	/**
	 * The deferral timer is static, so cancelling it after each test keeps a pending fee query
	 * from firing into the next test's state.
	 */
	@After
	public void stopFeeTimer() {
		// the deferral screen asks for its fee two seconds after typing, on a timer of its own
		if (BaseActivity.myT != null) {
			BaseActivity.myT.cancel();
		}
	}

	// ---- the quote ----

	@Test
	public void quoteOnLoanSecondIsCarriedToTheOrderDetails() throws Exception {
		// Days progress 5 and money progress 19 give 15 days and 2000 yuan: days start at 10 in
		// steps of 1, money starts at 100 in steps of 100.
		LoanSecond second = newLoan(launchLoggedIn("13900070001"));
		((SeekBar) second.findViewById(R.id.sbDays)).setProgress(5);
		((SeekBar) second.findViewById(R.id.sbMoney)).setProgress(19);
		// 2000 yuan for 15 days: interest 15.00, risk reserve 20.00, account fee 6.00, channel fee 2.00
		assertEquals("2043.00", text(second, R.id.tvResult1Money));
		// Tapping the total opens its breakdown, whose four parts add up to the 43.00 over the
		// principal.
		tap(second.findViewById(R.id.rlResult1));
		assertEquals("借款利息: 15.00元     风险准备金: 20.00元\n账户管理费: 6.00元 通道交易费: 2.00元", shown());
		// The due date is today plus the loan days, shown as yyyy/MM/dd.
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 15);
		assertEquals(String.format("%tY/%<tm/%<td", due), text(second, R.id.tvResult2Date));
		tap(second.findViewById(R.id.btnBorrow));
		LoanOrderDetails details = open(second, LoanOrderDetails.class);
		assertEquals("借款金额 2000 元", text(details, R.id.tvOrderAmount));
		assertEquals("借款天数 15 天", text(details, R.id.tvOrderDays));
		assertEquals("到期应还 2043.00 元", text(details, R.id.tvOrderSum));
		// The amount due is kept in cents, so 2043.00 yuan is stored as 204300.
		assertEquals("204300", BaseActivity.GParam.getAmount_repayed());
	}

	@Test
	public void quoteStaysWithinTheAmountAndDayLimits() throws Exception {
		// Progress 1 is 200 yuan. Two taps of minus reach the 100 floor, where the amount stays
		// and the limit message shows.
		LoanSecond second = newLoan(launchLoggedIn("13900070002"));
		((SeekBar) second.findViewById(R.id.sbMoney)).setProgress(1);
		tap(second.findViewById(R.id.btnMoneySub));
		tap(second.findViewById(R.id.btnMoneySub));
		assertEquals("100", text(second, R.id.tvShowMoney));
		assertEquals("金额不能低于100元", text(second, R.id.tvTitle2));
		((SeekBar) second.findViewById(R.id.sbDays)).setProgress(17);
		// Progress 17 is 27 days, and one more tap reaches the 28-day ceiling.
		tap(second.findViewById(R.id.btnDaysAdd));
		assertEquals("28", text(second, R.id.tvShowDays));
		assertEquals("最多可借28天", text(second, R.id.tvTitle4));
		((SeekBar) second.findViewById(R.id.sbMoney)).setProgress(1000);
		// A progress far past the end clamps the amount to the 8000 ceiling.
		assertEquals("8000", text(second, R.id.tvShowMoney));
	}

	@Test
	public void quoteStartsAtTheConfiguredMinimums() throws Exception {
		MainActivity main = launchLoggedIn("13900070015");
		// limits as the start-up sync stores them: 500 to 8000 yuan, 14 to 28 days
		BaseActivity.GParam.setMonet_min("500");
		BaseActivity.GParam.setDays_Min("14");
		// The minimums are set before the screen opens, so its quote starts from them.
		LoanSecond second = newLoan(main);
		((SeekBar) second.findViewById(R.id.sbMoney)).setProgress(0);
		((SeekBar) second.findViewById(R.id.sbDays)).setProgress(0);
		// With a 500 minimum, progress 0 means 500 yuan and 14 days, not 100 and 10.
		assertEquals("500", text(second, R.id.tvShowMoney));
		assertEquals("14", text(second, R.id.tvShowDays));
		assertEquals(String.format("%tY/%<tm/%<td", later(14)), text(second, R.id.tvResult2Date));
		((SeekBar) second.findViewById(R.id.sbMoney)).setProgress(1000);
		assertEquals("8000", text(second, R.id.tvShowMoney));
	}

	@Test
	public void refusedLoanCheckClosesTheProgressAndShowsTheReason() throws Exception {
		String mobile = "13900070013";
		MainActivity main = launchLoggedIn(mobile);
		LoanSecond second = newLoan(main);
		// the user signs in on another phone; this one keeps its old session
		String old = BaseActivity.GParam.getToken();
		// Signing in again issues a new token. Putting the old one back leaves this device holding
		// an expired session.
		assertEquals("NA", AccountCommunication.getSMSCode(new String[] { mobile }));
		assertEquals("NA", AccountCommunication.userSignIn(
				new String[] { BackendServer.smsCode(mobile), mobile, "", "", "", "login" }, main));
		BaseActivity.GParam.setToken(old);
		// The borrow check is refused for the expired session. The progress dialog must close as
		// the reason is shown.
		tap(second.findViewById(R.id.btnBorrow));
		await(() -> seen("登录已失效，请重新登录") != null);
		assertFalse(BaseActivity.kuarkdialog.isShowing());
	}

	@Test
	public void bonusCalculationWithAClearedFieldNamesItsRange() throws Exception {
		launch();
		LoanBonusCalculation calc = Robolectric.buildActivity(LoanBonusCalculation.class,
				new Intent("com.vallato.cashme.activity.LoanBonusCalculation")).setup().get();
		// Each field is cleared in turn, and an empty value is reported as outside its range: 100
		// to 8000 yuan, or 10 to 28 days.
		EditText amount = (EditText) calc.findViewById(R.id.layout2_e1), days = (EditText) calc.findViewById(R.id.layout2_e2);
		amount.setText("");
		tap(calc.findViewById(R.id.button));
		assertEquals("试算金额应该在100至8000之间", ShadowToast.getTextOfLatestToast());
		amount.setText("1000");
		days.setText("");
		tap(calc.findViewById(R.id.button));
		assertEquals("试算天数应该在10至28之间", ShadowToast.getTextOfLatestToast());
	}

	// ---- order details, the loan note and its collateral order ----

	@Test
	public void loanNoteOrdersTheMissingCollateralThroughTheOrderDetails() throws Exception {
		// A 1000-yuan loan needs 1200 yuan of collateral, 1.2 times the amount.
		LoanNoteActivity note = note(launchLoggedIn("13900070003"));
		assertEquals("本次借款1000元，共需定购或托管1200元保证物。\n还款后，本次定购保证物的预授权交易可自动撤销", text(note, R.id.center));
		assertEquals("保证物不足", text(note, R.id.l3_t3));
		tap(note.findViewById(R.id.l2));
		assertEquals("com.vallato.cashme.activity.LoanPledgeSthInfo", shadowOf(note).getNextStartedActivity().getAction());
		tap(note.findViewById(R.id.btn));
		// The order screen is started for a result, so back() can hand its outcome to the note.
		LoanOrderDetails order = openForResult(note, LoanOrderDetails.class);
		assertEquals("定购保证物 1200.00 元", text(order, R.id.tvOrderAmount));
		tap(order.findViewById(R.id.tvOrderStyle));
		LoanDepositStyle style = openForResult(order, LoanDepositStyle.class);
		// Choosing layout2 returns the self-keeping style to the order screen.
		tap(style.findViewById(R.id.layout2));
		back(order, style);
		assertEquals("保证物托管方式：自行保管", text(order, R.id.tvOrderStyle));
		tap(order.findViewById(R.id.tvOrderStatus));
		LoanOrderStatus status = open(order, LoanOrderStatus.class);
		assertEquals("1200.00元", text(status, R.id.layout2_t3));
		assertEquals("保证物不足", text(status, R.id.layout4_t3));
		tap(order.findViewById(R.id.tvOrderContract));
		open(order, LoanContract.class);
		// Ordering without card details is refused with a prompt.
		tap(order.findViewById(R.id.btnOrder));
		await(() -> seen("请填写信用卡信息，或先上传信用卡") != null);
		typeCard(order);
		tap(order.findViewById(R.id.btnOrder));
		await(() -> order.isFinishing());
		back(note, order);
		// On return the note shows the 1200.00 ordered, and the collateral as sufficient.
		assertEquals("1200.00元", text(note, R.id.l2_t3));
		assertEquals("保证足额", text(note, R.id.l3_t3));
		tap(note.findViewById(R.id.btn));
		open(note, LoanConfirm.class);
	}

	@Test
	public void creditCardPhotographedAndUploadedServesAnOrderWithEmptyCardFields() throws Exception {
		MainActivity main = launchLoggedIn("13900070019");
		LoanNoteActivity note = note(main);
		tap(note.findViewById(R.id.btn));
		LoanOrderDetails order = openForResult(note, LoanOrderDetails.class);
		((EditText) order.findViewById(R.id.etCardNo)).setText("6225750000000006");
		// Once the photographed card is uploaded, the typed number is cleared, and the order still
		// goes through with empty card fields.
		tap(order.findViewById(R.id.tvCardShoot));
		Intent camera = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals("com.vallato.image_edge_dect.EdgeDetect", camera.getComponent().getClassName());
		// Threads alive before the photo is handed back are recorded, so only threads started
		// afterwards are joined below.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		shadowOf(order).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("bitmap", jpeg(Color.BLUE)));
		// the upload (LOAN_UPLOAN_CARD) reports nothing back: its thread is waited for
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Daemon threads are skipped. Each new thread gets up to 20 seconds.
			if (!running.contains(t) && !t.isDaemon()) t.join(20000);
		}
		assertEquals("", text(order, R.id.etCardNo));
		tap(order.findViewById(R.id.btnOrder));
		await(() -> order.isFinishing());
		back(note, order);
		tap(note.findViewById(R.id.btn));
		LoanConfirm confirm = open(note, LoanConfirm.class);
		tap(confirm.findViewById(R.id.button));
		await(() -> seen("恭喜您借款成功") != null);
	}

	// ---- upgrade with ID photos ----

	@Test
	public void upgradeWithIdPhotosIsReviewedThenGoesToTheLoanNote() throws Exception {
		// its ID number (derived from the mobile by the shared set-up) is a valid one
		MainActivity main = launchLoggedIn("13900070018");
		// The upgrade entry is waited for, since findViewById returns null until it exists.
		await(() -> main.findViewById(R.id.tvAccountUpgrade) != null);
		AccountUpgrade up = sendForReview(main, new Color(7, 70, 18), new Color(18, 7, 70));
		// the review is polled every ten seconds until it is decided
		await(() -> seen("恭喜您，账户升级成功，点击确定进行下一步。") != null && "2".equals(BaseActivity.GParam.getAccount_level()));
		// Confirming the success dialog leads on to the loan note.
		tap(seen("恭喜您，账户升级成功").getButton1());
		assertEquals("com.vallato.cashme.activity.LoanNoteActivity", shadowOf(up).getNextStartedActivity().getAction());
	}

	@Test
	public void loanNoteAfterAnUpgradeGoesOnWithALoansStoredDueDate() throws Exception {
		// a user with a loan (its due date stored as the status query gives it) orders collateral again
		MainActivity main = borrow("13900070026");
		// This pre-authorises 120000 cents, the 1200 yuan a 1000-yuan loan needs. QueryAvaicollat
		// is called twice, and the second call must return NA.
		assertEquals("NA", LoanCommunication.PreVircollat(new String[] { BaseActivity.GParam.getToken(), "120000", "true",
				"6225750000000006", "123", "12/30", "fp-again" }));
		LoanCommunication.QueryAvaicollat();
		assertEquals("NA", LoanCommunication.QueryAvaicollat());
		// photos of its own (the stand-in knows a photo verified before)
		AccountUpgrade up = sendForReview(main, new Color(9, 90, 26), new Color(26, 9, 90));
		await(() -> seen("恭喜您，账户升级成功") != null);
		tap(seen("恭喜您，账户升级成功").getButton1());
		LoanNoteActivity note = open(up, LoanNoteActivity.class);
		// The note shows sufficient collateral only once its query returns.
		await(() -> text(note, R.id.l3_t3).equals("保证足额"));
		tap(note.findViewById(R.id.btn));
		open(note, LoanConfirm.class);
	}

	/** Opens the upgrade from the account tab and sends ID photos of the given colours to the manual review. */
	static AccountUpgrade sendForReview(MainActivity main, Color front, Color back) throws Exception {
		tap(main.findViewById(R.id.tvAccountUpgrade));
		AccountUpgrade up = open(main, AccountUpgrade.class);
		// The front photo is not recognised. Dismissing that message lets the back photo be taken.
		shoot(up, R.id.card_front, front);
		await(() -> seen("未能识别身份证信息") != null);
		seen("未能识别身份证信息").getButton1().performClick();
		shoot(up, R.id.card_back, back);
		tap(up.findViewById(R.id.button));
		// Photos the app cannot read are sent for a person to check, and button2 sends them.
		assertEquals("人工审核提示", BaseActivity.dialog.getTitleTextView().getText().toString());
		BaseActivity.dialog.getButton2().performClick();
		return up;
	}

	// ---- confirm ----

	@Test
	public void confirmShowsTheLendersBorrowsAndRefreshesMain() throws Exception {
		MainActivity main = launchLoggedIn("13900070005");
		// 1000 yuan for 10 days carries 19.00 in charges, so 1019.0 is due.
		LoanConfirm confirm = ordered(note(main));
		assertEquals("1000元", text(confirm, R.id.l2_t2));
		assertEquals("1019.0元", text(confirm, R.id.l4_t2));
		tap(confirm.findViewById(R.id.l6));
		open(confirm, LoanInvestorsList.class);
		// The two lenders are held in the static investor list.
		assertEquals(2, BaseActivity.investlists.size());
		tap(confirm.findViewById(R.id.button));
		await(() -> seen("恭喜您借款成功") != null);
		// The balance and the loan list are refreshed by later replies, so both are waited for.
		await(() -> text(main, R.id.tvAccountBalance).equals("账户余额 1000.00 元") && showsTheNewLoan(main));
		assertTrue(((TextView) loans(main).getChildAt(0)).getText().toString().startsWith("借款1000元  应还1019.00元"));
	}

	@Test
	public void loanFailsWhenItsCollateralWasCancelledAndTheReasonIsShown() throws Exception {
		LoanConfirm confirm = ordered(note(launchLoggedIn("13900070006")));
		// the pre-authorisation goes through, then the user cancels it before confirming
		LoanCommunication.QueryAvaicollat();
		assertEquals("NA", LoanCommunication.QueryAvaicollat());
		assertEquals("NA", LoanCommunication.RevVircollat());
		tap(confirm.findViewById(R.id.button));
		await(() -> seen("保证物不足，需1200.00元保证物") != null);
		assertEquals("借款失败", seen("保证物不足").getTitleTextView().getText().toString());
		// A failed loan leaves the event status empty.
		assertEquals("", BaseActivity.GParam.getEvent_Status());
	}

	// ---- repay ----

	@Test
	public void repayFromMainAfterATopUp() throws Exception {
		MainActivity main = borrow("13900070007");
		// 1000 borrowed plus 2000 topped up is 300000 cents. Repaying 1019.00 leaves 198100.
		topUp(main, "13900070007", 2000);
		tap(loans(main).getChildAt(0));
		// Button1 of the loan dialog repays.
		tap(BaseActivity.dialog.getButton1());
		await(() -> seen("还款成功") != null);
		await(() -> "198100".equals(BaseActivity.GParam.getBalace()) && "PS_REPAYED".equals(loan().getStatus()));
		// a repaid loan offers neither repaying nor deferring
		await(() -> ((TextView) loans(main).getChildAt(0)).getText().toString().equals("借款1000元  已还款"));
		// The success dialog is closed, so shown() can only report a dialog opened by the next
		// tap.
		BaseActivity.dialog.cancel();
		tap(loans(main).getChildAt(0));
		assertEquals("", shown());
	}

	@Test
	public void repayWithTooLittleBalanceOffersARecharge() throws Exception {
		MainActivity main = borrow("13900070008");
		tap(loans(main).getChildAt(0));
		tap(BaseActivity.dialog.getButton1());
		// A balance of 1000.00 is below the 1019.00 due, so a recharge is offered, and button2
		// opens it.
		assertEquals("当前账户余额为1000.00元，请先充值再还款", shown());
		tap(BaseActivity.dialog.getButton2());
		assertEquals("com.vallato.cashme.activity.AccountRechargeActivity", shadowOf(main).getNextStartedActivity().getAction());
	}

	// ---- defer ----

	@Test
	public void deferFromMainPaysTheChargesAndMovesTheDueDate() throws Exception {
		MainActivity main = borrow("13900070009");
		LoanDeferredPayment defer = defer(main);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 15);
		pick(defer, day);
		// The latest allowed date is 28 days from today, the longest loan term.
		assertEquals("最迟可选择延期还款日期" + String.format("%tF", later(28)), BaseActivity.dialog.getDateNote().getText().toString());
		// 5 more days on 1000 yuan: interest 2.50 and account fee 1.00
		await(() -> text(defer, R.id.layout4_t3).equals("3.5元"));
		tap(defer.findViewById(R.id.button));
		await(() -> seen("恭喜您！延期还款成功。") != null);
		// The balance drops by 2250 cents: the loan's 19.00 charges plus the 3.50 fee. The amount
		// due stays at the 100000-cent principal.
		await(() -> String.format("%tF", day).equals(loan().getShouldpaydate()) && "97750".equals(BaseActivity.GParam.getBalace()));
		assertEquals("100000", loan().getShouldpay());
	}

	@Test
	public void deferralChecksTheDateAndTheAmountLimitsBeforeSending() throws Exception {
		LoanDeferredPayment defer = defer(borrow("13900070010"));
		// Sending without a date is refused before any amount is checked.
		tap(defer.findViewById(R.id.button));
		assertEquals("请先选择延期还款日期", shown());
		pick(defer, later(12));
		((EditText) defer.findViewById(R.id.layout3_t4)).setText("920");
		// 920 is over the 919.0 ceiling, which is 100 below the 1019.0 due.
		tap(defer.findViewById(R.id.button));
		assertEquals("延期还款金额不得高于919.0元", shown());
		((EditText) defer.findViewById(R.id.layout3_t4)).setText("18");
		// The 19.0 floor equals the loan's charges.
		tap(defer.findViewById(R.id.button));
		assertEquals("延期还款金额不得低于19.0元", shown());
		// A refused input leaves the button enabled for another try.
		assertTrue(defer.findViewById(R.id.button).isEnabled());
	}

	@Test
	public void deferralTheLoanListDoesNotShowWithinAMinuteIsNotCalledASuccess() throws Exception {
		MainActivity main = borrow("13900070012");
		LoanDeferredPayment defer = defer(main);
		pick(defer, later(15));
		await(() -> text(defer, R.id.layout4_t3).equals("3.5元"));
		tap(defer.findViewById(R.id.button));
		await(() -> seen("恭喜您！延期还款成功。") != null && String.format("%tF", later(15)).equals(loan().getShouldpaydate()));
		// a second deferral with nothing more to pay moves only the due date: the amount due stays
		LoanDeferredPayment again = defer(main);
		pick(again, later(20));
		await(() -> text(again, R.id.layout4_t3).equals("3.5元"));
		tap(again.findViewById(R.id.button));
		// The button is enabled again once the reply to the second request is handled.
		await(() -> again.findViewById(R.id.button).isEnabled());
		// Sixty-one seconds pass the one-minute wait. With no change seen in the loan list, the
		// request is reported as submitted but unconfirmed.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("延期还款申请已提交，暂未确认结果，请稍后查看借款的应还金额和还款日。", shown());
	}

	@Test
	public void deferralReplyArrivingOfflineFreesTheScreen() throws Exception {
		LoanDeferredPayment defer = defer(borrow("13900070014"));
		pick(defer, later(15));
		await(() -> text(defer, R.id.layout4_t3).equals("3.5元"));
		tap(defer.findViewById(R.id.button));
		// the network drops before the reply is handled
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) defer.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both mobile and Wi-Fi are marked disconnected, so any network check finds no connection.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		await(() -> defer.findViewById(R.id.button).isEnabled());
		// The progress dialog must be closed, and the network message shown.
		assertFalse(BaseActivity.kuarkdialog.isShowing());
		assertTrue(seen("您的网络不通") != null);
	}

	// ---- loan records ----

	@Test
	public void loanRecordsListTheLoansAndOpenTheirDetail() throws Exception {
		MainActivity main = borrow("13900070011");
		LoanOrderDetails details = orderDetails(newLoan(main));
		tap(details.findViewById(R.id.rlSettingClick2));
		LoanRecordActivity records = open(details, LoanRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		// The row is taken straight from the adapter, so it does not depend on the list having
		// laid out its children.
		View row = list.getAdapter().getView(0, null, list);
		// The 1000-yuan loan shows as a credit of 1000.00 still to be repaid.
		assertEquals("+ 1000.00", text(row, R.id.t3));
		assertEquals("待还款", text(row, R.id.t4));
		tap(row.findViewById(R.id.ol));
		AccountRecordDetailActivity detail = open(records, AccountRecordDetailActivity.class);
		// The detail screen gets the record of this loan's event.
		assertEquals(BaseActivity.GParam.getEvent_Id(), AccountRecordDetailActivity.record.getMetaId());
		await(() -> text(detail, R.id.title).equals("借款详情"));
	}

	// ---- the way there ----

	/** MainActivity's 新增借款, once the start-up sync has brought the limits and rates. */
	static LoanSecond newLoan(MainActivity main) throws Exception {
		// Waited for because findViewById returns null until the home loan page is built.
		await(() -> main.findViewById(R.id.btnHomeNewLoan) != null);
		tap(main.findViewById(R.id.btnHomeNewLoan));
		LoanSecond second = open(main, LoanSecond.class);
		await(() -> second.findViewById(R.id.sbMoney) != null);
		return second;
	}

	static LoanOrderDetails orderDetails(LoanSecond second) throws Exception {
		tap(second.findViewById(R.id.btnBorrow));
		return open(second, LoanOrderDetails.class);
	}

	/** 1000 yuan for 10 days, up to the loan note with its figures. */
	static LoanNoteActivity note(MainActivity main) throws Exception {
		LoanSecond second = newLoan(main);
		((SeekBar) second.findViewById(R.id.sbDays)).setProgress(0);
		((SeekBar) second.findViewById(R.id.sbMoney)).setProgress(9);
		LoanOrderDetails details = orderDetails(second);
		tap(details.findViewById(R.id.btnOrder));
		LoanNoteActivity note = open(details, LoanNoteActivity.class);
		// The note's text arrives with its collateral query, so it is waited for.
		await(() -> text(note, R.id.center).startsWith("本次借款"));
		return note;
	}

	/** Orders the collateral the note asks for and goes on to the loan confirmation. */
	static LoanConfirm ordered(LoanNoteActivity note) throws Exception {
		tap(note.findViewById(R.id.btn));
		LoanOrderDetails order = openForResult(note, LoanOrderDetails.class);
		typeCard(order);
		tap(order.findViewById(R.id.btnOrder));
		// The order screen finishes once the pre-authorisation is accepted. Its result is then
		// handed back to the note.
		await(() -> order.isFinishing());
		back(note, order);
		tap(note.findViewById(R.id.btn));
		return open(note, LoanConfirm.class);
	}

	/** The credit card for the pre-authorisation, typed on the order screen. */
	static void typeCard(LoanOrderDetails order) {
		((EditText) order.findViewById(R.id.etCardNo)).setText("6225750000000006");
		((EditText) order.findViewById(R.id.etCardCvn)).setText("123");
		((EditText) order.findViewById(R.id.etCardValid)).setText("12/30");
	}

	/** A logged-in user with one 1000-yuan 10-day loan, shown on MainActivity. */
	static MainActivity borrow(String mobile) throws Exception {
		MainActivity main = launchLoggedIn(mobile);
		LoanConfirm confirm = ordered(note(main));
		tap(confirm.findViewById(R.id.button));
		await(() -> seen("恭喜您借款成功") != null);
		// A balance of 100000 cents is the 1000 yuan borrowed.
		await(() -> showsTheNewLoan(main) && "100000".equals(BaseActivity.GParam.getBalace()));
		return main;
	}

	static LoanDeferredPayment defer(MainActivity main) throws Exception {
		tap(loans(main).getChildAt(0));
		// Button2 of the loan dialog opens the deferral.
		tap(BaseActivity.dialog.getButton2());
		return open(main, LoanDeferredPayment.class);
	}

	/** Picks the new due date in the screen's date dialog. */
	static void pick(LoanDeferredPayment defer, Calendar day) throws Exception {
		tap(defer.findViewById(R.id.layout2_l2));
		// updateDate takes a zero-based month, as Calendar.MONTH gives it, so the month is passed
		// through unchanged.
		BaseActivity.dialog.getDate1().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		BaseActivity.dialog.getButton1().performClick();
	}

	static Calendar later(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	/** MainActivity lists this user's loan (the loan list is shared state, refreshed by replies). */
	static boolean showsTheNewLoan(MainActivity main) {
		// The event id is checked as well as the row count, so a stale list with one row does not
		// pass.
		return loans(main).getChildCount() == 1 && BaseActivity.GParam.getEvent_Id().equals(loan().getEventId());
	}

	/** The user's only loan as MainActivity last heard of it (an empty stand-in while a refresh fills the list). */
	static LoanHistoryList loan() {
		List<LoanHistoryList> h = BaseActivity.historyLists;
		// Null, or any size other than one, gives an empty LoanHistoryList, so conditions polled
		// during a refresh compare empty fields instead of throwing.
		return h != null && h.size() == 1 ? h.get(0) : new LoanHistoryList();
	}

	static LinearLayout loans(MainActivity main) {
		return (LinearLayout) main.findViewById(R.id.llHomeLoanList);
	}

	/** Deposits through a new debit card (as the recharge screen does) and waits for the money. */
	static void topUp(Activity a, String mobile, int yuan) throws Exception {
		// Adding a debit card needs the pay password.
		setPayPwd("123456");
		String token = BaseActivity.GParam.getToken();
		assertEquals("NA", AccountCommunication.getSMSCode(new String[] { mobile }));
		// yuan * 100 gives cents, so 2000 yuan becomes "200000". Each call gets a fresh random
		// serial.
		String[] p = { mobile, yuan * 100 + "", BackendServer.smsCode(mobile), "123456", token, BaseActivity.GParam.getID(),
				UUID.randomUUID().toString().replace("-", ""), "", "6225880000000076", "DEPOSITE" };
		// The reply carries the task id after the first '-'.
		String task = AccountCommunication.addDebit(p, a).split("-")[1];
		// The recharge task is polled until it reports TS_SUCCESSED, then the balance is fetched
		// again.
		await(() -> AccountCommunication.rechargeBalance(new String[] { token, task }, a).contains("TS_SUCCESSED"));
		assertEquals("NA", AccountCommunication.checkBalance(new String[] { token }));
	}

	/** Takes an ID photo: the hint, the camera screen, and its JPEG handed back. */
	static void shoot(AccountUpgrade up, int side, Color c) throws Exception {
		tap(up.findViewById(side));
		// Button1 passes the photo hint.
		BaseActivity.dialog.getButton1().performClick();
		Intent camera = shadowOf(up).getNextStartedActivityForResult().intent;
		shadowOf(up).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("bitmap", jpeg(c)));
	}

	// ---- screens under Robolectric ----

	static final Map<Activity, Intent> asked = new HashMap<Activity, Intent>();

	/** Taps a view as a user does, half a second after the last page change (the app ignores quicker taps). */
	static void tap(View v) {
		// Clearing started activities first means open() only finds the one this tap starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// canToPage is the app's quick-tap guard. Setting it lets back-to-back taps through.
		BaseActivity.canToPage = true;
		v.performClick();
	}

	static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		// peek leaves the intent queued for next() to take.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	/** The screen the given one started for a result, built with it as its caller. */
	static <T extends Activity> T openForResult(Activity from, Class<T> type) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		Intent it = shadowOf(from).getNextStartedActivityForResult().intent;
		// The intent is kept for each asking screen until back() delivers the result.
		asked.put(from, it);
		ActivityController<T> c = Robolectric.buildActivity(type, new Intent(it));
		// A calling activity is set, so the child sees itself started for a result.
		shadowOf(c.get()).setCallingActivity(new ComponentName(from, from.getClass()));
		return c.setup().get();
	}

	/** Hands the result a finished screen set back to the screen that asked for it, which then resumes as on a device. */
	static void back(Activity from, Activity child) {
		// remove() drops the entry, so each kept intent serves exactly one result.
		shadowOf(from).receiveResult(asked.remove(from), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// The result is delivered without a resume, so onResume is called here for screens that
		// refresh there.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(from);
	}

	/** The latest message dialog shown whose message starts so (a late status reply may have closed it), or null. */
	static CashmeDialog seen(String message) {
		CashmeDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Every shown dialog is searched, keeping the last match, because BaseActivity.dialog
			// holds only the newest one and may already be closed.
			if (d instanceof CashmeDialog && ((CashmeDialog) d).getContentTextView().getText().toString().startsWith(message)) {
				found = (CashmeDialog) d;
			}
		}
		return found;
	}

	/** The message of the app's dialog showing, or "". */
	static String shown() {
		CashmeDialog d = BaseActivity.dialog;
		// Returns "" when there is no dialog or it is hidden.
		return d != null && d.isShowing() ? d.getContentTextView().getText().toString() : "";
	}

	/** Like waitFor, with the clock moved on faster: status polls run on timers of several seconds. */
	static void await(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Each poll moves the main looper 100 ms, so timed posts run while waitFor repeats the
			// check.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.call();
		});
	}
}
