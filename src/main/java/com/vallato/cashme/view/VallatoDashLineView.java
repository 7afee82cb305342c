/*
 * Draws a grey horizontal dashed line across the view; its thickness and dash lengths scale with
 * the view's height.
 */
package com.vallato.cashme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向虚线，线宽为控件高度
 */
public class VallatoDashLineView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public VallatoDashLineView(Context context) {
		super(context);
	}

	public VallatoDashLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight();
		// Before layout the height is 0, so nothing is drawn and no zero-length dash pattern is
		// built.
		if (h <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFCCCCCC);
		paint.setStrokeWidth(h);
		// Dashes are four heights long with gaps of two heights; for example, a 3 px view gets 12
		// px dashes and 6 px gaps.
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * h, 2 * h }, 0));
		path.reset();
		// The line runs at half height, so a stroke h wide fills the view from top to bottom.
		path.moveTo(0, h / 2);
		path.lineTo(getWidth(), h / 2);
		canvas.drawPath(path, paint);
	}
}
