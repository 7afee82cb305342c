/*
 * Shows the stored debit cards so the user can choose one, and returns the chosen card to the
 * calling screen. setThisView fills a list from DebitDao and gives that list object to the
 * adapter. It also adds an "add card" footer and wires row clicks. onResume refills the same list,
 * so a card added through the footer shows up on return. Tapping a card puts that Debit into an
 * Intent under "Debit", sets result code 240 and calls reBack. Tapping the footer row is ignored
 * by the item listener.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

import java.util.ArrayList;
import java.util.List;

public class AccountDebitSelectActivity extends BaseActivity {

	private Context context;
	private String name;
	private ListView lvSelectDebit;
	private List<Debit> debits;
	private SelectDebitAdapter adapter;
	private DebitDao debitDao;

	@Override
	public int getThisLayout() {
		return R.layout.accout_select_debit;
	}

	@Override
	public void setThisView() {
		this.context = this;

		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("选择借记卡");
		
		debitDao = new DebitDao(context);

		debits = new ArrayList<Debit>();

		// The list is filled before the adapter is built here, and onResume refills it again
		// afterwards.
		debits.addAll(debitDao.queryAll());
		// GParam.getName() is read once, so every row shows the same user name until the activity
		// is rebuilt.
		adapter = new SelectDebitAdapter(debits, GParam.getName());

		lvSelectDebit = (ListView) findViewById(R.id.lvSelectDebit);
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		lvSelectDebit.addFooterView(setAddFooterView());
		lvSelectDebit.setSelector(R.drawable.content_selector);
		
		lvSelectDebit.setAdapter(adapter);

		lvSelectDebit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer occupies position debits.size(), so only card rows return a result.
				// For example, with 3 cards, positions 0 to 2 select a card and position 3 is the
				// footer.
				if(position < debits.size()){
					Intent intent = new Intent();
					intent.putExtra("Debit", debits.get(position));
					setResult(240, intent);
					reBack();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// clear plus addAll keeps the list object the adapter holds, so notifyDataSetChanged shows
		// the reloaded cards.
		debits.clear();
		debits.addAll(debitDao.queryAll());
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	private class SelectDebitAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Debit> data;
		private String name;

		public SelectDebitAdapter(List<Debit> data, String name) {
			this.name = name;
			this.data = data;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Debit debit = data.get(position);

			View theView = convertView;
			if (convertView == null) {
				theView = inflater.inflate(R.layout.select_debit_item, null,
						false);
				theView.setTag(new Holder(theView));
			}
			Holder holder = (Holder) theView.getTag();
			// An unknown logo code gives 0, which clears the icon to transparent so a recycled row
			// does not show the previous card's icon.
			if (getDrawable(debit.get_d_logo()) != 0) {
				holder.getTvBankIcon().setBackgroundResource(
						getDrawable(debit.get_d_logo()));
			}else{
				holder.getTvBankIcon().setBackgroundColor(Color.TRANSPARENT);
			}
			holder.getTvBankName().setText(debit.get_d_name());
			holder.getTvCardNo().setText(cardNoInsertSpace(debit.get_d_no()));
			holder.getTvUserName().setText(name);

			// The last card hides its divider because the footer has its own top divider. Both
			// branches are set because rows are recycled.
			if(data.size()-1 == position){
				holder.getLlItemDivider().setVisibility(View.GONE);
			}else{
				holder.getLlItemDivider().setVisibility(View.VISIBLE);
			}
			return theView;
		}

		private class Holder {
			private View itemView = null;
			private TextView ivBankIcon;
			private TextView tvBankName;
			private TextView tvCardNo;
			private TextView tvUserName;
			private LinearLayout llItemDivider;

			public Holder(View view) {
				itemView = view;
				setView();
			}

			public TextView getTvBankIcon() {
				if (ivBankIcon == null) {
					ivBankIcon = (TextView) itemView
							.findViewById(R.id.ivBankIcon);
					
					ViewGroup.MarginLayoutParams rp = (ViewGroup.MarginLayoutParams) ivBankIcon
							.getLayoutParams();
					rp.width = Util.getSR(0.109375);
					rp.height = Util.getSR(0.109375);
					rp.rightMargin = Util.getSR(0.046875);
				}
				return ivBankIcon;
			}

			public TextView getTvBankName() {
				if (tvBankName == null) {
					tvBankName = (TextView) itemView
							.findViewById(R.id.tvBankName);
					tvBankName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Util.getSR(0.046875));
				}
				return tvBankName;
			}

			public TextView getTvCardNo() {
				if (tvCardNo == null) {
					tvCardNo = (TextView) itemView.findViewById(R.id.tvCardNo);
					tvCardNo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Util.getSR(0.0375));
				}
				return tvCardNo;
			}

			public TextView getTvUserName() {
				if (tvUserName == null) {
					tvUserName = (TextView) itemView
							.findViewById(R.id.tvUserName);
					
					tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Util.getSR(0.05));
				}
				return tvUserName;
			}

			public LinearLayout getLlItemDivider() {
				if (llItemDivider == null) {
					llItemDivider = (LinearLayout) itemView
							.findViewById(R.id.llItemDivider);
					// The divider's height and left indent are applied once, when the view is
					// first looked up.
					llItemDivider.getLayoutParams().height = Util.getSR(0.003125);
					((ViewGroup.MarginLayoutParams)llItemDivider.getLayoutParams()).leftMargin = Util.getSR(0.159375);
				}
				return llItemDivider;
			}

			private void setView() {
				RelativeLayout rlShowDebit = (RelativeLayout) itemView.findViewById(R.id.rlShowDebit);
				rlShowDebit.getLayoutParams().height = Util.getSR(0.2);
				int padding = Util.getSR(0.046875);
				rlShowDebit.setPadding(padding, Util.getSR(0.040625), padding, Util.getSR(0.040625));
				
				TextView ivSelect = (TextView)itemView.findViewById(R.id.ivSelect);
				ivSelect.getLayoutParams().width = Util.getSR(0.040625);
				ivSelect.getLayoutParams().height = Util.getSR(0.040625);
				((ViewGroup.MarginLayoutParams)ivSelect.getLayoutParams()).leftMargin = Util.getSR(0.046875);
			}
		}
	}

	/**
	 * Same mapping as in the modify list. Matching is case-sensitive, "B" and "N" keep the b_pa
	 * default, and an unlisted code returns 0 for no icon.
	 */
	private int getDrawable(String logo) {
		int resID = R.drawable.b_pa;
		if (logo.equals("A")) {
			resID = R.drawable.b_zs;
		} else if (logo.equals("B")) {
			// 保留默认图标
		} else if (logo.equals("C")) {
			resID = R.drawable.b_yc;
		} else if (logo.equals("D")) {
			resID = R.drawable.b_gs;
		} else if (logo.equals("E")) {
			resID = R.drawable.b_js;
		} else if (logo.equals("e")) {
			resID = R.drawable.b_hq;
		} else if (logo.equals("G")) {
			resID = R.drawable.b_ny;
		} else if (logo.equals("H")) {
			resID = R.drawable.b_jt;
		} else if (logo.equals("I")) {
			resID = R.drawable.b_ms;
		} else if (logo.equals("J")) {
			resID = R.drawable.b_gf;
		} else if (logo.equals("K")) {
			resID = R.drawable.b_xy;
		} else if (logo.equals("L")) {
			resID = R.drawable.b_zx;
		} else if (logo.equals("M")) {
			resID = R.drawable.b_gd;
		} else if (logo.equals("N")) {
			// 保留默认图标
		} else if (logo.equals("O")) {
			resID = R.drawable.b_hx;
		} else if (logo.equals("P")) {
			resID = R.drawable.b_pf;
		} else if (logo.equals("Q")) {
			resID = R.drawable.b_dy;
		} else if (logo.equals("R")) {
			resID = R.drawable.b_sh;
		} else if (logo.equals("S")) {
			resID = R.drawable.b_bj;
		} else if (logo.equals("T")) {
			resID = R.drawable.b_nb;
		} else if (logo.equals("U")) {
			resID = R.drawable.b_bs;
		} else if (logo.equals("V")) {
			resID = R.drawable.b_hz;
		} else if (logo.equals("W")) {
			resID = R.drawable.b_nj;
		} else if (logo.equals("X")) {
			resID = R.drawable.b_tj;
		} else if (logo.equals("Y")) {
			resID = R.drawable.b_hs;
		} else if (logo.equals("Z")) {
			resID = R.drawable.b_gz;
		} else if (logo.equals("a")) {
			resID = R.drawable.b_cq;
		} else if (logo.equals("b")) {
			resID = R.drawable.b_wz;
		} else if (logo.equals("c")) {
			resID = R.drawable.b_sj;
		} else if (logo.equals("d")) {
			resID = R.drawable.b_jsy;
		} else if (logo.equals("f")) {
			resID = R.drawable.b_hb;
		} else if (logo.equals("g")) {
			resID = R.drawable.b_hqy;
		} else if (logo.equals("h")) {
			resID = R.drawable.b_hf;
		} else if (logo.equals("i")) {
			resID = R.drawable.b_hk;
		} else if (logo.equals("j")) {
			resID = R.drawable.b_cs;
		} else if (logo.equals("k")) {
			resID = R.drawable.b_nj;
		} else if (logo.equals("l")) {
			resID = R.drawable.b_dl;
		} else if (logo.equals("m")) {
			resID = R.drawable.b_ny;
		} else if(logo.equals("F")){
			resID = R.drawable.b_zg;
		} else {
			resID = 0;
		}
		return resID;
	}

	/**
	 * A 16-character number keeps its first and last four characters, so "6222021234567890"
	 * becomes "6222 **** **** 7890". A longer number keeps its first four characters and
	 * everything from index 16 on, so 19 characters "6222021234567890123" become "6222 **** ****
	 * **** 123". A shorter number is returned unchanged.
	 */
	private String cardNoInsertSpace(String cardNo) {
		String temp = "";
		if (cardNo.length() == 16) {
			temp = cardNo.substring(0, 4) + " **** **** "
					+ cardNo.substring(12, 16);
		} else if (cardNo.length() > 16) {
			temp = cardNo.substring(0, 4) + " **** **** **** "
					+ cardNo.substring(16, cardNo.length());
		} else {
			temp = cardNo;
		}
		return temp;
	}

	/**
	 * Inflates the footer, sizes its divider, container and button, and makes the button open the
	 * add-card screen. It is called once, from setThisView, before the adapter is set.
	 */
	private View setAddFooterView(){
		View v=LayoutInflater.from(context).inflate(R.layout.add_btn, null);
		
		View llAddTop = v.findViewById(R.id.llTopDivider);
		llAddTop.getLayoutParams().height = Util.getSR(0.003125);

		View llHaveBtn = v.findViewById(R.id.llHaveBtn);
		llHaveBtn.getLayoutParams().height = Util.getSR(0.21875);
		
		TextView btnAddDebit = (TextView)v.findViewById(R.id.btnAddDebit);
		btnAddDebit.setFocusable(false);
		btnAddDebit.getLayoutParams().width = Util.getSR(0.90625);
		btnAddDebit.getLayoutParams().height = Util.getSR(0.125);
		btnAddDebit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.05));
		btnAddDebit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is also started by action name. On return, onResume reloads the
				// cards so a newly added one is listed.
				topage(new Intent("com.vallato.cashme.activity.AccountAddDebitActivity"));
			}
		});

		return v;
	}
}
