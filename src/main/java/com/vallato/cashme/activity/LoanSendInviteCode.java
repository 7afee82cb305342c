/*
 * Runs the invite-code promotion screen. It sizes every view from Util.getSR fractions, shows the
 * user's invite code and cash reward, and lets the user customise the code, open the ranking and
 * bonus-history pages, and share to social services. Each network request starts a new Thread
 * running LoanCommunicationThread with a request constant, a params array and the handler
 * invite_code_h. MyHandler then branches on msg.what and treats msg.obj "NA" as success.
 * invite_code_h must be set before any request starts, and kuarkdialog, shown before most
 * requests, is dismissed when any reply arrives.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.util.ShareUtil;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.EditTextDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.util.ArrayList;
import java.util.List;

public class LoanSendInviteCode extends BaseActivity implements OnClickListener {
	private TextView title, layout1_t1, layout1_t2, layout3_t1, layout3_t2, layout4_t2, layout4_t1, layout5_t2, layout5_t1, layout5_t3, tvShareTo;
	private LinearLayout layout, layout1, layout2, layout3, layout4, layout5, layout6, llShare, llShare_l1, llShare_l2, llShare_l3, llShare_l4;
	private RelativeLayout share;
	private Button button;
	private SpannableStringBuilder style;
	private String mes;
	/**
	 * Holds this activity so that anonymous listeners and the handler can build dialogs and
	 * requests without qualifying the outer instance.
	 */
	private Context context;
	
	public int getThisLayout() {
		return R.layout.loan_sendinvitecode;
	}

	/**
	 * Builds the page in a fixed order: register the handler, set up the title bar, bind views,
	 * style the reward text, apply sizes, and start the invite-code query if the user is logged
	 * in. After that it applies any cached code and attaches the click listeners.
	 */
	public void setThisView() {
		context = this;
		// Must come first, because every request thread started below or from a listener is handed
		// invite_code_h and posts its reply through it on the UI looper.
		set_invite_code_h(new MyHandler(Looper.myLooper()));
		title_bar=(NewTitleBar)findViewById(R.id.title_bar);
		title_bar.setTitleContent("推广送现金活动");
		// The setting button's width is changed through its existing layout params, giving a
		// square-ish rank icon scaled like the rest of the page.
		title_bar.getBtnSetting().getLayoutParams().width=Util.getSR(0.1875);
		title_bar.getBtnSetting().setBackgroundResource(R.drawable.rank);
		title_bar.setSetting(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A cached ranking opens at once. Otherwise it is fetched first (request LOAN_QUERY_SHARE_REWARD,
				// asking for 50 entries) and the page opens from the handler on success.
				if(rankList!=null&&rankList.size()>0){
					topage(new Intent("com.vallato.cashme.activity.LoanInviteRank"));
				}else{
					if (!GParam.isLogin()) {
						dialog  = new CashmeDialog(context);
		    			dialog.setTitle("月光宝盒提示");
		    			dialog.setMessage("请先登录月光宝盒");
		    			dialog.setButton1("确 定");
		    			dialog.show();
		    			dialog.getButton1().setOnClickListener(new OnClickListener() {
		    				@Override
		    				public void onClick(View v) {
		    					LoanSendInviteCode.dialog.dismiss();
		    				}});
		    			return;
		    		}
					// The dialog stays up until MyHandler receives the reply, since handleMessage
					// dismisses kuarkdialog before branching.
					kuarkdialog=new VallatoDialog(context);
					kuarkdialog.show();
					String params[]={GParam.getID(),"50"};
					Thread thread = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_SHARE_REWARD,context,params,invite_code_h));
					thread.start();
				}
			}
		});
		// Swaps the rank icon to its pressed image on ACTION_DOWN and back on ACTION_UP. Returning
		// false leaves the event unconsumed, so the click listener set above still fires.
		title_bar.getSetting().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					title_bar.getBtnSetting().setBackgroundResource(R.drawable.rank50);
					break;
				case MotionEvent.ACTION_UP:
					title_bar.getBtnSetting().setBackgroundResource(R.drawable.rank);
					break;
				}
				return false;
			}
		});
		// fineviewId must run before any of the fields below are used, or each access throws
		// NullPointerException.
		fineviewId();
		// The starting reward text comes from the layout itself. It must be at least one character
		// long, or the span ranges below become negative and setSpan throws.
		mes = layout3_t1.getText().toString();
		style = new SpannableStringBuilder(mes);
		// Text sizes and spacing are all Util.getSR of a fraction. Here 0.05625 gives the large
		// digits and 0.0375 the small unit; the same pair is reused wherever the reward text is
		// rebuilt.
		CharacterStyle span1 = new AbsoluteSizeSpan(Util.getSR(0.05625));
		CharacterStyle span2 = new AbsoluteSizeSpan(Util.getSR(0.03750));
		// The spans assume the text ends in a single unit character: all but the last char get the
		// large size and the last char the small one. For "12元" that is "12" large and "元" small.
		style.setSpan(span1, 0, mes.length() - 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(span2, mes.length() - 1, mes.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		layout3_t1.setText(style);
		layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout4_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout5_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout5_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		tvShareTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout.setPadding(Util.getSR(0.109375), 0, Util.getSR(0.109375), 0);
		layout1.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.03125));
		layout6.setPadding(Util.getSR(0.046875), 0, 0, 0);
		layout1_t1.setPadding(0, 0, 0, Util.getSR(0.03125));
		layout5_t1.setPadding(0, Util.getSR(0.03125), 0, Util.getSR(0.03125));
		layout5_t2.setPadding(0, Util.getSR(0.03125), Util.getSR(0.046875), Util.getSR(0.03125));
		tvShareTo.setPadding(0, Util.getSR(0.0625), 0, Util.getSR(0.0625));
		llShare.setPadding(Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.046875),Util.getSR(0.046875));
		title.getLayoutParams().height = Util.getSR(0.421875);
		layout1.getLayoutParams().height = Util.getSR(0.21875);
		layout5_t3.getLayoutParams().height = Util.getSR(0.125);
		// The outer card gets a fixed height equal to the title's (0.421875) and a small top
		// margin. Fresh params replace whatever the layout file set.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LParams.height = Util.getSR(0.421875);
		LParams.topMargin = Util.getSR(0.03125);
		layout.setLayoutParams(LParams);
		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		layout1_t1.setLayoutParams(LParams1);
		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LParams2.topMargin = Util.getSR(0.03125);
		layout3_t1.setLayoutParams(LParams2);
		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LParams3.topMargin = Util.getSR(0.015625);
		LParams3.bottomMargin = Util.getSR(0.03125);
		layout3_t2.setLayoutParams(LParams3);
		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams4.topMargin = Util.getSR(0.03125);
		layout4_t1.setLayoutParams(LParams4);
		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LParams5.topMargin = Util.getSR(0.015625);
		LParams5.bottomMargin = Util.getSR(0.03125);
		layout4_t2.setLayoutParams(LParams5);
		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LParams6.topMargin = Util.getSR(0.03125);
		layout5.setLayoutParams(LParams6);
		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.getSR(0.125));
		LParams7.topMargin = Util.getSR(0.09375);
		LParams7.bottomMargin = Util.getSR(0.09375);
		LParams7.leftMargin = Util.getSR(0.046875);
		LParams7.rightMargin = Util.getSR(0.046875);
		button.setLayoutParams(LParams7);
		llShare.getLayoutParams().height = Util.getSR(0.28125);
		llShare.getLayoutParams().width = Util.getSR(0.9375);
		// The four share icons are forced square, 0.109375 on each side.
		List<TextView> tvList1 = new ArrayList<TextView>();
		tvList1.add((TextView)findViewById(R.id.btnWechat));
		tvList1.add((TextView)findViewById(R.id.btnSina));
		tvList1.add((TextView)findViewById(R.id.btnMoments));
		tvList1.add((TextView)findViewById(R.id.btnQzone));
		for(TextView tv:tvList1){
			tv.getLayoutParams().width=Util.getSR(0.109375);
			tv.getLayoutParams().height=Util.getSR(0.109375);
		}
		// Each label under a share icon gets new wrap-content params with a top gap and the small
		// text size.
		List<TextView> tvList2 = new ArrayList<TextView>();
		tvList2.add((TextView)findViewById(R.id.Wechat));
		tvList2.add((TextView)findViewById(R.id.Sina));
		tvList2.add((TextView)findViewById(R.id.Moments));
		tvList2.add((TextView)findViewById(R.id.Qzone));
		for(TextView tv:tvList2){
			LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			LParams8.topMargin = Util.getSR(0.03125);
			tv.setLayoutParams(LParams8);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		}
		// Only a logged-in user's code is queried; params are ID, token and two empty strings. The
		// LOAN_QUERY_TREENODE branch of MyHandler redraws the card if a code is then held.
		if (GParam.isLogin()) {
			String params[] = { GParam.getID(), GParam.getToken(), "", "" };
			Thread thread = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_TREENODE,context,params,invite_code_h));
			thread.start();
		}
		// A code already cached in GParam is shown at once, without waiting for the query. The
		// same block reappears in the handler so both paths look identical.
		if (!GParam.getInviteCode().equals("")) {
			// A disabled view does not perform clicks, so once a code is shown, tapping layout1 no
			// longer opens the customise dialog, even though its listener is attached below.
			layout1.setEnabled(false);
			layout1_t1.setPadding(0, 0, 0, 0);
			layout1_t1.setText(GParam.getInviteCode());
			layout1_t1.setBackgroundResource(R.drawable.trans);
			layout1_t1.setTextColor(getResources().getColor(R.color.text_black));
			layout1_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05625));
			layout1_t1.getLayoutParams().width = LayoutParams.MATCH_PARENT;
			layout1_t1.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			layout1_t2.setText("我的邀请码");
			// Integer division by LoanUnit drops any remainder.
			layout3_t1.setText(Integer.parseInt(GParam.getAmountReward())/LoanUnit+ "元");
			mes = Integer.parseInt(GParam.getAmountReward())/LoanUnit + "元";
			style = new SpannableStringBuilder(mes);
			style.setSpan(new AbsoluteSizeSpan(Util.getSR(0.05625)), 0, mes.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new AbsoluteSizeSpan(Util.getSR(0.0375)), mes.length() - 1, mes.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			layout3_t1.setText(style);
		}
		// Listeners are attached last so no click can reach onClick before the views are styled
		// and the handler exists.
		layout1.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5_t3.setOnClickListener(this);
		llShare_l1.setOnClickListener(this);
		llShare_l2.setOnClickListener(this);
		llShare_l3.setOnClickListener(this);
		llShare_l4.setOnClickListener(this);
		button.setOnClickListener(this);
		
	}

	/**
	 * Binds every view field by id. Each cast assumes the layout declares that id with the
	 * matching widget type.
	 */
	private void fineviewId() {
		title = (TextView) findViewById(R.id.title);
		layout = (LinearLayout) findViewById(R.id.layout);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layout6 = (LinearLayout) findViewById(R.id.layout6);
		layout1_t1 = (TextView) findViewById(R.id.layout1_t1);
		layout1_t2 = (TextView) findViewById(R.id.layout1_t2);
		layout3_t1 = (TextView) findViewById(R.id.layout3_t1);
		layout3_t2 = (TextView) findViewById(R.id.layout3_t2);
		layout4_t1 = (TextView) findViewById(R.id.layout4_t1);
		layout4_t2 = (TextView) findViewById(R.id.layout4_t2);
		layout5_t1 = (TextView) findViewById(R.id.layout5_t1);
		layout5_t2 = (TextView) findViewById(R.id.layout5_t2);
		layout5_t3 = (TextView) findViewById(R.id.layout5_t3);
		tvShareTo = (TextView) findViewById(R.id.tvShareTo);
		share = (RelativeLayout) findViewById(R.id.share);
		llShare = (LinearLayout) findViewById(R.id.llShare);
		llShare_l1 = (LinearLayout) findViewById(R.id.llShare_l1);
		llShare_l2 = (LinearLayout) findViewById(R.id.llShare_l2);
		llShare_l3 = (LinearLayout) findViewById(R.id.llShare_l3);
		llShare_l4 = (LinearLayout) findViewById(R.id.llShare_l4);
		button = (Button) findViewById(R.id.button);
		
	}

	// Handles the server replies; "NA" means the request succeeded, anything else is an error message
	public class MyHandler extends Handler {
		/**
		 * Bound to the looper passed in, which setThisView takes from the UI thread, so
		 * handleMessage may touch views directly.
		 */
		MyHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			String ret;
			if (kuarkdialog != null) {
				kuarkdialog.dismiss();
			}
			// Reply to the ranking fetch started from the title-bar button. On success the ranking
			// page opens; otherwise the server's message is shown.
			if(msg.what == LoanCommunicationThread.LOAN_QUERY_SHARE_REWARD){
				ret = (String) msg.obj;
				if(ret.equals("NA")){
					topage(new Intent("com.vallato.cashme.activity.LoanInviteRank"));
				}else{
					dialog = new CashmeDialog(context);
	    			dialog.setTitle("月光宝盒提示");
	    			dialog.setMessage(ret);
	    			dialog.setButton1("确 定");
	    			dialog.show();
	    			dialog.getButton1().setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					dialog.cancel();
	    				}});
				}
			} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_TREENODE) {
				ret = (String) msg.obj;
				if (ret.equals("NA")) {
					if (!GParam.getInviteCode().equals("")) {
						layout1.setEnabled(false);
						layout1_t1.setPadding(0, 0, 0, 0);
						layout1_t1.setText(GParam.getInviteCode());
						layout1_t1.setBackgroundResource(R.drawable.trans);
						layout1_t1.setTextColor(getResources().getColor(R.color.text_black));
						layout1_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.05625));
						layout1_t1.getLayoutParams().width = LayoutParams.MATCH_PARENT;
						layout1_t1.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
						layout1_t2.setText("我的邀请码");
						mes = Integer.parseInt(GParam.getAmountReward())/LoanUnit + "元";
						style = new SpannableStringBuilder(mes);
						style.setSpan(new AbsoluteSizeSpan(Util.getSR(0.05625)), 0, mes.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new AbsoluteSizeSpan(Util.getSR(0.0375)), mes.length() - 1, mes.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						layout3_t1.setText(style);
					}
				} else {
					dialog = new CashmeDialog(context);
	    			dialog.setTitle("月光宝盒提示");
	    			dialog.setMessage(ret);
	    			dialog.setButton1("确 定");
	    			dialog.show();
	    			dialog.getButton1().setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					dialog.cancel();
	    				}});
				}
			} else if (msg.what == LoanCommunicationThread.LOAN_UPDATE_CODE_ORCARD) {
				ret = (String) msg.obj;
				if (ret.equals("NA")) {
					dialog = new CashmeDialog(context);
	    			dialog.setTitle("月光宝盒提示");
	    			dialog.setMessage("恭喜您！邀请码定制成功");
	    			dialog.setButton1("确 定");
	    			dialog.show();
	    			dialog.getButton1().setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					dialog.cancel();
	    				}});
					// After a successful customisation the code is fetched again so the LOAN_QUERY_TREENODE
					// branch redraws the card with the new code, with the same params as at setup.
					String params[] = { GParam.getID(), GParam.getToken(), "", "" };
					Thread thread = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_TREENODE,context,params,invite_code_h));
					thread.start();
				} else {
					dialog = new CashmeDialog(context);
	    			dialog.setTitle("月光宝盒提示");
	    			dialog.setMessage(ret);
	    			dialog.setButton1("确 定");
	    			dialog.show();
	    			dialog.getButton1().setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					dialog.cancel();
	    				}});
				}
			} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_BONUS_HISTORY) {
				ret = (String) msg.obj;
				if (ret.equals("NA")) {
					topage(new Intent("com.vallato.cashme.activity.LoanInvitedFriendsList"));
				} else {
					dialog = new CashmeDialog(context);
	    			dialog.setTitle("月光宝盒提示");
	    			dialog.setMessage(ret);
	    			dialog.setButton1("确 定");
	    			dialog.show();
	    			dialog.getButton1().setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					dialog.cancel();
	    				}});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (editdialog != null) {
			editdialog.dismiss();
		}
		if(dialog!=null){
			dialog.dismiss();
		}
		ShareUtil su =new ShareUtil(this);
		su.setText("广告，强烈推荐！用月光宝盒，手机借钱不求人，借款 5 分钟信审，实时到账！咱月光族的月光宝盒!下载地址： m.download.example");
		su.setSite("月光宝盒");
		su.setTitle("月光宝盒");
		su.setTitleUrl("http://www.company.example/");
		switch (v.getId()) {
		case R.id.layout1:
			if (!GParam.isLogin()) {
				dialog  = new CashmeDialog(context);
    			dialog.setTitle("月光宝盒提示");
    			dialog.setMessage("请先登录月光宝盒");
    			dialog.setButton1("确 定");
    			dialog.show();
    			dialog.getButton1().setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					LoanSendInviteCode.dialog.dismiss();
    				}});
    			return;
    		}
    		// Customising is refused while codetype is "false" or empty. The message says a loan
    		// must succeed first.
    		if(codetype.equals("false") || codetype.equals("")){
    			dialog = new CashmeDialog(context);
    			dialog.setTitle("月光宝盒提示");
    			dialog.setMessage("借款成功之后才能定制邀请码");
    			dialog.setButton1("确 定");
    			dialog.show();
    			dialog.getButton1().setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();
    				}});
    			return;
    		}
			editdialog  = new EditTextDialog(context);
			editdialog.setTitle("请定制您的专属邀请码");
			editdialog.setMessage("邀请码");
			editdialog.setButton1("确 定");
			editdialog.show();
			editdialog.getButton1().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					kuarkdialog=new VallatoDialog(context);
					kuarkdialog.show();
					// Sends the user ID and the edit field's text as typed. Nothing here checks
					// for empty input, so an empty code is sent too.
					String params[] = { GParam.getID(), editdialog.getEdit2().getText().toString() };
					Thread thread = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_UPDATE_CODE_ORCARD,context,params,invite_code_h));
					thread.start();
					// The edit dialog closes right after the thread starts. The outcome arrives
					// later in the LOAN_UPDATE_CODE_ORCARD branch.
					editdialog.cancel();
				}});
			break;
		case R.id.layout3:
			if (!GParam.isLogin()) {
				dialog  = new CashmeDialog(context);
    			dialog.setTitle("月光宝盒提示");
    			dialog.setMessage("请先登录月光宝盒");
    			dialog.setButton1("确 定");
    			dialog.show();
    			dialog.getButton1().setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					LoanSendInviteCode.dialog.dismiss();
    				}});
    			return;
    		}
			// Reads the reward back from the displayed text. For example, "0元" becomes "0" and
			// shows the zero-reward dialog without any request; "25元" becomes "25" and starts the
			// bonus-history query.
			String num = layout3_t1.getText().toString().replace("元", "");
			if (num.equals("0") || num.equals("0.00")) {
				dialog = new CashmeDialog(context);
    			dialog.setTitle("月光宝盒提示");
    			dialog.setMessage("已获取现金奖励0元");
    			dialog.setButton1("确定");
    			dialog.show();
    			dialog.getButton1().setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					LoanSendInviteCode.dialog.dismiss();
    				}});
				return;
			}else{
				kuarkdialog=new VallatoDialog(context);
				kuarkdialog.show();
				// Bonus history is requested with the user ID and four empty strings.
				String params[] = { GParam.getID(), "", "", "", "" };
				Thread thread = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_BONUS_HISTORY,context,params,invite_code_h));
				thread.start();
			}
			break;
		// layout4 opens the share overlay, and the overlay's button closes it. The back key also
		// closes it in onKeyDown.
		case R.id.layout4:
			share.setVisibility(View.VISIBLE);
			break;
		case R.id.button:
			share.setVisibility(View.GONE);
			break;
		// Each share row passes a fixed platform name to ShareUtil.share, using the content set at
		// the top of this method.
		case R.id.llShare_l1:
			su.share("Wechat");
			break;
		case R.id.llShare_l2:
			su.share("SinaWeibo");
			break;
		case R.id.llShare_l3:
			su.share("WechatMoments");
			break;
		case R.id.llShare_l4:
			su.share("QZone");
			break;
		// Opens the bonus-calculation page with no login check.
		case R.id.layout5_t3:
			topage(new Intent("com.vallato.cashme.activity.LoanBonusCalculation"));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (share.getVisibility() == View.VISIBLE) {
				share.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
