/*
 * Shows the signed-in user's transaction records in a list that fetches more rows as the user
 * scrolls. setThisView resets the shared records list, starts the first request through getData
 * and builds the list, footer and listeners. Both getData and loadMore run an
 * AccountCommunicationThread that replies to recordHandler. The handler recounts records and
 * refreshes the adapter, or shows the error text. The isRefreshing flag keeps a second request
 * from starting while one is in flight, and the adapter draws each row by casting the record to
 * the subclass that matches its type code.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.db.Invest2CashRecord;
import com.vallato.cashme.db.InvestRecord;
import com.vallato.cashme.db.InviteRecord;
import com.vallato.cashme.db.LoanRecord;
import com.vallato.cashme.db.RechargeRecoard;
import com.vallato.cashme.db.RepaymentRecord;
import com.vallato.cashme.db.TrandingRecord;
import com.vallato.cashme.db.WithdrawRecord;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 资金记录陈列界面
 */
public class AccountRecordListActivity extends BaseActivity{
	
	private Context context;//上下文
	private ListView lvRecord;//记录表
	private RecordAdapter adapter;//相应适配器
	/**
	 * Public and static, so any code holding the class can see it; this activity only reads it,
	 * and recordHandler recounts it after each successful reply.
	 */
	public static List<TrandingRecord>  records;//交易记录集合
	private View footerView;//添加载更多视图
	private TextView tvProgress;//加载更多
	private Animation animation;//动画效果
	/**
	 * Adapter position of the last visible row, updated on every scroll; compared with count to
	 * tell when the footer has come into view.
	 */
	private int lastItem;//最后一个可见项的位置
	/**
	 * Number of rows the adapter reports; it changes only when recordHandler gets a successful
	 * reply, so the footer always sits at position count.
	 */
	private int count;//已加载的记录数
	/**
	 * Start index for the next loadMore request; this file reads it but never assigns it.
	 */
	public static int recordIndex;//为下次加载提供起始下标
	/**
	 * When true, reaching the bottom shows a toast instead of starting another request; this file
	 * only reads it.
	 */
	public static boolean isFinish;//用于判断是否已全部加载
	private boolean isRefreshing;//判断当前状态是否为刷新,因为刷新一条数据耗时,为了防止多次调用,写一个标记对其状态进行加锁，正在刷新中，禁止再次刷新
	private LinearLayout llNoRecord;//为空时显示
	private LinearLayout llHasRecord;//不为空时显示

	@Override
	public int getThisLayout() {
		
		return R.layout.record_list;
	}
	
