/*
 * Builds one configurable alert dialog whose layout is picked from plain strings set before it is
 * first shown. Callers set a title, a message and up to three button labels, and each button
 * setter also raises a count that picks one, two or three button styles. On creation the dialog
 * looks up its views, then setThisView sizes them and switches the layout by the title and message
 * values: plain text, agreement pages, first-run image pages, the idcard, safecode and validTerm
 * panels, or date pickers. setText then copies the strings in. Setters only take effect if called
 * before creation, and the view getters return null until then.
 */
package com.vallato.cashme.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.util.Util;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * setTitle(String) here overloads, rather than overrides, the platform's setTitle(CharSequence),
 * so a call passing a CharSequence that is not a String never reaches titleStr.
 */
public class CashmeDialog extends AlertDialog {

	/**
	 * Kept for resource lookups: colors in the loan-date and two-color button cases, and the
	 * locale checks.
	 */
	private Context context;
	private TextView title;
	private TextView content;
	private LinearLayout ol;
	private LinearLayout idcard;
	private TextView idcard_t1;
	private TextView idcard_t2;
	private LinearLayout safecode;
	private TextView safecode_t1;
	private TextView safecode_t2;
	private TextView safecode_t3;
	private LinearLayout validterm;
	private TextView validterm_t1;
	private TextView validterm_t2;
	private TextView validterm_t3;
	private LinearLayout loan_date;
	private DatePicker date1;
	private DatePicker date2;
	private TextView date_note;
	private LinearLayout button;
	private LinearLayout button2;
	private LinearLayout button3;
	private TextView btn1;
	private View view1;
	private View view3;
	private TextView btn2;
	private TextView btn3;
	private TextView hidden;
	private LinearLayout password;
	private EditText edit;
	private ScrollView scrollView;
	
	
	
	/**
	 * Counts button setter calls, not distinct buttons, so calling setButton1 twice gives 2. Only
	 * 1, 2 and 3 have a branch in setThisView; 0 or more than 3 leave the button row as the layout
	 * defines it.
	 */
	private int buttonNum;
	/**
	 * Empty-string defaults let setThisView use equals and contains without a null check, and an
	 * empty title is itself the case that hides the title bar.
	 */
	private String titleStr = "";
	private String contentStr = "";
	private String btn1str = "";
	private String btn2str = "";
	/**
	 * Set only by setButton2TwoColors; when non-empty it is appended to btn2str and drawn in gray.
	 */
	private String hidden2str = "";
	private String btn3str = "";
	
	
	public CashmeDialog(Context context) {
		super(context);
		this.context= context;
	}
	
	/**
	 * Runs once, when the dialog is first created. Views must be found before setThisView touches
	 * them, and setText runs last; strings set after this never reach the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashme_dialog);
		findViewById();
		setThisView();
		setText();
	}
	
	/**
	 * Applies fixed sizes and paddings from fractional Util.getSR values, then makes three
	 * independent passes: button count, title value, message value. The message pass runs after
	 * the title pass and can override it, as the idcard case does by hiding the title and content
	 * again.
	 */
	public void setThisView() {
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		//开启链接网页
		content.setMovementMethod(LinkMovementMethod.getInstance());
		hidden.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		date_note.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		idcard_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		safecode_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		validterm_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		
		
		title.setPadding(Util.getSR(0.0625), Util.getSR(0.03125), Util.getSR(0.046875), Util.getSR(0.03125));
		content.setPadding(Util.getSR(0.0625), Util.getSR(0.03125), Util.getSR(0.0625), 0);
		idcard_t1.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		safecode_t2.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		validterm_t2.setPadding(0, Util.getSR(0.046875), 0, Util.getSR(0.046875));
		loan_date.setPadding(0, Util.getSR(0.03125), 0, Util.getSR(0.03125));
		
		// Default width and margins of the outer layout; the agreement and FIRSTOPEN title cases
		// replace these params.
		LayoutParams LParams = new LayoutParams(Util.getSR(0.78125), LayoutParams.WRAP_CONTENT);
		LParams.topMargin = Util.getSR(0.15625);
		LParams.bottomMargin = Util.getSR(0.15625);
		LParams.leftMargin = Util.getSR(0.078125);
		LParams.rightMargin = Util.getSR(0.078125);
		ol.setLayoutParams(LParams);
		FrameLayout.LayoutParams FParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		FParams.bottomMargin = Util.getSR(0.03125);
		content.setLayoutParams(FParams);
		LayoutParams LParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getSR(0.125));
		button.setLayoutParams(LParams1);
		
