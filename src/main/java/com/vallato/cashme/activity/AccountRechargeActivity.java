/*
 * Drives the account top-up screen: it loads saved debit cards, then either charges a chosen saved
 * card with only a trade password (quick path) or binds a card typed in by the user with a phone
 * number and SMS code. setThisView lays out the views, picks the card and wires the listeners;
 * button clicks validate input and start AccountCommunicationThread workers whose replies come
 * back through the shared handler. An accepted submission locks the form and starts the 180-second
 * wait timer and CheckStatusService. Progress messages then update the waiting overlay until a
 * final state triggers a balance query and the result view. Fields such as errorLog, bankInfo,
 * debit, FP, isSuccess and errDesc carry state between these callbacks.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.service.CheckStatusService;
import com.vallato.cashme.util.HttpDownload;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.util.UtilFinal;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.EditTextDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 账户充值
 */
public class AccountRechargeActivity extends BaseActivity implements OnClickListener {
	/**
	 * True when the local card table held at least one card at startup. It picks the quick path in
	 * gotoRecharge, the overlay wording in setPayLoadingView and which state table the handler
	 * uses. It is not recomputed later.
	 */
	private boolean haveDebit;
	/**
	 * Card the money is taken from. On the quick path it is a saved card, replaced by
	 * onActivityResult. When binding, addDebit builds it from the typed fields just before the
	 * request, so the handler can store its number.
	 */
	private Debit debit;
	/**
	 * Pending card-number problem, placed before any other validation error; an empty string means
	 * the typed card passed the checks in setBankInfo. It starts as the wrong-length message, so
	 * an untouched card field blocks getCode and addDebit.
	 */
	private String errorLog = "所填卡号长度不对";
	private double balance;
	/**
	 * Last lookup result, either in the form bank-type-na or the word ERR or ONLINE; addDebit
	 * takes the bank name from the part before the first dash.
	 */
	private String bankInfo = "ERR";
	private EditText etRechargeContent2;
	private EditText etRechargeContent3;
	private EditText etRechargeContent4;
	private EditText etRechargeContent5;
	private TextView btnGetCode;
	private TextView btnGoCharge;
	/**
	 * Transaction fingerprint: a random UUID with its dashes removed (32 hex characters). It is
	 * sent with every recharge request and passed to CheckStatusService. It is replaced after a
	 * rejected request or a failed transfer, so a retry carries a new value, while a request in
	 * progress keeps the same one.
	 */
	private String FP;
	private EditTextDialog etDialog;
	private RelativeLayout rlWatingForPay;
	private LinearLayout llTopArea;
	private TextView ivPayImage;
	private TextView tvPayDetail;
	private TextView ivPayProgress;
	private TextView btnForPay;
	private Context context;
	private RelativeLayout rl3;
	/**
	 * Outcome set by the progress handler on final state 4 or 5 and read when the balance reply
	 * arrives; errDesc is set from the same progress message.
	 */
	private boolean isSuccess;
	private DebitDao debitDao;
	/**
	 * mc times the SMS-code button (60 s) and mc2 the wait for the transfer outcome (180 s); both
	 * tick every second.
	 */
	private MyCount mc;
	private MyCount2 mc2;
	private String rechargeMoney = "";
	private String errDesc = "";

	@Override
	public int getThisLayout() {
		return R.layout.acccount_recharge;
	}

