/*
 * Shows a prompt screen whose title bar has a button that opens the launcher activity of the
 * package com.tencent.mm when it is installed, or shows a short toast when it is not. setThisView
 * wires that button and sizes the title text, the image and the scroll padding from Util.getSR
 * fractions. checkApkExist chooses between launching and the toast by asking the package manager
 * for that package's application info.
 */
package com.vallato.cashme.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

public class SettingWechat extends BaseActivity{

	private Context context;
	@Override
	public int getThisLayout() {
		return R.layout.setting_wechat;
	}

	@Override
	public void setThisView() {
		// Kept so the anonymous click listener below can pass the activity to checkApkExist.
		context = this;
		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("关注提示");
		title_bar.setSetting("打开微信", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkApkExist(context, "com.tencent.mm")) {
						Intent intent = new Intent();
						// The explicit component names that package's launcher UI, and ACTION_MAIN
						// with the LAUNCHER category asks for it to start as its entry screen.
						ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// NEW_TASK starts the other app in its own task instead of stacking it on
						// this activity's task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						startActivity(intent);
					}else{
						Toast.makeText(getApplicationContext(), "您没有安装微信哦！", Toast.LENGTH_SHORT).show();
					}
				}
		});
		//tvTitle
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.getLayoutParams().height = Util.getSR(0.1875);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.043750));
		//ivWechat1
		ImageView ivWechat1 = (ImageView) findViewById(R.id.ivWechat1);
		ivWechat1.getLayoutParams().width = Util.getSR(0.881250);
		// The height is the sum of two separately scaled fractions, 0.9375 and 0.19375, of the
		// same reference size.
		ivWechat1.getLayoutParams().height = Util.getSR(0.937500)+Util.getSR(0.193750);
		
		//llScroll
		LinearLayout llScroll = (LinearLayout) findViewById(R.id.llScroll);
		llScroll.setPadding(0, 0, 0, Util.getSR(0.0625));
	}
	
	/**
	 * Returns false at once for a null or empty name, without a lookup. Only an installed package
	 * counts, not one that was removed but kept its data.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// Flags of 0 ask only for the basic info; only whether this call throws matters, and
			// the returned info is ignored.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}	
}
