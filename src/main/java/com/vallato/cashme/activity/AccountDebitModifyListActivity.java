/*
 * Lists the stored debit cards so the user can choose one whose bound phone number is to be
 * changed. setThisView creates an empty list, hands that same list object to the adapter and sizes
 * the fixed views. onResume refills that list from DebitDao, tells the adapter to redraw, and
 * shows the no-card panel when the list is empty. Tapping a row opens a confirm dialog. Its second
 * button, a NumClickListen holding the tapped position, starts the modify screen with that card
 * and closes the dialog.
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
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.util.ArrayList;
import java.util.List;

public class AccountDebitModifyListActivity extends BaseActivity {

	private Context context;
	private String name;
	private ListView lvDebitModify;
	/**
	 * The one list object shared with the adapter. It is refilled in place and never replaced, so
	 * the adapter keeps reading the current cards.
	 */
	private List<Debit> debits;
	private DebitModifyAdapter adapter;
	private DebitDao debitDao;
	private LinearLayout llNoCard;

	@Override
	public int getThisLayout() {
		return R.layout.account_debit_modify_list;
	}

	@Override
	public void setThisView() {
		this.context = this;

		debitDao = new DebitDao(context);

		llNoCard = (LinearLayout) findViewById(R.id.llNoCard);
		
		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("修改绑定手机号");

		// Created before the adapter because the adapter keeps this reference rather than a copy
		// of its contents.
		debits = new ArrayList<Debit>();

		lvDebitModify = (ListView) findViewById(R.id.lvDebitModify);

		adapter = new DebitModifyAdapter(debits);

		lvDebitModify.setAdapter(adapter);

		TextView tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
		tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.04375));

		TextView tvNoCardPic = (TextView) findViewById(R.id.tvNoCardPic);
		tvNoCardPic.getLayoutParams().width = Util.getSR(0.234375);
		tvNoCardPic.getLayoutParams().height = Util.getSR(0.234375);

		TextView tvHint = (TextView) findViewById(R.id.tvHint);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Util.getSR(0.034375));
		
		// The empty-state panel's height comes from Util.getSR, like the other sizes set in this
		// method.
		llNoCard.getLayoutParams().height = Util.getSR(1);
		
		lvDebitModify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new dialog is made on each tap and stored in the inherited dialog field.
				// NumClickListen therefore dismisses whichever dialog was shown last.
				dialog=new CashmeDialog(context);
				dialog.setTitle("更换手机关联号提示");
				dialog.setMessage("更换当前卡片绑定手机号时，请确保已在银行更换好改卡预留手机号，否则无法完成更换。");
				dialog.setButton1("取消");
				dialog.setButton2("已在银行更换");
				dialog.show();
				dialog.getButton1().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// The position is captured now, and the card at that position is read from debits
				// only when the button is pressed.
				dialog.getButton2().setOnClickListener(new NumClickListen(position));
			}
		});
	}

	@Override
	protected void onResume() {
		// Uses debits, adapter and llNoCard, so it needs setThisView to have run first. Reloading
		// here means a card changed on the modify screen shows its new data on return. clear plus
		// addAll keeps the same list object that the adapter holds.
		debits.clear();
		debits.addAll(debitDao.queryAll());
		adapter.notifyDataSetChanged();
		// Zero cards shows the no-card panel. Otherwise the panel is hidden, so a card added later
		// removes it again.
		if(debits.size()==0){
			llNoCard.setVisibility(View.VISIBLE);
		}else{
			llNoCard.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * Draws one row per entry of the list it was given. Rows are recycled through convertView, and
	 * each row keeps its Holder as the view tag.
	 */
	private class DebitModifyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Debit> data;

		public DebitModifyAdapter(List<Debit> data) {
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
			// A row is inflated only when there is no recycled view. The Holder is stored as the
			// tag so recycled rows skip it.
			if (convertView == null) {
				theView = inflater.inflate(R.layout.debit_modify_item, null,
						false);
				theView.setTag(new Holder(theView));
			}
			Holder holder = (Holder) theView.getTag();
			
			// getDrawable returns 0 for a code it does not know. That case clears the background
			// to transparent, so a recycled row never keeps the previous card's icon.
			if (getDrawable(debit.get_d_logo()) != 0) {
				holder.getTvBankIcon().setBackgroundResource(
						getDrawable(debit.get_d_logo()));
			}else{
				holder.getTvBankIcon().setBackgroundColor(Color.TRANSPARENT);
			}
			holder.getTvNowPhoneNum().setText(phoneNoInsertSpace(debit.get_d_phone()));
			holder.getTvBankName().setText(debit.get_d_name());
			// The label "尾号: " is followed by the last four characters of the card number.
			holder.getTvEndCardNo().setText("尾号: " + getEndCardNo(debit.get_d_no()));
			
			// The last row's divider gets a left margin of 0 and other rows keep the indent. Both
			// branches set the margin because a recycled row may have held either position.
			if(data.size()-1 == position){
				((ViewGroup.MarginLayoutParams) holder.getLlItemDivider().getLayoutParams()).leftMargin=0;
			}else{
				((ViewGroup.MarginLayoutParams) holder.getLlItemDivider().getLayoutParams()).leftMargin=Util.getSR(0.159375);
			}
			
			return theView;
		}

		/**
		 * Finds each child view on the first call to its getter and sizes it once. Recycled rows
		 * reuse these views with their sizes already applied. setView sizes the parts that never
		 * change from row to row.
		 */
		private class Holder {
			private View itemView = null;
			private TextView ivBankIcon;
			private TextView tvBankName;
			private TextView tvNowPhoneNum;
			private LinearLayout llItemDivider;
			private TextView tvEndCardNo;
			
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
							Util.getSR(0.0375));
				}
				return tvBankName;
			}

			public TextView getTvEndCardNo() {
				if (tvEndCardNo == null) {
					tvEndCardNo = (TextView) itemView
							.findViewById(R.id.tvEndCardNo);
					tvEndCardNo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Util.getSR(0.034375));
					((ViewGroup.MarginLayoutParams) tvEndCardNo.getLayoutParams()).leftMargin = Util.getSR(0.046875);
				}
				return tvEndCardNo;
			}

			public TextView getTvNowPhoneNum() {
				if (tvNowPhoneNum == null) {
					tvNowPhoneNum = (TextView) itemView
							.findViewById(R.id.tvNowPhoneNum);
					((ViewGroup.MarginLayoutParams) tvNowPhoneNum.getLayoutParams()).leftMargin = Util.getSR(0.03125);
					tvNowPhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Util.getSR(0.04375));
				}
				return tvNowPhoneNum;
			}

			public LinearLayout getLlItemDivider() {
				if (llItemDivider == null) {
					llItemDivider = (LinearLayout) itemView
							.findViewById(R.id.llItemDivider);
					llItemDivider.getLayoutParams().height=Util.getSR(0.003125);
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
				
				TextView tvItemTitle = (TextView)itemView.findViewById(R.id.tvItemTitle);
				tvItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
			}

		}
	}

	/**
	 * Maps a logo code to an icon resource. Matching is case-sensitive, so "E" and "e" give
	 * different icons. "B" and "N" keep the b_pa default, and any other unlisted code returns 0,
	 * meaning no icon.
	 */
	private int getDrawable(String logo) {
		// Stays b_pa unless a branch below changes it. "B" and "N" keep this value, and the final
		// else sets 0.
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
			// Some codes share an icon: "W" and "k" both give b_nj, and "G" and "m" both give
			// b_ny. logo must be non-null because equals is called on it.
			resID = 0;
		}
		return resID;
	}

	/**
	 * Splits an 11-character number 3-4-4, so "13812345678" becomes "138 1234 5678". Any other
	 * length is returned unchanged.
	 */
	private String phoneNoInsertSpace(String phoneNo) {
		String temp = "";
		if (phoneNo.length() == 11) {
			temp = phoneNo.substring(0, 3) + " " + phoneNo.substring(3, 7) + " "
					+ phoneNo.substring(7, 11);
		} else {
			temp = phoneNo;
		}
		return temp;
	}

	/**
	 * Returns the last four characters when the number is longer than four, so "6222021234567890"
	 * gives "7890". A number of four characters or fewer comes back whole, so "123" gives "123".
	 * cardNo must be non-null.
	 */
	private String getEndCardNo(String cardNo) {
		String temp = "";
		if (cardNo.length() > 4) {
			temp = cardNo.substring(cardNo.length() - 4, cardNo
					.length());
		} else {
			temp = cardNo.substring(0, cardNo.length());
		}
		return temp;
	}
	
	/**
	 * 跳转到所选卡片的修改页面
	 */
	private class NumClickListen implements View.OnClickListener {
		/**
		 * The list position of the tapped row. It is used as an index into debits when the button
		 * is clicked.
		 */
		private int num;

		public NumClickListen(int i) {
			num = i;
		}

		@Override
		public void onClick(View v) {
			// The intent is resolved by action name, so the target activity must declare this
			// action in an intent filter.
			Intent intent = new Intent(
					"com.vallato.cashme.activity.AccountDebitModifyActivity");
			// This compiles only because Debit is Serializable or Parcelable, which are the
			// putExtra overloads that accept an object.
			intent.putExtra("Debit", debits.get(num));
			topage(intent);
			// Closes the dialog after the modify screen has been requested.
			dialog.dismiss();
		}
	};
}
