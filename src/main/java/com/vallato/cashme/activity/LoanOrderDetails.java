/*
 * Shows an order in one of two modes, chosen by whether the screen was started for a result. In
 * loan mode it computes and stores the repayment amount and date from the shared balance and days,
 * then moves on to the loan note screen. In purchase mode the user picks a custody style, may
 * upload a photographed credit card and submits a pre-authorisation. It then queries available
 * collateral once a second until the value differs from the one recorded before the query, or
 * until 30 queries have run, and finishes with result code 100. Every network reply goes through
 * MyHandler into handle.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.util.LoanCalculator;
import com.vallato.cashme.util.LoanDetail;
import com.vallato.cashme.view.NewTitleBar;
import com.vallato.cashme.view.VallatoDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

/**
 * 订单详情。借款报价成功后（登录、注册、LoanSecond）打开时显示借款订单，下一步进入借款说明；
 * 借款说明定购保证物后以请求码100打开时显示定购订单，以信用卡预授权定购虚拟保证物（45063）成功后把结果交回。
 */
public class LoanOrderDetails extends BaseActivity implements View.OnClickListener {
	/** 保证物托管方式，"true" 为 LoanDepositStyle 的第一种 */
	public static String stye = "true";
	/** 定购保证物金额（元），LoanOrderStatus 显示 */
	public static String repay = "0.00";
	/** 卡片上传（cs_upload_card）的卡号与正面图片 */
	public static String resultStr = "";
	public static byte[] front;

	private Context context;
	/**
	 * True when opened for a result (purchase mode), false for loan mode; set once in setThisView
	 * and never changed.
	 */
	private boolean order;
	private TextView tvOrderAmount, tvOrderDays, tvOrderSum, tvOrderDate, tvOrderStyle, tvOrderStatus;
	private Button btnOrder;
	private EditText etCardNo, etCardCvn, etCardValid;
	/** 同一次定购的请求指纹，重复提交时服务器按它去重 */
	private String FP = UUID.randomUUID().toString().replaceAll("-", "");
	/** 定购前的可用保证物与刷新次数：预授权生效后可用保证物才变 */
	private double pledgeBefore;
	/**
	 * Counts collateral queries that found no change; it only ever increases during this screen's
	 * life and stops the retries at 30.
	 */
	private int polls;

	@Override
	public int getThisLayout() {
		return R.layout.loan_order_details;
	}

