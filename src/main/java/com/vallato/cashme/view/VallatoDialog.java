/*
 * Shows a loading dialog with prompt text in t4 and a looping animation over t0 to t3. t0, t1 and
 * t2 share one horizontal slide, and t3 plays the "right" animation at the same time. When "right"
 * ends, t0 plays "left". When that ends, the whole cycle starts again. setPrompt only takes effect
 * if it is called before the dialog is first created. MyCount updates t4 with a seconds countdown.
 */
package com.vallato.cashme.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.util.Util;

public class VallatoDialog extends AlertDialog{
	private MyCount mc;
	private Context context;
	private String Prompt = "正在加载";
	private TextView t0,t1,t2,t3,t4;
	
	public VallatoDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vallato_dialog);
		t0 = (TextView) findViewById(R.id.t0);
		t1 = (TextView) findViewById(R.id.t1);
		t2 = (TextView) findViewById(R.id.t2);
		t3 = (TextView) findViewById(R.id.t3);
		t4 = (TextView) findViewById(R.id.t4);
		
		t4.setText(Prompt);
		t4.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		t4.setPadding(0, Util.getSR(0.03125), 0, 0);
		
		// The slide moves each view from its place to 1.5 times its own width to the right over
		// 800 ms. fillAfter keeps it at the end position.
		final Animation anim1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,1.5f,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		anim1.setDuration(800);
		anim1.setFillAfter(true);
		
		Animation alpha1 = new AlphaAnimation(0, 1);
		alpha1.setDuration(10);
		alpha1.setFillAfter(true);
		
		// A 10 ms fade to invisible, used only on the branch for older SDK values.
		final Animation alpha2 = new AlphaAnimation(1, 0);
		alpha2.setDuration(10);
		alpha2.setFillAfter(true);
		
		final Animation right = AnimationUtils.loadAnimation(context, R.anim.draw_anim_right);
		right.setFillAfter(true);
		final Animation left = AnimationUtils.loadAnimation(context, R.anim.draw_anim_left);
		left.setFillAfter(true);
		
		// The same anim1 instance is shared by three views, so they move in step.
		t0.startAnimation(anim1);
		t1.startAnimation(anim1);
		t2.startAnimation(anim1);
		t3.startAnimation(right);
		// Attaching the listener right after the start still takes effect, because the animation
		// runs on later frames.
		right.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (BaseActivity.SDKVersion>=Build.VERSION_CODES.HONEYCOMB_MR2) {
					// t0 is made opaque before it slides back with "left", since the end of each
					// cycle sets its alpha to 0.
					t0.setAlpha(1);
					t0.startAnimation(left);
				}else{
					t0.startAnimation(left);
				}
				// This runs at the end of every cycle and replaces the previous listener on the
				// same "left" animation object.
				left.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
							if (BaseActivity.SDKVersion>=Build.VERSION_CODES.HONEYCOMB_MR2) {
								t0.setAlpha(0);
								t0.startAnimation(anim1);
							}else{
								t0.startAnimation(alpha2);
								t0.startAnimation(anim1);
							}
						
						// Restarting "right" here fires its listener again when it ends, so the
						// cycle repeats for as long as the views keep animating.
						t1.startAnimation(anim1);
						t2.startAnimation(anim1);
						t3.startAnimation(right);
					}
				});
			}
		});
	}
	
	/**
	 * The prompt is read once in onCreate, so calls after the first show do not change t4.
	 */
	public void setPrompt(String prompt){
		Prompt = prompt;
	}
	
	/*
	 * 计时器方法
	 */
	class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			t4.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 5999 ms left shows "5秒".
			t4.setText(millisUntilFinished/1000+"秒");
		}
		
	}

}
