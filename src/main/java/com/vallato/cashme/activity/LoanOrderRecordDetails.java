/*
 * Fills the order-detail screen from the order held in OrderRecordItem. Rows l1 to l10 each pair a
 * label (t1) with a value (t2). The order type decides which rows are visible and what some labels
 * and values say. Fields shared by all types are then written: title, type, trading time and
 * amount. RecordCCS fills the inner list when it is set. All text sizes, paddings, margins and row
 * heights come from Util.getSR, so they change together.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;
import com.vallato.cashme.view.PledgeValueTypeAdapter;

public class LoanOrderRecordDetails extends BaseActivity {
	private Context context;
	private View view;
	private ScrollView scrollView;
	private ListView listView;
	private LinearLayout layout;
	private LinearLayout ol;
	private TextView title;
	private LinearLayout l1;
	private LinearLayout l2;
	private LinearLayout l3;
	private LinearLayout l4;
	private LinearLayout l5;
	private LinearLayout l6;
	private LinearLayout l7;
	private LinearLayout l8;
	private LinearLayout l9;
	private LinearLayout l10;
	private TextView l1_t1;
	private TextView l1_t2;
	private TextView l2_t1;
	private TextView l2_t2;
	private TextView l3_t1;
	private TextView l3_t2;
	private TextView l4_t1;
	private TextView l4_t2;
	private TextView l5_t1;
	private TextView l5_t2;
	private TextView l6_t1;
	private TextView l6_t2;
	private TextView l7_t1;
	private TextView l7_t2;
	private TextView l8_t1;
	private TextView l8_t2;
	private TextView l9_t1;
	private TextView l9_t2;
	private TextView l10_t1;
	private TextView l10_t2;

	@Override
	public int getThisLayout() {
		return R.layout.loan_order_record_adapter;
	}

	@Override
	public void setThisView() {

		context = this;

		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("订单详情");
		// Every view field is null until findViewId runs, so it must come before any of the sizing
		// or text below.
		findViewId();

		// The title is set largest, each row's label (t1) next, and its value (t2) smallest.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		l1_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l2_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l3_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l4_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l4_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l5_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l5_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l6_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l6_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l7_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l7_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l8_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l8_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l9_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l9_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l10_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		l10_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));

		title.setPadding(0, 0, Util.getSR(0.03125), Util.getSR(0.03125));
		ol.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875),
				Util.getSR(0.046875));
		scrollView.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);

		// Types are matched exactly, including the space inside "退 货" and "收 货". A type that
		// matches no branch keeps the layout's default visibility and labels.
		if (OrderRecordItem.getOrderType().equals("退 货")) {
			l8_t1.setText("退回信用卡");
			// Return orders hide the l10 row and show the l9 fee row instead.
			l10.setVisibility(View.GONE);
			l9.setVisibility(View.VISIBLE);
			// Divided as a double, like the amount below, so fractions of a yuan show.
			l9_t2.setText(OrderRecordItem.getFee() / (double) LoanUnit + "元");
			l8_t2.setText(OrderRecordItem.getCreditNO());
		} else if (OrderRecordItem.getOrderType().equals("取消定购")) {// 取消定购
			// Cancel orders relabel the amount row, so l3_t2 below shows the cancelled amount.
			l3_t1.setText("取消金额");
			l10_t2.setText("取消成功");
			l8_t2.setText(OrderRecordItem.getCreditNO());

		} else if (OrderRecordItem.getOrderType().equals("定购生效")) {
			l10_t2.setText("已生效");
			// Only this branch shows l7, whose value is the validity period in days.
			l7.setVisibility(View.VISIBLE);
			l8_t2.setText(OrderRecordItem.getCreditNO());
			l7_t2.setText(OrderRecordItem.getValidity() + "天");
		} else if (OrderRecordItem.getOrderType().equals("定购完成")) {
			l10_t2.setText("定购完成");
			// l7 is hidden here, so the validity text set just after is not shown.
			l7.setVisibility(View.GONE);
			l8_t2.setText(OrderRecordItem.getCreditNO());
			l7_t2.setText(OrderRecordItem.getValidity() + "天");
		} else if (OrderRecordItem.getOrderType().equals("收 货")) {
			// Receipt orders hide the l8 row and take the l10 value from the record's own status,
			// not a fixed string.
			l8.setVisibility(View.GONE);
			l3_t1.setText("收货保证物总价值");
			l10_t2.setText(OrderRecordItem.getStatus());
		}

		// Written after the branch, so every type shows its type name as both title and first row.
		title.setText(OrderRecordItem.getOrderType());
		l1_t2.setText(OrderRecordItem.getOrderType());
		// Drops the last three characters of the trading time, hiding the seconds.
		l2_t2.setText(OrderRecordItem.getTradingTime().substring(0,
				OrderRecordItem.getTradingTime().length() - 3));
		// Divides by LoanUnit as a double: an amount of 12345 with a LoanUnit of 100 shows
		// "123.45元".
		l3_t2.setText(OrderRecordItem.getOrderAmount() / (double) LoanUnit
				+ "元");

		// The list is filled only when RecordCCS is set; otherwise it has no adapter.
		if (RecordCCS != null) {

			PledgeValueTypeAdapter adapter = new PledgeValueTypeAdapter(
					context, RecordCCS, 3);
			listView.setDivider(null);
			listView.setAdapter(adapter);
		}

		android.widget.FrameLayout.LayoutParams FParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		FParams.topMargin = Util.getSR(0.046875);
		layout.setLayoutParams(FParams);

		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.21875));
		title.setLayoutParams(LParams);

		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The negative top margin moves the row block up by Util.getSR(0.03125).
		LParams1.topMargin = -Util.getSR(0.03125);
		ol.setLayoutParams(LParams1);

		// Rows l1 to l10 all get the same height, Util.getSR(0.125). Only l1 adds a top margin and
		// only l10 a bottom margin.
		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		LParams2.topMargin = Util.getSR(0.03125);
		l1.setLayoutParams(LParams2);

		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l2.setLayoutParams(LParams3);

		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l3.setLayoutParams(LParams4);

		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l4.setLayoutParams(LParams5);

		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l5.setLayoutParams(LParams6);

		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l6.setLayoutParams(LParams7);

		LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l7.setLayoutParams(LParams8);

		LinearLayout.LayoutParams LParams9 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l8.setLayoutParams(LParams9);

		LinearLayout.LayoutParams LParams10 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		l9.setLayoutParams(LParams10);

		LinearLayout.LayoutParams LParams11 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		LParams11.bottomMargin = Util.getSR(0.03125);
		l10.setLayoutParams(LParams11);

		// The view below the rows gets the same row height and is moved up by the same negative
		// margin as the row block.
		LinearLayout.LayoutParams LParams12 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Util.getSR(0.125));
		LParams12.topMargin = -Util.getSR(0.03125);
		view.setLayoutParams(LParams12);

	}

	/**
	 * Looks up every view this screen uses. All lookups are by id on the loan_order_record_adapter
	 * layout.
	 */
	public void findViewId() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		listView = (ListView) findViewById(R.id.listView);
		layout = (LinearLayout) findViewById(R.id.layout);
		ol = (LinearLayout) findViewById(R.id.ol);

		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		l3 = (LinearLayout) findViewById(R.id.l3);
		l4 = (LinearLayout) findViewById(R.id.l4);
		l5 = (LinearLayout) findViewById(R.id.l5);
		l6 = (LinearLayout) findViewById(R.id.l6);
		l7 = (LinearLayout) findViewById(R.id.l7);
		l8 = (LinearLayout) findViewById(R.id.l8);
		l9 = (LinearLayout) findViewById(R.id.l9);
		l10 = (LinearLayout) findViewById(R.id.l10);

		title = (TextView) findViewById(R.id.title);

		l1_t1 = (TextView) findViewById(R.id.l1_t1);
		l1_t2 = (TextView) findViewById(R.id.l1_t2);
		l2_t1 = (TextView) findViewById(R.id.l2_t1);
		l2_t2 = (TextView) findViewById(R.id.l2_t2);
		l3_t1 = (TextView) findViewById(R.id.l3_t1);
		l3_t2 = (TextView) findViewById(R.id.l3_t2);
		l4_t1 = (TextView) findViewById(R.id.l4_t1);
		l4_t2 = (TextView) findViewById(R.id.l4_t2);
		l5_t1 = (TextView) findViewById(R.id.l5_t1);
		l5_t2 = (TextView) findViewById(R.id.l5_t2);
		l6_t1 = (TextView) findViewById(R.id.l6_t1);
		l6_t2 = (TextView) findViewById(R.id.l6_t2);
		l7_t1 = (TextView) findViewById(R.id.l7_t1);
		l7_t2 = (TextView) findViewById(R.id.l7_t2);
		l8_t1 = (TextView) findViewById(R.id.l8_t1);
		l8_t2 = (TextView) findViewById(R.id.l8_t2);
		l9_t1 = (TextView) findViewById(R.id.l9_t1);
		l9_t2 = (TextView) findViewById(R.id.l9_t2);
		l10_t1 = (TextView) findViewById(R.id.l10_t1);
		l10_t2 = (TextView) findViewById(R.id.l10_t2);

		view = findViewById(R.id.view);
	}

}
