/*
 * Shows an input dialog in one of three modes, picked from the message text: "LoanDate1" or
 * "LoanDate2" shows the loan-date block, a message containing 邀请码 shows the second text field, and
 * anything else shows a six-character field that gates btn1. Callers set the title, message and
 * button text first and then call show(). show() triggers onCreate, which binds every view, lays
 * them out and only then copies in the stored strings. After that, show() asks for the soft
 * keyboard on the entry fields. The getters return views that exist only after onCreate has run,
 * so they return null before the first show().
 */
package com.vallato.cashme.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;


public class EditTextDialog extends Dialog {
	private LinearLayout idcard;
	private View view1;
	private TextView idcard_t1;
	private TextView idcard_t2;
	private LinearLayout valid;
	private LinearLayout ol;
	private LinearLayout password;
	private LinearLayout invite_ode;
	private LinearLayout button;
	private LinearLayout button2;
	private LinearLayout button3;
	private TextView btn1;
	private TextView btn2;
	private TextView btn3;
	private TextView title;
	private TextView content;
	private TextView hidden;
	private EditText edit;
	private EditText edit2;
	private ScrollView scrollView;
	private Context context;
	private int buttonNum;
	private String titleStr = "";
	private String contentStr = "";
	private String btn1str = "";
	private String btn2str = "";
	private String hidden2str = "";
	private String btn3str = "";

