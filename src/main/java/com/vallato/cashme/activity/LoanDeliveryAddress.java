/*
 * Collects a delivery address for a loan order and submits it. setThisView builds the screen: it
 * makes a fresh request key in FP, registers MyHandler for replies, finds the views and fills
 * three cascading spinners from UtilFinal string-array resources. It then sizes text, padding and
 * rows through Util.getSR. Spinner listeners nested three deep keep strProvince, strCity and
 * strCounty in step with the selection. A Confirm click checks the network and the street, then
 * sends the address on a background LoanCommunicationThread. MyHandler shows a success or error
 * dialog for the reply and, on success, starts a collateral query.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.util.UtilFinal;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.util.UUID;

/**
 * This screen collects a delivery address through three spinners that cascade from province to
 * city to county, plus a street text field, and submits it as request LOAN_SEND_CONCOLLAT.
 */
public class LoanDeliveryAddress extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Regenerated on each setThisView call as a random UUID with its four dashes removed, which
	 * leaves 32 hex characters, and sent as the second request field. Because it is static, all
	 * instances of this screen share it and the latest setThisView call wins.
	 */
	private static String FP;
	private Context context;
	/**
	 * These are spinner positions, not resource ids. provinceId indexes UtilFinal.province and
	 * picks the county table in the switch; cityId indexes that table. Both are boxed, and the
	 * switch unboxes provinceId, which the listener nesting sets before any city event.
	 */
	private Integer provinceId;
	private Integer cityId;
	private LinearLayout ol;
	private RelativeLayout layout1;// 姓名
	private TextView layout1_t1, layout1_t2;
	private RelativeLayout layout2;// 手机号码
	private TextView layout2_t1, layout2_t2;
	private RelativeLayout layout3;// 收货地址-省份
	private TextView layout3_t1, layout3_t2;
	private RelativeLayout layout4;// 收货地址-城市
	private TextView layout4_t1, layout4_t2;
	private RelativeLayout layout5;// 收货地址-区县
	private TextView layout5_t1, layout5_t2;
	private RelativeLayout layout6;// 街道地址
	private TextView layout6_t1;
	private EditText layout6_t2;
	private RelativeLayout layout7;// 运费
	private TextView layout7_t1, layout7_t2;
	private Spinner layout3_sp, layout4_sp, layout5_sp;
	/**
	 * Only province_adapter is ever assigned. select builds the city and county adapters itself,
	 * so city_adapter and county_adapter stay null and select receives null for them.
	 */
	private ArrayAdapter<CharSequence> province_adapter;
	private ArrayAdapter<CharSequence> city_adapter;
	private ArrayAdapter<CharSequence> county_adapter;
	/**
	 * These hold the text of the current selections. Each stays null until its spinner reports a
	 * selection, and onClick sends them as they are.
	 */
	private String strProvince;
	private String strCity;
	private String strCounty;
	private Button Confirm;

	/**
	 * Item ids of the last county event, cast to int; for an ArrayAdapter an item id equals the
	 * item's position.
	 */
	private int provinceItemId;
	private int cityItemId;
	private int countyItemId;

	@Override
	public int getThisLayout() {
		return R.layout.loan_delivery_address;
	}

	@Override
	public void setThisView() {
		// Kept so the anonymous listeners and MyHandler can build dialogs and requests from it.
		context = this;
		FP = UUID.randomUUID().toString().replaceAll("-", "");
		// The handler must be registered before any Confirm click, because replies to LOAN_SEND_CONCOLLAT are
		// delivered to it.
		set_delivery_address_h(new MyHandler(Looper.myLooper()));
		// The title bar is assigned to the inherited title_bar field.
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("填写收货地址");
		// findViewId must run before loadSpinner and before the setText calls below, because it
		// fills the view fields they use.
		findViewId();
		loadSpinner();
		// Name and mobile are shown only for display; onClick re-reads both from GParam, not from
		// these views.
		layout1_t2.setText(GParam.getName());
		layout2_t2.setText(getMBNO(GParam.getMobile()));
		// street is prefilled only when non-empty, so a null or empty value leaves the field as
		// the layout defines it.
		if (street != null && street.length() > 0) {
			layout6_t2.setText(street);
		}
		// Freight is shown with the yuan character appended.
		layout7_t2.setText(Freight + "元");

		// All sizes are fractions of a 640-unit design passed to Util.getSR.
		layout1_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 30 / 640));
		// Each _t1 label gets 30/640 (0.046875) and each _t2 value 26/640 (0.040625); Confirm uses
		// the label size.
		layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 26 / 640));
		layout2_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 30 / 640));
		layout2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 26 / 640));
		layout3_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 30 / 640));
		layout3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 26 / 640));
		layout4_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 30 / 640));
		layout4_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 26 / 640));
		layout5_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 30 / 640));
		layout5_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 26 / 640));
		layout6_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 30 / 640));
		layout6_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 26 / 640));
		layout7_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 30 / 640));
		layout7_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 26 / 640));
		Confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 30 / 640));

		// Only ol's left edge is padded, by 50/640 (0.078125) of the scale.
		ol.setPadding(Util.getSR((double) 50 / 640), 0, 0, 0);
		// Right padding keeps the value texts 30/640 away from the row's right edge.
		layout1_t2.setPadding(0, 0, Util.getSR((double) 30 / 640), 0);
		layout2_t2.setPadding(0, 0, Util.getSR((double) 30 / 640), 0);
		layout6_t2.setPadding(0, 0, Util.getSR((double) 30 / 640), 0);
		layout7_t2.setPadding(0, 0, Util.getSR((double) 30 / 640), 0);

		// Each row is full width and 90/640 of the scale tall.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR((double) 90 / 640));
		// Each row gets its own LayoutParams instance, so changing one row's params later does not
		// move the others.
		layout1.setLayoutParams(LParams);
		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR((double) 90 / 640));
		layout2.setLayoutParams(LParams1);
		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR((double) 90 / 640));
		layout3.setLayoutParams(LParams2);
		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR((double) 90 / 640));
		layout4.setLayoutParams(LParams3);
		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR((double) 90 / 640));
		layout5.setLayoutParams(LParams4);
		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR((double) 90 / 640));
		layout6.setLayoutParams(LParams5);
		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR((double) 90 / 640));
		layout7.setLayoutParams(LParams6);

		// The -1 height is LayoutParams.MATCH_PARENT, so each spinner is 200/640 (0.3125) of the
		// scale wide and as tall as its row.
		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(
				Util.getSR((double) 200 / 640), -1);
		layout3_sp.setLayoutParams(LParams7);
		LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(
				Util.getSR((double) 30 / 640), Util.getSR((double) 30 / 640));
		LParams8.rightMargin = Util.getSR((double) 30 / 640);
		// The _t2 view next to each spinner is a 30/640 square with a 30/640 right margin.
		layout3_t2.setLayoutParams(LParams8);

		LinearLayout.LayoutParams LParams9 = new LinearLayout.LayoutParams(
				Util.getSR((double) 200 / 640), -1);
		layout4_sp.setLayoutParams(LParams9);
		LinearLayout.LayoutParams LParams10 = new LinearLayout.LayoutParams(
				Util.getSR((double) 30 / 640), Util.getSR((double) 30 / 640));
		LParams10.rightMargin = Util.getSR((double) 30 / 640);
		layout4_t2.setLayoutParams(LParams10);

		LinearLayout.LayoutParams LParams11 = new LinearLayout.LayoutParams(
				Util.getSR((double) 200 / 640), -1);
		layout5_sp.setLayoutParams(LParams11);
		LinearLayout.LayoutParams LParams12 = new LinearLayout.LayoutParams(
				Util.getSR((double) 30 / 640), Util.getSR((double) 30 / 640));
		LParams12.rightMargin = Util.getSR((double) 30 / 640);
		layout5_t2.setLayoutParams(LParams12);

		LinearLayout.LayoutParams LParams13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR((double) 80 / 640));
		LParams13.topMargin = Util.getSR((double) 30 / 640);
		LParams13.leftMargin = Util.getSR((double) 30 / 640);
		LParams13.rightMargin = Util.getSR((double) 30 / 640);
		// Confirm spans the width at 80/640 (0.125) tall, with 30/640 margins at top, left and
		// right.
		Confirm.setLayoutParams(LParams13);

	}

	/**
	 * The casts must match the view types in the layout; layout6_t2 is the only EditText, and
	 * Confirm's clicks go to this activity's onClick.
	 */
	public void findViewId() {
		ol = (LinearLayout) findViewById(R.id.ol);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		layout5 = (RelativeLayout) findViewById(R.id.layout5);
		layout6 = (RelativeLayout) findViewById(R.id.layout6);
		layout7 = (RelativeLayout) findViewById(R.id.layout7);
		layout1_t1 = (TextView) findViewById(R.id.layout1_t1);
		layout1_t2 = (TextView) findViewById(R.id.layout1_t2);
		layout2_t1 = (TextView) findViewById(R.id.layout2_t1);
		layout2_t2 = (TextView) findViewById(R.id.layout2_t2);
		layout3_t1 = (TextView) findViewById(R.id.layout3_t1);
		layout3_t2 = (TextView) findViewById(R.id.layout3_t2);
		layout4_t1 = (TextView) findViewById(R.id.layout4_t1);
		layout4_t2 = (TextView) findViewById(R.id.layout4_t2);
		layout5_t1 = (TextView) findViewById(R.id.layout5_t1);
		layout5_t2 = (TextView) findViewById(R.id.layout5_t2);
		layout6_t1 = (TextView) findViewById(R.id.layout6_t1);
		layout6_t2 = (EditText) findViewById(R.id.layout6_t2);
		layout7_t1 = (TextView) findViewById(R.id.layout7_t1);
		layout7_t2 = (TextView) findViewById(R.id.layout7_t2);
		layout3_sp = (Spinner) findViewById(R.id.layout3_sp);
		layout4_sp = (Spinner) findViewById(R.id.layout4_sp);
		layout5_sp = (Spinner) findViewById(R.id.layout5_sp);
		Confirm = (Button) findViewById(R.id.Confirm);
		Confirm.setOnClickListener(this);
	}

	/**
	 * The province adapter comes from R.array.province_item; the listener cascade is installed
	 * next, and the stored province is preselected last.
	 */
	private void loadSpinner() {
		// 省份
		province_adapter = ArrayAdapter.createFromResource(this,
				R.array.province_item, R.layout.spinner_adapter);
		province_adapter
				.setDropDownViewResource(R.layout.spinner_adapter);
		LayoutInflater inflater = LayoutInflater.from(this);
		View vv = inflater.inflate(R.layout.spinner_adapter, null);
		TextView tv = (TextView) vv.findViewById(R.id.spinner);

		tv.setHeight(Util.getSR((double) 80 / 640));
		tv.setPadding(0, 0, Util.getSR((double) 10 / 640), 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR((double) 26 / 640));
		layout3_sp.setAdapter(province_adapter);
		layout3_sp
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// The position indexes UtilFinal.province, whose entries are the
						// string-array resource ids that select loads into the city spinner.
						provinceId = layout3_sp
								.getSelectedItemPosition();
						strProvince = layout3_sp.getSelectedItem()
								.toString();
						layout4_sp.setPrompt("选择城市");
						select(layout4_sp, city_adapter,
								UtilFinal.province[provinceId]);

						// A new city listener is installed on every province event; it reads
						// provinceId from the field, so it uses the latest province.
						layout4_sp
								.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

									public void onItemSelected(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										cityId = layout4_sp
												.getSelectedItemPosition();
										strCity = layout4_sp
												.getSelectedItem().toString();
										// 选择完城市后加载市下一级的数据
										layout5_sp.setPrompt("选择区县");
										// provinceId picks the county table and cityId indexes it.
										// For example, province 2 with city 0 loads
										// UtilFinal.countyOfHeBei[0]. A provinceId outside 0..33
										// matches no case and leaves the county spinner's adapter
										// unchanged.
										switch (provinceId) {
										case 0:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfBeiJing[cityId]);
											break;
										case 1:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfTianJing[cityId]);
											break;
										case 2:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfHeBei[cityId]);
											break;
										case 3:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfShanXi1[cityId]);
											break;
										case 4:
											select(
													layout5_sp,
													county_adapter,
													UtilFinal.countyOfNeiMengGu[cityId]);
											break;
										case 5:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfLiaoNing[cityId]);
											break;
										case 6:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfJiLin[cityId]);
											break;
										case 7:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfHeiLongJiang[cityId]);
											break;
										case 8:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfShangHai[cityId]);
											break;
										case 9:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfJiangSu[cityId]);
											break;
										case 10:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfZheJiang[cityId]);
											break;
										case 11:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfAnHui[cityId]);
											break;
										case 12:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfFuJian[cityId]);
											break;
										case 13:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfJiangXi[cityId]);
											break;
										case 14:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfShanDong[cityId]);
											break;
										case 15:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfHeNan[cityId]);
											break;
										case 16:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfHuBei[cityId]);
											break;
										case 17:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfHuNan[cityId]);
											break;
										case 18:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfGuangDong[cityId]);
											break;
										case 19:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfGuangXi[cityId]);
											break;
										case 20:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfHaiNan[cityId]);
											break;
										case 21:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfChongQing[cityId]);
											break;
										case 22:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfSiChuan[cityId]);
											break;
										case 23:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfGuiZhou[cityId]);
											break;
										case 24:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfYunNan[cityId]);
											break;
										case 25:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfXiZang[cityId]);
											break;
										case 26:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfShanXi2[cityId]);
											break;
										case 27:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfGanSu[cityId]);
											break;
										case 28:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfQingHai[cityId]);
											break;
										case 29:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfNingXia[cityId]);
											break;
										case 30:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfXinJiang[cityId]);
											break;
										case 31:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfHongKong[cityId]);
											break;
										case 32:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfAoMen[cityId]);
											break;
										case 33:
											select(layout5_sp, county_adapter,
													UtilFinal.countyOfTaiWan[cityId]);
											break;
										}

										// A new county listener is installed after every city
										// event, replacing the previous one.
										layout5_sp
												.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

													public void onItemSelected(
															AdapterView<?> arg0,
															View arg1,
															int arg2,
															long arg3) {
														// All three texts are re-read here, so after each
														// county event strProvince, strCity and strCounty
														// match the spinners at that moment.
														strProvince = layout3_sp
																.getSelectedItem()
																.toString();
														strCity = layout4_sp
																.getSelectedItem()
																.toString();
														strCounty = layout5_sp
																.getSelectedItem()
																.toString();
														// getSelectedItemId returns a long; the cast keeps
														// only its int value.
														provinceItemId = (int) layout3_sp
																.getSelectedItemId();
														cityItemId = (int) layout4_sp
																.getSelectedItemId();
														countyItemId = (int) layout5_sp
																.getSelectedItemId();
													}

													public void onNothingSelected(
															AdapterView<?> arg0) {
													}
												});
									}

									public void onNothingSelected(
											AdapterView<?> arg0) {
									}

								});
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// The loop has no break, so if several entries contain province, the last match wins.
		// Passing true to setSelection animates to that entry. The listener is installed first, so
		// the preselected province fills the city and county spinners as a picked one does.
		for (int k = 0; k < layout3_sp.getAdapter().getCount(); k++) {
			// Matching is by substring, so the stored province only has to appear inside an
			// entry's text. A null or empty province matches nothing, and the spinner keeps its
			// default position.
			if (province != null && province.length() > 0 && layout3_sp.getItemAtPosition(k).toString().contains(province)) {
				layout3_sp.setSelection(k, true);
			}
		}
	}

	/**
	 * A new adapter is built from arrayRes each time, and the same layout is used for both the
	 * closed item and the dropdown rows.
	 */
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter,
			int arrayRes) {
		// Java passes adapter by value, so this assignment does not reach the caller's field; only
		// the spinner keeps the new adapter.
		adapter = ArrayAdapter.createFromResource(this, arrayRes,
				R.layout.spinner_adapter);
		adapter.setDropDownViewResource(R.layout.spinner_adapter);
		spin.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Any open dialog is dismissed first so a new one does not open over it.
		if (dialog != null)
			dialog.dismiss();
		// Without a network only the tip is shown, and nothing is sent.
		if (!chkNetWork()) {
			setNetWorkTip(context);
			return;
		}
		switch (v.getId()) {
		case R.id.Confirm:
			// Only the street is checked, and only for emptiness, so a street of spaces passes.
			// The break leaves the switch without sending.
			if (layout6_t2.getText().toString().length() == 0) {
				dialog = new CashmeDialog(context);
				dialog.setTitle("月光宝盒提示");
				dialog.setMessage("请填写街道地址");
				dialog.setButton1("确 定");
				dialog.show();
				// The listener reads the dialog field when clicked, so it cancels whatever dialog
				// the field holds at that moment.
				dialog.getButton1().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				break;
			}
			// Field order is token, FP, an empty third field, name, mobile, province, city, county
			// and street. A selection string is null if its spinner never reported a selection.
			String strDelivery[] = {GParam.getToken(), FP, "", GParam.getName(), GParam
					.getMobile(), strProvince, strCity, strCounty, layout6_t2.getText().toString() };
			// The request runs on a new thread so the network call stays off the UI thread. Its
			// result comes back through the handler registered in setThisView under the same code
			// LOAN_SEND_CONCOLLAT.
			new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_SEND_CONCOLLAT, context,
					strDelivery)).start();
			break;
		default:
			break;
		}

	}

	/**
	 * The handler is bound to the looper given to it, so handleMessage runs on that looper's
	 * thread; setThisView passes the looper of the thread it runs on.
	 */
	public class MyHandler extends Handler {
		MyHandler(Looper L) {
			super(L);
		}

		public void handleMessage(Message msg) {
			// Any dialog still shown is dismissed before the reply is handled.
			if (dialog != null)
				dialog.dismiss();
			// Only LOAN_SEND_CONCOLLAT is handled; messages with any other code fall through and
			// do nothing.
			switch (msg.what) {
			case LoanCommunicationThread.LOAN_SEND_CONCOLLAT:
				// msg.obj must be a non-null String, since the cast and the equals call below
				// would otherwise throw.
				String ret = (String) msg.obj;
				// A reply of exactly "NA" is treated as success. Any other string is shown to the
				// user as the error text.
				if (ret.equals("NA")) {
					// On success a second request, LOAN_QUERY_AVAICOLLAT, is started, and its reply goes to
					// pledge_info_h (the collateral screen below is rebuilt), not to this handler.
					new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT,
							pledge_info_h)).start();
					// The amount shown is ccAmountSum divided by LoanUnit, formatted with df.
					String msg0 = "本次收货成功！已生效预授权金额"
							+ df.format(ccAmountSum
									/ LoanUnit)
							+ "元您稍后会收到银行交易成功短信。您可以在订单记录中查询订单配送状态。";
					dialog = new CashmeDialog(context);
					dialog.setTitle("本次收货成功");
					dialog.setButton1("确 定");
					dialog.setMessage(msg0);
					dialog.show();
					// The OK button only closes the dialog; the success path stays on this screen.
					dialog.getButton1().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
				} else {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
				}
				break;
			}
		}
	}
}
