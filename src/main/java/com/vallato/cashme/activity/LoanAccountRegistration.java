/*
 * Runs one screen that either registers an account (name, ID number, mobile, SMS code, optional
 * invite code, agreement checkbox and ID-card photos) or logs in with only a mobile number and SMS
 * code. Taps are routed through onClick by view id, and the label texts on tvChangeMode, button
 * and layout4_t2 double as the screen's mode and step state. Network work runs on new threads
 * built from the three communication classes, and every reply comes back to MyHandler, which shows
 * errors or starts the next request. A successful register or login continues the chain
 * MISC_SYNCHRONIZATION_HISTORY, LOAN_QUERY_AVAICOLLAT, MISC_INTEREST_CULATE and ends on
 * LoanOrderDetails. The public static fields hold the last submitted form values and the captured
 * card images, so they outlive a single instance until finish clears the images.
 */
package com.vallato.cashme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.communication.MiscCommunicationThread;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.EditTextDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;
import com.vallato.image_edge_dect.EdgeDetect;

/**
 * Implementing OnClickListener lets both card panels, the get-code label, the main button and the
 * mode link share one onClick, which tells them apart by view id.
 */
public class LoanAccountRegistration extends BaseActivity implements OnClickListener{
	private Context context;
	/**
	 * Countdown for the SMS code label, created again on every smsRegen call.
	 */
	private MyCount mc;
	private MyCount2 mc2;
	/**
	 * Polling timer for the review result, created only when LOAN_ACCOUNT_UPGRADE answers "N", and
	 * cancelled by each LOAN_REVIEW_RESULT branch that reaches a final answer.
	 */
	private MyCount3 mc3;
	/**
	 * Both card panels start EdgeDetect with request code 1, and onActivityResult ignores the
	 * request code, so this flag alone decides which side a returned image belongs to.
	 */
	private boolean Front=true;
	private boolean recognitionDone=true;//正面识别已完成，可再次拍摄
	/**
	 * The submit path refuses to register or log in until this is true, and it only becomes true
	 * when the user confirms the first SMS request.
	 */
	private boolean codeRequested=false;//已获取过验证码
	private boolean handwriting=true;//手动填写模式
	
	/**
	 * Name, Id, mobile and smsCode are copied from the inputs on each submit, and the
	 * LOAN_NEW_SHARE_RECORD reply reads them back to build the registration request, so they must
	 * still hold the values of that same submit.
	 */
	public static String Name;
	public static String Id;
	public static String mobile;
	public static String smsCode;
	/**
	 * Set to "YES" on a registration submit and "NO" on a login, then passed as the "first" extra
	 * to LoanOrderDetails.
	 */
	public static String first="YES";
	
	/**
	 * Raw bytes of the last accepted front and back images, replaced on every new capture and
	 * cleared in finish.
	 */
	public static byte[] fronts=null;
	public static byte[] backs=null;
	
	/**
	 * Number of images accepted per side; while a count is 0, tapping that card first shows an
	 * instruction dialog instead of going straight to the camera.
	 */
	private int front=0;
	private int back=0;
	/**
	 * Invite code, where "" means none; the entry dialogs store a value only when its length is
	 * between 4 and 16 characters, and reset it to "" otherwise.
	 */
	private String shareCode="";
	
	public static String status="level_new";
	public static String loginType="";
	
	private RelativeLayout front_view;
	private RelativeLayout back_view;
	private TextView front_text1;
	private TextView front_text2;
	private TextView front_text3;
	private TextView front_text4;
	private TextView back_text1;
	private TextView back_text2;
	private TextView back_text3;
	private TextView back_text4;
	private LinearLayout id_view;
	private LinearLayout ol;
	private LinearLayout front_l1;
	private LinearLayout back_l1;
	private LinearLayout card_front;
	private LinearLayout card_back;
	private LinearLayout title;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private LinearLayout layout5;
	private LinearLayout rlSignIn5;
	private RelativeLayout rlOr;
	private TextView content;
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
	private TextView layout5_t1;
	private TextView layout5_t2;
	private CheckBox checkbox;
	private TextView rlSignIn5_t1;
	private TextView rlSignIn5_t2;
	private TextView rlSignIn5_t3;
	private Button button;
	private TextView tvChangeMode;
	
	@Override
	public int getThisLayout() {
		return R.layout.account_registration;
	}

