/*
 * Builds a four-row order status screen whose text sizes, paddings and row sizes are all computed
 * in pixels from Util.getSR fractions instead of taken from the layout file. setThisView first
 * looks up every view through findViewId, then sizes the rows, fills the list from OnsaleCCS and
 * wires the clicks: the second row expands or collapses the list, and the third opens the pledge
 * info screen. onResume rewrites the repayment amount, pledge value and collateral warning each
 * time the screen comes back to the foreground, so values changed on other screens show up here.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;
import com.vallato.cashme.view.PledgeValueTypeAdapter;

public class LoanOrderStatus extends BaseActivity {
	/**
	 * Each of the four rows is a LinearLayout with numbered child views: t1 gets a square size, t2
	 * and t3 hold the larger and smaller text, and t4 (absent in row one) is a smaller square,
	 * which in row two shows the expand arrow.
	 */
	private LinearLayout layout1, layout2, layout3, layout4;
	private TextView layout1_t1, layout1_t2, layout1_t3;
	private TextView layout2_t1, layout2_t2, layout2_t3, layout2_t4;
	private TextView layout3_t1, layout3_t2, layout3_t3, layout3_t4;
	private TextView layout4_t1, layout4_t2, layout4_t3, layout4_t4;
	private ListView listView;
	private Context context;

	@Override
	public int getThisLayout() {
		return R.layout.loan_order_status;
	}

	@Override
	public void setThisView() {
		// Kept so the adapter built below gets this activity as its context.
		context = this;
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("定购状态");
		// Must come before any of the sizing calls below, since every view field stays null until
		// findViewId fills it.
		findViewId();
		// Sizes are given in pixels (COMPLEX_UNIT_PX), so the Util.getSR results are used as they
		// are; in every row t2 uses the larger fraction 0.04375 and t3 the smaller 0.0375.
		layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout1_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout2_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout3_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout4_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout4_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		// The row gets left padding while its text views get right padding, so the same 0.046875
		// inset appears on both edges of the row.
		layout1.setPadding(Util.getSR(0.046875), 0, 0, 0);
		layout1_t2.setPadding(0, 0, Util.getSR(0.046875), 0);
		layout1_t3.setPadding(0, 0, Util.getSR(0.046875), 0);
		layout2.setPadding(Util.getSR(0.046875), 0, 0, 0);
		layout2_t2.setPadding(0, 0, Util.getSR(0.046875), 0);
		layout3.setPadding(Util.getSR(0.046875), 0, 0, 0);
		layout3_t2.setPadding(0, 0, Util.getSR(0.046875), 0);
		layout4.setPadding(Util.getSR(0.046875), 0, 0, 0);
		layout4_t2.setPadding(0, 0, Util.getSR(0.046875), 0);
		layout4_t3.setPadding(0, 0, Util.getSR(0.046875), 0);
		// Each row gets full width and a fixed height of Util.getSR(0.140625), the same row height
		// the list height is computed from below.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.140625));
		layout1.setLayoutParams(LParams);
		// t1 is a 0.0625 square with a right margin separating it from the text that follows.
		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(
				Util.getSR(0.0625), Util.getSR(0.0625));
		LParams1.rightMargin = Util.getSR(0.046875);
		layout1_t1.setLayoutParams(LParams1);
		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.140625));
		layout2.setLayoutParams(LParams2);
		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(
				Util.getSR(0.0625), Util.getSR(0.0625));
		LParams3.rightMargin = Util.getSR(0.046875);
		layout2_t1.setLayoutParams(LParams3);
		// The arrow view in row two is a smaller 0.046875 square with margins on both sides, so it
		// sits apart from the text and from the row's right edge.
		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(
				Util.getSR(0.046875), Util.getSR(0.046875));
		LParams4.leftMargin = Util.getSR(0.046875);
		LParams4.rightMargin = Util.getSR(0.046875);
		layout2_t4.setLayoutParams(LParams4);
		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.140625));
		layout3.setLayoutParams(LParams5);
		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(
				Util.getSR(0.0625), Util.getSR(0.0625));
		LParams6.rightMargin = Util.getSR(0.046875);
		layout3_t1.setLayoutParams(LParams6);
		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(
				Util.getSR(0.046875), Util.getSR(0.046875));
		LParams7.leftMargin = Util.getSR(0.046875);
		LParams7.rightMargin = Util.getSR(0.046875);
		layout3_t4.setLayoutParams(LParams7);
		LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.140625));
		layout4.setLayoutParams(LParams8);
		// Row four's t4 square gets only a right margin, unlike the t4 views of rows two and
		// three.
		LinearLayout.LayoutParams LParams9 = new LinearLayout.LayoutParams(
				Util.getSR(0.046875), Util.getSR(0.046875));
		LParams9.rightMargin = Util.getSR(0.046875);
		layout4_t4.setLayoutParams(LParams9);
		LinearLayout.LayoutParams LParams10 = new LinearLayout.LayoutParams(
				Util.getSR(0.0625), Util.getSR(0.0625));
		LParams10.rightMargin = Util.getSR(0.046875);
		layout4_t1.setLayoutParams(LParams10);

		PledgeValueTypeAdapter adapter = new PledgeValueTypeAdapter(context,
				OnsaleCCS, 1);

		// Without dividers the list's total height is exactly the row count times the row height,
		// which is what the height set below assumes.
		listView.setDivider(null);
		listView.setAdapter(adapter);
		// The list is sized to show every row at once: item count times the row height.
		listView.getLayoutParams().height = OnsaleCCS.size()
				* Util.getSR(0.140625);
		layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggles the expandable list and its arrow
				if (listView.getVisibility() == View.GONE) {
					// Which branch runs on the first click depends on the list's starting
					// visibility in the layout file.
					listView.setVisibility(View.VISIBLE);
					layout2_t4.setBackgroundResource(R.drawable.down);
				} else {
					listView.setVisibility(View.GONE);
					layout2_t4.setBackgroundResource(R.drawable.arrow);
				}
			}
		});
		layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screen is opened through an Intent action string rather than a class, so
				// that action must be declared for the target activity in the manifest.
				topage(new Intent("com.vallato.cashme.activity.LoanPledgeSthInfo"));
			}
		});
	}

	@Override
	protected void onResume() {

		// Set here rather than in setThisView so the amount is read again every time the screen
		// resumes.
		layout2_t3.setText(LoanOrderDetails.repay + "元");

		// The pledge value is divided by LoanUnit, formatted by df and followed by the yuan sign.
		layout3_t3.setText(df.format(pledgeVlaue / LoanUnit) + "元");
		// Only the warning case is handled: nothing here restores the fourth row's text, arrow or
		// color, so once the warning is shown it remains on later resumes of this instance.
		if (pledgeVlaue < amountCollateral / LoanUnit) {
			layout4_t3.setText("保证物不足");
			layout4_t4.setVisibility(View.GONE);
			layout4_t3.setTextColor(getResources().getColor(R.color.text_red));
		}
		super.onResume();
	}

	/**
	 * Must run before any field is used in setThisView.
	 */
	public void findViewId() {
		listView = (ListView) findViewById(R.id.listView);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout1_t1 = (TextView) findViewById(R.id.layout1_t1);
		layout1_t2 = (TextView) findViewById(R.id.layout1_t2);
		layout1_t3 = (TextView) findViewById(R.id.layout1_t3);
		layout2_t1 = (TextView) findViewById(R.id.layout2_t1);
		layout2_t2 = (TextView) findViewById(R.id.layout2_t2);
		layout2_t3 = (TextView) findViewById(R.id.layout2_t3);
		layout2_t4 = (TextView) findViewById(R.id.layout2_t4);
		layout3_t1 = (TextView) findViewById(R.id.layout3_t1);
		layout3_t2 = (TextView) findViewById(R.id.layout3_t2);
		layout3_t3 = (TextView) findViewById(R.id.layout3_t3);
		layout3_t4 = (TextView) findViewById(R.id.layout3_t4);
		layout4_t1 = (TextView) findViewById(R.id.layout4_t1);
		layout4_t2 = (TextView) findViewById(R.id.layout4_t2);
		layout4_t3 = (TextView) findViewById(R.id.layout4_t3);
		layout4_t4 = (TextView) findViewById(R.id.layout4_t4);
	}

}
