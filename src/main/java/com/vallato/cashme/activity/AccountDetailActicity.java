/*
 * Shows the account details screen for the signed-in user. It sizes the headers, rows, icons,
 * dividers and sign-out button from fractions passed to Util.getSR. It fills three rows with the
 * name, ID and mobile values held in GParam, and sends row taps to other screens. Tapping the last
 * row opens the reset screen, or within a day of the last request it starts a background
 * LOAN_REVIEW_RESULT request, and accdetailHandler turns the reply into a dialog or a progress
 * screen. Signing out clears stored preferences, debit records and GParam flags, then returns a
 * SIGN_OUT result.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens for its own clicks: rows rlAcount4 to rlAcount6 and the sign-out button register this
 * activity as their listener.
 */
public class AccountDetailActicity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so the anonymous click listeners and the handler can pass the activity where a Context
     * is needed.
     */
    private Context context;
    /**
     * Filled from GParam by getData at the start of setThisView.
     */
    private String name;
    private String IDCode;
    private String cellPhone;

    @Override
    public int getThisLayout() {
        // The layout that holds each view id looked up in setThisView.
        return R.layout.account_detail;
    }

    @Override
    public void setThisView() {
        this.context = this;
        getData();

        NewTitleBar mTitlebar = (NewTitleBar) this.findViewById(R.id.title_bar);
        mTitlebar.setTitleContent("账户详情");

        //账户详情 title
        TextView tvAccount1 = (TextView) findViewById(R.id.tvAccount1);
        // Height, left padding and text size come from fractions given to Util.getSR, and
        // tvAccount2 below uses the same three values so both headers match.
        tvAccount1.getLayoutParams().height = Util.getSR(0.10);
        tvAccount1.setPadding(Util.getSR(0.046875), 0, 0, 0);
        tvAccount1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));

        //登录和安全 title
        TextView tvAccount2 = (TextView) findViewById(R.id.tvAccount2);
        tvAccount2.getLayoutParams().height = Util.getSR(0.10);
        tvAccount2.setPadding(Util.getSR(0.046875), 0, 0, 0);
        tvAccount2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));

        //rows
        List<RelativeLayout> rlList = new ArrayList<>();
        rlList.add((RelativeLayout) findViewById(R.id.rlAcount1));
        rlList.add((RelativeLayout) findViewById(R.id.rlAcount2));
        rlList.add((RelativeLayout) findViewById(R.id.rlAcount3));
        rlList.add((RelativeLayout) findViewById(R.id.rlAcount4));
        rlList.add((RelativeLayout) findViewById(R.id.rlAcount5));
        rlList.add((RelativeLayout) findViewById(R.id.rlAcount6));
        // All six rows share one height and the same left and right padding, so their contents
        // line up.
        for (RelativeLayout rl :rlList) {
            rl.getLayoutParams().height = Util.getSR(0.1375);
            rl.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
        }
        // Index 4 is rlAcount5, the row that opens AccountDebitModifyListActivity; it is hidden,
        // and a GONE view takes no taps even though its listener is set below.
        rlList.get(4).setVisibility(View.GONE);
        // Indexes 3 to 5 are rlAcount4 to rlAcount6, the ids onClick switches on; the first three
        // rows only show data.
        rlList.get(3).setOnClickListener(this);
        rlList.get(4).setOnClickListener(this);
        rlList.get(5).setOnClickListener(this);

        //row icons
        List<TextView> tvList = new ArrayList<>();
        tvList.add((TextView) findViewById(R.id.ivAccountIcon1));
        tvList.add((TextView) findViewById(R.id.ivAccountIcon2));
        tvList.add((TextView) findViewById(R.id.ivAccountIcon3));
        tvList.add((TextView) findViewById(R.id.ivAccountIcon4));
        tvList.add((TextView) findViewById(R.id.ivAccountIcon5));
        tvList.add((TextView) findViewById(R.id.ivAccountIcon6));
        for(TextView tv : tvList) {
            // Width and height use the same fraction, so each icon is square, and the right margin
            // spaces it from the row title.
            tv.getLayoutParams().height = Util.getSR(0.065625);
            tv.getLayoutParams().width = Util.getSR(0.065625);
            ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).rightMargin = Util.getSR(0.046875);
        }

        //row titles
        tvList.clear();
        tvList.add((TextView) findViewById(R.id.tvAccountTitle1));
        tvList.add((TextView) findViewById(R.id.tvAccountTitle2));
        tvList.add((TextView) findViewById(R.id.tvAccountTitle3));
        tvList.add((TextView) findViewById(R.id.tvAccountTitle4));
        tvList.add((TextView) findViewById(R.id.tvAccountTitle5));
        tvList.add((TextView) findViewById(R.id.tvAccountTitle6));
        for(TextView tv : tvList) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
        }

        //row content1,2,3
        tvList.clear();
        // Only the first three rows carry text content, and setData fills them at the end of
        // setThisView.
        tvList.add((TextView) findViewById(R.id.tvAccountCountent1));
        tvList.add((TextView) findViewById(R.id.tvAccountCountent2));
        tvList.add((TextView) findViewById(R.id.tvAccountCountent3));
        for(TextView tv : tvList) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
        }

        //arrow
        tvList.clear();
        // Content views 4 to 6 hold no text; each becomes a square arrow drawable on a row that
        // takes taps.
        tvList.add((TextView) findViewById(R.id.tvAccountCountent4));
        tvList.add((TextView) findViewById(R.id.tvAccountCountent5));
        tvList.add((TextView) findViewById(R.id.tvAccountCountent6));
        for(TextView tv : tvList) {
            tv.setBackgroundResource(R.drawable.arrow_right);
            tv.getLayoutParams().height = Util.getSR(0.040625);
            tv.getLayoutParams().width = Util.getSR(0.040625);
        }

        //分割线
        tvList.clear();
        List<LinearLayout> llList = new ArrayList<>();
        llList.add((LinearLayout) findViewById(R.id.llAccountDivider1));
        llList.add((LinearLayout) findViewById(R.id.llAccountDivider2));
        llList.add((LinearLayout) findViewById(R.id.llAccountDivider3));
        llList.add((LinearLayout) findViewById(R.id.llAccountDivider4));
        // Index 3 is llAccountDivider4. It is hidden before the loop, but the loop still sets its
        // margin.
        llList.get(3).setVisibility(View.GONE);
        for (LinearLayout ll :llList) {
            ((ViewGroup.MarginLayoutParams) ll.getLayoutParams()).leftMargin = Util.getSR(0.159375);
        }

        //退出按钮
        TextView btnSignOut = (TextView) findViewById(R.id.btnSignOut);
        btnSignOut.setOnClickListener(this);
        btnSignOut.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
        btnSignOut.getLayoutParams().width = Util.getSR(0.906250);
        btnSignOut.getLayoutParams().height = Util.getSR(0.125);
        ((ViewGroup.MarginLayoutParams) btnSignOut.getLayoutParams()).topMargin = Util.getSR(0.046875);

        // Runs last, after all sizing, to put the user's values into the three content views.
        setData();
    }

    /**
     * Copies the three user values from GParam into fields before any view is touched.
     */
    private void getData() {
        name = GParam.getName();
        IDCode = GParam.getID();
        cellPhone = GParam.getMobile();
    }

    private void setData() {

        TextView tvAccountCountent1 = (TextView) findViewById(R.id.tvAccountCountent1);
        TextView  tvAccountCountent2 = (TextView) findViewById(R.id.tvAccountCountent2);
        TextView tvAccountCountent3 = (TextView) findViewById(R.id.tvAccountCountent3);

        tvAccountCountent1.setText(GParam.getName());
        // The ID and mobile values pass through getIDNO and getMBNO before display, while the name
        // is shown as GParam returns it.
        tvAccountCountent2.setText(getIDNO(GParam.getID()));
        tvAccountCountent3.setText(getMBNO(GParam.getMobile()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAcount4:
                // Each screen is opened by an implicit intent whose action is the target
                // activity's class name, handed to topage.
                topage(new Intent("com.vallato.cashme.activity.SettingPwdActivity"));
                break;
            case R.id.rlAcount5:
                topage(new Intent("com.vallato.cashme.activity.AccountDebitModifyListActivity"));
                break;
            case R.id.rlAcount6:
                // A request newer than one day is checked with LOAN_REVIEW_RESULT instead of
                // starting a new one. A stored time of 0 always counts as older.
                if (new Date().getTime() - GParam.getFindpwdTime() > 24 * 60 * 60 * 1000) {
                    topage(new Intent("com.vallato.cashme.activity.AccountFindPwdActivity"));
                } else {
                    // The request runs off the UI thread, and its reply comes back through
                    // accdetailHandler.
                    new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_REVIEW_RESULT, accdetailHandler)).start();
                }
                break;
            case R.id.btnSignOut:
                // dialog is a shared field. The button listeners read it when they are clicked, so
                // they act on whichever dialog it holds at that moment.
                dialog = new CashmeDialog(this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("确定要退出登录吗？");
                dialog.setButton1("取消");
                dialog.setButton2("确定");
                dialog.show();
                dialog.getButton1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.getButton2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears stored preferences and every DebitDao record, then resets login
                        // state in GParam and this screen's flags, so the next sign-in starts from
                        // empty state.
                        util.clearSharedPre(context);
                        new DebitDao(context).deleteAllDebit();
                        GParam.setLogin(false);
                        GParam.setEvent_Status("ES_NONE");
                        isCheckIn = false;
                        isFirst = false;
                        Refresh = true;
                        dialog.dismiss();
                        // Tells the calling activity that the user signed out; set before reBack()
                        // finishes this screen.
                        setResult(MainActivity.SIGN_OUT, new Intent());
                        GParam.restAllBoolean();
                        reBack();
                    }
                });
                break;
        }

    }

    /**
     * Result of the review request started from row 6. Handler() with no Looper binds to the thread
     * that creates it, here the UI thread during construction, so the dialogs below can be shown
     * from the background request.
     */
    Handler accdetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is cast to String, so the request must send its reply as a String under
                // this what code.
                case LoanCommunicationThread.LOAN_REVIEW_RESULT:
                    String ret = (String) msg.obj;
                    // A failure reply is expected as "code;message".
                    if (ret.contains("TS_FAILED") || ret.contains("errDesc")) {

                        if (kuarkdialog != null) {
                            kuarkdialog.dismiss();
                        }
                        // Reset to 0 so the next tap on row 6 opens AccountFindPwdActivity again
                        // rather than checking a request that failed.
                        GParam.setFindpwdTime(0);
                        String[] temp = ret.split(";");
                        // Example: the reply "TS_FAILED;Try later" splits into two parts, and the
                        // dialog shows "Try later".
                        ret = temp[1];
                        dialog = new CashmeDialog(context);
                        dialog.setTitle("温馨提示");
                        dialog.setMessage(ret);
                        dialog.setButton1("确 定");
                        dialog.show();
                        dialog.getButton1().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                    } else {
                        // NA is a substring test, so any non-failure reply that contains those two
                        // letters is treated as a finished reset.
                        if (ret.contains("NA")) {
                            if (kuarkdialog != null) {
                                kuarkdialog.dismiss();
                            }
                            // Cleared here as well, so a later tap on row 6 starts a new request
                            // instead of checking this one again.
                            GParam.setFindpwdTime(0);
                            // the reset cleared the pay password: row 4 offers the first setting again
                            GParam.setHasPwd(false);
                            dialog = new CashmeDialog(context);
                            dialog.setTitle("温馨提示");
                            dialog.setMessage("恭喜您，密码已经重置成功");
                            dialog.setButton1("确 定");
                            dialog.show();
                            dialog.getButton1().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The screen is left only after the user confirms the success
                                    // dialog.
                                    reBack();
                                }
                            });

                        } else {
                            // Any other reply opens the progress screen, and the "Intent" extra
                            // set to "FindPwd" tells that screen which flow opened it.
                            Intent intent = new Intent("com.vallato.cashme.activity.AccountFindPwdProgressActivity");
                            intent.putExtra("Intent", "FindPwd");
                            topage(intent);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };
}
