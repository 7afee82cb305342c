/*
 * Shows the detail screen for one transaction record taken from the launching Intent's "Record"
 * extra, and picks what to show by the record's trading type code. Repayment, invest-to-cash and
 * invite records (types 2, 4 and 6) are drawn at once. Loan, recharge, withdraw and invest records
 * (types 1, 0, 5 and 3) first start a communication thread that posts back to recordHandler; the
 * handler closes the waiting dialog, shows an error unless the reply string is "NA", and then
 * draws the record. Each show method clears llContent and fills it with rows built by addLineView,
 * after which the caller sizes llMain and llMain2 from the row count. Loan details add two
 * tappable rows that chain further requests through the same handler.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.db.Invest2CashRecord;
import com.vallato.cashme.db.InvestRecord;
import com.vallato.cashme.db.InviteRecord;
import com.vallato.cashme.db.LoanRecord;
import com.vallato.cashme.db.RechargeRecoard;
import com.vallato.cashme.db.RepaymentRecord;
import com.vallato.cashme.db.TrandingRecord;
import com.vallato.cashme.db.WithdrawRecord;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.VallatoDashLineView;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//这是交易记录中的详情页面  0:充值  1:借款   2: 还款   3: 投资  4:投资转现金  5提现  6邀请好友
public class AccountRecordDetailActivity extends BaseActivity
{
	/**
	 * Formats amounts with two decimals and at least one integer digit, so 1234.5 becomes
	 * "1234.50" and 0.5 becomes "0.50".
	 */
	private DecimalFormat df;
	/**
	 * Display pattern for times: String2Date parses the stored dash-separated text with seconds,
	 * and this prints it with slashes and without seconds.
	 */
	private SimpleDateFormat sdf;
	
	/**
	 * Header text; each render path sets it to the detail kind after it fills the rows.
	 */
	private TextView title;
	
	/**
	 * Static, so one value is shared by every instance of this activity and keeps the last record
	 * loaded; recordHandler casts it to the subclass that matches the reply code.
	 */
	public static TrandingRecord record;
	
	/**
	 * Holds the detail rows; its child count drives the heights set on llMain and llMain2 after
	 * each render.
	 */
	private LinearLayout llContent;
	
	/**
	 * Outer containers resized after each render: llMain2 to the rows plus a small margin, llMain
	 * to the rows plus header space.
	 */
	private LinearLayout llMain;
	private LinearLayout llMain2;
	
	
	/**
	 * Dashed dividers that every show method makes visible; both get the same LayoutParams in
	 * setThisView.
	 */
	private VallatoDashLineView llDivider1;
	private VallatoDashLineView llDivider2;
	
	private Context context;
	
	@Override
	public int getThisLayout()
	{
		return R.layout.record_detail;
	}

	/**
	 * Sizes the header, paddings and dividers in Util.getSR units and creates the formatters
	 * before it calls getData last, so every view field is bound before any render or reply uses
	 * it.
	 */
	@Override
	public void setThisView()
	{
		context = this;
		
		((NewTitleBar) findViewById(R.id.title_bar)).setTitleContent("交易详情");
		
		LinearLayout llScroll = (LinearLayout) findViewById(R.id.llScroll);
	    llScroll.setPadding(Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.046875), 0);
		
		title = (TextView)findViewById(R.id.title);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05625));
		// This title height, getSR(0.140625), reappears as a term in llMain's height sum.
		title.getLayoutParams().height = Util.getSR(0.140625);
		
		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		df = new DecimalFormat("#0.00"); 
		
		llContent = (LinearLayout)findViewById(R.id.llContent);
		
		llMain = (LinearLayout) findViewById(R.id.llMain);
		llMain2 = (LinearLayout) findViewById(R.id.llMain2);
		
		llContent.setPadding(0, Util.getSR(0.009375), 0, Util.getSR(0.009375));
    	
		LinearLayout llButtom=(LinearLayout) findViewById(R.id.llButtom);
    	llButtom.getLayoutParams().height = Util.getSR(0.15625);
		
    	llDivider1 = (VallatoDashLineView) findViewById(R.id.llDivider1);
    	llDivider2 = (VallatoDashLineView) findViewById(R.id.llDivider2);
    	
    	// One LayoutParams object is given to both dividers, so a later change to it affects both.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.003125));
    	
    	lp.leftMargin = Util.getSR(0.0625);
    	lp.rightMargin = Util.getSR(0.0625);
    	
    	llDivider1.setLayoutParams(lp);
    	
    	llDivider2.setLayoutParams(lp);
		
		getData();
	}
	
	/**
	 * Reads the record and then either draws it at once or starts a request. With no Intent or no
	 * record it calls reBack and returns without showing anything, and a type code outside 0 to 6
	 * leaves the screen with no rows.
	 */
	private void getData(){
		
		Intent intent = getIntent();
		
		if(intent == null)
		{
			reBack();
			return;
		}
		
		record = intent.getParcelableExtra("Record");
		
		if(record == null)
		{
			reBack();
			return;
		}
		
		// Loan, recharge, withdraw and invest details are fetched first; rendering happens in
		// recordHandler when a message arrives whose what equals the request code given to the
		// thread here.
		if(record.getTrandingType() == 1){
			// Request parameters are the session token from GParam and the record's meta id.
			String[] parameter = {GParam.getToken(), record.getMetaId()};
			
			Thread thread = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_GET_DETAIL, context, parameter, recordHandler));
			thread.start();
			
			// Any dialog still showing is cancelled first, with failures only logged, so only one
			// waiting dialog is open; recordHandler cancels it when the reply arrives.
			if(kuarkdialog != null && kuarkdialog.isShowing()){
				try{
					kuarkdialog.cancel();
				}catch(Exception exe){
					Log.e("ZLB", exe.getMessage());
				}
				kuarkdialog = null;
			}
			
			kuarkdialog = new VallatoDialog(context);
			kuarkdialog.show();
		}
		else if(record.getTrandingType() == 2){
			// Types 2, 4 and 6 send no request: the record already carries every field shown, so
			// rendering happens right here.
			RepaymentRecord rpRecord = (RepaymentRecord)record;
			showRepaymentRecord(rpRecord);
			title.setText("还款详情");
			
			// Heights follow the row count, each row Util.getSR(0.1125) tall. These must be set
			// after the rows are added, or getChildCount() returns the old count.
			llMain2.getLayoutParams().height = llContent.getChildCount()*Util.getSR(0.1125) + Util.getSR(0.03125);
			// Example: a repayment shows 4 rows, so llMain2 = 4*getSR(0.1125) + getSR(0.03125) and
			// llMain = getSR(0.209375) + getSR(0.140625) + 4*getSR(0.1125); getSR(0.1125) matches
			// each row's height in addLineView and getSR(0.140625) the title height.
			llMain.getLayoutParams().height = Util.getSR(0.209375) +  Util.getSR(0.140625) + llContent.getChildCount()*Util.getSR(0.1125);
		}
		else if(record.getTrandingType() == 0){
			String[] parameter = {GParam.getToken(), record.getMetaId()};	
			Thread thread = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_CHECK_RECHARGE, context, parameter, recordHandler));
			thread.start();
			
			// Same dialog replacement as the loan branch, so a new waiting dialog is shown while
			// the recharge check runs.
			if(kuarkdialog != null && kuarkdialog.isShowing()){
				try{
					kuarkdialog.cancel();
				}catch(Exception exe){
					Log.e("ZLB", exe.getMessage());
				}
				kuarkdialog = null;
			}
			
			kuarkdialog = new VallatoDialog(context);
			kuarkdialog.show();
		}
		else if(record.getTrandingType() == 5){
			String[] parameter = {GParam.getToken(), record.getMetaId()};
			Thread thread = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_CHECK_WITHDRAW, parameter, recordHandler));
			thread.start();
			
			if(kuarkdialog != null && kuarkdialog.isShowing()){
				try{
					kuarkdialog.cancel();
				}catch(Exception exe){
					Log.e("ZLB", exe.getMessage());
				}
				kuarkdialog = null;
			}
			
			kuarkdialog = new VallatoDialog(context);
			kuarkdialog.show();
		}
		else if(record.getTrandingType() == 3){
			String[] parameter = {GParam.getToken(), record.getMetaId()};	
			Thread thread = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_CHECK_INVEST, parameter, recordHandler));
			thread.start();
	
			if(kuarkdialog != null && kuarkdialog.isShowing()){
				try{
					kuarkdialog.cancel();
				}catch(Exception exe){
					Log.e("ZLB", exe.getMessage());
				}
				kuarkdialog = null;
			}
			
			kuarkdialog = new VallatoDialog(context);
			kuarkdialog.show();
		}
		else if( record.getTrandingType() == 4){
			title.setText("投资变现详情");
			Invest2CashRecord i2cRecord = (Invest2CashRecord) record;
			showInvest2CashRecord(i2cRecord);
			llMain2.getLayoutParams().height = llContent.getChildCount()*Util.getSR(0.1125) + Util.getSR(0.03125);
			llMain.getLayoutParams().height = Util.getSR(0.209375) +  Util.getSR(0.140625) + llContent.getChildCount()*Util.getSR(0.1125);
		}
		// 0:充值  1:借款   2: 还款   3: 投资  4:投资转现金  5提现  6邀请好友
		else if(record.getTrandingType() == 6){
			InviteRecord ivRecord = (InviteRecord) record;
			
			showInviteRecord(ivRecord);
			title.setText("奖励详情");
			llMain2.getLayoutParams().height = llContent.getChildCount()*Util.getSR(0.1125) + Util.getSR(0.03125);
			llMain.getLayoutParams().height = Util.getSR(0.209375) +  Util.getSR(0.140625) + llContent.getChildCount()*Util.getSR(0.1125);
		}
	}
	
	/**
	 * Created as a field with the no-argument Handler constructor, so it is bound to the
	 * activity's main thread and may touch views directly. msg.what is the request code given to
	 * the thread, and msg.obj is the reply string; any value other than "NA" is shown as an error
	 * and nothing is drawn.
	 */
	Handler recordHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			if(kuarkdialog != null && kuarkdialog.isShowing())
			{
				kuarkdialog.cancel();
			}
			
			String ret = (String) msg.obj;
			
			if(!ret.equals("NA")){
				showErrDialog(context, ret,true);
				return;
			}
			
			switch(msg.what)
			{
			case LoanCommunicationThread.LOAN_GET_DETAIL:
				
				// Draws from the static record; no data from msg besides the status string is
				// used.
				showLoanRecond((LoanRecord)record);
				title.setText("借款详情");
				
				llMain2.getLayoutParams().height = llContent.getChildCount()*Util.getSR(0.1125) + Util.getSR(0.03125);
				llMain.getLayoutParams().height = Util.getSR(0.209375) +  Util.getSR(0.140625) + llContent.getChildCount()*Util.getSR(0.1125);
				
				break;
	
			case LoanCommunicationThread.LOAN_DOWNLOAD_CONTRACT:
			{
				// Opens the downloaded file named by contractPath as a PDF; this is the last step
				// of the contract chain started by the contract row.
				String _fileName = contractPath;
				
				Log.e("ZLB", ">>AccountRecordDetailActivity > LOAN_DOWNLOAD_CONTRACT : RET = " + _fileName);
				
				openPDFContract(context, _fileName,true);
			
				break;
			}
				
			case LoanCommunicationThread.LOAN_QUERY_CONTRACT:
			{	
				Log.e("ZLB", ">>AccountRecordDetailActivity > LOAN_QUERY_CONTRACT : RET = " + ret);
				// A successful contract query starts the download of contractUrl, whose reply
				// comes back as LOAN_DOWNLOAD_CONTRACT.
				if(ret.equals("NA"))
				{
					/* 开始下载合同 */
					
					String[] parameter = {contractUrl};
					Thread thread = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_DOWNLOAD_CONTRACT, context, parameter, recordHandler));
					thread.start();
				}
				break;
			}
			case AccountCommunicationThread.ACCOUNT_CHECK_RECHARGE:
			{
				// Five rows result, so with the heights below llMain2 = 5*getSR(0.1125) +
				// getSR(0.03125).
				showRechargeRecord((RechargeRecoard)record);
				
				title.setText("充值详情");
				
				llMain2.getLayoutParams().height = llContent.getChildCount()*Util.getSR(0.1125) + Util.getSR(0.03125);
				llMain.getLayoutParams().height = Util.getSR(0.209375) +  Util.getSR(0.140625) + llContent.getChildCount()*Util.getSR(0.1125); 
				
				break;
			}
			case AccountCommunicationThread.ACCOUNT_CHECK_WITHDRAW:
			{
				showWithdarwRecord((WithdrawRecord)record);
				title.setText("提现详情");
				
				llMain2.getLayoutParams().height = llContent.getChildCount()*Util.getSR(0.1125) + Util.getSR(0.03125);
				llMain.getLayoutParams().height = Util.getSR(0.209375) +  Util.getSR(0.140625) + llContent.getChildCount()*Util.getSR(0.1125);
				
				break;
			}
			case AccountCommunicationThread.ACCOUNT_CHECK_INVEST:
			{
				showInvestRecord((InvestRecord)record);
				title.setText("投资详情");
				
				llMain2.getLayoutParams().height = llContent.getChildCount()*Util.getSR(0.1125) + Util.getSR(0.03125);
				llMain.getLayoutParams().height = Util.getSR(0.209375) +  Util.getSR(0.140625) + llContent.getChildCount()*Util.getSR(0.1125);
				
				break;
			}
			
			// A reply to the debt-change query opens the investor list screen by its action
			// string.
			case LoanCommunicationThread.LOAN_QUERY_DEBT_CELLBO:
				topage(new Intent("com.vallato.cashme.activity.InvestPeopleListActivity"));
				break;
				}
		}
	};
	
	/**
	 * Cancels a dialog that is still showing before closing, so no waiting dialog stays attached
	 * to the finishing window.
	 */
	@Override
	public void finish()
	{
		if(kuarkdialog != null && kuarkdialog.isShowing()) kuarkdialog.cancel();
		
		super.finish();
	}
	
	/**
	 * Inflates one rl_v1 row sized like the rest of the screen: row height getSR(0.1125), title
	 * text getSR(0.04375) and content text getSR(0.0375). With showIv the arrow is shown, and the
	 * content turns gray and gets right padding getSR(0.071875) so it clears the arrow. Otherwise
	 * the arrow is gone and the content is black with no padding. The returned view is not
	 * attached; callers add it to llContent.
	 */
	private View addLineView(String title, String content, boolean showIv){
		
		View view = LayoutInflater.from(this).inflate(R.layout.rl_v1, null);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		TextView ivNext = (TextView) view.findViewById(R.id.ivNext);
		
		RelativeLayout rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
		rlMain.setPadding(Util.getSR(0.0625), 0, Util.getSR(0.0625), 0);
		
		ivNext.getLayoutParams().width = Util.getSR(0.040625);
		ivNext.getLayoutParams().height = Util.getSR(0.040625);
		
		rlMain.getLayoutParams().height = Util.getSR(0.1125);
		
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		
		tvTitle.setText(title);
		tvContent.setText(content);
		
		if(showIv)
		{
			ivNext.setVisibility(View.VISIBLE);
			tvContent.setTextColor(getResources().getColor(R.color.text_gray));
			tvContent.setPadding(0, 0, Util.getSR(0.071875), 0);
		}
		else
		{
			ivNext.setVisibility(View.GONE);
			tvContent.setTextColor(getResources().getColor(R.color.text_black));
			tvContent.setPadding(0, 0, 0, 0);
		}
		
		return view;
	}
	
	/**
	 * Builds nine rows, two of them tappable with arrows; laRecord is final so the click listeners
	 * can still reach it after this method returns.
	 */
	private void showLoanRecond(final LoanRecord laRecord){
		llDivider1.setVisibility(View.VISIBLE);
		llDivider2.setVisibility(View.VISIBLE);
		
		llContent.removeAllViews();
		
		llContent.addView(addLineView("交易类型", "月光宝盒借款", false));
		llContent.addView(addLineView("交易时间", sdf.format(String2Date(laRecord.getTrandingTime())), false));
		llContent.addView(addLineView("借款金额", df.format(laRecord.getLoanMoney()) +"元", false));
		llContent.addView(addLineView("借款天数", laRecord.getLoanDays() +"天", false));
		llContent.addView(addLineView("到期还款", df.format(laRecord.getBackMoney()) +"元", false));
		llContent.addView(addLineView("到期日期", sdf.format(String2Date(laRecord.getBackDate())), false));
		View vc1 = addLineView("债务变更明细", "查看明细", true);
		View vc2 = addLineView("借款合同", "点击下载", true);
		llContent.addView(vc1);
		llContent.addView(vc2);
		llContent.addView(addLineView("交易状态", "借款成功", false));
		
		vc1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap shows a new waiting dialog; recordHandler cancels it when the query
				// replies.
				kuarkdialog = new VallatoDialog(context);
                kuarkdialog.show();
                
                Date date = new Date();
                // This local pattern shadows the display field and sends the current time in the
                // same pattern that String2Date parses.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                
				// The parameters are the token, the period id, the trading time, the current time
				// and three empty strings, in the order LoanCommunicationThread receives them.
				String[] parameter = {GParam.getToken(), laRecord.getPeriodid(), laRecord.getTrandingTime(), sdf.format(date), "", "", ""};
				Thread thread = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_DEBT_CELLBO, context, parameter, recordHandler));
				thread.start();
			}
		});
		
		vc2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("ZLB", "You Click Me!!");
				
				kuarkdialog = new VallatoDialog(context);
                kuarkdialog.show();
				
				// The contract query reply leads to the download request, then the PDF opens.
				String[] parameter = {GParam.getToken(), laRecord.getMetaId()};
				Thread thread = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_CONTRACT, context, parameter, recordHandler));
				thread.start();
			}
		});
	}
	
	/**
	 * Five rows; the invested amount is appended as its raw value, not through df.
	 */
	private void showInvestRecord(InvestRecord ivRecord){
		llDivider1.setVisibility(View.VISIBLE);
		llDivider2.setVisibility(View.VISIBLE);
		llContent.removeAllViews();
		
		llContent.addView(addLineView("交易类型", "投资", false));
		llContent.addView(addLineView("交易时间", sdf.format(String2Date(ivRecord.getTrandingTime())), false));
		llContent.addView(addLineView("投资金额", ivRecord.getInvestMoney() +"元", false));
		llContent.addView(addLineView("投资项目", ivRecord.getItem().getProjName(), false));
		llContent.addView(addLineView("交易状态", "投资成功", false));
	}
	
	/**
	 * Four rows; the cashed-out amount is also appended raw, without df.
	 */
	private void showInvest2CashRecord(Invest2CashRecord i2cRecord){
		llDivider1.setVisibility(View.VISIBLE);
		llDivider2.setVisibility(View.VISIBLE);
		llContent.removeAllViews();
		
		llContent.addView(addLineView("交易类型", "投资变现", false));
		llContent.addView(addLineView("交易时间", sdf.format(String2Date(i2cRecord.getTrandingTime())), false));
		llContent.addView(addLineView("变现金额", i2cRecord.getInvestMoney() + "元", false));
		llContent.addView(addLineView("交易状态", "变现成功", false));
	}
	
	/**
	 * Four rows, with the repaid amount formatted by df.
	 */
	private void showRepaymentRecord(RepaymentRecord rpRecord){
		llDivider1.setVisibility(View.VISIBLE);
		llDivider2.setVisibility(View.VISIBLE);
		llContent.removeAllViews();
		
		llContent.addView(addLineView("交易类型", "还款", false));
		llContent.addView(addLineView("交易时间", sdf.format(String2Date(rpRecord.getTrandingTime())), false));
		llContent.addView(addLineView("还款金额", df.format(rpRecord.getBackMoney()) +"元", false));
		llContent.addView(addLineView("交易状态", "还款成功", false));
	}
	
	/**
	 * Five rows, including the payment way text as stored on the record.
	 */
	private void showRechargeRecord(RechargeRecoard rcRecord){
		llDivider1.setVisibility(View.VISIBLE);
		llDivider2.setVisibility(View.VISIBLE);
		llContent.removeAllViews();
		
		llContent.addView(addLineView("交易类型", "充值", false));
		llContent.addView(addLineView("交易时间", sdf.format(String2Date(rcRecord.getTrandingTime())), false));
		llContent.addView(addLineView("充值金额", df.format(rcRecord.getRechargeMoney()) + "元", false));
		llContent.addView(addLineView("支付方式", rcRecord.getRechargeWay(), false));
		llContent.addView(addLineView("交易状态", "充值成功", false));
	}
	
	/**
	 * Five rows, including the debit card text as stored on the record.
	 */
	private void showWithdarwRecord(WithdrawRecord wdRecord){
		llDivider1.setVisibility(View.VISIBLE);
		llDivider2.setVisibility(View.VISIBLE);
		llContent.removeAllViews();
		
		llContent.addView(addLineView("交易类型", "提现", false));
		llContent.addView(addLineView("交易时间", sdf.format(String2Date(wdRecord.getTrandingTime())), false));
		llContent.addView(addLineView("提现金额", df.format(wdRecord.getWithDrawMoney()) + "元", false));
		llContent.addView(addLineView("提现借记卡", wdRecord.getWithDrawWay(), false));
		llContent.addView(addLineView("交易状态", "提现成功", false));
	}
	
	/**
	 * Four rows, with the reward amount formatted by df.
	 */
	private void showInviteRecord(InviteRecord ivRecord){
		llDivider1.setVisibility(View.VISIBLE);
		llDivider2.setVisibility(View.VISIBLE);
		llContent.removeAllViews();
		
		llContent.addView(addLineView("交易类型", "月光宝盒邀请好友借款奖励", false));
		llContent.addView(addLineView("交易时间", sdf.format(String2Date(ivRecord.getTrandingTime())), false));
		llContent.addView(addLineView("提现金额", df.format(ivRecord.getInviteMoney()) + "元", false));
		llContent.addView(addLineView("交易状态", "成功发放", false));
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text. Any parse failure, including null input, returns the
	 * current time, so a bad timestamp is shown as now instead of throwing.
	 */
	private Date String2Date(String _d){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date ret = null;
		
		try{
			ret = sdf.parse(_d);
		}catch(Exception exe){
			ret = new Date();
		}
		
		return ret;
	}
	
	/**
	 * Click listener that opens a fixed Intent through topage when its view is tapped.
	 */
	private class IntentClickListener implements OnClickListener
    {
        private Intent intent;
                
        public IntentClickListener(Intent intent)
        {
            this.intent = intent;
        }
        
        @Override
        public void onClick(View v)
        {
        	topage(intent);
        }   
    }
}
