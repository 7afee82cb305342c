/*
 * Lists the debit cards stored through DebitDao in a ListView, with an add-card button in a footer
 * row. setThisView builds the list and footer once. onResume reloads the same list object,
 * refreshes the adapter and switches between the empty-state layout and the list. The add button
 * checks CheckStatusService.taskMode: 0 opens the add-card screen, 1 shows a recharge-in-progress
 * toast, and any other value shows a withdrawal-in-progress toast.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.service.CheckStatusService;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.ManagerDebitAdapter;
import com.vallato.cashme.view.NewTitleBar;

import java.util.ArrayList;
import java.util.List;

public class AccountMangerDebitActivity extends BaseActivity {
	private Context context;
	private String name;
	private ListView lvMangerDebit;
	private DebitDao debitDao;
	/**
	 * The adapter holds this same list. Refreshes therefore clear and refill it in place instead
	 * of replacing it.
	 */
	private List<Debit> debits;
	private ManagerDebitAdapter adapter;
	private LinearLayout llNoCard;
	private TextView btnAddDebit;

	@Override
	public int getThisLayout() {
		return R.layout.manager_debit;
	}

	@Override
	public void setThisView() {
		context = this;
		name = GParam.getName();
		debitDao = new DebitDao(context);
		debits = new ArrayList<Debit>();
		// Fills the list before the adapter is created, so the first layout already has the stored
		// cards.
		debits.addAll(debitDao.queryAll());
		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("我的卡片");
		llNoCard = (LinearLayout) findViewById(R.id.llNoCard);
		lvMangerDebit = (ListView) findViewById(R.id.lvMangerDebit);
		adapter = new ManagerDebitAdapter(context, debits, name);
		// The footer is added before setAdapter, the order ListView needs on older Android
		// versions. setAddFooterView also assigns btnAddDebit, which onResume depends on.
		lvMangerDebit.addFooterView(setAddFooterView());
		lvMangerDebit.setAdapter(adapter);
		TextView tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
		tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
		TextView tvNoCardPic = (TextView) findViewById(R.id.tvNoCardPic);
		tvNoCardPic.getLayoutParams().width = Util.getSR(0.234375);
		tvNoCardPic.getLayoutParams().height = Util.getSR(0.234375);
		TextView tvHint = (TextView) findViewById(R.id.tvHint);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.034375));
		llNoCard.getLayoutParams().height =Util.getSR(1.0);
	}

	@Override
	protected void onResume() {
		debits.clear();
		// Reloads the cards on every resume, so cards added on the add-card screen appear when the
		// user returns.
		debits.addAll(debitDao.queryAll());
		adapter.notifyDataSetChanged();
		// With no cards, the empty-state layout is shown and the button uses the selector
		// background. Otherwise the layout is hidden and the button gets the theme_green colour.
		if (debits.size() == 0) {
			llNoCard.setVisibility(View.VISIBLE);
			btnAddDebit.setBackgroundResource(R.drawable.green_btn_selector2);
		} else {
			llNoCard.setVisibility(View.GONE);
			btnAddDebit.setBackgroundResource(R.color.theme_green);
		}
		super.onResume();
	}

	private View setAddFooterView() {
		View footerView = LayoutInflater.from(context).inflate(R.layout.add_btn, null);
		footerView.findViewById(R.id.llTopDivider).setVisibility(View.GONE);
		footerView.findViewById(R.id.llHaveBtn).getLayoutParams().height = Util.getSR(0.21875);
		btnAddDebit = (TextView) footerView.findViewById(R.id.btnAddDebit);
		// Keeps the footer button from taking focus inside the list row.
		btnAddDebit.setFocusable(false);
		btnAddDebit.getLayoutParams().width = Util.getSR(0.90625);
		btnAddDebit.getLayoutParams().height = Util.getSR(0.125);
		btnAddDebit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05));
		btnAddDebit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A value of 0 means no recharge or withdrawal is running, which is the only case
				// where adding a card is allowed.
				if (CheckStatusService.taskMode == 0) {
					topage(new Intent("com.vallato.cashme.activity.AccountAddDebitActivity"));
				} else if (CheckStatusService.taskMode == 1) {
					Toast.makeText(context, "有一笔充值操作正在进行中，请稍等完成", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "有一笔提现操作正在进行中，请稍等完成", Toast.LENGTH_LONG).show();
				}
			}
		});
		return footerView;
	}
}