	@Override
	public void setThisView() {
		context = this;
		// The handler must be in place before any request below can reply to order_details_h.
		set_order_details_h(new MyHandler(this));
		// 借款说明用 startActivityForResult 打开的是定购订单
		order = getCallingActivity() != null;

		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("订单详情");
		// The record list reply comes back to order_details_h; handle opens the loan record screen
		// when it is "NA".
		title_bar.setSetting("借款记录", new View.OnClickListener() {
			public void onClick(View v) {
				kuarkdialog = new VallatoDialog(context);
				kuarkdialog.show();
				String[] parameter = {GParam.getToken()};
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_RECORD_LIST, context, parameter, order_details_h)).start();
			}
		});

		tvOrderAmount = (TextView) findViewById(R.id.tvOrderAmount);
		tvOrderDays = (TextView) findViewById(R.id.tvOrderDays);
		tvOrderSum = (TextView) findViewById(R.id.tvOrderSum);
		tvOrderDate = (TextView) findViewById(R.id.tvOrderDate);
		tvOrderStyle = (TextView) findViewById(R.id.tvOrderStyle);
		tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
		btnOrder = (Button) findViewById(R.id.btnOrder);
		etCardNo = (EditText) findViewById(R.id.etCardNo);
		etCardCvn = (EditText) findViewById(R.id.etCardCvn);
		etCardValid = (EditText) findViewById(R.id.etCardValid);
		tvOrderStyle.setOnClickListener(this);
		tvOrderStatus.setOnClickListener(this);
		findViewById(R.id.tvOrderContract).setOnClickListener(this);
		findViewById(R.id.tvCardShoot).setOnClickListener(this);
		btnOrder.setOnClickListener(this);

		if (order) {
			// PurchaseValue is divided by LoanUnit and formatted with df for display; the text is
			// also kept in the static repay for the order status screen.
			repay = df.format((double) PurchaseValue / LoanUnit);
			tvOrderAmount.setText("定购保证物 " + repay + " 元");
			tvOrderDays.setVisibility(View.GONE);
			tvOrderSum.setVisibility(View.GONE);
			tvOrderDate.setVisibility(View.GONE);
			showStyle();
			btnOrder.setText("确认定购");
		} else {
			// 登录、注册后的报价没经过 LoanSecond，应还金额和还款日在这里算好存下
			int days = Integer.parseInt(GParam.getLoan_days());
			LoanDetail loanDetail = LoanCalculator.calculate(BorrowingBalance, days, false);
			Calendar cal = Calendar.getInstance();
			// The due date is the current local date plus the loan days, formatted yyyy/MM/dd; a
			// 14-day loan falls due 14 calendar days from now.
			cal.add(Calendar.DATE, days);
			GParam.setAmount_repayed(loanDetail.getSummary() + "");
			GParam.setRepay_date(new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime()));
			// Integer division, so the amount shown drops any remainder smaller than one LoanUnit.
			tvOrderAmount.setText("借款金额 " + BorrowingBalance / LoanUnit + " 元");
			tvOrderDays.setText("借款天数 " + days + " 天");
			tvOrderSum.setText("到期应还 " + df.format((double) loanDetail.getSummary() / LoanUnit) + " 元");
			tvOrderDate.setText("还款日期 " + GParam.getRepay_date());
			tvOrderStyle.setVisibility(View.GONE);
			tvOrderStatus.setVisibility(View.GONE);
			findViewById(R.id.llOrderCard).setVisibility(View.GONE);
			btnOrder.setText("下一步");
		}
	}

	private void showStyle() {
		tvOrderStyle.setText("保证物托管方式：" + (stye.equals("true") ? "月光宝盒托管" : "自行保管"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; a "Result" string from the custody style screen
		// replaces stye, and "true" selects the first style label.
		if (resultCode == 100 && data != null) {
			stye = data.getStringExtra("Result");
			showStyle();
		} else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// 拍好的信用卡和填写的卡号一起上传（cs_upload_card），之后卡号可不填
			front = data.getByteArrayExtra("bitmap");
			resultStr = etCardNo.getText().toString();
			etCardNo.setText("");
			// The upload thread gets no parameters, so the static card number and photo must be
			// set before it starts.
			new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_UPLOAN_CARD)).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOrderStyle:
			// Request code 100 pairs with the result code 100 checked in onActivityResult.
			topage(new Intent("com.vallato.cashme.activity.LoanDepositStyle"), 100);
			break;
		case R.id.tvOrderStatus:
			topage(new Intent("com.vallato.cashme.activity.LoanOrderStatus"));
			break;
		case R.id.tvOrderContract:
			topage(new Intent("com.vallato.cashme.activity.LoanContract"));
			break;
		case R.id.tvCardShoot:
			// Request code 1 sends the returned photo to the upload branch of onActivityResult.
			topage(new Intent(this, com.vallato.image_edge_dect.EdgeDetect.class), 1);
			break;
		case R.id.btnOrder:
			if (order) {
				// FP never changes in this screen, so repeated taps on the order button send the
				// same fingerprint.
				kuarkdialog = new VallatoDialog(context);
				kuarkdialog.show();
				// 预授权所用信用卡；不填则用已上传的卡
				String[] parameter = {GParam.getToken(), PurchaseValue + "", stye, etCardNo.getText().toString(),
						etCardCvn.getText().toString(), etCardValid.getText().toString(), FP};
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_PRE_VIRCOLLAT, context, parameter)).start();
			} else {
				Intent intent = new Intent("com.vallato.cashme.activity.LoanNoteActivity");
				// The "first" extra is passed on unchanged, and this screen closes so Back does
				// not return to it.
				intent.putExtra("first", getIntent().getStringExtra("first"));
				topage(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Every reply first closes the busy dialog; obj must be a String, "NA" means success, and any
	 * other text is shown as an error and ends the flow.
	 */
	void handle(Message msg) {
		if (kuarkdialog != null)
			kuarkdialog.dismiss();
		String ret = (String) msg.obj;
		if (!ret.equals("NA")) {
			showErrDialog(context, ret, false);
		} else if (msg.what == LoanCommunicationThread.LOAN_PRE_VIRCOLLAT) {// 虚拟保证物试算成功，等可用保证物刷新后回到借款说明
			kuarkdialog.show();
			// pledgeVlaue is recorded before each query so the reply can tell whether it changed.
			pledgeBefore = pledgeVlaue;
			new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT, order_details_h)).start();
		} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT && pledgeVlaue == pledgeBefore && ++polls < 30) {// 预授权还在处理，一秒后再查
			kuarkdialog.show();
			order_details_h.sendMessageDelayed(order_details_h.obtainMessage(LoanCommunicationThread.LOAN_PRE_VIRCOLLAT, "NA"), 1000);
		} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT) {
			// The caller started this screen for a result and gets code 100 with an empty Intent.
			setResult(100, new Intent());
			finish();
		} else if (msg.what == LoanCommunicationThread.LOAN_RECORD_LIST) {// 借款记录
			topage(new Intent("com.vallato.cashme.activity.LoanRecordActivity"));
		}
	}

	/**
	 * Static handler that passes each message to the activity's handle; it holds a strong
	 * reference to that activity.
	 */
	public static class MyHandler extends Handler {
		private LoanOrderDetails activity;

		MyHandler(LoanOrderDetails activity) {
			// Uses the looper of the thread that builds it, the main thread here since it is built
			// in setThisView.
			super(Looper.myLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.handle(msg);
		}
	}
}
