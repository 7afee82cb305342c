/*
 * Activity ranking board: a ListView whose ListAdapter shows up to 50 entries of rankList, each
 * with a rank badge or number, a masked user name and an amount. setThisView finds the views and
 * attaches the adapter in findViewID, then setWidgetSize sizes the header. That order matters
 * because setWidgetSize reads the views findViewID sets. The inner adapter writes the activity's
 * kl_linear3 and kl_linear4 fields on each getView, so after the list draws they point at the
 * latest row rather than at the view found in findViewID.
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
import com.vallato.cashme.db.KlRankingInfo;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

import java.util.List;

public class LoanInviteRank extends BaseActivity{
	private ListView kl_rankList;
	private TextView kl_linear_tvTitle;
	private TextView kl_linear2_tvTitle1;
	private TextView kl_linear2_tvTitle2;
	private TextView kl_linear2_tvTitle3;
	private LinearLayout kl_linear;
	private LinearLayout kl_linear2;
	private LinearLayout kl_linear3;
	/**
	 * The activity never looks this view up itself; only the adapter's findItemID assigns it.
	 */
	private LinearLayout kl_linear4;
	
	private ListAdapter adapter;
	

	@Override
	public int getThisLayout() {
		return R.layout.loan_invite_rank;
		
	}

	@Override
	public void setThisView() {
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("活动排行榜");
		
		findViewID();
		setWidgetSize();
	}
	
	/**
	 * The header uses the same getSR factors as each item row for row height, text size and the
	 * first two column widths, so the header columns match the rows below.
	 */
	private void setWidgetSize() {
		kl_linear2.getLayoutParams().height = Util.getSR(0.125);
		kl_linear_tvTitle.getLayoutParams().height = Util.getSR(0.09375);
		
		kl_linear_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05625));
		kl_linear2_tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		kl_linear2_tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		kl_linear2_tvTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		
		kl_linear2_tvTitle1.getLayoutParams().width = Util.getSR(0.328125);
		kl_linear2_tvTitle2.getLayoutParams().width = Util.getSR(0.3125);
	}
	
	private void findViewID() {
		kl_rankList = (ListView) findViewById(R.id.kl_rankList);
		// The adapter holds rankList by reference, so the board shows whatever that list contains
		// when the ListView asks for rows.
		adapter = new ListAdapter(this, rankList);
		kl_rankList.setAdapter(adapter);
		
		kl_linear_tvTitle = (TextView) findViewById(R.id.kl_linear_tvTitle);
		kl_linear2_tvTitle1 = (TextView)findViewById(R.id.kl_linear2_tvTitle1);
		kl_linear2_tvTitle2 = (TextView)findViewById(R.id.kl_linear2_tvTitle2);
		kl_linear2_tvTitle3 = (TextView)findViewById(R.id.kl_linear2_tvTitle3);
		
		kl_linear = (LinearLayout) findViewById(R.id.kl_linear);
		kl_linear2 = (LinearLayout) findViewById(R.id.kl_linear2);
		kl_linear3 = (LinearLayout) findViewById(R.id.kl_linear3);
	}
	
	class ListAdapter extends BaseAdapter {
		private Context mContext;
		private List<KlRankingInfo> mRankList;
		
		private TextView kl_rankItemTv1;
		private TextView kl_rankItemTv2;
		private TextView kl_rankItemTv3;
		private LinearLayout linear;
		
		public ListAdapter(Context context, List<KlRankingInfo> rankList) {
			mContext = context;
			mRankList = rankList;
		}
		
		/**
		 * A list of 80 entries reports 50 here, so only positions 0 to 49 are ever drawn.
		 */
		@Override
		public int getCount() {
			int size = mRankList.size();
			if(size>50){
				size = 50;
			}
			return size;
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
			// A new row is inflated on every call and convertView is ignored, so findItemID must
			// run on it before any row field is used.
			LayoutInflater flater = LayoutInflater.from(mContext);
			View view = flater.inflate(R.layout.loan_invite_rank_item, null);
			findItemID(view);
			
			LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The negative top margin pulls each row one pixel up over the one above it.
			LParams.topMargin = -1;
			LParams.height = Util.getSR(0.125);
			kl_linear3.setLayoutParams(LParams);
			
			LinearLayout.LayoutParams LParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LParams1.width = Util.getSR(0.0625);
			LParams1.height = Util.getSR(0.078125);
			kl_rankItemTv1.setLayoutParams(LParams1);
			
			if (position % 2 != 0) {
				kl_linear4.setBackgroundResource(R.color.light_gray);
			} else {
				kl_linear4.setBackgroundResource(R.color.content_color);
			}

			// Positions 0 to 2 get medal images instead of text. From position 3 on, the number is
			// position plus one, padded to two digits below 10, so position 3 shows "04" and
			// position 9 shows "10".
			if (position == 0) {
				kl_rankItemTv1.setBackgroundResource(R.drawable.no1);
			} else if (position == 1) {
				kl_rankItemTv1.setBackgroundResource(R.drawable.no2);
			} else if (position == 2) {
				kl_rankItemTv1.setBackgroundResource(R.drawable.no3);

			} else if ((position + 1) < 10) {
				kl_rankItemTv1.setText("0" + (position + 1));

			} else {
				kl_rankItemTv1.setText((position + 1) + "");
			}
			// The first character of the name is replaced by "*", so "abc" shows as "*bc".
			String name = mRankList.get(position).getUserName();

			// An empty name makes substring(1) throw StringIndexOutOfBoundsException, and a null
			// name throws NullPointerException.
			kl_rankItemTv2.setText("*" + name.substring(1));
			// The amount is turned into a string and parsed as a double before the division by
			// LoanUnit, so the result prints with a decimal point, such as "100.0 元".
			kl_rankItemTv3.setText(Double.parseDouble(mRankList.get(position).getAmount() + "")/LoanUnit + " 元");

			return view;
		}
		
		
		/**
		 * 查找并初始化item中的控件
		 * 
		 * @param conv
		 */
		private void findItemID(View conv) {
			// Besides the lookups, this applies text sizes and the widths of linear and the name
			// column to each new row, because a freshly inflated row carries only the layout's own
			// sizes.
			kl_rankItemTv1 = (TextView) conv.findViewById(R.id.kl_linear2_tvTitle1);
			kl_rankItemTv2 = (TextView) conv.findViewById(R.id.kl_linear2_tvTitle2);
			kl_rankItemTv3 = (TextView) conv.findViewById(R.id.kl_linear2_tvTitle3);
			linear = (LinearLayout) conv.findViewById(R.id.linear);
			kl_linear3 =(LinearLayout) conv.findViewById(R.id.kl_linear3);
			kl_linear4 = (LinearLayout) conv.findViewById(R.id.kl_linear4);
			
			kl_rankItemTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
			kl_rankItemTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
			kl_rankItemTv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
			linear.getLayoutParams().width = Util.getSR(0.328125);
			kl_rankItemTv2.getLayoutParams().width = Util.getSR(0.3125);
		}
		
	}
	
}