	@Override
	public void setThisView() {
		FP = UUID.randomUUID().toString().replaceAll("-", "");
		context = this;
		mc = new MyCount(60000, 1000);
		mc2 = new MyCount2(180000, 1000);
		debitDao = new DebitDao(context);

		List<Debit> debits = debitDao.queryAll();
		// haveDebit must be set before setPayLoadingView, which reads it to choose the overlay's
		// first text and images.
		haveDebit = debits.size() == 0 ? false : true;
		setPayLoadingView();

		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("账户充值");

		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.rlRecharge1);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.rlRecharge2);
		rl3 = (RelativeLayout) findViewById(R.id.rlRecharge3);
		RelativeLayout rl4 = (RelativeLayout) findViewById(R.id.rlRecharge4);
		RelativeLayout rl5 = (RelativeLayout) findViewById(R.id.rlRecharge5);

		LinearLayout llRechargeDivider1 = (LinearLayout) findViewById(R.id.llRechargeDivider1);
		LinearLayout llRechargeDivider2 = (LinearLayout) findViewById(R.id.llRechargeDivider2);
		LinearLayout llRechargeDivider3 = (LinearLayout) findViewById(R.id.llRechargeDivider3);
		LinearLayout llRechargeDivider4 = (LinearLayout) findViewById(R.id.llRechargeDivider4);

		Typeface bankIcon = Typeface.createFromAsset(getAssets(),"fonts/bankicon.ttf");
		List<RelativeLayout> rlList = new ArrayList<RelativeLayout>();
		rlList.add(rl1);
		rlList.add(rl2);
		rlList.add(rl3);
		rlList.add(rl4);
		rlList.add(rl5);
		// All sizes here are given as fractions passed to Util.getSR rather than as fixed values.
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
			// Text later set on these icon views (see setBankInfo) is drawn in the bank icon font
			// loaded above.
			tv.setTypeface(bankIcon);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05625));
			((MarginLayoutParams) tv.getLayoutParams()).rightMargin = Util.getSR(0.046875);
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
		llList.add(llRechargeDivider1);
		llList.add(llRechargeDivider2);
		llList.add(llRechargeDivider3);
		llList.add(llRechargeDivider4);
		for (LinearLayout ll : llList) {
			ll.getLayoutParams().height = Util.getSR(0.003125);
			((MarginLayoutParams) ll.getLayoutParams()).leftMargin = Util.getSR(0.159375);
		}

		tvList.clear();
		etRechargeContent2 = (EditText) findViewById(R.id.etRechargeContent2);
		etRechargeContent3 = (EditText) findViewById(R.id.etRechargeContent3);
		etRechargeContent4 = (EditText) findViewById(R.id.etRechargeContent4);
		// The phone field is prefilled from GParam.getMobile() and can still be edited.
		etRechargeContent4.setText(GParam.getMobile());
		etRechargeContent5 = (EditText) findViewById(R.id.etRechargeContent5);
		TextView ivChoseNext = (TextView) findViewById(R.id.ivChoseNext);
		ivChoseNext.getLayoutParams().width = Util.getSR(0.040625);
		ivChoseNext.getLayoutParams().height = Util.getSR(0.040625);
		((MarginLayoutParams) ivChoseNext.getLayoutParams()).leftMargin = Util.getSR(0.03125);
		
		TextView tvBankName = (TextView) findViewById(R.id.tvBankName);
		tvBankName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		// Card choice: use the card whose number equals the value stored under "whichCard"; the
		// handler passes the accepted card's number to setUserConf under that key. If that value
		// is empty or matches no card, the last card returned by queryAll is used.
		if (haveDebit) {
			String whichcard = u.getSharedPre(context, "whichCard");
			Log.i("123","whichcard-->" + (whichcard != null && !whichcard.equals("")));
			if (whichcard != null && !whichcard.equals("")) {
				for (Debit debit1 : debits) {
					if (debit1.get_d_no().equals(whichcard)) {
						debit = debit1;
						break;
					}
				}
			} else {
				debit = debits.get(debits.size() - 1);
			}
			if (debit == null) {
				Log.e("123", "it error");
				debit = debits.get(debits.size() - 1);
			}
			// On the quick path the phone, code and card-number inputs are hidden. The card row
			// instead shows the chosen card and opens the card picker.
			rl4.setVisibility(View.GONE);
			rl5.setVisibility(View.GONE);
			llRechargeDivider3.setVisibility(View.GONE);
			etRechargeContent3.setVisibility(View.GONE);
			llRechargeDivider4.setVisibility(View.GONE);
			String cardNo = debit.get_d_no();
			String cardName = "";
			if(debit.get_d_name().length() > 4){
				cardName = debit.get_d_name().substring(0, 4);
			}else{
				cardName = debit.get_d_name();
			}
			// Shows at most the first four characters of the card name plus the last four digits;
			// e.g. name ABCDEFG and number 6222001234567890 give ABCD  尾号: 7890. The number must
			// have at least four characters.
			String showDebit = cardName + "  尾号: "+ cardNo.substring(cardNo.length() - 4,cardNo.length());
			tvBankName.setText(showDebit);
			tvBankName.setVisibility(View.VISIBLE);
			ivChoseNext.setVisibility(View.VISIBLE);
			rl3.setClickable(true);
			rl3.setOnClickListener(this);
		} else {
			rl4.setVisibility(View.VISIBLE);
			rl5.setVisibility(View.VISIBLE);
			llRechargeDivider3.setVisibility(View.VISIBLE);
			etRechargeContent3.setVisibility(View.VISIBLE);

			llRechargeDivider4.setVisibility(View.VISIBLE);
			tvBankName.setVisibility(View.GONE);
			ivChoseNext.setVisibility(View.GONE);
		}

		List<EditText> etList = new ArrayList<EditText>();
		etList.add(etRechargeContent2);
		etList.add(etRechargeContent3);
		etList.add(etRechargeContent4);
		etList.add(etRechargeContent5);
		for (EditText et : etList) {
			et.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
			((MarginLayoutParams) et.getLayoutParams()).rightMargin = Util.getSR(0.03125);
		}
		((MarginLayoutParams) etList.get(3).getLayoutParams()).leftMargin = Util.getSR(0.1125);

		TextView tvRechargeContent1 = (TextView) findViewById(R.id.tvRechargeContent1);
		tvRechargeContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));

		btnGetCode = (TextView) findViewById(R.id.btnGetCode);
		btnGetCode.getLayoutParams().width = Util.getSR(0.21875);
		btnGetCode.getLayoutParams().height = Util.getSR(0.078125);
		btnGetCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.0375));
		btnGoCharge = (TextView) findViewById(R.id.btnGoCharge);
		btnGoCharge.getLayoutParams().width = Util.getSR(0.90625);
		btnGoCharge.getLayoutParams().height = Util.getSR(0.125);
		btnGoCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		((MarginLayoutParams) btnGoCharge.getLayoutParams()).topMargin = Util.getSR(0.046875);
		((MarginLayoutParams) btnGoCharge.getLayoutParams()).bottomMargin = Util.getSR(0.046875);

		TextView tvRechargeTipTitle = (TextView) findViewById(R.id.tvRechargeTipTitle);
		tvRechargeTipTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		tvRechargeTipTitle.setPadding(Util.getSR(0.046875), 0, 0, 0);
		tvRechargeTipTitle.getLayoutParams().height = Util.getSR(0.09375);

		LinearLayout llRechargeTipDivider = (LinearLayout) findViewById(R.id.llRechargeTipDivider);
		llRechargeTipDivider.getLayoutParams().height = Util.getSR(0.003125);
		((MarginLayoutParams) llRechargeTipDivider.getLayoutParams()).leftMargin = Util.getSR(0.046875);

		TextView tvRechargeTips = (TextView) findViewById(R.id.tvRechargeTips);

		tvRechargeTips.setPadding(Util.getSR(0.046875), Util.getSR(0.01875), Util.getSR(0.09375),Util.getSR(0.01875));
		tvRechargeTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));

		btnGetCode.setOnClickListener(this);
		btnGoCharge.setOnClickListener(this);
		// setData fills in the balance before the card-number watcher is attached.
		setData();
		etRechargeContent3.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Any pending myTT and myT are cancelled and cleared on every edit, before
						// the new text is examined.
						if (myTT != null) {
							myTT.cancel();
							myTT = null;
						}
						if (myT != null) {
							myT.cancel();
							myT = null;
						}
						// Spaces are stripped, so a number typed in groups is checked by its
						// digits alone. The local table is consulted only once 15 or more
						// characters remain; shorter input resets the icon and restores the length
						// error.
						String whatIget = s.toString().replaceAll(" ", "");
						TextView tvIcon = (TextView) findViewById(R.id.ivRechargeIcon3);
						if (whatIget.length() > 14) {
							bankInfo = getCardInfo(whatIget);
							setBankInfo(bankInfo, whatIget);
						} else {
							tvIcon.setText("");
							tvIcon.setBackgroundResource(R.drawable.debit);
							errorLog = "所填卡号长度不对";
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}

	/**
	 * Returns bank-type-na from the first table entry whose prefix matches and whose listed length
	 * equals the number's length. It returns ONLINE when no such entry exists, and ERR for null or
	 * fewer than three characters. Prefixes are tried from 10 characters down to 3 and matches are
	 * collected in that order, so a longer prefix wins. Each entry in UtilFinal.target has the
	 * form ;prefix,type,name,length; with a one-digit type and a CJK bank name. The substring
	 * calls need at least 10 characters; the text watcher calls this only with 15 or more.
	 */
	public static String getCardInfo(String no) {
		if (no == null || no.length() < 3) {
			return "ERR";
		}
		// 按卡号前缀（10位到3位）在本地卡表中查找
		int max = 10, min = 2, index = 0;
		List<String> res = new ArrayList<String>();
		for (int i = max; i > min; i--) {
			String temp = no.substring(0, i);
			// The prefix digits are inserted as literal text; digits have no special meaning in
			// the pattern.
			String regExp = ";" + temp + ",[0-9]{1},[\\u4e00-\\u9fa5]+,[0-9]+;";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(UtilFinal.target);
			while (m.find()) {
				res.add(m.group());
				index++;
			}
		}
		if (index > 0) {
			int tcnt = 0;
			for (String match : res) {
				tcnt++;
				match = match.replaceAll(";", "");
				String[] tmp = match.split(",");
				String bank = tmp[2];
				String type = tmp[1];
				int length = Integer.parseInt(tmp[3]);
				// Example: a 19-character number with a 6-character prefix entry that lists length
				// 19 and type 1 returns name-1-na, while an entry for the same prefix that lists
				// length 16 is skipped.
				if (length == no.length()) {
					// One bank name is replaced by another before it is returned.
					if(bank.equals("深圳发展银行")){
						bank = "平安银行";
					}
					return bank + "-" + type + "-na";
				}
			}
			return (tcnt == res.size()) ? "ONLINE" : "ONLINE";
		}
		return "ONLINE";
	}

	/**
	 * Posts the card number to a card-lookup service through HttpDownload and reads bank_name,
	 * card_type and status from the JSON reply. When status is ok, types DC or SDC give name-1-na,
	 * which setBankInfo accepts as a debit card, and CC or SCC give name-0-na, which it rejects.
	 * Any other type, a non-ok status, a missing key or a reply that is not a JSON object leaves
	 * ERR.
	 */
	public static String getCardInfoOnline(String no) {
		// ============网络获取========================
		String ret = "ERR";
		HttpDownload hd = new HttpDownload();
		String result = hd
				.downloadTextPost(
						Util.url("http://bankcard.example/open/bcc.php"),
						"appkey=YOUR_APP_KEY&appsecret=YOUR_APP_SECRET&cno="
								+ no);
		Log.e(
				"123",
				"http://bankcard.example/open/bcc.php<-->appkey=YOUR_APP_KEY");
		Log.e("ZLB",
				"getCardInfoOnline -> request = appkey=YOUR_APP_KEY");
		Log.e("ZLB", "getCardInfoOnline -> result = " + result);
		JSONTokener jsonParser = new JSONTokener(result);
		try {
			JSONObject jObj = (JSONObject) jsonParser.nextValue();
			// getString still throws when the bank key is missing, so a reply without it also ends
			// as ERR.
			@SuppressWarnings("unused")
			String bank = jObj.getString("bank");
			String bank_name = jObj.getString("bank_name");
			String card_type = jObj.getString("card_type");
			if (jObj.getString("status").equalsIgnoreCase("ok")) {
				if (card_type.equalsIgnoreCase("DC")
						|| card_type.equalsIgnoreCase("SDC")) {
					ret = bank_name + "-1-na";
				} else if (card_type.equalsIgnoreCase("CC")
						|| card_type.equalsIgnoreCase("SCC")) {
					ret = bank_name + "-0-na";
				}
			}

		} catch (JSONException | ClassCastException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns column 0 of the first row of UtilFinal.BANK_NAME_LOGO whose column 1 occurs inside
	 * bankName, or an empty string when no row matches. Row order decides which row wins when
	 * several names match.
	 */
	public static String bankName2BankLogo(String bankName) {
		int size = UtilFinal.BANK_NAME_LOGO.length;
		for (int i = 0; i < size; i++) {
			if (bankName.contains(UtilFinal.BANK_NAME_LOGO[i][1])) {
				return UtilFinal.BANK_NAME_LOGO[i][0];
			}
		}
		return "";
	}

	/**
	 * Turns a lookup result into the card icon and errorLog. ERR and type 0 reset the icon and set
	 * an error. ONLINE sets a please-wait error and starts an asynchronous lookup that reports to
	 * handler. Otherwise the bank icon is shown when one is known, and errorLog is cleared only if
	 * Util.isSupportThisDC accepts the bank.
	 */
	private void setBankInfo(String bankInfo, String no) {
		TextView tvIcon = (TextView) findViewById(R.id.ivRechargeIcon3);
		if (bankInfo.equals("ERR")) {
			errorLog = "卡号输入有误";
			tvIcon.setText("");
			tvIcon.setBackgroundResource(R.drawable.debit);
		} else if (bankInfo.equals("ONLINE")) {
			errorLog = "此卡信息还在查询请稍等";
			// 进入在线查询
			AccountAddDebitActivity.getCardInfoAsync(no, handler);
		} else {
			String bankName = bankInfo.split("-")[0];
			if (bankInfo.split("-")[1].equals("0")) {
				errorLog = "所填卡号不是借记卡";
				tvIcon.setText("");
				tvIcon.setBackgroundResource(R.drawable.debit);
			} else {
				// 显示银行图标
				String logo = bankName2BankLogo(bankName);
				// Without a known logo, the previous icon stays as it is.
				if (logo != null && !logo.equals("")) {
					tvIcon.setText(logo);
					tvIcon.setBackgroundColor(0x00000000);
				}
				if (!Util.isSupportThisDC(bankName)) {
					errorLog = "暂不支持" + bankName + "借记卡";
				} else {
					errorLog = "";
				}
			}
		}
	}

	/**
	 * The balance from GParam is in cents, and null or empty counts as 0. Example: 12345 becomes
	 * 123.45 and is shown as 123.45元.
	 */
	private void setData() {
		String sbalance = GParam.getBalace();
		if (sbalance == null || sbalance.equals("")) {
			sbalance = "0";
		}
		balance = Double.parseDouble(sbalance) / 100;

		Log.i("123", "balance2-->" + balance);

		TextView tvRechargeContent1 = (TextView) findViewById(R.id.tvRechargeContent1);
		DecimalFormat df = new DecimalFormat("0.00");
		tvRechargeContent1.setText(df.format(balance) + "元");
	}

	/**
	 * setPayLoadingView runs first to reset the overlay text, images and btnForPay to their
	 * starting state before a new attempt.
	 */
	private void gotoRecharge() {
		setPayLoadingView();
		String money = etRechargeContent2.getText().toString();
		// 判断有没有借记卡
		if (haveDebit) {
			// 进入快捷充值流程
			goRecharge(money);
		} else {
			// 绑定借记卡流程
			addDebit(money);
		}
	}

	/**
	 * Groups the first 16 characters in fours and leaves the rest as one group. A 19-character
	 * number gives 6222 0212 3456 7890 123; numbers shorter than 16 are returned unchanged.
	 */
	private String cardNoInsertSpace(String cardNo) {
		if (cardNo.length() == 16) {
			return cardNo.substring(0, 4) + " " + cardNo.substring(4, 8) + " "
					+ cardNo.substring(8, 12) + " "
					+ cardNo.substring(12, 16);
		} else if (cardNo.length() > 16) {
			return cardNo.substring(0, 4) + " " + cardNo.substring(4, 8) + " "
					+ cardNo.substring(8, 12) + " "
					+ cardNo.substring(12, 16) + " "
					+ cardNo.substring(16, cardNo.length());
		} else {
			return cardNo;
		}
	}

	/**
	 * Every click is refused with a network tip when chkNetWork fails. The card row opens the card
	 * picker by action name with request code 15, which onActivityResult checks.
	 */
	@Override
	public void onClick(View v) {
		if (!chkNetWork()) {
			setNetWorkTip(context);
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.rlRecharge3:
			intent = new Intent("com.vallato.cashme.activity.AccountDebitSelectActivity");
			startActivityForResult(intent, 15);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.btnGetCode:
			// Cancelling mc first stops a running countdown; getCode may start it again through
			// smsRegen.
			mc.cancel();
			getCode();
			break;
		case R.id.btnGoCharge:
			gotoRecharge();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 15 with result 240 is handled. The picked card replaces debit and the label
		// is rebuilt in the same format as in setThisView. whichCard is not updated here; that
		// happens when a recharge is accepted.
		if (requestCode == 15 && resultCode == 240) {
			debit = data.getParcelableExtra("Debit");
			String cardNo = debit.get_d_no();
			String cardName;
			if (debit.get_d_name().length() > 4) {
				cardName = debit.get_d_name().substring(0, 4);
			} else {
				cardName = debit.get_d_name();
			}
			String showDebit = cardName + "  尾号: "
					+ cardNo.substring(cardNo.length() - 4, cardNo.length());
			TextView tvBankName = (TextView) findViewById(R.id.tvBankName);
			tvBankName.setText(showDebit);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// shandler is static, so it is cleared to stop it holding this activity's handler after
		// destruction. mc2 is cancelled so that its onFinish never runs against the destroyed
		// screen.
		CheckStatusService.shandler = null;
		mc2.cancel();
		super.onDestroy();
	}

	/**
	 * Receives every worker reply, service update and card-lookup result on the thread that
	 * created the activity; msg.obj is cast to String in every case handled here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE:
				String log = (String) msg.obj;
				// NA means the code was sent; any other text is shown as the error.
				if (log.equals("NA")) {
					log = "短信已发送";
				}
				Toast.makeText(context, log, Toast.LENGTH_SHORT).show();
				break;
			case AccountCommunicationThread.ACCOUNT_ADD_DEBIT:
				kuarkdialog.dismiss();
				String res = (String) msg.obj;
				// An accepted bind reply starts with NA- and is split on dashes, with the task ID
				// at index 1 and the amount at index 3; e.g. NA-T7-x-5000 gives task T7 and amount
				// 5000. The form is locked, the card number is passed to setUserConf under
				// whichCard, the 180-second timer starts and the recharge button now only reopens
				// the overlay.
				if (res.startsWith("NA-")) {

					lockView();
					u.setUserConf(context, "whichCard", debit.get_d_no());
					mc2.start();
					btnGoCharge.setText("借记卡扣款中...");
					btnGoCharge.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							rlWatingForPay.setVisibility(View.VISIBLE);
						}
					});
					String taskID = res.split("-")[1];
					String money = res.split("-")[3];
					rlWatingForPay.setVisibility(View.VISIBLE);
					Intent sintent = new Intent(
							context, CheckStatusService.class);
					sintent.putExtra("token", GParam.getToken());
					sintent.putExtra("FP", FP);
					sintent.putExtra("money", money);
					sintent.putExtra("taskID", taskID);
					// shandler is set just before startService, so messages posted through it
					// reach this handler.
					CheckStatusService.shandler = handler;
					startService(sintent);// 启动服务
				} else {
					// A rejected request gets a new FP, and the raw reply is shown as the error.
					FP = UUID.randomUUID().toString().replaceAll("-", "");
					showErrDialog(context, res, false);
				}
				break;
			case AccountCommunicationThread.ACCOUNT_CHECK_BALANCE:
				// The balance reply itself is not read. mc2 is stopped, and the result view uses
				// isSuccess and errDesc set earlier by the progress message.
				mc2.cancel();
				setEndView(isSuccess, errDesc);
				break;

			// Quick-path reply, handled the same way as the bind reply above.
			case AccountCommunicationThread.ACCOUNT_RECHARGE:
				kuarkdialog.dismiss();
				String res2 = (String) msg.obj;
				if (res2.startsWith("NA-")) {

					lockView();
					u.setUserConf(context, "whichCard", debit.get_d_no());
					mc2.start();
					btnGoCharge.setText("借记卡扣款中...");
					btnGoCharge.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							rlWatingForPay.setVisibility(View.VISIBLE);
						}
					});
					String taskID = res2.split("-")[1];
					String money = res2.split("-")[3];
					rlWatingForPay.setVisibility(View.VISIBLE);
					Intent sintent = new Intent(
							context, CheckStatusService.class);
					sintent.putExtra("token", GParam.getToken());
					sintent.putExtra("FP", FP);
					sintent.putExtra("money", money);
					sintent.putExtra("taskID", taskID);
					CheckStatusService.shandler = handler;
					startService(sintent);// 启动服务
				} else {
					FP = UUID.randomUUID().toString().replaceAll("-", "");
					showErrDialog(context, res2, false);
				}
				break;
			case 61166:
				// 卡号已改动时，旧卡号的查询结果作废
				if (!etRechargeContent3.getText().toString().replaceAll(" ", "").equals(msg.getData().getString("no"))) {
					break;
				}
				thread = null;
				bankInfo = (String) msg.obj;
				setBankInfo(bankInfo, "");
				break;
			case 62532: {
				 // Progress message: arg1 is the state, and obj is split on dashes with errDesc at
				 // index 1, the channel code at 2 and the channel prompt at 3, so it needs at
				 // least five parts. States 4 and 5 record the outcome and request the balance;
				 // the other states only change the overlay.
				 int state = msg.arg1;
				 String ret = (String) msg.obj;
				 errDesc = ret.split("-")[1];
				 String incomeChannelCode = ret.split("-")[2];
				 String incomeChannelIvr = ret.split("-")[3];

				 String s = ret.split("-")[4];

				 Log.i("123", "state=-->" + state);
				 // On the quick path, state 1 shows the card transfer and state 3 has no case. In
				 // the bind flow, state 1 shows the voice channel being set up.
				 if(haveDebit){
					 switch (state) {
					 case 1:
						 tvPayDetail.setText("正在从您的借记卡转出\n可能接到银联支付电话");
						 ivPayImage.setBackgroundResource(R.drawable.card_transfer);
						 ivPayProgress.setBackgroundResource(R.drawable.ex_final);
						 break;
					 case 2:// 等待语音钱包通道验证
						 // A channel code of NONE skips the voice-authorisation prompt; a prompt
						 // of NONE is shown as empty text before the fixed instructions.
						 if (!incomeChannelCode.equals("NONE")) {
							 if (incomeChannelIvr.equals("NONE")) {
								 incomeChannelIvr = "";
							 }
							 tvPayDetail.setText(incomeChannelIvr + "\n请等待中国银联语音授权电话,\n"
									 + "并按提示输入验证信息");
							 ivPayImage.setBackgroundResource(R.drawable.transf_calling);
							 ivPayProgress.setBackgroundResource(R.drawable.ex_first);
						 } else {
							 tvPayDetail.setText("正在从您的借记卡转出\n请稍后...");
							 ivPayImage.setBackgroundResource(R.drawable.card_transfer);
							 ivPayProgress.setBackgroundResource(R.drawable.ex_final);
						 }
						 break;
					 case 4:
						 // 转账成功
						 isSuccess = true;
						 checkBalance();
						 break;
					 case 5:
						 // 转账失败
						 isSuccess = false;
						 checkBalance();
						 break;
					 }
					 
				 }else{
					 switch (state) {
					 case 1:
						 tvPayDetail.setText("安全语音通道支付建立中");
						 ivPayImage.setBackgroundResource(R.drawable.safe_way);
						 ivPayProgress.setBackgroundResource(R.drawable.ex_begin);
						 break;
					 case 2:// 等待语音钱包通道验证
						 if (!incomeChannelCode.equals("NONE")) {
							 if (incomeChannelIvr.equals("NONE")) {
								 incomeChannelIvr = "";
							 }
							 tvPayDetail.setText(incomeChannelIvr + "\n请等待中国银联语音授权电话,\n"
									 + "并按提示输入验证信息");
							 ivPayImage.setBackgroundResource(R.drawable.transf_calling);
							 ivPayProgress.setBackgroundResource(R.drawable.ex_first);
						 } else {
							 tvPayDetail.setText("正在从您的借记卡转出\n请稍后...");
							 ivPayImage.setBackgroundResource(R.drawable.card_transfer);
							 ivPayProgress.setBackgroundResource(R.drawable.ex_final);
						 }
						 break;
					 case 3:
						 tvPayDetail.setText("正在从您的借记卡转出\n请稍后...");
						 ivPayImage.setBackgroundResource(R.drawable.card_transfer);
						 ivPayProgress.setBackgroundResource(R.drawable.ex_final);
						 break;

					 case 4:
						 // 转账成功
						 isSuccess = true;
						 checkBalance();
						 break;
					 case 5:
						 // 转账失败
						 isSuccess = false;
						 checkBalance();
						 break;
					 }
				 }
				 
			}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Validates input before requesting a code. The phone must have 11 characters after spaces are
	 * removed, and any errorLog from the card lookup comes first, joined to the phone error by a
	 * newline. When the button reads 重新获取 (set by mc's onFinish), the user chooses between a
	 * service-phone call and another SMS; otherwise an SMS is requested at once.
	 */
	private void getCode() {
		String phoneNum = etRechargeContent4.getText().toString()
				.replaceAll(" ", "");
		Log.i("123", "phoneNum-->" + phoneNum);
		// A new dialog is made on each call, so the listeners below bind to this instance.
		dialog = new CashmeDialog(context);
		dialog.cancel();
		String phoneErr = "";
		if (phoneNum.length() != 11) {
			phoneErr = errorLog.equals("") ? "请输入正确的电话号码" : "\n请输入正确的电话号码";
		}
		String codeErr = errorLog + phoneErr;
		if (codeErr.equals("")) {
			if (btnGetCode.getText().toString().equals("重新获取")) {
				dialog.setTitle("请选择获取验证码方式！");
				dialog.setMessage("亲！没收到短信？\n您可以拨打客服电话直接收听验证码！\n或者再来一条短信试试？");
				dialog.setButton1("客服电话收听");
				dialog.setButton2("再来条短信");
				dialog.setCanceledOnTouchOutside(false);
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				dialog.show();
				dialog.getButton1().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callphone(PM_SMS_CALL_NUMBER);
								dialog.cancel();
							}
						});
				dialog.getButton2().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String phoneNum = etRechargeContent4.getText()
										.toString().replaceAll(" ", "");
								smsRegen(phoneNum);
								dialog.cancel();
							}
						});
			} else {
				smsRegen(phoneNum);
			}
		} else {
			dialog.setButton1("确 认");
			dialog.setTitle("温馨提示");
			dialog.setMessage(codeErr);
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			dialog.show();
			dialog.getButton1().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * Moves focus to the code field, requests an SMS code on a worker thread and starts the
	 * 60-second button countdown; the reply arrives as ACCOUNT_GET_VERIFYCODE.
	 */
	private void smsRegen(String phoneNum) {
		etRechargeContent5.requestFocus();
		String[] p = { phoneNum };
		Thread thread = new Thread(new AccountCommunicationThread(
				AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE, p, handler));
		thread.start();
		mc.start();
	}

	/**
	 * Bind-and-charge path. It resets the code button, then gathers every problem into one
	 * message: the card error, an amount that is not an integer or lies outside 5 to 100000 yuan,
	 * a phone that is not 11 characters, a code that is not 6 characters, and a missing token.
	 * Only when there are no problems is debit built from the typed card and the password dialog
	 * shown.
	 */
	private void addDebit(String money) {
		mc.cancel();
		btnGetCode.setText("点击获取");
		btnGetCode.setEnabled(true);
		StringBuffer errorLog2 = new StringBuffer();
		errorLog2.append(errorLog);
		try {
			int iMoney = Integer.parseInt(money);
			if (iMoney < 5) {
				errorLog2.append(errorLog2.toString().equals("") ? "充值金额不得小于5元"
						: "\n充值金额不得小于5元");
			} else if (iMoney > 100000) {
				errorLog2.append(errorLog2.toString().equals("") ? "充值金额不得大于100000元"
						: "\n充值金额不得大于100000元");
			}
		} catch (Exception e) {
			errorLog2.append(errorLog2.toString().equals("") ? "请输入正确的充值金额"
					: "\n请输入正确的充值金额");
		}

		String phone = etRechargeContent4.getText().toString().replaceAll(" ", "");
		if (phone.length() != 11) {
			errorLog2.append(errorLog2.toString().equals("") ? "请输入正确的手机号"
					: "\n请输入正确的手机号");
		}
		String code = etRechargeContent5.getText().toString();
		if (code.length() != 6) {
			errorLog2.append(errorLog2.toString().equals("") ? "验证码长度有误"
					: "\n验证码长度有误");
		}
		String token = GParam.getToken();
		if (token == null || token.equals("")) {
			errorLog2.append(errorLog2.toString().equals("") ? "未知错误"
					: "\n未知错误");
		}
		if (errorLog2.toString().equals("")) {
			// Reached only when errorLog is empty, which setBankInfo allows only for a
			// bank-type-na result, so the part before the first dash is the bank name.
			String bankName = bankInfo.split("-")[0];
			String bankIcon = bankName2BankLogo(bankName);
			String bankNO = etRechargeContent3.getText().toString().replace(" ",
					"");
			debit = new Debit();
			debit.set_d_logo(bankIcon);
			debit.set_d_phone(phone);
			debit.set_d_name(bankName);
			debit.set_d_no(bankNO);
			editdialog = new EditTextDialog(context);
			editdialog.setTitle("请输入交易密码");
			editdialog.setButton1("确 定");
			editdialog.show();
			editdialog.getButton1().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 发HTTP消息，进入扣款流程
							String money = etRechargeContent2.getText()
									.toString();
							int iMoney = Integer.parseInt(money);
							// The amount is re-read and converted to cents as text; e.g. 50
							// becomes 5000.
							int toCheckMoney = iMoney * 100;
							String smoney = String.valueOf(toCheckMoney);
							String pwd = editdialog.getEdit().getText()
									.toString();
							String phone = etRechargeContent4.getText()
									.toString().replaceAll(" ", "");
							String code = etRechargeContent5.getText()
									.toString();

							// The order matches the comments below and sendRecharge's array:
							// phone, amount, code, password, token, ID, FP, card ID (empty when
							// binding), card number, type.
							String[] p = {
									phone, // String PhoneNumber, // 电话号
									smoney, // String Amount, // 充值金额
									code, // String ValidCode, // 验证码
									pwd, // String UserPassword, // 验证用户密码
									GParam.getToken(),// String sessionID,//登录获取的,
									GParam.getID(), // String ID,//注册获取的
									FP, // String FP,//同一笔交易的FP相同
									"", // String CardId
									debit.get_d_no(), // String CardNumber, //被充值卡号
									"DEPOSITE" // String TranType //充值充DEPOSITE
							};
							Thread thread = new Thread(
									new AccountCommunicationThread(
											AccountCommunicationThread.ACCOUNT_ADD_DEBIT, context,
											p, handler));
							thread.start();
							// The progress dialog is dismissed in the handler when the reply
							// arrives.
							kuarkdialog = new VallatoDialog(context);
							kuarkdialog.show();
							editdialog.dismiss();
						}
					});

		} else {
			showErrDialog(context, errorLog2.toString(), false);
		}
	}

	/**
	 * Quick path: validates only the amount (an integer from 5 to 100000), then asks for the trade
	 * password. Confirm does nothing unless the password has exactly 6 characters. Otherwise the
	 * amount is sent in cents and a non-cancelable progress dialog waits for the reply.
	 */
	private void goRecharge(String money) {// 开始充值
		String errorLog2 = "";
		try {
			int iMoney = Integer.parseInt(money);
			if (iMoney < 5) {
				errorLog2 = "充值金额不得小于5元";
			} else if (iMoney > 100000) {
				errorLog2 = "充值金额不得大于100000元";
			}
		} catch (Exception e) {
			errorLog2 = "请输入正确金额";
		}
		if (errorLog2.equals("")) {
			etDialog = new EditTextDialog(context);
			etDialog.setTitle("请输入交易密码");
			etDialog.setButton1("确 认");
			etDialog.show();
			etDialog.getButton1().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 发HTTP消息，进入扣款流程
							String pwd = etDialog.getEdit().getText()
									.toString();
							if (pwd.length() == 6) {
								String money = etRechargeContent2.getText()
										.toString();
								int smoney = Integer.parseInt(money) * 100;
								sendRecharge(debit, pwd, smoney);
								etDialog.dismiss();

								kuarkdialog = new VallatoDialog(context);
								kuarkdialog.setCancelable(false);
								kuarkdialog.show();
							}
						}
					});
		} else {
			showErrDialog(context, errorLog2, false);
		}
	}

	/**
	 * Finds and sizes the waiting overlay and sets its starting text, images and listeners from
	 * haveDebit. It runs at startup and again before each attempt, which disables btnForPay and
	 * restores its reBack listener after setEndView changed it. Tapping the top area hides the
	 * overlay.
	 */
	private void setPayLoadingView() {
		rlWatingForPay = (RelativeLayout) findViewById(R.id.rlWatingForPay);
		LinearLayout llShowPay = (LinearLayout) findViewById(R.id.llShowPay);
		llShowPay.getLayoutParams().height = Util.getSR(0.975);
		llShowPay.setPadding(0, Util.getSR(0.09375), 0, 0);

		llTopArea = (LinearLayout) findViewById(R.id.llTopArea);
		ivPayImage = (TextView) findViewById(R.id.ivPayImage);
		tvPayDetail = (TextView) findViewById(R.id.tvPayDetail);
		ivPayProgress = (TextView) findViewById(R.id.ivPayProgress);
		btnForPay = (TextView) findViewById(R.id.btnForPay);

		tvPayDetail.getLayoutParams().height = Util.getSR(0.2625);
		tvPayDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));

		ivPayImage.getLayoutParams().height = Util.getSR(0.25);
		ivPayImage.getLayoutParams().width = Util.getSR(0.61875);

		ivPayProgress.getLayoutParams().height = Util.getSR(0.05625);
		ivPayProgress.getLayoutParams().width = Util.getSR(0.34375);
		ivPayProgress.setBackgroundResource(R.drawable.ex_begin);

		((MarginLayoutParams) btnForPay.getLayoutParams()).topMargin = Util.getSR(0.09375);
		btnForPay.getLayoutParams().width = Util.getSR(0.90625);
		btnForPay.getLayoutParams().height = Util.getSR(0.125);
		btnForPay.setEnabled(false);
		btnForPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));

		tvPayDetail.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
		if(haveDebit){
			tvPayDetail.setText("正在从您的借记卡转出\n可能接到银联支付电话");
			ivPayImage.setBackgroundResource(R.drawable.card_transfer);
			ivPayProgress.setBackgroundResource(R.drawable.ex_final);
		}else{
			tvPayDetail.setText("安全语音通道支付建立中");
			ivPayImage.setBackgroundResource(R.drawable.safe_way);
			ivPayProgress.setBackgroundResource(R.drawable.ex_begin);
		}

		btnForPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reBack();
			}
		});
		llTopArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rlWatingForPay.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Uses the same parameter order as addDebit's request, but with no SMS code and with the saved
	 * card's ID; money is already in cents.
	 */
	private void sendRecharge(Debit debit,String pwd,int money){
		String[] p = {
				debit.get_d_phone(), // String PhoneNumber, // 电话号
				"" + money, // String Amount, // 充值金额
				"", // String ValidCode, // 验证码
				pwd, // String UserPassword, // 验证用户密码
				GParam.getToken(), // String sessionID,//登录获取的
				GParam.getID(), // String ID,//注册获取的
				FP, // String FP
				debit.get_card_id(), // String CardId //借记卡id
				debit.get_d_no(), // String CardNumber, //被充值卡号
				"DEPOSITE" // String TranType //充值充DEPOSITE
		};
		Thread thread = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_RECHARGE, p, handler));
		thread.start();
	}

	/**
	 * Called on final states; the ACCOUNT_CHECK_BALANCE case of the handler then shows the result.
	 */
	private void checkBalance() {
		String[] params = { GParam.getToken() };
		Thread thread = new Thread(new AccountCommunicationThread(
				AccountCommunicationThread.ACCOUNT_CHECK_BALANCE, params, handler));
		thread.start();
	}

	// 显示充值结果
	private void setEndView(boolean isSuccess, String errDesc) {
		// On success, every exit leads to reBack. On failure, a new FP is drawn for the next try,
		// the form is unlocked, and btnGoCharge goes back to this activity's onClick so a new
		// attempt can start.
		btnForPay.setEnabled(true);
		rlWatingForPay.setVisibility(View.VISIBLE);
		if (isSuccess) {
			tvPayDetail.setText("恭喜充值成功！");
			ivPayImage.setBackgroundResource(R.drawable.transf_success);
			ivPayProgress.setBackgroundResource(R.drawable.ex_success);
			btnForPay.setText("返 回");
			btnForPay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					reBack();// 返回
				}
			});
			llTopArea.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					reBack();// 返回
				}
			});
			btnGoCharge.setText("返 回");
			btnGoCharge.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					reBack();
				}
			});
		} else {
			FP = UUID.randomUUID().toString().replaceAll("-", "");
			tvPayDetail.setText("转出失败\n" + errDesc);
			ivPayImage.setBackgroundResource(R.drawable.transf_fail);
			ivPayProgress.setBackgroundResource(R.drawable.ex_fail);
			unlockView();
			btnForPay.setText("继续操作");
			btnForPay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					rlWatingForPay.setVisibility(View.GONE);
				}
			});
			btnGoCharge.setText("立即充值");
			btnGoCharge.setOnClickListener(this);
		}
	}

	private Thread thread;

	/**
	 * Disables all inputs and the card row while a transfer is pending. It also stops mc and
	 * resets the button text, so a later getCode sends an SMS directly instead of offering the
	 * retry dialog.
	 */
	private void lockView() {
		etRechargeContent2.setEnabled(false);
		etRechargeContent3.setEnabled(false);
		etRechargeContent4.setEnabled(false);
		etRechargeContent5.setEnabled(false);
		rl3.setClickable(false);
		btnGetCode.setText("点击获取");
		mc.cancel();
	}

	/**
	 * Reverses lockView after a failed transfer; the code button is reset the same way.
	 */
	private void unlockView() {
		etRechargeContent2.setEnabled(true);
		etRechargeContent3.setEnabled(true);
		etRechargeContent4.setEnabled(true);
		etRechargeContent5.setEnabled(true);
		rl3.setClickable(true);
		btnGetCode.setText("点击获取");
		mc.cancel();
	}

	/**
	 * 短信验证码倒计时
	 */
	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Showing 重新获取 is what makes getCode offer the call-or-SMS choice on the next tap.
		 */
		@Override
		public void onFinish() {
			btnGetCode.setText("重新获取");
			btnGetCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 45300 ms shows 45秒; the button stays disabled while
			// counting.
			btnGetCode.setText(millisUntilFinished / 1000 + "秒");
			btnGetCode.setEnabled(false);
		}

	}

	/**
	 * 充值与扣款结果倒计时
	 */
	private class MyCount2 extends CountDownTimer {

		public MyCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Reached only when neither a balance reply nor onDestroy cancelled mc2 within 180
		 * seconds. The screen reports the recharge as submitted, every exit leads to reBack, and
		 * CheckStatusService is stopped.
		 */
		@Override
		public void onFinish() {
			btnForPay.setEnabled(true);
			btnGoCharge.setText("返 回");
			llTopArea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reBack();
				}
			});
			btnGoCharge.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					reBack();
				}
			});
			rlWatingForPay.setVisibility(View.VISIBLE);
			btnForPay.setText("返 回");
			tvPayDetail.setText("充值交易已提交\n请留意账户明细变化");
			Intent sintent = new Intent(
					context, CheckStatusService.class);
			stopService(sintent);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 120400 ms shows 等待大约需要120s.
			btnForPay.setText("等待大约需要" + millisUntilFinished / 1000 + "s");
			btnForPay.setEnabled(false);
		}

	}
}
