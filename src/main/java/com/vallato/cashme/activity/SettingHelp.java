/*
 * Opens a help detail screen from each of six rows using parallel arrays that share one index: the
 * row's view id, its group and its answer string resource.
 */
package com.vallato.cashme.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.view.NewTitleBar;

/**
 * 帮助列表：每行打开 SettingHelpDetail，Host 为分组（1借款 2投资 3其他），Content 为答案的字符串资源，
 * 额度一条按同步到的参数现算，以 String 传递。
 */
public class SettingHelp extends BaseActivity implements View.OnClickListener {
	private static final int[] ROWS = {R.id.tvHelp1, R.id.tvHelp2, R.id.tvHelp3, R.id.tvHelp4, R.id.tvHelp5, R.id.tvHelp6};
	private static final int[] HOSTS = {1, 1, 1, 2, 3, 3};
	/**
	 * A content id of 0 marks the row whose answer is built at click time from the synchronised
	 * money and days ranges instead of coming from a resource.
	 */
	private static final int[] CONTENTS = {R.string.help_a1, R.string.help_a2, 0, R.string.help_a4, R.string.help_a5, R.string.help_a6};

	@Override
	public int getThisLayout() {
		return R.layout.setting_help;
	}

	@Override
	public void setThisView() {
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("帮助中心");
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				Intent intent = new Intent("com.vallato.cashme.activity.SettingHelpDetail");
				// The row must be a TextView; its label becomes the detail title.
				intent.putExtra("Title", ((TextView) v).getText().toString());
				intent.putExtra("Host", HOSTS[i]);
				intent.putExtra("Content", CONTENTS[i]);
				// With money 500 to 3000 and days 7 to 30, the sentence carries those four numbers
				// as they are stored in GParam.
				if (CONTENTS[i] == 0)
					intent.putExtra("String", "单笔可借" + GParam.getMoney_min() + "至" + GParam.getMoney_max() + "元，借款期限"
							+ GParam.getDays_min() + "至" + GParam.getDays_max() + "天。");
				topage(intent);
			}
		}
	}
}
