/*
 * Runs in the background after a top-up or withdrawal to poll the server for the task's status.
 * onStartCommand reads the amount, token and task ID from the intent, sets the static taskMode,
 * and starts a timer. Every 10 s for up to 200 s the timer starts an AccountCommunicationThread
 * status query, whose reply returns to serviceHandler. The handler turns each reply into a
 * progress stage, forwards it to the static shandler when a UI has set one, and stops polling on a
 * terminal status. With no UI listening, a balance query or the timeout produces a system
 * notification instead. taskMode and shandler are static, so other classes read and set them
 * directly.
 */
package com.vallato.cashme.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.util.Log;

import java.text.DecimalFormat;

public class CheckStatusService extends Service {

	private Context context;
	private String desc;
	/**
	 * isSuccess and desc are stored from the terminal status reply and only used later, when the
	 * balance reply arrives, to build the notification.
	 */
	private boolean isSuccess;
	private int money;
	/**
	 * Created in onStartCommand. It stays null if parsing the intent fails before that point, and
	 * the service then stops.
	 */
	private SerivceCount sc;
	private Thread thread;
	/**
	 * The highest progress stage seen so far. It only rises until a terminal status, onDestroy or
	 * a UI-less timeout resets it to 0.
	 */
	private int saveStates = 0;

	// 返回更新UI的handler
	public static Handler shandler;

