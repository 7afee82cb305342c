/*
 * A Runnable that runs one MiscCommunication call chosen by cmd on whatever thread executes it and
 * posts the result string back as a Message whose what is a command code. Each constructor fills
 * only some of handler, parameter and context, so each command needs the matching constructor.
 * MISC_SYNCHRONIZATION chains parameter sync, interest parameters, the token-dependent queries and
 * the welcome message, and reports to BaseActivity.main_h.
 */
package com.vallato.cashme.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vallato.cashme.activity.BaseActivity;

public class MiscCommunicationThread implements Runnable {

    /**
     * Equals MISC_FLAG + 0x06, filling the gap between the 0x05 and 0x07 codes.
     */
    public static final int MISC_ACCOUNT_BANLANCE 		    = 0xf006;

    /**
     * Base of the command codes; for example MISC_QUERY_LEVEL is 0xf000 + 0x07 = 0xf007.
     */
    private static final int MISC_FLAG = 0xf000;
    
    public static final int MISC_GET_FM_PROFITS             = MISC_FLAG;

    public static final int MISC_GET_CONFIGURATION          = MISC_FLAG + 0x01;

    public static final int MISC_SYNCHRONIZATION			= MISC_FLAG + 0x03;
    
    public static final int MISC_USER_LOGIN					= MISC_FLAG + 0x02;

    public static final int MISC_SYNCHRONIZATION_HISTORY	= MISC_FLAG + 0x04;

    public static final int MISC_SYNCHRONIZATION_PARAM      = MISC_FLAG + 0x05;

    public static final int MISC_QUERY_LEVEL                = MISC_FLAG + 0x07;

    public static final int MISC_INTEREST_CULATE            = MISC_FLAG + 0x08;

    public static final int MISC_WELCOME                    = MISC_FLAG + 0x09;
    
    /**
     * Codes without a working case, such as MISC_GET_FM_PROFITS, MISC_GET_CONFIGURATION and
     * MISC_USER_LOGIN, make run do nothing.
     */
    int cmd;
    Handler handler;
	String[] parameter;
	Context  context;
    
	public MiscCommunicationThread(int cmd) {
    	this.cmd = cmd;
	}

	public MiscCommunicationThread(int cmd, String[] parameter, Handler handler) {
    	this.cmd = cmd;
    	this.handler = handler;
    	this.parameter = parameter;
	}

	public MiscCommunicationThread(int cmd,Handler handler) {
    	this.cmd = cmd;
    	this.handler = handler;
	}


	public MiscCommunicationThread(int cmd,Context context) {
		this.cmd = cmd;
		this.context=context;
	}

	public MiscCommunicationThread(int cmd,
			Handler handler,Context context) {
		this.cmd = cmd;
    	this.handler = handler;
		this.context=context;
	}

	Message msg;
    @Override
    public void run() {
    	switch(this.cmd){
    		case MiscCommunicationThread.MISC_GET_CONFIGURATION:
    			break;

    		case MiscCommunicationThread.MISC_USER_LOGIN:
    			break;

    		case MiscCommunicationThread.MISC_QUERY_LEVEL:
    			MiscCommunication.QueryLevel(context);
    			break;

    		case MiscCommunicationThread.MISC_ACCOUNT_BANLANCE:
    			// The balance result always goes to the main handler, not to the handler field.
    			Message m = BaseActivity.main_h.obtainMessage();
    			m.what = MiscCommunicationThread.MISC_ACCOUNT_BANLANCE;
    			m.obj = MiscCommunication.QueryAccountBalance();
    			BaseActivity.main_h.sendMessage(m);
    			break;

    		case MiscCommunicationThread.MISC_SYNCHRONIZATION:
    			// The sync result is not posted; its effect is only the GParam values it sets.
    			MiscCommunication.CashmeParamSync();
                // interest calculation with empty default parameters
                Message msg = BaseActivity.main_h.obtainMessage();
                msg.what = MiscCommunicationThread.MISC_SYNCHRONIZATION_PARAM;
                // Two empty strings request the server's default interest parameters, and the
                // reply is posted under MISC_SYNCHRONIZATION_PARAM.
                String[] default_calculate = {"", ""};
                msg.obj = MiscCommunication.InterestCulate(default_calculate);
                BaseActivity.main_h.sendMessage(msg);
                // Balance, history and level are fetched only when a non-empty token exists, since
                // each request sends it.
                if ((BaseActivity.GParam.getToken() != null)
                        && (!BaseActivity.GParam.getToken().equals(""))) {
                    msg = BaseActivity.main_h.obtainMessage();
                    msg.what = MiscCommunicationThread.MISC_ACCOUNT_BANLANCE;
                    msg.obj = MiscCommunication.QueryAccountBalance();
                    BaseActivity.main_h.sendMessage(msg);
                    msg = BaseActivity.main_h.obtainMessage();
                    msg.what = MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY;
                    msg.obj = MiscCommunication.QueryBorrowerHistory();
                    BaseActivity.main_h.sendMessage(msg);
                    // The level result is not posted; callers see only the updated GParam fields
                    // and debit table.
                    MiscCommunication.QueryLevel(context);
                }
                {
                    //cash_push
                    String ret_msg = MiscCommunication.howDoYouDo();
                    // A welcome message is posted only when howDoYouDo returned a "title^message"
                    // string.
                    if (ret_msg != null) {
                        msg = BaseActivity.main_h.obtainMessage();
                        msg.obj = ret_msg;
                        msg.what = MiscCommunicationThread.MISC_WELCOME;
                        BaseActivity.main_h.sendMessage(msg);
                    }
                }
    			break;

    		case MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY:
    			m = BaseActivity.main_h.obtainMessage();
    			m.what = MiscCommunicationThread.MISC_SYNCHRONIZATION_HISTORY;
    			m.obj = MiscCommunication.QueryBorrowerHistory();
    			// sendMessage on handler delivers the message there, so this command needs a
    			// constructor that sets handler.
    			handler.sendMessage(m);
    			break;

    		case MiscCommunicationThread.MISC_INTEREST_CULATE:
    			// Needs both handler and parameter, so only the three-argument constructor with
    			// parameters fits this command.
    			m = handler.obtainMessage();
    			m.what = MiscCommunicationThread.MISC_INTEREST_CULATE;
    			m.obj = MiscCommunication.InterestCulate(parameter);
    			handler.sendMessage(m);
    			break;
    	}
    }

}
