/*
 * Runs one loan request off the caller's thread and posts the outcome as an Android Message whose
 * what equals the command code. The caller picks a constructor that supplies the command code and
 * whichever of Context, parameter array and Handler that command reads, then runs the instance on
 * a thread. run matches the code, usually calls one static LoanCommunication method and puts its
 * result in obj. Where the reply goes depends on the code: some branches use the handler passed
 * in, and others use static handlers held on BaseActivity, so those must be non-null before such a
 * command runs.
 */
package com.vallato.cashme.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vallato.cashme.activity.BaseActivity;

public class LoanCommunicationThread implements Runnable {

	/**
	 * cmd selects the branch in run. Any field a constructor does not take stays null, so build
	 * each command with the fields its branch reads, or run throws NullPointerException.
	 */
	private int cmd;
	private Context context;
	private Handler handler;
	private String[] parameter;
	/**
	 * Loan codes start at 0xB000.
	 */
	private static final int LOAN_FLAG = 0xB000;
	/**
	 * Offsets are written in hex so each trailing comment matches the code's last digits. For
	 * example, LOAN_FLAG + 0x10 is 0xB010, while a decimal offset of 10 would give 0xB00A.
	 */
	public static final int LOAN_IDCARD_RECOGNITION = LOAN_FLAG; // B000
	public static final int LOAN_REGISTRATION = LOAN_FLAG + 1; // B001
	public static final int LOAN_REGISTRATION_RESULT = LOAN_FLAG + 2; // B002
	// 查询可抵押物列表
	public static final int LOAN_QUERY_AVAICOLLAT = LOAN_FLAG + 3; // B003
	// 寄送担保品
	public static final int LOAN_SEND_CONCOLLAT = LOAN_FLAG + 4; // B004
	// 归还担保品
	public static final int LOAN_RETURN_CONCOLLAT = LOAN_FLAG + 5; // B005
	// 查询债务及担保品情况
	public static final int LOAN_QUERY_DEBT_CELLBO = LOAN_FLAG + 6; // B006
	// 借款试算
	public static final int LOAN_PRE_VIRCOLLAT = LOAN_FLAG + 7; // B007
	// 确认抵押
	public static final int LOAN_REV_VIRCOLLAT = LOAN_FLAG + 8; // B008
	// 新建活动
	public static final int LOAN_NEW_EVENT = LOAN_FLAG + 9; // B009
	// 领取奖励
	public static final int LOAN_NEW_SHARE_RECORD = LOAN_FLAG + 0x29; // B029
	// 还款试算
	public static final int LOAN_SUBMIT_BACKING_BENT = LOAN_FLAG + 0x10; // B010
	public static final int LOAN_SUBMIT_DELAY_REPAY = LOAN_FLAG + 0x11; // B011
	public static final int LOAN_QUERY_VIRCOLLAT_TASK = LOAN_FLAG + 0x12; // B012
	public static final int LOAN_PRE_DICT_LENDER = LOAN_FLAG + 0x13; // B013
	public static final int LOAN_QUERY_ONSALE_CONCOLLAT = LOAN_FLAG + 0x14; // B014
	public static final int LOAN_QUERY_VIRCOLLAT_TASK_BYID = LOAN_FLAG + 0x15; // B015
	public static final int LOAN_QUERY_EVENT_STATUS = LOAN_FLAG + 0x16; // B016
	public static final int LOAN_CULATE_DELAY_REPAY_LIMIT = LOAN_FLAG + 0x17; // B017
	/**
	 * B019 is declared before B018. Declaration order has no effect; only distinct values matter,
	 * because run compares codes one by one.
	 */
	public static final int LOAN_QUERY_CONSIGNEE = LOAN_FLAG + 0x19; // B019
	public static final int LOAN_UPLOAD_IMAGE = LOAN_FLAG + 0x18; // B018
	public static final int LOAN_QUERY_CONCOLLAT_TASK_BY_REQUESTNO = LOAN_FLAG + 0x20; // B020
	public static final int LOAN_DONE_VIRCOLLAT = LOAN_FLAG + 0x21; // B021
	public static final int LOAN_ACCOUNT_UPGRADE = LOAN_FLAG + 0x22; // B022
	public static final int LOAN_GET_DETAIL = LOAN_FLAG + 0x23; // B023

