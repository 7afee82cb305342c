/*
 * Runs one account request off the calling thread and hands its outcome back through an Android
 * Handler. A caller builds an instance with a command code, a string array of parameters, a
 * handler and, for some commands, a Context, then runs it on a thread. run picks the branch
 * matching the code and calls the matching static AccountCommunication method with the parameters.
 * It then sends a Message whose what equals the command code and whose obj holds the returned
 * string, so the codes serve both to choose the request and to tag the reply.
 */
package com.vallato.cashme.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class AccountCommunicationThread implements Runnable{
	
	/**
	 * Base for every command code here: each code is this value plus a small offset, so sign-in is
	 * 0xA000 + 2 = 0xA002. With offsets under 0x1000 the codes cannot meet the 0xB000 loan codes
	 * in LoanCommunicationThread.
	 */
	private static final int ACCOUNT_FLAG = 0xA000;
	
	public static final int ACCOUNT_GET_VERIFYCODE = ACCOUNT_FLAG;
	public static final int ACCOUNT_REGISTER = ACCOUNT_FLAG + 1;
	public static final int ACCOUNT_SIGNIN = ACCOUNT_FLAG + 2;
	
	public static final int ACCOUNT_CHECK_PWD = ACCOUNT_FLAG + 3;
	public static final int ACCOUNT_SET_PWD = ACCOUNT_FLAG + 4;
	
	public static final int ACCOUNT_ADD_DEBIT = ACCOUNT_FLAG + 5;
	public static final int ACCOUNT_RECHARGE = ACCOUNT_FLAG + 6;
	public static final int ACCOUNT_MODIFY_MOBILE = ACCOUNT_FLAG + 7;
	public static final int ACCOUNT_WITHDRAW = ACCOUNT_FLAG + 8;
	
	/**
	 * Offset 16 gives 0xA010, which lies past the 9 to 15 block declared below, so it stays
	 * distinct from every other code.
	 */
	public static final int ACCOUNT_UPGRADE = ACCOUNT_FLAG + 16;
	
	public static final int ACCOUNT_CHECK_STATES = ACCOUNT_FLAG + 9;
	public static final int ACCOUNT_CHECK_BALANCE = ACCOUNT_FLAG + 10;
	public static final int ACCOUNT_CHECK_RECORD = ACCOUNT_FLAG + 11;
	public static final int ACCOUNT_CHECK_RECHARGE = ACCOUNT_FLAG + 12;
	
	public static final int ACCOUNT_CHECK_WITHDRAW = ACCOUNT_FLAG + 13;
	
	public static final int ACCOUNT_GET_CONTRACT = ACCOUNT_FLAG + 14;
	
	public static final int ACCOUNT_CHECK_INVEST = ACCOUNT_FLAG + 15;
	
	/**
	 * Offset 21 gives 0xA015; offsets 17 to 20 are not used by any code here.
	 */
	public static final int ACCOUNT_REFRESH = ACCOUNT_FLAG + 21;
	
	/**
	 * Set once by a constructor and read by run. A code that matches no branch sends nothing, and
	 * these values are then never used.
	 */
	int cmd;
	Context context;
	String[] params;
	Handler handler;
	/**
	 * Each branch except refresh reassigns this just before sending, so it holds the last message
	 * this instance sent.
	 */
	Message msg;
	
	/**
	 * For commands that need no context.
	 */
	public AccountCommunicationThread(int cmd, String[] params, Handler handler){
		this.cmd = cmd;
		this.params = params;
		this.handler = handler;
	}
	
	/**
	 * Use this form for the branches that pass context on: register, sign-in, add debit, check
	 * states and refresh. The other constructor leaves context null.
	 */
	public AccountCommunicationThread(int cmd, Context context, String[] params, Handler handler){
		this.cmd = cmd;
		this.context = context;
		this.params = params;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// The returned string goes into obj unchanged, so the receiver reads the outcome from that
		// string alone. Every branch below follows this pattern.
		if(cmd == ACCOUNT_GET_VERIFYCODE){
			String errcode = AccountCommunication.getSMSCode(params);
			msg = handler.obtainMessage();
			msg.what = ACCOUNT_GET_VERIFYCODE;
			msg.obj = errcode;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_REGISTER){
			String errDesc = AccountCommunication.userRegister(params, context);
			msg = handler.obtainMessage();
			msg.what = ACCOUNT_REGISTER;
			msg.obj = errDesc;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_SIGNIN){
			String errDesc = AccountCommunication.userSignIn(params, context);
			msg = handler.obtainMessage();
			msg.what = ACCOUNT_SIGNIN;
			msg.obj = errDesc;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_CHECK_PWD){
			String ret = AccountCommunication.checkOldPwd(params);
			msg = handler.obtainMessage();
			msg.what = ACCOUNT_CHECK_PWD;
			msg.obj = ret;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_SET_PWD){
			String ret = AccountCommunication.setNewPwd(params);
			msg = handler.obtainMessage();
			msg.what = ACCOUNT_SET_PWD;
			msg.obj = ret;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_ADD_DEBIT){
			String ret = AccountCommunication.addDebit(params, context);
			msg = handler.obtainMessage();
			msg.what = ACCOUNT_ADD_DEBIT;
			msg.obj = ret;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_WITHDRAW){
			String ret = AccountCommunication.withdraw(params);
			msg = handler.obtainMessage();
			msg.what = ACCOUNT_WITHDRAW;
			msg.obj = ret;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_UPGRADE){
			msg = handler.obtainMessage();
			msg.what = ACCOUNT_UPGRADE;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_CHECK_STATES){
			// The states check is served by rechargeBalance with the context, and the reply is
			// tagged ACCOUNT_CHECK_STATES.
			String ret = AccountCommunication.rechargeBalance(params, context);
			msg = handler.obtainMessage();
			msg.obj = ret;
			msg.what = ACCOUNT_CHECK_STATES;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_RECHARGE){
			String ret = AccountCommunication.recharge(params);
			msg = handler.obtainMessage();
			msg.obj = ret;
			msg.what = ACCOUNT_RECHARGE;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_CHECK_BALANCE){
			String ret = AccountCommunication.checkBalance(params);
			// Only this branch allows a null handler: the balance request is still made, but
			// nothing is posted.
			if(handler != null){
				msg = handler.obtainMessage();
				msg.obj = ret;
				msg.what = ACCOUNT_CHECK_BALANCE;
				handler.sendMessage(msg);
			}
		}else if(cmd == ACCOUNT_CHECK_RECORD){
			String ret = AccountCommunication.checkRecord(params);
			msg = handler.obtainMessage();
			msg.obj = ret;
			msg.what = ACCOUNT_CHECK_RECORD;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_CHECK_RECHARGE){
			String ret = AccountCommunication.checkRecharge(params);
			msg = handler.obtainMessage();
			msg.obj = ret;
			msg.what = ACCOUNT_CHECK_RECHARGE;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_CHECK_WITHDRAW){
			String ret = AccountCommunication.checkWithdraw(params);
			msg = handler.obtainMessage();
			msg.obj = ret;
			msg.what = ACCOUNT_CHECK_WITHDRAW;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_GET_CONTRACT){
			String ret = AccountCommunication.getContract(params);
			msg = handler.obtainMessage();
			msg.obj = ret;
			msg.what = ACCOUNT_GET_CONTRACT;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_CHECK_INVEST){
			String ret = AccountCommunication.checkInvestRecord(params);
			msg = handler.obtainMessage();
			msg.obj = ret;
			msg.what = ACCOUNT_CHECK_INVEST;
			handler.sendMessage(msg);
		}else if(cmd == ACCOUNT_REFRESH){
			// The message is obtained before the network call and held in a local, so the msg
			// field keeps its earlier value.
			Message m = handler.obtainMessage();
			m.what = ACCOUNT_REFRESH;
			m.obj = AccountCommunication.refreshAccount(params,context);
			handler.sendMessage(m);
		}
	}
}
