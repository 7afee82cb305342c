/*
 * Collects two identity photos and submits them as a LOAN_ACCOUNT_UPGRADE request. Tapping the
 * front card opens EdgeDetect and tapping the back card opens HandIdShoot, each after a
 * confirmation dialog. The static Front flag records which capture was started, so
 * onActivityResult can file the returned bytes into the static fronts or backs array and show a
 * preview. Submitting needs both arrays set. It starts a 180-second MyCount2 timer and a
 * non-cancelable progress dialog, then runs LoanCommunicationThread with findpwd_h. MyHandler
 * handles the reply: "N" opens the progress screen, and any other string is shown in a dialog.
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
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;
import com.vallato.image_edge_dect.EdgeDetect;
import com.vallato.image_edge_dect.HandIdShoot;

import java.util.Date;

/**
 * 找回交易密码：拍摄身份证正面与手持身份证照片并提交审核
 */
public class AccountFindPwdActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Kept as a field because the dialog listeners and MyHandler build CashmeDialog instances
	 * after setThisView returns.
	 */
	private Context context;
	private RelativeLayout front_view;
	private RelativeLayout back_view;
	/**
	 * Static, so the last decoded photo outlives this activity instance.
	 */
	private static Bitmap mTargetBitmap = null;
	private TextView front_text1;
	private TextView front_text2;
	private TextView front_text3;
	private TextView front_text4;
	private TextView back_text1;
	private TextView back_text2;
	private TextView back_text3;
	private TextView back_text4;
	/**
	 * Written just before a capture activity starts and read when its result comes back. Both
	 * captures use request code 1, so this flag is the only thing telling them apart.
	 */
	private static boolean Front = true;
	private TextView title;
	private LinearLayout id_view;
	private LinearLayout card_front;
	private LinearLayout card_back;
	private LinearLayout front_l1;
	private LinearLayout back_l1;
	/**
	 * Static and public, so a photo from an earlier visit stays set when the activity is opened
	 * again.
	 */
	public static byte[] fronts = null;
	public static byte[] backs = null;
	private TextView btnFindPwd;
	private TextView tvTips;
	public static	String status = "delpwd" ;
	/**
	 * Both counters stay 0 in this class, so tapping a card always shows the confirmation dialog
	 * first.
	 */
	private int front = 0;
	private int back = 0;
	private MyCount2 mc2;
	
	@Override
	public int getThisLayout() {
		return R.layout.find_pwd;
	}

	@Override
	public void setThisView() {
		context=this;
		// The handler is built on the looper of the thread running setThisView, so handleMessage
		// runs there rather than on the network thread.
		set_findpwd_h(new MyHandler(Looper.myLooper()));
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("找回交易密码");
		findViewId();
		// All sizes and paddings are pixel values obtained by passing fractions to Util.getSR.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		front_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		front_text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		back_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		back_text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		btnFindPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		
		tvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		tvTips.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), Util.getSR(0.046875), Util.getSR(0.03125));
		title.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), 0, Util.getSR(0.03125));
		card_front.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		card_back.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		back_text2.setPadding(0, Util.getSR(0.03125), 0, 0);
		front_text2.setPadding(0, Util.getSR(0.03125), 0, 0);
		front_text3.setPadding(0, Util.getSR(0.009375), 0, Util.getSR(0.00625));
		back_text3.setPadding(0, Util.getSR(0.009375), 0, Util.getSR(0.00625));
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Util.getSR(0.3125));
		id_view.setLayoutParams(LParams);
		// Front and back previews use the same 0.3375 by 0.21875 fractions, so both cards are laid
		// out identically.
		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(
				Util.getSR(0.3375),
				Util.getSR(0.21875));
		front_view.setLayoutParams(LParams1);
		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(
				Util.getSR(0.1),
				Util.getSR(0.075));

		front_text1.setLayoutParams(LParams2);
		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(
				Util.getSR(0.3375),
				Util.getSR(0.21875));
		back_view.setLayoutParams(LParams3);
		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(
				Util.getSR(0.1),
				Util.getSR(0.075));
		back_text1.setLayoutParams(LParams4);
		LinearLayout.LayoutParams LParams5=new LinearLayout.LayoutParams(Util.getSR(0.90625),
				Util.getSR(0.125));
		LParams5.topMargin=Util.getSR(0.046875);
		LParams5.bottomMargin=Util.getSR(0.046875);
		btnFindPwd.setLayoutParams(LParams5);
		card_front.setOnClickListener(this);
		card_back.setOnClickListener(this);
		btnFindPwd.setOnClickListener(this);
		
	}

	public void findViewId() {
		title = (TextView) findViewById(R.id.title);
		id_view = (LinearLayout) findViewById(R.id.id_view);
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
		tvTips = (TextView) findViewById(R.id.tvTips);
		btnFindPwd = (TextView) findViewById(R.id.btnFindPwd);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// An image with no "bitmap" extra is skipped.
		byte[] img = intent.getByteArrayExtra("bitmap");
		if (img != null) {

			mTargetBitmap = BitmapFactory.decodeByteArray(img, 0, img.length);

			// An identity Matrix with the full width and height makes createBitmap return a
			// same-size copy of the decoded image.
			Matrix m = new Matrix();
			BitmapDrawable db = new BitmapDrawable(Bitmap.createBitmap(
					mTargetBitmap, 0, 0, mTargetBitmap.getWidth(),
					mTargetBitmap.getHeight(), m, true));
			if (Front) {

				fronts = img;
				// Slides the overlay text up by its own height over 3000 ms. setFillAfter keeps it
				// at the end position instead of snapping back.
				Animation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, -1f);
				animation.setDuration(3000);
				animation.setFillAfter(true);
				front_text4.startAnimation(animation);
				front_view.setBackgroundDrawable(db);
				// Hides the placeholder layout and shows the preview that now holds the photo.
				front_l1.setVisibility(View.GONE);
				front_view.setVisibility(View.VISIBLE);
			} else {
				backs = img;
				Animation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, -1f);
				animation.setDuration(3000);
				animation.setFillAfter(true);
				back_text4.startAnimation(animation);
				back_view.setBackgroundDrawable(db);
				back_l1.setVisibility(View.GONE);
				back_view.setVisibility(View.VISIBLE);
			}
			// The button turns green once both photos exist. Nothing here changes it back.
			if (fronts != null && backs != null) {
				btnFindPwd
						.setBackgroundResource(R.drawable.green_btn_selector);
			}
		}

	}
	@Override
	public void onClick(View v) {
		// The network check runs before every click, so even opening the camera screens needs a
		// connection.
		if(!chkNetWork()){
			setNetWorkTip(context);
			return;
		}
		switch (v.getId()) {
		case R.id.card_front:
			if (front == 0) {
				dialog = new CashmeDialog(context);
				dialog.setTitle("front");
				dialog.setMessage("idcard");
				dialog.setButton1("确定并进入拍摄");
				dialog.show();
				dialog.getButton1().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(AccountFindPwdActivity.this,
								EdgeDetect.class);
						startActivityForResult(it, 1);
						// Front is set in the button's listener rather than when the card is
						// tapped, so it matches the capture that actually launches.
						Front = true;
						dialog.cancel();
					}
				});
			} else {
				Intent it = new Intent(this, EdgeDetect.class);
				startActivityForResult(it, 1);
				Front = true;
				dialog.cancel();
			}
			break;
		case R.id.card_back:
			if (back == 0) {
				dialog = new CashmeDialog(context);
				dialog.setTitle("hold");
				dialog.setMessage("idcard");
				dialog.setButton1("确定并进入拍摄");
				dialog.show();
				dialog.getButton1().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(AccountFindPwdActivity.this,
								HandIdShoot.class);
						startActivityForResult(it, 1);
						Front = false;
						dialog.cancel();
					}
				});
			} else {
				Intent it = new Intent(this, HandIdShoot.class);
				startActivityForResult(it, 1);
				Front = false;
				dialog.cancel();
			}
			break;
		case R.id.btnFindPwd:
			if (fronts != null && backs != null) {
				// 180000 ms with 1000 ms ticks gives a 180-second limit. onTick does nothing, so
				// only onFinish has an effect.
				mc2=new MyCount2(180000,1000);
				mc2.start();
				kuarkdialog = new VallatoDialog(context);
				// The progress dialog cannot be dismissed by the user. It closes only through
				// MyHandler or the timer's onFinish.
				kuarkdialog.setCancelable(false);
				kuarkdialog.setCanceledOnTouchOutside(false);
				kuarkdialog.setPrompt("正在上传审核");
				kuarkdialog.show();
				// The request runs on a new thread, and its reply is expected back through
				// findpwd_h.
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_ACCOUNT_UPGRADE, findpwd_h)).start();
				dialog.cancel();
			} else {
				dialog = new CashmeDialog(context);
				dialog.setTitle("月光宝盒提示");
				dialog.setMessage("请先识别身份证正反面照");
				dialog.setButton1("确 定");
				dialog.show();
				dialog.getButton1().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}
			break;
		}
	}
	public class MyHandler extends Handler {
		MyHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			if (null != dialog) {
				dialog.dismiss();
			}
			// Only LOAN_ACCOUNT_UPGRADE replies are acted on, but any message still dismisses the current
			// dialog.
			if (msg.what == LoanCommunicationThread.LOAN_ACCOUNT_UPGRADE) {
				if (null != dialog) {
					dialog.dismiss();
				}
				// Cancelling the timer stops onFinish from firing later against a dialog that has
				// already been handled.
				mc2.cancel();
				String ret = (String) msg.obj;
				// "N" is treated as success. Any other string is treated as a message to show the
				// user.
				if (ret.equals("N")) {
					if(null!=kuarkdialog){
						kuarkdialog.dismiss();
					}
					mc2.cancel();
					// Stores the submission time. The progress screen reads it through
					// GParam.getFindpwdTime.
					GParam.setFindpwdTime(new Date().getTime());
					Intent intent = new Intent("com.vallato.cashme.activity.AccountFindPwdProgressActivity");
					// The "FindPwd" value is anything other than "Deblock", which makes the
					// progress screen pick the find-password timestamp.
					intent.putExtra("Intent", "FindPwd");
					topage(intent);
					finish();
				}
				else {
					if(null!=kuarkdialog){
						kuarkdialog.dismiss();
					}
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
				}
			}
		}
	}
	/**
	 * 计时方法
	 */
	class MyCount2 extends CountDownTimer{

		/**
		 * When the time runs out, onFinish only closes the progress dialog. It does not stop the
		 * request thread.
		 */
		public MyCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if(null!=kuarkdialog){
				kuarkdialog.dismiss();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
}