	public static final int LOAN_QUERY_CONTRACT = LOAN_FLAG + 0x24; // B024
	public static final int LOAN_DOWNLOAD_CONTRACT = LOAN_FLAG + 0x25; // B025

	public static final int LOAN_REVIEW_RESULT = LOAN_FLAG + 0x26; // B026

	public static final int LOAN_UPLOAN_CARD = LOAN_FLAG + 0x27; // B027

	public static final int LOAN_UPDATE_CODE_ORCARD = LOAN_FLAG + 0x28; // B028
	/**
	 * B031 comes before B030, and B029 is declared near the top. Each offset is unique, so every
	 * code still selects exactly one branch.
	 */
	public static final int LOAN_QUERY_TREENODE = LOAN_FLAG + 0x31; // B031
	public static final int LOAN_QUERY_BONUS_HISTORY = LOAN_FLAG + 0x30; // B030
	public static final int LOAN_QUERY_SHARE_REWARD = LOAN_FLAG + 0x32; // B032
	// 查询交易记录
	public static final int LOAN_RECORD_LIST = LOAN_FLAG + 0x33; // B033
	/**
	 * For commands that reply to a BaseActivity handler and take no parameters.
	 */
	public LoanCommunicationThread(int cmd){
		// Sets only cmd, which suits branches that read neither a handler nor parameters: B000,
		// B001, B002, B013, B019, B021 and B027.
		this.cmd = cmd;
	}

	public LoanCommunicationThread(int cmd, Context context) {
		this.cmd = cmd;
		this.context = context;
	}

	/**
	 * Fits branches that reply to the handler passed in and call LoanCommunication without
	 * parameters: B003, B008, B016, B018, B022 and B026.
	 */
	public LoanCommunicationThread(int cmd, Handler handler) {
		this.cmd = cmd;
		this.handler = handler;
	}

	/**
	 * Fits branches that read parameter but reply through a BaseActivity handler: B004, B005,
	 * B007, B009, B010 and B011.
	 */
	public LoanCommunicationThread(int cmd, Context context, String[] parameter) {
		this.cmd = cmd;
		this.context = context;
		this.parameter = parameter;
	}

	/**
	 * Full form for branches that read parameter and reply to the handler given here, for example
	 * B006, B012, B014, B015 and the later query codes.
	 */
	public LoanCommunicationThread(int cmd, Context context,
			String[] parameter, Handler handler) {
		this.cmd = cmd;
		this.handler = handler;
		this.context = context;
		this.parameter = parameter;
	}

