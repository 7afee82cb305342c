/*
 * Runs the phone-number login screen: the code button checks the number and, after a confirm
 * dialog, requests an SMS code, or offers a phone callback once the countdown has ended. The
 * submit button sends the code and the mobile to a sign-in request on a worker thread. Each
 * request thread is given user_login_h, and MyHandler, registered in setThisView, chains the next
 * step: sign-in, history sync, an available-collateral query, then an interest calculation that
 * opens the order details screen. codeRequested, myCount, the reused dialog field and the mobile
 * stored in GParam are the state these steps share.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.communication.MiscCommunicationThread;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

/*
 * 用户登录/注册主页面
 */
public class UserLoginOrRegistration extends BaseActivity implements OnClickListener {

	String type;
	private LinearLayout registration;//主布局
	private TextView title;//注册登录换成文字
	private LinearLayout layout1;//输入用户名姓名布局
	private LinearLayout layout2;// 身份证布局
	private LinearLayout layout3;// 手机号布局
	private LinearLayout layout4;// 验证码布局
	private TextView layout1_t1;
	private TextView layout1_t2;
	private EditText layout1_t3;
	private TextView layout2_t1;
	private TextView layout2_t2;
	private EditText layout2_t3;
	private TextView layout3_t1;
	private TextView layout3_t2;
	private EditText layout3_t3;
	private EditText layout4_t1;
	private TextView layout4_t2;
	private Button button;
	private Context context;
	/**
	 * Countdown for the code label; smsRegen creates a new one for each SMS request, and onDestroy
	 * cancels the one held here.
	 */
	private MyCount myCount;
	/**
	 * Set to true once the mobile passes the length check on the code button; submit refuses to
	 * proceed until then, and nothing in this class sets it back to false.
	 */
	private boolean codeRequested =false;

	@Override
	public int getThisLayout() {
		return R.layout.user_login;
	}


