/*
 * Draws four green corner brackets along the view's bounds and, for each edge flag set in its
 * VallatoRecognitionFrameParams, a line joining two corners. The params object is handed in
 * through reDraw or the two-argument constructor and read on every draw, so it must be set before
 * the first onDraw; reDraw only stores it, and callers request the repaint themselves.
 */
package com.vallato.image_edge_dect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VallatoRecognitionFrame extends View{
	private int h;
	private int w;
	
	/**
	 * Arm length and default half-stroke as fractions of view width: for w = 600 the arms are 101
	 * px and the default width is 12 px after truncation.
	 */
	private double length_ratio = 0.16875;
	private double width_ratio = (double)3/(double)144;
	private int corner_length;
	private int corner_width;
	
	private Paint mPaint;
	private VallatoRecognitionFrameParams params;
	
	public VallatoRecognitionFrame(Context context) {
		super(context);
		mPaint = new Paint();
	}
	
	public VallatoRecognitionFrame(Context context,VallatoRecognitionFrameParams params) {
		super(context);
		mPaint = new Paint();
		this.params = params;
	}


	public VallatoRecognitionFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawIt(canvas);
	}
	
	public void DrawIt(Canvas canvas) {
		// Nothing is drawn in the layout editor preview.
		if (isInEditMode()){
			return;
		}
		canvas.drawColor(0x00FFFFFF);//背景色
		w = this.getWidth();
		h = this.getHeight();
		corner_length = (int) (w * length_ratio);
		// A corner width of 0 means unset, so it falls back to 3/144 of the width.
		if(params.getCorner_width()==0){
			corner_width = (int) (w * width_ratio);
		}else{
			corner_width = params.getCorner_width();
		}
		mPaint.setAntiAlias(true); //抗锯齿
		mPaint.setStyle(Paint.Style.STROKE); //设置非填充
		// The stroke is centered on each line, so along the view's borders only half of it,
		// corner_width, falls inside the view; BUTT caps keep each arm at exactly corner_length.
		mPaint.setStrokeWidth(corner_width*2); //笔宽
		mPaint.setDither(true); //设置防抖动
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		mPaint.setColor(Color.rgb(83, 215, 105));
		
		int p0_x = 0; int p0_y = 0; int p00_x = corner_length; int p00_y = 0;   int p01_x = p00_y; int p01_y = p00_x;
		int p1_x = w; int p1_y = 0; int p10_x = w - corner_length; int p10_y = 0;  int p11_x = w; int p11_y = corner_length;
		int p2_x = w; int p2_y = h; int p20_x = w - corner_length; int p20_y = h;  int p21_x = w; int p21_y = h -corner_length;
		int p3_x = 0; int p3_y = h; int p30_x = corner_length; int p30_y = h; int p31_x = 0; int p31_y = h-corner_length;
		
		canvas.drawLine(p0_x, p0_y, p00_x, p00_y, mPaint);// 第一个点,横线
		canvas.drawLine(p0_x, p0_y, p01_x, p01_y, mPaint);// 第一个点,竖线
		canvas.drawLine(p1_x, p1_y, p10_x, p10_y, mPaint);// 第二个点,横线
		canvas.drawLine(p1_x, p1_y, p11_x, p11_y, mPaint);// 第二个点,竖线
		canvas.drawLine(p2_x, p2_y, p20_x, p20_y, mPaint);// 第三个点,横线
		canvas.drawLine(p2_x, p2_y, p21_x, p21_y, mPaint);// 第三个点,竖线
		canvas.drawLine(p3_x, p3_y, p30_x, p30_y, mPaint);// 第四个点,横线
		canvas.drawLine(p3_x, p3_y, p31_x, p31_y, mPaint);// 第四个点,竖线
		
		
		// Each flag draws the side a quarter turn from its name: top spans the right edge x = w,
		// right the bottom, bottom the left and left the top, each between the ends of that side's
		// corner arms.
		if(params.isTop()){
			canvas.drawLine(p11_x, p11_y, p21_x, p21_y, mPaint);
		}
		if(params.isRight()){
			canvas.drawLine(p30_x, p30_y, p20_x, p20_y, mPaint);
		}
		if(params.isBottom()){
			canvas.drawLine(p01_x, p01_y, p31_x, p31_y, mPaint);
		}
		if(params.isLeft()){
			canvas.drawLine(p00_x, p00_y, p10_x, p10_y, mPaint);
		}
	}
	
	/**
	 * Swaps the params reference only; HandIdShoot follows it with postInvalidate to repaint.
	 */
	public void reDraw(VallatoRecognitionFrameParams params){
		this.params = params;
	}
}
