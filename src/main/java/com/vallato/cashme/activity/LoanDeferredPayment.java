/*
 * Lets the user apply to defer repayment on the loan picked by loanID: pick a later date, enter an
 * amount, see the fee, then submit. setThisView binds and sizes the views and reads the current
 * due date and amount. Each amount edit, after a two-second pause, and each date pick call getFee,
 * whose reply on MyHandler fills in the fee. The button checks the inputs and balance, then sends
 * the submit request. An "NA" reply starts MyCount2, which polls every three seconds for up to a
 * minute until the handler sees the due amount change.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.communication.MiscCommunicationThread;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class LoanDeferredPayment extends BaseActivity implements View.OnClickListener {
	private Button button; 
	/**
	 * Views are kept in static fields so the static getCardInfoAsync and getFee can reach them.
	 * setThisView, through findViewId, must run before either is used.
	 */
	private static TextView layout5_t2, layout6_t1, layout6_t2, layout1_t2, layout1_t3, layout2_t2, layout2_t3, layout2_t4, layout3_t1, layout3_t2, layout3_t5;
	private static EditText layout3_t4;
	private static TextView title, layout4_t2, layout4_t3, layout4_t1;
	private CheckBox layout5_t1;
	private LinearLayout ol, layout1, layout2, layout2_l2, layout3, layout3_l1, layout4, layout5, layout6;
	private static TextView layout1_t1;
	private static TextView layout2_t1;
	/**
	 * FP is set once in setThisView to a random UUID with its hyphens removed, which is 32 hex
	 * characters, and is sent as the last submit parameter.
	 */
	private static String days="",FP;
	private static Context context;
	private boolean FFOON = false;
	private int shouldpay;
	/**
	 * Set only when a submit reply is "NA"; the history branch of MyHandler cancels it once the
	 * due amount has changed.
	 */
	private MyCount2 mc2;
	/**
	 * On API 13 and up the Holo light theme without an action bar is applied before the layout id
	 * is returned.
	 */
	@Override
	public int getThisLayout() {
		if (SDKVersion >= 13) setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		return R.layout.loan_deferred_payment;
	}
	/**
	 * context and the handler are set first, because the fee and poll replies are sent to
	 * deferred_pay_h and the static helpers use context. findViewId must come before any view is
	 * touched below.
	 */
	public void setThisView() {
		context = this;
		FP = UUID.randomUUID().toString().replaceAll("-","");
		set_deferred_pay_h(new MyHandler(Looper.myLooper()));
		title_bar = (NewTitleBar)findViewById(R.id.title_bar);
		title_bar.setTitleContent("延期还款申请");
		title_bar.setVisibility(View.VISIBLE);
		findViewId();
		// Due amount captured on open; the MISC_SYNCHRONIZATION_HISTORY poll compares against it to detect that the
		// deferral took effect.
		shouldpay = Integer.parseInt(historyLists.get(loanID).getShouldpay());
		// Hyphens become slashes so the due date parses with the yyyy/MM/dd pattern that getFee
		// and the submit branch use.
		layout1_t3.setText(historyLists.get(loanID).getShouldpaydate().replaceAll("-","/"));
		// The hint shows the minimum amount in display units. For example, amountMinLimit 50000
		// with LoanUnit 100 gives "\n500.0元".
		String mes1 = "\n" + (double)amountMinLimit / LoanUnit + "元";
		String mes2 = "\n" + "延期还款金额不得低于" + (double)amountMinLimit / LoanUnit + "元";
		String conntent = mes1 + mes2;
		SpannableStringBuilder style = new SpannableStringBuilder(conntent);
		CharacterStyle span0 = new AbsoluteSizeSpan(Util.getSR(0.003125));
		CharacterStyle span1 = new AbsoluteSizeSpan(Util.getSR(0.028125));
		CharacterStyle span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.text_black));
		// span0 covers only the leading newline of mes1, span1 sizes the whole mes2 line, and
		// span2 colours the mes1 part from index 0 up to mes1.length().
		style.setSpan(span0, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		/* 设置字体大小 */
		style.setSpan(span1, mes1.length(), conntent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		/* 设置字体颜色 */
		style.setSpan(span2, 0, mes1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		/* 将处理后的SpannableStringBuilder装载 */
		layout3_t4.setHint(style);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout1_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout2_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout3_t4.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout4_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout4_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout5_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		layout6_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		layout6_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		title.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), 0, Util.getSR(0.03125));
		layout1_t3.setPadding(0, 0, Util.getSR(0.046875), 0);
		layout3_l1.setPadding(0, 0, Util.getSR(0.09375), 0);
		layout3_t4.setPadding(0, 0, Util.getSR(0.03125), 0);
		layout4_t3.setPadding(0, 0, Util.getSR(0.046875), 0);
		layout6.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
		layout6_t1.setPadding(0, Util.getSR(0.03125), 0, Util.getSR(0.03125));
		layout6_t2.setPadding(0, Util.getSR(0.03125), 0, Util.getSR(0.03125));
		// Every size below is Util.getSR of a fraction. The four rows share the height factor
		// 0.140625, and the icon boxes share 0.0625.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.140625));
		layout1.setLayoutParams(LParams);		
		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams1.leftMargin = Util.getSR(0.046875);
		LParams1.rightMargin = Util.getSR(0.046875);
		layout1_t1.setLayoutParams(LParams1);
		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.140625));
		layout2.setLayoutParams(LParams2);		
		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams3.leftMargin = Util.getSR(0.046875);
		LParams3.rightMargin = Util.getSR(0.046875);
		layout2_t1.setLayoutParams(LParams3);
		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(Util.getSR(0.046875), Util.getSR(0.046875));
		LParams4.leftMargin = Util.getSR(0.03125);
		LParams4.rightMargin = Util.getSR(0.046875);
		layout2_t4.setLayoutParams(LParams4);
		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.140625));
		layout3.setLayoutParams(LParams5);		
		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams6.leftMargin = Util.getSR(0.046875);
		LParams6.rightMargin = Util.getSR(0.046875);
		layout3_t1.setLayoutParams(LParams6);
		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(Util.getSR(0.046875), Util.getSR(0.046875));
		LParams7.rightMargin = Util.getSR(0.046875);
		layout3_t5.setLayoutParams(LParams7);	
		LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.140625));
		layout4.setLayoutParams(LParams8);		
		LinearLayout.LayoutParams LParams9 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams9.leftMargin = Util.getSR(0.046875);
		LParams9.rightMargin = Util.getSR(0.046875);
		layout4_t1.setLayoutParams(LParams9);
		LinearLayout.LayoutParams LParams10 = new LinearLayout.LayoutParams(Util.getSR(0.046875), Util.getSR(0.046875));
		LParams10.topMargin = Util.getSR(0.03125);
		LParams10.leftMargin = Util.getSR(0.046875);
		LParams10.rightMargin = Util.getSR(0.046875);
		LParams10.bottomMargin = Util.getSR(0.03125);
		layout5_t1.setLayoutParams(LParams10);		
		LinearLayout.LayoutParams LParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.125));
		LParams11.topMargin = Util.getSR(0.046875);
		LParams11.leftMargin = Util.getSR(0.046875);
		LParams11.rightMargin = Util.getSR(0.046875);
		LParams11.bottomMargin = Util.getSR(0.046875);
		button.setLayoutParams(LParams11);
		// Only the date row and the button are clickable. The amount field reaches the fee lookup
		// through the text watcher instead.
		layout2_l2.setOnClickListener(this);
		button.setOnClickListener(this);
		layout3_t4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke restarts the two-second wait, so a burst of typing sends only
				// one fee request.
				getCardInfoAsync();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	/**
	 * Runs on the looper of the creating thread, the UI thread, so dialog and view updates from
	 * network replies are made there. The network check comes first, so no reply is handled while
	 * offline; a submit reply still closes its loading dialog and enables the button again.
	 */
	public class MyHandler extends Handler {
		MyHandler(Looper looper) {
			super(looper);
		}
		public void handleMessage(Message msg) {
			if( !chkNetWork()){ setNetWorkTip(context); 
				if( msg.what == LoanCommunicationThread.LOAN_SUBMIT_DELAY_REPAY ){ button.setEnabled(true); if(kuarkdialog != null )kuarkdialog.dismiss(); }
			}else if( msg.what == LoanCommunicationThread.LOAN_SUBMIT_DELAY_REPAY ){
				// Turned back on for any submit reply, since the submit branch of onClick disabled
				// it before sending.
				button.setEnabled(true);
				if(dialog != null )dialog.dismiss();
				String ret = (String)msg.obj;
				// "NA" means the request was accepted. The loading dialog is left open while
				// MyCount2 polls, and Refresh and viewpager are set for the screen this activity
				// returns to.
				if(ret.equals("NA")){
					mc2 = new MyCount2(60000, 1000);
					mc2.start();
					Refresh = true;
					viewpager = 0;
				}else{
					// Any other reply is an error text: the loading dialog is closed and the text
					// is shown as is.
					if(kuarkdialog != null )kuarkdialog.dismiss();
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}
			}else if( msg.what == LoanCommunicationThread.LOAN_CULATE_DELAY_REPAY_LIMIT ){
				if(kuarkdialog != null )kuarkdialog.dismiss();
				String ret = (String)msg.obj;
				// On "NA" the fee is read from nextPeriodXplus and shown in display units; any
				// other reply is shown as an error text.
				if(ret.equals("NA")){
					layout4_t3.setText((double)nextPeriodXplus / LoanUnit + "元");
				 }else{
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}
			}else if( msg.what == MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY ){
				String ret = (String)msg.obj;
				if(ret.equals("NA")){
					// The loan list is expected to be refreshed by the MISC_ACCOUNT_BANLANCE request, so a change
					// in the due amount is read as success; until it changes, the countdown keeps
					// polling.
					if( Integer.parseInt(historyLists.get(loanID).getShouldpay()) != shouldpay ) {
						if(kuarkdialog != null )kuarkdialog.dismiss();
						if(dialog != null )dialog.dismiss();
						dialog = new CashmeDialog(context);
						dialog.setTitle("月光宝盒提示");
						dialog.setMessage("恭喜您！延期还款成功。");
						dialog.setButton1("确 定");
						dialog.show();
						dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v) {
								dialog.cancel();
								finish();
							}
						});
						// Stops polling once success is seen, so onFinish does not then call it
						// unconfirmed. mc2 is only set after a LOAN_SUBMIT_DELAY_REPAY "NA" reply, and only then
						// do polls start.
						mc2.cancel();
					}
				}
			}
		}
	}

	/**
	 * Binds every view from the layout; all the other methods rely on these references being
	 * non-null.
	 */
	public void findViewId(){
		ol = (LinearLayout) findViewById(R.id.ol);
		title = (TextView) findViewById(R.id.title);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout2_l2 = (LinearLayout) findViewById(R.id.layout2_l2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout3_l1 = (LinearLayout) findViewById(R.id.layout3_l1);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layout6 = (LinearLayout) findViewById(R.id.layout6);
		layout1_t1 = (TextView) findViewById(R.id.layout1_t1);
		layout1_t2 = (TextView) findViewById(R.id.layout1_t2);
		layout1_t3 = (TextView) findViewById(R.id.layout1_t3);
		layout2_t1 = (TextView) findViewById(R.id.layout2_t1);
		layout2_t2 = (TextView) findViewById(R.id.layout2_t2);
		layout2_t3 = (TextView) findViewById(R.id.layout2_t3);
		layout2_t4 = (TextView) findViewById(R.id.layout2_t4);
		layout3_t1 = (TextView) findViewById(R.id.layout3_t1);
		layout3_t2 = (TextView) findViewById(R.id.layout3_t2);
		layout3_t4 = (EditText) findViewById(R.id.layout3_t4);
		layout3_t5 = (TextView) findViewById(R.id.layout3_t5);
		layout4_t1 = (TextView) findViewById(R.id.layout4_t1);
		layout4_t2 = (TextView) findViewById(R.id.layout4_t2);
		layout4_t3 = (TextView) findViewById(R.id.layout4_t3);
		layout5_t1 = (CheckBox) findViewById(R.id.layout5_t1);
		layout5_t2 = (TextView) findViewById(R.id.layout5_t2);
		layout6_t1 = (TextView) findViewById(R.id.layout6_t1);
		layout6_t2 = (TextView) findViewById(R.id.layout6_t2);
		button = (Button) findViewById(R.id.button);
	}
	
	/* 输入停止2秒后再查询延期费 */
	public static void getCardInfoAsync() {
		if (myTT != null) {  
		     myTT.cancel();  
		     myTT = null;  
	     }  
	 	if (myT != null) {  
	     myT.cancel();  
	     myT = null;  
	    }  
	    myTT = new TimerTask() {  
		     @Override  
		     public void run() {  
		    	 getFee();
		     }  
	    };  
	    myT = new Timer();  
	    myT.schedule(myTT, 2000); 
	}
	/**
	 * Any open dialog is dismissed first. When offline, only the network tip is shown and no case
	 * runs.
	 */
	public void onClick(View v) {
		if(dialog != null )dialog.dismiss();
		if(!chkNetWork()){ setNetWorkTip(context); }
		else
		switch (v.getId()) {
		case R.id.layout2_l2:
			dialog = new CashmeDialog(context);
			dialog.setMessage("LoanDate2");
			dialog.setButton1("确 定");
			dialog.show();
			dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener() {
				@SuppressWarnings("static-access")
				public void onClick(View v) {
					// The month is shifted by one and both month and day are padded to two digits
					// to match yyyy/MM/dd. For example, month index 2 and day 5 become "03" and
					// "05".
					String year = dialog.getDate1().getYear()+"";
					String month;
					if((dialog.getDate1().getMonth()+1)<10)
						month = "0"+(dialog.getDate1().getMonth()+1);
					else
						month = (dialog.getDate1().getMonth()+1)+"";
					String day;
					if(dialog.getDate1().getDayOfMonth()<10)
						day = "0"+dialog.getDate1().getDayOfMonth();
					else
						day = dialog.getDate1().getDayOfMonth()+"";
					layout2_t3.setText(year+"/"+month+"/"+day);
					// A date pick requests the fee at once, without the typing delay.
					getFee();
					dialog.cancel();
				}
			});
		break;
		case R.id.button:
			// Error lines build up in mes, so several problems can be reported in one dialog; a
			// non-empty mes stops the submit.
			String mes = "";
			double repay = 0;
			if(layout2_t3.getText().toString().equals("点击选择"))
				mes += "请先选择延期还款日期"+"\n";
			if(layout3_t4.getHint().toString().length()==0&&layout3_t4.getText().toString().length()==0)
				mes += "请先填写延期还款金额"+"\n";
			// With no typed amount, the minimum amount in base units is used. Typed input is in
			// display units and is multiplied by LoanUnit, so "600" with LoanUnit 100 gives 60000.
			if(layout3_t4.getHint().toString().length()>0&&layout3_t4.getText().toString().length()==0)
				repay = amountMinLimit;
			else if(layout3_t4.getText().toString().length()>0)
				repay = Integer.parseInt(layout3_t4.getText().toString()) * LoanUnit;
			// Both bounds are checked against repay in base units, while the messages show them
			// divided by LoanUnit.
			if(repay>amountMaxLimit)
				mes += "延期还款金额不得高于"+(double)amountMaxLimit/LoanUnit+"元";
			if(repay<amountMinLimit)
				mes += "延期还款金额不得低于"+(double)amountMinLimit/LoanUnit+"元";
			if(mes.length()>0) {
				dialog = new CashmeDialog(context);
				dialog.setTitle("卡小二");
				dialog.setMessage(mes);
				dialog.setButton1("确 定");
				dialog.show();
				dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						main_h.obtainMessage();
						dialog.cancel();
					}
				});
				break;
				}
			else if(nextPeriodXplus+repay<=Integer.parseInt(GParam.getBalace())) {
				SimpleDateFormat spf = new SimpleDateFormat("yyyy/MM/dd");
				Date date1 = null; 
				Date date2 = null; 
				try { 
					date1 = spf.parse(layout1_t3.getText().toString());
					date2 = spf.parse(layout2_t3.getText().toString());
				} catch (ParseException e) { 
					e.printStackTrace(); 
				} 
				// Whole days between the current due date and the chosen deferred date.
				String days = (date2.getTime()-date1.getTime())/(60*60*24*1000)+"";
				kuarkdialog = new VallatoDialog(context);
				kuarkdialog.show();
				kuarkdialog.setCancelable(false);
				kuarkdialog.setCanceledOnTouchOutside(false);
				// Disabled until the LOAN_SUBMIT_DELAY_REPAY reply comes in, so a double tap cannot send two
				// requests.
				button.setEnabled(false);
				// The amount is sent in base units and days is the day count just computed,
				// followed by FP.
				String[] parameter = {GParam.getToken(),historyLists.get(loanID).getEventId(),(int)repay+"",days, FP};
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_SUBMIT_DELAY_REPAY,context,parameter)).start();
			} else {
				dialog = new CashmeDialog(context);
				dialog.setTitle("申请失败");
				dialog.setMessage("当前账户余额为" +(double) Integer.parseInt(GParam.getBalace())/LoanUnit+ "元" + "本次需要最低还款金额" + (double)repay/LoanUnit+"元及延期费"+(double)nextPeriodXplus/LoanUnit+"元。总计"+ (double)(nextPeriodXplus+repay)/LoanUnit+"元，" + "请在我的账户补足金额后再进行延期还款");
				dialog.setButton1("确 定");
				dialog.setButton2("前往充值");
				dialog.show();
				dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.getButton2().setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// viewpager 1 with Refresh set picks the screen to show after finish,
						// unlike the 0 used after a submit.
						viewpager = 1;
						Refresh = true;
						finish();
						dialog.cancel();
					}
				});
			}
		default:
			break;
		}
	}
	/**
	 * If either date fails to parse, for example while the date field still holds its initial
	 * prompt text, the ParseException skips the request and nothing is sent. Three days between
	 * the dates gives 259200000 / 86400000 = 3.
	 */
	public static void getFee() {
		SimpleDateFormat spf = new SimpleDateFormat("yyyy/MM/dd");
		 Date date1 = null; 
		 Date date2 = null; 
		try { 
			date1 = spf.parse(layout1_t3.getText().toString());
			date2 = spf.parse(layout2_t3.getText().toString());
			String days = (date2.getTime()-date1.getTime())/(60*60*24*1000)+"";
			String Money;
			// With an empty field the fee is asked for the minimum amount in base units; otherwise
			// the typed value times LoanUnit is used.
			if(layout3_t4.getText().toString().length()==0)
				Money = amountMinLimit+"";
			else
				Money = Integer.parseInt(layout3_t4.getText().toString())*LoanUnit + "";
			// Unlike the submit request, this one has no FP and passes deferred_pay_h, so the
			// reply arrives in the LOAN_CULATE_DELAY_REPAY_LIMIT branch of MyHandler.
			String[] parameter = {GParam.getToken(),historyLists.get(loanID).getEventId(),Money,days};
			new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_CULATE_DELAY_REPAY_LIMIT,context,parameter,deferred_pay_h)).start();
		} catch (ParseException e) {
			e.printStackTrace();
		} 
	}
	
