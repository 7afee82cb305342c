/*
 * Changes the phone number bound to a saved debit card. The card arrives as a parcelable extra.
 * The new phone first requests an SMS code. After a trade-password dialog, the card is bound again
 * with the new phone through the same deposit request used when a card is added. A reply starting
 * with "NA-" hands the task to CheckStatusService, which reports back through the shared static
 * handler. On success the local debit table is rewritten with the new phone; on each reported
 * failure a fresh request fingerprint is made for the next attempt.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.cashme.R;
import com.vallato.cashme.communication.AccountCommunicationThread;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.service.CheckStatusService;
import com.vallato.cashme.view.EditTextDialog;
import com.vallato.cashme.view.NewTitleBar;
import com.vallato.cashme.view.VallatoDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 修改借记卡绑定手机号：向银行预留的新手机号取验证码，用新手机号对这张卡重新做一笔绑卡充值（ACCOUNT_ADD_DEBIT），
 * CheckStatusService 查到成功后把本地 debit 表里这张卡的手机号换成新的。
 */
public class AccountDebitModifyActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private Debit debit;
	private EditText etNewPhone, etSmsCode;
	private String phone;
	/**
	 * Fingerprint sent with the bind-card deposit, a 32-character hex string from a random UUID
	 * with its dashes removed; it stays the same across taps until a failure replaces it.
	 */
	private String FP = UUID.randomUUID().toString().replaceAll("-", "");

	@Override
	public int getThisLayout() {
		return R.layout.account_debit_modify;
	}

	@Override
	public void setThisView() {
		context = this;
		// The caller must pass a Debit under the "Debit" extra; every later step reads the card
		// from it.
		debit = getIntent().getParcelableExtra("Debit");
		title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleContent("修改绑定手机号");
		// Shows only the last four characters of the card number; a number of four or fewer
		// characters is shown whole, e.g. "6222001234" gives "1234" and "123" stays "123".
		String no = debit.get_d_no();
		((TextView) findViewById(R.id.tvDebitBank)).setText(debit.get_d_name() + "  尾号: " + no.substring(no.length() > 4 ? no.length() - 4 : 0));
		((TextView) findViewById(R.id.tvDebitPhone)).setText("当前绑定手机号 " + debit.get_d_phone());
		etNewPhone = (EditText) findViewById(R.id.etNewPhone);
		etSmsCode = (EditText) findViewById(R.id.etSmsCode);
		findViewById(R.id.btnGetCode).setOnClickListener(this);
		findViewById(R.id.btnModify).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Spaces are stripped before the length check, so "138 1234 5678" counts as 11 characters;
		// only the length is checked, and both buttons need it to pass before the switch runs.
		phone = etNewPhone.getText().toString().replaceAll(" ", "");
		if (phone.length() != 11) {
			showErrDialog(context, "请输入正确的手机号", false);
			return;
		}
		switch (v.getId()) {
		case R.id.btnGetCode:
			String[] p = {phone};
			// The SMS code goes to the new phone, not the current one; the reply arrives in the
			// handler under the same request code.
			new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE, p, handler)).start();
			break;
		case R.id.btnModify:
			// Only the length of the SMS code is checked on the device.
			if (etSmsCode.getText().toString().length() != 6) {
				showErrDialog(context, "验证码长度有误", false);
				return;
			}
			// The deposit request is sent only when the password dialog's confirm button is
			// pressed, so the phone and code are read again at that moment.
			editdialog = new EditTextDialog(context);
			editdialog.setTitle("请输入交易密码");
			editdialog.setButton1("确 定");
			editdialog.show();
			editdialog.getButton1().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 与添加借记卡相同的绑卡充值，卡号和卡id不变，手机号为新号
					String[] p = {phone, "500", etSmsCode.getText().toString(), editdialog.getEdit().getText().toString(),
							GParam.getToken(), GParam.getID(), FP, debit.get_card_id(), debit.get_d_no(), "DEPOSITE"};
					new Thread(new AccountCommunicationThread(AccountCommunicationThread.ACCOUNT_ADD_DEBIT, context, p, handler)).start();
					// This busy dialog stays up until the handler gets a final result: an error
					// reply, or status 4 or 5 from the service.
					kuarkdialog = new VallatoDialog(context);
					kuarkdialog.show();
					editdialog.dismiss();
				}
			});
			break;
		}
	}

	/** 本地表中这张卡只留一条，手机号为新号 */
	private void saveDebit() {
		// Rebuilds the whole table: every row with a different card number is kept, this card is
		// appended once, then the table is cleared and refilled, so several rows for this card
		// collapse into one.
		DebitDao debitDao = new DebitDao(context);
		List<Debit> debits = new ArrayList<Debit>();
		for (Debit d : debitDao.queryAll()) {
			if (!d.get_d_no().equals(debit.get_d_no()))
				debits.add(d);
		}
		// Changes the Debit taken from the intent, so the appended row carries the new phone with
		// the old card id, name and logo.
		debit.set_d_phone(phone);
		debits.add(debit);
		debitDao.deleteAllDebit();
		debitDao.insertDebits(debits);
	}

	/**
	 * Created on the main thread, so it runs there; it receives the SMS reply, the deposit reply
	 * and the service's status reports, and reads every message's obj as a String.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			switch (msg.what) {
			case AccountCommunicationThread.ACCOUNT_GET_VERIFYCODE:
				// "NA" means the SMS was sent; any other string is shown as the error text.
				Toast.makeText(context, res.equals("NA") ? "短信已发送" : res, Toast.LENGTH_SHORT).show();
				break;
			case AccountCommunicationThread.ACCOUNT_ADD_DEBIT:
				if (res.startsWith("NA-")) {
					// "NA-<taskID>-s-<金额>"，由服务轮询任务状态，结果以 62532 回到这里
					Intent sintent = new Intent(context, CheckStatusService.class);
					sintent.putExtra("token", GParam.getToken());
					// For a reply "NA-T1-s-500", split("-") gives [NA, T1, s, 500], so money is
					// "500" and taskID is "T1".
					sintent.putExtra("money", res.split("-")[3]);
					sintent.putExtra("taskID", res.split("-")[1]);
					// The service reports through this static field, so it is set before the
					// service starts; it is cleared again once a final status arrives.
					CheckStatusService.shandler = handler;
					startService(sintent);
				} else {
					kuarkdialog.dismiss();
					// A rejected deposit gets a new fingerprint before the user can try again.
					FP = UUID.randomUUID().toString().replaceAll("-", "");
					showErrDialog(context, res, false);
				}
				break;
			case 62532:
				// arg1 4 成功，5 失败，其它为处理中
				if (msg.arg1 == 4) {
					kuarkdialog.dismiss();
					CheckStatusService.shandler = null;
					// The local table is changed only after the service reports success, never on
					// the first "NA-" reply.
					saveDebit();
					showErrDialog(context, "绑定手机号已修改为 " + phone, true);
				} else if (msg.arg1 == 5) {
					kuarkdialog.dismiss();
					CheckStatusService.shandler = null;
					FP = UUID.randomUUID().toString().replaceAll("-", "");
					// The failure reason shown is the part of obj after its first '-'.
					showErrDialog(context, "修改失败\n" + res.split("-")[1], false);
				}
				break;
			}
		}
	};
}
