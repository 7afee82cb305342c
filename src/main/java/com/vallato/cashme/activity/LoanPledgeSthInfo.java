/*
 * Shows the user's pledged goods on two swipeable pages, one for goods still on order and one for
 * goods held, with a tab row whose highlighted title and sliding bar follow the current page.
 * setThisView builds both pages from the amount sums, and each action button first asks for
 * confirmation in a dialog and then starts a LoanCommunicationThread request. Replies arrive on
 * MyHandler, which shows the result, opens another screen, or fetches fresh sums and rebuilds the
 * whole screen through setThisView. After a successful realise request, MyCount polls for fresh
 * sums for up to a minute. InfoDex carries the chosen page across rebuilds, and CCAmountSum tells
 * the refresh reply whether the holding sum has changed.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;
import com.vallato.cashme.view.PledgeValueTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 保证物信息
 */
public class LoanPledgeSthInfo extends BaseActivity implements OnClickListener {
	/**
	 * Roots of the two pager pages, inflated again by setOrdering and setHold on every rebuild, so
	 * older instances are dropped each time.
	 */
	private View Ordering, hold;
	private TextView title_t1, title_t2, title_t3;
	private TextView Order_layout1_t2, Order_layout1_t3, hold_layout1_t2, hold_layout1_t3;
	private LinearLayout ordering_linear1, ordering_linear2, hold_linear1;
	private RelativeLayout title, hold_linear2;
	private ScrollView scrollView;
	private View views;
	/**
	 * Set to the current activity at the start of each setThisView and used for inflating, for
	 * dialogs and for request threads.
	 */
	private static Context context;
	/**
	 * Copy of ccAmountSum taken in setHold; the LOAN_QUERY_AVAICOLLAT reply compares it with the
	 * current ccAmountSum to decide whether polling can stop.
	 */
	private static double CCAmountSum;
	private ViewPager vPager;
	/**
	 * Holds exactly two pages, ordering at index 0 and holding at index 1; the page indices used
	 * by the tabs and by InfoDex depend on this order.
	 */
	private List<View> viewList;
	/**
	 * Animation1 moves the tab bar from its place to one own width to the right (second tab), and
	 * Animation2 moves it back; fillAfter keeps the bar where each animation ends.
	 */
	private Animation Animation1, Animation2;

	private float x1 = 0;

	private PledgesthPageAdapter adapter;
	/**
	 * Null until the first successful realise reply; replaced by a new countdown each time one
	 * starts.
	 */
	private MyCount mc;

	/**
	 * Page that setThisView opens on after a rebuild: 0 for ordering, 1 for holding. The confirm
	 * buttons set it before sending, so the refresh that follows returns to the page where the
	 * action began.
	 */
	private int InfoDex = 0;

	/**
	 * Static and replaced on every setThisView, so a return request sends the id of the latest
	 * build.
	 */
	private static String FP;

	/**
	 * Layout resource for this screen; the views looked up in setThisView come from it.
	 */
	public int getThisLayout() {
		return R.layout.loan_pledgesth_info;
	}

