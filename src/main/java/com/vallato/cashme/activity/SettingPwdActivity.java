/*
 * Runs a six-digit transaction password flow in which one hidden EditText takes the input and six
 * boxes show how many digits have been typed. The field mode holds the step: 0 checks the old
 * password on the server, 1 takes the new password and 2 takes it again to confirm. getPwd picks
 * the first step from GParam.hasPwd(). Each time the text reaches six characters, setPwd moves the
 * flow on, and setAnimation's slide-out listener sets up the next step once the slide ends. Server
 * answers reach pwdHandler from AccountCommunicationThread; the confirm button either saves the
 * new password or sends the flow back to step 1.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPwdActivity extends BaseActivity {
	private TextView tvPwdTitle;
	private LinearLayout llPwdTotal;
	private LinearLayout llPwdTrans;
	private LinearLayout llConfirmError;
	private TextView btnChangePwd;
	private EditText etHidePwd;
	/**
	 * Step index read by setPwdTitle and setPwd: 0 is the old-password check, 1 the new entry and
	 * 2 the confirmation. getPwd, setPwd, the check result and a confirm mismatch all change it.
	 */
	private int mode;
	/**
	 * Set by checkExchangePwd to the password just sent for checking. When the account has no
	 * password, step 0 never runs, so saveExchangePwd sends this initial empty value.
	 */
	private String oldPwd = "";
	private Context context;
	private TranslateAnimation leftAnimation;
	private TranslateAnimation leftAnimation2;
	private TranslateAnimation rightAnimation;
	/**
	 * The step-1 entry, kept so the confirm button can compare the step-2 entry against it.
	 */
	private String tempPwd;
	/**
	 * True when the account has no password yet; it picks the step-1 title and the success toast
	 * text.
	 */
	private boolean isFirst = false;
	private int testCount;
	/**
	 * Lets the cancel listener of the failed-check dialog tell its two buttons apart, since both
	 * end in cancel(): the first button clears it, the second sets it.
	 */
	private boolean isCancel;
	/**
	 * Set on a confirm mismatch and only reset in setThisView, so every later pass through step 1
	 * shows the mismatch title and error row.
	 */
	private boolean confError;
	/**
	 * Receives the results of the network threads started by checkExchangePwd (ACCOUNT_CHECK_PWD) and
	 * saveExchangePwd (ACCOUNT_SET_PWD); "NA" in msg.obj means success, any other string is shown to the
	 * user as the message.
	 */
	private Handler pwdHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AccountCommunicationThread.ACCOUNT_CHECK_PWD:
				String res = (String) msg.obj;
				// mode is set to 1 before the slide-out ends, so the end listener's
				// setPwdTitle(mode) shows the new-password title.
				if (res.equals("NA")) {
					setAnimation();
					llPwdTotal.invalidate();
					llPwdTotal.setAnimation(leftAnimation);
					mode = 1;
				} else {
					// A wrong old password leaves the field disabled by setPwd; only the first
					// button re-enables and clears it.
					dialog = new CashmeDialog(context);
					dialog.setMessage(res);
					dialog.setButton1("重新输入");
					dialog.setButton2("忘记密码");
					dialog.show();
					dialog.getButton1().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							etHidePwd.setEnabled(true);
							etHidePwd.setText("");
							isCancel = false;
							openInputMethod(etHidePwd);
							dialog.cancel();
						}
					});

					dialog.getButton2().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isCancel = true;
							dialog.cancel();
						}
					});
					// Runs after either button's cancel(); reBack is reached only on the second
					// button's path, where isCancel is true.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if (isCancel) {
								reBack();
							}
						}
					});

				}
				break;
			case AccountCommunicationThread.ACCOUNT_SET_PWD:
				res = (String) msg.obj;
				if (res.equals("NA")) {
					if (isFirst) {
						Toast.makeText(context, "交易密码设置成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, "交易密码修改成功", Toast.LENGTH_SHORT)
								.show();
					}
					reBack();
				} else {
					// The single button dismisses rather than cancels, then calls reBack, so the
					// flow leaves the screen after a failed save.
					try {
						dialog = new CashmeDialog(context);
						dialog.setMessage(res);
						dialog.setButton1("确认");
						dialog.show();
						dialog.getButton1().setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										reBack();
									}
								});
					} catch (Exception e) {

					}

				}
				break;
			}
		};
	};
	@Override
	public int getThisLayout() {
		return R.layout.setting_password;
	}

	@Override
	public void setThisView() {
		// Read once, so the titles and toast keep the state the screen opened with.
		isFirst = !GParam.hasPwd();
		isCancel = true;
		confError = false;
		context = this;
		// Must run before setPwdTitle(mode) below, or the first title would use the default mode
		// 0.
		getPwd();
		((NewTitleBar) findViewById(R.id.title_bar)).setTitleContent("设置密码");
		btnChangePwd = (TextView) findViewById(R.id.btnChangePwd);
		
		tvPwdTitle = (TextView) findViewById(R.id.tvPwdTitle);
		tvPwdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.04375));
		
		llPwdTotal = (LinearLayout) findViewById(R.id.llPwdTotal);
		llPwdTrans = (LinearLayout) findViewById(R.id.llPwdTrans);
		etHidePwd = (EditText) findViewById(R.id.etHidePwd);
		
		llPwdTotal.getLayoutParams().height=Util.getSR(0.5625);
		llPwdTotal.setPadding(0, Util.getSR(0.125), 0, 0);
		TextView ivPwdErrorIcon=(TextView) findViewById(R.id.ivPwdErrorIcon);
		ivPwdErrorIcon.getLayoutParams().width=Util.getSR(0.0375);
		ivPwdErrorIcon.getLayoutParams().height=Util.getSR(0.0375);
		
		
		TextView tvPwdErrorMsg=(TextView) findViewById(R.id.tvPwdErrorMsg);
		tvPwdErrorMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.0375));
		
		LinearLayout llShowPwd=(LinearLayout) findViewById(R.id.llShowPwd);
		llShowPwd.getLayoutParams().width=Util.getSR(0.61875);
		llShowPwd.getLayoutParams().height=Util.getSR(0.103125);
		
		llConfirmError=(LinearLayout) findViewById(R.id.llConfirmError);
		llConfirmError.getLayoutParams().height=Util.getSR(0.0625);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llConfirmError.getLayoutParams();
		layoutParams.topMargin=Util.getSR(0.03125);
		layoutParams.bottomMargin=Util.getSR(0.046875);
		openInputMethod(etHidePwd);
		
		btnChangePwd.getLayoutParams().width=Util.getSR(0.90625);
		btnChangePwd.getLayoutParams().height = Util.getSR(0.125);
		btnChangePwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		((ViewGroup.MarginLayoutParams) btnChangePwd.getLayoutParams()).topMargin = Util.getSR(0.046875);
		
		setPwdTitle(mode);
		// Tapping the digit boxes asks for the keyboard at once, with no 200 ms delay.
		llShowPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText editText = (EditText) findViewById(R.id.etHidePwd);
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		});
		// Every edit passes the whole text to setPwd, including setText("") from the slide-out
		// listener, which resets the boxes to zero.
		etHidePwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setPwd(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btnChangePwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Equal entries go to the server with the verified old password; a mismatch
				// restarts step 1.
				if (tempPwd.equals(etHidePwd.getText().toString())) {
					saveExchangePwd(oldPwd, tempPwd);
				} else {
					// On a mismatch the flow goes back to mode 1 with the error title shown, and
					// the button is hidden until the next confirm step.
					confError = true;
					mode = 1;
					setAnimation();
					llPwdTotal.setAnimation(leftAnimation);
					btnChangePwd.setAnimation(leftAnimation2);
					btnChangePwd.setVisibility(View.GONE);
					btnChangePwd.setEnabled(false);
				}
			}

		});

	}

	/**
	 * The Timer runs run() on a background thread after 200 ms; the call is made from there, not
	 * from the UI thread, and the Timer then ends its thread.
	 */
	private void openInputMethod(final EditText editText) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 200);
	}

	/**
	 * Marks the first count boxes with pwd_c and the rest with pwd_l; for example 3 gives boxes 1
	 * to 3 pwd_c and boxes 4 to 6 pwd_l. A count outside 0 to 6 matches no case and leaves every
	 * box as it was.
	 */
	private void setPwdShow(int count) {
		TextView tvpwd1 = (TextView) findViewById(R.id.tvpwd1);
		TextView tvpwd2 = (TextView) findViewById(R.id.tvpwd2);
		TextView tvpwd3 = (TextView) findViewById(R.id.tvpwd3);
		TextView tvpwd4 = (TextView) findViewById(R.id.tvpwd4);
		TextView tvpwd5 = (TextView) findViewById(R.id.tvpwd5);
		TextView tvpwd6 = (TextView) findViewById(R.id.tvpwd6);
		switch (count) {
		case 0:
			tvpwd1.setBackgroundResource(R.drawable.pwd_l);
			tvpwd2.setBackgroundResource(R.drawable.pwd_l);
			tvpwd3.setBackgroundResource(R.drawable.pwd_l);
			tvpwd4.setBackgroundResource(R.drawable.pwd_l);
			tvpwd5.setBackgroundResource(R.drawable.pwd_l);
			tvpwd6.setBackgroundResource(R.drawable.pwd_l);
			break;
		case 1:
			tvpwd1.setBackgroundResource(R.drawable.pwd_c);
			tvpwd2.setBackgroundResource(R.drawable.pwd_l);
			tvpwd3.setBackgroundResource(R.drawable.pwd_l);
			tvpwd4.setBackgroundResource(R.drawable.pwd_l);
			tvpwd5.setBackgroundResource(R.drawable.pwd_l);
			tvpwd6.setBackgroundResource(R.drawable.pwd_l);
			break;
		case 2:
			tvpwd1.setBackgroundResource(R.drawable.pwd_c);
			tvpwd2.setBackgroundResource(R.drawable.pwd_c);
			tvpwd3.setBackgroundResource(R.drawable.pwd_l);
			tvpwd4.setBackgroundResource(R.drawable.pwd_l);
			tvpwd5.setBackgroundResource(R.drawable.pwd_l);
			tvpwd6.setBackgroundResource(R.drawable.pwd_l);
			break;
		case 3:
			tvpwd1.setBackgroundResource(R.drawable.pwd_c);
			tvpwd2.setBackgroundResource(R.drawable.pwd_c);
			tvpwd3.setBackgroundResource(R.drawable.pwd_c);
			tvpwd4.setBackgroundResource(R.drawable.pwd_l);
			tvpwd5.setBackgroundResource(R.drawable.pwd_l);
			tvpwd6.setBackgroundResource(R.drawable.pwd_l);
			break;
		case 4:
			tvpwd1.setBackgroundResource(R.drawable.pwd_c);
			tvpwd2.setBackgroundResource(R.drawable.pwd_c);
			tvpwd3.setBackgroundResource(R.drawable.pwd_c);
			tvpwd4.setBackgroundResource(R.drawable.pwd_c);
			tvpwd5.setBackgroundResource(R.drawable.pwd_l);
			tvpwd6.setBackgroundResource(R.drawable.pwd_l);
			break;
		case 5:
			tvpwd1.setBackgroundResource(R.drawable.pwd_c);
			tvpwd2.setBackgroundResource(R.drawable.pwd_c);
			tvpwd3.setBackgroundResource(R.drawable.pwd_c);
			tvpwd4.setBackgroundResource(R.drawable.pwd_c);
			tvpwd5.setBackgroundResource(R.drawable.pwd_c);
			tvpwd6.setBackgroundResource(R.drawable.pwd_l);
			break;
		case 6:
			tvpwd1.setBackgroundResource(R.drawable.pwd_c);
			tvpwd2.setBackgroundResource(R.drawable.pwd_c);
			tvpwd3.setBackgroundResource(R.drawable.pwd_c);
			tvpwd4.setBackgroundResource(R.drawable.pwd_c);
			tvpwd5.setBackgroundResource(R.drawable.pwd_c);
			tvpwd6.setBackgroundResource(R.drawable.pwd_c);
			break;
		}
	}

	private void setPwdTitle(int pwdMode) {
		// Hidden first, so the error row shows only for step 1 after a mismatch.
		llConfirmError.setVisibility(View.INVISIBLE);
		switch (pwdMode) {
		case 0:
			tvPwdTitle.setText("请输入旧密码验证");
			break;
		case 1:
			if(confError){
				tvPwdTitle.setText("两次输入密码不一致");
				llConfirmError.setVisibility(View.VISIBLE);
			}else{
				if (isFirst) {
					tvPwdTitle.setText("请设置您的账号交易密码");
				} else {
					tvPwdTitle.setText("请输入新6位密码");
				}
			}
			break;
		case 2:
			tvPwdTitle.setText("再次输入密码确认");
			break;
		}
	}

	/**
	 * New animations are built on every call. leftAnimation slides the panel one parent width to
	 * the left after 100 ms and takes 230 ms, rightAnimation slides it back in from one width to
	 * the right, and leftAnimation2 is the same slide-out with no delay, used for the button.
	 */
	private void setAnimation() {
		leftAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		leftAnimation.setStartOffset(100);
		leftAnimation.setDuration(230);
		rightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0);
		leftAnimation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		leftAnimation2.setDuration(230);
		leftAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The next step starts here. Clearing the text resets the boxes and, in step 2,
				// disables the button through setPwd; the title then follows the current mode.
				openInputMethod(etHidePwd);
				etHidePwd.setEnabled(true);
				etHidePwd.setText("");
				setPwdTitle(mode);
				rightAnimation.setDuration(230);
				llPwdTotal.setAnimation(rightAnimation);
				// The button reappears only when sliding into the confirmation step.
				if (mode == 2) {
					btnChangePwd.setVisibility(View.VISIBLE);
					btnChangePwd.setAnimation(rightAnimation);
				}
			}
		});

	}

	/**
	 * Sends token, old password, new password and an empty fourth value in that order; a null
	 * token becomes "". The result returns through pwdHandler as ACCOUNT_SET_PWD.
	 */
	private void saveExchangePwd(String oldPwd, String pwd) {
		String token = GParam.getToken();
		if (token == null) {
			token = "";
		}
		String[] params = new String[] { token, oldPwd, pwd, "" };
		Thread thread = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_SET_PWD,
				params, pwdHandler));
		thread.start();
	}

	private void getPwd() {
		if (!GParam.hasPwd()) {
			mode = 1;
		} else {
			mode = 0;
		}
	}

	private void checkExchangePwd(String pwd) {
		// Stored before the answer arrives, so a later save sends whatever was last checked.
		oldPwd = pwd;
		String token = GParam.getToken();
		String[] params = new String[] { token, pwd, "",
				UUID.randomUUID().toString().replaceAll("-", "") };
		Thread thread = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_CHECK_PWD,
				params, pwdHandler));
		thread.start();
	}

	/**
	 * Runs on each text change. Only a length of exactly 6 acts, after toggling the keyboard: step
	 * 0 locks the field and starts the check, step 1 locks it, keeps the entry and slides to step
	 * 2, and step 2 enables the confirm button.
	 */
	private void setPwd(String s) {
		setPwdShow(s.length());
		if (s.length() == 6) {
			InputMethodManager input = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			switch (mode) {
			case 0:
				etHidePwd.setEnabled(false);
				checkExchangePwd(s);
				break;

			case 1:
				etHidePwd.setEnabled(false);
				tempPwd = s;
				mode = 2;
				setAnimation();
				llPwdTotal.setAnimation(leftAnimation);
				break;
			case 2:
				btnChangePwd.setEnabled(true);
				break;
			}
			etHidePwd.equals("");

		} else {
			// Any length but 6 during confirmation keeps the button disabled, so it can only be
			// pressed with six digits typed.
			if (mode == 2) {
				btnChangePwd.setEnabled(false);
			}
		}
	}

	/**
	 * Reads errCode from a JSON reply; "NA" marks the account as having a password and shows a
	 * toast, and a parse failure is only printed.
	 */
	private void saveRes(String res) {
		try {
			JSONObject json = new JSONObject(res);
			String errCode = json.getString("errCode");
			if (errCode.equals("NA")) {
				GParam.setHasPwd(true);
				Toast.makeText(context, "交易密码修改成功", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
