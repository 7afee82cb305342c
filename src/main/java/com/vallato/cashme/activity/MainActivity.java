/*
 * Hosts the two-page main screen in a ViewPager, a loan page and an account page, with the tab
 * labels coloured by the selected page. At start it runs device, URL and version initialisation
 * and a background synchronisation. Its replies, like those of the repayment and deferral
 * requests, arrive through MyHandler into handle. Logged-out users pick an amount and a number of
 * days with two seek bars that show a live quote, and the choice is saved into shared fields
 * before login or registration. Logged-in users see their loans; a loan waiting for repayment can
 * be repaid if the balance covers it, or a deferral limit is fetched before the deferral screen
 * opens. onResume and the sign-out result redraw both pages from GParam and historyLists.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.LoanCommunicationThread;
import com.vallato.cashme.communication.MiscCommunicationThread;
import com.vallato.cashme.db.LoanHistoryList;
import com.vallato.cashme.util.LoanCalculator;
import com.vallato.cashme.util.LoanDetail;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.CustomerViewPager;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 主界面（启动页）：运行启动初始化并同步参数，页0为借款（未登录时选金额天数后登录/注册，登录后列出借款），
 * 页1为账户；其余界面都从这里打开。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private CustomerViewPager vPager;
	private List<View> viewList;
	private TextView tvTabHome, tvTabAccount;
	private LinearLayout llHomeBorrow, llHomeLoans, llHomeLoanList;
	private TextView tvHomeMoney, tvHomeDays, tvHomeSum, tvHomeStatus;
	private SeekBar sbHomeMoney, sbHomeDays;
	private TextView tvAccountName, tvAccountBalance;
	/**
	 * The current seek bar choice: Money in the same scaled units as BorrowingBalance (yuan times
	 * LoanUnit), Days in days; both are recomputed by setQuote.
	 */
	private int Money, Days;

	/** 账户详情的请求码，与其退出登录的结果码相同 */
	public static final int SIGN_OUT = 0xf4;

	@Override
	public int getThisLayout() {
		return R.layout.activity_main;
	}

	@Override
	public void setThisView() {
		context = this;
		// main_h must be registered before the synchronisation thread and the requests started
		// here can reply to it.
		set_main_h(new MyHandler(this));

		// 启动初始化：设备信息、URL参数、版本及公共请求参数（HTTP_Parameters）
		DeviceInfoInit();
		getUrlPara();
		klGetVersionInfo(this);

		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setMianTitleBar(true);
		title_bar.setTitleContent(getString(R.string.app_name));
		title_bar.setSetting(new View.OnClickListener() {
			public void onClick(View v) {
				topage(new Intent("com.vallato.cashme.activity.SettingActivity"));
			}
		});

		LayoutInflater inflater = LayoutInflater.from(context);
		// Both pages are inflated once with no parent; the adapter adds and removes these same
		// View objects instead of recreating them.
		View homeView = inflater.inflate(R.layout.main_home, null);
		View accountView = inflater.inflate(R.layout.main_account, null);

		llHomeBorrow = (LinearLayout) homeView.findViewById(R.id.llHomeBorrow);
		llHomeLoans = (LinearLayout) homeView.findViewById(R.id.llHomeLoans);
		llHomeLoanList = (LinearLayout) homeView.findViewById(R.id.llHomeLoanList);
		tvHomeMoney = (TextView) homeView.findViewById(R.id.tvHomeMoney);
		tvHomeDays = (TextView) homeView.findViewById(R.id.tvHomeDays);
		tvHomeSum = (TextView) homeView.findViewById(R.id.tvHomeSum);
		tvHomeStatus = (TextView) homeView.findViewById(R.id.tvHomeStatus);
		sbHomeMoney = (SeekBar) homeView.findViewById(R.id.sbHomeMoney);
		sbHomeDays = (SeekBar) homeView.findViewById(R.id.sbHomeDays);
		homeView.findViewById(R.id.btnHomeLogin).setOnClickListener(this);
		homeView.findViewById(R.id.btnHomeRegister).setOnClickListener(this);
		homeView.findViewById(R.id.btnHomeNewLoan).setOnClickListener(this);

		tvAccountName = (TextView) accountView.findViewById(R.id.tvAccountName);
		tvAccountBalance = (TextView) accountView.findViewById(R.id.tvAccountBalance);
		accountView.findViewById(R.id.tvAccountRecharge).setOnClickListener(this);
		accountView.findViewById(R.id.tvAccountWithdraw).setOnClickListener(this);
		accountView.findViewById(R.id.tvAccountCards).setOnClickListener(this);
		accountView.findViewById(R.id.tvAccountUpgrade).setOnClickListener(this);
		accountView.findViewById(R.id.tvAccountDetail).setOnClickListener(this);

		// One listener serves both seek bars; every progress change, including the ones setRange
		// makes in code, recomputes the quote.
		SeekBar.OnSeekBarChangeListener l = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setQuote();
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		sbHomeMoney.setOnSeekBarChangeListener(l);
		sbHomeDays.setOnSeekBarChangeListener(l);
		// Needs the home text views and seek bars found above and GParam's ranges; it runs again
		// when synchronised parameters arrive.
		setRange();

		viewList = new ArrayList<View>();
		viewList.add(homeView);
		viewList.add(accountView);
		vPager = (CustomerViewPager) findViewById(R.id.vPager);
		vPager.setAdapter(new MainPageAdapter());
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		tvTabHome = (TextView) findViewById(R.id.tvTabHome);
		tvTabAccount = (TextView) findViewById(R.id.tvTabAccount);
		tvTabHome.setOnClickListener(this);
		tvTabAccount.setOnClickListener(this);
		// viewpager is a shared field that picks the starting page, 0 for loans and 1 for the
		// account.
		vPager.setCurrentItem(viewpager);
		showTab(viewpager);

		// 启动同步：参数、利率，已登录时还有余额、借款记录和用户信息
		new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_SYNCHRONIZATION, main_h, context)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 其它界面置 Refresh 并指定回到哪一页
		if (Refresh) {
			Refresh = false;
			vPager.setCurrentItem(viewpager);
		}
		// Runs on every resume so both pages show what GParam and historyLists hold when this
		// screen comes back into view.
		showData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be SIGN_OUT; the account detail page is the only page this screen opens
		// with that request code.
		if (requestCode == SIGN_OUT && resultCode == SIGN_OUT) {
			viewpager = 0;
			vPager.setCurrentItem(0);
			showData();
		}
	}

	private boolean isLogged() {
		// Logged in means the token is non-null and non-empty.
		return GParam.getToken() != null && GParam.getToken().length() > 0;
	}

	private void showTab(int position) {
		tvTabHome.setTextColor(getResources().getColor(position == 0 ? R.color.theme_green : R.color.text_gray));
		tvTabAccount.setTextColor(getResources().getColor(position == 1 ? R.color.theme_green : R.color.text_gray));
	}

	/** 金额按100元一档、天数按1天一档，默认在最大值，与 LoanSecond 相同 */
	private void setRange() {
		// Steps count whole hundreds: a range of 500 to 3000 gives (3000 − 500) / 100 = 25 steps,
		// while 500 to 2550 gives 20, so the top reachable amount is 2500.
		sbHomeMoney.setMax((Integer.parseInt(GParam.getMoney_max()) - Integer.parseInt(GParam.getMoney_min())) / 100);
		sbHomeMoney.setProgress(sbHomeMoney.getMax());
		sbHomeDays.setMax(Integer.parseInt(GParam.getDays_max()) - Integer.parseInt(GParam.getDays_min()));
		sbHomeDays.setProgress(sbHomeDays.getMax());
		setQuote();
	}

	private void setQuote() {
		// Progress p maps to min + p × 100 yuan, scaled by LoanUnit; with min 500 and progress 25
		// that is 3000 yuan, and days are min + progress.
		Money = LoanUnit * (Integer.parseInt(GParam.getMoney_min()) + sbHomeMoney.getProgress() * 100);
		Days = Integer.parseInt(GParam.getDays_min()) + sbHomeDays.getProgress();
		tvHomeMoney.setText("借款金额 " + Money / LoanUnit + " 元");
		tvHomeDays.setText("借款天数 " + Days + " 天");
		// The repayable sum comes from LoanCalculator for the same scaled amount and days, and is
		// divided back by LoanUnit for display.
		tvHomeSum.setText("到期应还 " + df.format((double) LoanCalculator.calculate(Money, Days, false).getSummary() / LoanUnit) + " 元");
	}

	/** 记下所选借款，登录或注册成功后的借款流程（MISC_SYNCHRONIZATION_HISTORY→LOAN_QUERY_AVAICOLLAT→MISC_INTEREST_CULATE）用它 */
	private void saveLoan() {
		// Stores the quote in the shared BorrowingBalance and GParam fields; the due date is now
		// plus Days, formatted yyyy/MM/dd, the same way the order details screen computes it.
		LoanDetail loanDetail = LoanCalculator.calculate(Money, Days, false);
		BorrowingBalance = Money;
		GParam.setLoan_days("" + Days);
		GParam.setAmount_repayed(loanDetail.getSummary() + "");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, Days);
		GParam.setRepay_date(new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime()));
	}

	/** 按登录状态刷新两页 */
	private void showData() {
		if (isLogged()) {
			llHomeBorrow.setVisibility(View.GONE);
			llHomeLoans.setVisibility(View.VISIBLE);
			tvAccountName.setText(GParam.getName() + "  " + GParam.getMobile());
			// The balance is stored as a string in scaled units; a non-numeric value throws
			// NumberFormatException here.
			tvAccountBalance.setText("账户余额 " + df.format(Double.parseDouble(GParam.getBalace()) / LoanUnit) + " 元");
		} else {
			llHomeBorrow.setVisibility(View.VISIBLE);
			llHomeLoans.setVisibility(View.GONE);
			tvAccountName.setText("未登录");
			tvAccountBalance.setText("");
		}
		// Runs in both states; when logged out, showLoans only clears the list and sets the empty
		// label.
		showLoans();
	}

	/** 借款列表（historyLists，MISC_SYNCHRONIZATION_HISTORY），点一笔即选中它（loanID）供还款和延期还款 */
	private void showLoans() {
		// Rows are rebuilt from scratch each time, so rows from an older list do not remain.
		llHomeLoanList.removeAllViews();
		if (historyLists == null || historyLists.size() == 0 || !isLogged()) {
			tvHomeStatus.setText("暂无借款");
			return;
		}
		tvHomeStatus.setText("我的借款");
		for (int i = 0; i < historyLists.size(); i++) {
			LoanHistoryList h = historyLists.get(i);
			TextView tv = new TextView(context);
			boolean repaid = "PS_REPAYED".equals(h.getStatus());
			// Repaid loans show only the principal; the others show the amount due, due date and
			// days left, with Shouldpay parsed as a number in scaled units.
			tv.setText("借款" + h.getAmountPrincipal() / LoanUnit + (repaid ? "元  已还款" : "元  应还" + df.format(Double.parseDouble(h.getShouldpay()) / LoanUnit) + "元\n还款日 " + h.getShouldpaydate() + "  剩余" + h.getLeftdays() + "天"));
			tv.setTextColor(getResources().getColor(repaid ? R.color.text_gray : R.color.text_black));
			tv.setPadding(0, 20, 0, 20);
			llHomeLoanList.addView(tv);
			// 只有待还款的借款可以还款、延期
			if (!"PS_WAITING_REPAY".equals(h.getStatus())) continue;
			// The list index is captured, so loanID is a position in historyLists and only means
			// this loan while that list stays unchanged.
			final int position = i;
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loanID = position;
					showLoanDialog();
				}
			});
		}
	}

	private void showLoanDialog() {
		// Reads the loan at loanID, so loanID must be set before the dialog is shown.
		final LoanHistoryList h = historyLists.get(loanID);
		dialog = new CashmeDialog(context);
		dialog.setTitle("借款操作");
		dialog.setMessage("应还" + df.format(Double.parseDouble(h.getShouldpay()) / LoanUnit) + "元，还款日 " + h.getShouldpaydate());
		dialog.setButton1("立即还款");
		dialog.setButton2("延期还款");
		dialog.setButton3("取 消");
		dialog.show();
		dialog.getButton1().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				repay(h);
			}
		});
		dialog.getButton2().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				// 延期页要用延期额度和服务器日期，先取得再进入
				kuarkdialog = new VallatoDialog(context);
				kuarkdialog.show();
				// The request sends the token, the loan's event id and two empty strings.
				String[] parameter = {GParam.getToken(), h.getEventId(), "", ""};
				new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_CULATE_DELAY_REPAY_LIMIT, context, parameter, main_h)).start();
			}
		});
		dialog.getButton3().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/** 余额够则提交还款（结果 LOAN_SUBMIT_BACKING_BENT 回到 main_h），不够则去充值 */
	private void repay(LoanHistoryList h) {
		// Both amounts are compared as integers in scaled units: Shouldpay "10500" against a
		// balance of "10000" opens the top-up prompt, while equal values go on to pay; a
		// non-integer string throws NumberFormatException.
		if (Integer.parseInt(h.getShouldpay()) > Integer.parseInt(GParam.getBalace())) {
			dialog = new CashmeDialog(context);
			dialog.setTitle("余额不足");
			dialog.setMessage("当前账户余额为" + df.format(Double.parseDouble(GParam.getBalace()) / LoanUnit) + "元，请先充值再还款");
			dialog.setButton1("确 定");
			dialog.setButton2("前往充值");
			dialog.show();
			dialog.getButton1().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.getButton2().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					topage(new Intent("com.vallato.cashme.activity.AccountRechargeActivity"));
				}
			});
			return;
		}
		kuarkdialog = new VallatoDialog(context);
		kuarkdialog.show();
		// A new fingerprint is made for every repayment submission.
		String FP = UUID.randomUUID().toString().replaceAll("-", "");
		String[] parameter = {GParam.getToken(), h.getEventId(), h.getPeriodid(), h.getShouldpay(), FP};
		new Thread(new LoanCommunicationThread(LoanCommunicationThread.LOAN_SUBMIT_BACKING_BENT, context, parameter)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTabHome:
			vPager.setCurrentItem(0);
			break;
		case R.id.tvTabAccount:
			vPager.setCurrentItem(1);
			break;
		case R.id.btnHomeLogin:
			// The seek bar choice is saved before leaving so the login or registration flow can
			// continue with it.
			saveLoan();
			topage(new Intent("com.vallato.cashme.activity.UserLoginOrRegistration"));
			break;
		case R.id.btnHomeRegister:
			saveLoan();
			topage(new Intent("com.vallato.cashme.activity.LoanAccountRegistration"));
			break;
		case R.id.btnHomeNewLoan:
			topage(new Intent("com.vallato.cashme.activity.LoanSecond"));
			break;
		default:
			// 账户页各行需要登录
			if (!isLogged()) {
				// The same save as the login button, so the quote is kept when login starts from
				// the account page.
				saveLoan();
				topage(new Intent("com.vallato.cashme.activity.UserLoginOrRegistration"));
				break;
			}
			switch (v.getId()) {
			case R.id.tvAccountRecharge:
				topage(new Intent("com.vallato.cashme.activity.AccountRechargeActivity"));
				break;
			case R.id.tvAccountWithdraw:
				topage(new Intent("com.vallato.cashme.activity.AccountWithDrawActivity"));
				break;
			case R.id.tvAccountCards:
				topage(new Intent("com.vallato.cashme.activity.AccountMangerDebitActivity"));
				break;
			case R.id.tvAccountUpgrade:
				topage(new Intent("com.vallato.cashme.activity.AccountUpgrade"));
				break;
			case R.id.tvAccountDetail:
				topage(new Intent("com.vallato.cashme.activity.AccountDetailActicity"), SIGN_OUT);
				break;
			}
			break;
		}
	}

	/**
	 * Closes the busy dialog only if one was ever created, then shows the error text.
	 */
	private void showError(String ret) {
		if (kuarkdialog != null)
			kuarkdialog.dismiss();
		showErrDialog(context, ret, false);
	}

	/** main_h 收到的消息；"NA" 为成功，其它字符串为错误描述 */
	void handle(Message msg) {
		String ret = (String) msg.obj;
		switch (msg.what) {
		case MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY:// 借款记录；obj 为空时是登录/注册告知已有借款，回到借款页
			// A null obj skips the error check, calls clearActivityButMain and selects the page
			// stored in viewpager.
			if (ret == null) {
				clearActivityButMain();
				vPager.setCurrentItem(viewpager);
			} else if (!ret.equals("NA")) {
				showError(ret);
			}
			showData();
			break;
		case MiscCommunicationThread.MISC_SYNCHRONIZATION_PARAM:// 启动同步后的借款利率
			// New parameters can change the money and days ranges, so the seek bars are rebuilt
			// and the quote recalculated.
			if (ret.equals("NA")) {
				setRange();
			} else {
				showError(ret);
			}
			break;
		case MiscCommunicationThread.MISC_ACCOUNT_BANLANCE:// 账户余额
			if (ret.equals("NA")) {
				showData();
			} else {
				showError(ret);
			}
			break;
		case MiscCommunicationThread.MISC_WELCOME:// 推送消息 "标题^内容"
			dialog = new CashmeDialog(context);
			// obj must be in "title^content" form; '^' is escaped because split takes a regular
			// expression.
			dialog.setTitle(ret.split("\\^")[0]);
			dialog.setMessage(ret.split("\\^")[1]);
			dialog.setButton1("知道了");
			dialog.show();
			dialog.getButton1().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			break;
		case LoanCommunicationThread.LOAN_SUBMIT_BACKING_BENT:// 还款结果
			if (ret.equals("NA")) {
				if (kuarkdialog != null)
					kuarkdialog.dismiss();
				dialog = new CashmeDialog(context);
				dialog.setTitle("月光宝盒提示");
				dialog.setMessage("还款成功");
				dialog.setButton1("确 定");
				dialog.show();
				dialog.getButton1().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				// The balance thread is started with the context only, while the history thread is
				// given main_h and reports back here.
				new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_ACCOUNT_BANLANCE, context)).start();
				new Thread(new MiscCommunicationThread(MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY, main_h)).start();
			} else {
				showError(ret);
			}
			break;
		case LoanCommunicationThread.LOAN_CULATE_DELAY_REPAY_LIMIT:// 延期还款额度，取得后进入延期还款
			if (ret.equals("NA")) {
				if (kuarkdialog != null)
					kuarkdialog.dismiss();
				topage(new Intent("com.vallato.cashme.activity.LoanDeferredPayment"));
			} else {
				showError(ret);
			}
			break;
		}
	}

	public static class MyHandler extends Handler {
		private MainActivity a;

		MyHandler(MainActivity a) {
			super(Looper.myLooper());
			this.a = a;
		}

		@Override
		public void handleMessage(Message msg) {
			a.handle(msg);
		}
	}

	/**
	 * Adapter over the two fixed pages: instantiateItem adds the stored view and returns it as its
	 * key, and isViewFromObject compares by identity.
	 */
	private class MainPageAdapter extends PagerAdapter {
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		public int getCount() {
			return viewList.size();
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
