/*
 * Runs a screen that binds a debit card and makes a deposit from it in one flow. Typing a card
 * number runs a local prefix lookup, with a delayed online lookup as the fallback whose answer
 * comes back through the handler. setBankInfo turns each lookup result into errorLog, and an empty
 * errorLog is the gate that getCode and addDebit both check. Requests run on background threads
 * and reply to the same handler: first the SMS code, then the add-debit-and-deposit call, then
 * status updates from CheckStatusService. State 4 or 5 triggers a balance check, and that reply
 * shows the end view; MyCount2 caps the whole wait at 180 seconds.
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
import com.vallato.cashme.service.CheckStatusService;
import com.vallato.cashme.util.HttpDownload;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.util.UtilFinal;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.EditTextDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountAddDebitActivity extends BaseActivity implements
        OnClickListener {

    /** the context. */
    private Context context;

    private boolean canUsed;

    /** The errorLog. */
    private String errorLog = "所填卡号长度不对";

    /**
     * Holds the last lookup result: "ERR", "ONLINE", or "bank-flag-na". addDebit splits this value
     * to get the bank name it stores.
     */
    private String bankInfo = "ERR";

    /**
     * Built in addDebit when the form passes its checks. It is read in the password dialog for the
     * card number and on a success reply to save that number.
     */
    private Debit debit;

    private EditText etRechargeContent2;

    private EditText etRechargeContent3;

    private EditText etRechargeContent4;

    private TextView btnGetCode;

    private TextView btnAddDebit;

    /**
     * Countdown for the SMS code button: 60 seconds with a tick every second. It is started only
     * by smsRegen.
     */
    private MyCount mc;

    /**
     * Upper limit on waiting for the payment result: 180 seconds, ticking every second. It is
     * started on a successful add-debit reply.
     */
    private MyCount2 mc2;

    /**
     * Random UUID with its dashes removed, giving 32 hex characters. It is sent with the add-debit
     * request and replaced after every failure, so a retry never reuses the value of a failed
     * attempt.
     */
    private String FP;

    private RelativeLayout rlWatingForPay;

    private LinearLayout llTopArea;

    private TextView ivPayImage;

    private TextView tvPayDetail;

    private TextView ivPayProgress;

    private TextView btnForPay;

    /**
     * Set by status states 4 and 5 and read later, when the balance reply arrives.
     */
    private boolean isSuccess;

    /**
     * Field 1 of the latest status payload. It is shown in the failure text of setEndView.
     */
    private String errDesc = "";

    /**
     * Field 2 of the add-debit success reply.
     */
    private String channel;

    @Override
    public int getThisLayout() {
        return R.layout.account_add_debit;
    }

    @Override
    public void setThisView() {
        // A fresh FP is made each time the screen is set up.
        this.FP = UUID.randomUUID().toString().replaceAll("-", "");
        this.context = this;
        // Created here but not started; smsRegen starts it after a code request is sent.
        this.mc = new MyCount(60000, 1000);
        NewTitleBar titleBar = (NewTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleContent("绑定借记卡");
        this.setViewTouchReBack(this.findViewById(R.id.account_add_debit));
        Typeface bankIcon = Typeface.createFromAsset(getAssets(),
                "fonts/bankicon.ttf");

        this.mc2 = new MyCount2(180000, 1000);

        // Every size on this screen is computed by Util.getSR from the fractions given, not taken
        // from the layout file.
        List<RelativeLayout> rlList = new ArrayList<RelativeLayout>();
        rlList.add((RelativeLayout) findViewById(R.id.rlRecharge1));
        rlList.add((RelativeLayout) findViewById(R.id.rlRecharge2));
        rlList.add((RelativeLayout) findViewById(R.id.rlRecharge3));
        rlList.add((RelativeLayout) findViewById(R.id.rlRecharge4));
        for (RelativeLayout rl : rlList) {
            rl.getLayoutParams().height = Util.getSR(0.1375d);
            rl.setPadding(Util.getSR(0.046875d), 0, Util.getSR(0.046875d), 0);
        }

        List<TextView> tvList = new ArrayList<TextView>();
        tvList.add((TextView) findViewById(R.id.ivRechargeIcon1));
        tvList.add((TextView) findViewById(R.id.ivRechargeIcon2));
        tvList.add((TextView) findViewById(R.id.ivRechargeIcon3));
        for (TextView tv : tvList) {
            tv.getLayoutParams().width = Util.getSR(0.065625d);
            tv.getLayoutParams().height = Util.getSR(0.065625d);
            // The icon views draw bank logos as glyphs of the bankicon font, which is why
            // bankName2BankLogo returns text and not an image.
            tv.setTypeface(bankIcon);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05625d));
            ((MarginLayoutParams) tv.getLayoutParams()).rightMargin = Util.getSR(0.046875d);
        }
        tvList.clear();
        tvList.add((TextView) findViewById(R.id.tvAccountTitle1));
        tvList.add((TextView) findViewById(R.id.tvAccountTitle2));
        tvList.add((TextView) findViewById(R.id.tvAccountTitle3));
        for (TextView tv : tvList) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375d));
        }
        tvList.clear();
        List<LinearLayout> llList = new ArrayList<LinearLayout>();
        llList.add((LinearLayout) findViewById(R.id.llRechargeDivider1));
        llList.add((LinearLayout) findViewById(R.id.llRechargeDivider2));
        llList.add((LinearLayout) findViewById(R.id.llRechargeDivider3));
        for (LinearLayout ll : llList) {
            ll.getLayoutParams().height = Util.getSR(0.003125d);
            ((MarginLayoutParams) ll.getLayoutParams()).leftMargin = Util.getSR(0.159375d);
        }
        etRechargeContent2 = (EditText) findViewById(R.id.etRechargeContent2);

        etRechargeContent3 = (EditText) findViewById(R.id.etRechargeContent3);
        // The phone field starts filled with the account's mobile number from GParam.
        etRechargeContent3.setText(GParam.getMobile());

        etRechargeContent4 = (EditText) findViewById(R.id.etRechargeContent4);
        List<EditText> etList = new ArrayList<EditText>();
        etList.add(etRechargeContent2);
        etList.add(etRechargeContent3);
        etList.add(etRechargeContent4);
        for (EditText et : etList) {
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375d));
            ((MarginLayoutParams) et.getLayoutParams()).rightMargin = Util.getSR(0.03125d);
        }

        ((MarginLayoutParams) etList.get(2).getLayoutParams()).leftMargin = Util.getSR(0.1125d);
        TextView tvRechargeContent1 = (TextView) findViewById(R.id.tvRechargeContent1);
        tvRechargeContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375d));

        btnGetCode = (TextView) findViewById(R.id.btnGetCode);
        btnGetCode.getLayoutParams().width = Util.getSR(0.21875d);
        btnGetCode.getLayoutParams().height = Util.getSR(0.078125d);
        btnGetCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375d));
        btnAddDebit = (TextView) findViewById(R.id.btnAddDebit);
        btnAddDebit.getLayoutParams().width = Util.getSR(0.90625d);
        btnAddDebit.getLayoutParams().height = Util.getSR(0.125d);
        btnAddDebit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05d));
        ((MarginLayoutParams) btnAddDebit.getLayoutParams()).topMargin = Util.getSR(0.046875d);
        ((MarginLayoutParams) btnAddDebit.getLayoutParams()).bottomMargin = Util.getSR(0.046875d);

        TextView tvTips = (TextView) findViewById(R.id.tvTips);
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625d));
        tvTips.getLayoutParams().height = Util.getSR(0.146875d);
        tvTips.setPadding(Util.getSR(0.046875d), 0, Util.getSR(0.046875d), 0);

        // Each edit first cancels any pending online lookup through the shared myTT/myT timer, so
        // a lookup for an older number cannot start. Spaces are removed before the length test, so
        // "6222 0200 1234 567" counts as 15 digits and is looked up.
        this.etRechargeContent2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				/* 停止计时 */
                if (null != myTT) {
                    myTT.cancel();
                    myTT = null;
                }
                if (null != myT) {
                    myT.cancel();
                    myT = null;
                }
                String whatIget = s.toString().replaceAll(" ", "");
                TextView tvIcon = ((TextView) findViewById(R.id.ivRechargeIcon2));

                // The 15-digit threshold matches getCardInfoAsync, which schedules only for more
                // than 14 characters. Shorter input resets the icon and puts back the length
                // message.
                if (whatIget.length() >= 15) {
                    bankInfo = AccountAddDebitActivity.this
                            .getCardInfo(whatIget);
                    Log.i("123", "btndi-->" + bankInfo);
                    AccountAddDebitActivity.this
                            .setBankInfo(bankInfo, whatIget);
                } else {
                    tvIcon.setText("");
                    tvIcon.setBackgroundResource(R.drawable.debit);
                    errorLog = "所填卡号长度不对";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.btnAddDebit.setOnClickListener(this);

        this.btnGetCode.setOnClickListener(this);
        // Binds the waiting-panel views into fields, which setEndView and the handler use later.
        // The panel then stays hidden until a payment starts.
        setPayLoadingView();
        this.rlWatingForPay.setVisibility(View.GONE);
    }

    /**
     * To get the card information from the local card table.
     *
     * @return "bank-type-na" on a match, "ONLINE" if the card has to be looked
     *         up online, or "ERR" if the number is too short
     */
    public static String getCardInfo(String no) {
        // The caller passes numbers of 15 or more digits, but this check also keeps substring(0,
        // 3) in range.
        if (null == no || no.length() < 3) {
            return "ERR";
        }
        // Prefixes from 10 characters down to 3 are tried, longest first. Each prefix becomes a
        // pattern ";prefix,flag,name,length;" that is matched against UtilFinal.target.
        int max = 10, min = 2;
        int idxName = 2;
        int typeName = 1;
        int index = 0;
        List<String> res = new ArrayList<String>();
        // Matches are added in longest-prefix order, so a longer prefix that fits the number's
        // length wins over a shorter one. Example: a 19-digit number whose first 6 digits match
        // ";<6 digits>,1,<name>,19;" returns "<name>-1-na".
        for (int i = max; i > min; i--) {
            String temp = no.substring(0, i);
            String regExp = ";" + temp + ",[0-9]{1}," + "[\\u4e00-\\u9fa5]+"
                    + ",[0-9]+;";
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
                // After the semicolons are stripped, field 1 is the debit flag, field 2 the bank
                // name and field 3 the card length the entry expects.
                match = match.replaceAll(";", "");
                String tmp[] = match.split(",");
                String bank = tmp[idxName];
                String type = tmp[typeName];
                int length = Integer.parseInt(tmp[3]);
                if (length == no.length()) {
                    // One table name is reported under a different name before it is returned.
                    if (bank.equals("深圳发展银行")) {
                        bank = "平安银行";
                    }
                    return bank + "-" + type + "-na";
                }
            }
            // Both the case where no entry's length equals the number's length and the case with
            // no match at all end in "ONLINE".
            if (tcnt == res.size()) {
                return "ONLINE";
            }
        } else {
            return "ONLINE";
        }
        return "ONLINE";
    }

    /**
     * Makes a blocking network call, so it is run only from getCardInfoAsync's timer thread. The
     * result is "name-1-na" for DC or SDC and "name-0-na" for CC or SCC, both only when status is
     * "ok". Any other card type or status leaves "ERR".
     */
    public static String getCardInfoOnline(String no) {
        String ret = "ERR";
        HttpDownload hd = new HttpDownload();
        String result = hd
                .downloadTextPost(
                        Util.url("https://cardinfo.example/kxeopen/bcc.php"),
                        "appkey=<APP_KEY>&appsecret=<APP_SECRET>&cno="
                                + no);
        Log.e("123", "https://cardinfo.example/kxeopen/bcc.php<-->appkey="
                + "<APP_KEY>");
        Log.e("ZLB", "getCardInfoOnline -> request = appkey="
                + "<APP_KEY>");
        Log.e("ZLB", "getCardInfoOnline -> result = " + result);
        // A reply that is not a JSON object (an error page or plain text) throws a
        // ClassCastException from the cast below, which is caught with the JSON errors as "ERR".
        JSONTokener jsonParser = new JSONTokener(result);
        try {
            JSONObject jObj = (JSONObject) jsonParser.nextValue();
            Log.i("123", "jo" + jObj.toString());

            // The value is discarded, but org.json's getString throws JSONException when the key
            // is missing, so a reply without "bank" ends as "ERR".
            jObj.getString("bank");
            String bank_name = jObj.getString("bank_name");
            String card_type = jObj.getString("card_type");
            String status = jObj.getString("status");
            if (status.equalsIgnoreCase("ok")) {
                if (card_type.equalsIgnoreCase("DC")
                        || card_type.equalsIgnoreCase("SDC")) {
                    ret = bank_name + "-1-na";
                } else if (card_type.equalsIgnoreCase("CC")
                        || card_type.equalsIgnoreCase("SCC")) {
                    ret = bank_name + "-0-na";
                }
            }
            return ret;
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            return "ERR";
        }
    }

    /**
     * 返回银行图标.
     *
     * @param bankName the bank name
     * @return the string
     */
    public static String bankName2BankLogo(String bankName) {
        // Column 1 of each row is a name fragment and column 0 the logo glyph. The first row whose
        // fragment appears in bankName wins, so row order decides overlapping names. With no match
        // the result is "".
        for (int i = 0; i < UtilFinal.BANK_NAME_LOGO.length; i++) {
            if (bankName.contains(UtilFinal.BANK_NAME_LOGO[i][1]) == true) {
                return UtilFinal.BANK_NAME_LOGO[i][0];
            }
        }
        return "";
    }

    /**
     * Sets the bankinfo.
     *
     * @param bankInfo the bank info
     * @param no       the no
     */
    private void setBankInfo(String bankInfo, final String no) {
        Log.i("123", "bankInfo-->" + bankInfo);
        TextView tvIcon = ((TextView) findViewById(R.id.ivRechargeIcon2));
        // Every branch resets or sets errorLog, so the last lookup result always decides whether
        // getCode and addDebit may go ahead.
        if (bankInfo.equals("ERR")) {
            this.errorLog = "卡号输入有误";
            tvIcon.setText("");
            tvIcon.setBackgroundResource(R.drawable.debit);

        } else if (bankInfo.equals("ONLINE")) {
            this.errorLog = "此卡信息还在查询请稍等";
            tvIcon.setText("");
            tvIcon.setBackgroundResource(R.drawable.debit);
            // The online reply comes back to the handler as 61166, which calls this method again
            // with an empty number. That reply is always "ERR" or "...-na", never "ONLINE", so the
            // empty number never reaches getCardInfoAsync.
            AccountAddDebitActivity.getCardInfoAsync(no, handler);

        } else {
            String bankName = bankInfo.split("-")[0];
            String debitFlag = bankInfo.split("-")[1];
            // A flag of "0" marks a credit card and "1" a debit card, the same coding
            // getCardInfoOnline uses.
            if (debitFlag.equals("0")) {// 输入的卡号不是借记卡
                this.errorLog = "所填卡号不是借记卡";
                tvIcon.setText("");
                tvIcon.setBackgroundResource(R.drawable.debit);

            } else {
                String logo = bankName2BankLogo(bankName);

                // When no logo fits, the icon keeps the default debit drawable it already shows.
                if (logo != null && !logo.equals("")) {
                    tvIcon.setText(logo);
                    tvIcon.setBackgroundColor(0);
                }
                // Even a debit card is rejected if Util.isSupportThisDC refuses its bank. Only the
                // accepted case clears errorLog.
                if (!Util.isSupportThisDC(bankName)) {
                    this.errorLog = ("暂不支持" + bankName + "借记卡");
                } else {
                    this.errorLog = "";
                }
            }
        }

        Log.i("123", "errlog-->" + this.errorLog);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetCode:
                // Stops any running countdown before getCode. getCode then chooses between a first
                // request and a resend from the button label.
                mc.cancel();
                getCode();
                break;

            case R.id.btnAddDebit:
                addDebit();
                break;

            default:
                break;
        }

    }

    /**
     * 添加借记卡.
     */
    private void addDebit() {

        // Resets the waiting panel to its starting images with btnForPay disabled. Without this, a
        // retry after a failure would still show the failure images.
        setPayLoadingView();
        // The countdown stops and the label becomes "重新获取", so the next code request offers the
        // phone-call option; the button, disabled while counting down, takes taps again.
        mc.cancel();
        btnGetCode.setText("重新获取");
        btnGetCode.setEnabled(true);
        // A local buffer hides the field of the same name. Messages are joined by newlines, so a
        // good card with a 10-digit phone and a 5-character code gives two lines, one about the
        // phone and one about the code.
        StringBuffer errorLog = new StringBuffer();
        errorLog.append(this.errorLog);

        String phone = etRechargeContent3.getText().toString().replaceAll(" ",
                "");
        // The phone must be exactly 11 characters once spaces are removed.
        if (phone.length() != 11) {
            if (errorLog.toString().equals("")) {
                errorLog.append("请输入正确的手机号");
            } else {
                errorLog.append("\n请输入正确的手机号");
            }
        }

        String code = etRechargeContent4.getText().toString();
        // The code is checked at exactly 6 characters and is not stripped of spaces first.
        if (code.length() != 6) {
            if (errorLog.toString().equals("")) {
                errorLog.append("验证码长度有误");
            } else {
                errorLog.append("\n验证码长度有误");
            }
        }

        String token = GParam.getToken();
        if (token == null || token.equals("")) {
            if (errorLog.toString().equals("")) {
                errorLog.append("未知错误");
            } else {
                errorLog.append("\n未知错误");
            }
        }

        if (errorLog.toString().equals("")) {
            // An empty errorLog comes only from the bank-flag-na branch of setBankInfo.
            String bankName = bankInfo.split("-")[0];
            String bankIcon = bankName2BankLogo(bankName);
            String bankNO = etRechargeContent2.getText().toString().replace(" ",
                    "");
            // Only the card number of this object is read afterwards: for the request and, on
            // success, saved as "whichCard".
            this.debit = new Debit();
            this.debit.set_d_logo(bankIcon);
            this.debit.set_d_phone(phone);
            this.debit.set_d_name(bankName);
            this.debit.set_d_no(bankNO);

            // No request is sent until the password dialog's button is pressed. Closing the dialog
            // another way sends nothing.
            this.editdialog = new EditTextDialog(this.context);
            editdialog.setTitle("请输入交易密码");
            editdialog.setButton1("确 定");
            editdialog.show();
            editdialog.getButton1().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // do the network
                    String pwd = AccountAddDebitActivity.this.editdialog
                            .getEdit().getText().toString();
                    String phone = etRechargeContent3.getText().toString()
                            .replaceAll(" ", "");
                    String code = etRechargeContent4.getText().toString();
                    // The order of these fields is what ACCOUNT_ADD_DEBIT expects. "500" and
                    // "DEPOSITE" are passed as fixed values.
                    String[] p = {phone, "500", code, pwd, GParam.getToken(),
                            GParam.getID(), FP, "", debit.get_d_no(), "DEPOSITE"};

                    // add the debit card and deposit
                    Thread thread = new Thread(new AccountCommunicationThread(
                            AccountCommunicationThread.ACCOUNT_ADD_DEBIT, context, p, handler));
                    // The reply arrives at the handler as ACCOUNT_ADD_DEBIT, and that case
                    // dismisses the progress dialog shown next.
                    thread.start();

                    AccountAddDebitActivity.kuarkdialog = new VallatoDialog(
                            AccountAddDebitActivity.this.context);
                    AccountAddDebitActivity.kuarkdialog.show();

                    editdialog.dismiss();
                }

            });

        } else {
            // All the joined messages are shown together in one dialog.
            dialog = new CashmeDialog(context);
            dialog.setTitle("温馨提示");
            dialog.setMessage(errorLog.toString());
            dialog.setButton1("确  认");
            if (dialog.isShowing()) {
                dialog.cancel();
            }

            dialog.show();
            dialog.getButton1().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Uses the same errorLog gate as addDebit, plus an 11-character phone check. The newline is
     * added only when errorLog already has text, so a valid card with a short phone gives a single
     * line.
     */
    private void getCode() {
        String phoneNum = etRechargeContent3.getText().toString().replaceAll(
                " ", "");
        String phoneErr = "";
        dialog = new CashmeDialog(context);
        if (phoneNum.length() != 11) {
            if (this.errorLog.equals("")) {
                phoneErr = "请输入正确的电话号码";
            } else {
                phoneErr = "\n请输入正确的电话号码";
            }
        }
        String codeErr = this.errorLog + phoneErr;
        // When btnGetCode is Clicked
        if (codeErr.equals("")) {
            // The label "重新获取" is set by MyCount.onFinish and by addDebit, and it marks that a
            // code was already asked for. In that case the user picks a phone call or another SMS;
            // otherwise the SMS is sent at once.
            if (this.btnGetCode.getText().toString().equals("重新获取")) {
                dialog.setTitle("请选择获取验证码方式！");
                dialog.setMessage("亲！没收到短信？\n您可以拨打客服电话直接收听验证码！\n或者再来一条短信试试？");
                dialog.setButton1("客服电话收听");
                dialog.setButton2("再来条短信");
                dialog.setCanceledOnTouchOutside(false);
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                dialog.show();
                dialog.getButton1().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callphone(PM_SMS_CALL_NUMBER);
                        dialog.cancel();
                    }
                });
                dialog.getButton2().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The phone is read again at tap time and not taken from the value checked
                        // above.
                        String phoneNum = AccountAddDebitActivity.this.etRechargeContent3
                                .getText().toString().replaceAll(" ", "");
                        smsRegen(phoneNum);
                        dialog.cancel();
                    }
                });

            } else {// 第一次获取
                smsRegen(phoneNum);
            }
        } else {
            showErrDialog(context, codeErr, false);
        }
    }

    /**
     * Called from setThisView and again from addDebit, so every payment attempt starts from the
     * "channel being set up" images.
     */
    private void setPayLoadingView() {
        this.rlWatingForPay = (RelativeLayout) findViewById(R.id.rlWatingForPay);
        LinearLayout llShowPay = (LinearLayout) findViewById(R.id.llShowPay);
        llShowPay.getLayoutParams().height = Util.getSR(0.975d);
        llShowPay.setPadding(0, Util.getSR(0.09375d), 0, 0);
        llTopArea = (LinearLayout) findViewById(R.id.llTopArea);
        this.ivPayImage = (TextView) findViewById(R.id.ivPayImage);
        this.tvPayDetail = (TextView) findViewById(R.id.tvPayDetail);
        this.ivPayProgress = (TextView) findViewById(R.id.ivPayProgress);

        this.btnForPay = (TextView) findViewById(R.id.btnForPay);

        this.tvPayDetail.setText("安全语音通道支付建立中");
        this.tvPayDetail.getLayoutParams().height = Util.getSR(0.2625d);
        this.tvPayDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Util.getSR(0.046875d));
        this.ivPayImage.getLayoutParams().height = Util.getSR(0.250d);
        this.ivPayImage.getLayoutParams().width = Util.getSR(0.61875d);
        this.ivPayProgress.getLayoutParams().height = Util.getSR(0.05625d);
        this.ivPayProgress.getLayoutParams().width = Util.getSR(0.34375d);
        this.ivPayImage.setBackgroundResource(R.drawable.safe_way);
        this.ivPayProgress.setBackgroundResource(R.drawable.ex_begin);

        ((MarginLayoutParams) this.btnForPay.getLayoutParams()).topMargin = Util.getSR(0.09375d);
        this.btnForPay.getLayoutParams().width = Util.getSR(0.90625d);
        this.btnForPay.getLayoutParams().height = Util.getSR(0.125d);
        // Stays disabled while waiting. setEndView or MyCount2.onFinish enables it again.
        this.btnForPay.setEnabled(false);
        this.btnForPay.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Util.getSR(0.05d));
        this.tvPayDetail.setPadding(Util.getSR(0.046875d), 0,
                Util.getSR(0.046875d), 0);
        this.btnForPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reBack();
            }
        });
        // While waiting, tapping the top area only hides the panel. Both end paths replace this
        // listener with reBack.
        this.llTopArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rlWatingForPay.setVisibility(View.GONE);
            }
        });
    }

    private void smsRegen(String phoneNum) {
        // Moves focus to the code field so the user can type the code as soon as it arrives.
        etRechargeContent4.requestFocus();
        String[] p = {phoneNum};
        Thread thread = new Thread(new AccountCommunicationThread(
                AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE, p, handler));
        thread.start();
        // Starts the 60-second countdown over again, so the button stays disabled until the next
        // onFinish.
        mc.start();
    }

    private void checkBalance() {
        // The reply is not parsed here. Its arrival alone makes the handler call setEndView.
        String[] params = {GParam.getToken()};
        Thread thread = new Thread(new AccountCommunicationThread(
                AccountCommunicationThread.ACCOUNT_CHECK_BALANCE, params, handler));
        thread.start();
    }

    /**
     * The success path sends every exit (top area, btnForPay, btnAddDebit) to reBack. The failure
     * path unlocks the inputs and points btnAddDebit back at this activity's onClick, so tapping
     * it runs addDebit again.
     */
    private void setEndView(boolean isSuccess, String errDesc) {
        this.btnForPay.setEnabled(true);
        this.rlWatingForPay.setVisibility(View.VISIBLE);
        if (isSuccess) {
            this.tvPayDetail.setText("恭喜充值成功！");
            this.ivPayImage.setBackgroundResource(R.drawable.transf_success);
            this.ivPayProgress.setBackgroundResource(R.drawable.ex_success);
            this.llTopArea.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    reBack();
                }
            });
            btnAddDebit.setText("返 回");
            btnAddDebit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    reBack();
                }
            });
            this.btnForPay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    reBack();
                }
            });
            this.btnForPay.setText("返 回");
        } else {
            unlockView();
            this.btnForPay.setText("继续操作");
            this.btnForPay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    rlWatingForPay.setVisibility(View.GONE);
                }
            });
            // A new FP makes the next attempt carry a different value from the one that failed.
            this.FP = UUID.randomUUID().toString().replaceAll("-", "");
            this.tvPayDetail.setText("转出失败\n" + errDesc);
            this.ivPayImage.setBackgroundResource(R.drawable.transf_fail);
            this.ivPayProgress.setBackgroundResource(R.drawable.ex_fail);
            btnAddDebit.setText("确认添加");
            btnAddDebit.setOnClickListener(this);
        }
    };

    /**
     * Created with the no-argument constructor while the activity is built, so messages from the
     * worker threads, the timer and the service are handled on that thread's looper. Only then may
     * the cases below touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE:// SMS sent
                    String res = (String) msg.obj;
                    // "NA" means the server sent no text, so a default message is shown instead.
                    if (res.equals("NA")) {
                        res = "短信已发送";
                    }
                    Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                    break;
                case AccountCommunicationThread.ACCOUNT_ADD_DEBIT:// debit card added
                    kuarkdialog.dismiss();
                    res = (String) msg.obj;
                    Log.i("123", "res-->" + res);
                    // A reply starting with "NA-" is a success. The inputs are locked, the card
                    // number is saved as "whichCard", and the 180-second cap starts.
                    if (res.startsWith("NA-")) {
                        lockView();
                        u.setUserConf(context, "whichCard", debit.get_d_no());
                        mc2.start();
                        btnAddDebit.setText("借记卡扣款中...");

                        // While the payment runs, btnAddDebit only reopens the hidden waiting
                        // panel.
                        btnAddDebit.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                rlWatingForPay.setVisibility(View.VISIBLE);
                            }

                        });

                        // A success reply has the form "NA-taskID-channel-money". Fields 1 to 3
                        // are read by position.
                        String taskID = res.split("-")[1];
                        channel = res.split("-")[2];
                        String money = res.split("-")[3];
                        // Example: "NA-123-CH-500" gives taskID "123", channel "CH" and money
                        // "500", and the last two values are passed on to the service.
                        rlWatingForPay.setVisibility(View.VISIBLE);
                        Intent sintent = new Intent(context, CheckStatusService.class);
                        sintent.putExtra("token", GParam.getToken());
                        sintent.putExtra("money", money);
                        sintent.putExtra("taskID", taskID);
                        // The service posts its status messages to this static handler reference,
                        // which onDestroy clears.
                        CheckStatusService.shandler = handler;
                        startService(sintent);
                    } else {
                        // On failure the server's text is shown and FP is renewed for the next
                        // attempt.
                        FP = UUID.randomUUID().toString().replaceAll("-", "");
                        showErrDialog(context, res, false);
                    }

                    break;
                case 62532:// payment state update
                    // arg1 carries the payment state, 1 to 5, and the status payload arrives in
                    // obj.
                    int state = msg.arg1;
                    res = (String) msg.obj;
                    // The payload is split on "-" and fields 1 to 4 are read, so it must carry at
                    // least five dash-separated parts.
                    errDesc = res.split("-")[1];
                    String incomeChannelCode = res.split("-")[2];
                    String incomeChannelIvr = res.split("-")[3];
                    String s = res.split("-")[4];
                    switch (state) {
                        case 1:
                            tvPayDetail.setText("安全语音通道支付建立中");
                            ivPayImage.setBackgroundResource(R.drawable.safe_way);
                            ivPayProgress.setBackgroundResource(R.drawable.ex_begin);
                            break;
                        case 2:// tell to call
                            // When the channel code is "NONE", there is no break, so state 2 falls
                            // through and shows the state 3 transfer screen.
                            if (!incomeChannelCode.equals("NONE")) {
                                if (incomeChannelIvr.equals("NONE")) {
                                    // A "NONE" IVR text is blanked so that the waiting message
                                    // starts with an empty line.
                                    incomeChannelIvr = "";
                                }
                                tvPayDetail.setText(incomeChannelIvr + "\n请等待中国银联语音授权电话,\n并按提示输入验证信息");
                                ivPayImage.setBackgroundResource(R.drawable.transf_calling);
                                ivPayProgress.setBackgroundResource(R.drawable.ex_first);
                                break;
                            }
                        case 3:// show the pay image and pay task is created
                            tvPayDetail.setText("正在从您的借记卡转出\n请稍后...");
                            ivPayImage.setBackgroundResource(R.drawable.card_transfer);
                            ivPayProgress.setBackgroundResource(R.drawable.ex_final);
                            break;
                        case 4:// 支付成功
                            // The end screen is not shown here. It appears only when the
                            // balance reply arrives, which reads the isSuccess value set on the
                            // next line.
                            checkBalance();
                            isSuccess = true;
                            break;
                        case 5:// 支付失败
                            checkBalance();
                            isSuccess = false;
                            break;
                        default:
                            break;
                    }
                    break;
                case AccountCommunicationThread.ACCOUNT_CHECK_BALANCE:// balance checked
                    // Both ends go through here, so the end screen appears only after the balance
                    // reply. mc2 is cancelled so its onFinish cannot overwrite the result.
                    setEndView(isSuccess, errDesc);
                    mc2.cancel();
                    break;
                case 61166:// online bank info
                    // A lookup for a number edited since is dropped; only the current number's counts.
                    if (!etRechargeContent2.getText().toString().replaceAll(" ", "")
                            .equals(msg.getData().getString("no"))) {
                        break;
                    }
                    bankInfo = (String) msg.obj;
                    Log.i("123", "handker ret==>" + bankInfo);
                    // The empty number is fine here, because an online result never sends
                    // setBankInfo back into a new lookup.
                    setBankInfo(bankInfo, "");
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Clearing the static handler keeps the service from posting to a finished activity.
        // Cancelling mc2 keeps its onFinish from touching views or stopping the service
        // afterwards.
        CheckStatusService.shandler = null;
        mc2.cancel();
        super.onDestroy();
    }

    /**
     * Looks the card information up online after a short delay and sends the
     * result to the handler with "msg.what=61166", the number under "no" in its data. The result
     * form: "BankName-DebitFlag-na" or "ERR".
     *
     * @param no      the bank card no
     * @param handler the handler
     */
    public static void getCardInfoAsync(final String no, final Handler handler) {
        // myTT and myT are static fields shared with the text watcher, so at most one lookup is
        // pending at a time. Each keystroke cancels the last one and, through setBankInfo,
        // schedules a new one.
        if (null != myTT) {
            myTT.cancel();
            myTT = null;
        }
        if (null != myT) {
            myT.cancel();
            myT = null;
        }
        // After 1200 ms with no new edit, getCardInfoOnline runs on the Timer's own thread, not
        // the main thread. A number of 14 characters or fewer schedules nothing.
        if (no.length() > 14) {// at least 15 digits
            BaseActivity.myTT = new TimerTask() {
                public void run() {
                    String ret = getCardInfoOnline(no);
                    Message msg = handler.obtainMessage();
                    msg.what = 61166;
                    msg.obj = ret;
                    // The number travels with the result so the 61166 case can drop an answer for
                    // a number that was edited since.
                    msg.getData().putString("no", no);
                    handler.sendMessage(msg);
                }
            };

            BaseActivity.myT = new Timer();
            BaseActivity.myT.schedule(BaseActivity.myTT, 1200);
        }
    }

    /**
     * Keeps the inputs frozen while a payment is running. The label is set back to "点击获取" so that
     * a later getCode after unlockView sends a first SMS without the phone-call choice.
     */
    private void lockView() {
        this.etRechargeContent2.setEnabled(false);
        this.etRechargeContent3.setEnabled(false);
        this.etRechargeContent4.setEnabled(false);
        this.btnGetCode.setClickable(false);
        this.mc.cancel();
        btnGetCode.setText("点击获取");
    }

    /**
     * Undoes lockView's input and button locks, but the code button label stays as it is.
     */
    private void unlockView() {
        this.etRechargeContent2.setEnabled(true);
        this.etRechargeContent3.setEnabled(true);
        this.etRechargeContent4.setEnabled(true);
        this.btnGetCode.setClickable(true);
    }

    /**
     * On each tick the code button shows the seconds left and stays disabled. When the countdown
     * ends, the button is enabled with the resend label that getCode checks for.
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnGetCode.setText("重新获取");
            btnGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
            btnGetCode.setEnabled(false);
        }
    }

    /**
     * When the 180 seconds run out with no end result, the deposit is treated as submitted and all
     * exits lead to reBack.
     */
    private class MyCount2 extends CountDownTimer {
        public MyCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnForPay.setEnabled(true);
            btnForPay.setText("返 回");
            btnAddDebit.setText("返 回");
            rlWatingForPay.setVisibility(View.VISIBLE);
            btnAddDebit.setOnClickListener(new OnClickListener() {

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
            // The text tells the user the deposit was submitted and to watch the account details
            // for the change.
            tvPayDetail.setText("充值交易已提交\n请留意账户明细变化");
            Intent sintent = new Intent(context, CheckStatusService.class);
            // The service is addressed by its class, the same as when it was started.
            stopService(sintent);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining wait in seconds and keeps the button disabled until onFinish or
            // setEndView.
            btnForPay.setText("等待大约需要" + (millisUntilFinished / 1000) + "s");
            btnForPay.setEnabled(false);
        }
    }

}