	/**
	 * Builds the screen once. The order matters: the handler is installed first, then findViewId
	 * fills the view fields, and only after that are sizes, listeners and dialogs attached to
	 * those fields.
	 */
	@Override
	public void setThisView() {
		context = this;
		// MyHandler is bound to the looper of the calling thread, so every reply from the worker
		// threads is handled on that thread and may touch views.
		set_loan_account_h(new MyHandler(Looper.myLooper()));
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("账户注册");
		// Invite-code entry: the dialog is pre-filled with any code already kept. The length rule
		// is inclusive, so "ABC" (3) is rejected and clears shareCode, while "ABCD" (4) or a
		// 16-character code is kept and the title action changes to say a code was entered.
		title_bar.setSetting("输入邀请码", new OnClickListener() {
				@Override
				public void onClick(View v) {
					editdialog = new EditTextDialog(context);
					editdialog.setTitle("请输入邀请码");
					editdialog.setMessage("邀请码");
					editdialog.setButton1("确 定");
					editdialog.show();
					if(shareCode.length()>0)
						editdialog.getEdit2().setText(shareCode);
					editdialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v)
						{
							if (editdialog.getEdit2().getText().toString().length() > 16
									|| editdialog.getEdit2().getText().toString().length() < 4) {
								Toast.makeText(context, "邀请码长度不符", Toast.LENGTH_SHORT).show();
								title_bar.setSettingText("输入邀请码");
								shareCode="";
							} else {
								shareCode = editdialog.getEdit2().getText().toString();
								title_bar.setSettingText("邀请码已经输入");
							}
							editdialog.cancel();
						}
					});
				}
			});
		// Must run before the sizing code below, which dereferences the fields this call fills.
		findViewId();
	
		
		// Text sizes are given in raw pixels (COMPLEX_UNIT_PX) from values returned by Util.getSR
		// for each fraction, and the same is done for every padding and layout size below.
		content.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.040625));
		front_text2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.034375));
		front_text3.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.034375));
		back_text2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.034375));
		back_text3.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.034375));
		layout1_t2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.04375));
		layout1_t3.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.0375));
		layout2_t2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.04375));
		layout2_t3.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.0375));
		layout3_t2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.04375));
		layout3_t3.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.0375));
		layout4_t1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.0375));
		layout4_t2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.0375));
		layout5_t2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.0375));
		button.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.05));
		tvChangeMode.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.05));
		
		content.setPadding(Util.getSR(0.046875), 0, 0,0);
		card_front.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		card_back.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		back_text2.setPadding(0, Util.getSR(0.03125), 0, 0);
		front_text2.setPadding(0, Util.getSR(0.03125), 0, 0);
		front_text3.setPadding(0, Util.getSR(0.009375), 0, Util.getSR(0.00625));
		back_text3.setPadding(0,  Util.getSR(0.009375), 0, Util.getSR(0.00625));
		layout1_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		layout2_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		layout3_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		layout4.setPadding(0, Util.getSR(0.03125), Util.getSR(0.0625), Util.getSR(0.03125));
		layout5_t2.setPadding(Util.getSR(0.03125), 0, 0, 0);
		rlOr.setPadding(Util.getSR(0.078125), Util.getSR(0.046875), Util.getSR(0.078125), Util.getSR(0.046875));
		// The mode link starts out reading "登 录", and onClick treats that text as meaning the
		// screen is in registration mode.
		tvChangeMode.setText(Html.fromHtml("<u>登 录</u>"));
		
		//头布局
		LinearLayout.LayoutParams LParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.getSR(0.109375));
		title.setLayoutParams(LParams);
		
		LinearLayout.LayoutParams LParams1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.getSR(0.3125));
		id_view.setLayoutParams(LParams1);
						
		LinearLayout.LayoutParams LParams2=new LinearLayout.LayoutParams(Util.getSR(0.3375),Util.getSR(0.21875));
		front_view.setLayoutParams(LParams2);
		
		LinearLayout.LayoutParams LParams3=new LinearLayout.LayoutParams(Util.getSR(0.1),Util.getSR(0.075));
		front_text1.setLayoutParams(LParams3);
		
		LinearLayout.LayoutParams LParams4=new LinearLayout.LayoutParams(Util.getSR(0.3375),Util.getSR(0.21875));
		back_view.setLayoutParams(LParams4);
		
		LinearLayout.LayoutParams LParams5=new LinearLayout.LayoutParams(Util.getSR(0.1),Util.getSR(0.075));
		back_text1.setLayoutParams(LParams5);

		//姓名
		LinearLayout.LayoutParams LParams7=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.getSR(0.140625));
		layout1.setLayoutParams(LParams7);
		
		LinearLayout.LayoutParams LParams8=new LinearLayout.LayoutParams(Util.getSR(0.0625),Util.getSR(0.0625));
		LParams8.leftMargin=Util.getSR(0.046875);
		LParams8.rightMargin=Util.getSR(0.046875);
		layout1_t1.setLayoutParams(LParams8);

		//身份证号码
		LinearLayout.LayoutParams LParams9=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.getSR(0.140625));
		layout2.setLayoutParams(LParams9);
		
		LinearLayout.LayoutParams LParams10=new LinearLayout.LayoutParams(Util.getSR(0.0625),Util.getSR(0.0625));
		LParams10.leftMargin=Util.getSR(0.046875);
		LParams10.rightMargin=Util.getSR(0.046875);
		layout2_t1.setLayoutParams(LParams10);

		//手机号码
		LinearLayout.LayoutParams LParams11=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.getSR(0.140625));
		layout3.setLayoutParams(LParams11);
		
		LinearLayout.LayoutParams LParams12=new LinearLayout.LayoutParams(Util.getSR(0.0625),Util.getSR(0.0625));
		LParams12.leftMargin=Util.getSR(0.046875);
		LParams12.rightMargin=Util.getSR(0.046875);
		layout3_t1.setLayoutParams(LParams12);

		//验证码
		LinearLayout.LayoutParams LParams13=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.getSR(0.140625));
		layout4.setLayoutParams(LParams13);
		
		LinearLayout.LayoutParams LParams14=new LinearLayout.LayoutParams(Util.getSR(0.546875),LinearLayout.LayoutParams.MATCH_PARENT);
		LParams14.leftMargin=Util.getSR(0.171875);
		layout4_t1.setLayoutParams(LParams14);
		
		LinearLayout.LayoutParams LParams15=new LinearLayout.LayoutParams(Util.getSR(0.046875),Util.getSR(0.046875));
		LParams15.leftMargin=Util.getSR(0.046875);
		layout5_t1.setLayoutParams(LParams15);
		
		LinearLayout.LayoutParams LParams16=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.getSR(0.125));
		LParams16.topMargin=Util.getSR(0.046875);
		LParams16.leftMargin=Util.getSR(0.046875);
		LParams16.rightMargin=Util.getSR(0.046875);
		button.setLayoutParams(LParams16);
		
		
		// All five views share this activity's onClick, which tells them apart by id.
		card_front.setOnClickListener(this);
		card_back.setOnClickListener(this);
		layout4_t2.setOnClickListener(this);
		button.setOnClickListener(this);
		tvChangeMode.setOnClickListener(this);
		
		checkbox=(CheckBox) findViewById(R.id.checkbox);
		rlSignIn5.getLayoutParams().height=Util.getSR(0.109375);
		checkbox.getLayoutParams().width=Util.getSR(0.046875);
		checkbox.getLayoutParams().height=Util.getSR(0.046875);
		// The checkbox params are changed in place rather than replaced. This relies on the parent
		// layout supplying margin-capable params, which the cast requires.
		ViewGroup.MarginLayoutParams checkboxParams=(ViewGroup.MarginLayoutParams) checkbox.getLayoutParams();
		checkboxParams.leftMargin=Util.getSR(0.0625);
		checkboxParams.rightMargin=Util.getSR(0.046875);

		rlSignIn5_t1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.0375));
		rlSignIn5_t2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.0375));
		rlSignIn5_t3.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.0375));
		
		// The agreement texts are read from resources once and captured as final, so every tap on
		// a link shows the same text.
		final String mess1 = getResources().getString(R.string.use_proto1);
		rlSignIn5_t2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new CashmeDialog(context);
				dialog.setTitle("平台使用协议");
				dialog.setMessage(mess1);		 
				dialog.setButton1("知道了");
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
	
						dialog.cancel();
					}
					});
		}
	    });
				
		final String mess2 = getResources().getString(R.string.use_proto2);
		rlSignIn5_t3.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog = new CashmeDialog(context);
			dialog.setTitle("账户使用协议");
			dialog.setMessage(mess2);		 
			dialog.setButton1("知道了");
			dialog.show();
			dialog.getButton1().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
		}
	});
			
				
		
	}

	/**
	 * Binds every view field from the account_registration layout. It is called once from
	 * setThisView before any of these fields is used.
	 */
	public void findViewId(){
		title = (LinearLayout) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		id_view=(LinearLayout) findViewById(R.id.id_view);
		card_front = (LinearLayout) findViewById(R.id.card_front);
		card_back = (LinearLayout) findViewById(R.id.card_back);
		front_l1 = (LinearLayout) findViewById(R.id.front_l1);
		back_l1 = (LinearLayout) findViewById(R.id.back_l1);
		front_view = (RelativeLayout) findViewById(R.id.front_view);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		front_text1 = (TextView) findViewById(R.id.front_text1);
		front_text2 = (TextView) findViewById(R.id.front_text2);
		front_text3 = (TextView) findViewById(R.id.front_text3);
		front_text4 = (TextView) findViewById(R.id.front_text4);
		back_text1 = (TextView) findViewById(R.id.back_text1);
		back_text2 = (TextView) findViewById(R.id.back_text2);
		back_text3 = (TextView) findViewById(R.id.back_text3);
		back_text4 = (TextView) findViewById(R.id.back_text4);
		ol = (LinearLayout) findViewById(R.id.ol);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1_t1 = (TextView) findViewById(R.id.layout1_t1);
		layout1_t2 = (TextView) findViewById(R.id.layout1_t2);
		layout1_t3 = (EditText) findViewById(R.id.layout1_t3);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout2_t1 = (TextView) findViewById(R.id.layout2_t1);
		layout2_t2 = (TextView) findViewById(R.id.layout2_t2);
		layout2_t3 = (EditText) findViewById(R.id.layout2_t3);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout3_t1 = (TextView) findViewById(R.id.layout3_t1);
		layout3_t2 = (TextView) findViewById(R.id.layout3_t2);
		layout3_t3 = (EditText) findViewById(R.id.layout3_t3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout4_t1 = (EditText) findViewById(R.id.layout4_t1);
		layout4_t2 = (TextView) findViewById(R.id.layout4_t2);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layout5_t1 = (TextView) findViewById(R.id.layout5_t1);
		layout5_t2 = (TextView) findViewById(R.id.layout5_t2);
		rlSignIn5 = (LinearLayout) findViewById(R.id.rlSignIn5);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		rlSignIn5_t1=(TextView) findViewById(R.id.rlSignIn5_t1);
		rlSignIn5_t2=(TextView) findViewById(R.id.rlSignIn5_t2);
		rlSignIn5_t3=(TextView) findViewById(R.id.rlSignIn5_t3);
		button = (Button) findViewById(R.id.button);
		rlOr = (RelativeLayout) findViewById(R.id.rlOr);
		tvChangeMode = (TextView) findViewById(R.id.tvChangeMode);

	}

	/**
	 * Sends the code request to the number held in GParam, which the layout4_t2 click sets just
	 * before calling this. It also starts a 60000 ms countdown with 1000 ms ticks, and when the
	 * countdown ends the label reads "重新获取", which onClick uses to offer the phone-call option.
	 */
	public void smsRegen(){
			String[] params = {GParam.getMobile()};
			Thread st = new Thread(new AccountCommunicationThread(
					AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE, params, loan_account_h));
			st.start();//获取验证码
			mc = new MyCount(60000, 1000);
			mc.start();
	}
	
	/**
	 * Offered only from the "重新获取" choice dialog; it hands PM_SMS_CALL_NUMBER to callphone.
	 */
	private void dailRegen(){
		callphone(PM_SMS_CALL_NUMBER);
		}

	/**
	 * Handles images returned by EdgeDetect. Only a RESULT_OK reply with a non-null "bitmap" byte
	 * extra is used, and the request code is not checked. Both sides show the image in their
	 * panel. Only the front side also stores the bytes, starts the "正在识别" progress dialog and
	 * uploads the image for recognition; the back side is only stored and shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {	
			byte[] img = intent.getByteArrayExtra("bitmap");
			if(img!=null){
		    Bitmap mTargetBitmap = BitmapFactory.decodeByteArray(img, 0, img.length);	
		    // An identity Matrix makes createBitmap copy the decoded image without scaling or
		    // rotating it.
		    Matrix m = new Matrix();   
		    BitmapDrawable db = new BitmapDrawable(Bitmap.createBitmap(
			        		mTargetBitmap, 0, 0, mTargetBitmap.getWidth(),
			                mTargetBitmap.getHeight(), m, true));
			        Animation animation;
			        if (Front) {
			        	front++;
			        	fronts=img;
			        	// Moves the hint text up by its own height over 3000 ms, and setFillAfter
			        	// keeps it in the end position instead of snapping back.
			        	animation=new TranslateAnimation(
			        			Animation.RELATIVE_TO_SELF, 0.0f,
			                    Animation.RELATIVE_TO_SELF, 0.0f, 
			                    Animation.RELATIVE_TO_SELF, 0.0f, 
			                    Animation.RELATIVE_TO_SELF, -1.0f);
			        	animation.setDuration(3000);
			        	animation.setFillAfter(true);
			        	front_text4.startAnimation(animation);
			        	front_view.setBackgroundDrawable(db);
			        	front_l1.setVisibility(View.GONE);
			        	front_view.setVisibility(View.VISIBLE);
			        	content.setVisibility(View.GONE);//身份证正面识别
			        	// Enables the name and ID inputs so the recognised values, or values typed
			        	// by hand, can be edited.
			        	layout1_t3.setEnabled(true);
			        	layout2_t3.setEnabled(true);
			        	
			        	// While recognition is running, recognitionDone stays false so that taps on the
			        	// front card are refused. It is set back to true on any LOAN_UPLOAD_IMAGE reply,
			        	// success or failure.
			        	recognitionDone=false;
			        	kuarkdialog = new VallatoDialog(context);
						kuarkdialog.setPrompt("正在识别");
						kuarkdialog.show();
						new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_UPLOAD_IMAGE,loan_account_h)).start();	    
			        }else{
			        	// The back image only updates the count, the stored bytes and the panel;
			        	// nothing is sent to the server for this side.
			        	back++;
			        	backs=img;
			        	animation=new TranslateAnimation(
			        			Animation.RELATIVE_TO_SELF, 0.0f,
			                    Animation.RELATIVE_TO_SELF, 0.0f, 
			                    Animation.RELATIVE_TO_SELF, 0.0f, 
			                    Animation.RELATIVE_TO_SELF, -1.0f);
			        	animation.setDuration(3000);
			        	animation.setFillAfter(true);
			        	back_text4.startAnimation(animation);
			        	back_view.setBackgroundDrawable(db);
			        	back_l1.setVisibility(View.GONE);
			        	back_view.setVisibility(View.VISIBLE);
			        }
			}
		}
	}
	
	 /**
	  * The image arrays are static, so they are cleared here so that a later instance starts with
	  * no captures. The static text fields are left as they are.
	  */
	 @Override
		public void finish() {
		 fronts=null;
		 backs=null;
		 super.finish();
		} 
 
	 
	/**
	 * Any open plain dialog is dismissed first. The network check then blocks every tap handled
	 * below, including the mode switch and the agreement-free card taps.
	 */
	@Override
	public void onClick(View view) {
		if (dialog != null) {
			dialog.dismiss();
		}
		
		if (!chkNetWork()) {
			setNetWorkTip(context);
			return;
		}
		switch(view.getId()){
		// Front card: a tap is refused while recognition of the previous image is running.
		case R.id.card_front:
			if(!recognitionDone){
				Toast.makeText(context, "请等待识别完成", Toast.LENGTH_SHORT).show();
				break;
			}
			// On the first capture, a confirm dialog explains the shot and its button opens
			// EdgeDetect. Later taps open EdgeDetect at once.
			if(front==0){
				dialog = new CashmeDialog(context);
				dialog.setTitle("front");
				dialog.setMessage("idcard");
				dialog.setButton1("确定并进入拍摄");
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent it = new Intent(LoanAccountRegistration.this,EdgeDetect.class);
						startActivityForResult(it, 1);
						Front=true;
						dialog.cancel();
					}
				});		
				}else{
					Intent it = new Intent(this,EdgeDetect.class);
					startActivityForResult(it, 1);
					Front=true;
					dialog.cancel();	
				}
			
		break;
		// Back card: same flow as the front card, but with no recognition gate, because back
		// images are never uploaded.
		case R.id.card_back :
			if(back==0){
				dialog = new CashmeDialog(context);
				dialog.setTitle("back");
				dialog.setMessage("idcard");
				dialog.setButton1("确定并进入拍摄");
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent it = new Intent(LoanAccountRegistration.this,EdgeDetect.class);//直接跳到拍摄页面
						startActivityForResult(it, 1);
						Front=false;
						dialog.cancel();
					}
				});
				}else{
					Intent it = new Intent(this,EdgeDetect.class);//直接跳到拍摄页面
					startActivityForResult(it, 1);
					Front=false;
					dialog.cancel();		
				}
			break;
		case R.id.button:
			// The inputs are copied into the static fields on every tap, even when validation
			// fails below.
			String mess="";
			Name=layout1_t3.getText().toString();
			Id=layout2_t3.getText().toString();
			mobile=layout3_t3.getText().toString();
			smsCode=layout4_t1.getText().toString();
			
			// A link reading "登 录" means registration mode, which requires a non-empty name and
			// ID, a mobile of at least 11 characters and a code of at least 6. In login mode only
			// the mobile and code are checked, so a 10-character mobile such as "1380013800" fails
			// in both modes.
			if(tvChangeMode.getText().toString().equals("登 录")){
				
				if(Name.length()==0||Id.length()==0||mobile.length()<11||smsCode.length()<6){
					mess="请先将个人信息完整录入";
				}
				}
			else {
				
				if(mobile.length()<11||smsCode.length()<6){
					mess="请先将个人信息完整录入";
				}
				}
			
			if(mess.length()>0){
				dialog = new CashmeDialog(context);
				dialog.setTitle("月光宝盒提示");
				dialog.setMessage("请先将个人信息完整录入");
				dialog.setButton1("确 定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						dialog.cancel();
						
					}
				});
				break;
			}
			else if(!codeRequested){
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage("请先获取验证码");
					dialog.setButton1("确 定");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							dialog.cancel();
							
						}
					});
					
					break;
				}
			else if(button.getText().equals("提交注册")){
				// The agreement checkbox is checked only when registering; login skips it.
				if(!checkbox.isChecked()){
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage("请确认并同意《平台使用协议》《账户使用协议》");
					dialog.setButton1("确 定");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							
							dialog.cancel();
							
						}
					});
					
					}
					else{
						kuarkdialog = new VallatoDialog(context);
						kuarkdialog.show();
						first="YES";
						// With an invite code, LOAN_NEW_SHARE_RECORD validates it first, and its handler then
						// sends the ACCOUNT_REGISTER registration. Without a code, registration is sent
						// directly.
						if(!shareCode.equals("")){//有邀请码  先判断邀请码
							String[] params={Id,shareCode};
							Thread st = new Thread(new LoanCommunicationThread(
									LoanCommunicationThread.LOAN_NEW_SHARE_RECORD, context,params,loan_account_h));
							st.start();
						}else{
							// Parameter order is code, mobile, empty slot, name, ID, "register".
							// The LOAN_NEW_SHARE_RECORD handler builds the same array, so both
							// must change together.
							String[] params = {smsCode,mobile,"",Name,Id,"register"};
							Thread st = new Thread(new AccountCommunicationThread(
									AccountCommunicationThread.ACCOUNT_REGISTER, context,params,loan_account_h));
							st.start();
						}
				}
				}

			else if(button.getText().equals("下一步")){				
				
					// Reached after a successful registration has changed the button text; it
					// opens order details by action string and closes this screen.
					Intent intent = new Intent("com.vallato.cashme.activity.LoanOrderDetails");
					intent.putExtra("first", first);
					topage(intent);
					finish();
					
				}
			else if(button.getText().equals("登 录")){//登录只需手机号和验证码
				kuarkdialog = new VallatoDialog(context);
				kuarkdialog.show();
				first="NO";
				// Login reuses the registration slots, with name and ID left empty and "login" as
				// the last value.
				String[] params={smsCode,mobile,"","","","login"};
				Thread st = new Thread(new AccountCommunicationThread(
						AccountCommunicationThread.ACCOUNT_SIGNIN, context,params,loan_account_h));
				st.start();		
				}
			break;
		// Get-code label: in registration mode a missing name or ID adds a line to the message,
		// and in any mode a mobile shorter than 11 characters adds another. Any message at all
		// stops the request and is shown in a dialog.
		case R.id.layout4_t2:
				String mes="";
				Name=layout1_t3.getText().toString();
				Id=layout2_t3.getText().toString();
				mobile=layout3_t3.getText().toString();
				if(tvChangeMode.getText().toString().equals("登 录")){
				
				if(Name.equals("")||Name.length()==0){
					if(handwriting)
						mes+="请先填写真实姓名\n";
					else{
						mes+="请先识别真实姓名\n";
					}
				}
				if(Id.equals("")||Id.length()==0){
					if(handwriting)
						mes+="请先填写身份证号\n";
					else{
						mes+="请先识别身份证号\n";
					}
				}
				}
				if(mobile.length()<11){
					mes+="请先填写手机号码";
				}
				if(!mes.equals("") && mobile.length() >= 0)
				{
						dialog = new CashmeDialog(context);
						dialog.setTitle("月光宝盒提示");
						dialog.setMessage(mes);
						dialog.setButton1("确 定");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						dialog.getButton1().setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
								dialog.cancel();
								
							}
						});
				}else{
					// Stores the mobile number where smsRegen reads it, before either dialog can
					// call it.
					GParam.setMobile(mobile);
					// The label text picks the dialog. "点击获取" means no code has been asked for
					// yet, and "重新获取" means a countdown has ended. While the countdown shows
					// something like "42秒", neither text matches, so a tap does nothing after
					// validation.
					if(layout4_t2.getText().equals("点击获取")) {
						String message="我们将发送短信验证码到您的"+mobile;
						dialog = new CashmeDialog(context);
						dialog.setTitle("确认手机号码");
						dialog.setMessage(message);
						dialog.setButton1("取 消");
						dialog.setButton2("确 定");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						dialog.getButton1().setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.cancel();
							}
						});	
						dialog.getButton2().setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								smsRegen();
								codeRequested=true;//重新发送验证码倒计时
								dialog.cancel();
							}
						});
					}
					else if(layout4_t2.getText().equals("重新获取")){
					dialog = new CashmeDialog(context);
					dialog.setTitle("请选择获取验证码方式！");
					dialog.setMessage("亲！没收到短信？\n您可以拨打客服电话直接收听验证码！\n或者再来一条短信试试？");
					dialog.setButton1("客服电话收听");
					dialog.setButton2("再来条短信");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dailRegen();
							dialog.cancel();
						}
					});	
					dialog.getButton2().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							smsRegen();
							dialog.cancel();
						}
					});
				}}
			break;		
		// Switching to login hides the ID-card header, the name and ID rows and the agreements,
		// relabels the button and removes the invite-code action. shareCode itself is kept.
		case R.id.tvChangeMode:
			if(tvChangeMode.getText().toString().equals("登 录"))
			{
				title_bar.setTitleContent("账户登录");
				title.setVisibility(View.GONE);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				layout3_t3.setHint("请输入您的账户手机号");
				rlSignIn5.setVisibility(View.GONE);
				button.setText("登 录");
				tvChangeMode.setText(Html.fromHtml("<u>账户注册</u>"));
				title_bar.setSetting("", null);
			}
			else
			{
				// Switching back restores the registration rows and installs the invite-code
				// action again. This version of the dialog does not pre-fill an existing code,
				// unlike the one built in setThisView.
				title_bar.setTitleContent("账户注册");
				title.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3_t3.setHint("建议输入信用卡预留手机号");
				rlSignIn5.setVisibility(View.VISIBLE);
				button.setText("提交注册");
				tvChangeMode.setText(Html.fromHtml("<u>登 录</u>"));
				title_bar.setSetting("输入邀请码", new OnClickListener() {
					@Override
					public void onClick(View v) {
						editdialog = new EditTextDialog(context);
						editdialog.setTitle("请输入邀请码");
						editdialog.setMessage("邀请码");
						editdialog.setButton1("确 定");
						editdialog.show();
						editdialog.getButton1().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v)
							{
								if (editdialog.getEdit2().getText().toString().length() > 16
										|| editdialog.getEdit2().getText().toString().length() < 4) {
									Toast.makeText(context, "邀请码长度不符", Toast.LENGTH_SHORT).show();
									title_bar.setSettingText("输入邀请码");
									shareCode="";
								} else {
									shareCode = editdialog.getEdit2().getText().toString();
									title_bar.setSettingText("邀请码已经输入");
								}
								editdialog.cancel();
							}
						});
					}
				});
			}
			break;
		}
		
		
	}
	
	/**
	 * Drives the get-code label for the 60-second wait that smsRegen starts.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			layout4_t2.setText("重新获取");
		}

		/**
		 * For example, a tick with 59500 ms left shows "59秒".
		 */
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds.
			layout4_t2.setText((millisUntilFinished / 1000) + "秒");
		}
	}
	
	/**
	 * Its only effect is to dismiss the progress dialog when it runs out; ticks do nothing.
	 */
	class MyCount2 extends CountDownTimer {
		public MyCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			if(kuarkdialog!=null)
				kuarkdialog.dismiss();
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Polls the review result for up to 200 seconds after LOAN_ACCOUNT_UPGRADE answers "N".
	 */
	class MyCount3 extends CountDownTimer {
		public MyCount3(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * On timeout the button returns to "提交注册", so the user can submit again.
		 */
		public void onFinish() {
			if(kuarkdialog!=null)
			kuarkdialog.dismiss();
			button.setText("提交注册");
		}

		public void onTick(long millisUntilFinished) {
			//每10秒查询一次
			if((millisUntilFinished / 1000)%10==0){
					new Thread(new LoanCommunicationThread(
							LoanCommunicationThread.LOAN_REVIEW_RESULT,loan_account_h)).start();
			}
		}
	}

	/**
	 * Dispatches the replies of the communication threads by msg.what. msg.obj is expected to be a
	 * String for every code except MISC_SYNCHRONIZATION_HISTORY.
	 */
	public class MyHandler extends Handler {
		MyHandler(Looper l) {
			super(l);
		}
		@Override
		public void handleMessage(Message msg) {
			// Across the reply codes, "NA" (or "Y" for the upgrade reply) means success, and any
			// other String is shown to the user as the error text.
			if (msg.what == AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE) {
				String ret = (String) msg.obj;
				if(ret.equals("NA")){
					Toast.makeText(context, "短信已发送", Toast.LENGTH_SHORT).show();
				}else{
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							dialog.cancel();
							
						}
					});
				}
			}
			
			else if (msg.what == LoanCommunicationThread.LOAN_UPLOAD_IMAGE) {
				// The progress dialog and the recognition gate are cleared before ret is checked,
				// so a failed upload still lets the user retake the front image.
				if (kuarkdialog != null) {
					kuarkdialog.dismiss();
				}
				recognitionDone=true;
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					// On success the inputs are filled from IDcardName and IDcardcardNo, replacing
					// anything typed there.
					layout1_t3.setText(IDcardName);
		        	layout2_t3.setText(IDcardcardNo);
				} else {
				dialog = new CashmeDialog(context);
				dialog.setTitle("月光宝盒提示");
				dialog.setMessage(ret);
				dialog.setButton1("确 定");
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				}
			}
			
	else if(msg.what ==LoanCommunicationThread.LOAN_REVIEW_RESULT)
	{
		String ret = (String) msg.obj;

		// The LOAN_REVIEW_RESULT reply is matched by substring, tried in this order: "TS_FAILED", then "NA",
		// then "errDesc". In the failure branches, only the text after the first ';' is shown to
		// the user.
		if(ret.contains("TS_FAILED"))//鉴权失败
		{
			if (kuarkdialog != null) {
				kuarkdialog.dismiss();
			}
			button.setText("提交注册");
			// Example: a reply "TS_FAILED;text" shows only "text".
			ret = ret.split(";")[1];
			dialog = new CashmeDialog(context);
			dialog.setTitle("温馨提示");
			dialog.setMessage(ret);
			dialog.setButton1("确 定");
			dialog.show();
			dialog.getButton1().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					dialog.cancel();
					
				}
			});
			// Stops further polling, so no new review queries are started after a final answer.
			mc3.cancel();
		}
		else if(ret.contains("NA"))//鉴权成功
		{
			if (kuarkdialog != null) {
				kuarkdialog.dismiss();
			}
			button.setText("下一步");
			mc3.cancel();
			Refresh=true;
			dialog = new CashmeDialog(context);
			dialog.setTitle("温馨提示");
			dialog.setMessage("恭喜您，账户注册成功，点击确定进行下一步。");
			dialog.setButton1("确 定");
			dialog.show();
			dialog.getButton1().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent("com.vallato.cashme.activity.LoanOrderDetails");
					intent.putExtra("first", first);
					topage(intent);
					dialog.cancel();
					finish();
				}
			});
		}
		else if(ret.contains("errDesc"))
		{
			if (kuarkdialog != null) {
				kuarkdialog.dismiss();
			}
			button.setText("提交注册");
			mc3.cancel();
			ret = ret.split(";")[1];
			dialog = new CashmeDialog(context);
			dialog.setTitle("温馨提示");
			dialog.setMessage(ret);
			dialog.setButton1("确 定");
			dialog.show();
			dialog.getButton1().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					dialog.cancel();
					
				}
			});
		}
	}
	else if(msg.what ==AccountCommunicationThread.ACCOUNT_REGISTER)
	{
		// Only the plain dialog is closed here. On success the progress dialog stays open while
		// the chain continues, and later stages dismiss it.
		String ret = (String) msg.obj;
		if(dialog != null)
			dialog.cancel();
		if (ret.equals("NA")) {
			// On success, the view pager is reset and a refresh is flagged before the event status
			// is fetched with MISC_SYNCHRONIZATION_HISTORY.
			viewpager=0;
			Refresh=true;
			button.setText("下一步");
			Thread st = new Thread(new MiscCommunicationThread(
					MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY,loan_account_h));
			st.start();
			
		} else {
			if(kuarkdialog!=null){
				kuarkdialog.cancel();
			}
		dialog = new CashmeDialog(context);
		dialog.setTitle("温馨提示");
		dialog.setMessage(ret);
		dialog.setButton1("确 定");
		dialog.show();
		dialog.getButton1().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				dialog.cancel();
				
			}
		});
		}
	}
	else if(msg.what ==AccountCommunicationThread.ACCOUNT_SIGNIN)
	{
		// On failure the progress dialog is dismissed and the server text is shown with a "知道了"
		// button.
		String retStr = (String) msg.obj;
		// Login success follows the same MISC_SYNCHRONIZATION_HISTORY chain as registration.
		if (retStr.equals("NA")) {
			viewpager=0;
			Refresh=true;
			Thread st = new Thread(new MiscCommunicationThread(
					MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY,loan_account_h));
			st.start();
				
			} else {
				if(kuarkdialog!=null){
					kuarkdialog.dismiss();
				}
				dialog = new CashmeDialog(context);
				dialog.setTitle("温馨提示");
				dialog.setMessage(retStr);
				dialog.setButton1("知道了");
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}
		}
	else if (msg.what ==MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY) {
			// An event status of ES_YES or ES_NO hands control to main_h with MISC_SYNCHRONIZATION_HISTORY. Any
			// other status continues the chain LOAN_QUERY_AVAICOLLAT → MISC_INTEREST_CULATE → LoanOrderDetails.
			if(GParam.getEvent_Status().equals("ES_YES")||GParam.getEvent_Status().equals("ES_NO"))
			{
				if(kuarkdialog!=null){
					kuarkdialog.cancel();
				}
				viewpager = 0;
				Message m = main_h.obtainMessage();
				m.what =MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY;
				main_h.sendMessage(m);
			}
			else
			{
	        // The progress dialog stays open across this request and is dismissed when its reply
	        // arrives.
	        new Thread(new LoanCommunicationThread(
	        	LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT,loan_account_h)).start();
			}
		}
	   else if(msg.what ==LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT)
		 {
		   // The progress dialog is dismissed here even on success, so the interest request that
		   // follows runs with no progress dialog on screen.
		   if(kuarkdialog != null)
				kuarkdialog.dismiss();
			String ret = (String) msg.obj;
			if(ret.equals("NA"))
			{
				// The amount is BorrowingBalance * LoanUnit, sent as a string together with the loan days.
				String[] parameter = {BorrowingBalance * LoanUnit + "",GParam.getLoan_days()}; 
				Thread st = new Thread(new MiscCommunicationThread(
						MiscCommunicationThread.MISC_INTEREST_CULATE,parameter,loan_account_h));
				st.start();
			}
			else
			{
				dialog = new CashmeDialog(context);
		        dialog.setTitle("月光宝盒提示");
		        dialog.setMessage(ret);
		        dialog.setButton1("确 定");
		        dialog.show();
		        dialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
			}
		}
			else if(msg.what ==MiscCommunicationThread.MISC_INTEREST_CULATE){
				if(kuarkdialog != null)
					kuarkdialog.dismiss();
				String ret = (String) msg.obj;
				if(ret.equals("NA"))
				{
					Intent intent = new Intent("com.vallato.cashme.activity.LoanOrderDetails");
					intent.putExtra("first", first);
					topage(intent);
					finish();
				}
				else
				{
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.cancel();
							finish();
						}
					});
				}
			}

		 else if(msg.what ==LoanCommunicationThread.LOAN_NEW_SHARE_RECORD){//校验邀请码 再注册
				String ret = (String) msg.obj;
				if(ret.equals("NA"))
				{
					String[] parameters = {smsCode,mobile,"",Name,Id,"register"};
					Thread st = new Thread(new AccountCommunicationThread(
							AccountCommunicationThread.ACCOUNT_REGISTER, context,parameters,loan_account_h));
					st.start();
				}
				else{
					if (kuarkdialog != null) {
						kuarkdialog.dismiss();
					}

					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("重新填写");
					dialog.setButton2("继续注册");
					dialog.show();

					// Re-entry applies the same 4 to 16 character rule as the other invite-code
					// dialogs and pre-fills any code still kept.
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							editdialog = new EditTextDialog(context);
							editdialog.setTitle("请输入邀请码");
							editdialog.setMessage("邀请码");
							editdialog.setButton1("确 定");
							editdialog.show();
							if(shareCode.length()>0)
								editdialog.getEdit2().setText(shareCode);
							editdialog.getButton1().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v)
							{
								if (editdialog.getEdit2().getText().toString().length() > 16
										|| editdialog.getEdit2().getText().toString().length() < 4) {
									Toast.makeText(context, "邀请码长度不符", Toast.LENGTH_SHORT).show();
									title_bar.setSettingText("输入邀请码");
									shareCode="";
								} else {
									shareCode = editdialog.getEdit2().getText().toString();
									title_bar.setSettingText("邀请码已经输入");
								}
								editdialog.cancel();
							}
						});
							dialog.cancel();	
						}
					});	
					// Registers anyway, using the same ACCOUNT_REGISTER parameters as the no-code path.
					dialog.getButton2().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							kuarkdialog = new VallatoDialog(context);
							kuarkdialog.show();
							String[] params = {smsCode,mobile,"",Name,Id,"register"};
							Thread st = new Thread(new AccountCommunicationThread(
									AccountCommunicationThread.ACCOUNT_REGISTER, context,params,loan_account_h));
							st.start();
							dialog.cancel();	
						}
					});
			}}
		else if(msg.what ==LoanCommunicationThread.LOAN_ACCOUNT_UPGRADE)
		 {
			if(dialog != null)
				dialog.dismiss();
			mc2.cancel();
			String ret = (String) msg.obj;
			if(ret.equals("Y"))
			{
				if (kuarkdialog != null) {
					kuarkdialog.dismiss();
				}
				Refresh=true;
				button.setText("下一步");
				dialog = new CashmeDialog(context);
				dialog.setTitle("温馨提示");
				dialog.setMessage("恭喜您，账户注册成功，点击确定进行下一步。");
				dialog.setButton1("确 定");
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent("com.vallato.cashme.activity.LoanOrderDetails");
						intent.putExtra("first", first);
						topage(intent);
						dialog.cancel();
						finish();
					}
				});
			}
			else if(ret.equals("N"))
			{
				// "N" means the result is not final yet. This starts a 200 s poll that ends on a
				// LOAN_REVIEW_RESULT reply or on onFinish, which resets the button to "提交注册".
				mc3 = new MyCount3(200000, 1000);
				mc3.start();
			}else{
				if (kuarkdialog != null) {
					kuarkdialog.dismiss();
				}
				button.setText("提交注册");
				dialog = new CashmeDialog(context);
				dialog.setTitle("温馨提示");
				dialog.setMessage(ret);
				dialog.setButton1("确 定");
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
			}
		 }
		}
	}
}
