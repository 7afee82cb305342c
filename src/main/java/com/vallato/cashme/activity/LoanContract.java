/*
 * Shows the loan contract as a titled text block in a scroll view. setThisView sets the title bar,
 * looks up the views through findViewId, then scales text sizes and paddings from screen-ratio
 * values given by Util.getSR.
 */
package com.vallato.cashme.activity;

import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

public class LoanContract extends BaseActivity{
	private LinearLayout ol;
	private TextView title,content;
	private ScrollView scrollview;
	public int getThisLayout() {
		return R.layout.loan_contract;
	}

	public void setThisView() {
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("借款合同");
		findViewId();
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05625));
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		// The outer box pads the left and bottom, and the scroll view pads the right, so the text
		// clears both edges.
		ol.setPadding(Util.getSR(0.046875), 0, 0, Util.getSR(0.15625));
		scrollview.setPadding(0, 0, Util.getSR(0.0625), 0);
		title.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		content.setPadding(Util.getSR(0.015625), Util.getSR(0.03125), Util.getSR(0.015625), 0);
	}

	public void findViewId() {
		ol = (LinearLayout) findViewById(R.id.ol);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		scrollview=(ScrollView) findViewById(R.id.scrollview);
	}
}
