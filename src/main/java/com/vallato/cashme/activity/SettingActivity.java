/*
 * Builds the settings screen and runs each row's action. setThisView sizes every row, icon,
 * divider and label through Util.getSR, makes the activity the click listener for the nine rows,
 * and shows either an update prompt or the current version depending on shouldUpdateApk. onClick
 * maps each row id to an action, mostly opening another screen by intent action string. The
 * account-unblock row depends on GParam's deblock time: after more than a day it opens the unblock
 * screen, otherwise it starts a LoanCommunicationThread whose reply settingHandler handles,
 * resetting that time to 0 on a failure or an "NA" reply.
 */
package com.vallato.cashme.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.util.UtilFinal;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.NewTitleBar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	/**
	 * Text that copyToClip puts on the clipboard when row 4 is tapped, before the matching screen
	 * opens.
	 */
	private String wechat = "demo_wechat_account";
	
	// Opens the app store download link in the browser
	Runnable moonlight = new Runnable(){
		@Override
		public void run() {
			// Runs on the thread started from the rlSetting9 click; the VIEW action with an http
			// URI hands the link to whatever app handles web links.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://down.myapp.com/myapp/smart_ajax/com.tencent.android.qqdownloader/991306_18067479_1399619423864.apk");
			intent.setData(content_url);
			startActivity(intent);
		}
	};
	@Override
	public int getThisLayout(){
		return R.layout.setting;
	}
	@Override
	public void setThisView() {
		
		// Kept in a field so settingHandler can build CashmeDialog instances with this activity
		// later, after setThisView has returned.
		context = this;
		
		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("应用设置");
		
		LinearLayout llSetting1 = (LinearLayout) findViewById(R.id.llSetting1);
		LinearLayout llSetting2 = (LinearLayout) findViewById(R.id.llSetting2);
		((ViewGroup.MarginLayoutParams)llSetting1.getLayoutParams()).topMargin = Util.getSR(0.03125);
		((ViewGroup.MarginLayoutParams)llSetting2.getLayoutParams()).topMargin = Util.getSR(0.03125);
		
		// All nine rows share one height and side padding and send taps to onClick below;
		// setOnClickListener also marks each row clickable, which is why rlSetting1 is made
		// unclickable only at the end of this method.
		List<RelativeLayout> rlList = new ArrayList<RelativeLayout>();
		rlList.add((RelativeLayout) findViewById(R.id.rlSetting1));
		rlList.add((RelativeLayout) findViewById(R.id.rlSetting2));
		rlList.add((RelativeLayout) findViewById(R.id.rlSetting3));
		rlList.add((RelativeLayout) findViewById(R.id.rlSetting4));
		rlList.add((RelativeLayout) findViewById(R.id.rlSetting5));
		rlList.add((RelativeLayout) findViewById(R.id.rlSetting6));
		rlList.add((RelativeLayout) findViewById(R.id.rlSetting7));
		rlList.add((RelativeLayout) findViewById(R.id.rlSetting8));
		rlList.add((RelativeLayout) findViewById(R.id.rlSetting9));
		for(RelativeLayout rl : rlList){
			rl.getLayoutParams().height = Util.getSR(0.1375);
			rl.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
			rl.setOnClickListener(this);
		}
		
		// Only dividers 1 to 5, 8 and 9 are resized; the left margin indents each divider by a
		// fixed factor.
		List<LinearLayout> llList = new ArrayList<LinearLayout>();
		llList.add((LinearLayout) findViewById(R.id.llSettingDivider1));
		llList.add((LinearLayout) findViewById(R.id.llSettingDivider2));
		llList.add((LinearLayout) findViewById(R.id.llSettingDivider3));
		llList.add((LinearLayout) findViewById(R.id.llSettingDivider4));
		llList.add((LinearLayout) findViewById(R.id.llSettingDivider5));
		llList.add((LinearLayout) findViewById(R.id.llSettingDivider8));
		llList.add((LinearLayout) findViewById(R.id.llSettingDivider9));
		for(LinearLayout ll : llList){
			ll.getLayoutParams().height = Util.getSR(0.003125);
			((ViewGroup.MarginLayoutParams)ll.getLayoutParams()).leftMargin = Util.getSR(0.159375);
		}
		
		// One list is reused for four groups of views and cleared between groups; this first group
		// holds the row icons, which are sized square.
		List<TextView> tvList = new ArrayList<TextView>();
		tvList.add((TextView) findViewById(R.id.ivSetting1));
		tvList.add((TextView) findViewById(R.id.ivSetting2));
		tvList.add((TextView) findViewById(R.id.ivSetting3));
		tvList.add((TextView) findViewById(R.id.ivSetting4));
		tvList.add((TextView) findViewById(R.id.ivSetting5));
		tvList.add((TextView) findViewById(R.id.ivSetting6));
		tvList.add((TextView) findViewById(R.id.ivSetting7));
		tvList.add((TextView) findViewById(R.id.ivSetting8));
		tvList.add((TextView) findViewById(R.id.ivSetting9));
		for(TextView tv : tvList){
			tv.getLayoutParams().width = Util.getSR(0.065625);
			tv.getLayoutParams().height = Util.getSR(0.065625);
			((ViewGroup.MarginLayoutParams)tv.getLayoutParams()).rightMargin = Util.getSR(0.046875);
		}
		
		tvList.clear();
		tvList.add((TextView) findViewById(R.id.tvSettingTitle1));
		tvList.add((TextView) findViewById(R.id.tvSettingTitle2));
		tvList.add((TextView) findViewById(R.id.tvSettingTitle3));
		tvList.add((TextView) findViewById(R.id.tvSettingTitle4));
		tvList.add((TextView) findViewById(R.id.tvSettingTitle5));
		tvList.add((TextView) findViewById(R.id.tvSettingTitle6));
		tvList.add((TextView) findViewById(R.id.tvSettingTitle7));
		tvList.add((TextView) findViewById(R.id.tvSettingTitle8));
		tvList.add((TextView) findViewById(R.id.tvSettingTitle9));
		for(TextView tv : tvList){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		}
		
		tvList.clear();
		// The arrow list starts at ivNext2, so index 4 used below is ivNext6 (indexes 0 to 4 are
		// ivNext2 to ivNext6).
		tvList.add((TextView) findViewById(R.id.ivNext2));
		tvList.add((TextView) findViewById(R.id.ivNext3));
		tvList.add((TextView) findViewById(R.id.ivNext4));
		tvList.add((TextView) findViewById(R.id.ivNext5));
		tvList.add((TextView) findViewById(R.id.ivNext6));
		tvList.add((TextView) findViewById(R.id.ivNext7));
		tvList.add((TextView) findViewById(R.id.ivNext8));
		tvList.add((TextView) findViewById(R.id.ivNext9));
		for(TextView tv : tvList){
			tv.getLayoutParams().width = Util.getSR(0.040625);
			tv.getLayoutParams().height = Util.getSR(0.040625);
			((ViewGroup.MarginLayoutParams)tv.getLayoutParams()).leftMargin = Util.getSR(0.03125);
		}
		// ivNext6 gets a larger box.
		tvList.get(4).getLayoutParams().width = Util.getSR(0.05625);
		tvList.get(4).getLayoutParams().height = Util.getSR(0.05625);
		((ViewGroup.MarginLayoutParams)tvList.get(4).getLayoutParams()).leftMargin = Util.getSR(0.03125);
		
		tvList.clear();
		// Only contents 1, 4, 6 and 7 get the smaller text size; index 0 is tvSettingContent1, the
		// same view the update branch below writes to as updateTip.
		tvList.add((TextView) findViewById(R.id.tvSettingContent1));
		tvList.add((TextView) findViewById(R.id.tvSettingContent4));
		tvList.add((TextView) findViewById(R.id.tvSettingContent6));
		tvList.add((TextView) findViewById(R.id.tvSettingContent7));
		for(TextView tv : tvList){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		}
		tvList.get(0).setText(CVersion+" 已是最新版");
		
		// tvMessages gets its own padding, height and text size, separate from the row groups.
		TextView tvMessages = (TextView) findViewById(R.id.tvMessages);
		tvMessages.setPadding(Util.getSR(0.03125), 0, Util.getSR(0.03125), 0);
		tvMessages.getLayoutParams().height = Util.getSR(0.05);
		tvMessages.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		
		TextView updateLogo = (TextView) findViewById(R.id.tvSettingTitle1Logo);
		TextView updateTip = (TextView) findViewById(R.id.tvSettingContent1);
		Resources resource = getBaseContext().getResources();
		// With an update available, the logo shows, the tip turns red and row 1 stays clickable so
		// onClick can start the forced update; otherwise the version code is shown in gray.
		if(shouldUpdateApk){
			updateLogo.setVisibility(View.VISIBLE);
			updateTip.setText("有新版本，点击更新");
			ColorStateList csl = resource.getColorStateList(R.color.text_red);
			updateTip.setTextColor(csl);
		}else{
			updateLogo.setVisibility(View.GONE);
			updateTip.setText("已经是最新版("+UtilFinal.KXE_VERSIONCODE+")");
			ColorStateList csl = resource.getColorStateList(R.color.text_gray);
			updateTip.setTextColor(csl);
			// Must follow the listener loop above, because setOnClickListener makes a view
			// clickable again; row 1 then ignores taps while no update exists.
			findViewById(R.id.rlSetting1).setClickable(false);
		}
		
	}
    private void copyToClip(String text) {
        try {
            // Below API level 11 nothing is copied and no toast appears; any exception from the
            // clipboard service is swallowed, so callers carry on either way.
            if (sysVersion>= 11) {
                ClipboardManager clip = (ClipboardManager) getSystemService(
                        Context.CLIPBOARD_SERVICE);
                clip.setText(text);
                Toast.makeText(getApplicationContext(), "已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){}
    }
	
	/**
	 * Created on the activity's main thread, so the LoanCommunicationThread reply sent to this
	 * handler runs on the UI thread and may show dialogs.
	 */
	Handler settingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case LoanCommunicationThread.LOAN_REVIEW_RESULT:
				
				// msg.obj is expected to be the reply string; the checks run in order, so a
				// failure reply that also contains "NA" is still handled as a failure.
				String ret = (String) msg.obj;
				if(ret.contains("TS_FAILED")||ret.contains("errDesc")){
					if(kuarkdialog != null){kuarkdialog.dismiss();}
					// Setting the deblock time to 0 means the next tap on row 3 sees a gap far
					// above one day, so it opens the unblock screen rather than querying again.
					GParam.setDeblockTime(0);
					// The message shown is the second ';'-separated field, e.g. "TS_FAILED;reason"
					// shows "reason".
					String s = ret.split(";")[1];
					dialog = new CashmeDialog(context);
					dialog.setTitle("温馨提示");
					dialog.setMessage(s);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}});
				}else if(ret.contains("NA")){
					if(kuarkdialog != null){kuarkdialog.dismiss();}
					GParam.setDeblockTime(0);
					dialog = new CashmeDialog(context);
					dialog.setTitle("温馨提示");
					dialog.setMessage("恭喜您，账户已经解封成功。");
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// After a successful unblock the user confirms, and reBack is called.
							reBack();
						}});
				}else{
					// Any other reply opens the progress screen with the extra "Intent" set to
					// "Deblock".
					Intent intent = new Intent("com.vallato.cashme.activity.AccountFindPwdProgressActivity");
					intent.putExtra("Intent", "Deblock");
					topage(intent);
				}
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlSetting1:{
			// Reachable only when shouldUpdateApk was true in setThisView, since otherwise row 1
			// is not clickable.
			UmengUpdateAgent.forceUpdate(this);
			break;
		}
		case R.id.rlSetting2:{
			topage(new Intent("com.vallato.cashme.activity.SettingShareActivity"));
			break;
		}
		case R.id.rlSetting8:{
			topage(new Intent("com.vallato.cashme.activity.LoanSendInviteCode"));
			break;
		}
		case R.id.rlSetting4:{
			copyToClip(wechat);
			topage(new Intent("com.vallato.cashme.activity.SettingWechat"));
			break;
		}
		case R.id.rlSetting3:{
			// Less than a day since the last deblock request: query its result instead
			if(new Date().getTime()-GParam.getDeblockTime()>(24*60*60*1000)){
				// The limit is 24*60*60*1000 = 86,400,000 ms; with a deblock time of 0 the
				// difference is the whole current epoch time, so this branch is taken.
				topage(new Intent("com.vallato.cashme.activity.AccountDeblock"));
			}else{
				// The reply arrives in settingHandler on the main thread.
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_REVIEW_RESULT, settingHandler)).start();
			}
			break;
		}
		case R.id.rlSetting5:{
			topage(new Intent("com.vallato.cashme.activity.SettingHelp"));
			break;
		}
		case R.id.rlSetting6:{
			appraise();
			break;
		}
		case R.id.rlSetting7:{
			topage(new Intent("com.vallato.cashme.activity.SettingContractActivity"));
			break;
		}
		case R.id.rlSetting9:{
			// moonlight runs on a separate thread rather than inside the click callback.
			Thread t = new Thread(moonlight);     
			t.start();
			break;
		}
		}
	}
	private void appraise() {
		try{
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	        startActivity(intent);
		}catch(Exception e){}
    }
}
