/*
 * Screen listing lenders in a ListView, one row per entry of investlists, each showing a name, a
 * shortened ID and the lent amount. setThisView finds the views, sizes the header text and header
 * row height, then attaches an InvestorsList adapter. That adapter's getCount and getView read
 * investlists directly. Each getView inflates a new row, leaving convertView unused, and colors it
 * by position.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.db.InvestList;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

import java.util.ArrayList;
import java.util.List;

public class LoanInvestorsList extends BaseActivity {

	private LinearLayout l1;
	private TextView t1, t2, t3;
	private ListView listview;
	private Context context;
	private List<InvestList> list = new ArrayList<InvestList>();
	private ArrayList<InvestList> Data = new ArrayList<InvestList>();

	@Override
	public int getThisLayout() {
		return R.layout.loan_investors_list;
	}

	@Override
	public void setThisView() {
		// context is set before the adapter is created because getView inflates rows from it.
		context = this;
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("出借人");
		findViewId();
		t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));

		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				Util.getSR(0.125));
		l1.setLayoutParams(LParams);

		InvestorsList adapter = new InvestorsList();
		listview.setAdapter(adapter);
	}

	public void findViewId() {
		l1 = (LinearLayout) findViewById(R.id.l1);
		t1 = (TextView) findViewById(R.id.t1);
		t2 = (TextView) findViewById(R.id.t2);
		t3 = (TextView) findViewById(R.id.t3);
		listview = (ListView) findViewById(R.id.listview);
	}

	/**
	 * As an inner class, the adapter can reach the activity's context, investlists and resources;
	 * layout1 and tv1 to tv3 only ever point at the row built most recently.
	 */
	public class InvestorsList extends BaseAdapter {
		private LinearLayout layout1;
		private TextView tv1, tv2, tv3;

		@Override
		public int getCount() {
			return investlists.size();
		}

		@Override
		public Object getItem(int position) {
			return investlists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.investors_list_adapter, null);
			layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
			tv1 = (TextView) convertView.findViewById(R.id.tv1);
			tv2 = (TextView) convertView.findViewById(R.id.tv2);
			tv3 = (TextView) convertView.findViewById(R.id.tv3);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
			// An ID shorter than 7 characters makes substring throw, and for IDs of 7 to 14
			// characters the two parts overlap, so "ABCDEFGHIJ" shows as "ABCDEFGDEFGHIJ". Money
			// is divided as a double, so with a LoanUnit of 100 a Money of "10000" prints
			// "100.0元".
			tv1.setText(investlists.get(position).getName());
			// Keeps the first 7 and the last 7 characters of the ID.
			tv2.setText(investlists.get(position).getID().substring(0, 7)
					+ (investlists.get(position).getID()).substring(investlists
							.get(position).getID().length() - 7));
			// Money is parsed as a double, so the result can print with a fractional part.
			tv3.setText((Double.parseDouble(investlists.get(position).getMoney())/LoanUnit) + "元");
			
			// Each row gets the same getSR(0.125) height as the header row l1, so the rows and the
			// header line up.
			LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					Util.getSR(0.125));
			layout1.setLayoutParams(LParams);
			// Even positions are light_gray here, so the first row under the header is gray.
			if (position % 2 == 0) {
				layout1.setBackgroundColor(getResources().getColor(
						R.color.light_gray));
			} else {
				layout1.setBackgroundColor(getResources().getColor(
						R.color.content_color));
			}

			return convertView;
		}

	}

}
