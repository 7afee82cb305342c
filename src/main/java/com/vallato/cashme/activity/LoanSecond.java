/*
 * Builds a loan-request screen with two seek bars, one for amount and one for term, and shows the
 * repayment total and due date as either bar moves. setThisView inflates the form through
 * setBorrowView and places it as the only page of a pager. The slider listeners keep the Money and
 * Days fields and the result views in step, recomputing the total through LoanCalculator on each
 * change. onClick saves the chosen values into GParam and starts the first query on a background
 * thread. MyHandler takes each reply on the looper thread, starts the second call when the reply
 * is "NA", and opens the order-details screen when that call also answers "NA"; any other reply
 * text is shown in a dialog.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.communication.MiscCommunicationThread;
import com.vallato.cashme.util.LoanCalculator;
import com.vallato.cashme.util.LoanDetail;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.CustomerViewPager;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity for the loan form; it is also the touch listener for the four step buttons and the
 * click listener for the borrow button and the fee row.
 */
public class LoanSecond extends BaseActivity implements OnTouchListener, OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private View borrowView;
	private CustomerViewPager vPager;
	private SecondPageAdapter adapter;
	private List<View> viewList;
	private TextView tvTitle1, tvLoanTitle2, tvTitle3, tvLoanTitle4,tvShowMoney, tvShowDays;
	private TextView tvResult1Money, tvResult1Unit, tvResult2Date;
	private TextView ivIcon1, ivIcon3,tvMoneyMin,tvMoneyMax,tvDaysyMin,tvDaysMax;
	private SeekBar sbMoney, sbDays;
	private LinearLayout llShowMoney, llShowDays;
	/**
	 * Chosen amount, kept as a multiple of LoanUnit; every display divides by LoanUnit, so the
	 * form starts by showing 8000.
	 */
	private int Money = LoanUnit * 8000;
	/**
	 * Chosen term in days; the due date shown is today plus this many days.
	 */
	private int Days = 28;
	private long showMoney;
	
	@Override 
	public int getThisLayout() {
		return R.layout.activity_main;
	}
    
    /**
     * Looks up title_bar and vPager, so it must run after the window layout is in place.
     * setBorrowView has to run before the list is built, because borrowView is null until then and
     * the pager would get a null page.
     */
    public void setThisView(){
    	context = this;
    	inflater = LayoutInflater.from(context);
    	// A MyHandler on the current looper is registered as second_h; the loan threads started in
    	// onClick are given second_h, so their replies are handled here rather than on the worker
    	// threads.
    	set_second_h(new MyHandler(Looper.myLooper()));
    	
    	title_bar = (com.vallato.cashme.view.NewTitleBar) findViewById(R.id.title_bar);
    	title_bar.setTitleContent("新增借款");
    	((LinearLayout)findViewById(R.id.llTabHost)).setVisibility(View.GONE);
    	
    	setBorrowView();
    	
    	viewList = new ArrayList<View>();
    	viewList.add(borrowView);
    	
    	vPager = (CustomerViewPager)findViewById(R.id.vPager);
    	
    	adapter = new SecondPageAdapter(viewList);
    	vPager.setAdapter(adapter);
	}
    
	/**
	 * Inflates the form page, sizes each element from Util.getSR values, wires both seek bars and
	 * their step buttons, and fills in the first total and due date. The result views are looked
	 * up near the end, so nothing may trigger the slider listeners before that point.
	 */
	private void setBorrowView() {
		borrowView = inflater.inflate(R.layout.main_borrow, null);
		//初始化布局元素
		
		TextView tvTitle1 = (TextView)borrowView.findViewById(R.id.tvTitle1);
		tvLoanTitle2 =(TextView)borrowView.findViewById(R.id.tvTitle2);
		TextView tvTitle3 = (TextView)borrowView.findViewById(R.id.tvTitle3);
		tvLoanTitle4 = (TextView)borrowView.findViewById(R.id.tvTitle4);
		tvMoneyMin  = (TextView)borrowView.findViewById(R.id.tvMoneyMin);
		tvMoneyMax  = (TextView)borrowView.findViewById(R.id.tvMoneyMax);
		tvDaysyMin = (TextView)borrowView.findViewById(R.id.tvDaysyMin);
		tvDaysMax  = (TextView)borrowView.findViewById(R.id.tvDaysMax);
		LinearLayout llTopMain = (LinearLayout)borrowView.findViewById(R.id.llTopMain);
		llTopMain.getLayoutParams().height = Util.getSR(0.390625);
		llTopMain.setPadding(Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.046875));
		
		LinearLayout llTopTitle = (LinearLayout)borrowView.findViewById(R.id.llTopTitle);
		((ViewGroup.MarginLayoutParams)llTopTitle.getLayoutParams()).bottomMargin = Util.getSR(0.03125);
		
		llShowMoney = (LinearLayout)borrowView.findViewById(R.id.llShowMoney);
		llShowMoney.setPadding(Util.getSR(0.00625), 0, 0, 0);
		// Each sbMoney step is 100 of the configured range; for example, a range of 500 to 8000
		// gives (8000 - 500) / 100 = 75 steps, and integer division drops any remainder under 100.
		sbMoney = (SeekBar)borrowView.findViewById(R.id.sbMoney);
		// One step is 100 units of the configured range.
		sbMoney.setMax((Integer.parseInt(GParam.getMoney_max())-Integer.parseInt(GParam.getMoney_min()))/100);
		// Starts the bar at its last step. The listener is not attached yet, so no
		// onProgressChanged fires, and Money keeps its initial value until the bar moves; the
		// listener could not run here anyway, since tvResult1Money is still unassigned.
		sbMoney.setProgress((Integer.parseInt(GParam.getMoney_max())-Integer.parseInt(GParam.getMoney_min()))/100);
		
		RelativeLayout.LayoutParams paramsStrength = 
		    	new RelativeLayout.LayoutParams(Util.getSR(0.13125), LayoutParams.WRAP_CONTENT);
		// Fixed starting place for the amount label; onProgressChanged later moves it to follow
		// the thumb.
		paramsStrength.leftMargin = Util.getSR(0.675);
		
		llShowMoney.setLayoutParams(paramsStrength);
		
		tvShowMoney = (TextView)borrowView.findViewById(R.id.tvShowMoney);
		
		tvShowMoney.setText(Money / LoanUnit + "");
		tvShowMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		
		TextView tvShowMoneyUnit = (TextView)borrowView.findViewById(R.id.tvShowMoneyUnit);
		tvShowMoneyUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.025));
		
		TextView btnMoneyAdd = (TextView)borrowView.findViewById(R.id.btnMoneyAdd);
		TextView btnMoneySub = (TextView)borrowView.findViewById(R.id.btnMoneySub);
		
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.handle);
		Matrix matrix = new Matrix();
		// Scales the handle bitmap so both sides become Util.getSR(0.05625) pixels; for example, a
		// 72-pixel-wide bitmap with a 36-pixel target gives a factor of 0.5. Multiplying by 1.0
		// first keeps the division in floating point.
		matrix.postScale((float)1.0 * Util.getSR(0.05625) / thumb.getWidth(), (float)1.0 * Util.getSR(0.05625) / thumb.getHeight());
		Bitmap newThumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
		Drawable drawable = new BitmapDrawable(getResources(), newThumb);
		
		// A second Drawable over the same scaled bitmap is made for sbDays, since a Drawable holds
		// its own bounds and state.
		Drawable drawable2 = new BitmapDrawable(getResources(), newThumb);
		
		MarginLayoutParams mlp = (MarginLayoutParams) sbMoney.getLayoutParams();
		mlp.leftMargin = Util.getSR(0.05625);
		mlp.rightMargin = Util.getSR(0.05625);
		mlp.topMargin = Util.getSR(0.015625);
		mlp.height = Util.getSR(0.059375);
		mlp.width = (Util.getSR(0.625));
		
		sbMoney.setThumb(drawable);
		sbMoney.setThumbOffset(0);
		
		sbMoney.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			// Runs on every progress change, whether from a drag or from setProgress in the step
			// buttons. It moves the label over the thumb, updates Money, and recomputes the total
			// with the current Days.
			public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
				// The track width less Util.getSR(0.0625) is scaled by progress/max, added to the
				// bar's left edge and pulled back by Util.getSR(0.03125). The sum is worked in
				// double and truncated to int only at the end, so at progress 0 the label starts
				// just left of the bar.
				int leftMargin = (int) (seekBar.getLeft() + (double)(seekBar.getWidth()-Util.getSR(0.0625)) * seekBar.getProgress() / seekBar.getMax() - Util.getSR(0.03125));
				// Maps a step to an amount from the configured minimum.
				Money = LoanUnit * (Integer.parseInt(GParam.getMoney_min()) + progress*100);
				// With a minimum of 500, progress 10 gives Money = LoanUnit * (500 + 1000), and
				// the label shows 1500.
				tvShowMoney.setText(Money / LoanUnit + "");
				
				RelativeLayout.LayoutParams paramsStrength = 
				    	new RelativeLayout.LayoutParams(Util.getSR(0.13125), LayoutParams.WRAP_CONTENT);
				
				paramsStrength.leftMargin = leftMargin;
				
				llShowMoney.setLayoutParams(paramsStrength);
				
				LoanDetail loanDetail = LoanCalculator.calculate(Money, Days, false);
				// getSummary is divided by LoanUnit as a double, so the shared formatter df can
				// show a fractional amount.
				tvResult1Money.setText(df.format((double)loanDetail.getSummary() / LoanUnit));
				// Each change puts the maximum-amount hint back in the title, using the configured
				// maximum when it is non-empty and a fixed figure otherwise; this replaces any
				// minimum warning left by btnMoneySub.
				if(GParam.getMoney_max()!=null&&GParam.getMoney_max().length()>0)
					tvLoanTitle2.setText("最高可借"+GParam.getMoney_max()+"元");
				else
					tvLoanTitle2.setText("最高可借8000元");
				
			}
		});
		
		btnMoneyAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// SeekBar clamps progress to 0..max, so a press at the top changes nothing and no
				// listener call follows.
				sbMoney.setProgress(sbMoney.getProgress()+1);
			}
		});
		
		btnMoneySub.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// setProgress calls onProgressChanged synchronously, and that call rewrites
				// tvLoanTitle2; the warning is set afterwards, so it is the text left showing. At
				// 0 a further press leaves progress unchanged, but the warning is set again.
				sbMoney.setProgress(sbMoney.getProgress()-1);
				if(sbMoney.getProgress()==0)
				{
					if(GParam.getMoney_min()!=null&&GParam.getMoney_min().length()>0)
						tvLoanTitle2.setText("金额不能低于"+GParam.getMoney_min()+"元");
					else
						tvLoanTitle2.setText("金额不能低于100元");
				}
			}
		});
		
		// Touch events on both amount buttons also reach this activity's onTouch.
		btnMoneyAdd.setOnTouchListener(this);
		btnMoneySub.setOnTouchListener(this);
		
		LinearLayout llTopMain2 = (LinearLayout)borrowView.findViewById(R.id.llTopMain2);
		llTopMain2.getLayoutParams().height = Util.getSR(0.390625);
		llTopMain2.setPadding(Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.046875));
		((ViewGroup.MarginLayoutParams)llTopMain2.getLayoutParams()).topMargin = Util.getSR(0.03125);
		
		LinearLayout llTopTitle2 = (LinearLayout)borrowView.findViewById(R.id.llTopTitle2);
		((ViewGroup.MarginLayoutParams)llTopTitle2.getLayoutParams()).bottomMargin = Util.getSR(0.03125);
		
		llShowDays = (LinearLayout)borrowView.findViewById(R.id.llShowDays);
		
		RelativeLayout.LayoutParams Rparam =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Fixed starting place for the days label; the sbDays listener moves it with the thumb.
		Rparam.leftMargin = Util.getSR(0.703125);
		llShowDays.setLayoutParams(Rparam);
		sbDays = (SeekBar)borrowView.findViewById(R.id.sbDays);
		// One step per day.
		sbDays.setMax(Integer.parseInt(GParam.getDays_max())-Integer.parseInt(GParam.getDays_min()));
		// Each sbDays step is one day; a range of 10 to 28 gives 18 steps. As with sbMoney, the
		// bar starts at its last step before the listener is attached, so Days stays 28 until the
		// bar moves.
		sbDays.setProgress(Integer.parseInt(GParam.getDays_max())-Integer.parseInt(GParam.getDays_min()));
		
		tvShowDays = (TextView)borrowView.findViewById(R.id.tvShowDays);
		tvShowDays.setText(Days + "");
		tvShowDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		TextView tvShowDaysUnit = (TextView)borrowView.findViewById(R.id.tvShowDaysUnit);
		tvShowDaysUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.025));
		
		TextView btnDaysAdd = (TextView)borrowView.findViewById(R.id.btnDaysAdd);
		TextView btnDaysSub = (TextView)borrowView.findViewById(R.id.btnDaysSub);
		
		MarginLayoutParams mlp2 = (MarginLayoutParams) sbDays.getLayoutParams();
		mlp2.leftMargin = Util.getSR(0.05625);
		mlp2.rightMargin = Util.getSR(0.05625);
		mlp2.topMargin = Util.getSR(0.015625);
		mlp2.height = Util.getSR(0.059375);
		mlp2.width = (Util.getSR(0.625));
		
		sbDays.setThumb(drawable2);
		sbDays.setThumbOffset(0);
		
		sbDays.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
				
				// Each change resets the term title to a fixed text, which clears any limit
				// message; btnDaysAdd and btnDaysSub set their messages after their setProgress
				// call, so those stay visible.
				tvLoanTitle4.setText("最多可借28天");
				// This is integer arithmetic and multiplies before it divides by getMax, so the
				// offset is not rounded down to zero first; getMax must be above zero.
				int leftMargin =
						seekBar.getLeft() + (seekBar.getWidth()-Util.getSR(0.05625)) * seekBar.getProgress() / seekBar.getMax() - Util.getSR(0.003125);
				// Maps a step to a term from the configured minimum.
				Days = progress + Integer.parseInt(GParam.getDays_min());
				// With a minimum of 10, progress 5 gives Days = 15.
				tvShowDays.setText(Days + "");
				
				RelativeLayout.LayoutParams paramsStrength =
						new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				int day = Days;
				paramsStrength.leftMargin = leftMargin;
				llShowDays.setLayoutParams(paramsStrength);
				
				// Recomputed with the current Money, so the total reflects both bars.
				LoanDetail loanDetail = LoanCalculator.calculate(Money, Days, false);
				tvResult1Money.setText(df.format((double)loanDetail.getSummary() / LoanUnit));
				
				// The due date is today plus day calendar days in year/month/day form, and
				// Calendar rolls into the next month or year as needed; a term of zero or less
				// shows a placeholder.
				if(day > 0){
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, day);
					SimpleDateFormat spf = new SimpleDateFormat("yyyy/MM/dd");
					tvResult2Date.setText(spf.format(cal.getTime()));
				}else{
					tvResult2Date.setText("--/--/--");
				}
			}
		});
		
		((LinearLayout)borrowView.findViewById(R.id.llDivider1)).getLayoutParams().height = Util.getSR(0.003125);
		
		btnDaysAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sbDays.setProgress(sbDays.getProgress()+1);
				// After a step up, a bar at its end shows the configured maximum days, or a fixed
				// figure when that setting is empty; repeated presses at the end set the message
				// again.
				if(sbDays.getProgress()==sbDays.getMax())
				{
					if(GParam.getDays_max()!=null&&GParam.getDays_max().length()>0)
						tvLoanTitle4.setText("最多可借"+GParam.getDays_max()+"天");
					else
						tvLoanTitle4.setText("最多可借28天");
				}
			}
		});
		
		btnDaysSub.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Works like btnMoneySub: the warning is written after the listener has run, so it
				// stays visible while the bar sits at 0.
				sbDays.setProgress(sbDays.getProgress()-1);
				if(sbDays.getProgress()==0)
				{
					if(GParam.getDays_min()!=null&&GParam.getDays_min().length()>0)
						tvLoanTitle4.setText("天数不能低于"+GParam.getDays_min()+"天");
					else
						tvLoanTitle4.setText("天数不能低于10天");
				}
			}
		});
		
		btnDaysAdd.setOnTouchListener(this);
		btnDaysSub.setOnTouchListener(this);
		
		tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		tvLoanTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		
		tvTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		tvLoanTitle4.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		
		((MarginLayoutParams)tvLoanTitle2.getLayoutParams()).leftMargin = Util.getSR(0.05);
		((MarginLayoutParams)tvLoanTitle4.getLayoutParams()).leftMargin = Util.getSR(0.05);
		
		TextView tvTitle5 = (TextView)borrowView.findViewById(R.id.tvTitle5);
		tvTitle5.setText("还款详情");
		tvTitle5.getLayoutParams().height = Util.getSR(0.1);
		((MarginLayoutParams)tvTitle5.getLayoutParams()).leftMargin = Util.getSR(0.046875);
		tvTitle5.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		
		RelativeLayout rlResult1 = (RelativeLayout)borrowView.findViewById(R.id.rlResult1);
		RelativeLayout rlResult2 = (RelativeLayout)borrowView.findViewById(R.id.rlResult2);
		rlResult1.getLayoutParams().height = Util.getSR(0.14375);
		rlResult2.getLayoutParams().height = Util.getSR(0.14375);
		rlResult1.setPadding(Util.getSR(0.046875), 0, 0, 0);
		rlResult2.setPadding(Util.getSR(0.046875), 0, 0, 0);
		
		ImageView ivResult1 = (ImageView)borrowView.findViewById(R.id.ivResult1);
		ImageView ivResult2 = (ImageView)borrowView.findViewById(R.id.ivResult2);
		ivResult1.getLayoutParams().width = Util.getSR(0.05625);
		ivResult1.getLayoutParams().height = Util.getSR(0.05625);
		ivResult2.getLayoutParams().width = Util.getSR(0.05625);
		ivResult2.getLayoutParams().height = Util.getSR(0.05625);
		
		((MarginLayoutParams)ivResult1.getLayoutParams()).rightMargin = Util.getSR(0.05625);
		((MarginLayoutParams)ivResult2.getLayoutParams()).rightMargin = Util.getSR(0.05625);
		
		TextView tvResult1 = (TextView)borrowView.findViewById(R.id.tvResult1);
		TextView tvResult2 = (TextView)borrowView.findViewById(R.id.tvResult2);
		tvResult1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		tvResult2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		
		tvResult1Money = (TextView)borrowView.findViewById(R.id.tvResult1Money);
		tvResult2Date = (TextView)borrowView.findViewById(R.id.tvResult2Date);
		tvResult1Money.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		tvResult2Date.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		
		tvResult1Unit = (TextView)borrowView.findViewById(R.id.tvResult1Unit);
		tvResult1Unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.03125));
		
		((MarginLayoutParams)tvResult1Unit.getLayoutParams()).rightMargin = Util.getSR(0.078125);
		((MarginLayoutParams)tvResult2Date.getLayoutParams()).rightMargin = Util.getSR(0.078125);
		
		tvResult1Unit.setText("元");
		
		TextView btnBorrow = (TextView)borrowView.findViewById(R.id.btnBorrow);
		btnBorrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		((MarginLayoutParams)btnBorrow.getLayoutParams()).topMargin = Util.getSR(0.046875);
		btnBorrow.getLayoutParams().width = Util.getSR(0.90625);
		btnBorrow.getLayoutParams().height = Util.getSR(0.13125);
		
		
		// btnBorrow and rlResult1 both go to onClick, which tells them apart by view id.
		btnBorrow.setOnClickListener(this);
		
		rlResult1.setOnClickListener(this);
		
		// The four step buttons get the same square size and a negative bottom margin that pulls
		// them down by Util.getSR(0.0125).
		List<TextView> tvList = new ArrayList<TextView>();
		tvList.add(btnDaysAdd);
		tvList.add(btnDaysSub);
		tvList.add(btnMoneyAdd);
		tvList.add(btnMoneySub);
		
		for(TextView tv : tvList) {
			((MarginLayoutParams)tv.getLayoutParams()).bottomMargin = -Util.getSR(0.0125);
			tv.getLayoutParams().width = Util.getSR(0.0875);
			tv.getLayoutParams().height = Util.getSR(0.0875);
		}
		
		
		// Sets the first due date and total for the starting Money and Days; this comes after
		// tvResult2Date and tvResult1Money are looked up, since both are written here.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, Days);
		SimpleDateFormat spf = new SimpleDateFormat("yyyy/MM/dd");
		tvResult2Date.setText(spf.format(cal.getTime()));
		
		LoanDetail loanDetail = LoanCalculator.calculate(Money, Days, false);
		tvResult1Money.setText(df.format((double)loanDetail.getSummary() / LoanUnit));
		
		
	}
	
	/**
	 * The fee row recalculates the loan and lists its four fee parts in a one-button dialog. The
	 * borrow button saves the choice and starts the first network step, leaving the rest to
	 * MyHandler.
	 */
	public void onClick(View v) {
		LoanDetail loanDetail;
		switch (v.getId()) {
		case R.id.rlResult1:
			loanDetail = LoanCalculator.calculate(Money, Days, false);
			dialog = new CashmeDialog(context);
			dialog.setTitle("费用明细");
			dialog.setMessage("借款利息: "+loanDetail.getAmountInterest()+"元     风险准备金: "+loanDetail.getAmountPor()+"元\n账户管理费: "+loanDetail.getAmountAccMgt()+"元 通道交易费: "+loanDetail.getAmountFtf()+"元");
			dialog.setButton1("确 认");
			dialog.show();
			dialog.getButton1().setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			break;
			
		case R.id.btnBorrow:
			// Returns before anything is saved, so GParam keeps its earlier values while offline.
			if(!chkNetWork()) {
				setNetWorkTip(this);
				return;
			}
			
			loanDetail = LoanCalculator.calculate(Money, Days, false);
			// These values are saved before the request starts; MyHandler later reads
			// BorrowingBalance and getLoan_days back to build the second request. The repay date
			// is copied from the shown text, so it matches what the user saw.
			BorrowingBalance = Money;
			GParam.setLoan_days(""+Days);
			GParam.setAmount_repayed(loanDetail.getSummary()+"");
			GParam.setRepay_date(tvResult2Date.getText().toString());
			// kuarkdialog stays open across both requests; MyHandler dismisses it on a first-step
			// error or when the second reply arrives.
			kuarkdialog=new VallatoDialog(context);
			kuarkdialog.show();
			// loan check request
			new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT,second_h)).start();
			break;
		}
	}

	/**
	 * Handles the replies of the two network steps on the looper it was built with. Each reply is
	 * a String in msg.obj, where "NA" means carry on and any other text is shown to the user;
	 * msg.obj must not be null, or equals would throw.
	 */
	public class MyHandler extends Handler {
		
		MyHandler(Looper looper) {
			super(looper);
		}
		
		public void handleMessage(Message msg) {
			if(msg.what == LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT){
				String ret = (String) msg.obj;
				if(ret.equals("NA")) {
					
					// The second request takes the amount as BorrowingBalance times LoanUnit and
					// the term saved as text in onClick.
					String[] parameter = new String[2];
					parameter[0] = BorrowingBalance*LoanUnit+"";
					parameter[1] = GParam.getLoan_days();
					// add order request
					new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_INTEREST_CULATE,parameter,second_h)).start();
					
				} else {
					// The first step failed, so kuarkdialog is closed and the reply text is shown
					// in a dialog whose button only closes it, leaving the form usable.
					if(kuarkdialog!=null){
						kuarkdialog.dismiss();
					}
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}
			}else if(msg.what == MiscCommunicationThread.MISC_INTEREST_CULATE){
				// Closes any open dialog and kuarkdialog first, so the screen is clear whether the
				// next step opens a page or a message.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				if(kuarkdialog!=null){
					kuarkdialog.dismiss();
				}
				String ret = (String) msg.obj;
				if(ret.equals("NA")) {
					// Both steps answered "NA", so the order-details screen is opened through its
					// intent action.
					topage(new Intent("com.vallato.cashme.activity.LoanOrderDetails"));
				} else {
					// Unlike a first-step error, closing this dialog also finishes the activity,
					// so the user leaves the form.
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
							finish();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Pager adapter over a list of views; here the list holds only the form page, so the pager
	 * shows that page alone.
	 */
	private class SecondPageAdapter extends PagerAdapter {
        
        //界面列表
        private List<View> mListViews;
        /**
         * Keeps the caller's list rather than a copy, so getCount and the page lookups read
         * viewList itself.
         */
        public SecondPageAdapter(List<View> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是页面
        }
         //销毁position位置的界面
         public void destroyItem(View container, int position, Object arg2) {
        	 ((ViewPager) container).removeView(mListViews.get(position));
         }
         
         public void finishUpdate(View arg0) {
         }
         //获取当前窗体界面数
         public int getCount() {
             return mListViews.size();
         }
       //初使化position位置的界面
         public Object instantiateItem(View container, int position) {
        	((ViewPager) container).addView(mListViews.get(position), 0);
             // Returns the page view itself as the page key, which is why isViewFromObject can
             // compare by identity.
             return mListViews.get(position);
         }
         //判断是否由对象生成界面
         public boolean isViewFromObject(View arg0, Object arg1) {
             return (arg0 == arg1);
         }
         public void restoreState(Parcelable arg0, ClassLoader arg1) {
         }
         
         /**
          * Saves nothing, so restoreState has nothing to read back.
          */
         public Parcelable saveState() {
             return null;
         }
         public void startUpdate(View arg0) {
         }
     }
}
