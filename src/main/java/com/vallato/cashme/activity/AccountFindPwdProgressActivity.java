/*
 * Shows when a find-password or unlock request was accepted and when it is due to finish. The
 * start is a timestamp from GParam: getDeblockTime when the "Intent" extra equals "Deblock",
 * getFindpwdTime otherwise. getData turns that timestamp into beginDate. setData then shows it as
 * a yyyy/MM/dd date and HH:mm time, along with the same moment one calendar day later.
 */
package com.vallato.cashme.activity;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 显示找回密码/解锁申请的受理时间与预计完成时间
 */
public class AccountFindPwdProgressActivity extends BaseActivity {

	private TextView tvEndDate;
	private TextView tvBeginDate;
	private TextView tvTime;
	private TextView tvTime2;
	private TextView pgFindPwd;
	private String phone;
	/**
	 * Set by getData and read by setData, so getData has to run first.
	 */
	private Date beginDate;

	@Override
	public int getThisLayout() {
		return R.layout.find_pwd_progress;
	}

	@Override
	public void setThisView() {
		// Must come before setData at the end of this method; otherwise beginDate would still be
		// null when it is formatted.
		getData();
		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("申请受理已成功");
		RelativeLayout rlAllView = (RelativeLayout) findViewById(R.id.rlAllView);
		rlAllView.getLayoutParams().height = Util.getSR(0.56875);
		pgFindPwd = (TextView) findViewById(R.id.pgFindPwd);
		tvBeginDate = (TextView) findViewById(R.id.tvBeginDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvTime2 = (TextView) findViewById(R.id.tvTime2);

		TextView tvTips = (TextView) findViewById(R.id.tvTips);
		tvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		tvTips.setPadding(0, Util.getSR(0.09375), 0, 0);
		tvTips.setLineSpacing(1.0f, 1.25f);
		// The 24-hour promise in this text matches the one-day offset that setData adds to
		// beginDate.
		tvTips.setText("我们会在24小时内完成验证，并将验证结果发送至您账户手机号。");

		// The cast expects the parent layout to give tvTips margin-capable layout parameters.
		ViewGroup.MarginLayoutParams LParams = (ViewGroup.MarginLayoutParams) tvTips.getLayoutParams();
		LParams.bottomMargin = Util.getSR(0.09375);

		pgFindPwd.getLayoutParams().width = Util.getSR(0.71875);
		pgFindPwd.getLayoutParams().height = Util.getSR(0.075);
		RelativeLayout rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlProgress.setPadding(0, Util.getSR(0.03125), 0,
				Util.getSR(0.03125));
		rlProgress.getLayoutParams().width = Util.getSR(0.70625);
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		TextView tv2 = (TextView) findViewById(R.id.tv2);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.03125));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.03125));
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		tvTime2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		tvEndDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.03125));
		tvBeginDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.03125));
		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.getLayoutParams().height = Util.getSR(0.125);
		btnBack.getLayoutParams().width = Util.getSR(0.90625);
		btnBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		ViewGroup.MarginLayoutParams MParams = (ViewGroup.MarginLayoutParams) btnBack.getLayoutParams();
		MParams.topMargin = Util.getSR(0.046875);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reBack();
			}
		});

		setData();

	}

	private void setData() {
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		long syst = 0;
		try {
			if (this.getIntent().getExtras().getString("Intent").equals("Deblock"))
				syst = GParam.getDeblockTime();
			else
				syst = GParam.getFindpwdTime();
		} catch (Exception e) {

		}
		// Adding Calendar.DATE 1 keeps the time of day. For example, a 09:30 start shows 09:30 as
		// the end time, on the following calendar date.
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(beginDate);
		cal2.add(Calendar.DATE, 1);
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(syst);
		tvBeginDate.setText(df.format(beginDate));
		tvTime.setText(tf.format(beginDate));
		tvEndDate.setText(df.format(cal2.getTime()));
		tvTime2.setText(tf.format(cal2.getTime()));
	}

	private void getData() {
		long syst = 0;
		try {
			// If there are no extras or no "Intent" key, the exception is swallowed and syst stays
			// 0. beginDate then becomes the epoch instant.
			if (this.getIntent().getExtras().getString("Intent").equals("Deblock"))
				syst = GParam.getDeblockTime();
			else
				syst = GParam.getFindpwdTime();
		} catch (Exception e) {

		}
		beginDate = new Date(syst);
	}
}
