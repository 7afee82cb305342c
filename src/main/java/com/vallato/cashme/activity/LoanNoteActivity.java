/*
 * Explains how much collateral a loan needs and leads the user either to order more collateral or
 * to confirm the loan. setThisView installs MyHandler as loan_note_h, shows a blocking progress
 * dialog, starts an interest-quote request on a worker thread, and sizes every view as a screen
 * fraction. Worker threads post their replies to MyHandler: the string "NA" takes the success
 * path, and any other string is shown in a message dialog. On a quote, setData works out the
 * required collateral and writes label and button texts. onClick later reads those texts back to
 * choose between ordering collateral and opening LoanConfirm.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class LoanNoteActivity extends BaseActivity implements android.view.View.OnClickListener
{

	private LinearLayout        layou1,l1,l2,l3;
	private TextView            title,center,l1_t1,l1_t2,l1_t3,l2_t1,l2_t2,l2_t3,l2_t4,l3_t1,l3_t2,l3_t3,l3_t4;
	private Button              btn;
	private TextView            loan_note1;
	private TextView            loan_note2;
	
	private Context             context;
	/**
	 * Being static, this flag outlives the instance: once any quote has arrived, later instances
	 * in the same process also call setData from onResume.
	 */
	private static boolean      quoteReceived=false;
	/**
	 * Required collateral, rounded up to a multiple of 100 by setData; the summary text shows it
	 * as a whole number, and it is compared against ccAmountSum and pledgeVlaue after scaling by
	 * LoanUnit.
	 */
	private double repay;
	
	@Override
	public int getThisLayout() 
	{
		return R.layout.loan_note;
	}

	@Override
	public void setThisView() 
	{
		context = this;
		
		// The handler must be in place before any worker thread starts, because each thread posts
		// its reply to loan_note_h; binding it to the current thread's looper runs handleMessage
		// on the thread that builds the screen.
		set_loan_note_h(new MyHandler(Looper.myLooper()));
		
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("借款说明");
		findviewId();
		
		try {
			// "YES" shows a registration toast and "NO" shows a login toast; missing extras or a
			// missing "first" key throw, and the empty catch swallows the exception so no toast
			// appears.
			if(getIntent().getExtras().getString("first").equals("YES"))
				Toast.makeText(context, "恭喜您！注册成功。", Toast.LENGTH_SHORT).show();
			else if(getIntent().getExtras().getString("first").equals("NO"))
				Toast.makeText(context, "恭喜您！登录成功。", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
		// The user cannot cancel this progress dialog; only MyHandler dismisses it when the quote
		// reply arrives.
		kuarkdialog           = new VallatoDialog(context);
		kuarkdialog.setCancelable(false);
		kuarkdialog.setCanceledOnTouchOutside(false);
		kuarkdialog.show();
		
		// Amount is sent scaled by LoanUnit, alongside the loan days; the reply comes back as
		// message MISC_INTEREST_CULATE.
		String[] parameter    = {BorrowingBalance*LoanUnit+"",GParam.getLoan_days()};
		new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_INTEREST_CULATE, parameter, loan_note_h)).start();
		
		// All sizes are screen fractions from Util.getSR.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.05625));
		
		l1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.04375));
		l1_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.0375));
		
		l2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.04375));
		l2_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.0375));
		
		l3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.04375));
		l3_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.0375));
		
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.05));
		
		center.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.040625));
		loan_note1.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.034375));
		loan_note2.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.040625));
		
		l1_t3.setPadding(0, 0, Util.getSR(0.046875), 0);
		center.setPadding(Util.getSR(0.046875), Util.getSR(0.025), 0, Util.getSR(0.025));
		loan_note2.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), 0, Util.getSR(0.03125));
		title.setPadding(0, Util.getSR(0.0625), 0, Util.getSR(0.046875));
		layou1.setPadding(Util.getSR(0.09375), 0, Util.getSR(0.09375), 0);

		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  Util.getSR(0.140625));
		l1.setLayoutParams(LParams);
		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(Util.getSR(0.0625),  Util.getSR(0.0625));
		LParams1.leftMargin=Util.getSR(0.046875);
		LParams1.rightMargin=Util.getSR(0.046875);
		l1_t1.setLayoutParams(LParams1);
		
		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  Util.getSR(0.140625));
		l2.setLayoutParams(LParams2);
		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(Util.getSR(0.0625),  Util.getSR(0.0625));
		LParams3.leftMargin=Util.getSR(0.046875);
		LParams3.rightMargin=Util.getSR(0.046875);
		l2_t1.setLayoutParams(LParams3);
		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(Util.getSR(0.046875),  Util.getSR(0.046875));
		LParams4.leftMargin=Util.getSR(0.046875);
		LParams4.rightMargin=Util.getSR(0.046875);
		l2_t4.setLayoutParams(LParams4);
		
		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  Util.getSR(0.140625));
		l3.setLayoutParams(LParams5);
		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(Util.getSR(0.0625),  Util.getSR(0.0625));
		LParams6.leftMargin=Util.getSR(0.046875);
		LParams6.rightMargin=Util.getSR(0.046875);
		l3_t1.setLayoutParams(LParams6);
		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(Util.getSR(0.046875),  Util.getSR(0.046875));
		LParams7.leftMargin=Util.getSR(0.046875);
		LParams7.rightMargin=Util.getSR(0.046875);
		l3_t4.setLayoutParams(LParams7);
		
		LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT );
		LParams8.topMargin=Util.getSR(0.046875);
		LParams8.bottomMargin=Util.getSR(0.046875);
		loan_note1.setLayoutParams(LParams8);
		
		LinearLayout.LayoutParams LParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  Util.getSR(0.125));
		LParams9.topMargin=Util.getSR(0.046875);
		LParams9.leftMargin=Util.getSR(0.046875);
		LParams9.rightMargin=Util.getSR(0.046875);
		LParams9.bottomMargin=Util.getSR(0.15625);
		btn.setLayoutParams(LParams9);
		
		l2.setOnClickListener(this);
		l3.setOnClickListener(this);
		btn.setOnClickListener(this);
	}
	
	/**
	 * Must run before the sizing code in setThisView, which dereferences every field assigned
	 * here.
	 */
	public void findviewId(){
		layou1 = (LinearLayout)findViewById(R.id.layou1);
		l1 = (LinearLayout)findViewById(R.id.l1);
		l2 = (LinearLayout)findViewById(R.id.l2);
		l3 = (LinearLayout)findViewById(R.id.l3);
		title = (TextView)findViewById(R.id.title);
		center = (TextView)findViewById(R.id.center);
		
		l1_t1 = (TextView)findViewById(R.id.l1_t1);
		l1_t2 = (TextView)findViewById(R.id.l1_t2);
		l1_t3 = (TextView)findViewById(R.id.l1_t3);
		l2_t1 = (TextView)findViewById(R.id.l2_t1);
		l2_t2 = (TextView)findViewById(R.id.l2_t2);
		l2_t3 = (TextView)findViewById(R.id.l2_t3);
		l2_t4 = (TextView)findViewById(R.id.l2_t4);
		l3_t1 = (TextView)findViewById(R.id.l3_t1);
		l3_t2 = (TextView)findViewById(R.id.l3_t2);
		l3_t3 = (TextView)findViewById(R.id.l3_t3);
		l3_t4 = (TextView)findViewById(R.id.l3_t4);
		btn = (Button)findViewById(R.id.btn);
		loan_note1 =(TextView)findViewById(R.id.loan_note1);
		loan_note2 =(TextView)findViewById(R.id.loan_note2);
	}
	
	public void setData()
    {
        // Worked example: a quotient of 250 gives 250 % 100 = 50, so repay becomes (2 + 1) * 100 =
        // 300; a quotient of 200.5 leaves 0.5 and also becomes 300; an exact 300 stays 300.
        repay=amountCollateral/ LoanUnit/ LoanUnit;
        if(repay % 100 !=0)
        {
        	repay = ((int)repay /100 +1)*100;
        }
        // The pledged value is shown divided once by LoanUnit, while the test below scales repay
        // up by LoanUnit instead.
        l2_t3.setText(df.format(pledgeVlaue / LoanUnit)+"元");
        // The label and button texts set in both branches are compared as literal strings in
        // onClick, so any change to them here must also be made there.
        if(pledgeVlaue>=repay* LoanUnit)
        {
            l3_t3.setText("保证足额");
            btn.setText("进入借款确认界面");
            l3_t3.setTextColor(getResources().getColor(R.color.text_black));
        }else
        {
            l3_t3.setText("保证物不足");
            btn.setText("点击定购保证物");
            l3_t3.setTextColor(getResources().getColor(R.color.text_red));
            // PurchaseValue is the shortfall repay minus pledged value: a shortfall that is not a
            // multiple of 100 is rounded up by truncating after dividing by LoanUnit, adding one,
            // and multiplying back, then scaled by LoanUnit. With an integer LoanUnit of 100 and a
            // shortfall of 150, that gives (1 + 1) * 100 * 100 = 20000.
            if((repay-pledgeVlaue / LoanUnit)%100!=0){
            	PurchaseValue = (int)(((int)(repay-(int)pledgeVlaue / LoanUnit)/ LoanUnit + 1)* LoanUnit)* LoanUnit;
            }else{
            	PurchaseValue = (int)((repay - pledgeVlaue / LoanUnit)* LoanUnit);
            }
        }
        // BorrowingBalance is divided by 100 for display, and repay is truncated to an int.
        center.setText("本次借款"+BorrowingBalance/100+"元，共需定购或托管"+(int)repay+"元保证物。" +
        "\n还款后，本次定购保证物的预授权交易可自动撤销");
    }
	
	@Override
    protected void onResume()
    {
        // setData runs only after a successful quote, so a return from another screen refreshes
        // the labels and the button with current values.
        if(quoteReceived)setData();
        super.onResume();
    }
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
		 super.onActivityResult(requestCode, resultCode, data);  
		 // A result without data leaves the labels and button unchanged.
		 if( data == null )    
		 {       
			  return;    
			 }    
		 // Request code 100 comes from the LoanOrderDetails launch in MyHandler. The new button
		 // text matches neither string tested in onClick, so the next press of btn goes down the
		 // confirm path.
		 if(requestCode == 100){
			 l3_t3.setText("保证足额");
	            btn.setText("恭喜！点我确认借款");
	            l3_t3.setTextColor(getResources().getColor(R.color.text_black));
		 }
	       
		}
	 
	/**
	 * Dispatches on msg.what; every branch casts msg.obj to a String, so each sender must post a
	 * String.
	 */
	public class MyHandler extends Handler
	{

		MyHandler(Looper L)
		{
			super(L);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			// Any earlier message dialog is closed first, so at most one of them shows at a time.
			if(dialog != null) dialog.dismiss();
			if(msg.what == LoanCommunicationThread.LOAN_QUERY_ONSALE_CONCOLLAT){
				if(kuarkdialog !=null){
					kuarkdialog.dismiss();
				}
				String ret  = (String)msg.obj;
				// On success, opens the order screen for a result; onActivityResult picks up
				// request code 100.
				if(ret.equals("NA"))
				{
					topage(new Intent("com.vallato.cashme.activity.LoanOrderDetails"),100);
					
				}
				else
				{
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(View arg0) 
						{
							dialog.cancel();
						}
					});
					
				}
			}else if(msg.what == LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT){
				if(kuarkdialog !=null){
					kuarkdialog.dismiss();
				}
				String ret  = (String)msg.obj;
				// On success only the pledged-value label is refreshed; the sufficiency label is
				// left unchanged.
				if(ret.equals("NA"))
				{
					l2_t3.setText(df.format(pledgeVlaue / LoanUnit)+"元");
				}
				else
				{
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(View arg0) 
						{
							dialog.cancel();
						}
					});
					
				}
			}
			else
			{
				// The interest quote started in setThisView: success fills the screen and sets the
				// static flag, and pressing OK on the failure dialog closes this activity, since
				// nothing can be shown without a quote.
				if(msg.what == MiscCommunicationThread.MISC_INTEREST_CULATE){
					if(kuarkdialog !=null){
						kuarkdialog.dismiss();
					}
					String ret  = (String)msg.obj;
					if(ret.equals("NA"))
					{
						setData();
						quoteReceived = true;
					}
					else
					{
						dialog = new CashmeDialog(context);
						dialog.setTitle("月光宝盒提示");
						dialog.setMessage(ret);
						dialog.setButton1("确 定");
						dialog.show();
						dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener()
						{
							@Override
							public void onClick(View arg0) 
							{
								dialog.cancel();
								finish();
								
							}
						});
						
					}
				}else if (msg.what == LoanCommunicationThread.LOAN_REV_VIRCOLLAT) {
					String ret  = (String)msg.obj;
					// On success this chains straight into the collateral-order request with the
					// current PurchaseValue, and the progress dialog stays up until that reply
					// dismisses it in the first branch.
					if(ret.equals("NA"))
					{
						String[] parameter    = {PurchaseValue+"","",""};
						new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_ONSALE_CONCOLLAT, 
								context,parameter, loan_note_h)).start();
						
					}else{
						if(kuarkdialog !=null){
							kuarkdialog.dismiss();
						}
						dialog = new CashmeDialog(context);
						dialog.setTitle("月光宝盒提示");
						dialog.setMessage(ret);
						dialog.setButton1("确 定");
						dialog.show();
						dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener()
						{
							@Override
							public void onClick(View arg0) 
							{
								dialog.cancel();
							}
						});
					}
				}
			}
			
		}	

	}

	@Override
	public void onClick(View v) {
		// The network is checked here and again inside the l3 and btn cases.
		if (!chkNetWork()) {
			setNetWorkTip(context);
		} else {
			switch (v.getId()) {
			case R.id.l2://保证物操作指南
				topage(new Intent("com.vallato.cashme.activity.LoanPledgeSthInfo"));
				break;
			case R.id.l3://定购保证物
				if(!chkNetWork())
	    		{
	    			setNetWorkTip(LoanNoteActivity.this);
	        		return;
	    		}
	    		else
	    		{
	    			// Chooses the action by the label text written in setData, so only the
	    			// insufficient-collateral text starts an order.
	    			if(l3_t3.getText().toString().equals("保证物不足")){
	    				kuarkdialog  = new VallatoDialog(context);
	        			kuarkdialog.show();
	        			// The order request carries PurchaseValue and two empty strings.
	        			String[] parameter    = {PurchaseValue+"","",""};
	        			new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_ONSALE_CONCOLLAT, 
	    				context,parameter, loan_note_h)).start();
	    			}else{
	    				dialog = new CashmeDialog(context);
						dialog.setTitle("月光宝盒提示");
						dialog.setMessage("托管保证物已足额保证，无需再购买，当前可以进入借款确认界面确认借款");
						dialog.setButton1("确 定");
						dialog.show();
						dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener()
						{
							@Override
							public void onClick(View arg0) 
							{
								dialog.cancel();
							}
						});
	    				
	    			}
	    		}
				break;
			case R.id.btn:
				if(!chkNetWork())
	    		{
	    			setNetWorkTip(LoanNoteActivity.this);
	        		return;
	    		}
	    		else
	    		{
	    			// Only the ordering text from setData starts an order; the texts from the
	    			// sufficient branch and from onActivityResult both fall through to
	    			// confirmation.
	    			if(btn.getText().toString().equals("点击定购保证物")){
	        			kuarkdialog  = new VallatoDialog(context);
	        			kuarkdialog.show();
	        			String[] parameter    = {PurchaseValue+"","",""};
	        			new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_ONSALE_CONCOLLAT, 
	    				context,parameter, loan_note_h)).start();
	    			}else{
	    				// The pre-authorisation date check runs only when the scaled requirement
	    				// exceeds ccAmountSum truncated to an int; otherwise the user goes
	    				// straight to LoanConfirm.
	    				if (repay* LoanUnit>(int)ccAmountSum) {
	    					if(GParam.getValidThru() !=null && GParam.getValidThru().length()>0){
	    					// The validity date is parsed with date and time, while the repay date
	    					// is parsed as a slash-separated date only.
	    					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
	    					Date date1=null;
	    					Date date2=null;
							try {
								date1 = sdf1.parse(GParam.getValidThru());
								date2 = sdf2.parse(GParam.getRepay_date());
							} catch (ParseException e) {
								e.printStackTrace();
							}
	    					// If the repay date falls after the pre-authorisation expiry, a new
	    					// pre-authorisation is asked for before confirming; a date that did not
	    					// parse goes on to the confirmation.
	    					if(date1 != null && date2 != null && date2.getTime()>date1.getTime()){
	    						dialog = new CashmeDialog(context);
	    						dialog.setTitle("月光宝盒提示");
	    						dialog.setMessage("由于您选定的借款时间大于剩余预授权定购交易时间，点击确定后，我们会重新发起预授权定购交易来符合当前借款时间。");
	    						dialog.setButton1("确 定");
	    						dialog.show();
	    						dialog.getButton1().setOnClickListener(new android.view.View.OnClickListener()
	    						{
	    							@Override
	    							public void onClick(View arg0) 
	    							{
	    								// Pressing OK shows a progress dialog and starts the
	    								// LOAN_REV_VIRCOLLAT request; its reply goes to the
	    								// matching branch in MyHandler.
	    								kuarkdialog  = new VallatoDialog(context);
	    		            			kuarkdialog.show();
	    								new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_REV_VIRCOLLAT,loan_note_h)).start();
	    								dialog.cancel();
	    							}
	    						});
	    					}else{
	    					topage(new Intent("com.vallato.cashme.activity.LoanConfirm"));
	    					}
	    					}else{
	    						// With no validity date stored, the date check is skipped.
	    						topage(new Intent("com.vallato.cashme.activity.LoanConfirm"));
	    					}
	    				}else{
	    					topage(new Intent("com.vallato.cashme.activity.LoanConfirm"));
	    				}
	    			}
	    		}
				break;

			}
		}
	}

}
