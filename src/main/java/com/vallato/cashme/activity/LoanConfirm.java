/*
 * Shows a read-only summary of a pending loan, then submits it and follows its outcome until the
 * loan succeeds, fails or two minutes pass. setThisView registers MyHandler as the reply target,
 * fills the labels and sizes every view by screen ratio. A click on the button starts a
 * LoanCommunicationThread, and a click on l6 starts a lender query. Their String replies arrive in
 * MyHandler. After an accepted submit, MyCount re-sends the status query until one reply settles
 * it. FP, kuarkdialog and mc are shared between these steps.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.communication.MiscCommunicationThread;
import com.vallato.cashme.util.LoanCalculator;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.util.UUID;

public class LoanConfirm extends BaseActivity implements View.OnClickListener {
	private LinearLayout ol, l1, l2, l3, l4, l5, l6, l7, l8, l6_l1;
	private TextView title, l1_t1, l1_t2, l2_t1, l2_t2, l3_t1, l3_t2, l4_t1,
			l4_t2, l5_t1, l5_t2, l6_t1, l6_t2, l6_t3,l7_t1,l7_t2,bottom;
	private CheckBox l8_t1;
	private TextView l8_t2;
	private Button button;
	private Context context;
	private MyCount mc;
	/**
	 * One random id per setThisView call, sent as parameter[7] of every confirm from this page.
	 * Being static, it is shared by all instances of the class.
	 */
	private static String FP;

	public int getThisLayout() {
		return R.layout.loan_confirm;
	}

	public void setThisView() {
		context = this;
		// A UUID string has 36 characters. Removing its 4 dashes leaves 32 hex characters.
		// Repeated taps on the button reuse this value until the page is set up again.
		FP = UUID.randomUUID().toString().replaceAll("-", "");
		// The handler is bound to the current thread's looper, so replies from the background
		// threads are handled on that thread. It must be registered before any click starts a
		// thread that posts to loan_confirm_h.
		set_loan_confirm_h(new MyHandler(Looper.myLooper()));
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("借款确认");
		findViewId();
		l1_t2.setText(GParam.getName());
		// BorrowingBalance is divided by 100 only for display. parameter[1] sends the raw value.
		l2_t2.setText(BorrowingBalance / 100 + "元");
		l3_t2.setText(GParam.getLoan_days() + "天");
		l5_t2.setText(GParam.getRepay_date());
		// The cast to double keeps the fraction after dividing by LoanUnit.
		l4_t2.setText((double)Integer.parseInt(GParam.getAmount_repayed())/LoanUnit+"元");
		// Every size comes from Util.getSR with a fixed ratio. Row labels (_t1) use 0.04375 and
		// their values (_t2) use 0.0375, so changing one ratio restyles a whole column.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.053125));
		l1_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l2_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l3_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l4_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l4_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l5_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l5_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l6_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l6_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l7_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l7_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l8_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		bottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		ol.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
		title.setPadding(0, Util.getSR(0.040625), 0, Util.getSR(0.040625));
		bottom.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		// The height of the outer box is the sum of two scaled ratios, rather than one ratio of
		// 1.265625.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(1.203125)+Util.getSR(0.0625));
		LParams.topMargin = Util.getSR(0.046875);
		LParams.leftMargin = Util.getSR(0.046875);
		LParams.rightMargin = Util.getSR(0.046875);
		ol.setLayoutParams(LParams);

		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l1.setLayoutParams(LParams1);

		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l2.setLayoutParams(LParams2);

		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l3.setLayoutParams(LParams3);

		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l4.setLayoutParams(LParams4);

		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l5.setLayoutParams(LParams5);

		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l6.setLayoutParams(LParams6);
		// l6_t3 is a small square with one side length, set off from l6_t2 by a left margin.
		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(Util.getSR(0.046875),
				Util.getSR(0.046875));
		LParams7.leftMargin=Util.getSR(0.046875);
		l6_t3.setLayoutParams(LParams7);
		
		LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		LParams8.bottomMargin=Util.getSR(0.03125);
		l7.setLayoutParams(LParams8);

		LinearLayout.LayoutParams LParams9 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LParams9.topMargin=Util.getSR(0.03125);
		LParams9.bottomMargin=Util.getSR(0.03125);
		l8.setLayoutParams(LParams9);
		
		LinearLayout.LayoutParams LParams10 = new LinearLayout.LayoutParams(Util.getSR(0.046875),
				Util.getSR(0.046875));
		LParams10.rightMargin=Util.getSR(0.03125);
		l8_t1.setLayoutParams(LParams10);
		
		LinearLayout.LayoutParams LParams11 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		LParams11.topMargin=Util.getSR(0.046875);
		LParams11.leftMargin=Util.getSR(0.046875);
		LParams11.rightMargin=Util.getSR(0.046875);
		LParams11.bottomMargin=Util.getSR(0.15625);
		button.setLayoutParams(LParams11);

		// Only l6 and button get this listener, so onClick's switch only ever sees those two ids.
		l6.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	/**
	 * This must run before setThisView touches any field. Each cast has to match the view type in
	 * R.layout.loan_confirm.
	 */
	public void findViewId() {
		ol = (LinearLayout) findViewById(R.id.ol);
		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		l3 = (LinearLayout) findViewById(R.id.l3);
		l4 = (LinearLayout) findViewById(R.id.l4);
		l5 = (LinearLayout) findViewById(R.id.l5);
		l6 = (LinearLayout) findViewById(R.id.l6);
		l7 = (LinearLayout) findViewById(R.id.l7);
		l8 = (LinearLayout) findViewById(R.id.l8);
		l6_l1 = (LinearLayout) findViewById(R.id.l6_l1);
		title = (TextView) findViewById(R.id.title);
		l1_t1 = (TextView) findViewById(R.id.l1_t1);
		l1_t2 = (TextView) findViewById(R.id.l1_t2);
		l2_t1 = (TextView) findViewById(R.id.l2_t1);
		l2_t2 = (TextView) findViewById(R.id.l2_t2);
		l3_t1 = (TextView) findViewById(R.id.l3_t1);
		l3_t2 = (TextView) findViewById(R.id.l3_t2);
		l4_t1 = (TextView) findViewById(R.id.l4_t1);
		l4_t2 = (TextView) findViewById(R.id.l4_t2);
		l5_t1 = (TextView) findViewById(R.id.l5_t1);
		l5_t2 = (TextView) findViewById(R.id.l5_t2);
		l6_t1 = (TextView) findViewById(R.id.l6_t1);
		l6_t2 = (TextView) findViewById(R.id.l6_t2);
		l6_t3 = (TextView) findViewById(R.id.l6_t3);
		l7_t1 = (TextView) findViewById(R.id.l7_t1);
		l7_t2 = (TextView) findViewById(R.id.l7_t2);
		l8_t1=(CheckBox)findViewById(R.id.l8_t1);
		l8_t2= (TextView) findViewById(R.id.l8_t2);
		bottom= (TextView) findViewById(R.id.bottom);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	public void onClick(View v) {
		// The network is checked before any dialog or thread starts. When offline, only the tip is
		// shown and the button stays enabled.
		if (!chkNetWork()) {
			setNetWorkTip(context);
		} else {
			switch (v.getId()) {
			case R.id.button:
				kuarkdialog = new VallatoDialog(context);
				kuarkdialog.setCancelable(false);
				kuarkdialog.setCanceledOnTouchOutside(false);
				kuarkdialog.setPrompt("正在确认借款\n预计2分钟完成");
				kuarkdialog.show();
				// The button stays disabled until the LOAN_NEW_EVENT reply re-enables it, so taps cannot
				// send a second confirm while one is in flight.
				button.setEnabled(false);
									// Parameter order is positional: token, amount, days, then the
									// LoanCalculator rates, then FP. Keep it aligned with what
									// LoanCommunicationThread expects for LOAN_NEW_EVENT.
									String[] parameter= new String[8]; 
					parameter[0] = GParam.getToken();//Token
					parameter[1] = BorrowingBalance+"";//借款金额
					parameter[2] = GParam.getLoan_days();
					parameter[3] = LoanCalculator.INTEREST_RATE_INDAYS+"";
					parameter[4] = LoanCalculator.AMOUNT_FTF+"";
					parameter[5] = LoanCalculator.POR_RATE+"";
					parameter[6] = LoanCalculator.ACC_MGT_RATE_INDAYS+"";
					parameter[7] = FP;
					// The reply is handled in MyHandler under LOAN_NEW_EVENT. That branch
					// re-enables the button.
					new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_NEW_EVENT, context, parameter)).start();
				break;
			case R.id.l6:
				kuarkdialog = new VallatoDialog(context);
				kuarkdialog.show();
				// This query gets the plain progress dialog, which can be cancelled. MyHandler
				// dismisses it when the reply arrives.
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_PRE_DICT_LENDER, context)).start();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// status polling ends with the page
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Dispatches replies by msg.what and casts each msg.obj to a String. The string "NA" means
	 * there is nothing to report, and any other text is shown to the user as a message.
	 */
	public class MyHandler extends Handler {
		MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Closes a message dialog left over from an earlier reply before this reply may open a
			// new one.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == LoanCommunicationThread.LOAN_PRE_DICT_LENDER) {
				if(kuarkdialog!=null){
					kuarkdialog.dismiss();
				}
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					// No message came back, so the investor list opens. Any other text is shown
					// and the user stays here.
					topage(new Intent("com.vallato.cashme.activity.LoanInvestorsList"));
				} else {
					(dialog = new CashmeDialog(context)).setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
				}
			} else if (msg.what == LoanCommunicationThread.LOAN_NEW_EVENT) {
				// The button is re-enabled whether the submit was accepted or refused.
				button.setEnabled(true);
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					// poll the loan status for up to two minutes
					mc = new MyCount(1000 * 120, 1000);
					mc.start();
					// One query goes out at once, so the first check does not wait for the timer's
					// first tick on a multiple of three seconds. kuarkdialog stays open until a
					// status reply settles the loan or the timer finishes.
					new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_EVENT_STATUS, loan_confirm_h)).start();
				} else {
					if(kuarkdialog!=null){
						kuarkdialog.dismiss();
					}
					(dialog = new CashmeDialog(context)).setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
				}
			} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_EVENT_STATUS) {
				String ret = (String) msg.obj;
				// The checks run in order: success, then "FAILED", then "errDesc". A reply that
				// matches none of them leaves the timer and the progress dialog running, and the
				// next tick asks again.
				if (ret.contains("PS_WAITING_REPAY")) {
					if(kuarkdialog!=null){
						kuarkdialog.dismiss();
					}
					(dialog=new CashmeDialog(context)).setTitle("恭喜！借款成功");
		            dialog.setMessage("恭喜您借款成功，根据您的保证物价值成功向投资人完成借款。款项预计5分钟内发放至您的账户。您可以进行提现。");
		            dialog.setButton1("前往账户查看");
		            dialog.show();
		            dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener() {
				        	@Override
				        	public void onClick(View v) {
				        		dialog.cancel();
				        		// The page closes only when the user taps the button in the
				        		// success dialog.
				        		finish();
				        	}
				    });
					// Stopping the timer ends the polling. A status query already in flight can
					// still deliver one more LOAN_QUERY_EVENT_STATUS message.
					mc.cancel();
					// These shared flags are set before the other activities are cleared. Then the
					// account balance is refreshed, and the history sync reports to main_h rather
					// than to this page.
					viewpager=1;
					Refresh = true;
					clearActivityButMainAndComfirm();
					new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_ACCOUNT_BANLANCE,context)).start();
					new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY, main_h)).start();
				}else if(ret.contains("FAILED")){
					if(kuarkdialog!=null){
						kuarkdialog.dismiss();
					}
					// The message is the third ";"-separated field. For example, "x;FAILED;no
					// funds" gives "no funds". The errDesc branch below takes the second field
					// instead.
					String mes=ret.split(";")[2];
					(dialog=new CashmeDialog(context)).setTitle("借款失败");
					dialog.setMessage(mes);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
					mc.cancel();
					// Both failure paths reset the event status to an empty string. The success
					// path leaves it as it is.
					GParam.setEvent_Status("");
				}else if(ret.contains("errDesc")){
					if(kuarkdialog!=null){
						kuarkdialog.dismiss();
					}
					String mes=ret.split(";")[1];
					(dialog=new CashmeDialog(context)).setTitle("借款失败");
					dialog.setMessage(mes);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
					mc.cancel();
					GParam.setEvent_Status("");
				}
			}
		}
	}

	/**
	 * Counts down for the polling window. Its ticks decide when each status query goes out, and
	 * its end closes the progress dialog.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// query the loan status every three seconds
			if (millisUntilFinished / 1000 % 3 == 0) {
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_EVENT_STATUS, loan_confirm_h)).start();
			}
		}

		@Override
		public void onFinish() {
			// When the time runs out, only the progress dialog closes. No message is shown, and
			// the button was already re-enabled by the LOAN_NEW_EVENT reply.
			if(kuarkdialog!=null){
				kuarkdialog.dismiss();
			}
		}
	}
}
