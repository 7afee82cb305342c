/*
 * Draws a progress ring centered in the view. A full circle is drawn in the positive color, then
 * an arc in the negative color is laid over it, starting at the top and covering (1 - progress) of
 * the turn. Without params it uses built-in colors and a progress of 0.7. For example, a progress
 * of 0.25 gives a 270° negative arc clockwise from 12 o'clock, leaving the quarter from 9 to 12
 * o'clock in the positive color.
 */
package com.vallato.cashme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class VallatoProgressBar extends View {

	private VallatoProgressBarParams params;
	
	private int stroke_width;
	private int radius;
	private int cc_x;
	private int cc_y;
	private int start_angel = -90;
	private int angel = 90;
	private Paint mPaint = new Paint();
	private int w,h;
	/**
	 * This leaves params null, so onDraw uses its fallback colors and progress.
	 */
	public VallatoProgressBar(Context context) {
		super(context);
	}
	
	public VallatoProgressBar(Context context, VallatoProgressBarParams params) {
		super(context);
		// The object is kept by reference, so changes made to it later show on the next draw.
		this.params = params;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		w = getWidth();
		h = getHeight();
			
		// The stroke is 6% of the width: a width of 200 gives 12 px.
		stroke_width = (int) (w * 0.06);
		
		cc_x = w / 2;
		cc_y = h / 2;
		
		// The radius is half the smaller side minus the stroke. For 200 by 150 it is 75 - 12 = 63,
		// which keeps the stroke's outer edge at 69 px, inside the view.
		radius = (h < w ? h : w) / 2 - stroke_width;
		
		canvas.drawColor(Color.TRANSPARENT);
		mPaint.setAntiAlias(true);
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke_width);
		mPaint.setDither(true);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		
		RectF oval = new RectF();
		oval.left = cc_x - radius;
		oval.top = cc_y - radius;
		oval.right = cc_x + radius;
		oval.bottom = cc_y + radius;
		mPaint.setColor(params == null ? Color.rgb(115, 186, 93) : params.getPositiveColor());
		canvas.drawArc(oval, 0, 360, false, mPaint);
		
		mPaint.setColor(params == null ? Color.rgb(214, 216, 219) : params.getNegtiveColor());
		start_angel = -90;
		// The cast truncates: a progress of 0.333 gives 240.12, drawn as 240°. A progress of 1
		// draws no negative arc, and 0 draws a full negative ring.
		angel = (int) ((1 - (params == null ? .7 : params.getProgress())) * 360);
		canvas.drawArc(oval, start_angel, angel, false, mPaint);
	}
}
