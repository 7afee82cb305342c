/*
 * Shows the loan order records held in OrderRecords, newest trading time first, or an empty-state
 * layout when there are none. Scrolling to the footer while the list is idle runs a
 * LOAN_QUERY_VIRCOLLAT_TASK on a new thread. Replies arrive through MyHandler on the looper
 * captured in setThisView. A reply either rebuilds the adapter or shows its text in a dialog.
 * MyHandler also handles two detail-query replies, opening LoanOrderRecordDetails when they
 * succeed. isRefreshing stays true from the start of a query until its reply, so only one query
 * runs at a time.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.db.OrderRecordItem;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.NewTitleBar;
import com.vallato.cashme.view.OrderRecordAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

public class LoanOrderRecord extends BaseActivity {
	private long projectId;
	private LinearLayout no_record;
	private LinearLayout ol;
	private TextView no_t1;
	private TextView no_t2;
	private TextView title1;
	private TextView title2;
	private Context context;

	private ListView listView;
	private View footerView;
	/**
	 * Position of the last visible row, set in onScroll. The footer sits at position
	 * adapter.getCount(), so the two are equal only when the footer is on screen. With 10 records,
	 * first visible 3 and 8 visible: 3 + 8 - 1 = 10, which triggers a load.
	 */
	private int lastItem;
	/**
	 * Cleared only by a LOAN_QUERY_VIRCOLLAT_TASK reply, so further idle scrolls before that reply
	 * start no new thread.
	 */
	private boolean isRefreshing;
	public boolean isFinish;
	private TextView tvProgress;
	private Animation animation;
	/**
	 * Starts at the record count when this activity is created; each "NA" reply to message LOAN_QUERY_VIRCOLLAT_TASK
	 * adds one to it.
	 */
	public int index = OrderRecords.size();
	private OrderRecordAdapter adapter;

	@Override
	public int getThisLayout() {
		return R.layout.loan_order_record;
	}

	@Override
	public void setThisView() {
		context = this;
		// The handler has to be registered before any query thread is built, because each thread
		// receives order_record_h.
		set_order_record_h(new MyHandler(Looper.myLooper()));
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("订单记录");
		findViewId();

 		// Sorts in place before the adapter wraps the list, so the first row is the latest trade.
 		Collections.sort(OrderRecords, new myComparator());

		no_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
		title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));

		title1.setPadding(Util.getSR(0.046875), Util.getSR(0.03125), 0,
				Util.getSR(0.03125));
		title2.setPadding(0, Util.getSR(0.03125), Util.getSR(0.046875),
				Util.getSR(0.03125));

		// With no records the list layout is hidden and the empty-state layout is shown, with its
		// image view sized and spaced through Util.getSR.
		if (OrderRecords.size() == 0) {
			ol.setVisibility(View.GONE);
			no_record.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
					Util.getSR(0.1875), Util.getSR(0.1875));
			LParams.topMargin = Util.getSR(0.046875);
			LParams.bottomMargin = Util.getSR(0.09375);
			no_t2.setLayoutParams(LParams);
		} else {
			ol.setVisibility(View.VISIBLE);
			no_record.setVisibility(View.GONE);
		}
		adapter = new OrderRecordAdapter(context, OrderRecords);

		// The footer is added before setAdapter, which older ListView versions require. It starts
		// hidden and appears only while a query is running.
		footerView = setAddView();
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		// 滚动到底部（尾部可见）时加载更多：重新查询订单记录，回复 45074 到本界面
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling has stopped, the footer row is visible and no query is
				// pending.
				if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE && !isRefreshing) {
					isRefreshing = true;
					footerView.setVisibility(View.VISIBLE);
					// The query sends only the token; the other four parameters are empty strings.
					String[] parameter = { GParam.getToken(), "", "", "", "" };
					new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_VIRCOLLAT_TASK, context, parameter, order_record_h)).start();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * Inflates the load-more footer, sizes its row, progress view and text, and returns it hidden.
	 */
	private View setAddView() {
		View view = LayoutInflater.from(context).inflate(R.layout.load_more,
				null);
		view.findViewById(R.id.llLoadMore).getLayoutParams().height = Util
				.getSR(0.13125);
		tvProgress = (TextView) view.findViewById(R.id.pg);
		tvProgress.getLayoutParams().height = Util.getSR(0.075);
		tvProgress.getLayoutParams().width = Util.getSR(0.075);
		((ViewGroup.MarginLayoutParams) tvProgress.getLayoutParams()).rightMargin = Util
				.getSR(0.03125);
		TextView tv = (TextView) view.findViewById(R.id.tvLoadMore);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));

		view.setVisibility(View.GONE);
		return view;
	}

	public void findViewId() {
		no_record = (LinearLayout) findViewById(R.id.no_record);
		ol = (LinearLayout) findViewById(R.id.ol);
		no_t1 = (TextView) findViewById(R.id.no_t1);
		no_t2 = (TextView) findViewById(R.id.no_t2);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		listView = (ListView) findViewById(R.id.listView);
	}

	public class MyHandler extends Handler {
		MyHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any open dialog is dismissed first, whatever message arrives.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (kuarkdialog != null) {
				kuarkdialog.dismiss();
			}
			if (msg.what == LoanCommunicationThread.LOAN_QUERY_VIRCOLLAT_TASK) {

				String ret = (String) msg.obj;
				isRefreshing = false;
				// "NA" is treated as success here, and any other text is shown to the user as the
				// error.
				if (ret.equals("NA")) {

					index++;
					footerView.setVisibility(View.GONE);
					tvProgress.clearAnimation();
					// QueryVircollatTask replaces OrderRecords, so the list is rebuilt on the new one
					Collections.sort(OrderRecords, new myComparator());
					// A new adapter is built and set, rather than the old one being reused.
					adapter = new OrderRecordAdapter(context, OrderRecords);
					listView.setAdapter(adapter);
				} else {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
				}
			} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_VIRCOLLAT_TASK_BYID) {
				String ret = (String) msg.obj;

				// Either reply is an error. An errDesc reply shows only its second ';'-separated
				// part, so "errDesc;msg" displays "msg".
				if (ret.contains("errDesc") || ret.equals("网络连接失败")) {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					if (ret.contains("errDesc")) {
						dialog.setMessage(ret.split(";")[1]);
					} else {
						dialog.setMessage(ret);
					}
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
				} else {
					// 查看订单详情成功，跳转到订单详情界面
					topage(new Intent(
							"com.vallato.cashme.activity.LoanOrderRecordDetails"));
				}
			} else if (msg.what == LoanCommunicationThread.LOAN_QUERY_CONCOLLAT_TASK_BY_REQUESTNO) {
				String ret = (String) msg.obj;
				// As with the list query, "NA" means success.
				if (ret.equals("NA")) {
					// 查看订单详情成功，跳转到订单详情界面
					topage(new Intent(
							"com.vallato.cashme.activity.LoanOrderRecordDetails"));
				} else {
					dialog = new CashmeDialog(context);
					dialog.setTitle("月光宝盒提示");
					dialog.setMessage(ret);
					dialog.setButton1("确 定");
					dialog.show();
					dialog.getButton1().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
				}
			}
		}
	}

	/**
	 * Orders records by trading time, parsed as "yyyy-MM-dd HH:mm:ss", latest first. If Item1's
	 * time fails to parse, both times stay 0 and the pair compares equal. If only Item2's fails,
	 * time2 stays 0, so Item2 sorts after Item1.
	 */
	class myComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			OrderRecordItem Item1 = (OrderRecordItem) arg0;
			OrderRecordItem Item2 = (OrderRecordItem) arg1;
			long time1 = 0;
			long time2 = 0;
			try {
				time1 = sdf1.parse(Item1.getTradingTime()).getTime();
				time2 = sdf1.parse(Item2.getTradingTime()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Reversed numeric order gives descending time: the larger (later) time returns -1 and
			// comes first.
			if (time1 > time2)
				return -1;
			else if (time1 < time2)
				return 1;
			else
				return 0;
		}

	}

}
