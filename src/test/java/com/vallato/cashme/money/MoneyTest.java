package com.vallato.cashme.money;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.cashme.AppTestBase;
import com.vallato.cashme.R;
import com.vallato.cashme.activity.*;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.service.CheckStatusService;
import com.vallato.stub.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class MoneyTest extends AppTestBase {
	@org.junit.Before
	public void paused() {
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
	}

	@Test
	public void addCard() throws Exception {
		System.out.println("T start " + System.currentTimeMillis());
		MainActivity main = launchLoggedIn("13900090001");
		System.out.println("T logged " + System.currentTimeMillis());
		main.findViewById(R.id.tvTabAccount).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> BaseActivity.canToPage);
		main.findViewById(R.id.tvAccountCards).performClick();
		AccountMangerDebitActivity cards = next(main, AccountMangerDebitActivity.class);
		waitFor(() -> BaseActivity.canToPage);
		ListView lv = cards.findViewById(R.id.lvMangerDebit);
		shadowOf(lv).populateItems();
		cards.findViewById(R.id.btnAddDebit).performClick();
		AccountAddDebitActivity add = next(cards, AccountAddDebitActivity.class);
		((EditText) add.findViewById(R.id.etRechargeContent2)).setText("6222020009000010000");
		String old = BackendServer.smsCode("13900090001");
		add.findViewById(R.id.btnGetCode).performClick();
		waitFor(() -> !old.equals(BackendServer.smsCode("13900090001")));
		System.out.println("sms " + BackendServer.smsCode("13900090001"));
		((EditText) add.findViewById(R.id.etRechargeContent4)).setText(BackendServer.smsCode("13900090001"));
		add.findViewById(R.id.btnAddDebit).performClick();
		add.editdialog.getEdit().setText("123456");
		add.editdialog.getButton1().performClick();
		Intent si = null;
		long end = System.currentTimeMillis() + 30000;
		while ((si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("dialog " + d + " " + (d instanceof com.vallato.cashme.view.CashmeDialog ? ((TextView) d.findViewById(R.id.content)).getText() : null));
		System.out.println("state " + BaseActivity.kuarkdialog.isShowing() + " " + ((TextView) add.findViewById(R.id.btnAddDebit)).getText() + " " + add.findViewById(R.id.rlWatingForPay).getVisibility() + " services " + shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices());
		java.lang.reflect.Field hf = AccountAddDebitActivity.class.getDeclaredField("handler");
		hf.setAccessible(true);
		android.os.Handler hh = (android.os.Handler) hf.get(add);
		System.out.println("looper " + (hh.getLooper() == Looper.getMainLooper()) + " " + shadowOf(Looper.getMainLooper()).isIdle() + " " + hh.getLooper().getThread() + " " + Thread.currentThread());
		System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			String st = java.util.Arrays.toString(e.getValue());
			if (st.contains("vallato") || st.contains("kxe")) System.out.println("THREAD " + e.getKey() + " " + st);
		}
		assertNotNull(si);
		System.out.println("service " + si);
		Robolectric.buildService(CheckStatusService.class, si).create().startCommand(0, 1);
		TextView detail = add.findViewById(R.id.tvPayDetail);
		for (int i = 0; i < 50 && !detail.getText().toString().contains("成功"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
			System.out.println(detail.getText());
		}
		System.out.println(new DebitDao(add).queryAll());
	}
}
