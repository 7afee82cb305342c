/*
 * Lets the user withdraw account balance to a stored debit card and follow the transfer until it
 * finishes. setThisView picks the card, sizes the views and wires the amount field and buttons; a
 * click on the withdraw button checks the amount against the balance, asks for a six-character
 * password and sends the request on a background AccountCommunicationThread. Every reply goes to
 * withdrawHandler on the main thread: an accepted request locks the form, hands the same handler
 * to CheckStatusService and starts a 180-second countdown, and status 4 or 5 then requests a
 * balance check whose reply shows the result. The fields money, requestId, isSuccess and errDesc
 * carry state between these steps, and the rlWatingForPay overlay shows progress and the result.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.service.CheckStatusService;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.EditTextDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Withdraw-to-debit-card screen. A withdrawal goes through three steps. The request is sent with
 * ACCOUNT_WITHDRAW. CheckStatusService then reports status with 62532. Finally the balance is
 * refreshed with ACCOUNT_CHECK_BALANCE, which shows the end view.
 */
public class AccountWithDrawActivity extends BaseActivity implements
		OnClickListener {
	private EditText etRechargeContent2;
	private RelativeLayout rl3;
	private TextView btnWithDraw;

	private Context context;
	private Debit debit;

	/**
	 * Balance after dividing the stored value by 100; gotoWithdraw rejects any amount above it.
	 */
	private double balance;
	private EditTextDialog etDialog;
	/**
	 * Amount parsed in gotoWithdraw and read later by the password dialog's click listener, so it
	 * must be set before that dialog is confirmed.
	 */
	private double money;
	/**
	 * Request id sent as params[6]; it is replaced only when the server rejects a request, so a
	 * retry after other outcomes reuses it.
	 */
	private String requestId;
	private RelativeLayout rlWatingForPay;
	private TextView btnForPay;
	private MyCount2 mc2;

	private LinearLayout llTopArea;
	private TextView ivPayImage;
	private TextView tvPayDetail;
	private DebitDao debitDao;
	/**
	 * Set by status 4 or 5 and read only when the later balance reply arrives.
	 */
	private boolean isSuccess;
	private String errDesc;

	@Override
	public int getThisLayout() {
		return R.layout.account_withdraw;
	}

	@Override
	public void setThisView() {
		context = this;
		// A random UUID with its dashes removed, leaving 32 hex characters.
		requestId = UUID.randomUUID().toString().replaceAll("-", "");
		NewTitleBar title_bar=(NewTitleBar)findViewById(R.id.title_bar);
		title_bar.setTitleContent("提现到借记卡");
		debitDao = new DebitDao(context);
		List<Debit> debits = debitDao.queryAll();
		// With no stored card the screen closes before any view setup, because later code
		// dereferences debit without a null check.
		if (debits.size() == 0) {
			finish();
			return;
		}

		// The "whichCard" value is the card number saved after an accepted withdrawal, so the last
		// card used is preselected; an empty value falls back to the last card in the list.
		String whichcard = u.getSharedPre(context, "whichCard");
		Log.i("123", "whichcard-->" + whichcard);
		if (whichcard == null || whichcard.equals("")) {
			debit = debits.get(debits.size() - 1);
		} else {
			for (Debit dt : debitDao.queryAll()) {
				if (dt.get_d_no().equals(whichcard)) {
					debit = dt;
					break;
				}
			}
		}

		// Reached when the saved number matches no stored card, for example after that card was
		// removed; the last card is used instead.
		if (debit == null) {
			Log.e("123", "it error");
			debits = debitDao.queryAll();
			debit = debits.get(debits.size() - 1);
		}
		// Runs 180000 ms with a tick every 1000 ms, so the wait button counts down from about 180
		// s.
		mc2 = new MyCount2(180000, 1000);

		List<RelativeLayout> rlList = new ArrayList<RelativeLayout>();
		rlList.add((RelativeLayout) findViewById(R.id.rlRecharge1));
		rlList.add((RelativeLayout) findViewById(R.id.rlRecharge2));
		rl3 = (RelativeLayout) findViewById(R.id.rlRecharge3);
		rlList.add(rl3);
		rlList.add((RelativeLayout) findViewById(R.id.rlRecharge4));
		// Each size is a fraction passed to Util.getSR; the same fractions recur so that rows,
		// icons and margins line up.
		for (RelativeLayout rl : rlList) {
			rl.getLayoutParams().height = Util.getSR(0.1375);
			rl.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
		}

		List<TextView> tvList = new ArrayList<TextView>();
		tvList.add((TextView) findViewById(R.id.ivRechargeIcon1));
		tvList.add((TextView) findViewById(R.id.ivRechargeIcon2));
		tvList.add((TextView) findViewById(R.id.ivRechargeIcon3));
		tvList.add((TextView) findViewById(R.id.ivRechargeIcon4));
		for (TextView tv : tvList) {
			tv.getLayoutParams().width = Util.getSR(0.065625);
			tv.getLayoutParams().height = Util.getSR(0.065625);
			((MarginLayoutParams) tv.getLayoutParams()).rightMargin = Util
					.getSR(0.046875);
		}

		tvList.clear();
		tvList.add((TextView) findViewById(R.id.tvAccountTitle1));
		tvList.add((TextView) findViewById(R.id.tvAccountTitle2));
		tvList.add((TextView) findViewById(R.id.tvAccountTitle3));
		tvList.add((TextView) findViewById(R.id.tvAccountTitle4));
		for (TextView tv : tvList) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		}
		tvList.clear();

		List<LinearLayout> llList = new ArrayList<LinearLayout>();
		llList.add((LinearLayout) findViewById(R.id.llRechargeDivider1));
		llList.add((LinearLayout) findViewById(R.id.llRechargeDivider2));
		llList.add((LinearLayout) findViewById(R.id.llRechargeDivider3));
		for (LinearLayout ll : llList) {
			ll.getLayoutParams().height = Util.getSR(0.003125);
			((MarginLayoutParams) ll.getLayoutParams()).leftMargin = Util
					.getSR(0.159375);
		}

		TextView tvRechargeContent1 = (TextView) findViewById(R.id.tvRechargeContent1);
		tvRechargeContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.0375));

		TextView tvRechargeContent4 = (TextView) findViewById(R.id.tvRechargeContent4);
		tvRechargeContent4.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.0375));

		etRechargeContent2 = (EditText) findViewById(R.id.etRechargeContent2);
		etRechargeContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.0375));
		((MarginLayoutParams) etRechargeContent2.getLayoutParams()).rightMargin = Util
				.getSR(0.03125);

		etRechargeContent2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Limits the amount to two decimals and removes a leading dot. For "12.345", d is 2
			// and 6 - 2 - 1 = 3 > 2, so the character at index 5 is deleted, leaving "12.34". For
			// ".5", d is 0 with one decimal, so the dot is deleted, leaving "5". Each call removes
			// a single character; ".123" first becomes ".12", and the dot is removed only on a
			// later edit.
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int d = temp.indexOf(".");
				if (d >= 0) {
					if ((temp.length() - d - 1) > 2) {
						s.delete(d + 3, d + 4);
					} else if (d == 0) {
						s.delete(d, d + 1);
					}
				}
			}
		});

		TextView ivChoseNext = (TextView) findViewById(R.id.ivChoseNext);
		ivChoseNext.getLayoutParams().width = Util.getSR(0.040625);
		ivChoseNext.getLayoutParams().height = Util.getSR(0.040625);
		((MarginLayoutParams) ivChoseNext.getLayoutParams()).leftMargin = Util
				.getSR(0.03125);

		TextView tvBankName = (TextView) findViewById(R.id.tvBankName);
		tvBankName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		// For card number "6222001234", the label shows the first four characters of the bank name
		// and then "1234".
		String cardNo = debit.get_d_no();
		// Shows the first 4 characters of the bank name and the last 4 digits of the card.
		String showDebit = debit.get_d_name().substring(0, 4) + "  尾号: "
				+ cardNo.substring(cardNo.length() - 4, cardNo.length());
		tvBankName.setText(showDebit);

		btnWithDraw = (TextView) findViewById(R.id.btnWithDraw);
		btnWithDraw.getLayoutParams().width = Util.getSR(0.90625);
		btnWithDraw.getLayoutParams().height = Util.getSR(0.125);
		btnWithDraw.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		((MarginLayoutParams) btnWithDraw.getLayoutParams()).topMargin = Util
				.getSR(0.046875);
		((MarginLayoutParams) btnWithDraw.getLayoutParams()).bottomMargin = Util
				.getSR(0.046875);

		TextView tvRechargeTipTitle = (TextView) findViewById(R.id.tvRechargeTipTitle);
		tvRechargeTipTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.040625));
		tvRechargeTipTitle.setPadding(Util.getSR(0.046875), 0, 0, 0);
		tvRechargeTipTitle.getLayoutParams().height = Util.getSR(0.09375);

		LinearLayout llRechargeTipDivider = (LinearLayout) findViewById(R.id.llRechargeTipDivider);
		llRechargeTipDivider.getLayoutParams().height = Util.getSR(0.003125);
		((MarginLayoutParams) llRechargeTipDivider.getLayoutParams()).leftMargin = Util
				.getSR(0.046875);

		TextView tvRechargeTips = (TextView) findViewById(R.id.tvRechargeTips);
		tvRechargeTips.setPadding(Util.getSR(0.09375), Util.getSR(0.01875),
				Util.getSR(0.09375), Util.getSR(0.01875));
		tvRechargeTips.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.034375));

		// Index 2 of rlList is rl3, the card-choice row, which opens the card picker.
		rlList.get(2).setOnClickListener(this);
		btnWithDraw.setOnClickListener(this);

		// setPayLoadingView binds the overlay views that the handler and timer use later, and
		// hides the overlay until a withdrawal is accepted.
		setData();
		setPayLoadingView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlRecharge3:
			Intent intent = new Intent(
					"com.vallato.cashme.activity.AccountDebitSelectActivity");
			// Request code 31 is the one onActivityResult checks for when reading the chosen card.
			startActivityForResult(intent, 31);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.btnWithDraw:
			// Without a network only a tip is shown, and no validation or request takes place.
			if (!chkNetWork()) {
				setNetWorkTip(context);
				return;
			}

			gotoWithdraw();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 240 with request 31 carries a "Debit" parcelable; any other result
		// keeps the current card and label.
		if (requestCode == 31 && resultCode == 240) {
			debit = data.getParcelableExtra("Debit");

			String cardNo = debit.get_d_no();
			String showDebit = debit.get_d_name().substring(0, 4) + "  尾号: "
					+ cardNo.substring(cardNo.length() - 4, cardNo.length());
			TextView tvBankName = (TextView) findViewById(R.id.tvBankName);
			tvBankName.setText(showDebit);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setData() {
		String sbalance = GParam.getBalace();
		if (sbalance == null || sbalance.equals("")) {
			sbalance = "0";
		}

		// The stored value is divided by 100 and shown with two decimals, so "12345" becomes
		// "123.45元". A null or empty value counts as 0.
		balance = Double.parseDouble(sbalance) / 100;
		Log.i("123", "balance1-->" + balance);
		TextView tvRechargeContent1 = (TextView) findViewById(R.id.tvRechargeContent1);

		DecimalFormat df = new DecimalFormat("0.00");
		tvRechargeContent1.setText(df.format(balance) + "元");
	}

	private void gotoWithdraw() {
		// Validation collects a message in errorLog, and an empty log means the amount passed.
		StringBuffer errorLog = new StringBuffer();
		money = 0;

		String moneyString = etRechargeContent2.getText().toString();
		try {
			// Text that is empty or not a number makes parseDouble throw, and the catch records an
			// invalid-amount message. An amount equal to the balance is allowed.
			money = Double.parseDouble(moneyString);
			if (money > balance) {
				errorLog.append("所填金额大于账户余额");
			} else if (money <= 0) {
				errorLog.append("提现金额应该大于0元");
			}
		} catch (Exception e) {
			errorLog.append("请输入充值正确金额");
		}

		if (errorLog.toString().equals("")) {
			etDialog = new EditTextDialog(context);
			etDialog.setTitle("请输入交易密码");
			etDialog.setButton1("确 认");
			etDialog.show();

			etDialog.getButton1().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String pwd = etDialog.getEdit().getText().toString();

					// A password of any length other than six does nothing, and the dialog stays
					// open for another try.
					if (pwd.length() == 6) {
						// The request thread starts before kuarkdialog is assigned. Its reply is
						// handled on the main thread only after this listener returns, so the
						// cancel in the ACCOUNT_WITHDRAW case finds the dialog already set.
						withdrawMoney(money, pwd);
						etDialog.dismiss();

						// This non-cancelable progress dialog stays up until the reply
						// arrives.
						kuarkdialog = new VallatoDialog(context);
						kuarkdialog.setCancelable(false);
						kuarkdialog.show();

					} else {
						return;
					}
				}
			});

		} else {
			dialog = new CashmeDialog(context);
			dialog.setTitle("温馨提示");
			dialog.setMessage(errorLog.toString());
			dialog.setButton1("确  认");
			dialog.show();
			dialog.getButton1()
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}
	}

	private void withdrawMoney(double money, String password) {
		// Re-running setPayLoadingView resets the overlay text, image and button and hides it
		// before each new request, clearing a previous failure view.
		setPayLoadingView();

		String phone = debit.get_d_phone();
		// Converts to hundredths. 0.29 * 100 is 28.999999999999996 in double, and the cast alone
		// would give 28; the small added epsilon makes it 29.
		String drawMoney = String.valueOf((int) ((money * 100) + 0.0000001));
		// The slot order is fixed by AccountCommunicationThread.ACCOUNT_WITHDRAW, and slot 2 is
		// sent as an empty string.
		String[] params = new String[10];
		params[0] = phone;
		params[1] = drawMoney;
		params[2] = "";
		params[3] = password;
		params[4] = GParam.getToken();
		params[5] = GParam.getID();
		params[6] = requestId;
		params[7] = debit.get_card_id();
		params[8] = debit.get_d_no();
		params[9] = "WITHDRAW";
		Thread thread = new Thread(new AccountCommunicationThread(
				AccountCommunicationThread.ACCOUNT_WITHDRAW, params, withdrawHandler));
		thread.start();
	}

	/**
	 * The handler is created as a field while the activity is constructed on the main thread, so
	 * every case below runs on the UI thread and may touch views.
	 */
	private Handler withdrawHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Status update from CheckStatusService. obj is a dash-separated string, and field 1
			// is kept as errDesc for the end view.
			case 62532:
				int state = msg.arg1;
				String ret = (String) msg.obj;
				// ret must hold at least five dash-separated fields, or the split indexing throws.
				// Field 1 is kept for the failure text shown by setEndView.
				errDesc = ret.split("-")[1];
				String part2 = ret.split("-")[2];
				String part3 = ret.split("-")[3];
				String part4 = ret.split("-")[4];

				switch (state) {
				// States 1 to 3 all keep the waiting text and image; only 4 and 5 move the flow
				// on.
				case 1:
					tvPayDetail.setText("正在提现至您的借记卡\n" + "请稍等...");
					ivPayImage.setBackgroundResource(R.drawable.withdrawing);
					break;

				case 2:
					tvPayDetail.setText("正在提现至您的借记卡\n" + "请稍等...");
					ivPayImage.setBackgroundResource(R.drawable.withdrawing);
					break;

				case 3:
					tvPayDetail.setText("正在提现至您的借记卡\n" + "请稍等...");
					ivPayImage.setBackgroundResource(R.drawable.withdrawing);
					break;

				// Both success and failure first refresh the balance. The result is shown only
				// when the balance reply arrives, using the isSuccess flag stored here.
				case 4:// trans sucess
					isSuccess = true;
					checkBalance();
					break;

				case 5:// failed
					isSuccess = false;
					checkBalance();
					break;
				}
				break;
			case AccountCommunicationThread.ACCOUNT_WITHDRAW:
				String res = (String) msg.obj;
				kuarkdialog.cancel();
				// A reply starting with "NA-" means the request was accepted; field 1 is the task
				// id and field 2 the amount, and the service receives that amount with a leading
				// "-".
				if (res.startsWith("NA-")) {

					lockView();
					// Saves the card number so the next visit preselects this card.
					u.setUserConf(context, "whichCard", debit.get_d_no());
					String taskID = res.split("-")[1];
					String money = res.split("-")[2];

					Intent sintent = new Intent(
							context, CheckStatusService.class);
					sintent.putExtra("token", GParam.getToken());
					sintent.putExtra("money", "-" + money);
					sintent.putExtra("taskID", taskID);
					// The service posts status messages through this static field. It is set
					// before startService so the first update reaches this handler.
					CheckStatusService.shandler = withdrawHandler;
					startService(sintent);

					rlWatingForPay.setVisibility(View.VISIBLE);
					mc2.start();
					btnWithDraw.setText("正在提现中...");
					// While the transfer is pending, the withdraw button only reopens the overlay,
					// so a second request cannot be sent.
					btnWithDraw.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							rlWatingForPay.setVisibility(View.VISIBLE);
						}
					});

				} else {
					// After a rejection a fresh request id is made, so the next attempt is sent
					// under a new id; the reply text is passed to the error dialog.
					requestId = UUID.randomUUID().toString().replaceAll("-", "");
					showErrDialog(context, res, false);
				}
				break;
			case AccountCommunicationThread.ACCOUNT_CHECK_BALANCE:
				// Shows the outcome stored by status 4 or 5 and stops the countdown, so the
				// timeout view no longer replaces this result.
				setEndView(isSuccess, errDesc);
				mc2.cancel();
				break;
			}
		}

	};

	private void setPayLoadingView() {
		rlWatingForPay = (RelativeLayout) findViewById(R.id.rlWatingForPay);

		RelativeLayout rlShowPay = (RelativeLayout) findViewById(R.id.rlShowPay);
		rlShowPay.getLayoutParams().height = Util.getSR(0.821875);
		rlShowPay.setPadding(0, Util.getSR(0.09375), 0, Util.getSR(0.09375));

		llTopArea = (LinearLayout) findViewById(R.id.llTopArea);
		ivPayImage = (TextView) findViewById(R.id.ivPayImage);
		tvPayDetail = (TextView) findViewById(R.id.tvPayDetail);
		btnForPay = (TextView) findViewById(R.id.btnForPay);

		tvPayDetail.setText("正在提现至您的借记卡\n" + "请稍等...");
		tvPayDetail.getLayoutParams().height = Util.getSR(0.2625);
		tvPayDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));

		ivPayImage.getLayoutParams().height = Util.getSR(0.1875);
		ivPayImage.getLayoutParams().width = Util.getSR(0.61875);
		tvPayDetail.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
		ivPayImage.setBackgroundResource(R.drawable.withdrawing);

		btnForPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		btnForPay.getLayoutParams().width = Util.getSR(0.90625);
		btnForPay.getLayoutParams().height = Util.getSR(0.125);
		// The back button stays disabled until the countdown ends or setEndView enables it.
		btnForPay.setEnabled(false);

		rlWatingForPay.setVisibility(View.GONE);

		btnForPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reBack();
			}
		});

		// A tap on the top area hides the overlay while waiting; onFinish and a success result
		// rebind it to leave the screen.
		llTopArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rlWatingForPay.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the static handler so the service no longer refers to this destroyed activity's
		// handler.
		CheckStatusService.shandler = null;
		super.onDestroy();

	}

	private class MyCount2 extends CountDownTimer {

		public MyCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnForPay.setEnabled(true);
			btnForPay.setText("返 回");
			rlWatingForPay.setVisibility(View.VISIBLE);

			llTopArea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reBack();
				}
			});

			btnForPay.setText("返 回");
			btnForPay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reBack();
				}
			});

			tvPayDetail.setText("提现交易已提交\n请留意账户明细变化");

			Intent sintent = new Intent(context, CheckStatusService.class);
			stopService(sintent);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// millisUntilFinished / 1000 uses integer division, so 179500 shows "179s".
			btnForPay.setText("等待大约需要" + millisUntilFinished / 1000 + "s");
			btnForPay.setEnabled(false);

		}
	}

	/**
	 * The balance request needs only the token, and its reply returns to withdrawHandler under
	 * ACCOUNT_CHECK_BALANCE.
	 */
	private void checkBalance() {

		String[] params = new String[1];
		params[0] = GParam.getToken();
		Thread thread = new Thread(new AccountCommunicationThread(
				AccountCommunicationThread.ACCOUNT_CHECK_BALANCE, params, withdrawHandler));
		thread.start();
	}

	private void setEndView(boolean isSuccess, String errDesc) {
		btnForPay.setEnabled(true);
		// On success the overlay button, the withdraw button and the top area are all bound to
		// reBack, so the only way on is leaving the screen.
		if (isSuccess) {
			tvPayDetail.setText("恭喜提现成功！");
			ivPayImage.setBackgroundResource(R.drawable.withdraw_success);

			btnForPay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reBack();
				}
			});
			btnForPay.setText("返 回");
			btnWithDraw.setText("返 回");
			btnWithDraw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reBack();
				}
			});
			llTopArea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reBack();
				}
			});

		} else {
			// On failure the form is unlocked and the withdraw button gets this activity's onClick
			// again, so a new attempt goes through gotoWithdraw and its checks.
			tvPayDetail.setText("转出失败\n" + errDesc);
			ivPayImage.setBackgroundResource(R.drawable.withdraw_fail);
			unlockView();
			btnForPay.setText("继续操作");
			btnWithDraw.setText("立即提现");
			btnWithDraw.setOnClickListener(this);
			
			btnForPay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rlWatingForPay.setVisibility(View.GONE);
				}
			});
		}

	}

	/**
	 * Locks the amount field and the card row during a pending transfer, so the amount and card
	 * sent cannot change; unlockView undoes this only in the failure view.
	 */
	private void lockView() {
		etRechargeContent2.setEnabled(false);
		rl3.setEnabled(false);
	}

	private void unlockView() {
		etRechargeContent2.setEnabled(true);
		rl3.setEnabled(true);
	}
}