	@Override
	public void setThisView() {
		
		context=this;
		// A new empty list replaces whatever the static field held from an earlier visit, so the
		// adapter below starts from zero rows.
		records=new ArrayList<TrandingRecord>();
		
		final NewTitleBar titleBar=(NewTitleBar)findViewById(R.id.title_bar);
		titleBar.setTitleContent("交易记录");
		
		isRefreshing=false;
		// The request is started before the list and footer exist; the reply arrives later on the
		// main thread, after this method has finished.
		getData();
		lvRecord=(ListView)findViewById(R.id.lvRecord);
		footerView=setAddView();//加载尾部加载更多
		animation=AnimationUtils.loadAnimation(AccountRecordListActivity.this, R.anim.rotation);
		
		// The footer is added before setAdapter, which older Android versions require for footers
		// to appear.
		lvRecord.addFooterView(footerView);//添加脚标
		adapter=new RecordAdapter(records);
		lvRecord.setAdapter(adapter);//给此列表设定交易记录
		
		//适配界面
		RelativeLayout title=(RelativeLayout)findViewById(R.id.title);
		title.setPadding(Util.getSR(0.046875), 0, Util.getSR(0.046875), 0);
		ViewGroup.LayoutParams titleLayoutParams=title.getLayoutParams();
		titleLayoutParams.height=Util.getSR(0.1);
		TextView tvTitle1=(TextView)findViewById(R.id.tvTitle1);//交易名称
		tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		TextView tvTitle2=(TextView)findViewById(R.id.tvTitle2);//交易金额
		tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));
		
		llHasRecord=(LinearLayout)findViewById(R.id.llHasRecord);
		llNoRecord=(LinearLayout)findViewById(R.id.llNoRecord);
		TextView tvNoRecord=(TextView)findViewById(R.id.tvNoRecord);
		tvNoRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		TextView ivNoRecord=(TextView)findViewById(R.id.ivNoRecord);
		ivNoRecord.getLayoutParams().height=Util.getSR(0.1875);
		ivNoRecord.getLayoutParams().width=Util.getSR(0.1875);
		((ViewGroup.MarginLayoutParams)ivNoRecord.getLayoutParams()).topMargin=Util.getSR(0.0625);
		((ViewGroup.MarginLayoutParams)ivNoRecord.getLayoutParams()).bottomMargin=Util.getSR(0.125);
		
		//列表滚动监听
		lvRecord.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer is at position count, so lastItem equals count only when the footer
				// is the last visible row. For example, with count 10, firstVisibleItem 4 and 7
				// visible rows, lastItem is 10 and a load can start once scrolling stops.
				if(lastItem==count&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&!isRefreshing){//刷新滚动完毕,并且不是刷新,对底部加载更多进行动画
					if(isFinish){
						Toast.makeText(context, "没有更多的了", Toast.LENGTH_SHORT).show();
					}else {
						//滚动完毕加载更多数据
						footerView.setVisibility(View.VISIBLE);
						tvProgress.setAnimation(animation);//为加载更多设置动画效果
						animation.start();
						loadMore();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lastItem=firstVisibleItem+visibleItemCount-1;//最后一个可见项
			}
		});
		//列表点击监听
		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Skips clicks on the footer, whose position equals count and has no record behind
				// it.
				if(position<=count-1){
					TrandingRecord trandingRecord=records.get(position);
					// Types 3 and 4 open no detail page; the toast sends the user to another app
					// instead.
					if(trandingRecord.getTrandingType()==3||trandingRecord.getTrandingType()==4){
						Toast.makeText(context, "请使用小金理财查看交易详情", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent=new Intent("com.vallato.cashme.activity.AccountRecordDetailActivity");
					intent.putExtra("Record", trandingRecord);
					topage(intent);
				}
			}
		});
	}

	
	
	/**
	 * 处理从服务器加载记录的结果
	 */
	Handler recordHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is cast to String without a null check, so a reply must always carry a
			// string.
			case AccountCommunicationThread.ACCOUNT_CHECK_RECORD:
				String ret=(String)msg.obj;
				if(kuarkdialog!=null&&kuarkdialog.isShowing()){
					kuarkdialog.cancel();
				}
				Log.i("YMS","NA");
				// Cleared on both outcomes so the next scroll to the bottom can load again.
				isRefreshing=false;
				// Only the exact string "NA" is treated as success; any other string is shown to
				// the user as the error message.
				if(ret.equals("NA")){
					//刷新当前页面
					count=records.size();
					if(count==0){//一条记录都没有时
						llHasRecord.setVisibility(View.GONE);
						llNoRecord.setVisibility(View.VISIBLE);
					}else{//至少有一条记录
						llHasRecord.setVisibility(View.VISIBLE);
						llNoRecord.setVisibility(View.GONE);
					}
					footerView.setVisibility(View.GONE);//隐藏底部
					tvProgress.clearAnimation();//清除动画
					adapter.notifyDataSetChanged();
				}else{
					// On error the footer and spinner are reset as well, but count and the adapter
					// stay as they were.
					footerView.setVisibility(View.GONE);
					tvProgress.clearAnimation();
					showErrDialog(context, ret, false);
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 获取记录
	 */
	private void getData(){
		// Any dialog still open from an earlier call is dismissed first, so only one loading
		// dialog is shown.
		if(kuarkdialog!=null){
			kuarkdialog.cancel();
			kuarkdialog=null;
		}
		kuarkdialog=new VallatoDialog(context);
		kuarkdialog.show();
		// Set before the thread starts so the scroll listener cannot call loadMore while the first
		// page is loading.
		isRefreshing=true;
		String token=GParam.getToken();
		// The last two strings ask for records 1 to 10, the same ten-record window that loadMore
		// uses.
		String p[]={token,"","","1","10"};
		Thread accountThread=new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_CHECK_RECORD, p, recordHandler));
		accountThread.start();
	}
	
	
	/**
	 * 加载更多
	 */
	private void loadMore(){
		int s;
		int e;
		//从recordIndex起再加载10条
		s=recordIndex;
		// The range is inclusive, so recordIndex 11 asks for records 11 to 20.
		e=s+9;
		// No loading dialog here; the footer spinner started by the scroll listener shows the
		// progress.
		isRefreshing=true;
		String token=GParam.getToken();
		String p[]={token,"","",s+"",e+""};
		Thread accountThread=new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_CHECK_RECORD, p, recordHandler));
		accountThread.start();
	}

	/**
	 * 适配器
	 */
	private class RecordAdapter extends BaseAdapter{

		private LayoutInflater inflater;//将视图组装成视图
		private List<TrandingRecord> data;
		
		public RecordAdapter(List<TrandingRecord> data){
			this.data=data;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// The rows counted when the reply was handled: the worker adds to data on its own
			// thread, and the list may lay out before that reply's notifyDataSetChanged.
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the record itself, not a copy; the list is shared with the activity.
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position is always below count, so this reads only records that recordHandler has
			// counted.
			TrandingRecord record=data.get(position);
			View theView=convertView;
			// Two fixed decimals without grouping: 3.5 becomes "3.50" and 1234.5 becomes
			// "1234.50".
			DecimalFormat df=new DecimalFormat("#0.00");
			// Only a new row is inflated and given a Holder; a recycled row reuses the Holder in
			// its tag.
			if(convertView==null){
				theView=inflater.inflate(R.layout.record_list_item, null,false);//组成视图，不挂在夫组建下
				theView.setTag(new Holder(theView));
			}
			Holder holder=(Holder)theView.getTag();
			//对子布局进行赋值
			switch (record.getTrandingType()) {//根据交易类型去处理交易记录
			case 0://充值
				// Each case casts to the subclass that matches the type code.
				RechargeRecoard rcRecord=(RechargeRecoard)record;
				holder.getTvRecordName().setText("充 值");
				holder.getTvRecordMoney().setTextColor(getResources().getColor(R.color.theme_green));
				holder.getTvRecordMoney().setText(df.format(rcRecord.getRechargeMoney()));
				holder.getTvSign().setBackgroundResource(R.drawable.plus2);
				break;
			case 1://月光宝盒借款
				LoanRecord lnRecord=(LoanRecord)record;
				holder.getTvRecordName().setText("月光宝盒借款");
				holder.getTvRecordMoney().setTextColor(getResources().getColor(R.color.theme_green));
				holder.getTvRecordMoney().setText(df.format(lnRecord.getLoanMoney()));
				holder.getTvSign().setBackgroundResource(R.drawable.plus2);
				break;
			case 2://月光宝盒还款
				RepaymentRecord rpRecord=(RepaymentRecord)record;
				holder.getTvRecordName().setText("月光宝盒还款");
				holder.getTvRecordMoney().setTextColor(getResources().getColor(R.color.text_black));
				holder.getTvRecordMoney().setText(df.format(rpRecord.getBackMoney()));
				holder.getTvSign().setBackgroundResource(R.drawable.minus2);
				break;
			case 3://小金理财投资
				InvestRecord ivRecord=(InvestRecord)record;
				holder.getTvRecordName().setText("小金理财投资");
				holder.getTvRecordMoney().setTextColor(getResources().getColor(R.color.text_black));
				holder.getTvRecordMoney().setText(df.format(ivRecord.getInvestMoney()));
				holder.getTvSign().setBackgroundResource(R.drawable.minus2);
				break;
			case 4://小金理财变现
				Invest2CashRecord i2cRecord=(Invest2CashRecord)record;
				holder.getTvRecordName().setText("小金理财变现");
				holder.getTvRecordMoney().setTextColor(getResources().getColor(R.color.theme_green));
				holder.getTvRecordMoney().setText(df.format(i2cRecord.getInvestMoney()));
				holder.getTvSign().setBackgroundResource(R.drawable.plus2);
				break;
			case 5://提现
				WithdrawRecord wdRecord=(WithdrawRecord)record;
				holder.getTvRecordName().setText("提 现");
				holder.getTvRecordMoney().setTextColor(getResources().getColor(R.color.text_black));
				holder.getTvRecordMoney().setText(df.format(wdRecord.getWithDrawMoney()));
				holder.getTvSign().setBackgroundResource(R.drawable.minus2);
				break;
			case 6://月光宝盒邀请奖励
				InviteRecord ivtRecord=(InviteRecord)record;
				holder.getTvRecordName().setText("月光宝盒邀请奖励");
				holder.getTvRecordMoney().setTextColor(getResources().getColor(R.color.theme_green));
				holder.getTvRecordMoney().setText(df.format(ivtRecord.getInviteMoney()));
				holder.getTvSign().setBackgroundResource(R.drawable.plus2);
				break;
			}
			
			String date=record.getTrandingTime();
			// A time that does not match the expected pattern shows as the current time instead of
			// throwing.
			Date string2Date=String2Date(date);
			SimpleDateFormat spf=new SimpleDateFormat("MM/dd HH:mm");//最终调整时间的格式
			holder.getTvRecordDate().setText(spf.format(string2Date));
			// Only the row matching the last element of data gets a full-width divider; every
			// other row's divider is indented to line up with the text.
			if(position==data.size()-1){//最后一个
				((ViewGroup.MarginLayoutParams)holder.getLlItemDivider().getLayoutParams()).leftMargin=0;
			}else {
				((ViewGroup.MarginLayoutParams)holder.getLlItemDivider().getLayoutParams()).leftMargin=Util.getSR(0.09375);
			}
			return theView;
		}
		
		/**
		 * 自定义内部类，绑定控件
		 */
		private class Holder{
			private View itemView=null;
			private TextView tvSign;//加减标志
			private TextView tvRecordName;//记录名称
			private TextView tvRecordMoney;//记录金额
			private TextView tvRecordDate;//记录日期
			private LinearLayout llItemDivider;//分割线
			
			/**
			 * The container is sized once here, when the row is inflated, not on every bind.
			 */
			public Holder(View view){
				itemView=view;
				setView();
			}

			/**
			 * Each getter looks up its view and sets its size only on first use, then returns the
			 * cached view on later binds.
			 */
			public TextView getTvRecordName() {
				if(tvRecordName==null){
					tvRecordName=(TextView)itemView.findViewById(R.id.tvRecordName);
					tvRecordName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util
							.getSR(0.05));
				}
				
				return tvRecordName;
			}

			public TextView getTvRecordMoney() {
				if(tvRecordMoney==null){
					tvRecordMoney=(TextView)itemView.findViewById(R.id.tvRecordMoney);
					tvRecordMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
				}
				
				return tvRecordMoney;
			}

			public TextView getTvRecordDate() {
				if(tvRecordDate==null){
					tvRecordDate=(TextView)itemView.findViewById(R.id.tvRecordDate);
					tvRecordDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
				}
				
				return tvRecordDate;
			}

			public TextView getTvSign() {
				if(tvSign==null){
					tvSign=(TextView)itemView.findViewById(R.id.tvSign);
					// The sign's size and margins are set on the first lookup only; later calls
					// just return the view.
					ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams) tvSign.getLayoutParams();
					mlp.height=Util.getSR(0.03125);
					mlp.width=Util.getSR(0.03125);
					mlp.topMargin=Util.getSR(0.015625);
					mlp.rightMargin=Util.getSR(0.015625);
				}
				
				return tvSign;
			}
			
			public LinearLayout getLlItemDivider() {
				if(llItemDivider==null){
					llItemDivider=(LinearLayout)itemView.findViewById(R.id.llItemDivider);
					llItemDivider.getLayoutParams().height=Util.getSR(0.003125);
				}
				return llItemDivider;
			}
			/**
			 * 调整列表项的尺寸
			 */
			private void setView(){
				RelativeLayout rlShowRecord=(RelativeLayout)itemView.findViewById(R.id.rlShowRecord);
				rlShowRecord.getLayoutParams().height=Util.getSR(0.2);
				rlShowRecord.setPadding(Util.getSR(0.09375), Util.getSR(0.03125), Util.getSR(0.046875), Util.getSR(0.03125));
			}
		}
	}
	
	/**
	 * 自定义脚标（加载更多）
	 */
	private View setAddView(){
		// Also assigns tvProgress, which the scroll listener and recordHandler use, so it must run
		// before any reply arrives.
		View view=LayoutInflater.from(this).inflate(R.layout.load_more, null);//加载底部布局
		view.findViewById(R.id.llLoadMore).getLayoutParams().height=Util.getSR(0.13125);
		tvProgress=(TextView)view.findViewById(R.id.pg);
		tvProgress.getLayoutParams().height=Util.getSR(0.075);
		tvProgress.getLayoutParams().width=Util.getSR(0.075);
		((ViewGroup.MarginLayoutParams)tvProgress.getLayoutParams()).rightMargin=Util.getSR(0.03125);
		TextView tv=(TextView)view.findViewById(R.id.tvLoadMore);//加载更多：
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
		// Hidden until a load starts; recordHandler hides it again when the reply comes.
		view.setVisibility(View.GONE);//先不显示
		return view;
	}
	
	/**
	 * 字符串转时间，解析失败时返回当前时间
	 */
	private Date String2Date(String time){
		// Expects year-month-day and 24-hour time separated by a space; getView then shows it as
		// month/day and hour:minute.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(time);
		} catch (Exception e) {
			// Any parse failure, including a null time, falls back to the current moment.
			return new Date();
		}
	}
}