	/**
	 * Builds the whole screen from the current sums. The LOAN_QUERY_AVAICOLLAT reply calls it
	 * again, so every page, listener, adapter and handler is recreated on each refresh; keep it
	 * repeatable.
	 */
	@Override
	public void setThisView() {
		context = this;

		// This is a fresh 32-character hex id without dashes. It is sent with the return request
		// (LOAN_RETURN_CONCOLLAT). Because setThisView also runs on every refresh, each rebuild gets a new value.
		FP = UUID.randomUUID().toString().replaceAll("-", "");

		// The handler is bound to the looper of the thread running setThisView, so replies are
		// handled on that thread and may touch views there; the requests below report to
		// pledge_info_h.
		set_pledge_info_h(new MyHandler(Looper.myLooper()));
		// 通用标题
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("保证物信息");
		// The order-record button is wired without the network check that onClick applies to the
		// other buttons.
		title_bar.setSetting("订单记录", new OnClickListener() {
			public void onClick(View v) {
				kuarkdialog = new VallatoDialog(context);
				kuarkdialog.show();
				String[] parameter = { GParam.getToken(), "", "", "", "" };
				// Order-record query: the token plus four empty fields. Its reply comes back as
				// what LOAN_QUERY_VIRCOLLAT_TASK on pledge_info_h and opens LoanOrderRecord on "NA".
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_VIRCOLLAT_TASK, context, parameter, pledge_info_h)).start();
			}
		});

		// Both slides use RELATIVE_TO_SELF on x, so they move the bar by its own width; that width
		// is set on title_t3 further down, and the two must match for the bar to land under each
		// tab.
		Animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		Animation1.setDuration(250);
		Animation1.setFillAfter(true);
		Animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		Animation2.setDuration(250);
		Animation2.setFillAfter(true);

		// Must run before viewList is filled, since these calls assign Ordering and hold; run with
		// null page roots, the pager would receive null views.
		setOrdering();
		setHold();

		viewList = new ArrayList<View>();
		viewList.add(Ordering);
		viewList.add(hold);

		title = (RelativeLayout) findViewById(R.id.title);
		title_t1 = (TextView) findViewById(R.id.title_t1);
		title_t2 = (TextView) findViewById(R.id.title_t2);
		title_t3 = (TextView) findViewById(R.id.title_t3);
		title_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		title_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		// This width is the distance each slide animation travels, because the animations measure
		// in the bar's own width.
		title_t3.getLayoutParams().width = Util.getSR(0.5);

		vPager = (ViewPager) findViewById(R.id.vPager);
		adapter = new PledgesthPageAdapter(viewList);
		vPager.setAdapter(adapter);
		// Set before the page listener is attached, so this first selection never triggers
		// onPageSelected.
		vPager.setCurrentItem(0);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());

		title.getLayoutParams().height = Util.getSR(0.125);

		// Tab colours and bar position are set here because onPageSelected only fires on an actual
		// page change; with InfoDex 0 the pager already sits on page 0 and no callback would style
		// the titles.
		if (InfoDex == 0) {
			title_t3.startAnimation(Animation2);
			title_t1.setTextColor(getResources().getColor(R.color.text_blue));
			title_t2.setTextColor(getResources().getColor(R.color.text_black));
			vPager.setCurrentItem(0);
		} else {
			title_t3.startAnimation(Animation1);
			title_t1.setTextColor(getResources().getColor(R.color.text_black));
			title_t2.setTextColor(getResources().getColor(R.color.text_blue));
			vPager.setCurrentItem(1);
		}

		// Both tab titles go through onClick, so switching tabs by tapping is blocked while
		// chkNetWork reports no network, while swiping still works.
		title_t1.setOnClickListener(this);
		title_t2.setOnClickListener(this);

	}

	/**
	 * Inflates the ordering page and fills it from vcAmountSum and ftvcAmountSum, which are scaled
	 * by LoanUnit and formatted by df. It also sizes the rows and wires the two order buttons and
	 * the record row.
	 */
	public void setOrdering() {
		Ordering = LayoutInflater.from(context).inflate(R.layout.pledgesth_ordering, null);
		ordering_linear1 = (LinearLayout) Ordering.findViewById(R.id.ordering_linear1);
		LinearLayout layout1_l1 = (LinearLayout) Ordering.findViewById(R.id.layout1_l1);
		LinearLayout layout1_l2 = (LinearLayout) Ordering.findViewById(R.id.layout1_l2);
		LinearLayout layout1_l3 = (LinearLayout) Ordering.findViewById(R.id.layout1_l3);

		ordering_linear2 = (LinearLayout) Ordering.findViewById(R.id.ordering_linear2);
		LinearLayout layout1 = (LinearLayout) Ordering.findViewById(R.id.layout1);
		LinearLayout layout2 = (LinearLayout) Ordering.findViewById(R.id.layout2);
		LinearLayout layout3 = (LinearLayout) Ordering.findViewById(R.id.layout3);
		LinearLayout layout4 = (LinearLayout) Ordering.findViewById(R.id.layout4);

		TextView view1 = (TextView) Ordering.findViewById(R.id.view1);
		TextView view2 = (TextView) Ordering.findViewById(R.id.view2);
		TextView view3 = (TextView) Ordering.findViewById(R.id.view3);

		Order_layout1_t2 = (TextView) Ordering.findViewById(R.id.Order_layout1_t2);
		Order_layout1_t3 = (TextView) Ordering.findViewById(R.id.Order_layout1_t3);

		TextView layout2_t1 = (TextView) Ordering.findViewById(R.id.layout2_t1);
		TextView layout2_t2 = (TextView) Ordering.findViewById(R.id.layout2_t2);
		TextView layout2_t3 = (TextView) Ordering.findViewById(R.id.layout2_t3);

		TextView layout3_t1 = (TextView) Ordering.findViewById(R.id.layout3_t1);
		TextView layout3_t2 = (TextView) Ordering.findViewById(R.id.layout3_t2);
		TextView layout3_t3 = (TextView) Ordering.findViewById(R.id.layout3_t3);
		TextView layout3_t4 = (TextView) Ordering.findViewById(R.id.layout3_t4);

		TextView layout4_t1 = (TextView) Ordering.findViewById(R.id.layout4_t1);
		TextView layout4_t2 = (TextView) Ordering.findViewById(R.id.layout4_t2);
		TextView layout4_t3 = (TextView) Ordering.findViewById(R.id.layout4_t3);

		// The empty-state panel shows only when both sums are zero. For example vcAmountSum 0 with
		// ftvcAmountSum 500 still shows the detail panel, with its frozen row filled in.
		if (vcAmountSum == 0 && ftvcAmountSum == 0) {
			ordering_linear1.setVisibility(View.VISIBLE);
			ordering_linear2.setVisibility(View.GONE);
		} else {
			ordering_linear2.setVisibility(View.VISIBLE);
			ordering_linear1.setVisibility(View.GONE);
		}

		// The raw sum is divided by LoanUnit before formatting; with a sum of 12345 and LoanUnit
		// 100, df receives 123.45 and the text gets a 元 suffix.
		layout2_t3.setText(df.format(vcAmountSum / LoanUnit) + "元");

		// A frozen sum of exactly zero shows the not-frozen label in place of an amount; any other
		// value shows the scaled amount followed by the frozen-in-progress suffix.
		if (ftvcAmountSum == 0)
			layout3_t3.setText("未冻结");
		else
			layout3_t3.setText(df.format(ftvcAmountSum / LoanUnit) + "元冻结中");

		// Sizes are passed in pixels (COMPLEX_UNIT_PX) as returned by Util.getSR, so the system's
		// font-scale setting does not apply to these texts.
		view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		view3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		Order_layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		Order_layout1_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		layout2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout2_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout3_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout4_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout4_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));

		layout1_l2.setPadding(Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.03125), Util.getSR(0.046875));
		layout1_l3.setPadding(Util.getSR(0.03125), Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.046875));

		layout2_t3.setPadding(0, 0, Util.getSR(0.046875), 0);
		layout4_t3.setPadding(0, 0, Util.getSR(0.046875), 0);

		// Each of these params objects replaces the view's XML size outright, so width, height and
		// margins below override whatever the layout file gives these views.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(Util.getSR(0.15625), Util.getSR(0.1875));
		LParams.topMargin = Util.getSR(0.046875);
		LParams.bottomMargin = Util.getSR(0.046875);
		view2.setLayoutParams(LParams);

		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Util.getSR(0.203125));
		layout1_l1.setLayoutParams(LParams1);

		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Util.getSR(0.140625));
		layout2.setLayoutParams(LParams2);

		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams3.leftMargin = Util.getSR(0.046875);
		LParams3.rightMargin = Util.getSR(0.046875);
		layout2_t1.setLayoutParams(LParams3);

		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Util.getSR(0.140625));
		layout3.setLayoutParams(LParams4);

		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams5.leftMargin = Util.getSR(0.046875);
		LParams5.rightMargin = Util.getSR(0.046875);
		layout3_t1.setLayoutParams(LParams5);

		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(Util.getSR(0.046875), Util.getSR(0.046875));
		LParams6.leftMargin = Util.getSR(0.046875);
		LParams6.rightMargin = Util.getSR(0.046875);
		layout3_t4.setLayoutParams(LParams6);

		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Util.getSR(0.140625));
		layout4.setLayoutParams(LParams7);

		LinearLayout.LayoutParams LParams8 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams8.leftMargin = Util.getSR(0.046875);
		LParams8.rightMargin = Util.getSR(0.046875);
		layout4_t1.setLayoutParams(LParams8);

		// Both ordering actions share the activity's onClick, which switches on the view id.
		Order_layout1_t2.setOnClickListener(this);
		Order_layout1_t3.setOnClickListener(this);

		// Opens the account-record screen through an implicit action-string intent passed to
		// topage.
		layout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.vallato.cashme.activity.AccountRecordListActivity");
				topage(intent);
			}
		});

	}

	/**
	 * Inflates the holding page and fills it from ccAmountSum and ftccAmountSum in the same way as
	 * the ordering page, plus a fixed-height list of held items from PledgeCCS inside a scroll
	 * view.
	 */
	public void setHold() {
		hold = LayoutInflater.from(context).inflate(R.layout.pledgesth_hold, null);

		hold_linear1 = (LinearLayout) hold.findViewById(R.id.hold_linear1);
		LinearLayout layout1_l1 = (LinearLayout) hold.findViewById(R.id.layout1_l1);
		LinearLayout layout1_l2 = (LinearLayout) hold.findViewById(R.id.layout1_l2);
		LinearLayout layout1_l3 = (LinearLayout) hold.findViewById(R.id.layout1_l3);

		hold_linear2 = (RelativeLayout) hold.findViewById(R.id.hold_linear2);
		LinearLayout layout1 = (LinearLayout) hold.findViewById(R.id.layout1);
		LinearLayout layout2 = (LinearLayout) hold.findViewById(R.id.layout2);
		LinearLayout layout3 = (LinearLayout) hold.findViewById(R.id.layout3);
		LinearLayout layout4 = (LinearLayout) hold.findViewById(R.id.layout4);
		scrollView = (ScrollView) hold.findViewById(R.id.scrollView);
		views = hold.findViewById(R.id.views);
		ListView listView = (ListView) hold.findViewById(R.id.listView);

		TextView view1 = (TextView) hold.findViewById(R.id.view1);
		TextView view2 = (TextView) hold.findViewById(R.id.view2);
		TextView view3 = (TextView) hold.findViewById(R.id.view3);

		hold_layout1_t2 = (TextView) hold.findViewById(R.id.hold_layout1_t2);
		hold_layout1_t3 = (TextView) hold.findViewById(R.id.hold_layout1_t3);

		TextView layout2_t1 = (TextView) hold.findViewById(R.id.layout2_t1);
		TextView layout2_t2 = (TextView) hold.findViewById(R.id.layout2_t2);
		TextView layout2_t3 = (TextView) hold.findViewById(R.id.layout2_t3);

		TextView layout3_t1 = (TextView) hold.findViewById(R.id.layout3_t1);
		TextView layout3_t2 = (TextView) hold.findViewById(R.id.layout3_t2);
		TextView layout3_t3 = (TextView) hold.findViewById(R.id.layout3_t3);
		TextView layout3_t4 = (TextView) hold.findViewById(R.id.layout3_t4);

		TextView layout4_t1 = (TextView) hold.findViewById(R.id.layout4_t1);
		TextView layout4_t2 = (TextView) hold.findViewById(R.id.layout4_t2);
		TextView layout4_t3 = (TextView) hold.findViewById(R.id.layout4_t3);

		// The holding sum is snapshotted here so the LOAN_QUERY_AVAICOLLAT refresh can compare against it.
		CCAmountSum = ccAmountSum;

		// If both sums are zero, the empty panel shows. With a holding sum of zero and a frozen
		// sum of 300, the detail panel shows, but the views block is hidden.
		if (CCAmountSum == 0 && ftccAmountSum == 0) {
			hold_linear1.setVisibility(View.VISIBLE);
			hold_linear2.setVisibility(View.GONE);
		} else {
			if (ccAmountSum == 0) {
				views.setVisibility(View.GONE);
			}

			hold_linear2.setVisibility(View.VISIBLE);
			hold_linear1.setVisibility(View.GONE);

			// With PledgeCCS null the list gets no adapter and keeps its layout height.
			if (PledgeCCS != null) {
				PledgeValueTypeAdapter adapter = new PledgeValueTypeAdapter(context, PledgeCCS, 2);
				listView.setDivider(null);
				listView.setAdapter(adapter);
				// The list is given a fixed height of rows × one row height, so all entries show
				// at full length.
				listView.getLayoutParams().height = PledgeCCS.size() * Util.getSR(0.140625);
			}

		}

		// Passing false lets parent views such as the pager keep intercepting touches that start
		// in the scroll view.
		scrollView.requestDisallowInterceptTouchEvent(false);

		// Uses ccAmountSum, not the CCAmountSum copy; the two are equal here because the copy was
		// taken earlier in this method.
		layout2_t3.setText(df.format(ccAmountSum / LoanUnit) + "元");

		if (ftccAmountSum == 0)
			layout3_t3.setText("未冻结");
		else
			layout3_t3.setText(df.format(ftccAmountSum / LoanUnit) + "元冻结中");

		view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		view3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		hold_layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		hold_layout1_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		layout2_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout2_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout3_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout3_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout4_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout4_t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));

		layout1_l2.setPadding(Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.03125), Util.getSR(0.046875));
		layout1_l3.setPadding(Util.getSR(0.03125), Util.getSR(0.046875), Util.getSR(0.046875), Util.getSR(0.046875));

		layout2_t3.setPadding(0, 0, Util.getSR(0.046875), 0);
		layout4_t3.setPadding(0, 0, Util.getSR(0.046875), 0);

		// The scroll view's bottom margin below uses the same Util.getSR(0.203125) value, so keep
		// the two equal when changing either.
		layout1_l1.getLayoutParams().height = Util.getSR(0.203125);

		// RelativeLayout params are used because the scroll view sits in hold_linear2, which is a
		// RelativeLayout.
		RelativeLayout.LayoutParams RParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		RParams.bottomMargin = Util.getSR(0.203125);
		scrollView.setLayoutParams(RParams);

		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(Util.getSR(0.15625), Util.getSR(0.1875));
		LParams.topMargin = Util.getSR(0.046875);
		LParams.bottomMargin = Util.getSR(0.046875);
		view2.setLayoutParams(LParams);

		LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Util.getSR(0.140625));
		layout2.setLayoutParams(LParams1);

		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams2.leftMargin = Util.getSR(0.046875);
		LParams2.rightMargin = Util.getSR(0.046875);
		layout2_t1.setLayoutParams(LParams2);

		LinearLayout.LayoutParams LParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Util.getSR(0.140625));
		layout3.setLayoutParams(LParams3);

		LinearLayout.LayoutParams LParams4 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams4.leftMargin = Util.getSR(0.046875);
		LParams4.rightMargin = Util.getSR(0.046875);
		layout3_t1.setLayoutParams(LParams4);

		LinearLayout.LayoutParams LParams5 = new LinearLayout.LayoutParams(Util.getSR(0.046875), Util.getSR(0.046875));
		LParams5.leftMargin = Util.getSR(0.046875);
		LParams5.rightMargin = Util.getSR(0.046875);
		layout3_t4.setLayoutParams(LParams5);

		LinearLayout.LayoutParams LParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Util.getSR(0.140625));
		layout4.setLayoutParams(LParams6);

		LinearLayout.LayoutParams LParams7 = new LinearLayout.LayoutParams(Util.getSR(0.0625), Util.getSR(0.0625));
		LParams7.leftMargin = Util.getSR(0.046875);
		LParams7.rightMargin = Util.getSR(0.046875);
		layout4_t1.setLayoutParams(LParams7);

		// Receive and return both go through onClick and are gated on ccAmountSum, so the frozen
		// holding amount cannot be received or returned from here.
		hold_layout1_t2.setOnClickListener(this);
		hold_layout1_t3.setOnClickListener(this);

		layout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.vallato.cashme.activity.AccountRecordListActivity");
				topage(intent);
			}
		});

	}

	/**
	 * Any open prompt is dismissed first, then nothing but the network tip happens while
	 * chkNetWork is false. Otherwise the view id picks a tab switch or one of four actions, and
	 * each action first checks its sum.
	 */
	public void onClick(View v) {
		if (dialog != null)
			dialog.dismiss();

		if (!chkNetWork())
			setNetWorkTip(context);
		else

			switch (v.getId()) {
			// Same tab styling as in setThisView and onPageSelected; change all three together.
			case R.id.title_t1:
				title_t3.startAnimation(Animation2);
				title_t1.setTextColor(getResources().getColor(R.color.text_blue));
				title_t2.setTextColor(getResources().getColor(R.color.text_black));
				vPager.setCurrentItem(0);
				break;
			case R.id.title_t2:
				title_t3.startAnimation(Animation1);
				title_t1.setTextColor(getResources().getColor(R.color.text_black));
				title_t2.setTextColor(getResources().getColor(R.color.text_blue));
				vPager.setCurrentItem(1);
				break;
			// Receive: with a holding sum of zero only a notice shows; otherwise a confirm dialog
			// states the total, and confirming shows the loading dialog and sends
			// LOAN_QUERY_CONSIGNEE.
			case R.id.hold_layout1_t2:
				if (ccAmountSum == 0) {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage("暂无可收货持有中保证物(冻结中保证物不可收货)");
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				} else {
					// The stated value is the scaled holding sum, the same figure shown on the
					// holding page.
					String mes3 = "目前已持有保证物总价值为" + df.format(ccAmountSum / LoanUnit)
							+ "元,确定收货并填写收货地址我们将会通过快递给您发货！\n" + "注：请慎重选择，选择收货后当前持有保证物为0，无法使用已收货保证物向投资人进行借款。";
					dialog = new CashmeDialog(context);
					dialog.setTitle("您确定是否要收货");
					dialog.setMessage(mes3);
					dialog.setButton1("取 消");
					dialog.setButton2TwoColors("确定", "(不推荐)");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.getButton2().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							kuarkdialog = new VallatoDialog(context);
							kuarkdialog.show();
							// Set before the request so a later rebuild opens on the holding page.
							InfoDex = 1;
							// The receive request passes no parameters. A reply of "NA" under
							// LOAN_QUERY_CONSIGNEE opens LoanDeliveryAddress.
							new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_CONSIGNEE, context)).start();
							dialog.cancel();
						}
					});
				}
				break;
			// Return: gated on the holding sum like receive; the confirm text quotes the scaled
			// holding sum and the 5% fee, and confirming sends LOAN_RETURN_CONCOLLAT.
			case R.id.hold_layout1_t3:
				if (ccAmountSum == 0) {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage("暂无可退货持有中保证物(冻结中保证物不可退货)");
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				} else {
					String mes4 = "当前可退货总金额" + df.format(ccAmountSum / LoanUnit) + "元,退货后我们将会把退款退回至您定购交易支付信用卡中收取退货总金额5%手续费";
					dialog = new CashmeDialog(context);
					dialog.setTitle("您确定是否要退货");
					dialog.setMessage(mes4);
					dialog.setButton1("取 消");
					dialog.setButton2("确定退货");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.getButton2().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							kuarkdialog = new VallatoDialog(context);
							kuarkdialog.show();
							InfoDex = 1;
							// The token comes first and the FP id from the latest setThisView
							// second.
							String[] parameter = { GParam.getToken(), FP };
							new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_RETURN_CONCOLLAT, context, parameter)).start();
							dialog.cancel();
						}
					});
				}
				break;
			// Realise: gated on vcAmountSum; confirming sends LOAN_DONE_VIRCOLLAT, and the reply
			// handling starts the polling countdown.
			case R.id.Order_layout1_t2:
				if (vcAmountSum == 0) {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage("暂无可实物化保证物(冻结中保证物不可实物化)");
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				} else {
					String mes1 = "目前可实物化保证物总价值为" + df.format(vcAmountSum / LoanUnit) + "元,冻结中保证物无法实物化";
					dialog = new CashmeDialog(context);
					dialog.setTitle("您确定实物化保证物");
					dialog.setMessage(mes1);
					dialog.setButton1("取 消");
					dialog.setButton2("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.getButton2().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							kuarkdialog = new VallatoDialog(context);
							kuarkdialog.show();
							// 0 keeps the ordering page after the rebuild, since the realise
							// action starts there.
							InfoDex = 0;
							new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_DONE_VIRCOLLAT, context)).start();
							dialog.cancel();
						}
					});

				}

				break;
			// Cancel order: also gated on vcAmountSum, with a fixed confirm text that quotes no
			// amount.
			case R.id.Order_layout1_t3:
				if (vcAmountSum == 0) {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage("暂无可取消定购中保证物(冻结中保证物不可取消)");
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				} else {
					String mes2 = "将会取消预授权定购中（非冻结部分）定购金额，取消后相关预授权会撤销，您的信用卡相应额度会恢复";
					dialog = new CashmeDialog(context);
					dialog.setTitle("您确定取消订单");
					dialog.setMessage(mes2);
					dialog.setButton1("取 消");
					dialog.setButton2("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.getButton2().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							kuarkdialog = new VallatoDialog(context);
							kuarkdialog.show();
							// 0 returns to the ordering page, where the cancel button sits, once
							// the refresh rebuilds the screen.
							InfoDex = 0;
							// The cancel-order request is given the handler, and its reply arrives
							// as what LOAN_REV_VIRCOLLAT.
							new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_REV_VIRCOLLAT, pledge_info_h)).start();
							dialog.cancel();
						}
					});
				}

				break;
			}
	}

	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {
			vPager.setCurrentItem(index);
		}

	};

	/**
	 * Keeps the tab colours and the sliding bar in step with swipes; it only acts when the page
	 * changes.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Page 0 is ordering and page 1 holding, matching the order of viewList; any other index
		 * does nothing.
		 */
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				title_t3.startAnimation(Animation2);
				title_t1.setTextColor(getResources().getColor(R.color.text_blue));
				title_t2.setTextColor(getResources().getColor(R.color.text_black));
				break;
			case 1:
				title_t3.startAnimation(Animation1);
				title_t1.setTextColor(getResources().getColor(R.color.text_black));
				title_t2.setTextColor(getResources().getColor(R.color.text_blue));
				break;
			}
		}

	}

	/**
	 * Serves the two fixed page views straight from the list; the view itself is the page key.
	 */
	private class PledgesthPageAdapter extends PagerAdapter {
		private List<View> mListViews;

		public PledgesthPageAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removing the view lets it be added again later when the page is instantiated once more,
		 * since a view can only have one parent.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		public void finishUpdate(View container) {
		}

		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Each view is added at child index 0, and the returned object is the view itself, so
		 * isViewFromObject can compare by identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		/**
		 * Identity check that works because instantiateItem returns the page view itself.
		 */
		public boolean isViewFromObject(View container, Object object) {
			return container == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the adapter keeps no pager state.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}

	}

	/**
	 * Stops any running countdown so no further refresh requests are started after the screen
	 * ends.
	 */
	@Override
	protected void onDestroy() {
		// the refresh countdown ends with the screen
		if (mc != null)
			mc.cancel();
		super.onDestroy();
	}

	// 定时刷新保证物信息
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * If the sum has not changed within the countdown, the loading dialog closes here, and the
		 * screen shows whatever the last refresh produced.
		 */
		public void onFinish() {
			if (kuarkdialog != null)
				kuarkdialog.dismiss();
		}

		/**
		 * Example: at 57000 ms left, 57 % 3 is 0 and a refresh starts; at 58000 and 59000 it does
		 * not. Ticks that land slightly under a whole second round down, so spacing can drift by a
		 * tick.
		 */
		public void onTick(long millisUntilFinished) {
			// Ticks come about once a second over 60 s. Integer division gives whole seconds left,
			// so a refresh runs roughly every third tick.
			if ((millisUntilFinished / 1000) % 3 == 0)
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT, pledge_info_h)).start();
		}
	}

	/**
	 * Handles every request reply by msg.what. In the branches that read it, msg.obj must be a
	 * non-null String: "NA" means success, and any other text is shown to the user as the error.
	 */
	public class MyHandler extends Handler {
		MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			// Return reply: the loading dialog closes, and either the success text or the server
			// text is shown in a notice.
			if (msg.what == LoanCommunicationThread.LOAN_RETURN_CONCOLLAT) {// 保证物退货
				if (kuarkdialog != null)
					kuarkdialog.dismiss();
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					ret = "保证物退货成功";
					// After a successful return, the sums are reloaded through LOAN_QUERY_AVAICOLLAT, which
					// rebuilds the screen.
					new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT, pledge_info_h)).start();
				}
				dialog = new CashmeDialog(context);
				dialog.setTitle("月光宝盒提示");
				dialog.setMessage(ret);
				dialog.setButton1("确 定");
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else if (msg.what == LoanCommunicationThread.LOAN_SEND_CONCOLLAT) {// 不处理

			} else if (msg.what == LoanCommunicationThread.LOAN_REV_VIRCOLLAT) {// 保证物退订
				// The confirm dialog is dismissed here as well as the loading one, unlike the
				// return branch.
				if (dialog != null)
					dialog.dismiss();
				if (kuarkdialog != null)
					kuarkdialog.dismiss();
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					ret = "保证物退订成功";
					// After a successful cancel, the sums are reloaded through LOAN_QUERY_AVAICOLLAT, which
					// rebuilds the screen.
					new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT, pledge_info_h)).start();
				}
				dialog = new CashmeDialog(context);
				dialog.setTitle("月光宝盒提示");
				dialog.setMessage(ret);
				dialog.setButton1("确 定");
				dialog.show();
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_VIRCOLLAT_TASK) {// 订单记录查询
				if (dialog != null)
					dialog.dismiss();
				if (kuarkdialog != null)
					kuarkdialog.dismiss();
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					Intent intent = new Intent("com.vallato.cashme.activity.LoanOrderRecord");
					topage(intent);
				} else {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}
			} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_CONSIGNEE) {// 确认保证物收货
				if (dialog != null)
					dialog.dismiss();
				if (kuarkdialog != null)
					kuarkdialog.dismiss();
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					Intent intent = new Intent("com.vallato.cashme.activity.LoanDeliveryAddress");
					topage(intent);
				} else {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}
			} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT) {// 保证物信息刷新
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					if (CCAmountSum != ccAmountSum) {
						if (mc != null)
							mc.cancel();
						if (kuarkdialog != null)
							kuarkdialog.dismiss();
					}
					// Rebuilding also replaces FP and the handler, and reopens on the page that
					// InfoDex names.
					setThisView();

				}
			} else if (msg.what == LoanCommunicationThread.LOAN_DONE_VIRCOLLAT) {// 保证物实物化
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					// A successful realise request starts a 60 s countdown that polls with LOAN_QUERY_AVAICOLLAT.
					// The loading dialog stays open until the sum changes or the timer finishes.
					// A countdown still running from an earlier realise is stopped first.
					if (mc != null)
						mc.cancel();
					// 60000 ms in total with 1000 ms ticks, which with the modulo in onTick gives
					// about twenty refreshes.
					mc = new MyCount(60000, 1000);
					mc.start();
				} else {
					if (dialog != null)
						dialog.dismiss();
					if (kuarkdialog != null)
						kuarkdialog.dismiss();
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}
			}
		}
	}

}