		// One button gets the full-width background, and the divider and second button are hidden.
		// With two, btn1 and button2 take left and right backgrounds.
		if (buttonNum == 1) {
			view3.setVisibility(View.GONE);
			btn1.setBackgroundResource(R.drawable.draw_bg_selector_dialog_btn);
			btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
			
			button2.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
		} else if (buttonNum == 2) {
			view3.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn1.setBackgroundResource(R.drawable.draw_bg_selector_dialog_btn_left);
			button2.setBackgroundResource(R.drawable.draw_bg_selector_dialog_btn_right);
			btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
			btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		} else if (buttonNum == 3) {
			// Three buttons: the row's weight sum becomes 3, and btn1, button2 and button3 take
			// left, center and right backgrounds.
			button.setWeightSum(3);
			view3.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button3.setVisibility(View.VISIBLE);
			btn1.setBackgroundResource(R.drawable.draw_bg_selector_dialog_btn_left);
			button2.setBackgroundResource(R.drawable.draw_bg_selector_dialog_btn_center);
			button3.setBackgroundResource(R.drawable.draw_bg_selector_dialog_btn_right);
			btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
			btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
			btn3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		}
		// No title: the title and its divider are hidden, and the content gets larger text and its
		// own padding to fill the space.
		if (titleStr.equals("")) {
			title.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
			content.setPadding(Util.getSR(0.0625), Util.getSR(0.046875), Util.getSR(0.0625), Util.getSR(0.015625));
		} else if (titleStr.contains("使用协议") || titleStr.equals("商品订购须知")) {
			LayoutParams LParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LParams2.topMargin = Util.getSR(0.15625);
			LParams2.bottomMargin = Util.getSR(0.15625);
			LParams2.width = Util.getSR(0.84375);
			ol.setLayoutParams(LParams2);
			
			content.setPadding(0, 0, Util.getSR(0.015625), 0);
			
			LayoutParams LParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LParams3.topMargin = Util.getSR(0.03125);
			LParams3.bottomMargin = Util.getSR(0.03125);
			LParams3.leftMargin = Util.getSR(0.0625);
			LParams3.rightMargin = Util.getSR(0.0625);
			LParams3.height = Util.getSR(0.875);
			scrollView.setLayoutParams(LParams3);
		} else if (titleStr.contains("FIRSTOPEN")) {
			LayoutParams LParams2 = new LayoutParams(BaseActivity.Swidth, BaseActivity.Sheight-BaseActivity.topPixels);
			ol.setLayoutParams(LParams2);
			if (titleStr.endsWith("1")) {
				ol.setBackgroundResource(R.drawable.firstopen1);
			} else if (titleStr.endsWith("2")) {
				ol.setBackgroundResource(R.drawable.firstopen2);
			}
			title.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		}
		// The exact message "idcard" switches to the image panel, and the title then acts as a
		// selector: "front" and "back" pick same-sized images, and any other title picks the third
		// image at a slightly different size.
		if (contentStr.equals("idcard")) {
			title.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
			idcard.setVisibility(View.VISIBLE);
			
			if (titleStr.equals("front")) {
				idcard_t2.setBackgroundResource(R.drawable.front);
				LayoutParams LParams2 = new LayoutParams(Util.getSR(0.5), Util.getSR(0.421875));
				LParams2.topMargin = Util.getSR(0.0625);
				LParams2.bottomMargin = Util.getSR(0.0625);
				idcard_t2.setLayoutParams(LParams2);
			} else if (titleStr.equals("back")) {
				idcard_t2.setBackgroundResource(R.drawable.back);
				LayoutParams LParams2 = new LayoutParams(Util.getSR(0.5), Util.getSR(0.421875));
				LParams2.topMargin = Util.getSR(0.0625);
				LParams2.bottomMargin = Util.getSR(0.0625);
				idcard_t2.setLayoutParams(LParams2);
			} else {
				idcard_t2.setBackgroundResource(R.drawable.hand);
				LayoutParams LParams2 = new LayoutParams(Util.getSR(0.475), Util.getSR(0.478125));
				LParams2.topMargin = Util.getSR(0.0625);
				LParams2.bottomMargin = Util.getSR(0.0625);
				idcard_t2.setLayoutParams(LParams2);
			}
		} else if (contentStr.equals("safecode")) {
			content.setVisibility(View.GONE);
			safecode.setVisibility(View.VISIBLE);
			
			LayoutParams LParams2 = new LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
			LParams2.rightMargin = Util.getSR(0.03125);
			safecode_t1.setLayoutParams(LParams2);
			
			LayoutParams LParams3 = new LayoutParams(Util.getSR(0.625), Util.getSR(0.28125));
			LParams3.topMargin = Util.getSR(0.015625);
			LParams3.bottomMargin = Util.getSR(0.046875);
			safecode_t3.setLayoutParams(LParams3);
		} else if (contentStr.equals("validTerm")) {
			content.setVisibility(View.GONE);
			validterm.setVisibility(View.VISIBLE);
			
			LayoutParams LParams2 = new LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
			LParams2.rightMargin = Util.getSR(0.03125);
			validterm_t1.setLayoutParams(LParams2);
			
			LayoutParams LParams3 = new LayoutParams(Util.getSR(0.625), Util.getSR(0.28125));
			LParams3.topMargin = Util.getSR(0.015625);
			LParams3.bottomMargin = Util.getSR(0.046875);
			validterm_t3.setLayoutParams(LParams3);
		} else if (contentStr.equals("LoanDate1") || contentStr.equals("LoanDate2")) {
			content.setVisibility(View.GONE);
			loan_date.setVisibility(View.VISIBLE);
			
			// setCalendarViewShown exists only from API 13, hence the version check before each
			// call.
			if (BaseActivity.SDKVersion >= 13) {
				date1.setCalendarViewShown(false);
				date2.setCalendarViewShown(false);
			}
			if (contentStr.equals("LoanDate1")) {
				date2.setVisibility(View.VISIBLE);
				
				date_note.setText("手动输入有效期");
				date_note.setTextColor(context.getResources().getColor(R.color.text_gray));
				//API 13及以上：date1只显示月，date2只显示年
				if (BaseActivity.SDKVersion >= 13) {
					// The pickers' inner spinner order follows the locale. With US/GB order,
					// keeping child 0 of date1 and child 2 of date2 leaves month and year. With
					// CN/TW order, the kept children are 1 and 0. Other locales hide nothing. The
					// null checks skip the change when a child is absent.
					if ((context.getResources().getConfiguration().locale.getCountry().equals("US") 
							|| context.getResources().getConfiguration().locale.getCountry().equals("GB"))
							&& ((ViewGroup)((ViewGroup)date1.getChildAt(0)).getChildAt(0)).getChildAt(1) !=null
							&& ((ViewGroup)((ViewGroup)date1.getChildAt(0)).getChildAt(0)).getChildAt(2) !=null) {
						((ViewGroup)((ViewGroup)date1.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
						((ViewGroup)((ViewGroup)date1.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
					} 
					if ((context.getResources().getConfiguration().locale.getCountry().equals("CN") 
							|| context.getResources().getConfiguration().locale.getCountry().equals("TW"))
							&& ((ViewGroup)((ViewGroup)date1.getChildAt(0)).getChildAt(0)).getChildAt(0) !=null
							&& ((ViewGroup)((ViewGroup)date1.getChildAt(0)).getChildAt(0)).getChildAt(2) !=null) {
						
						((ViewGroup)((ViewGroup)date1.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
						((ViewGroup)((ViewGroup)date1.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
					} 
					if ((context.getResources().getConfiguration().locale.getCountry().equals("US") 
							|| context.getResources().getConfiguration().locale.getCountry().equals("GB"))
							&& ((ViewGroup)((ViewGroup)date2.getChildAt(0)).getChildAt(0)).getChildAt(0) !=null
							&& ((ViewGroup)((ViewGroup)date2.getChildAt(0)).getChildAt(0)).getChildAt(1) !=null) {
						((ViewGroup)((ViewGroup)date2.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
						((ViewGroup)((ViewGroup)date2.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
					} 
					if ((context.getResources().getConfiguration().locale.getCountry().equals("CN") 
							|| context.getResources().getConfiguration().locale.getCountry().equals("TW"))
							&& ((ViewGroup)((ViewGroup)date2.getChildAt(0)).getChildAt(0)).getChildAt(1) !=null
							&& ((ViewGroup)((ViewGroup)date2.getChildAt(0)).getChildAt(0)).getChildAt(2) !=null) {
						((ViewGroup)((ViewGroup)date2.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
						((ViewGroup)((ViewGroup)date2.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
					}
				}
				//API 13以下通过反射隐藏对应的选择器
				if (BaseActivity.SDKVersion < 13) {
					// Below API 13 the spinners are hidden through the picker's private fields:
					// the day spinner on both, the year on date1 and the month on date2, leaving
					// month on date1 and year on date2.
					Class c = date1.getClass();
					try {
						Field f = c.getDeclaredField("mDayPicker");
						f.setAccessible(true);
						((LinearLayout)f.get(date1)).setVisibility(View.GONE);
						((LinearLayout)f.get(date2)).setVisibility(View.GONE);
						
						f = c.getDeclaredField("mYearPicker");
						f.setAccessible(true);
						((LinearLayout)f.get(date1)).setVisibility(View.GONE);
						
						f = c.getDeclaredField("mMonthPicker");
						f.setAccessible(true);
						((LinearLayout)f.get(date2)).setVisibility(View.GONE);
						
					} catch (Exception e) {
						// A missing field or wrong cast is printed and ignored; spinners hidden
						// before the failure stay hidden.
						e.printStackTrace();
					}
				}
			} else {
				
				// LoanDate2: date1 is limited to the days after the loan's due date, up to 28 days
				// past the server date.
				SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar minCal = Calendar.getInstance();
				Calendar maxCal = Calendar.getInstance();
				try {
					// Both dates must be in yyyy-MM-dd form. The due date comes from the history
					// entry at loanID.
					Date serverDate = spf.parse(BaseActivity.SYSTime);
					Date dueDate = spf.parse(BaseActivity.historyLists.get(BaseActivity.loanID).getShouldpaydate());
					minCal.setTime(dueDate);
					maxCal.setTime(serverDate);
					// The minimum is the day after the due date, so a due date on day N makes N+1
					// the first choice; Calendar rolls the month over when needed.
					minCal.add(Calendar.DATE, 1);
					if (BaseActivity.SDKVersion >= 13) {
						date1.setMinDate(minCal.getTime().getTime());
					}
					// DAY_OF_MONTH and DATE add days the same way here: a server date on the 20th
					// of a 30-day month gives a maximum on the 18th of the next month.
					maxCal.add(Calendar.DAY_OF_MONTH, 28);
					if (BaseActivity.SDKVersion >= 13) {
						date1.setMaxDate(maxCal.getTime().getTime());
					}
					// The note shows the same maximum as the picker, formatted back to yyyy-MM-dd.
					date_note.setText("最迟可选择延期还款日期" + spf.format(maxCal.getTime()));
					date_note.setTextColor(context.getResources().getColor(R.color.text_black));
				} catch(ParseException e) {
					// If either date fails to parse, the picker keeps its default range and the
					// note keeps the layout's text.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Copies the stored strings into the views. btn2 gets a styled string when a gray suffix was
	 * given.
	 */
	public void setText() {
		title.setText(titleStr);
		content.setText(contentStr);
		btn1.setText(btn1str);
		if (hidden2str.length() > 0) {
			String conntent = btn2str + hidden2str;
			SpannableStringBuilder style = new SpannableStringBuilder(conntent);  
			// The span covers only the appended part: with btn2str "OK" and hidden2str "(3)", it
			// runs from index 2 to 5.
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_gray)),
					btn2str.length(), conntent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			btn2.setText(style);  
		} else {
			btn2.setText(btn2str);
		}
		btn3.setText(btn3str);
	}
	
	/**
	 * Exceptions from the platform cancel are caught and dropped, so callers never see them.
	 */
	@Override
	public void cancel() {
		try {
			super.cancel();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void show() {
		try {
			// A failed show is dropped silently.
			super.show();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * A no-argument overload of Dialog.findViewById; the calls inside resolve to the int version.
	 * It must run after setContentView, or every lookup returns null.
	 */
	public void findViewById() {
		ol = (LinearLayout) findViewById(R.id.ol);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		idcard = (LinearLayout) findViewById(R.id.idcard);
		idcard_t1 = (TextView) findViewById(R.id.idcard_t1);
		idcard_t2 = (TextView) findViewById(R.id.idcard_t2);
		safecode = (LinearLayout) findViewById(R.id.safecode);
		safecode_t1 = (TextView) findViewById(R.id.safecode_t1);
		safecode_t2 = (TextView) findViewById(R.id.safecode_t2);
		safecode_t3 = (TextView) findViewById(R.id.safecode_t3);
		validterm = (LinearLayout) findViewById(R.id.validterm);
		validterm_t1 = (TextView) findViewById(R.id.validterm_t1);
		validterm_t2 = (TextView) findViewById(R.id.validterm_t2);
		validterm_t3 = (TextView) findViewById(R.id.validterm_t3);
		loan_date = (LinearLayout) findViewById(R.id.loan_date);
		date_note = (TextView) findViewById(R.id.date_note);
		password = (LinearLayout) findViewById(R.id.password);
		edit = (EditText) findViewById(R.id.edit);
		button = (LinearLayout) findViewById(R.id.button);
		button2 = (LinearLayout) findViewById(R.id.button2);
		button3 = (LinearLayout) findViewById(R.id.button3);
		date1 = (DatePicker) findViewById(R.id.date1);
		date2 = (DatePicker) findViewById(R.id.date2);
		btn1 = (TextView) findViewById(R.id.btn1);
		view1 = findViewById(R.id.view1);
		view3 = findViewById(R.id.view3);
		btn2 = (TextView) findViewById(R.id.btn2);
		hidden = (TextView) findViewById(R.id.hidden);
		btn3 = (TextView) findViewById(R.id.btn3);
	}
	
	public void setTitle(String contents) {
		titleStr = contents;
	}
	
	/**
	 * A single trailing newline is removed; any before it stay.
	 */
	public void setMessage(String contents) {
		contentStr = contents;
		if (contentStr.endsWith("\n")) {
			// contents and contentStr are the same string here, so the cut drops exactly one
			// character: "abc\n\n" becomes "abc\n".
			contentStr = contentStr.substring(0, contents.length()-1);
		}
	}

	/**
	 * Each call adds one to buttonNum even when it replaces an earlier label.
	 */
	public void setButton1(String contents) {
		buttonNum += 1;
		btn1str = contents;
	}
	
	public void setButton2(String contents) {
		buttonNum += 1;
		btn2str = contents;
	}
	
	/**
	 * Counts as one button, like setButton2. Calling both adds two to the count.
	 */
	public void setButton2TwoColors(String contents, String hiddens) {
		buttonNum += 1;
		btn2str = contents;
		hidden2str = hiddens;
	}
	
	public void setButton3(String contents) {
		buttonNum += 1;
		btn3str = contents;
	}
	
	/**
	 * Returns null until onCreate has run; the same holds for each getter below.
	 */
	public TextView getButton1() {
		return btn1;
	}
	
	/**
	 * Returns the row container rather than the text view, unlike getButton1, so listeners set on
	 * it cover the whole button area.
	 */
	public LinearLayout getButton2() {
		return button2;
	}
	
	public LinearLayout getButton3() {
		return button3;
	}
	
	public DatePicker getDate1() {
		return date1;
	}
	
	public DatePicker getDate2() {
		return date2;
	}
	
	public EditText getEditText() {
		return edit;
	}
	
	public TextView getDateNote() {
		return date_note;
	}
	
	/**
	 * Returns the outer layout used in every case, not only the FIRSTOPEN pages.
	 */
	public LinearLayout getFirstOpen() {
		return ol;
	}
	
	public TextView getContentTextView() {
		return content;
	}
	
	public TextView getTitleTextView() {
		return title;
	}
}
