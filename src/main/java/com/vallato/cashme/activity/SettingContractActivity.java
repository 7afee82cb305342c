/*
 * Shows two service agreements in a two-page pager, with two buttons that switch between them.
 * setThisView builds both pages once through setContractView, hands the fixed list to
 * ContractPageAdapter and starts on page 0. onClick then swaps the button backgrounds, scrolls the
 * page being left back to the top and changes the current item. The adapter never creates views;
 * it only attaches and detaches the prebuilt ones.
 */
package com.vallato.cashme.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.CustomerViewPager;
import com.vallato.cashme.view.NewTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SettingContractActivity extends BaseActivity implements View.OnClickListener{
	private List<View> vList;
	private CustomerViewPager vPager;
	private ContractPageAdapter adapter;
	private TextView btnHost1, btnHost2;
	private ScrollView sv1, sv2;
	@Override
	public int getThisLayout(){
		return R.layout.setting_contract;
	}
	@Override
	public void setThisView(){
		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("服务协议");
		
		LinearLayout llHost = (LinearLayout) findViewById(R.id.llHost);
		llHost.getLayoutParams().height = Util.getSR(0.20625);
		llHost.getLayoutParams().width = Util.getSR(0.534375);
		
		LinearLayout padding = (LinearLayout) findViewById(R.id.llPadding);
		padding.getLayoutParams().height = Util.getSR(0.03125);
		
		List<TextView> tvList = new ArrayList<TextView>();
		btnHost1 = (TextView) findViewById(R.id.btnHost1);
		btnHost2 = (TextView) findViewById(R.id.btnHost2);
		tvList.add(btnHost1);
		tvList.add(btnHost2);
		// Both buttons share a square size and send taps to onClick.
		for(TextView tv : tvList){
			tv.getLayoutParams().width = Util.getSR(0.1);
			tv.getLayoutParams().height = Util.getSR(0.1);
			tv.setOnClickListener(this);
		}
		
		View v1 = setContractView("平台使用协议", R.string.use_proto1);
		View v2 = setContractView("账户使用协议", R.string.use_proto2);
		// Each page is its own inflation of the same contract layout, so the id scrollView1 is
		// looked up inside v1 and v2 separately rather than through the activity.
		sv1 = (ScrollView) v1.findViewById(R.id.scrollView1);
		sv2 = (ScrollView) v2.findViewById(R.id.scrollView1);
		vPager = (CustomerViewPager) findViewById(R.id.vpContract);
		vList = new ArrayList<View>();
		vList.add(v1);
		vList.add(v2);
	    adapter = new ContractPageAdapter(vList);
	    vPager.setAdapter(adapter);
	    vPager.setCurrentItem(0);
	}
	/**
	 * Serves the prebuilt page views by position; the object returned from instantiateItem is the
	 * view itself, so isViewFromObject reduces to an identity check.
	 */
	private class ContractPageAdapter  extends PagerAdapter{
        private List<View> mListViews;
 
        public ContractPageAdapter (List<View> mListViews) {
            this.mListViews = mListViews;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(mListViews.get(position));
        }
        @Override
        public void finishUpdate(View container) {}
        @Override
        public int getCount() {
                return mListViews.size();
        }
        @Override
        public Object instantiateItem(View container, int position) { 
                ((ViewPager) container).addView(mListViews.get(position), 0);
                return mListViews.get(position);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
                return view == object;
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}
        /**
         * No state is kept, so restoreState has nothing to restore.
         */
        @Override
        public Parcelable saveState() {return null;}
        @Override
        public void startUpdate(View container) {}
	}	
	private View setContractView(String title, int content){
		// Inflated without a parent; the pager attaches it in instantiateItem.
		View view = LayoutInflater.from(this).inflate(R.layout.contract, null);
		LinearLayout llContractMian = (LinearLayout) view.findViewById(R.id.llContractMian);
		llContractMian.setPadding(Util.getSR(0.0625), 0, Util.getSR(0.0625), 0);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05625));
		tvTitle.setText(title);
		tvTitle.getLayoutParams().height = Util.getSR(0.171875);
		LinearLayout llDivider = (LinearLayout) view.findViewById(R.id.llDivider);
		((ViewGroup.MarginLayoutParams)llDivider.getLayoutParams()).bottomMargin = Util.getSR(0.046875);
		llDivider.getLayoutParams().height = Util.getSR(0.003125);
		LinearLayout llScroll = (LinearLayout) view.findViewById(R.id.llScroll);
		llScroll.setPadding(0, 0, 0, Util.getSR(0.046875));
		TextView tvContract = (TextView) view.findViewById(R.id.tvContract);
		tvContract.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		// content is a string resource id, resolved by setText(int), e.g. R.string.use_proto1 for
		// the first page.
		tvContract.setText(content);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnHost1:{
			// The selected button gets the white drawable and the other the grey one; the 1 and 2
			// suffixes pair each drawable with its button.
			btnHost1.setBackgroundResource(R.drawable.white1);
			btnHost2.setBackgroundResource(R.drawable.grey2);
			// The page being left is scrolled to the top, so switching back later shows it from
			// its start.
			sv2.scrollTo(0, 0);
			vPager.setCurrentItem(0);
			break;
		}
		case R.id.btnHost2:{
			btnHost1.setBackgroundResource(R.drawable.grey1);
			btnHost2.setBackgroundResource(R.drawable.white2);
			sv1.scrollTo(0, 0);
			vPager.setCurrentItem(1);
			break;
		}
		}
	}
}
