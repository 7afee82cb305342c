/*
 * Binds order records to list rows that show the order type, the amount scaled by
 * BaseActivity.LoanUnit and a shortened trading time, with the divider hidden under the last row.
 * Tapping a row first checks the network. It then shows a VallatoDialog, stores a new
 * OrderRecordItem in BaseActivity's static field, and starts a LoanCommunicationThread with the
 * token and request number, whose results go to BaseActivity.order_record_h.
 */
package com.vallato.cashme.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.db.OrderRecordItem;
import com.vallato.cashme.util.Util;

import java.util.List;

// 账单记录
public class OrderRecordAdapter extends BaseAdapter
	{

		private List<OrderRecordItem> data;
		private Context context;
		/**
		 * These fields are overwritten on every getView call, so between calls they refer only to
		 * the most recently built row.
		 */
		private RelativeLayout ol;
		private TextView t1;
		private TextView t2;
		private TextView t3;

		private View view;

		public OrderRecordAdapter(Context con, List<OrderRecordItem> list)
			{
				this.data = list;
				this.context = con;
			}

		public int getCount()
			{
				return data.size();
			}

		public Object getItem(int item)
			{
				return data.get(item);
			}

		public long getItemId(int id)
			{
				return id;
			}

		// 创建View方法
		public View getView(final int position, View convertView, ViewGroup parent)
			{

				// A new row is inflated on every call and convertView is never reused, so each
				// bind sets up sizes and the click listener from scratch.
				View view = LayoutInflater.from(context).inflate(R.layout.loan_order_record_item, null);
				ol = (RelativeLayout) view.findViewById(R.id.ol);
				t1 = (TextView) view.findViewById(R.id.t1);
				t2 = (TextView) view.findViewById(R.id.t2);
				t3 = (TextView) view.findViewById(R.id.t3);
				// The local view shadows the field here. this.view is the divider found inside the
				// new row, while the local is the row returned at the end.
				this.view = view.findViewById(R.id.view);

				t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
				t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
				t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
				t2.setPadding(0, 0, Util.getSR(0.0625), Util.getSR(0.015625));
				t3.setPadding(0, Util.getSR(0.015625), Util.getSR(0.0625), 0);

				t1.setText(data.get(position).getOrderType());

				// Only the last position hides the divider, and because rows are never recycled,
				// no other row needs it set back to visible.
				if (position == data.size() - 1)
					{
						this.view.setVisibility(View.GONE);
					}
				// The amount is divided as a double, so a LoanUnit of 100 would turn 150000 into
				// "1500.0"; string concatenation keeps the trailing ".0".
				t2.setText(((double) data.get(position).getOrderAmount() / BaseActivity.LoanUnit) + "");
				// Keeps characters 5 to 15, so a time in "yyyy-MM-dd HH:mm:ss" form becomes "MM/dd
				// HH:mm". A time shorter than 16 characters throws
				// StringIndexOutOfBoundsException.
				t3.setText((data.get(position).getTradingTime()).substring(5, 16).replace("-", "/"));
				LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, Util.getSR(0.1875));
				ol.setLayoutParams(LParams);
				ol.setPadding(Util.getSR(0.09375), 0, 0, 0);
				ol.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
							{
								if (BaseActivity.chkNetWork() == false)
									{
										BaseActivity.setNetWorkTip(context);
									}
								else
									{
										BaseActivity.kuarkdialog = new VallatoDialog(context);
										BaseActivity.kuarkdialog.show();
										if (BaseActivity.OrderRecordItem != null)
											{
												BaseActivity.OrderRecordItem = null;
											}
										// The item stored here holds only the type and amount. The
										// query thread started below receives the token and
										// request number separately.
										BaseActivity.OrderRecordItem = new OrderRecordItem();
										BaseActivity.OrderRecordItem.setorderType(data.get(position).getOrderType());
										BaseActivity.OrderRecordItem.setOrderAmount(data.get(position).getOrderAmount());
										String[] parameter = new String[2];
										parameter[0] = BaseActivity.GParam.getToken();
										parameter[1] = data.get(position).getRequestNo();
										// The item type picks the request code.
										if (data.get(position).getType().equals("vcs"))
											{
												new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_VIRCOLLAT_TASK_BYID, context,
														parameter, BaseActivity.order_record_h)).start();
											}
										else
											{
												new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_QUERY_CONCOLLAT_TASK_BY_REQUESTNO, context,
														parameter, BaseActivity.order_record_h)).start();

											}
									}
							}
					});
				return view;
			}

	}
