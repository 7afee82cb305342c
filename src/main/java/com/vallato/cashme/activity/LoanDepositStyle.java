/*
 * Shows two deposit-custody options and returns the user's pick to the screen that opened it.
 * setThisView sizes and pads the views through Util.getSR and colors two note hints with spans. It
 * then marks one option as chosen from the static flag LoanOrderDetails.stye. Tapping either
 * option's layout ends the screen through onClick, with result code 100 and a "Result" extra of
 * "true" for the first option or "false" for the second, the same strings the flag is compared
 * with. findViewId must run before any view field is touched, since each field starts null.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

public class LoanDepositStyle extends BaseActivity implements OnClickListener {
	private TextView l1_t1, l1_t2, l2_t1, l2_t2, l1_t3, l2_t3, note1, note2;
	private LinearLayout ol, layout1, layout2, l1, l2;
	private Context context;

	@Override
	public int getThisLayout() {
		return R.layout.loan_deposit_style;
	}

	@Override
	public void setThisView() {
		// context is stored here because the span colors below are read through it.
		context = this;
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("保证物托管方式");
		findViewId();
		l1_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.053125));
		l1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		l2_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.053125));
		l2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		note1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		note2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		
		// The black span covers characters 0 to 24 and the blue one 25 to 30, so this string
		// resource must be at least 31 characters long or setSpan throws
		// IndexOutOfBoundsException.
		String mes1 = getResources().getString(R.string.loan_deposit1);
		SpannableStringBuilder styleNote1 = new SpannableStringBuilder(mes1);
		CharacterStyle Note1span1 = new ForegroundColorSpan(
				context.getResources().getColor(R.color.text_black));
		CharacterStyle Note1span2 = new ForegroundColorSpan(
				context.getResources().getColor(R.color.text_blue));
		styleNote1.setSpan(Note1span1, 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// EXCLUSIVE_INCLUSIVE lets text inserted right at the end of the blue range take the blue
		// color as well.
		styleNote1.setSpan(Note1span2, 25, 31, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// Because the styled text is set as a hint, it shows only while the TextView holds no
		// text.
		note1.setHint(styleNote1);

		String conntent = getResources().getString(R.string.loan_deposit2);
		SpannableStringBuilder styleNote2 = new SpannableStringBuilder(conntent);
		CharacterStyle Note2span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.text_black));
		CharacterStyle Note2span2 = new ForegroundColorSpan(
				context.getResources().getColor(R.color.text_blue));
		// This string must reach at least 46 characters; the blue span for characters 9 to 12 lies
		// inside the black one and is added after it.
		styleNote2.setSpan(Note2span1, 0, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styleNote2.setSpan(Note2span2, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		note2.setHint(styleNote2);

		l1_t1.setPadding(Util.getSR(0.046875), Util.getSR(0.046875), 0,
				Util.getSR(0.046875));
		l2_t1.setPadding(Util.getSR(0.046875), Util.getSR(0.046875), 0,
				Util.getSR(0.046875));
		l1.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
		l2.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
		note1.setPadding(0, Util.getSR(0.03125), 0, Util.getSR(0.03125));
		note2.setPadding(0, Util.getSR(0.03125), 0, Util.getSR(0.03125));
		// l1_t3 and l2_t3 each get a square box of equal width and height, with matching left and
		// right margins.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
				Util.getSR(0.046875), Util.getSR(0.046875));
		LParams.leftMargin = Util.getSR(0.046875);
		LParams.rightMargin = Util.getSR(0.046875);
		l1_t3.setLayoutParams(LParams);

		// Replacing layout2's params adds a top margin that separates the second option from the
		// first.
		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LParams1.topMargin = Util.getSR(0.03125);
		layout2.setLayoutParams(LParams1);

		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(
				Util.getSR(0.046875), Util.getSR(0.046875));
		LParams2.leftMargin = Util.getSR(0.046875);
		LParams2.rightMargin = Util.getSR(0.046875);
		l2_t3.setLayoutParams(LParams2);

		// When the flag equals "true", option 1 is shown as the current choice; any other value
		// marks option 2.
		if (LoanOrderDetails.stye.equals("true")) {
			l1_t2.setText("已选择");
			l2_t2.setText("确定选择");
			layout1.setBackgroundResource(R.drawable.content_press);
			layout2.setBackgroundResource(R.drawable.content_selector2);
		} else {
			l2_t2.setText("已选择");
			l1_t2.setText("确定选择");
			layout2.setBackgroundResource(R.drawable.content_press);
			layout1.setBackgroundResource(R.drawable.content_selector2);
		}

		// Both options share this activity as their listener, and onClick tells them apart by view
		// id.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	public void findViewId() {
		ol = (LinearLayout) findViewById(R.id.ol);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		l1_t1 = (TextView) findViewById(R.id.l1_t1);
		l1_t2 = (TextView) findViewById(R.id.l1_t2);
		l1_t3 = (TextView) findViewById(R.id.l1_t3);
		l2_t1 = (TextView) findViewById(R.id.l2_t1);
		l2_t2 = (TextView) findViewById(R.id.l2_t2);
		l2_t3 = (TextView) findViewById(R.id.l2_t3);
		note1 = (TextView) findViewById(R.id.note1);
		note2 = (TextView) findViewById(R.id.note2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1: {
			Intent intent = new Intent();
			intent.putExtra("Result", "true");
			// Result code 100 is the only code this screen sets, and finish hands the extra back
			// to the caller at once.
			setResult(100, intent);
			finish();
			break;
		}
		case R.id.layout2: {
			Intent intent = new Intent();
			intent.putExtra("Result", "false");
			setResult(100, intent);
			finish();
			break;
		}
		}

	}
}
