/*
 * Runs the account-unblock screen: the user captures an ID card front photo and a hand-held ID
 * photo, confirms name, ID number and mobile, and uploads them for review. setThisView resets the
 * static photo slots, installs the reply handler and fills or unlocks the three fields depending
 * on login state. Taps on the two cards launch capture activities; onActivityResult stores the
 * returned JPEG bytes in fronts or backs, chosen by the static Front flag. The submit button
 * validates, starts a 180 s timer and a LoanCommunicationThread; MyHandler handles the String
 * reply, and MyCount2 only closes the progress dialog on timeout.
 */
package com.vallato.cashme.activity;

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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
 * State is split between static fields (Front, fronts, backs), which the capture flow and upload
 * share, and instance fields for views, dialogs and the timer; dialog, kuarkdialog and the IDcard*
 * values come from the superclass.
 */
public class AccountDeblock extends BaseActivity implements
		OnClickListener {

	/**
	 * Bitmap decoded from the most recent capture result; it is only used to build the preview
	 * drawable in onActivityResult.
	 */
	private static Bitmap mTargetBitmap;
	// true while the front side of the ID card is being captured, false for the hand-held photo
	private static boolean Front = true;
	/**
	 * Static so the upload (LoanCommunication) reads the captured JPEG bytes; each opening of the
	 * screen starts without photos, and submission needs both fronts and backs to be non-null.
	 */
	public static byte[] fronts = null;
	public static byte[] backs = null;
	public static String status = "unfreecen";

	private TextView title, center, front_text2, front_text3, back_text2,
			back_text3, layout1_t2, layout1_t3, layout2_t2, layout2_t3, layout3_t2, layout3_t3,
			bottom;
	private Button button;
	private LinearLayout id_view, card_front, card_back, front_l1, back_l1,
			ol, layout1, layout2, layout3;
	private RelativeLayout front_view, back_view;
	private TextView front_text1,front_text4,back_text1,back_text4,layout1_t1,layout2_t1,layout3_t1;
	/**
	 * Timeout timer, created anew on each submission and cancelled by MyHandler when the reply
	 * arrives.
	 */
	private MyCount2 mc2;

	/**
	 * While front or back is 0, a tap on that card shows the instruction dialog before opening the
	 * camera; any other value opens it directly. No code in this class assigns either field.
	 */
	private int front = 0;
	private int back = 0;
	private Context context;

	public int getThisLayout() {
		return R.layout.account_deblock;
	}

	@Override
	public void setThisView() {
		context = this;
		fronts = null;
		backs = null;
		// The handler is built on the calling thread's looper, so messages sent to it from the
		// upload thread are handled on that looper's thread.
		set_deblock_h(new MyHandler(Looper.myLooper()));
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("账户解封");
		findViewId();
		// Logged-in users get read-only fields filled from GParam. The ID and mobile pass through
		// getIDNO and getMBNO for display only: submission reads the raw GParam values, not this
		// text.
		if(GParam.isLogin()){
			layout1_t3.setEnabled(false);
			layout2_t3.setEnabled(false);
			layout3_t3.setEnabled(false);
			layout1_t3.setText(GParam.getName());
			layout2_t3.setText(getIDNO(GParam.getID()));
			layout3_t3.setText(getMBNO(GParam.getMobile()));
		}else{
			// Logged-out users type all three values, which onClick then reads back from these
			// views.
			layout1_t3.setEnabled(true);
			layout2_t3.setEnabled(true);
			layout3_t3.setEnabled(true);	
			layout3_t3.setMinLines(11);
		}
		// Every size below goes through Util.getSR as a fraction.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		center.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		front_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		front_text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		back_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		back_text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		layout1_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		layout2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		layout2_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		layout3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		layout3_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		bottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		title.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), 0, Util
				.getSR(0.03125));
		center.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), 0, Util
				.getSR(0.03125));
		bottom.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), Util
				.getSR(0.046875), Util.getSR(0.03125));
		card_front.setPadding(0, Util.getSR(0.046875), 0, Util
				.getSR(0.046875));
		card_back.setPadding(0, Util.getSR(0.046875), 0, Util
				.getSR(0.046875));
		back_text2.setPadding(0, Util.getSR(0.03125), 0, 0);
		front_text2.setPadding(0, Util.getSR(0.03125), 0, 0);
		front_text3.setPadding(0, Util.getSR(0.009375), 0, Util
				.getSR(0.00625));
		back_text3.setPadding(0, Util.getSR(0.009375), 0, Util
				.getSR(0.00625));
		layout1_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		layout2_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		layout3_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		LayoutParams LParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Util.getSR(0.3125));
		id_view.setLayoutParams(LParams);
		// front_view and back_view get the same 0.3375 by 0.21875 size, so both photo previews
		// match.
		LayoutParams LParams1 = new LayoutParams(
				Util.getSR(0.3375),
				Util.getSR(0.21875));
		front_view.setLayoutParams(LParams1);
		LayoutParams LParams2 = new LayoutParams(
				Util.getSR(0.1),
				Util.getSR(0.075));
		front_text1.setLayoutParams(LParams2);
		LayoutParams LParams3 = new LayoutParams(
				Util.getSR(0.3375),
				Util.getSR(0.21875));
		back_view.setLayoutParams(LParams3);
		LayoutParams LParams4 = new LayoutParams(
				Util.getSR(0.1),
				Util.getSR(0.075));
		back_text1.setLayoutParams(LParams4);
		LayoutParams LParams5 = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Util.getSR(0.140625));
		layout1.setLayoutParams(LParams5);
		LayoutParams LParams6 = new LayoutParams(
				Util.getSR(0.078125),
				Util.getSR(0.078125));
		// Equal left and right margins centre the icon in its row; rows two and three repeat the
		// same values.
		LParams6.leftMargin=Util.getSR(0.046875);
		LParams6.rightMargin=Util.getSR(0.046875);
		layout1_t1.setLayoutParams(LParams6);
		LayoutParams LParams7 = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Util.getSR(0.140625));
		layout2.setLayoutParams(LParams7);
		LayoutParams LParams8 = new LayoutParams(
				Util.getSR(0.078125),
				Util.getSR(0.078125));
		LParams8.leftMargin=Util.getSR(0.046875);
		LParams8.rightMargin=Util.getSR(0.046875);
		layout2_t1.setLayoutParams(LParams8);
		LayoutParams LParams9 = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Util.getSR(0.140625));
		layout3.setLayoutParams(LParams9);
		LayoutParams LParams10 = new LayoutParams(
				Util.getSR(0.078125),
				Util.getSR(0.078125));
		LParams10.leftMargin=Util.getSR(0.046875);
		LParams10.rightMargin=Util.getSR(0.046875);
		layout3_t1.setLayoutParams(LParams10);
		LayoutParams LParams11 = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Util.getSR(0.140625));
		// Only the button gets a top margin, which separates it from the last input row.
		LParams11.topMargin=Util.getSR(0.046875);
		LParams11.leftMargin=Util.getSR(0.046875);
		LParams11.rightMargin=Util.getSR(0.046875);
		button.setLayoutParams(LParams11);
		// Listeners are set last, after every view is found and sized; onClick tells the three
		// apart by view id.
		card_front.setOnClickListener(this);
		card_back.setOnClickListener(this);
		button.setOnClickListener(this);

	}

	/**
	 * Must run before any view field is used; setThisView calls it before the login branch and the
	 * sizing code.
	 */
	public void findViewId() {
		title = (TextView) findViewById(R.id.title);
		center = (TextView) findViewById(R.id.center);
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
		ol = (LinearLayout) findViewById(R.id.ol);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1_t1 = (TextView) findViewById(R.id.layout1_t1);
		layout1_t2 = (TextView) findViewById(R.id.layout1_t2);
		layout1_t3 = (TextView) findViewById(R.id.layout1_t3);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout2_t1 = (TextView) findViewById(R.id.layout2_t1);
		layout2_t2 = (TextView) findViewById(R.id.layout2_t2);
		layout2_t3 = (TextView) findViewById(R.id.layout2_t3);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout3_t1 = (TextView) findViewById(R.id.layout3_t1);
		layout3_t2 = (TextView) findViewById(R.id.layout3_t2);
		layout3_t3 = (TextView) findViewById(R.id.layout3_t3);
		bottom = (TextView) findViewById(R.id.bottom);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			byte[] img = data.getByteArrayExtra("bitmap");
			BitmapDrawable db;
			// The image is read from the "bitmap" extra. If that extra is missing, nothing changes
			// and an earlier photo in the slot is kept.
			if (img != null) {
				mTargetBitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
				// An identity Matrix keeps the preview at the source bitmap's full width and
				// height.
				Matrix m = new Matrix();
				db = new BitmapDrawable(Bitmap.createBitmap(mTargetBitmap, 0, 0,
						 mTargetBitmap.getWidth(),
						mTargetBitmap.getHeight(), m, true));
				if (Front) {
					// The raw bytes are kept, not the decoded bitmap, so the upload gets the image
					// exactly as the capture activity returned it.
					fronts = img;
					// Slides the label up by its own height (Y from 0 to -1.0 relative to self)
					// over 3000 ms; fillAfter holds it at the end position.
					Animation animation  =   new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							   Animation.RELATIVE_TO_SELF, 0.0f,
					                    Animation.RELATIVE_TO_SELF, 0.0f,
					                    Animation.RELATIVE_TO_SELF, -1.0f);
					animation.setDuration(3000);
					animation.setFillAfter(true);
					front_text4.startAnimation(animation);
					front_view.setBackgroundDrawable(db);
					// The placeholder is hidden and the preview shown; retaking a photo replaces
					// the background in place.
					front_l1.setVisibility(View.GONE);
					front_view.setVisibility(View.VISIBLE);
				}else{
					backs = img;
					Animation animation  =   new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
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
				// The button only turns green once both slots are filled; it stays clickable
				// either way, and onClick repeats the check.
				if (fronts!=null&&backs!=null) {
					button
					.setBackgroundResource(R.drawable.green_btn_selector);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any open dialog is closed first, so a new click never stacks a second one on top.
		if (dialog != null) {
			dialog.dismiss();
		}		
		// Without network only the tip is shown and no case below runs.
		if (!chkNetWork()){
			setNetWorkTip(context);
		}else{
			switch (v.getId()) {
			case R.id.card_front:
				// With front at 0, confirming the instruction dialog opens EdgeDetect and marks
				// the result as the front photo.
				if (front == 0) {
					dialog = new CashmeDialog(context);
					dialog.setTitle("front");
					dialog.setMessage("idcard");
					dialog.setButton1("确定并进入拍摄");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent it = new Intent(AccountDeblock.this,
									EdgeDetect.class);
							startActivityForResult(it, 1);
							Front = true;
							dialog.cancel();
						}
					});
				}else{
					Intent it = new Intent(this, EdgeDetect.class);
					startActivityForResult(it, 1);
					Front = true;
					dialog.cancel();
				}
				break;
			case R.id.card_back:
				// Same flow as the front card, but it opens HandIdShoot and sets Front to false,
				// so the result fills backs.
				if (back == 0) {
					dialog = new CashmeDialog(context);
					dialog.setTitle("hold");
					dialog.setMessage("idcard");
					dialog.setButton1("确定并进入拍摄");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent it = new Intent(AccountDeblock.this,
									HandIdShoot.class);
							startActivityForResult(it, 1);
							Front = false;
							dialog.cancel();
						}
					});
				}else{
					Intent it = new Intent(this, HandIdShoot.class);
					startActivityForResult(it, 1);
					Front = false;
					dialog.cancel();
				}
				break;
			case R.id.button:
				// Logged in, the submitted values come straight from GParam; otherwise they come
				// from the typed text.
				if (GParam.isLogin()) {
					IDcardName = GParam.getName();
					IDcardcardNo = GParam.getID();
					IDcardcardMB = GParam.getMobile();
				}else{
					IDcardName = layout1_t3.getText().toString();
					IDcardcardNo = layout2_t3.getText().toString();
					IDcardcardMB = layout3_t3.getText().toString();
				}		
				// Fields are checked before photos, so a user missing both sees only the field
				// prompt. An empty name, mobile or ID each fails this check.
				if(IDcardName.length()==0||IDcardcardMB.length()==0||IDcardcardNo.length()==0){
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage("请先填写完整账户信息");
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				} else if (fronts==null||backs==null) {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage("请先识别身份证正反面照");
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				} else {
					// If no reply comes within 180 s, onFinish only closes the progress dialog.
					mc2 = new MyCount2(180 * 1000, 1 * 1000);
					mc2.start();
					// The progress dialog cannot be closed by back or by an outside touch; only
					// MyHandler or the timer dismisses it.
					kuarkdialog = new VallatoDialog(context);
					kuarkdialog.setCancelable(false);
					kuarkdialog.setCanceledOnTouchOutside(false);
					kuarkdialog.setPrompt("正在上传审核");
					kuarkdialog.show();
					// The upload runs off the UI thread with request code LOAN_ACCOUNT_UPGRADE and
					// sends its reply to deblock_h.
					new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_ACCOUNT_UPGRADE,
							deblock_h)).start();
					dialog.cancel();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Receives the upload reply on the looper given at construction; a reply that arrives after
	 * the timeout has fired is still handled here.
	 */
	public class MyHandler extends Handler {

		MyHandler(Looper l) {

		super(l);
	}

	@Override
	public void handleMessage(Message msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Messages with any other what only close the open dialog.
		if (msg.what == LoanCommunicationThread.LOAN_ACCOUNT_UPGRADE) {
			if (dialog != null) {
				dialog.dismiss();
		}
			// Stops the timeout so onFinish does not fire after the reply has been handled. mc2 is
			// always created before the upload thread is started.
			mc2.cancel();
			String ret = (String) msg.obj;
			// "N" is the success reply; any other string is shown verbatim as the message of a
			// notice dialog.
			if(ret.equals("N")){
				if (kuarkdialog!=null) {
					kuarkdialog.dismiss();
				}
				mc2.cancel();
				// On success the ID is saved and the unblock time is stored as milliseconds since
				// the epoch from new Date().getTime().
				GParam.setID(IDcardcardNo);
				GParam.setDeblockTime(new Date().getTime());
				// The next screen is opened by action string, with extra "Intent" set to
				// "Deblock".
				Intent intent = new Intent(
						"com.vallato.cashme.activity.AccountFindPwdProgressActivity");
				intent.putExtra("Intent", "Deblock");
				topage(intent);
				// Finishing here means back navigation from the next screen skips this form.
				finish();
			}else{
				if (kuarkdialog!=null) {
					kuarkdialog.dismiss();
				}
				dialog = new CashmeDialog(context);
				dialog.setTitle("温馨提示");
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
	  }
	}
	/**
	 * Timeout for a submission; it is only created and started in the button branch of onClick.
	 */
	class MyCount2 extends CountDownTimer {
		public MyCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Only the progress dialog is closed: the upload thread keeps running and no message
			// is shown.
			if (kuarkdialog!=null) {
				kuarkdialog.dismiss();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