	// 服务模式，0：没有在执行，1：执行充值业务，2：执行提现业务。
	public static int taskMode = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 处理通信结果的handler
	private Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 查询交易返回结果
			case AccountCommunicationThread.ACCOUNT_CHECK_STATES: {
				String ret = (String) msg.obj;
				Log.i("223", "ret-->" + ret + "---" + shandler);

				// The reply holds "-"-separated fields: index 1 is the description, 3 the income
				// channel, 4 the task status, 5 the task type.
				if (ret.startsWith("NA-")) {

					desc = ret.split("-")[1];
					String incomeChannelCode = ret.split("-")[2];
					String incomeChannelIvr = ret.split("-")[3];
					String taskStatus = ret.split("-")[4];
					String taskType = ret.split("-")[5];
					// Later checks override earlier ones. For example, a channel other than "NONE"
					// gives 2, a send task type gives 3, and a status of TS_SUCCESSED then makes
					// it 4 (TS_FAILED makes it 5) whatever came before.
					int state = 1;
					if (!incomeChannelIvr.equals("NONE")) {
						state = 2;
					}
					if (taskType.equals("TT_SUB_VA_SEND") || taskType.equals("TT_SUB_VA_SENDTT_SUB_CA_INCOME")) {
						state = 3;
					}
					if (taskStatus.equals("TS_FAILED")) {
						state = 5;
						isSuccess = false;
					} else if (taskStatus.equals("TS_SUCCESSED")) {
						state = 4;
						isSuccess = true;
					}
					// Keeping the maximum stops a later, lower-stage reply from moving the
					// displayed progress backwards.
					if (saveStates < state) {
						saveStates = state;
					}
					if (shandler != null) {
						Message uiMsg = shandler.obtainMessage();
						uiMsg.what = 62532;
						uiMsg.obj = ret;
						// The UI receives the raw reply in obj and the highest stage in arg1.
						uiMsg.arg1 = saveStates;
						shandler.sendMessage(uiMsg);
					}
					// A terminal status ends polling and the service. With no UI listening, a balance
					// query runs first; its reply triggers the notification and then the stop.
					if (taskStatus.equals("TS_FAILED") || taskStatus.equals("TS_SUCCESSED")) {
						// The stage is reset here because saveStates is only cleared otherwise by
						// onDestroy or a UI-less timeout.
						saveStates = 0;
						if (shandler == null) {
							checkBalance();
						} else {
							stopSelf();
						}
						taskMode = 0;
						// Cancelling the timer stops further status queries. A query thread
						// already running can still post one more reply.
						sc.cancel();
					}
				}
				break;
			}
			// 查询余额返回结果
			case AccountCommunicationThread.ACCOUNT_CHECK_BALANCE: {
				// The balance reply's content is not read. Its arrival alone triggers the
				// notification built from money, isSuccess and desc saved earlier.
				notification(context, money, isSuccess, desc);
				taskMode = 0;
				sc.cancel();
				stopSelf();
				break;
			}
			}

		}

	};

	@Override
	public void onCreate() {
		context = this;
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A positive "money" means a top-up (mode 1). Zero or negative means a withdrawal
			// (mode 2). A missing or non-numeric value starts no timer and stops the service.
			money = Integer.parseInt(intent.getStringExtra("money"));
			if (money > 0) {
				taskMode = 1;
			} else {
				taskMode = 2;
			}

			String token = intent.getStringExtra("token");
			String taskId = intent.getStringExtra("taskID");
			intent.getStringExtra("FP");

			// Runs for 200000 ms and ticks every 10000 ms, so it sends roughly twenty status
			// queries before onFinish.
			sc = new SerivceCount(1000 * 200, 1000 * 10, token, taskId);
			sc.start();
		} catch (Exception e) {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Resets the shared static state and cancels the timer so that no more queries start after
		// the service is gone.
		thread = null;
		saveStates = 0;
		taskMode = 0;
		if (sc != null) {
			sc.cancel();
		}
		Log.i("123", "the service destroy!");
		super.onDestroy();
	}

	// 发送通知消息
	public void notification(Context context, int money, boolean success, String errDesc) {
		String contentTitle = "";
		String contentText = "";
		NotificationManager nm = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
		Notification nb = new Notification();
		nb.icon = R.drawable.cashme_logo;
		// 重置服务模式
		taskMode = 0;
		nb.tickerText = "月光宝盒通知";

		DecimalFormat df = new DecimalFormat("0.00");

		double showMoney = money / 100.0;
		showMoney = Math.abs(showMoney);

		String smoney = df.format(showMoney);
		if (money > 0) {
			if (success) {
				contentTitle = smoney + "元充值成功";
				contentText = "恭喜，您提交的充值交易已完成。可以在账户查看余额变动。";
			} else {
				contentTitle = smoney + "元充值失败";
				contentText = errDesc;
			}
		} else {
			if (success) {
				contentTitle = smoney + "元提现成功";
				contentText = "恭喜，您提交的提现交易已完成，请留意借记卡到账通知。";
			} else {
				contentTitle = smoney + "元提现失败";
				contentText = errDesc;
			}
		}
		nb.defaults = Notification.DEFAULT_SOUND;
		// 点击后清除
		nb.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		nb.setLatestEventInfo(context, contentTitle, contentText, pIntent);

		// The fixed ID 0 replaces any earlier notification posted under the same ID.
		nm.notify(0, nb);
		Log.i("123", "NB");
	}

	/**
	 * Uses the global token from BaseActivity.GParam, not the token from the start intent. The
	 * reply arrives at serviceHandler as ACCOUNT_CHECK_BALANCE.
	 */
	private void checkBalance() {
		String[] accountinfo = new String[1];
		// 获得账户的token
		accountinfo[0] = BaseActivity.GParam.getToken();
		// 查询余额请求
		Thread thread = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_CHECK_BALANCE, accountinfo, serviceHandler));
		thread.start();
	}

	// 发送查询交易请求
	private class SerivceCount extends CountDownTimer {

		// 交易令牌
		private String token;
		// 交易任务ID
		private String taskId;

		public SerivceCount(long millisInFuture, long countDownInterval, String token, String taskId) {
			super(millisInFuture, countDownInterval);
			this.token = token;
			this.taskId = taskId;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String[] info = new String[2];
			info[0] = token;
			info[1] = taskId;
			// 查询交易请求
			thread = new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_CHECK_STATES, context, info, serviceHandler));
			thread.start();
		}

		@Override
		public void onFinish() {
			thread = null;
			if (shandler == null) {
				saveStates = 0;
				notification(context, money, false, "连接超时");
			}
			taskMode = 0;
			stopSelf();
		}

	}
}
