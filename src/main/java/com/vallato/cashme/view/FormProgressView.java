/*
 * Draws a progress badge whose graphic area is rebuilt on each setProgress call: states 0, 1 and 3
 * get a new VallatoProgressBar ring, and state 2 gets an inflated fill layout. Each constructor
 * inflates form_progress into this view and creates one shared VallatoProgressBarParams with the
 * ring colors. Each ring is drawn with that shared params object, after setProgress has updated
 * it. reloadViewSize scales the label text to the view size. Both reloadViewSize and setProgress
 * end in reloadProgressView, which chooses the label's orientation.
 */
package com.vallato.cashme.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;

/**
 * Progress badge that draws either a ring (VallatoProgressBar) or a filled layout, with a percentage
 * label that swaps its line direction when the label gets long.
 */
public class FormProgressView extends RelativeLayout{

	private RelativeLayout grapView;
	private VallatoProgressBar kpb;
	private VallatoProgressBarParams params;
	private TextView tvShowProgress;
	private RelativeLayout rlShowProgress;
	
	private TextView tvShowProgressUnit;
	
	private LinearLayout llShowProgress;
	
	
	private Context context;
	public FormProgressView(Context context) {
		super(context);
		this.context = context;
		// All three constructors share this setup, so the child views exist as soon as
		// construction returns.
		setThisView();
	}
	
	public FormProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setThisView();
	}
	
	public FormProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setThisView();
	}

	public void setThisView(){
		// Passing this as the root attaches the inflated children to this view, which is why the
		// findViewById calls below find them.
		inflate(context, R.layout.form_progress, this);
		grapView = (RelativeLayout) findViewById(R.id.grapView);
		tvShowProgress = (TextView) findViewById(R.id.tvShowProgress);
		
		rlShowProgress = (RelativeLayout) findViewById(R.id.rlShowProgress);
		
		tvShowProgressUnit = (TextView) findViewById(R.id.tvShowProgressUnit);
		llShowProgress = (LinearLayout) findViewById(R.id.llShowProgress);
		
		tvShowProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		tvShowProgressUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		
		
		// One params object is reused by every ring this view creates. setProgress mutates it
		// before building each new ring.
		params = new VallatoProgressBarParams();
		params.setPositiveColor(Color.rgb(115, 186, 93));
		params.setNegtiveColor(Color.rgb(214, 216, 219));
	}
	
	/**
	 * 
	 * @param percent 进度，0到1
	 * @param state 0、1：圆环进度  2：填充进度  3：售罄
	 */
	public void setProgress(double percent, int state){
		// The cast truncates: 0.456 shows as "45%" and 0.999 as "99%".
		int showP = (int) (percent * 100);
		
		// Every call starts from an empty graphic area. A state other than 0 to 3 leaves it empty
		// and keeps the previous label text.
		grapView.removeAllViews();
		
		if(state == 0 || state == 1){
			tvShowProgress.setText(showP + "%");
			tvShowProgress.setTextColor(getResources().getColor(R.color.theme_green));
			params.setProgress(percent);
			
			kpb = new VallatoProgressBar(context, params);
			grapView.addView(kpb, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else if(state == 3){
			// Only the "sold out" state turns the label gray; the other states set it back.
			tvShowProgress.setText("售罄");
			tvShowProgress.setTextColor(getResources().getColor(R.color.text_gray));
			params.setProgress(0);
			
			kpb = new VallatoProgressBar(context, params);
			grapView.addView(kpb, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		else if(state == 2){
			View v = LayoutInflater.from(context).inflate(R.layout.buy_progress, null);
			View rlCircle = v.findViewById(R.id.rlCircle);
			LinearLayout llProgress = (LinearLayout) v.findViewById(R.id.llProgress);
			LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// This reads the view's own layout-param height, so the view must already have layout
			// params. With a height of 200 and a percent of 0.3, the fill's top margin is 140 px
			// and the fill covers the bottom 60 px.
			layoutParams.topMargin = (int) (getLayoutParams().height * (1 - percent));
			llProgress.setLayoutParams(layoutParams);
			// This draws the circle layer above the fill.
			rlCircle.bringToFront();
			
			// Only state 2 clears this background. The other states do not restore it.
			rlShowProgress.setBackgroundColor(Color.TRANSPARENT);
			
			tvShowProgress.setText(showP + "%");
			tvShowProgress.setTextColor(getResources().getColor(R.color.theme_green));
			grapView.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		
		reloadProgressView();
	}

	public TextView getTvShowProgress() {
		return tvShowProgress;
	}

	public TextView getTvShowProgressUnit() {
		return tvShowProgressUnit;
	}
	
	public void reloadViewSize(int width, int height){

		int textSize = 1;
		int textUnitSize = 1;
		
		if(width > height){
			// The smaller side drives the size, using integer division. For 154 by 200, the number
			// gets 154*20/77 = 40 px and the unit gets 20 px.
			textSize = height * 20 /77;
			textUnitSize = height * 10 /77;
		}else{
			textSize = width * 20 /77;
			textUnitSize = width * 10 /77;
		}
		
		tvShowProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvShowProgressUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textUnitSize);
		
		reloadProgressView();
	}
	
	public void reloadProgressView(){
		LinearLayout ll = (LinearLayout) findViewById(R.id.llShowProgress);
		// "100%" has four characters and stays horizontal. "1000%" (a percent of 10) or longer
		// text set through getTvShowProgress switches to vertical.
		if(tvShowProgress.getText().toString().length() >= 5){
			ll.setOrientation(LinearLayout.VERTICAL);
		}else{
			ll.setOrientation(LinearLayout.HORIZONTAL);
		}
	}
}
