package com.vallato.cashme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallato.cashme.activity.*;
import com.vallato.cashme.communication.AccountCommunication;
import com.vallato.cashme.communication.LoanCommunication;
import com.vallato.cashme.db.PledgeValueList;
import com.vallato.cashme.util.LoanCalculator;
import com.vallato.stub.BackendServer;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@org.robolectric.annotation.Config(shadows = H4ScratchTest.ShadowVD.class, instrumentedPackages = {"com.vallato.cashme.view"})
public class H4ScratchTest extends AppTestBase {
	@org.robolectric.annotation.Implements(com.vallato.cashme.view.VallatoDialog.class)
	public static class ShadowVD extends org.robolectric.shadows.ShadowDialog {
		@org.robolectric.annotation.Implementation
		protected void onCreate(android.os.Bundle b) {
		}
	}

	@Test
	public void flows() throws Exception {
		final MainActivity main = launch();
		waitFor2(() -> ((TextView) main.findViewById(R.id.tvHomeMoney)).getText().toString().contains("10000"));
		System.out.println("HTTP_Parameters " + BaseActivity.HTTP_Parameters.length);
		// settings via title bar
		main.findViewById(R.id.rlSettingClick).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		System.out.println("settings -> " + it.getAction() + " " + main.getPackageManager().resolveActivity(it, 0));
		BaseActivity.canToPage = true;
		main.findViewById(R.id.tvAccountRecharge).performClick();
		it = shadowOf(main).getNextStartedActivity();
		System.out.println("account row logged out -> " + it.getAction());
		// register a user directly
		String mobile = "13800138000";
		AccountCommunication.getSMSCode(new String[] {mobile});
		String r = AccountCommunication.userRegister(new String[] {BackendServer.smsCode(mobile), mobile, "", "张三", "11010119900307001X", "register"}, main);
		System.out.println("register " + r);
		BaseActivity.GParam.setToken("");
		// login via UI
		BaseActivity.canToPage = true;
		main.findViewById(R.id.btnHomeLogin).performClick();
		UserLoginOrRegistration login = next(main, UserLoginOrRegistration.class);
		((EditText) login.findViewById(R.id.layout3_t3)).setText(mobile);
		login.findViewById(R.id.layout4_t2).performClick();
		waitFor2(() -> ShadowDialog.getLatestDialog() != null || true);
		Thread.sleep(1500);
		waitFor2(() -> true);
		((EditText) login.findViewById(R.id.layout4_t1)).setText(BackendServer.smsCode(mobile));
		login.findViewById(R.id.button).performClick();
		quiet();
		final Intent[] got = new Intent[1];
		waitFor2(() -> (got[0] = shadowOf(login).getNextStartedActivity()) != null);
		System.out.println("login -> " + got[0].getAction());
		BaseActivity.canToPage = true;
		LoanOrderDetails d = Robolectric.buildActivity(LoanOrderDetails.class, got[0]).setup().get();
		dump(d.findViewById(R.id.tvOrderAmount), d.findViewById(R.id.tvOrderDays), d.findViewById(R.id.tvOrderSum), d.findViewById(R.id.tvOrderDate), d.findViewById(R.id.btnOrder));
		d.findViewById(R.id.btnOrder).performClick();
		it = shadowOf(d).getNextStartedActivity();
		System.out.println("next -> " + it.getAction() + " first=" + it.getStringExtra("first") + " finishing=" + d.isFinishing());
		// records
		BaseActivity.canToPage = true;
		LoanOrderDetails d1 = Robolectric.buildActivity(LoanOrderDetails.class, got[0]).setup().get();
		d1.findViewById(R.id.rlSettingClick2).performClick();
		quiet();
		waitFor2(() -> shadowOf(d1).peekNextStartedActivity() != null);
		System.out.println("records -> " + shadowOf(d1).getNextStartedActivity().getAction() + " loanList=" + BaseActivity.loanList.size());
		// order mode
		BaseActivity.PurchaseValue = 1200000;
		BaseActivity.OnsaleCCS = new ArrayList<PledgeValueList>();
		BaseActivity.canToPage = true;
		ActivityController<LoanOrderDetails> c = Robolectric.buildActivity(LoanOrderDetails.class, new Intent("com.vallato.cashme.activity.LoanOrderDetails"));
		shadowOf(c.get()).setCallingActivity(new ComponentName(main, LoanNoteActivity.class));
		final LoanOrderDetails o = c.setup().get();
		dump(o.findViewById(R.id.tvOrderAmount), o.findViewById(R.id.tvOrderStyle), o.findViewById(R.id.btnOrder));
		System.out.println("repay=" + LoanOrderDetails.repay);
		o.findViewById(R.id.tvOrderStyle).performClick();
		System.out.println("style -> " + shadowOf(o).getNextStartedActivityForResult().intent.getAction());
		String card = luhn("622575123456789");
		((EditText) o.findViewById(R.id.etCardNo)).setText(card);
		((EditText) o.findViewById(R.id.etCardCvn)).setText("123");
		((EditText) o.findViewById(R.id.etCardValid)).setText("12/35");
		o.findViewById(R.id.btnOrder).performClick();
		quiet();
		waitFor2(() -> o.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof com.vallato.cashme.view.VallatoDialog));
		System.out.println("order finishing=" + o.isFinishing() + " result=" + shadowOf(o).getResultCode() + " fp=" + BaseActivity.requestFP);
		// a loan
		String rr = LoanCommunication.NewEvent(new String[] {BaseActivity.GParam.getToken(), "1000000", "30", LoanCalculator.INTEREST_RATE_INDAYS + "", LoanCalculator.AMOUNT_FTF + "", LoanCalculator.POR_RATE + "", LoanCalculator.ACC_MGT_RATE_INDAYS, "fp1"});
		System.out.println("new event " + rr);
		for (int i = 0; i < 3; i++) System.out.println(com.vallato.cashme.communication.MiscCommunication.QueryBorrowerHistory() + " " + BaseActivity.historyLists.get(0).getStatus());
		main.findViewById(R.id.tvTabAccount).performClick();
		BaseActivity.main_h.sendMessage(BaseActivity.main_h.obtainMessage(61444, "NA")); waitFor2(() -> true);
		LinearLayout list = (LinearLayout) main.findViewById(R.id.llHomeLoanList);
		System.out.println("loans shown " + list.getChildCount() + " : " + ((TextView) list.getChildAt(0)).getText());
		list.getChildAt(0).performClick();
		com.vallato.cashme.view.CashmeDialog dlg = BaseActivity.dialog;
		dlg.getButton1().performClick();
		System.out.println("after repay click: dialog=" + BaseActivity.dialog.getContentTextView().getText());
		BaseActivity.dialog.getButton1().performClick();
		list.getChildAt(0).performClick();
		BaseActivity.canToPage = true;
		BaseActivity.dialog.getButton2().performClick();
		quiet();
		waitFor2(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent di = shadowOf(main).getNextStartedActivity();
		System.out.println("defer -> " + di.getAction() + " loanID=" + BaseActivity.loanID + " min=" + BaseActivity.amountMinLimit + " sys=" + BaseActivity.SYSTime);
		LoanDeferredPayment dp = Robolectric.buildActivity(LoanDeferredPayment.class, di).setup().get();
		System.out.println("defer screen ok " + ((TextView) dp.findViewById(R.id.layout1_t3)).getText());
		// help
		SettingHelp h = Robolectric.buildActivity(SettingHelp.class).setup().get();
		BaseActivity.canToPage = true;
		h.findViewById(R.id.tvHelp3).performClick();
		Intent hi = shadowOf(h).getNextStartedActivity();
		System.out.println("help -> " + hi.getAction() + " " + hi.getStringExtra("Title") + " host=" + hi.getIntExtra("Host", 0) + " content=" + hi.getIntExtra("Content", -1) + " s=" + hi.getStringExtra("String"));
		SettingHelpDetail hd = Robolectric.buildActivity(SettingHelpDetail.class, hi).setup().get();
		dump(hd.findViewById(R.id.tvTitle), hd.findViewById(R.id.tvContent));
		BaseActivity.canToPage = true;
		h.findViewById(R.id.tvHelp1).performClick();
		hi = shadowOf(h).getNextStartedActivity();
		hd = Robolectric.buildActivity(SettingHelpDetail.class, hi).setup().get();
		dump(hd.findViewById(R.id.tvTitle), hd.findViewById(R.id.tvContent));
		// debit modify
		com.vallato.cashme.db.Debit db = new com.vallato.cashme.db.Debit();
		db.set_card_id("1"); db.set_d_no("6225880000000000"); db.set_d_name("招商银行"); db.set_d_logo("A"); db.set_d_phone("13800138000");
		AccountDebitModifyActivity m = Robolectric.buildActivity(AccountDebitModifyActivity.class, new Intent().putExtra("Debit", (android.os.Parcelable) db)).setup().get();
		dump(m.findViewById(R.id.tvDebitBank), m.findViewById(R.id.tvDebitPhone));
		((EditText) m.findViewById(R.id.etNewPhone)).setText("13900139000");
		m.findViewById(R.id.btnGetCode).performClick();
		Thread.sleep(1000); waitFor2(() -> true);
		System.out.println("sms to new phone " + BackendServer.smsCode("13900139000"));
	}

	static void waitFor2(java.util.concurrent.Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			if (c.call()) return;
			if (System.currentTimeMillis() > end) {
				if (BaseActivity.dialog != null) System.out.println("DIALOG: " + BaseActivity.dialog.getContentTextView().getText() + " showing=" + BaseActivity.dialog.isShowing());
				System.out.println("TOAST: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	static void quiet() {
		if (BaseActivity.kuarkdialog != null) BaseActivity.kuarkdialog.dismiss();
	}

	static String luhn(String base) {
		for (int d = 0; d < 10; d++) {
			String n = base + d;
			int sum = 0;
			for (int i = 0; i < n.length(); i++) {
				int x = (n.charAt(n.length() - 1 - i) - '0') * (i % 2 + 1);
				sum += x > 9 ? x - 9 : x;
			}
			if (sum % 10 == 0) return n;
		}
		return null;
	}

	static void dump(android.view.View... vs) {
		for (android.view.View v : vs) System.out.println("  [" + ((TextView) v).getText() + "]");
	}
}
