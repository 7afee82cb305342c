/*
 * Interest calculator screen: setThisView binds the views, shows a first result computed from the
 * text preset in the two input fields, then sizes and spaces every view with Util.getSR values.
 * The button re-reads both fields, checks the amount and then the days against inclusive bounds
 * from GParam, and shows either the new result formatted by df or a toast naming the range that
 * failed. The preset computation and the click use the same fixed rate.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

public class LoanBonusCalculation extends BaseActivity {
	private LinearLayout layout1 , layout2 , layout5;
	private TextView layout1_t1 ,layout1_t2 ,layout1_t3 ,layout2_t1 ,layout2_t2
	 				,layout5_t1 ,layout5_t2;	
	private EditText layout2_e1 , layout2_e2;
	private Button button;
	private Context context;
	@Override
	public int getThisLayout() {
		return R.layout.loan_bonus_calculation;
	}
	
	@Override
	public void setThisView() {
		this.context = this;
		title_bar= (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("查看活动详情");
		// Must run before anything below, which dereferences the view fields it assigns.
		fineviewId();
		// Interest: amount * 3.8% annual rate / 360 * days
		layout1_t2.setText("￥"+df.format(Integer.parseInt(layout2_e1.getText().toString())*0.038/360.0*Integer.parseInt(layout2_e2.getText().toString())));
		layout1_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.078125));
		layout1_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		layout2_e1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout2_e2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout2_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout5_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout5_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		// Padding and sizes set here replace whatever the layout file gave these views.
		layout1.setPadding(Util.getSR(0.078125), 0, Util.getSR(0.078125), 0);
		layout2.setPadding(0, Util.getSR(0.03125), 0, Util.getSR(0.03125));
		layout2_e1.setPadding(0, 0, Util.getSR(0.078125), 0);
		layout2_e2.setPadding(0, 0, Util.getSR(0.078125), 0);
		layout5.setPadding(Util.getSR(0.046875), 0, 0, 0);
		layout5_t2.setPadding(0, 0, Util.getSR(0.078125), 0);
		layout2.getLayoutParams().height = Util.getSR(0.1375);
		layout2_e1.getLayoutParams().width = Util.getSR(0.25);
		layout2_e2.getLayoutParams().width = Util.getSR(0.25);
		// Each block builds fresh LinearLayout.LayoutParams, so width, height and margins all come
		// from here rather than from the layout.
		LayoutParams LParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LParams.topMargin = Util.getSR(0.09375);
		LParams.bottomMargin = Util.getSR(0.015625);
		layout1_t1.setLayoutParams(LParams);
		LayoutParams LParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LParams1.topMargin = Util.getSR(0.015625);
		LParams1.bottomMargin = Util.getSR(0.03125);
		layout1_t3.setLayoutParams(LParams1);
		// The button gets a fixed width and height instead of wrapping its text.
		LayoutParams LParams2 = new LayoutParams(Util.getSR(0.46875), Util.getSR(0.109375));
		LParams2.topMargin = Util.getSR(0.03125);
		LParams2.bottomMargin = Util.getSR(0.03125);
		button.setLayoutParams(LParams2);
		LayoutParams LParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LParams3.topMargin = Util.getSR(0.046875);
		layout5.setLayoutParams(LParams3);
		LayoutParams LParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LParams4.topMargin = Util.getSR(0.03125);
		LParams4.bottomMargin = Util.getSR(0.03125);
		layout5_t1.setLayoutParams(LParams4);
		LayoutParams LParams5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LParams5.topMargin = Util.getSR(0.03125);
		LParams5.bottomMargin = Util.getSR(0.03125);
		layout5_t2.setLayoutParams(LParams5);
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any NumberFormatException, from either field or from a GParam bound, jumps to
				// the catch below, which reports the amount range when the amount text is not one
				// to nine digits and the days range otherwise.
				try {
				// Bounds are inclusive and parsed from GParam strings on every click; the amount
				// is checked first, so when both are out of range only the amount toast appears.
				if(Integer.parseInt(layout2_e1.getText().toString())<=Integer.parseInt(GParam.getMoney_max())&&Integer.parseInt(layout2_e1.getText().toString())>=Integer.parseInt(GParam.getMoney_min())){
					if(Integer.parseInt(layout2_e2.getText().toString())<=Integer.parseInt(GParam.getDays_max())&&Integer.parseInt(layout2_e2.getText().toString())>=Integer.parseInt(GParam.getDays_min())){
					// Same formula as the initial result, recomputed for the new inputs.
					layout1_t2.setText("￥"+df.format(Integer.parseInt(layout2_e1.getText().toString())*0.038/360.0*Integer.parseInt(layout2_e2.getText().toString())));
					}else{
						Toast.makeText(context, "试算天数应该在"+GParam.getDays_min()+"至"+GParam.getDays_max()+"之间", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "试算金额应该在"+GParam.getMoney_min()+"至"+GParam.getMoney_max()+"之间", Toast.LENGTH_SHORT).show();
				}
				} catch (NumberFormatException e) {
					// An empty or too long field is outside its range too: the amount is read first.
					if (!layout2_e1.getText().toString().matches("\\d{1,9}"))
						Toast.makeText(context, "试算金额应该在"+GParam.getMoney_min()+"至"+GParam.getMoney_max()+"之间", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(context, "试算天数应该在"+GParam.getDays_min()+"至"+GParam.getDays_max()+"之间", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Binds every view field from the layout.
	 */
	private void fineviewId() {
		layout1 = (LinearLayout)findViewById(R.id.layout1);
		layout2 = (LinearLayout)findViewById(R.id.layout2);
		layout5 = (LinearLayout)findViewById(R.id.layout5);
		layout1_t1 = (TextView)findViewById(R.id.layout1_t1);
		layout1_t2 = (TextView)findViewById(R.id.layout1_t2);
		layout1_t3 = (TextView)findViewById(R.id.layout1_t3);
		layout2_t1= (TextView)findViewById(R.id.layout2_t1);
		layout2_t2 = (TextView)findViewById(R.id.layout2_t2);
		layout5_t1 = (TextView)findViewById(R.id.layout5_t1);
		layout5_t2 = (TextView)findViewById(R.id.layout5_t2);
		// setThisView reads these two fields right after this method returns.
		layout2_e1 = (EditText) findViewById(R.id.layout2_e1);
		layout2_e2 = (EditText) findViewById(R.id.layout2_e2);
		button = (Button) findViewById(R.id.button);
	}
}
