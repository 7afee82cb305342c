/*
 * Shows the loan history from loanList as a list with one row per record, and each row opens a
 * record detail screen when tapped. The title bar's setting button shows a waiting dialog and
 * starts a LoanCommunicationThread for LOAN_QUERY_AVAICOLLAT on a new thread. The reply comes back
 * as a Message to MyHandler, which closes the dialogs and then either opens the pledge info screen
 * when the reply is "NA" or shows the reply text in a CashmeDialog. The handler has to be
 * registered before that button can be pressed, and setThisView does this first.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.db.LoanRecord;
import com.vallato.cashme.db.TrandingRecord;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.util.List;

public class LoanRecordActivity extends BaseActivity {
	private ListView listView;
	private LinearLayout layout1;
	private TextView layout1_t1, layout1_t2, layout1_t3;
	private LinearLayout layout1_l1;
	private RecordAdapter adapter;
	private int count;
	private Context context;
	// loan history item views
	private RelativeLayout ol;
	/**
	 * These fields are overwritten by every getView call, so they only point at the views of the
	 * row built most recently; the row click listener does not read them.
	 */
	private TextView t1, t2, t3, t4;
	private View view;

	@Override
	public int getThisLayout() {
		return R.layout.loan_record;
	}
	@Override
	public void setThisView() {
		context=this;
		// The handler is bound to the calling thread's Looper, so replies from the background
		// thread are handled on that thread, where dialogs and views may be touched. It is stored
		// before the button listener is attached, so loan_record_h is set by the time any thread
		// starts.
		set_loan_record_h(new MyHandler(Looper.myLooper()));
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("借款记录");
		title_bar.setSetting("保证物信息", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new waiting dialog is created on every click; MyHandler dismisses it when the
				// reply arrives.
				kuarkdialog=new VallatoDialog(context);
				kuarkdialog.show();
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT, loan_record_h))
						.start();
			}
		});
		findViewId();
		// The adapter keeps the loanList reference, so getCount reflects that list's current size.
		adapter = new RecordAdapter(loanList);
		listView.setAdapter(adapter);

		// The header row's height, text sizes and side padding are in pixels from Util.getSR, like
		// the sizing of the list rows.
		layout1_l1.getLayoutParams().height = Util.getSR(0.1);
		layout1_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		layout1_l1.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
	}

	public void findViewId() {
		listView = (ListView) findViewById(R.id.listview);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1_t1 = (TextView) findViewById(R.id.layout1_t1);
		layout1_t2 = (TextView) findViewById(R.id.layout1_t2);
		layout1_t3 = (TextView) findViewById(R.id.layout1_t3);
		layout1_l1 = (LinearLayout) findViewById(R.id.layout1_l1);
	}

	public class MyHandler extends Handler {
		MyHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if (msg.what == LoanCommunicationThread.LOAN_QUERY_AVAICOLLAT) {
				// An earlier result dialog and the waiting dialog are both closed before the reply
				// is acted on.
				if (null != dialog && dialog.isShowing()) {
					dialog.cancel();
				}
				if (null != kuarkdialog) {
					kuarkdialog.dismiss();
				}
				// msg.obj must be a non-null String; the exact value "NA" leads to the pledge info
				// screen, and any other text is shown to the user as the reply message.
				String ret = (String) msg.obj;
				if (ret.equals("NA")) {
					topage(new Intent(
							"com.vallato.cashme.activity.LoanPledgeSthInfo"));
				} else {
					// The dialog field is replaced on each reply, which is why any old one is
					// cancelled first above.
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

	private class RecordAdapter extends BaseAdapter {

		private List<LoanRecord> data;
		private LayoutInflater inflater;

		public RecordAdapter(List<LoanRecord> data) {
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so no state from
			// one row can carry over to another.
			View view = inflater.inflate(R.layout.loan_record_item, null,
					false);
			ol = (RelativeLayout) view.findViewById(R.id.ol);
			t1 = (TextView) view.findViewById(R.id.t1);
			t2 = (TextView) view.findViewById(R.id.t2);
			t3 = (TextView) view.findViewById(R.id.t3);
			t4 = (TextView) view.findViewById(R.id.t4);
			LoanRecordActivity.this.view = view.findViewById(R.id.view);

			t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
			t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
			t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
			t4.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
			t2.setPadding(0, Util.getSR(0.015625), Util.getSR(0.0625), 0);
			t3.setPadding(0, 0, Util.getSR(0.0625), 0);
			t4.setPadding(0, Util.getSR(0.015625), Util.getSR(0.0625), 0);
			// no separator below the last item
			if (position == data.size() - 1) {
				// Hiding the separator affects only this row because each row is newly inflated.
				LoanRecordActivity.this.view.setVisibility(View.GONE);
			}
			// The time string has the form "yyyy-MM-dd HH:mm...". Characters 5..15 give "MM-dd
			// HH:mm", which is shown as "MM/dd HH:mm".
			t2.setText(data.get(position).getTrandingTime().substring(5, 16)
					.replaceAll("-", "/"));
			// Prints "+ ", then the loan money divided by LoanUnit, then a literal ".00"; an
			// integer quotient of 500 shows as "+ 500.00".
			t3.setText("+ " + (data.get(position).getLoanMoney() / LoanUnit)
					+ ".00");
			// Only the status ES_PROCESSING counts as awaiting repayment and is shown in red;
			// every other status is shown as repaid in gray.
			if (data.get(position).getStatus().equals("ES_PROCESSING")) {
				t4.setText("待还款");
				t4.setTextColor(getResources().getColor(R.color.text_red));
			} else {
				t4.setText("已还款");
				t4.setTextColor(getResources().getColor(R.color.text_gray));
			}

			LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, Util.getSR(0.2));
			ol.setLayoutParams(LParams);
			ol.setPadding(Util.getSR(0.09375), 0, 0, 0);
			ol.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clicked entry is read from loanList by position and changed in place:
					// its trading type is set to 1 before it is passed as the "Record" extra, so
					// that change remains in the list afterwards.
					TrandingRecord trandingRecord = loanList.get(position);
					trandingRecord.setTrandingType(1);
					trandingRecord
							.setMetaId(loanList.get(position).getMetaId());
					Intent intent = new Intent(
							"com.vallato.cashme.activity.AccountRecordDetailActivity");
					intent.putExtra("Record", trandingRecord);
					topage(intent);

				}
			});
			return view;
		}

	}

}
