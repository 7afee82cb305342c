/*
 * A TextView that hides itself once inflated and, six seconds later, becomes visible and
 * clickable; a click then sets result code 3 on the hosting Activity and finishes it. The Timer
 * runs on its own thread, so it only sends a message, and the view changes happen in
 * showTextView's handler.
 */
package com.vallato.cashme.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class ScanOverlayFront extends TextView {
	public ScanOverlayFront(Context c) {
		super(c);
	}

	public ScanOverlayFront(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public ScanOverlayFront(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setVisibility(View.GONE);
		// reveal the overlay after six seconds
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				showTextView.sendEmptyMessage(1);
			}
		}, 6000);
	}

	/**
	 * Created with no Looper argument, the handler runs on the thread that constructs this view;
	 * the view's context must be an Activity, or the casts in the click listener fail.
	 */
	private final Handler showTextView = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setVisibility(View.VISIBLE);
			setClickable(true);
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((Activity) (getContext())).setResult(3);
					((Activity) (getContext())).finish();
				}
			});
		}
	};
}
