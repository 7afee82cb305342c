/*
 * Shows a list of IVPeople records that a caller places in the static ivPeoples before starting
 * the screen. setThisView sizes the header from Util.getSR in raw pixels and wraps that list in an
 * adapter. For each row the adapter reuses or inflates the item view, keeps a lazily filled Holder
 * in its tag, masks the name and phone, splits the stored timestamp string into a date and a time,
 * and alternates the row background.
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
import com.vallato.cashme.db.IVPeople;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InvestPeopleListActivity extends BaseActivity {
	private ListView lvInvestPeople;
	private Context context;
	private IVPeopeleAdapter adapter;
	/**
	 * Must be assigned before this activity starts; the adapter keeps this list.
	 */
	public static List<IVPeople> ivPeoples;
	@Override
	public int getThisLayout() {
		return R.layout.invest_people_list;
	}
	
	@Override
	public void setThisView() {
		// Must be set before the adapter is built, because the adapter's inflater field reads
		// context when the adapter is constructed.
		this.context = this;
		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("债权更换列表");
		TextView tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
		TextView tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
		TextView tvTitle3 = (TextView) findViewById(R.id.tvTitle3);
		// COMPLEX_UNIT_PX makes the Util.getSR result a size in pixels, not scaled points.
		tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		tvTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		LinearLayout llTitle = (LinearLayout) findViewById(R.id.llTitle);
		llTitle.getLayoutParams().height = Util.getSR(0.13125);
		adapter = new IVPeopeleAdapter(ivPeoples);
		lvInvestPeople = (ListView) findViewById(R.id.lvInvestPeople);
		lvInvestPeople.setAdapter(adapter);
	}
	
	/**
	 * Parses the pattern yyyy-MM-dd HH:mm:ss; text that fails to parse yields the current moment
	 * instead of an error, so such a row shows the current date and time.
	 */
	private Date String2Date(String date){
		Date result=null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result = sdf.parse(date);
		} catch (ParseException e) {
			result = new Date();
		}
		return result;
	}
	
	private class IVPeopeleAdapter extends BaseAdapter {
		private List<IVPeople> data;
		private LayoutInflater inflater = LayoutInflater.from(context);
		public IVPeopeleAdapter(List<IVPeople> data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			// Dereferences the list, so a null ivPeoples fails on the first count request.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View theView = convertView;
			// A holder is attached only on fresh inflation; a recycled view already carries its
			// own, so getTag below always finds one.
			if(convertView==null){
				theView = inflater.inflate(R.layout.invest_people_item, null,false);
				theView.setTag(new Holder(theView));
			}
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			IVPeople ip = data.get(position);
			Holder holder = (Holder) theView.getTag();
			String name = ip.getIvPeopleName();
			String phone = ip.getIvPhone();
			int money = ip.getIvMoney();
			Date date = String2Date(ip.getIvDate());
			// Mask the first character of the name and the middle of the phone number
			holder.getTvName().setText("*"+ name.substring(1, name.length()));
			// Keeps the first and last four characters, for example 12345678901 becomes 1234 *****
			// 8901; a phone shorter than four characters throws.
			holder.getTvPhone().setText(phone.substring(0, 4)+" ***** "+phone.substring(phone.length()-4));
			holder.getTvMoney().setText(money+"元");
			holder.getTvDate().setText(dateFormat.format(date));
			holder.getTvTime().setText(timeFormat.format(date));
			// Set on every call, not just on inflation, because a recycled view carries the
			// background of whichever position it showed before: even positions get content_color,
			// odd ones light_gray.
			if(position%2==0){
				holder.getLlMain().setBackgroundColor(getResources().getColor(R.color.content_color));
			}else{
				holder.getLlMain().setBackgroundColor(getResources().getColor(R.color.light_gray));
			}
			return theView;
		}
		/**
		 * Each getter finds its view on first use, sizes it once and caches it, so recycled rows
		 * skip the lookups and the resizing.
		 */
		private class Holder{
			private View itemView;
			private TextView tvName;
			private TextView tvPhone;
			private TextView tvMoney;
			private TextView tvTime;
			private TextView tvDate;
			private LinearLayout llMain;
			public Holder(View view) {
				this.itemView = view;
			}
			public TextView getTvName() {
				if(tvName==null){
					tvName = (TextView) itemView.findViewById(R.id.tvName);
					tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
				}
				return tvName;
			}
			public TextView getTvPhone() {
				if(tvPhone==null){
					tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
					tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
				}
				return tvPhone;
			}
			public TextView getTvMoney() {
				if(tvMoney==null){
					tvMoney = (TextView) itemView.findViewById(R.id.tvMoney);
					tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
				}
				return tvMoney;
			}
			public TextView getTvTime() {
				if(tvTime==null){
					tvTime = (TextView) itemView.findViewById(R.id.tvTime);
					tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
				}
				return tvTime;
			}
			public TextView getTvDate() {
				if(tvDate==null){
					tvDate = (TextView) itemView.findViewById(R.id.tvDate);
					tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
				}
				return tvDate;
			}
			public LinearLayout getLlMain() {
				if(llMain==null){
					llMain = (LinearLayout) itemView.findViewById(R.id.llMain);
					llMain.getLayoutParams().height = Util.getSR(0.13125);
				}
				return llMain;
			}
		};
	};
}
