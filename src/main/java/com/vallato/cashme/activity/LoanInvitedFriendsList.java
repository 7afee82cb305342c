/*
 * Builds a reward-history screen: setThisView titles the bar, binds a LoanFriendListAdapter over
 * the inherited historyList to the list view, then sizes the header row and its titles as screen
 * fractions through Util.getSR.
 */
package com.vallato.cashme.activity;

import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

public class LoanInvitedFriendsList extends BaseActivity 
{
	private ListView          listView;
	private LinearLayout      kl_linear2,friend_list_linear1;
	private TextView          kl_linear_tvTitle,kl_linear2_tvTitle1,kl_linear2_tvTitle2,kl_linear2_tvTitle3;
	
	@Override
	public int getThisLayout() 
	{
		return R.layout.loan_friendlist;
	}

	@Override
	public void setThisView() 
	{
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("奖励记录");
		
		listView = (ListView)findViewById(R.id.listView_friends);		
		// The adapter is built once over historyList as it stands here, so the list shows whatever
		// that list holds when the screen is set up.
		LoanFriendListAdapter adapter = new LoanFriendListAdapter(this, historyList);      //自定义适配器类
		listView.setAdapter(adapter);
		
		kl_linear2_tvTitle1      = (TextView)findViewById(R.id.kl_linear2_tvTitle1);
		kl_linear2_tvTitle2      = (TextView)findViewById(R.id.kl_linear2_tvTitle2);
		kl_linear2_tvTitle3      = (TextView)findViewById(R.id.kl_linear2_tvTitle3);
		
		kl_linear2         = (LinearLayout)findViewById(R.id.kl_linear2);
		friend_list_linear1         = (LinearLayout)findViewById(R.id.friend_list_linear1);
		
		// Sizes are fractions via Util.getSR, so the header scales with the screen.
		kl_linear2.getLayoutParams().height      = Util.getSR(0.125);
		
		kl_linear2_tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.04375));
		kl_linear2_tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.04375));
		kl_linear2_tvTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.getSR(0.04375));
		
		// Only the first two header columns get fixed widths; the third column's width comes from
		// the layout file.
		kl_linear2_tvTitle1.getLayoutParams().width   = Util.getSR(0.328125);
		kl_linear2_tvTitle2.getLayoutParams().width   = Util.getSR(0.3125);
		
	}

}
