/*
 * Tests the find-pay-password flow reached from row 6 of account details. sendFindPwd takes both
 * ID photos and sends the request, which ends on the progress screen. Tapping row 6 again within
 * 24 hours of the time GParam records for the request polls the review instead. The tests move
 * that shared time backwards to act out elapsed hours. Each finished review, passed or rejected,
 * sets the time back to 0, so the next tap offers a new request.
 */
package com.vallato.cashme.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.AccountDetailActicity;
import com.vallato.cashme.activity.AccountFindPwdActivity;
import com.vallato.cashme.activity.AccountFindPwdProgressActivity;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.SettingPwdActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Finding the pay password (ID photos, review) and the 24-hour rule. */
public class FindPwdTest extends PwdTestBase {

	/**
	 * One hour in milliseconds, 3,600,000; used to move the request time and to work out the end
	 * date.
	 */
	static final long HOUR = 3600 * 1000L;

	/** Opens the find-password screen from account details, takes both photos and sends them. */
	static AccountFindPwdProgressActivity sendFindPwd(AccountDetailActicity detail) throws Exception {
		tap(detail.findViewById(R.id.rlAcount6));
		AccountFindPwdActivity find = next(detail, AccountFindPwdActivity.class);
		takePhotos(find);
		tap(find.findViewById(R.id.btnFindPwd));
		// If sending shows a message instead of starting the progress screen, awaitStart fails
		// with that message's text.
		awaitStart(find);
		// The find screen closes itself once the request is sent.
		assertTrue(find.isFinishing());
		return next(find, AccountFindPwdProgressActivity.class);
	}

	/** Taps 找回交易密码 on account details within 24 hours of a request: the review is polled. */
	static AccountFindPwdProgressActivity pollInHand(AccountDetailActicity detail) throws Exception {
		tap(detail.findViewById(R.id.rlAcount6));
		awaitStart(detail);
		return next(detail, AccountFindPwdProgressActivity.class);
	}

	@Test
	public void idPhotosAndThePassedReviewResetThePayPwd() throws Exception {
		AccountDetailActicity detail = openDetail(mobile(60), "123123");
		AccountFindPwdProgressActivity progress = sendFindPwd(detail);
		assertEquals("FindPwd", progress.getIntent().getStringExtra("Intent"));
		long sent = BaseActivity.GParam.getFindpwdTime();
		// The request time is recorded at sending, so it lies within the last minute.
		assertTrue(System.currentTimeMillis() - sent < 60000);
		SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
		assertEquals(day.format(new Date(sent)), text(progress, R.id.tvBeginDate));
		// The end date is the request time plus 24 hours in the same yyyy/MM/dd form, so it always
		// falls on the next calendar day.
		assertEquals(day.format(new Date(sent + 24 * HOUR)), text(progress, R.id.tvEndDate));

		// The first tap after sending still only shows the progress screen; the review's outcome
		// comes as a dialog on the following tap.
		assertEquals("FindPwd", pollInHand(detail).getIntent().getStringExtra("Intent"));
		tap(detail.findViewById(R.id.rlAcount6));
		assertEquals("恭喜您，密码已经重置成功", nextDialogText(detail));
		assertEquals(0, BaseActivity.GParam.getFindpwdTime());
		// A passed review clears the pay password, so the old one is no longer checked.
		assertEquals("请先设置交易密码", checkPwd("123123"));
		// row 4 offers the first setting again
		SettingPwdActivity set = PayPwdTest.openPwd(detail);
		assertEquals("请设置您的账号交易密码", PayPwdTest.title(set));
		PayPwdTest.type(set, "135790");
		PayPwdTest.type(set, "135790");
		set.findViewById(R.id.btnChangePwd).performClick();
		settle(() -> set.isFinishing());
		assertEquals("NA", checkPwd("135790"));
	}

	@Test
	public void within24HoursTheReviewIsPolledAndARejectionAllowsANewRequest() throws Exception {
		// registered with an ID number whose check digit is wrong: the review rejects it
		AccountDetailActicity detail = openDetail("13900110800", "123123");
		sendFindPwd(detail);
		// 25 hours back lies outside the window, so row 6 opens a new request screen instead of
		// polling.
		BaseActivity.GParam.setFindpwdTime(System.currentTimeMillis() - 25 * HOUR);
		tap(detail.findViewById(R.id.rlAcount6));
		next(detail, AccountFindPwdActivity.class);

		// 23 hours back lies inside the window, so the tap polls the pending review.
		BaseActivity.GParam.setFindpwdTime(System.currentTimeMillis() - 23 * HOUR);
		pollInHand(detail);
		tap(detail.findViewById(R.id.rlAcount6));
		assertEquals("身份证号码校验失败", nextDialogText(detail));
		assertEquals(0, BaseActivity.GParam.getFindpwdTime());
		// After the rejection the time is 0 again, so row 6 starts a fresh request.
		tap(detail.findViewById(R.id.rlAcount6));
		next(detail, AccountFindPwdActivity.class);
	}
}
