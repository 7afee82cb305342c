package com.vallato.cashme.collateral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.vallato.cashme.AppTestBase;
import com.vallato.cashme.R;
import com.vallato.cashme.activity.AccountRecordListActivity;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.LoanDeliveryAddress;
import com.vallato.cashme.activity.LoanGiftCardInfo;
import com.vallato.cashme.activity.LoanNoteActivity;
import com.vallato.cashme.activity.LoanOrderDetails;
import com.vallato.cashme.activity.LoanOrderRecord;
import com.vallato.cashme.activity.LoanOrderRecordDetails;
import com.vallato.cashme.activity.LoanPledgeSthInfo;
import com.vallato.cashme.activity.LoanSecond;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.communication.LoanCommunication;
import com.vallato.cashme.util.LoanCalculator;
import com.vallato.cashme.view.CashmeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Collateral: the collateral screen reached from MainActivity through a new loan's order
 * details and loan note, with collateral and a loan set up through the app's communication classes.
 * Amounts are cents; the stand-in finishes a collateral task on its second look.
 */
public class CollateralTest extends AppTestBase {
	/** a 招商银行 credit card number (BIN 622575, check digit right) */
	static final String CARD = "6225750000000006";

	@Test
	public void overviewShowsOrderedAndHeldCollateralAndAGiftCard() throws Exception {
		MainActivity main = withLoan("13900080011", 300000, 100000);
		realiseAll();
		preAuth(100000);
		LoanPledgeSthInfo info = openPledge(main);
		View ordering = page(info, R.id.ordering_linear1);
		// Worked example: 3000.00 was pre-authorised, 1200.00 of it is frozen for the 1000.00
		// loan, and the other 1800.00 was realised. Only the later 1000.00 is left free here.
		assertEquals("1000.00元", text(ordering, R.id.layout2_t3));
		assertEquals("1200.00元冻结中", text(ordering, R.id.layout3_t3));
		tap(info, R.id.title_t2);
		View hold = page(info, R.id.hold_linear1);
		assertEquals("1800.00元", text(hold, R.id.layout2_t3));
		assertEquals("未冻结", text(hold, R.id.layout3_t3));
		ListView cards = (ListView) hold.findViewById(R.id.listView);
		// The 1800.00 held splits into one 1000 card, one 500 card and three cards on the last
		// row, which come to the remaining 300.
		assertEquals(3, cards.getChildCount());
		assertEquals("面值1000元", text(cards.getChildAt(0), R.id.layout1_t1));
		assertEquals("3 张", text(cards.getChildAt(2), R.id.layout1_t2));
		cards.getChildAt(1).findViewById(R.id.layout1).performClick();
		LoanGiftCardInfo card = next(info, LoanGiftCardInfo.class);
		assertEquals("500元", text(card.getWindow().getDecorView(), R.id.value_t1));
		assertEquals("1 张", text(card.getWindow().getDecorView(), R.id.num_t1));
	}

	@Test
	public void sendsHeldCollateralToTheChosenAddress() throws Exception {
		MainActivity main = withLoan("13900080012", 300000, 100000);
		realiseAll();
		LoanPledgeSthInfo info = openPledge(main);
		LoanDeliveryAddress address = openAddress(info);
		View root = address.getWindow().getDecorView();
		assertEquals("测试", text(root, R.id.layout1_t2));
		// The mobile number shows only its first three and last four digits.
		assertEquals("139 **** 0012", text(root, R.id.layout2_t2));
		assertEquals("0.00元", text(root, R.id.layout7_t2));
		// Position 18 must be 广东省, since its first city is 广州市 and the stored address ends as 广东省
		// / 深圳市 / 南山区. City 2 is 深圳市, whose first county is 罗湖区.
		choose(address, R.id.layout3_sp, 18, R.id.layout4_sp, "广州市");
		choose(address, R.id.layout4_sp, 2, R.id.layout5_sp, "罗湖区");
		// This is the last spinner, so there is no next list to wait for.
		choose(address, R.id.layout5_sp, 2, 0, null);
		((EditText) address.findViewById(R.id.layout6_t2)).setText("深南大道1001号");
		tap(address, R.id.Confirm);
		settle(() -> shown().startsWith("本次收货成功！已生效预授权金额1800.00元"));
		// the collateral screen below is rebuilt with nothing held, and the message stays up
		settle(() -> page(info, R.id.hold_linear1).findViewById(R.id.hold_linear1).getVisibility() == View.VISIBLE);
		assertTrue(shown().startsWith("本次收货成功"));
		// After a successful send the consignee query must still succeed.
		assertEquals("NA", LoanCommunication.QueryConsignee());
		assertEquals(Arrays.asList("广东省", "深圳市", "南山区", "深南大道1001号"),
				Arrays.asList(BaseActivity.province, BaseActivity.city, BaseActivity.county, BaseActivity.street));
	}

