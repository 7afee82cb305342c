/*
 * Adapter that turns a list of LoanBonusHistory entries into rows showing the update time, a
 * reward line built from the amount, and the name. Each call to getView inflates a new row and
 * ignores convertView, so no row view is reused. The row-view fields are overwritten on every call
 * and hold only the last row built. getItem and getItemId both return the position rather than the
 * entry.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.db.LoanBonusHistory;
import com.vallato.cashme.util.Util;

import java.util.List;

public class LoanFriendListAdapter extends BaseAdapter {
	private Context context;
	private List<LoanBonusHistory> list;
	private TextView kl_rankItemTv1;
	private TextView kl_rankItemTv2;
	private TextView kl_rankItemTv3;
	private LinearLayout kl_linear3;
	private LinearLayout kl_linear4;
	private LinearLayout kl_linear2;
	private LinearLayout linear;
	private LinearLayout kl_linear;

	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged; a
	 * null list makes getCount throw NullPointerException.
	 */
	public LoanFriendListAdapter(Context context, List<LoanBonusHistory> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView  = LayoutInflater.from(context).inflate(
				R.layout.loan_list_item, null);
		kl_rankItemTv1 = (TextView) convertView.findViewById(R.id.kl_linear2_tvTitle1);
		kl_rankItemTv2 = (TextView) convertView.findViewById(R.id.kl_linear2_tvTitle2);
		kl_rankItemTv3 = (TextView) convertView.findViewById(R.id.kl_linear2_tvTitle3);
		kl_linear3 = (LinearLayout) convertView.findViewById(R.id.kl_linear3);
		kl_linear4 = (LinearLayout) convertView.findViewById(R.id.kl_linear4);
		
		kl_rankItemTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		kl_rankItemTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		kl_rankItemTv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		kl_rankItemTv1.getLayoutParams().width = Util.getSR(0.328125);
		kl_rankItemTv2.getLayoutParams().width = Util.getSR(0.3125);		
		
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LParams.height = Util.getSR(0.125);
		kl_linear3.setLayoutParams(LParams);

		// Odd positions get light_gray and even ones content_color, so rows alternate, starting
		// with content_color at the top.
		if (position % 2 != 0) {
			kl_linear4.setBackgroundResource(R.color.light_gray);
		} else {
			kl_linear4.setBackgroundResource(R.color.content_color);
		}

		kl_rankItemTv1.setText(list.get(position).getTimeUpdate());
		// The amount is concatenated as it is between the two text parts, with no division by a
		// unit.
		kl_rankItemTv2.setText("获得奖励"+list.get(position).getAmount()+"元");
		kl_rankItemTv3.setText(list.get(position).getName());

		return convertView;
	}

}
