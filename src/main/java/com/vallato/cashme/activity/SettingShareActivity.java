/*
 * Builds the invite screen, sizing its views with Util.getSR fractions and wiring four share
 * buttons to this class's onClick. Each tap builds a ShareUtil with fixed text, title, link and
 * site, then shares to the platform name that matches the tapped button's id.
 */
package com.vallato.cashme.activity;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.ShareUtil;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SettingShareActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int getThisLayout() {
		return R.layout.setting_share;
	}

	@Override
	public void setThisView() {
		NewTitleBar titleBar = (NewTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleContent("邀请好友");
		TextView tvShareTitle = (TextView) findViewById(R.id.tvShareTitle);
		// The title's text size and margins are fractions passed to Util.getSR, like every size
		// below.
		tvShareTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		((ViewGroup.MarginLayoutParams) tvShareTitle.getLayoutParams()).topMargin = Util.getSR(0.0875);
		((ViewGroup.MarginLayoutParams) tvShareTitle.getLayoutParams()).bottomMargin = Util.getSR(0.0625);
		ImageView ivCode2d=(ImageView) findViewById(R.id.ivCode2d);
		ivCode2d.getLayoutParams().width = Util.getSR(0.59375);
		ivCode2d.getLayoutParams().height = Util.getSR(0.59375);
		((ViewGroup.MarginLayoutParams) ivCode2d.getLayoutParams()).bottomMargin = Util.getSR(0.078125);

		TextView tvShareTo = (TextView) findViewById(R.id.tvShareTo);
		tvShareTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		((ViewGroup.MarginLayoutParams) tvShareTo.getLayoutParams()).bottomMargin = Util.getSR(0.046875);
		LinearLayout llShareDivider1 = (LinearLayout) findViewById(R.id.llShareDivider1);
		LinearLayout llShareDivider2 = (LinearLayout) findViewById(R.id.llShareDivider2);
		llShareDivider1.getLayoutParams().width = Util.getSR(0.8125);
		llShareDivider2.getLayoutParams().width = Util.getSR(0.8125);
		llShareDivider1.getLayoutParams().height = Util.getSR(0.003125);
		llShareDivider2.getLayoutParams().height = Util.getSR(0.003125);
		
		LinearLayout llShare = (LinearLayout) findViewById(R.id.llShare);
		llShare.getLayoutParams().height = Util.getSR(0.203125);
		llShare.getLayoutParams().width = Util.getSR(0.8125);

		// Collecting the four buttons lets one loop give each the same square size and this
		// activity as click listener.
		List<TextView> tvList = new ArrayList<TextView>();
		tvList.add((TextView) findViewById(R.id.btnWechat));
		tvList.add((TextView) findViewById(R.id.btnSina));
		tvList.add((TextView) findViewById(R.id.btnMoments));
		tvList.add((TextView) findViewById(R.id.btnQzone));

		for (TextView tv : tvList) {
			tv.getLayoutParams().width = Util.getSR(0.115625);
			tv.getLayoutParams().height = Util.getSR(0.115625);
			tv.setOnClickListener(this);
		}

	}

	/**
	 * A new ShareUtil is filled with the same content on every tap; only the share target depends
	 * on the button.
	 */
	@Override
	public void onClick(View v) {
		ShareUtil su = new ShareUtil(this);
		su.setText("广告，强烈推荐！用月光宝盒，手机借钱不求人，借款 5 分钟信审，实时到账！咱月光族的月光宝盒!下载地址： m.download-site.example");
		su.setTitle("月光宝盒");
		su.setTitleUrl("http://www.share-site.example/");
		su.setSite("月光宝盒");
		// share platform names as registered with ShareSDK
		switch (v.getId()) {
		case R.id.btnWechat:
			su.share("Wechat");
			break;
		case R.id.btnSina:
			su.share("SinaWeibo");
			break;
		case R.id.btnMoments:
			su.share("WechatMoments");
			break;
		case R.id.btnQzone:
			su.share("QZone");
			break;
		}
	}

}