	@Test
	public void addressFormNeedsAStreetAndShowsTheServersReason() throws Exception {
		MainActivity main = withLoan("13900080013", 300000, 100000);
		realiseAll();
		LoanDeliveryAddress address = openAddress(openPledge(main));
		// no consignee stored yet: no province is preselected
		assertEquals(0, ((Spinner) address.findViewById(R.id.layout3_sp)).getSelectedItemPosition());
		tap(address, R.id.Confirm);
		// The street is checked before any request, so the message is already up without settling.
		assertEquals("请填写街道地址", shown());
		((EditText) address.findViewById(R.id.layout6_t2)).setText("1号");
		tap(address, R.id.Confirm);
		settle(() -> shown().equals("请填写完整的收货人、手机号和地址"));
		assertEquals("NA", LoanCommunication.QueryAvaicollat());
		// The refused send leaves the held sum unchanged: 180000 cents is the 1800.00 realised
		// above.
		assertEquals(180000, BaseActivity.ccAmountSum, 0);
	}

	@Test
	public void addressFormPreselectsTheStoredConsigneesProvince() throws Exception {
		MainActivity main = withLoan("13900080019", 300000, 100000);
		realiseAll();
		// A send stores a consignee, and the second pre-authorisation and realise give the form
		// something held to receive again.
		send();
		preAuth(100000);
		realiseAll();
		LoanPledgeSthInfo info = openPledge(main);
		LoanDeliveryAddress address = openAddress(info);
		assertEquals("广东省", ((Spinner) address.findViewById(R.id.layout3_sp)).getSelectedItem().toString());
		// the stored province fills its cities and counties without being picked again
		settle(() -> "广州市".equals(((Spinner) address.findViewById(R.id.layout4_sp)).getSelectedItem()));
		settle(() -> ((Spinner) address.findViewById(R.id.layout5_sp)).getSelectedItem() != null);
		((EditText) address.findViewById(R.id.layout6_t2)).setText("深南大道1001号");
		tap(address, R.id.Confirm);
		settle(() -> shown().startsWith("本次收货成功"));
	}