	/** 初始化界面代码 */
	@Override
	public void setThisView() {
		context = this;
		findViewId();//绑定控件
		// Registers the handler for request results; it is bound to the looper of the thread
		// running setThisView.
		set_user_login_h(new MyHandler(Looper.myLooper()));
		//获取会话参数中标记
		Intent intent = getIntent();
		type = intent.getStringExtra("TYPE");
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("用户登录");
		
		// Text sizes are given in raw pixels from Util.getSR, so they follow that reference size
		// and not the user's font-scale setting.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		
		layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.043750));
		layout1_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.037500));

		layout2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.043750));
		layout2_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.037500));
		
		layout3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.043750));
		layout3_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.037500));
		
		layout4_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.037500));
		layout4_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.037500));

		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.050000));
		
		
		//设置各布局边距和尺寸
		title.setPadding(Util.getSR(0.046875), Util.getSR(0.031250), 0, Util.getSR(0.031250));
		layout1_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		layout2_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		layout3_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		layout4.setPadding(0, Util.getSR(0.031250), Util.getSR(0.0625), Util.getSR(0.031250));
		// Each of the four input rows gets the same height fraction, 0.140625, and each leading
		// label gets a 0.0625 square with equal left and right margins.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Util.getSR(0.140625));
		layout1.setLayoutParams(LParams);
		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(Util.getSR(0.0625),Util.getSR(0.0625));
		LParams1.leftMargin = Util.getSR(0.046875);
		LParams1.rightMargin = Util.getSR(0.046875);
		layout1_t1.setLayoutParams(LParams1);
		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Util.getSR(0.140625));
		layout2.setLayoutParams(LParams2);
		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(Util.getSR(0.0625),Util.getSR(0.0625));
		LParams3.leftMargin = Util.getSR(0.046875);
		LParams3.rightMargin = Util.getSR(0.046875);
		layout2_t1.setLayoutParams(LParams3);
		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Util.getSR(0.140625));
		layout3.setLayoutParams(LParams4);
		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(Util.getSR(0.0625),Util.getSR(0.0625));
		LParams5.leftMargin = Util.getSR(0.046875);
		LParams5.rightMargin = Util.getSR(0.046875);
		layout3_t1.setLayoutParams(LParams5);
		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Util.getSR(0.140625));
		layout4.setLayoutParams(LParams6);
		// The code field gets a fixed width of 0.546875 with a 0.171875 left margin instead of
		// matching its parent.
		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(Util.getSR(0.546875),
				LayoutParams.WRAP_CONTENT);
		LParams7.leftMargin = Util.getSR(0.171875);
		layout4_t1.setLayoutParams(LParams7);
		LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Util.getSR(0.125));
		LParams8.topMargin = Util.getSR(0.046875);
		LParams8.leftMargin = Util.getSR(0.046875);
		LParams8.rightMargin = Util.getSR(0.046875);
		button.setLayoutParams(LParams8);
	
		// Both clickable views share this activity as their listener, and onClick tells them apart
		// by view id.
		layout4_t2.setOnClickListener(this);
		button.setOnClickListener(this);
	}


	/** 绑定控件 */
	public void findViewId() {
		registration = (LinearLayout) findViewById(R.id.registration);
		title = (TextView) findViewById(R.id.title);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		
		layout1_t1 = (TextView) findViewById(R.id.layout1_t1);
		layout1_t2 = (TextView) findViewById(R.id.layout1_t2);
		layout1_t3 = (EditText) findViewById(R.id.layout1_t3);
		
		layout2_t1 = (TextView) findViewById(R.id.layout2_t1);
		layout2_t2 = (TextView) findViewById(R.id.layout2_t2);
		layout2_t3 = (EditText) findViewById(R.id.layout2_t3);
		
		layout3_t1 = (TextView) findViewById(R.id.layout3_t1);
		layout3_t2 = (TextView) findViewById(R.id.layout3_t2);
		layout3_t3 = (EditText) findViewById(R.id.layout3_t3);
		
		layout4_t1 = (EditText) findViewById(R.id.layout4_t1);
		layout4_t2 = (TextView) findViewById(R.id.layout4_t2);
		
		button = (Button) findViewById(R.id.button);
	}

	/** 点击按钮提交逻辑处理 */
	@Override
	public void onClick(View v) {

		String m = "";
		String mobile = layout3_t3.getText().toString().replaceAll(" ", "");//因为输入框格式处理时加入空格所以先去除空格

		// The dialog field is reused, so any dialog still on screen is dismissed before a branch
		// below replaces it.
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (v.getId()) {
		// 获取验证码
		case R.id.layout4_t2:

			// Only the length is checked, and only that it is at least 11 after spaces are
			// removed; e.g. an entry typed as groups of 3, 4 and 4 characters becomes 11
			// characters and passes.
			if (mobile.length() < 11) {
				m += "请先填写完整手机号码";
			}

			if (m.length() > 0) {
				dialog = new CashmeDialog(context);
				dialog.setTitle("温馨提示");
				dialog.setMessage(m);
				dialog.setButton1("确 定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				dialog.getButton1().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				// Leaves the switch without requesting anything, and codeRequested keeps its
				// value.
				break;
			} else {
				codeRequested = true;//判断是否输入手机号
				// smsRegen reads the mobile from GParam, not from the field, so it must be stored
				// before either dialog can call it.
				GParam.setMobile(mobile);
	
				// 提交确认请求
				String message;
				// The label text picks the dialog: 点击获取 leads to an SMS confirmation, and 重新获取,
				// written by MyCount.onFinish, leads to a choice between a phone callback and
				// another SMS. While the countdown shows seconds, neither text matches and no
				// dialog opens.
				if (layout4_t2.getText().equals("点击获取")) {
					message = "我们将发送短信验证码到您的" + mobile;
					dialog = new CashmeDialog(context);
					dialog.setTitle("确认手机号码");
					dialog.setMessage(message);
					dialog.setButton1("取 消");
					dialog.setButton2("确 定");

					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {

									dialog.cancel();
								}
							});

					dialog.getButton2().setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// smsRegen starts both the request and the countdown, so the
									// label only changes after the user confirms.
									smsRegen();
									dialog.cancel();
								}
							});
					
				} else if(layout4_t2.getText().equals("重新获取")){

					dialog = new CashmeDialog(context);
					dialog.setTitle("请选择获取验证码方式！");
					dialog.setMessage("亲！没收到短信？\n您可以拨打客服电话直接收听验证码！\n或者再来一条短信试试？");
					dialog.setButton1("客服电话收听");
					dialog.setButton2("再来条短信");

					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// This path starts no countdown, so the label stays on 重新获取.
									dailRegen();
									dialog.cancel();
								}
							});

					dialog.getButton2().setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									smsRegen();									
									dialog.cancel();
								}
							});
				}


			}

			break;
		case R.id.button:
			if(codeRequested==false){//判断是否先获取验证码
				
				dialog = new CashmeDialog(context);
				dialog.setTitle("月光宝盒提示");
				dialog.setMessage("请先获取验证码");
				dialog.setButton1("确 定");
				dialog.show();

				dialog.getButton1().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				break;
			}
			String mess = "";
		
			// Both checks run, so the dialog can list every problem at once; on success GParam
			// gets the number now in the field, even if it was edited after the code was
			// requested.
			if (mobile.length() < 11) {
				mess += "请先填写完整手机号码" + "\n";
			} else {
				GParam.setMobile(mobile);
			}
			// The code must be at least six characters; longer input also passes this check.
			if (layout4_t1.getText().toString().length() < 6) {
				mess += "请输入完整短信验证码";
			}

			if (mess.length() > 0) {

				dialog = new CashmeDialog(context);
				dialog.setTitle("温馨提示");
				dialog.setMessage(mess);
				dialog.setButton1("知道了");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				dialog.getButton1().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

			}else{
				
				// The progress dialog stays up across the whole chain of requests; MyHandler
				// dismisses it on a failure, on an order already in progress, or at the final
				// step.
				kuarkdialog = new VallatoDialog(context);
				kuarkdialog.show();
				// Order: code, mobile, three empty slots, then "login".
				String[] params = { layout4_t1.getText().toString(), GParam.getMobile(), "", "", "", "login" };// 拼成Array
				// The sign-in runs off the UI thread, and its outcome is handled in MyHandler's
				// ACCOUNT_SIGNIN branch.
				Thread st = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_SIGNIN, context, params, user_login_h));
				st.start();
			}
			
			break;
		default:
			break;
		}
	}
	
	
	
	/** 
	 * 短信重发代码
	 */
	public void smsRegen() {
			// Only the mobile saved in GParam is sent, so the caller must have stored it first, as
			// onClick does before offering this path.
			String[] params = { GParam.getMobile() };
			Thread st = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE, params, user_login_h));
			st.start();
			// 60 seconds with one tick per second; the label shows the remaining seconds and then
			// 重新获取.
			myCount = new MyCount(60 * 1000, 1 * 1000);
			myCount.start();// 验证码获取倒计时
				// Moves focus to the code field, ready for the code the SMS will bring.
				layout4_t1.requestFocus();
			}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks and onFinish, which would otherwise keep writing to the
		// views of a destroyed activity.
		if (myCount != null)
			myCount.cancel();
		super.onDestroy();
	}

	/** 拨号重发代码 */
	private void dailRegen() {
		callphone(PM_SMS_CALL_NUMBER);
		
		
	}
	
	/**
	 * 验证码获取倒计时
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// onClick compares the label against this exact text to offer the callback choice, so
			// the two strings must stay identical.
			layout4_t2.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 30500 ms left shows 30秒, and 999 ms shows 0秒.
			layout4_t2.setText((millisUntilFinished / 1000) + "秒");

		}

	}
	
	/** 内部類MyHandler ，其中的方法运行在主线程中 */
	public class MyHandler extends Handler {
		/**
		 * The looper decides which thread handleMessage runs on.
		 */
		MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg)
		{

			// Every request code here stands for one step. The string "NA" in msg.obj means
			// success, and any other string is shown to the user as the error text. Success order:
			// login, event query, available collateral, order, then LoanOrderDetails.
			if (msg.what == AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE) {// 短信验证码发送结果
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					Toast.makeText(context, "短信已发送", Toast.LENGTH_SHORT).show();
				} else {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");// 修改标题
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});

				}
			} else if (msg.what == AccountCommunicationThread.ACCOUNT_SIGNIN) {// 登录结果

				String retStr = (String) msg.obj;
				if (retStr.equals("NA")) {// 完成消息

					// Sets inherited fields before the history sync starts; that sync's outcome
					// comes back as MISC_SYNCHRONIZATION_HISTORY.
					viewpager = 1;
					Refresh = true;
					Thread st = new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY, user_login_h));
					st.start();

				} else {

					// The progress dialog closes here only on failure, because on success the
					// chain continues under it.
					if (kuarkdialog != null)
						kuarkdialog.dismiss();
					dialog = new CashmeDialog(context);
					dialog.setTitle("温馨提示");// 修改标题
					dialog.setMessage(retStr);
					dialog.setButton1("知道了");
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});

				}

			}

			else if (msg.what == MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY) {// 账户事件查询

				// This branch reads no msg.obj; it takes the event status from GParam instead.
				if (GParam.getEvent_Status().contains("ES_PROCESSING")) {// 若用户有借款申请订单存在则返回主页面
					if (kuarkdialog != null)
						kuarkdialog.dismiss();
					// Overrides the 1 set after a successful sign-in.
					viewpager = 0;

					// The main handler is told with the same code that an order is already in
					// progress.
					Message m = main_h.obtainMessage();
					m.what = MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY;
					main_h.sendMessage(m);
				} else {// 若用户没有借款申请订单生成
					// With no order in progress, the flow goes on to the collateral query.
					Thread st = new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT, user_login_h));
					st.start();
				}

			} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT) {// 预借款订单提交
				
				
				
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {

					// The amount is BorrowingBalance times LoanUnit, sent as text along with the
					// loan days from GParam; e.g. a balance of 5 and a unit of 100 give 500.
					String[] parameter = { String.valueOf(BorrowingBalance* LoanUnit), GParam.getLoan_days() };
					Thread st = new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_INTEREST_CULATE, parameter, user_login_h));
					st.start();// 生成借贷订单

				} else {

					if (kuarkdialog != null)
						kuarkdialog.dismiss();
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");// 修改标题
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}

			} else if (msg.what == MiscCommunicationThread.MISC_INTEREST_CULATE) {// 生成借贷订单

				// This is the last step of the chain, so the progress dialog closes on both
				// success and failure.
				if (kuarkdialog != null)
					kuarkdialog.dismiss();

				String ret = (String) msg.obj;
				if (ret.equals("NA")) {

					// 获取订单详情
					topage(new Intent("com.vallato.cashme.activity.LoanOrderDetails"));// 要加载显示借款详情页面
					// finish takes this login screen off the back stack, so going back from the
					// details does not return here.
					finish();
				} else {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");// 修改标题
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();

					dialog.getButton1().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							// On failure the screen still closes, but only after the user
							// dismisses the dialog.
							finish();
						}
					});
				}
			}

		}
	}
}
