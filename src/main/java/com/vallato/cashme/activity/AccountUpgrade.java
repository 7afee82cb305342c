/*
 * Runs an account-upgrade screen where the user photographs the front and back of an ID card and
 * then submits them for review. Each card tap opens the EdgeDetect activity for a result, and
 * onActivityResult stores the returned bytes in the static fronts or backs field and shows a
 * preview; only a front image starts an upload thread. The main button's label acts as the state:
 * the submit label (提交升级) starts a LOAN_ACCOUNT_UPGRADE thread guarded by MyCount2, the review
 * label (审核中...) blocks repeat taps, and the next-step label (下一步) opens LoanNoteActivity. Worker
 * threads report back through MyHandler, which may start MyCount to poll LOAN_REVIEW_RESULT until
 * it sees a final answer.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.communication.MiscCommunicationThread;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

public class AccountUpgrade extends BaseActivity implements OnClickListener {
	private TextView title, center, front_text2, front_text3, back_text2,
			back_text3, layout1_t2, layout1_t3, layout2_t2, layout2_t3;
	private LinearLayout id_view, card_front, card_back, layout1, layout2,
			front_l1, back_l1;
	private RelativeLayout front_view, back_view;
	private TextView front_text1, back_text1, front_text4, back_text4;
	private LinearLayout ol;
	private Button button;
	private Context context;
	private TextView layout1_t1, layout2_t1;
	/**
	 * Both stay 0 in this class, so every card tap first shows the instruction dialog before
	 * opening the camera.
	 */
	private int front = 0, back = 0;
	private MyCount mc;
	private MyCount2 mc2;
	/**
	 * Starts true, turns false when a front image is captured and its upload starts, and turns
	 * true again when the LOAN_UPLOAD_IMAGE reply arrives; while false, card_front taps only show
	 * a wait toast.
	 */
	private boolean recognitionDone = true;
	private static Bitmap mTargetBitmap;
	/**
	 * Static flag that tells onActivityResult which side the returned image belongs to; it is set
	 * in onClick right after the capture activity is launched, which works because the result only
	 * arrives later.
	 */
	private static boolean Front = true;
	/**
	 * Captured image bytes, public and static so they outlive this instance; finish() resets both
	 * to null, and the submit button checks both before anything is sent.
	 */
	public static byte[] fronts = null, backs = null;
	public static String status = "level_old";
	public static String loginType = "";

	@Override
	public int getThisLayout() {
		return R.layout.account_upgrade;
	}

	@Override
	public void setThisView() {
		// Kept so that handler and listener code can reach the activity as a Context.
		context = this;

		// The handler is tied to this thread's looper, so replies posted by worker threads are
		// handled here; upgrade_h, passed to every worker thread below, is expected to refer to
		// this handler.
		set_upgrade_h(new MyHandler(Looper.myLooper()));

		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("账户升级");

		findViewId();

		// layout1_t3's text is later compared with BaseActivity.IDcardName on submit, so whatever
		// is shown here decides whether review goes straight through or asks for manual review.
		layout1_t3.setText(GParam.getName());
		layout2_t3.setText(getIDNO(GParam.getID()));

		// Sizes are fractions passed to Util.getSR and applied as raw pixels via COMPLEX_UNIT_PX,
		// so every size on this screen comes from the same scaling helper.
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
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));

		title.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), 0,
				Util.getSR(0.03125));
		center.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), 0,
				Util.getSR(0.03125));
		card_front.setPadding(0, Util.getSR(0.046875), 0,
				Util.getSR(0.046875));
		card_back.setPadding(0, Util.getSR(0.046875), 0,
				Util.getSR(0.046875));
		back_text2.setPadding(0, Util.getSR(0.03125), 0, 0);
		front_text2.setPadding(0, Util.getSR(0.03125), 0, 0);
		front_text3.setPadding(0, Util.getSR(0.009375), 0,
				Util.getSR(0.00625));
		back_text3.setPadding(0, Util.getSR(0.009375), 0,
				Util.getSR(0.00625));
		layout1_t3.setPadding(0, 0, Util.getSR(0.0625), 0);
		layout2_t3.setPadding(0, 0, Util.getSR(0.0625), 0);

		// The layout params below fix each view's box to the same getSR fractions; the two card
		// previews share one size and so do the two icon views.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.3125));
		id_view.setLayoutParams(LParams);

		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(
				Util.getSR(0.3375), Util.getSR(0.21875));
		front_view.setLayoutParams(LParams1);

		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(
				Util.getSR(0.100), Util.getSR(0.075));
		front_text1.setLayoutParams(LParams2);

		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(
				Util.getSR(0.3375), Util.getSR(0.21875));
		back_view.setLayoutParams(LParams3);

		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(
				Util.getSR(0.100), Util.getSR(0.075));
		back_text1.setLayoutParams(LParams4);

		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.140625));
		layout1.setLayoutParams(LParams5);

		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(
				Util.getSR(0.078125), Util.getSR(0.078125));
		LParams6.leftMargin = Util.getSR(0.046875);
		LParams6.rightMargin = Util.getSR(0.046875);
		layout1_t1.setLayoutParams(LParams6);

		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.140625));
		layout2.setLayoutParams(LParams7);

		LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(
				Util.getSR(0.078125), Util.getSR(0.078125));
		LParams8.leftMargin = Util.getSR(0.046875);
		LParams8.rightMargin = Util.getSR(0.046875);
		layout2_t1.setLayoutParams(LParams8);

		LinearLayout.LayoutParams LParams9 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.140625));
		LParams9.topMargin = Util.getSR(0.046875);
		LParams9.leftMargin = Util.getSR(0.046875);
		LParams9.rightMargin = Util.getSR(0.046875);
		button.setLayoutParams(LParams9);

		// All three clickable views route to onClick, which switches on the view id.
		card_front.setOnClickListener(this);
		card_back.setOnClickListener(this);
		button.setOnClickListener(this);

	};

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
		button = (Button) findViewById(R.id.button);
	}

	// Polls the review status every ten seconds until it completes or times out
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Runs when the 200 s polling window ends with no final answer: the blocking dialog goes
		 * away and the label returns to submit so the user can try again.
		 */
		@Override
		public void onFinish() {
			if (kuarkdialog != null) {
				kuarkdialog.dismiss();
			}
			button.setText("提交升级");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, truncated: 190,400 ms gives c = 190 and a poll starts, while
			// 189,400 gives 189 and none does, so about one tick in ten sends a request.
			long c = millisUntilFinished / 1000;
			if (c % 10 == 0) {
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_REVIEW_RESULT,
						upgrade_h)).start();
			}
		}
	}

	/**
	 * Caps the wait for the LOAN_ACCOUNT_UPGRADE reply at the 180 s it is started with; it only
	 * acts at the end, and the handler cancels it when the reply arrives.
	 */
	class MyCount2 extends CountDownTimer {
		public MyCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (kuarkdialog != null) {
				kuarkdialog.dismiss();
			}
			button.setText("提交升级");
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public class MyHandler extends Handler {
		MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Reply to the front-image upload: "NA" means recognition succeeded and shows a toast,
			// and any other string is shown to the user as the message.
			if (msg.what == LoanCommunicationThread.LOAN_UPLOAD_IMAGE) {
				if (kuarkdialog != null)
					kuarkdialog.dismiss();
				// Re-enables front taps whatever the outcome, so the user can recapture after a
				// failure.
				recognitionDone = true;
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					Toast.makeText(context, "识别成功", Toast.LENGTH_SHORT).show();
				} else {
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
			} else if (msg.what == LoanCommunicationThread.LOAN_ACCOUNT_UPGRADE) {
				if (dialog != null)
					dialog.dismiss();
				mc2.cancel();
				String ret = (String) msg.obj;
				if (ret.equals("N") || ret.equals("Y")) {
					// "N" means the review is still pending: MyCount polls for 200 s at one-second
					// ticks and the blocking dialog stays up until a final result arrives.
					if (ret.equals("N")) {
						mc = new MyCount(200000, 1000);
						mc.start();
					} else {
						if (kuarkdialog != null) {
							kuarkdialog.dismiss();
						}
						// "Y" means approved: the label becomes next-step, so a later button tap
						// also leads on, and the level is queried before the user leaves.
						button.setText("下一步");
						new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_QUERY_LEVEL,
								upgrade_h, context)).start();
						dialog = new CashmeDialog(context);
						dialog.setTitle("温馨提示");
						dialog.setMessage("恭喜您，账户升级成功，点击确定进行下一步。");
						dialog.setButton1("确 定");
						dialog.show();
						dialog.getButton1().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								topage(new Intent(
										"com.vallato.cashme.activity.LoanNoteActivity"));
								dialog.cancel();
								finish();
							}
						});
					}
				} else {
					if (kuarkdialog != null)
						kuarkdialog.dismiss();
					button.setText("提交升级");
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
			} else if (msg.what == LoanCommunicationThread.LOAN_REVIEW_RESULT) {
				String ret = (String) msg.obj;
				Log.i("YMS", "ret=>" + ret);
				// Checked in this order: TS_FAILED, then NA, then errDesc; a reply that matches
				// none changes nothing and MyCount keeps polling. For failures the text after the
				// first semicolon is shown, so "TS_FAILED;Photo blurry" displays "Photo blurry",
				// and the reply must carry a semicolon.
				if (ret.contains("TS_FAILED")) {
					if (kuarkdialog != null)
						kuarkdialog.dismiss();
					button.setText("提交升级");
					ret = ret.split(";")[1];
					// mc exists here because LOAN_REVIEW_RESULT is only requested from MyCount's
					// ticks; cancelling stops further polls.
					mc.cancel();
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
				} else if (ret.contains("NA")) {
					if (kuarkdialog != null) {
						kuarkdialog.dismiss();
					}
					button.setText("下一步");
					mc.cancel();
					new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_QUERY_LEVEL,
							upgrade_h, context)).start();
					dialog = new CashmeDialog(context);
					dialog.setTitle("温馨提示");
					dialog.setMessage("恭喜您，账户升级成功，点击确定进行下一步。");
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							topage(new Intent(
									"com.vallato.cashme.activity.LoanNoteActivity"));
							dialog.cancel();
							finish();
						}
					});
				} else if (ret.contains("errDesc")) {
					if (kuarkdialog != null)
						kuarkdialog.dismiss();
					button.setText("提交升级");
					mc.cancel();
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

		}
	}

	@Override
	public void finish() {
		// The image fields are static and would otherwise carry over to the next time this screen
		// opens, letting the button check pass with old images.
		fronts = null;
		backs = null;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Either timer may still be running or may never have been created; cancelling stops ticks
		// and polls from reaching a destroyed screen.
		if (mc != null) {
			mc.cancel();
		}
		if (mc2 != null) {
			mc2.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; the Front flag alone decides which side the image fills, and
		// a result with no "bitmap" extra changes nothing.
		if (resultCode == RESULT_OK) {
			byte[] img = data.getByteArrayExtra("bitmap");
			if (img != null) {
				mTargetBitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
				Matrix m = new Matrix();
				// A copy of the decoded bitmap with an identity matrix, wrapped as the preview
				// background.
				BitmapDrawable db = new BitmapDrawable(Bitmap.createBitmap(
						mTargetBitmap, 0, 0, mTargetBitmap.getWidth(),
						mTargetBitmap.getHeight(), m, true));
				if (Front) {
					fronts = img;
					recognitionDone = false;
					// Slides the side's overlay text upward by its own height over 3 s.
					Animation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, -1f);
					animation.setDuration(3000);
					animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
					front_text4.startAnimation(animation);
					front_view.setBackgroundDrawable(db);
					front_l1.setVisibility(View.GONE);
					front_view.setVisibility(View.VISIBLE);
					// Only the front image is uploaded here, so only front captures wait on
					// recognition; the back image is only sent with the later submit.
					new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_UPLOAD_IMAGE,
							upgrade_h)).start();
				} else {
					backs = img;
					Animation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, -1f);
					animation.setDuration(3000);
					animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
					back_text4.startAnimation(animation);
					back_view.setBackgroundDrawable(db);
					back_l1.setVisibility(View.GONE);
					back_view.setVisibility(View.VISIBLE);
				}
				// The button turns green once both sides are captured, whichever was taken last.
				if (fronts != null && backs != null) {
					button.setBackgroundResource(R.drawable.green_btn_selector);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any open dialog is closed first so that a new one can replace the shared dialog field.
		if (dialog != null)
			dialog.dismiss();
		// Without network nothing else happens, including camera launch and submission.
		if (!chkNetWork()) {
			setNetWorkTip(context);
		} else {

			switch (v.getId()) {
				case R.id.card_front:
					// While the front upload is pending a new front capture is refused, so a
					// recapture cannot start until the first result has come back.
					if (!recognitionDone) {
						Toast.makeText(context, "请等待识别完成", Toast.LENGTH_SHORT).show();
					} else {
						if (front == 0) {
							dialog = new CashmeDialog(context);
							dialog.setTitle("front");
							dialog.setMessage("idcard");
							dialog.setButton1("确定并进入拍摄");
							dialog.show();
							dialog.getButton1().setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent it = new Intent(AccountUpgrade.this,
											com.vallato.image_edge_dect.EdgeDetect.class);
									startActivityForResult(it, 1);
									Front = true;
									dialog.cancel();
								}
							});
						} else {
							Intent it = new Intent(this,
									com.vallato.image_edge_dect.EdgeDetect.class);
							startActivityForResult(it, 1);
							Front = true;
							dialog.cancel();
						}
					}

					break;
				case R.id.card_back:
					// Unlike the front card, the back card has no wait check because back images
					// start no upload.
					if (back == 0) {
						dialog = new CashmeDialog(context);
						dialog.setTitle("back");
						dialog.setMessage("idcard");
						dialog.setButton1("确定并进入拍摄");
						dialog.show();
						dialog.getButton1().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent it = new Intent(AccountUpgrade.this,
										com.vallato.image_edge_dect.EdgeDetect.class);
								startActivityForResult(it, 1);
								Front = false;
								dialog.cancel();
							}
						});
					} else {
						Intent it = new Intent(this,
								com.vallato.image_edge_dect.EdgeDetect.class);
						startActivityForResult(it, 1);
						Front = false;
						dialog.cancel();
					}
					break;
				case R.id.button:
					// Submission needs both sides; until then a tap only explains that both must
					// be recognized first.
					if (fronts == null || backs == null) {
						dialog = new CashmeDialog(context);
						dialog.setTitle("月光宝盒提示");
						dialog.setMessage("请先识别身份证正反面照");
						dialog.setButton1("确 定");
						dialog.show();
						dialog.getButton1().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.cancel();
							}
						});
					} else {
						// The button's text is the review state, so these label strings must match
						// the ones set in the handler and timers exactly.
						if (button.getText().toString().equals("提交升级")) {
							// When the shown name and the account ID match the recognized card
							// fields, the request goes straight out; otherwise the user must
							// confirm a manual review, which then runs the same steps.
							if (layout1_t3.getText().toString().equals(
									BaseActivity.IDcardName)
									&& GParam.getID().equals(BaseActivity.IDcardcardNo)) {
								button.setText("审核中...");
								// MyCount2 bounds the wait for the reply to 180 s; the
								// non-cancellable dialog keeps the user on this screen until a
								// reply or the timeout.
								mc2 = new MyCount2(180000, 1000);
								mc2.start();
								kuarkdialog = new VallatoDialog(context);
								kuarkdialog.setCancelable(false);
								kuarkdialog.setCanceledOnTouchOutside(false);
								kuarkdialog.setPrompt("正在上传审核");
								kuarkdialog.show();
								button.setBackgroundResource(R.drawable.green_btn_selector);
								new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_ACCOUNT_UPGRADE,
										upgrade_h)).start();
							} else {
								dialog = new CashmeDialog(context);
								dialog.setTitle("人工审核提示");
								dialog.setMessage("您当前识别的身份证信息与账户信息不符，我们将通过人工验证比对您拍摄的身份证照片来验证您的信息真实性，请确保照片及输入信息真实！");
								dialog.setButton1("取 消");
								dialog.setButton2("上传审核");
								dialog.show();
								dialog.getButton1().setOnClickListener(
										new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												dialog.cancel();
											}
										});
								dialog.getButton2().setOnClickListener(
										new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												dialog.cancel();
												button.setText("审核中...");
												// Same submit sequence as the matching case: the
												// timeout timer, the blocking dialog, then the
												// upgrade request thread.
												mc2 = new MyCount2(180000, 1000);
												mc2.start();
												kuarkdialog = new VallatoDialog(context);
												kuarkdialog.setCancelable(false);
												kuarkdialog.setCanceledOnTouchOutside(false);
												kuarkdialog.setPrompt("正在上传审核");
												kuarkdialog.show();
												button.setBackgroundResource(R.drawable.green_btn_selector);
												new Thread(new LoanCommunicationThread(
														LoanCommunicationThread.LOAN_ACCOUNT_UPGRADE, upgrade_h)).start();
												dialog.cancel();
											}
										});
							}
						} else if (button.getText().toString().equals("审核中...")) {
							dialog = new CashmeDialog(context);
							dialog.setTitle("温馨提示");
							dialog.setMessage("账户审核中，请等待审核完成");
							dialog.setButton1("确 定");
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							dialog.getButton1().setOnClickListener(
									new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											dialog.cancel();
										}
									});
						} else if (button.getText().toString().equals("下一步")) {
							// Reached only after a success reply has set this label; it opens the
							// loan note screen and closes this one, which also clears the image
							// fields.
							topage(new Intent(
									"com.vallato.cashme.activity.LoanNoteActivity"));
							finish();
						}
					}

					break;
			}
		}
	}
}
