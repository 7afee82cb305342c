/*
 * Gift card detail screen that fills its views from the launching Intent. The "Amount" extra is
 * shown as given. The "Value" extra is parsed as an int and divided by LoanUnit to give the face
 * value in yuan, and that value also picks one of four card images. The rest of setThisView sets
 * text sizes, padding and fixed heights through Util.getSR.
 */
package com.vallato.cashme.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

public class LoanGiftCardInfo extends BaseActivity {
	private TextView title, icon, value_t1, value_t2, num_t1, num_t2;
	private LinearLayout online, layout1;

	@Override
	public int getThisLayout() {
		return R.layout.loan_gift_card;
	}

	@Override
	public void setThisView() {
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("携程礼品卡详情");
		findViewId();
		// A missing or non-numeric "Value" extra makes Integer.parseInt throw
		// NumberFormatException.
		Intent intent = getIntent();
		num_t1.setText(intent.getStringExtra("Amount"));
		// Integer division drops any remainder: with a LoanUnit of 100, a Value of "50050" shows
		// "500元".
		value_t1.setText(Integer.parseInt(intent.getStringExtra("Value"))
				/ LoanUnit + "元");
		// Only the exact quotients 100, 500, 1000 and 5000 choose an image; any other value leaves
		// icon with the background set by the layout.
		if (Integer.parseInt(intent.getStringExtra("Value")) / LoanUnit == 100) {
			icon.setBackgroundResource(R.drawable.card100);
		} else if (Integer.parseInt(intent.getStringExtra("Value")) / LoanUnit == 500) {
			icon.setBackgroundResource(R.drawable.card500);
		} else if ((Integer.parseInt(intent.getStringExtra("Value")) / LoanUnit) == 1000) {
			icon.setBackgroundResource(R.drawable.card1000);
		} else if ((Integer.parseInt(intent.getStringExtra("Value")) / LoanUnit) == 5000) {
			icon.setBackgroundResource(R.drawable.card5000);
		}
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		value_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		value_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		num_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		num_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));

		online.setPadding(Util.getSR(0.078125), 0, Util.getSR(0.078125), 0);
		layout1.setPadding(0, 0, 0, Util.getSR(0.03125));

		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR(0.15625));

		title.setLayoutParams(LParams);
		// The card icon gets a fixed box of getSR(0.484375) by getSR(0.3125), with twice as much
		// space below it as above.
		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(
				Util.getSR(0.484375), Util.getSR(0.3125));
		LParams1.topMargin = Util.getSR(0.03125);
		LParams1.bottomMargin = Util.getSR(0.0625);
		icon.setLayoutParams(LParams1);

		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR(0.1875));
		LParams2.topMargin = Util.getSR(0.03125);
		layout1.setLayoutParams(LParams2);

	}

	public void findViewId() {
		title = (TextView) findViewById(R.id.title);
		icon = (TextView) findViewById(R.id.icon);
		online = (LinearLayout) findViewById(R.id.online);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		value_t1 = (TextView) findViewById(R.id.value_t1);
		value_t2 = (TextView) findViewById(R.id.value_t2);
		num_t1 = (TextView) findViewById(R.id.num_t1);
		num_t2 = (TextView) findViewById(R.id.num_t2);
	}
}