	public EditTextDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this has to run ahead
		// of setContentView below.
		hideStatusBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashme_dialog);
		// This binds all view fields. It must follow setContentView and precede setThisView, which
		// dereferences those fields.
		findViewById();
		setThisView();
		setText();
	}
	private View v3;
	private DatePicker date1;
	private DatePicker date2;
	/**
	 * The mode depends on contentStr, so setMessage has to be called before the dialog is created.
	 * Changing the message later does not switch the mode.
	 */
	public void setThisView(){
		// The content view is hidden in every mode. setText still writes the message into it, but
		// the message only acts as the mode selector.
		content.setVisibility(View.GONE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		
		title.setPadding(Util.getSR(0.0625), 
		Util.getSR(0.03125), 
		Util.getSR(0.046875), 
		Util.getSR(0.03125));
		content.setPadding(Util.getSR(0.0625), 
		Util.getSR(0.03125), 
		Util.getSR(0.0625), 
		0);
		
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.1125));
		edit.setFocusable(true);
		edit.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		
		
		password.setPadding(Util.getSR(0.0625), 
		Util.getSR(0.046875), 
		Util.getSR(0.046875), 
		Util.getSR(0.0625));
		
		// Every mode uses the same outer width for ol. Only the height wraps its content.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(Util.getSR(0.78125), 
			  		    										              LinearLayout.LayoutParams.WRAP_CONTENT);
		ol.setLayoutParams(LParams);
		
		// Both loan-date keys show loan_date and valid with a single button. Only "LoanDate1" also
		// resizes the fields and adds the input watcher below, so "LoanDate2" gets the layout
		// defaults.
		if (contentStr.equals("LoanDate1")||contentStr.equals("LoanDate2")) {
			loan_date.setVisibility(View.VISIBLE);
			valid.setVisibility(View.VISIBLE);
			
			v3.setVisibility(View.GONE);
			 
			 btn1.setBackgroundResource(R.drawable.draw_bg_selector_dialog_btn);
			 btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
			 
			 button2.setVisibility(View.GONE);
			 btn2.setVisibility(View.GONE);
			 
			 loan_date.setPadding(Util.getSR(0.078125), 
			 		              Util.getSR(0.046875), 
			 		              Util.getSR(0.078125), 
			 		              0);
			 
			 if (contentStr.equals("LoanDate1")) {
				 
				 date1.setVisibility(View.GONE);
				 date2.setVisibility(View.GONE);
				 
				 valid.setVisibility(View.VISIBLE);
				 valid_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
				 valid_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
				 valid_e1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
				 valid_e2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
				 
				 // The fixed height overrides the layout's own height for the row that holds
				 // valid_e1 and valid_e2.
				 valid.getLayoutParams().height = Util.getSR(0.203125);
				 

				 LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(Util.getSR(0.28125), 
				 										  LinearLayout.LayoutParams.MATCH_PARENT);
				 LParams1.rightMargin = Util.getSR(0.0625);
				 valid_l1.setLayoutParams(LParams1);

				 LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					                                      LinearLayout.LayoutParams.MATCH_PARENT);
				 LParams2.topMargin = Util.getSR(0.046875);
				 valid_e1.setLayoutParams(LParams2);
				 
				 LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						                                  LinearLayout.LayoutParams.MATCH_PARENT);
				 LParams3.topMargin = Util.getSR(0.046875);
				 valid_e2.setLayoutParams(LParams3);
				 
				 // 月份不超过12，输满两位后跳到下一个输入框
				 valid_e1.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// The field is expected to accept digits only; other text makes
							// parseInt throw.
							String whatget = valid_e1.getText().toString();
							if (whatget.length() != 0) {
								// Values above 12 are rewritten. Typing "15" calls setText("12"),
								// which fires this watcher again with "12". That value passes, and
								// because it has two characters it moves focus to valid_e2. A
								// single "3" stays as typed.
								if (Integer.parseInt(whatget)>12) {
									valid_e1.setText("12");
								}
								// The focus jump runs after two characters whether or not the
								// value was clamped, so "07" also moves on.
								if (whatget.length() == 2)
									valid_e2.requestFocus();
							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
			 }
		}else if (contentStr.contains("邀请码")) {
			 // In this mode edit2 gets its size, padding and margins, and only one button row
			 // remains. No watcher is added, so btn1 stays enabled whatever is typed.
			 invite_ode.setVisibility(View.VISIBLE);
			 button2.setVisibility(View.GONE);
			 btn2.setVisibility(View.GONE);
			 btn1.setBackgroundResource(R.drawable.draw_bg_selector_dialog_btn);
			 btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
			 edit2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
			 edit2.setPadding(Util.getSR(0.078125), 0, 0, 0);
			 
			 LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					                                  Util.getSR(0.125));
			 LParams1.topMargin = Util.getSR(0.046875);
			 LParams1.bottomMargin = Util.getSR(0.046875);
			 LParams1.leftMargin = Util.getSR(0.078125);
			 LParams1.rightMargin = Util.getSR(0.078125);
			 edit2.setLayoutParams(LParams1);
		}else {
			 // btn1 starts out disabled and gray and only turns on in the watcher below, so the
			 // confirm action needs exactly six characters, whatever click listener is set later.
			 password.setVisibility(View.VISIBLE);
			 btn1.setEnabled(false);
			 btn1.setTextColor(context.getResources().getColor(R.color.text_gray));
			 v3.setVisibility(View.GONE);
			 btn1.setBackgroundResource(R.drawable.draw_bg_selector_dialog_btn);
			 
			 
			 button2.setVisibility(View.GONE);
			 btn2.setVisibility(View.GONE);
			 
			 LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					                                  Util.getSR(0.125));
			 // The single remaining button row gets a fixed height with full width.
			 button.setLayoutParams(LParams1);
			 
		  // 输满6位才能点击按钮
		  edit.addTextChangedListener(new TextWatcher() {
			 
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String whatget = s.toString();
					// afterTextChanged runs on every edit, so the button tracks the current
					// length: "12345" is disabled, "123456" is enabled, and a seventh character
					// disables it again.
					if (whatget.length() == 6) {
						btn1.setEnabled(true);
						 btn1.setTextColor(context.getResources().getColor(R.color.text_blue));
					}else{
						btn1.setEnabled(false);
						 btn1.setTextColor(context.getResources().getColor(R.color.text_gray));
					}
				}
			});
		}
		
}
	/**
	 * 去掉标题栏，保持屏幕常亮
	 */
	public void hideStatusBar() {
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        final int flag = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN; 
	        Window mWindow = getWindow();  
	        // The BitmapDrawable has no bitmap and draws nothing, so the default dialog background
	        // is replaced and only the layout's own background shows.
	        mWindow.setBackgroundDrawable(new BitmapDrawable());
	        // The screen stays on only while this dialog's window is showing.
	        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        mWindow.setFlags(flag, flag);
    }
	
	/**
	 * Runs once from onCreate. Setter calls made after the dialog is created only update the
	 * stored strings, not the views.
	 */
	public void setText(){
		content.setText(contentStr);
		title.setText(titleStr);
		btn1.setText(btn1str);
		btn2.setText(btn2str);
	}

	/**
	 * This no-argument overload fills the fields through Dialog's findViewById(int). It includes
	 * views that setThisView never touches, and every id must exist in R.layout.cashme_dialog or
	 * the casts receive null.
	 */
	public void findViewById(){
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
		
		valid = (LinearLayout) findViewById(R.id.valid);
		valid_l1 = (LinearLayout) findViewById(R.id.valid_l1);
		valid_l2 = (LinearLayout) findViewById(R.id.valid_l2);
		loan_date = (LinearLayout) findViewById(R.id.loan_date);
		valid_t1 = (TextView) findViewById(R.id.valid_t1);
		valid_t2 = (TextView) findViewById(R.id.valid_t2);
		valid_e1 = (EditText) findViewById(R.id.valid_e1);
		valid_e2 = (EditText) findViewById(R.id.valid_e2);
		date_note = (TextView) findViewById(R.id.date_note);
		
		password = (LinearLayout) findViewById(R.id.password);
		edit = (EditText) findViewById(R.id.edit);
		
		invite_ode = (LinearLayout) findViewById(R.id.invite_ode);
		edit2 = (EditText) findViewById(R.id.edit2);
		
		button = (LinearLayout) findViewById(R.id.button);
		button2 = (LinearLayout) findViewById(R.id.button2);
		button3 = (LinearLayout) findViewById(R.id.button3);
		date1 = (DatePicker) findViewById(R.id.date1);
		date2 = (DatePicker) findViewById(R.id.date2);
		btn1 = (TextView) findViewById(R.id.btn1);
		view1 = findViewById(R.id.view1);
		v3 = findViewById(R.id.view3);
		btn2 = (TextView) findViewById(R.id.btn2);
		hidden = (TextView) findViewById(R.id.hidden);
		btn3 = (TextView) findViewById(R.id.btn3);
	}
	
	/*
	 * 标题
	 */
	public void setTitle(String contents){
		// A String argument picks this overload over Dialog.setTitle(CharSequence). It only stores
		// the text, which setText applies during onCreate.
		titleStr = contents;
	}
	/*
	 * 按键
	 */
	public void setButton1(String contents) {
		btn1str = contents;
	}
	/*
	 * 内容
	 */
	public void setMessage(String contents){
		contentStr = contents;
		// Removes only one trailing newline, so "abc\n\n" becomes "abc\n".
		if (contentStr.endsWith("\n")) {
			contentStr = contentStr.substring(0, contents.length()-1);
		}
	}
	
	/*
	 * 按钮
	 */
	public TextView getButton1(){
		// Callers attach their click handling here. In password mode the enabled state is still
		// controlled by the length watcher.
		return btn1;
	}
	
	/*
	 * 密码
	 */
	public EditText getEdit() {
		return edit;
	}
	
	/**
	 * Used by the invite-code mode. Like the other getters, it returns null until the dialog has
	 * been shown once.
	 */
	public EditText getEdit2() {
		return edit2;
	}
	private LinearLayout safecode;
	private TextView safecode_t1;
	private TextView safecode_t2;
	private TextView safecode_t3;
	private EditText valid_e1;
	private EditText valid_e2;
	private TextView valid_t1;
	private TextView valid_t2;
	private LinearLayout valid_l1;
	private LinearLayout valid_l2;
	private LinearLayout loan_date;
	private TextView date_note;
	private LinearLayout validterm;
	private TextView validterm_t1;
	private TextView validterm_t2;
	private TextView validterm_t3;

	/**
	 * valid_e1 holds the clamped month-style value, and valid_e2 receives focus once it has two
	 * characters.
	 */
	public EditText getValid_e1() {
		return valid_e1;
	}
	
	public EditText getValid_e2() {
		return valid_e2;
	}
	
	@Override
	public void show() {
		super.show();
		
		// The three fields are looked up in onCreate, which show() triggers, so this has to come
		// after super.show().
		openInputMethod(edit);
		openInputMethod(valid_e1);
		openInputMethod(valid_e2);
	}
	
	/**  
     * 把输入法弹起来  
     */  
    private void openInputMethod(final EditText editText) {  
    	// setThisView makes edit focusable, so it always passes this check. valid_e1 and valid_e2
    	// pass or fail based on their layout attributes.
    	if (!editText.isFocusable())
			return;  
        
		// The 200 ms delay gives the window time to attach and take focus; calling showSoftInput
		// at once is often ignored. The task runs on the UI thread through the field's queue.
        editText.postDelayed(new Runnable() {  
            public void run()  
            {  
                // The InputMethodManager is looked up when the task runs, through the field's own
                // context.
                InputMethodManager inputManager = (InputMethodManager)editText.getContext().  
                                            getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(editText, 0);  
            }  
        },200); 
    }  
}