/**
 * Created with 60000 ms and 1000 ms ticks in the submit reply branch. It is an inner class, so it
 * shares the activity's dialogs and its finish.
 */
class MyCount2 extends CountDownTimer {
	public MyCount2(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		// When polling runs out after 60 seconds without seeing a changed amount, the deferral is
		// not confirmed: the user is told so and the list is flagged for refresh.
		if(kuarkdialog != null )kuarkdialog.dismiss();
		if(dialog != null )dialog.dismiss();
		Refresh = true;
		viewpager = 0;
		dialog = new CashmeDialog(context);
		dialog.setTitle("月光宝盒提示");
		dialog.setMessage("延期还款申请已提交，暂未确认结果，请稍后查看借款的应还金额和还款日。");
		dialog.setButton1("确 定");
		dialog.show();
		dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
	}

	@Override
	public void onTick(long millisUntilFinished) {
		/* 每3秒轮询一次 */
		if((millisUntilFinished/1000)%3==0){
			// Asks for the account balance before the history sync that the handler checks.
			new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_ACCOUNT_BANLANCE,context)).start();
			// MISC_SYNCHRONIZATION_HISTORY goes back to the handler, which compares the loan's due amount with
			// the value captured on open; a change there is taken as the deferral having gone
			// through.
			new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY, deferred_pay_h)).start();	
		}
	}
}
}
