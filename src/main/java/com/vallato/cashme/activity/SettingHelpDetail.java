/*
 * Shows a single help entry whose title bar, heading and body all come from the launching intent's
 * extras. The "Host" extra picks the title bar text for 1, 2 or 3; any other value, including the
 * default 0, leaves it empty. The body comes from a string resource id in "Content" or from the
 * raw "String" extra.
 */
package com.vallato.cashme.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

public class SettingHelpDetail extends BaseActivity{
	
	@Override
	public int getThisLayout(){
		return R.layout.setting_help_detail;
	}
	@Override
	public void setThisView() {
		
		Intent intent = getIntent();
		if(intent == null){
			reBack();
		}
		// Missing extras give null for the string values and 0 for the int values read here.
		String title = intent.getStringExtra("Title");
		int host = intent.getIntExtra("Host", 0);
		int content = intent.getIntExtra("Content", 0);
		String scontent = intent.getStringExtra("String");
		String titleBar = "";
		switch(host){
		case 1:{
			titleBar = "借款帮助";
			break;
		}
		case 2:{
			titleBar = "投资帮助";
			break;
		}
		case 3:{
			titleBar = "其他帮助";
			break;
		}
		}
		
		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent(titleBar);
		
		LinearLayout llHelpDetail = (LinearLayout) findViewById(R.id.llHelpDetail);
		llHelpDetail.setPadding(Util.getSR(0.078125), 0, Util.getSR(0.078125), 0);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		tvTitle.getLayoutParams().height = Util.getSR(0.171875);
		tvTitle.setText(title);
		
		LinearLayout llDivider = (LinearLayout) findViewById(R.id.llDivider);
		llDivider.getLayoutParams().height = Util.getSR(0.003125);
		TextView tvContent = (TextView) findViewById(R.id.tvContent);
		tvContent.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		// Adds no fixed extra space between lines and multiplies the line height by 1.2.
		tvContent.setLineSpacing(1f, 1.2f);
		// A Content of 0 means no string resource id was passed, so the raw "String" extra is
		// shown instead.
		if(content == 0){
			tvContent.setText(scontent);
		}else{
			tvContent.setText(content);
		}
	}
}