	@Test
	public void cancelRealiseAndReturnCollateral() throws Exception {
		MainActivity main = withLoan("13900080014", 300000, 100000);
		preAuth(100000);
		LoanPledgeSthInfo info = openPledge(main);
		// Nothing has been realised in this test, so 3000.00 + 1000.00 pre-authorised minus
		// 1200.00 frozen leaves 2800.00 free.
		assertEquals("2800.00元", text(page(info, R.id.ordering_linear1), R.id.layout2_t3));
		// cancel: the free parts of both pre-authorisations (1800 and 1000) are revoked
		tap(page(info, R.id.ordering_linear1), R.id.Order_layout1_t3);
		confirm("将会取消预授权定购中（非冻结部分）定购金额，取消后相关预授权会撤销，您的信用卡相应额度会恢复");
		settle(() -> shown().equals("保证物退订成功") && "0.00元".equals(text(page(info, R.id.ordering_linear1), R.id.layout2_t3)));
		// realise: two new pre-authorisations (300 and 200) turn into 500 yuan of gift cards once the polled sums change
		preAuth(30000);
		preAuth(20000);
		tap(page(info, R.id.ordering_linear1), R.id.Order_layout1_t2);
		confirm("目前可实物化保证物总价值为500.00元,冻结中保证物无法实物化");
		// Also waits for the loading dialog to close, so the realise request has really ended.
		settle(() -> "500.00元".equals(text(page(info, R.id.hold_linear1), R.id.layout2_t3)) && !BaseActivity.kuarkdialog.isShowing());
		assertEquals("0.00元", text(page(info, R.id.ordering_linear1), R.id.layout2_t3));
		// return: the held card goes back for a refund
		tap(info, R.id.title_t2);
		tap(page(info, R.id.hold_linear1), R.id.hold_layout1_t3);
		confirm("当前可退货总金额500.00元,退货后我们将会把退款退回至您定购交易支付信用卡中收取退货总金额5%手续费");
		settle(() -> shown().equals("保证物退货成功") && page(info, R.id.hold_linear1).findViewById(R.id.hold_linear1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void refusedReturnClosesItsLoadingDialog() throws Exception {
		MainActivity main = withLoan("13900080020", 300000, 100000);
		realiseAll();
		LoanPledgeSthInfo info = openPledge(main);
		// the held cards go back from another phone before this one's return is confirmed
		assertEquals("NA", LoanCommunication.ReturnConcollat(new String[] { BaseActivity.GParam.getToken(), "fp-return" }));
		tap(info, R.id.title_t2);
		tap(page(info, R.id.hold_linear1), R.id.hold_layout1_t3);
		confirm("当前可退货总金额1800.00元,退货后我们将会把退款退回至您定购交易支付信用卡中收取退货总金额5%手续费");
		settle(() -> shown().equals("暂无可退货的保证物"));
		// A refused return must still dismiss the loading dialog it opened.
		assertFalse(BaseActivity.kuarkdialog.isShowing());
	}

	@Test
	public void frozenCollateralCanBeNeitherRealisedNorCancelled() throws Exception {
		// The pre-authorisation exactly covers the 1200.00 frozen for the loan, so nothing is free
		// to realise or cancel.
		LoanPledgeSthInfo info = openPledge(withLoan("13900080015", 120000, 100000));
		View ordering = page(info, R.id.ordering_linear1);
		assertEquals("0.00元", text(ordering, R.id.layout2_t3));
		assertEquals("1200.00元冻结中", text(ordering, R.id.layout3_t3));
		tap(ordering, R.id.Order_layout1_t2);
		assertEquals("暂无可实物化保证物(冻结中保证物不可实物化)", shown());
		tap(ordering, R.id.Order_layout1_t3);
		assertEquals("暂无可取消定购中保证物(冻结中保证物不可取消)", shown());
		assertTrue(page(info, R.id.hold_linear1).findViewById(R.id.hold_linear1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void orderRecordsLoadMoreAndOpenDetails() throws Exception {
		MainActivity main = withLoan("13900080016", 300000, 100000);
		realiseAll();
		send();
		LoanPledgeSthInfo info = openPledge(main);
		// an order made now is still in hand at the list's first look
		preAuth(50000, false);
		tap(info, R.id.rlSettingClick2);
		settle(() -> shadowOf(info).peekNextStartedActivity() != null);
		LoanOrderRecord records = next(info, LoanOrderRecord.class);
		ListView list = (ListView) records.findViewById(R.id.listView);
		settle(() -> rows(list).size() == 3);
		// The types are compared sorted because only which rows appear is pinned, not their order.
		assertEquals(Arrays.asList("定购完成", "定购生效", "收 货"), sorted(rows(list)));
		// Reporting an idle scroll is what makes the list ask for its next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("定购完成", "定购生效", "定购生效", "收 货"), sorted(rows(list)));
		assertEquals("500.0", text(row(list, 0), R.id.t2));
		LoanOrderRecordDetails order = openRow(records, list, 0);
		View root = order.getWindow().getDecorView();
		assertEquals("已生效", text(root, R.id.l10_t2));
		assertEquals("29天", text(root, R.id.l7_t2));
		// The card number shows only its first six and last four digits.
		assertEquals("622575******0006", text(root, R.id.l8_t2));
		LoanOrderRecordDetails sent = openRow(records, list, rows(list).indexOf("收 货"));
		root = sent.getWindow().getDecorView();
		assertEquals("收货保证物总价值", text(root, R.id.l3_t1));
		assertEquals("1800.0元", text(root, R.id.l3_t2));
		assertEquals("未发货", text(root, R.id.l10_t2));
	}

	@Test
	public void orderListsNameEachDoneTaskAndTheShipmentStatus() throws Exception {
		launchLoggedIn("13900080017");
		withLoanSetUp(300000, 100000);
		realiseAll();
		send();
		preAuth(100000);
		assertEquals("NA", LoanCommunication.RevVircollat());
		preAuth(50000);
		realiseAll();
		assertEquals("NA", LoanCommunication.ReturnConcollat(new String[] { BaseActivity.GParam.getToken(), "fp-return" }));
		preAuth(10000, false);
		// Empty filter fields ask for every task.
		assertEquals("NA", LoanCommunication.QueryVircollatTask(new String[] { BaseActivity.GParam.getToken(), "", "", "", "" }));
		LoanOrderRecord records = Robolectric.buildActivity(LoanOrderRecord.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.listView);
		// Eight rows are expected, one per finished task or shipment. The order still in hand is
		// left out.
		settle(() -> rows(list).size() == 8);
		// the order still in hand is not listed
		assertEquals(Arrays.asList("取消定购", "定购完成", "定购完成", "定购生效", "定购生效", "定购生效", "收 货", "退 货"), sorted(rows(list)));
		View returned = openRow(records, list, rows(list).indexOf("退 货")).getWindow().getDecorView();
		assertEquals("退回信用卡", text(returned, R.id.l8_t1));
		assertEquals("622575******0006", text(returned, R.id.l8_t2));
		// The fee is 5% of the 500.00 realised after the second order and then returned: 500 ×
		// 0.05 = 25.0.
		assertEquals("25.0元", text(returned, R.id.l9_t2));
		assertEquals("未发货", text(openRow(records, list, rows(list).indexOf("收 货")).getWindow().getDecorView(), R.id.l10_t2));
		// The same 收货 row is opened twice on purpose: the first look reports 未发货 and the second
		// 已发货, so the shipment status advances between looks.
		assertEquals("已发货", text(openRow(records, list, rows(list).indexOf("收 货")).getWindow().getDecorView(), R.id.l10_t2));
	}

	@Test
	public void frozenRowOpensTheAccountRecords() throws Exception {
		LoanPledgeSthInfo info = openPledge(withLoan("13900080018", 120000, 100000));
		tap(page(info, R.id.ordering_linear1), R.id.layout3);
		AccountRecordListActivity records = next(info, AccountRecordListActivity.class);
		settle(() -> AccountRecordListActivity.records.size() > 0);
		assertFalse(records.isFinishing());
	}

	// ---- set-up through the app's communication classes ----

	/** Signs in, pre-authorises collateral and borrows; the loan is granted at its second look. */
	static MainActivity withLoan(String mobile, long collateral, long loan) throws Exception {
		MainActivity main = launchLoggedIn(mobile);
		withLoanSetUp(collateral, loan);
		return main;
	}

	static void withLoanSetUp(long collateral, long loan) throws Exception {
		preAuth(collateral);
		assertEquals("NA", LoanCommunication.NewEvent(new String[] { BaseActivity.GParam.getToken(), loan + "", "10",
				LoanCalculator.INTEREST_RATE_INDAYS + "", LoanCalculator.AMOUNT_FTF + "", LoanCalculator.POR_RATE + "",
				LoanCalculator.ACC_MGT_RATE_INDAYS + "", "fp-loan" }));
		LoanCommunication.QqueryEventStatus();
		// The first status query above is discarded because only the second look reports the loan
		// as granted and awaiting repayment.
		assertEquals("ES_PROCESSING;PS_WAITING_REPAY", LoanCommunication.QqueryEventStatus());
	}

	static void preAuth(long cents) throws Exception {
		preAuth(cents, true);
	}

	/** Orders collateral by credit-card pre-authorisation; done when looked at twice. */
	static void preAuth(long cents, boolean done) throws Exception {
		assertEquals("NA", LoanCommunication.PreVircollat(new String[] { BaseActivity.GParam.getToken(), cents + "", "true", CARD,
				"123", "12/30", "fp-" + System.nanoTime() }));
		if (done) {
			// This first result is ignored because a pre-authorisation only reports NA as finished
			// on the second query.
			LoanCommunication.QueryAvaicollat();
			assertEquals("NA", LoanCommunication.QueryAvaicollat());
		}
	}

	/** Realises the free part of the first pre-authorisation into held gift cards. */
	static void realiseAll() throws Exception {
		assertEquals("NA", LoanCommunication.QueryAvaicollat());
		assertEquals("NA", LoanCommunication.DoneVircollat());
		// DoneVircollat starts a task, and it finishes only after two more looks, like a
		// pre-authorisation does.
		LoanCommunication.QueryAvaicollat();
		assertEquals("NA", LoanCommunication.QueryAvaicollat());
	}

	static void send() {
		assertEquals("NA", LoanCommunication.SendConcollat(new String[] { BaseActivity.GParam.getToken(), "fp-send", "", "测试",
				BaseActivity.GParam.getMobile(), "广东省", "深圳市", "南山区", "深南大道1001号" }));
	}

	// ---- the screens ----

	/** MainActivity → new loan → its order details → loan note → 保证物操作指南. */
	static LoanPledgeSthInfo openPledge(MainActivity main) throws Exception {
		tap(main, R.id.btnHomeNewLoan);
		LoanSecond second = next(main, LoanSecond.class);
		tap(second, R.id.btnBorrow);
		settle(() -> shadowOf(second).peekNextStartedActivity() != null);
		LoanOrderDetails details = next(second, LoanOrderDetails.class);
		tap(details, R.id.btnOrder);
		LoanNoteActivity note = next(details, LoanNoteActivity.class);
		tap(note, R.id.l2);
		LoanPledgeSthInfo info = next(note, LoanPledgeSthInfo.class);
		// Taps on either page need both pager pages built first.
		settle(() -> ((ViewGroup) info.findViewById(R.id.vPager)).getChildCount() == 2);
		return info;
	}

	/** The hold page's 收货, confirmed, opens the delivery address form once the consignee is read. */
	static LoanDeliveryAddress openAddress(LoanPledgeSthInfo info) throws Exception {
		tap(info, R.id.title_t2);
		tap(page(info, R.id.hold_linear1), R.id.hold_layout1_t2);
		((CashmeDialog) ShadowDialog.getLatestDialog()).getButton2().performClick();
		settle(() -> shadowOf(info).peekNextStartedActivity() != null);
		return next(info, LoanDeliveryAddress.class);
	}

	/** Picks an item of a spinner and waits for the next spinner to offer its first item. */
	static void choose(Activity a, int spinner, int position, int nextSpinner, String nextFirst) throws Exception {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// Idling first lets the selection listener run and start filling the next spinner before
		// the condition is polled.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		settle(() -> nextFirst == null || nextFirst.equals(((Spinner) a.findViewById(nextSpinner)).getItemAtPosition(0)));
	}

	static LoanOrderRecordDetails openRow(LoanOrderRecord records, ListView list, int row) throws Exception {
		// Waits until page changes are taken again, otherwise the row click would be ignored.
		settle(() -> BaseActivity.canToPage);
		row(list, row).findViewById(R.id.ol).performClick();
		settle(() -> shadowOf(records).peekNextStartedActivity() != null);
		return next(records, LoanOrderRecordDetails.class);
	}

	/** The pager page that holds the given view id. */
	static View page(LoanPledgeSthInfo info, int marker) {
		ViewGroup pager = (ViewGroup) info.findViewById(R.id.vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(marker) != null) {
				return pager.getChildAt(i);
			}
		}
		// Fails the test rather than returning null when no pager page contains the marker.
		throw new AssertionError("page not shown");
	}

	/** A row as the list's adapter makes it (a long list shows only its first rows). */
	static View row(ListView list, int i) {
		// The ListView only lays out rows on screen, so each row is built straight from the
		// adapter with no view to reuse.
		return list.getAdapter().getView(i, null, list);
	}

	/** The type texts of the list's rows, in list order (the load-more footer has none). */
	static List<String> rows(ListView list) {
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows without a type text, such as the load-more footer, are skipped.
			if (row(list, i).findViewById(R.id.t1) != null) {
				types.add(text(row(list, i), R.id.t1));
			}
		}
		return types;
	}

	static List<String> sorted(List<String> l) {
		List<String> s = new ArrayList<String>(l);
		Collections.sort(s);
		return s;
	}

	/** Taps a view once the screen takes taps again (the app ignores page changes for half a second). */
	static void tap(Activity a, int id) throws Exception {
		tap(a.getWindow().getDecorView(), id);
	}

	static void tap(View root, int id) throws Exception {
		// Also waits for the view itself, since dialogs and pager pages appear only after the
		// clock moves.
		settle(() -> BaseActivity.canToPage && root.findViewById(id) != null);
		root.findViewById(id).performClick();
	}

	/** Checks the question the screen asks and confirms it. */
	static void confirm(String question) {
		assertEquals(question, shown());
		((CashmeDialog) ShadowDialog.getLatestDialog()).getButton2().performClick();
	}

	/** The text of the message dialog showing last, or "". */
	static String shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives "" when the latest dialog is not a CashmeDialog or is already dismissed, so
		// conditions compare against text without a null check.
		return d instanceof CashmeDialog && d.isShowing() ? ((CashmeDialog) d).getContentTextView().getText().toString() : "";
	}

	/** Like waitFor, but moves the clock on too, so layouts, timers and animations run. */
	static void settle(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Every poll advances the main looper 50 ms, so posted work and delays progress while
			// waiting.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return condition.call();
		});
	}
}