	@Override
	public void run() {
		// The first three codes make no network call. Each posts a message to
		// BaseActivity.loan_account_h, so obj is null and no handler argument is read.
		if (cmd == LOAN_IDCARD_RECOGNITION) {
			Message m = BaseActivity.loan_account_h.obtainMessage();
			m.what = LOAN_IDCARD_RECOGNITION;
			BaseActivity.loan_account_h.sendMessage(m);
		} else if (cmd == LOAN_REGISTRATION) {
			Message m = BaseActivity.loan_account_h.obtainMessage();
			m.what = LOAN_REGISTRATION;
			BaseActivity.loan_account_h.sendMessage(m);
		} else if (cmd == LOAN_REGISTRATION_RESULT) {
			Message m = BaseActivity.loan_account_h.obtainMessage();
			m.what = LOAN_REGISTRATION_RESULT;
			BaseActivity.loan_account_h.sendMessage(m);
		} else if (cmd == LOAN_QUERY_AVAICOLLAT) {
			// Branches that reply to the handler obtain the message first, then make the blocking
			// LoanCommunication call on this thread and store its result before sending. The
			// result therefore reaches the handler's thread only through obj.
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_AVAICOLLAT;
			m.obj = LoanCommunication.QueryAvaicollat();
			handler.sendMessage(m);
		} else if (cmd == LOAN_SEND_CONCOLLAT) {
			// This reply goes to the static delivery_address_h, not to the handler passed in.
			Message m = BaseActivity.delivery_address_h.obtainMessage();
			m.what = LOAN_SEND_CONCOLLAT;
			m.obj = LoanCommunication.SendConcollat(parameter);
			BaseActivity.delivery_address_h.sendMessage(m);
		} else if (cmd == LOAN_RETURN_CONCOLLAT) {
			// pledge_info_h also gets the B019 and B021 replies, so three codes share that handler
			// and differ only in what.
			Message m = BaseActivity.pledge_info_h.obtainMessage();
			m.what = LOAN_RETURN_CONCOLLAT;
			m.obj = LoanCommunication.ReturnConcollat(parameter);
			BaseActivity.pledge_info_h.sendMessage(m);
		} else if (cmd == LOAN_QUERY_DEBT_CELLBO) {
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_DEBT_CELLBO;
			m.obj = LoanCommunication.QueryDebtCellbo(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_PRE_VIRCOLLAT) { // B007
			// B007 reads parameter but replies to the static order_details_h; a handler given to
			// the constructor is ignored here.
			Message m = BaseActivity.order_details_h.obtainMessage();
			m.what = LOAN_PRE_VIRCOLLAT;
			m.obj = LoanCommunication.PreVircollat(parameter);
			BaseActivity.order_details_h.sendMessage(m);
		} else if (cmd == LOAN_REV_VIRCOLLAT) { // B008
			Message m = handler.obtainMessage();
			m.what = LOAN_REV_VIRCOLLAT;
			m.obj = LoanCommunication.RevVircollat();
			handler.sendMessage(m);
		} else if (cmd == LOAN_NEW_EVENT) { // B009
			// loan_confirm_h gets the replies for both B009 and B013, which are told apart by
			// what.
			Message m = BaseActivity.loan_confirm_h.obtainMessage();
			m.what = LOAN_NEW_EVENT;
			m.obj = LoanCommunication.NewEvent(parameter);
			BaseActivity.loan_confirm_h.sendMessage(m);
		} else if (cmd == LOAN_SUBMIT_BACKING_BENT) { // B010
			// B010 posts to BaseActivity.main_h rather than to any handler passed in.
			Message m = BaseActivity.main_h.obtainMessage();
			m.what = LOAN_SUBMIT_BACKING_BENT;
			m.obj = LoanCommunication.SubmitBackingBent(parameter);
			BaseActivity.main_h.sendMessage(m);
		} else if (cmd == LOAN_SUBMIT_DELAY_REPAY) { // B011
			// B011 replies to the static deferred_pay_h, so only the parameter array is read from
			// this instance.
			Message m = BaseActivity.deferred_pay_h.obtainMessage();
			m.what = LOAN_SUBMIT_DELAY_REPAY;
			m.obj = LoanCommunication.SubmitDelayRepay(parameter);
			BaseActivity.deferred_pay_h.sendMessage(m);
		} else if (cmd == LOAN_QUERY_VIRCOLLAT_TASK) { // B012
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_VIRCOLLAT_TASK;
			m.obj = LoanCommunication.QueryVircollatTask(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_PRE_DICT_LENDER) { // B013
			Message m = BaseActivity.loan_confirm_h.obtainMessage();
			m.what = LOAN_PRE_DICT_LENDER;
			m.obj = LoanCommunication.DictLender();
			BaseActivity.loan_confirm_h.sendMessage(m);
		} else if (cmd == LOAN_QUERY_ONSALE_CONCOLLAT) { // B014
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_ONSALE_CONCOLLAT;
			m.obj = LoanCommunication.QueryOnsaleConcollat(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_QUERY_VIRCOLLAT_TASK_BYID) { // B015
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_VIRCOLLAT_TASK_BYID;
			m.obj = LoanCommunication.QueryVircollatTaskById(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_QUERY_EVENT_STATUS) { // B016
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_EVENT_STATUS;
			m.obj = LoanCommunication.QqueryEventStatus();
			handler.sendMessage(m);
		} else if (cmd == LOAN_CULATE_DELAY_REPAY_LIMIT) { // B017
			Message m = handler.obtainMessage();
			m.what = LOAN_CULATE_DELAY_REPAY_LIMIT;
			m.obj = LoanCommunication.CulateDelayRepay(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_QUERY_CONSIGNEE) { // B019
			Message m = BaseActivity.pledge_info_h.obtainMessage();
			m.what = LOAN_QUERY_CONSIGNEE;
			m.obj = LoanCommunication.QueryConsignee();
			BaseActivity.pledge_info_h.sendMessage(m);
		} else if (cmd == LOAN_UPLOAD_IMAGE) { // B018
			// UploadImage picks its image by the handler.
			Message m = handler.obtainMessage();
			m.what = LOAN_UPLOAD_IMAGE;
			m.obj = LoanCommunication.UploadImage(handler);
			handler.sendMessage(m);
		} else if (cmd == LOAN_QUERY_CONCOLLAT_TASK_BY_REQUESTNO) { // B020
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_CONCOLLAT_TASK_BY_REQUESTNO;
			m.obj = LoanCommunication.QueryConcollatTaskByrequestNo(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_DONE_VIRCOLLAT) { // B021
			Message m = BaseActivity.pledge_info_h.obtainMessage();
			m.what = LOAN_DONE_VIRCOLLAT;
			m.obj = LoanCommunication.DoneVircollat();
			BaseActivity.pledge_info_h.sendMessage(m);
		} else if (cmd == LOAN_ACCOUNT_UPGRADE) { // B022
			Message m = handler.obtainMessage();
			m.what = LOAN_ACCOUNT_UPGRADE;
			// Like the upload branch, upgrade and review-result pass the same handler into
			// LoanCommunication and also post the reply to it.
			m.obj = LoanCommunication.AccountUpgradeToS(handler);
			handler.sendMessage(m);
		} else if (cmd == LOAN_GET_DETAIL) {
			Message m = handler.obtainMessage();
			m.what = LOAN_GET_DETAIL;
			m.obj = LoanCommunication.getLoanDetail(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_QUERY_CONTRACT) {
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_CONTRACT;
			m.obj = LoanCommunication.QueryContract(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_DOWNLOAD_CONTRACT) {
			Message m = handler.obtainMessage();
			m.what = LOAN_DOWNLOAD_CONTRACT;
			// Only the first element is passed, so parameter needs at least one entry. An empty
			// array throws ArrayIndexOutOfBoundsException, and a null array throws
			// NullPointerException.
			m.obj = LoanCommunication.downloadContract(parameter[0]);
			handler.sendMessage(m);
		} else if (cmd == LOAN_REVIEW_RESULT) {
			Message m = handler.obtainMessage();
			m.what = LOAN_REVIEW_RESULT;
			m.obj = LoanCommunication.ReviewResult(handler);
			handler.sendMessage(m);
		} else if (cmd == LOAN_UPLOAN_CARD) {
			// The result of UploadCard is not posted. This branch sends no message, so no handler
			// here receives a reply.
			LoanCommunication.UploadCard();
		} else if (cmd == LOAN_QUERY_TREENODE) {
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_TREENODE;
			m.obj = LoanCommunication.QueryTreenode(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_NEW_SHARE_RECORD) {
			// B029 is tested after B031 here. Each code matches one branch, so the order of this
			// chain does not change which branch runs.
			Message m = handler.obtainMessage();
			m.what = LOAN_NEW_SHARE_RECORD;
			m.obj = LoanCommunication.NewShareRecord(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_QUERY_BONUS_HISTORY) {
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_BONUS_HISTORY;
			m.obj = LoanCommunication.QueryBonusHistory(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_UPDATE_CODE_ORCARD) {
			Message m = handler.obtainMessage();
			m.what = LOAN_UPDATE_CODE_ORCARD;
			m.obj = LoanCommunication.UpdateCodeOrcard(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_QUERY_SHARE_REWARD) {
			Message m = handler.obtainMessage();
			m.what = LOAN_QUERY_SHARE_REWARD;
			m.obj = LoanCommunication.QueryShareReward(parameter);
			handler.sendMessage(m);
		} else if (cmd == LOAN_RECORD_LIST) {
			// This is the last branch. A code that matches none of the branches ends run with no
			// message sent.
			Message m = handler.obtainMessage();
			m.what = LOAN_RECORD_LIST;
			m.obj = LoanCommunication.LoanRecoedList(parameter);
			handler.sendMessage(m);
		}
	}
}
