/*
 * Keeps the app's account, loan, card and server-supplied settings as strings in shared
 * preferences, all reached through one CashmeParam instance built when the class loads. Most
 * getters look their key up through util.getSharedPre and, when the result is null or empty,
 * return a default held in an instance field instead. Apart from setCardCVN, the setters only
 * write to the store and leave those fields as constructed, so the defaults stay fixed while the
 * app runs. Every accessor reads BaseActivity's static util and activity at call time, so both
 * must be set before any call here. A block of static update flags sits at the end and is reset by
 * restAllBoolean.
 */
package com.vallato.cashme.db;

import static com.vallato.cashme.activity.BaseActivity.activity;
import static com.vallato.cashme.activity.BaseActivity.util;

import com.vallato.cashme.activity.BaseActivity;

/**
 * One eagerly created singleton; the instance fields are fallback values, and the persisted copy
 * in shared preferences always wins when it is non-empty.
 */
public class CashmeParam {
	private long deblock_time = 0;
	private long findpwd_time = 0;	
	
	/**
	 * Each constant is the preference key for one value. Renaming a key's text leaves values saved
	 * under the old text unreachable, and the matching getter then falls back to its default.
	 */
	private static final String CP_ACCOUNT_LEVEL	="CP_ACCOUNT_LEVEL"; 
	private static final String CP_HTTP_URL			="CP_HTTP_URL"; 
	private static final String CP_LOGIN			="CP_LOGIN";
	private static final String CP_PWD				="CP_PWD";
	private static final String CP_NAME				="CP_NAME";
	private static final String CP_MOBILE   		="CP_MOBILE";
	private static final String CP_ID   			="CP_ID";
	private static final String CP_EVENTID			="CP_EVENTID";
	private static final String CP_DIFTIME			="CP_DIFTIME";
	private static final String CP_VALIDTHU			="CP_VALIDTHU";
	private static final String CP_MONEYMIN			="CP_MONEYMIN";
	private static final String CP_MONEYMAX			="CP_MONEYMAX";
	private static final String CP_DAYSMIN			="CP_DAYSMIN";
	private static final String CP_DAYSMAX			="CP_DAYSMAX";
	private static final String CP_TOKEN			="CP_TOKEN"; //token设置
	private static final String CP_DEBLOCK_TIME		="CP_DEBLOCK_TIME"; //解锁时间设置
	private static final String CP_FINDPWD_TIME		="CP_FINDPWD_TIME"; //找回密码时间
	private static final String CP_LOGIN_KEY		="CP_LOGIN_KEY";
	private static final String CP_WITHDRAW_EFFECTIVE ="CP_WITHDRAW_EFFECTIVE";
	private static final String CP_PA_AMOUNT_RANGE	="CP_PA_AMOUNT_RANGE";
	private static final String CP_PA_DAYS_RANGE	="CP_PA_DAYS_RANGE";
	private static final String CP_RECHARGE_AMOUNT_RANGE	="CP_RECHARGE_AMOUNT_RANGE";
	private static final String CP_WITHDRAW_AMOUNT_RANGE 	="CP_WITHDRAW_AMOUNT_RANGE";
	private static final String CP_INVEST_AMOUNT_RANGE		="CP_INVEST_AMOUNT_RANGE";
	private static final String CP_BORROW_DAYS_RANGE		="CP_BORROW_DAYS_RANGE";
	private static final String CP_BORROW_REJECT_CC_LIST	="CP_BORROW_REJECT_CC_LIST";
	private static final String CP_INVEST_SUPPORT_DC_LIST	="CP_INVEST_SUPPORT_DC_LIST";
	private static final String CP_USER_ID			="CP_USER_ID";
	private static final String CP_CHANNEL_ID		="CP_CHANNEL_ID";

	private static final String CP_INVITE_CODE		="CP_INVITE_CODE";
	private static final String CP_AMOUNT_REWARD	="CP_AMOUNT_REWARD";

	private static final String CP_BALANCE			="CP_BALANCE"; //账户总余额

	/**
	 * Card keys: number and validity are written by their setters, while CP_CARD_CVN is only ever
	 * read here, never written.
	 */
	private static final String CP_CARD_NO			=	"CP_CARD_NO";
	private static final String CP_CARD_CVN			=	"CP_CARD_CVN";
	private static final String CP_CARD_VALID		=	"CP_CARD_VALID";
	
	private static final String CP_FIRST_OPEN		 = "CP_FIRST_OPEN";  //首次打开APP

	private static final String CP_LOAN_DAYS    	="CP_LOAN_DAYS"; //借款天数
	private static final String CP_REPAY_DATE    	="CP_REPAY_DATE";  //应还款日
	private static final String CP_TIME_CREATE		="CP_TIME_CREATE"; //服务器时间
	private static final String CP_EVENT_STATUS    	="CP_EVENT_STATUS"; //借款状态
	private static final String CP_AMOUNT_REPAYED	="CP_AMOUNT_REPAYED"; //已还款金额
	private static final String CP_REVOKE_EXPECTED	="CP_REVOKE_EXPECTED"; //撤回手续费
	private static final String CP_ISDELAYED    	="CP_ISDELAYED"; //展期状态
	
	/**
	 * Fallback values returned when a key is missing or empty. Apart from card_cvn, no setter
	 * assigns them, so they keep these initial values for the life of the singleton.
	 */
	private String name = "";
	private boolean pwd = false;
	private boolean login = false;
	/**
	 * Numeric limits are kept as strings, like everything else here, so callers must parse them;
	 * the store holds them the same way.
	 */
	private String MoneyMin = "100";
	private String MoneyMax = "8000";
	private String DaysMin = "10";
	private String DaysMax = "28";	
	private String account_level = "";
	private String token = "";
	private String login_key = "";
	private String mobile = "";
	private String id="";
	/**
	 * Read from the cashme.http_url system property once, when the singleton is constructed at
	 * class load; a URL later saved under CP_HTTP_URL overrides it in getHttp_Url.
	 */
	private String HTTP_URL=System.getProperty("cashme.http_url", "https://203.0.113.10:9443");
	private String withdraw_effective="实时到帐";
	/**
	 * Range defaults are semicolon-separated NAME:value pairs, for example MIN:100 then
	 * MAX:1000000; the values saved by the range setters are returned verbatim, so any parser must
	 * accept whatever the server sends.
	 */
	private String pa_amount_range="MIN:100;MAX:1000000";
	private String pa_days_range="MIN:100;MAX:365";
	private String recharge_amount_range="MIN:5;PERM:1000000;MAX:INF";
	/**
	 * A single asterisk, not the NAME:value form used by the other range defaults, so code reading
	 * this range must handle both shapes.
	 */
	private String withdraw_amount_range="*";
	private String invest_amount_range="MIN:100;PERM:1000000;MAX:INF";
	private String borrow_days_range="MIN:10;MAX:28";
	/**
	 * Semicolon-separated list of names; getBorrowRejectCcList returns it whole when nothing is
	 * stored.
	 */
	private String borrow_reject_cc_list="中国银行;农业银行;工商银行;建设银行;交通银行";
	private String invest_support_dc_list="华夏银行;建设银行;中国邮政储蓄银行;邮储银行;工商银行;招商银行;中信银行;深圳发展银行;兴业银行;光大银行;交通银行;民生银行;中国银行;广发银行";
	
	/**
	 * Balance default is the string "0", so a caller parsing the balance gets zero before any
	 * value has been saved.
	 */
	private String balance="0";

	private String eventId="";
	private String diftime="";
	private String isdelayed = "";
	private String validThru="";

	private String loan_days = "";
	private String repay_date = ""; //应还款日
	private String timeCreate = ""; //服务器时间
	private String event_status = ""; //借款状态
	private String amount_repayed = ""; //已还款金额
	private String revokeExpected=""; //撤回手续费

	private String invite_code="";
	private String amount_reward="";

	private String user_id="";
	private String channel_id="";

	private String first_open="";
	private String card_no = "";
	/**
	 * card_cvn is the one field that a setter writes, so its value lasts only while this process
	 * keeps the singleton.
	 */
	private String card_cvn="";
	private String card_valid="";
	
	/**
	 * Private so that getInstance is the only way in; all callers share the same fallback fields.
	 */
	private CashmeParam(){
	}
	
	/**
	 * Created during class initialisation, so HTTP_URL's system property is read at that moment,
	 * not when getInstance is first called.
	 */
	private static CashmeParam instance = new CashmeParam();
	public static CashmeParam getInstance(){
		return instance;
	}
	
	/**
	 * Shared getter pattern: fetch the stored string; if it is null or has length zero, use the
	 * field. Storing an empty string therefore reads back as the default, not as empty.
	 */
	public String getName(){
		String name = util.getSharedPre(activity, CP_NAME);
		if(null==name ||0==name.length()){
			name = this.name;
		}
		return name;
	}
	
	/**
	 * Writes straight to preferences; the next getName call sees the new value, and passing ""
	 * makes getName return the default again.
	 */
	public void setName(String name){
		util.saveSharedPre(activity,CP_NAME, name);
	}
	
	/**
	 * Stored as Y or N, compared without regard to case; an absent, empty or any other value, such
	 * as "yes", yields false.
	 */
	public boolean hasPwd(){
		boolean pwd = false ;
		String str_pwd = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_PWD);
		if(null==str_pwd || str_pwd.length()==0)
		{
			pwd = false;
		}else if(str_pwd.equalsIgnoreCase("Y")){
			pwd = true;
		}else if(str_pwd.equalsIgnoreCase("N")){
			pwd = false;
		}
		return pwd;
	}
	
	/**
	 * Encodes the flag as "Y" or "N" so that hasPwd can read it back.
	 */
	public void setHasPwd(boolean hasPwd){
		if(hasPwd){
			BaseActivity.util.saveSharedPre(BaseActivity.activity,CP_PWD, "Y");
		}else{
			BaseActivity.util.saveSharedPre(BaseActivity.activity,CP_PWD, "N");
		}
	}

	/**
	 * Goes through getSharedPre2, not getSharedPre, so it reads whatever store that helper uses;
	 * it must be paired with setFirstOpen, which writes through saveSharedPre2.
	 */
	public String getFirstOpen(){
		String first_open = BaseActivity.util.getSharedPre2(BaseActivity.activity, CP_FIRST_OPEN);
		if(null==first_open ||0==first_open.length()){
			first_open = this.first_open;
		}
		return first_open;
	}
	
	public void setFirstOpen(String fist){
		BaseActivity.util.saveSharedPre2(BaseActivity.activity,CP_FIRST_OPEN, fist);
	}

	/**
	 * Updates the instance field login as a side effect. An empty value sets it false and Y or N
	 * set it accordingly, but any other stored text leaves it unchanged, so the result of the
	 * previous call is returned.
	 */
	public boolean isLogin(){
		String str_login = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_LOGIN);
		if(null==str_login || str_login.length()==0)
		{
			login = false;
		}else if(str_login.equalsIgnoreCase("Y")){
			login = true;
		}else if(str_login.equalsIgnoreCase("N")){
			login = false;
		}
		return  login;
	}
	
	/**
	 * Persists "Y" or "N"; isLogin reads it back case-insensitively.
	 */
	public void setLogin(boolean login){
		if(login){
			BaseActivity.util.saveSharedPre(BaseActivity.activity,CP_LOGIN, "Y");
		}else{
			BaseActivity.util.saveSharedPre(BaseActivity.activity,CP_LOGIN, "N");
		}
	}
	
	public String getEvent_Id(){
		String eventId = util.getSharedPre(activity, CP_EVENTID);
		if(null==eventId ||0==eventId.length()){
			eventId = this.eventId;
		}
		return eventId;
	}
	
	public void setEvent_Id(String eventId){
		util.saveSharedPre(activity,CP_EVENTID, eventId);
	}
	
	/**
	 * A saved non-empty URL takes priority; otherwise the value taken from the system property or
	 * its built-in fallback is returned.
	 */
	public String getHttp_Url(){
		String HTTP_URL = util.getSharedPre(activity, CP_HTTP_URL);
		if(null==HTTP_URL ||0==HTTP_URL.length()){
			HTTP_URL = this.HTTP_URL;
		}
		return HTTP_URL;
	}
	
	public void setHttp_Url(String HTTP_URL){
		util.saveSharedPre(activity,CP_HTTP_URL, HTTP_URL);
	}
	
	/**
	 * Example: with nothing stored this returns "100"; after setMonet_min("500") it returns "500";
	 * after setMonet_min("") it returns "100" again, because empty counts as missing.
	 */
	public String getMoney_min(){
		String MoneyMin = util.getSharedPre(activity, CP_MONEYMIN);
		if(null==MoneyMin ||0==MoneyMin.length()){
			MoneyMin = this.MoneyMin;
		}
		return MoneyMin;
	}
	
	/**
	 * Persists only; getMoney_min picks the value up on its next call.
	 */
	public void setMonet_min(String MoneyMin){
		util.saveSharedPre(activity,CP_MONEYMIN, MoneyMin);
	}
	
	/**
	 * Same fallback rule, with a default of "8000".
	 */
	public String getMoney_max(){
		String MoneyMax = util.getSharedPre(activity, CP_MONEYMAX);
		if(null==MoneyMax ||0==MoneyMax.length()){
			MoneyMax = this.MoneyMax;
		}
		return MoneyMax;
	}
	
	public void setMonet_max(String MoneyMax){
		util.saveSharedPre(activity,CP_MONEYMAX, MoneyMax);
	}
	
	/**
	 * Default "10" and, in getDays_max, "28", the same bounds as the MIN and MAX in
	 * borrow_days_range.
	 */
	public String getDays_min(){
		String DaysMin = util.getSharedPre(activity, CP_DAYSMIN);
		if(null==DaysMin ||0==DaysMin.length()){
			DaysMin = this.DaysMin;
		}
		return DaysMin;
	}
	
	public void setDays_Min(String DaysMin){
		util.saveSharedPre(activity,CP_DAYSMIN, DaysMin);
	}
	
	public String getDays_max(){
		String DaysMax = util.getSharedPre(activity, CP_DAYSMAX);
		if(null==DaysMax ||0==DaysMax.length()){
			DaysMax = this.DaysMax;
		}
		return DaysMax;
	}
	
	public void setDays_Max(String DaysMax){
		util.saveSharedPre(activity,CP_DAYSMAX, DaysMax);
	}
	public String getValidThru(){
		String validThru = util.getSharedPre(activity, CP_VALIDTHU);
		if(null==validThru ||0==validThru.length()){
			validThru = this.validThru;
		}
		return validThru;
	}
	
	public void setValidThru(String validThru){
		util.saveSharedPre(activity,CP_VALIDTHU, validThru);
	}


	public String getAccount_level(){
		String  account_level = util.getSharedPre(activity, CP_ACCOUNT_LEVEL);
		if(null==account_level ||0==account_level.length()){
			account_level = this.account_level;
		}
		return account_level;
	}
	
	public void setAccount_level(String account_level){
		util.saveSharedPre(activity,CP_ACCOUNT_LEVEL, account_level);
	}
	
	public String getDiftime(){
		String diftime = util.getSharedPre(activity, CP_DIFTIME);
		if(null==diftime ||0==diftime.length()){
			diftime = this.diftime;
		}
		return diftime;
	}
	
	public void setDiftime(String diftime){
		util.saveSharedPre(activity,CP_DIFTIME, diftime);
	}


	public String getLoan_days(){
		String loan_days = util.getSharedPre(activity, CP_LOAN_DAYS);
		if(null==loan_days ||0==loan_days.length()){
			loan_days = this.loan_days;
		}
		return loan_days;
	}

	public void setLoan_days(String loan_days){
		util.saveSharedPre(activity,CP_LOAN_DAYS, loan_days);
	}

	public String getRepay_date(){
		String repay_date = util.getSharedPre(activity, CP_REPAY_DATE);
		if(null==repay_date ||0==repay_date.length()){
			repay_date = this.repay_date;
		}
		return repay_date;
	}

	public void setRepay_date(String repay_date){
		util.saveSharedPre(activity,CP_REPAY_DATE, repay_date);
	}

	/**
	 * Returns the stored status, or the event_status field when it is empty; restAllBoolean clears
	 * that field to "", which is also its initial value.
	 */
	public String getEvent_Status(){
		String event_status = util.getSharedPre(activity, CP_EVENT_STATUS);
		if(null==event_status ||0==event_status.length()){
			event_status = this.event_status;
		}
		return event_status;
	}

	/**
	 * Stored under CP_TIME_CREATE and read back by getTime_Create with an empty-string default.
	 */
	public void setTime_Create(String timeCreate){
		util.saveSharedPre(activity,CP_TIME_CREATE, timeCreate);
	}

	public String getTime_Create(){
		String timeCreate = util.getSharedPre(activity, CP_TIME_CREATE);
		if(null==timeCreate ||0==timeCreate.length()){
			timeCreate = this.timeCreate;
		}
		return timeCreate;
	}

	public void setEvent_Status(String event_status){
		util.saveSharedPre(activity,CP_EVENT_STATUS, event_status);
	}

	public String getAmount_repayed(){
		String amount_repayed = util.getSharedPre(activity, CP_AMOUNT_REPAYED);
		if(null==amount_repayed ||0==amount_repayed.length()){
			amount_repayed = this.amount_repayed;
		}
		return amount_repayed;
	}

	public void setAmount_repayed(String amount_repayed){
		util.saveSharedPre(activity,CP_AMOUNT_REPAYED, amount_repayed);
	}

	public String getRevoke_expected(){
		String revokeExpected = util.getSharedPre(activity, CP_REVOKE_EXPECTED);
		if(null==revokeExpected ||0==revokeExpected.length()){
			revokeExpected = this.revokeExpected;
		}
		return revokeExpected;
	}

	public void setRevoke_expected(String revokeExpected){
		util.saveSharedPre(activity,CP_REVOKE_EXPECTED, revokeExpected);
	}

	public String getIsdelayed(){
		String isdelayed = util.getSharedPre(activity, CP_ISDELAYED);
		if(null==isdelayed ||0==isdelayed.length()){
			isdelayed = this.isdelayed;
		}
		return isdelayed;
	}

	public void setIsdelayed(String isdelayed){
		util.saveSharedPre(activity,CP_ISDELAYED, isdelayed);
	}



	/**
	 * Token and login key share the fallback rule, and both default to empty, so a caller cannot
	 * tell a missing value from an empty one.
	 */
	public String getToken(){
		String token = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_TOKEN);
		if(null==token ||0==token.length()){
			token = this.token;
		}
		return token;
	}
	
	/**
	 * A missing or empty value is treated as "0", giving 0L. Any non-numeric text stored under
	 * this key makes Long.parseLong throw NumberFormatException.
	 */
	public long getDeblockTime(){
		String deblocktime = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_DEBLOCK_TIME);
		if(null==deblocktime ||0==deblocktime.length()){
			deblocktime = "0";
		}
		return Long.parseLong(deblocktime);
	}
	
	/**
	 * Stores the long as decimal text, for example 1500 becomes "1500", which getDeblockTime
	 * parses back.
	 */
	public void setDeblockTime(long deblocktime){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_DEBLOCK_TIME, deblocktime+"");
	}
	
	/**
	 * Same scheme as getDeblockTime: an absent value reads as 0, and text that is not a long
	 * throws NumberFormatException.
	 */
	public long getFindpwdTime(){
		String findpwdtime = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_FINDPWD_TIME);
		if(null==findpwdtime ||0==findpwdtime.length()){
			findpwdtime = "0";
		}
		return Long.parseLong(findpwdtime);
	}
	
	/**
	 * Stores the value as decimal text under CP_FINDPWD_TIME.
	 */
	public void setFindpwdTime(long findpwdtime){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_FINDPWD_TIME, findpwdtime+"");
	}
	
	public void setToken(String token){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_TOKEN, token);
	}
	public String getUserId(){
		String user_id = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_USER_ID);
		if(null==user_id ||0==user_id.length()){
			user_id = this.user_id;
		}
		return user_id;
	}
	
	public void setUserId(String userId){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_USER_ID, userId);
	}
	public String getChannelId(){
		String channel_id = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_CHANNEL_ID);
		if(null==channel_id ||0==channel_id.length()){
			channel_id = this.channel_id;
		}
		return channel_id;
	}
	
	public void setChannelId(String channelId){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_CHANNEL_ID, channelId);
	}
	
	
	public String getLoginKey(){
		String login_key = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_LOGIN_KEY);
		if(null==login_key ||0==login_key.length()){
			login_key = this.login_key;
		}
		return login_key;
	}
	
	public void setLoginKey(String login_key){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_LOGIN_KEY, login_key);
	}
	
	public String getMobile(){
		String mobile = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_MOBILE);
		if(null==mobile ||0==mobile.length()){
			mobile = this.mobile;
		}
		return mobile;
	}
	
	public void setMobile(String mobile){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_MOBILE, mobile);
	}
	
	public String getID(){
		String id = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_ID);
		if(null==id ||0==id.length()){
			id = this.id;
		}
		return id;
	}
	
	public void setID(String id){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_ID, id);
	}
	
	/**
	 * Default withdrawal text is used whenever nothing non-empty has been saved.
	 */
	public String getWithdrawEffecitve(){
		String WithdrawEffective = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_WITHDRAW_EFFECTIVE);
		if(null==WithdrawEffective ||0==WithdrawEffective.length()){
			WithdrawEffective = this.withdraw_effective;
		}
		return WithdrawEffective;
	}
	
	public void setWithdrawEffective(String WithdrawEffective){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_WITHDRAW_EFFECTIVE,WithdrawEffective);
	}
	
	public String getPaAmountRange(){
		String PaAmountRange = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_PA_AMOUNT_RANGE);
		if(null==PaAmountRange ||0==PaAmountRange.length()){
			PaAmountRange = this.pa_amount_range;
		}
		return PaAmountRange;
	}
	
	public void setPaAmountRange(String PaAmountRange){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_PA_AMOUNT_RANGE,PaAmountRange);
	}
	
	public String getPaDaysRange(){
		String PaDaysRange = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_PA_DAYS_RANGE);
		if(null==PaDaysRange ||0==PaDaysRange.length()){
			PaDaysRange = this.pa_days_range;
		}
		return PaDaysRange;
	}
	
	public void setPaDaysRange(String PaDaysRange){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_PA_DAYS_RANGE,PaDaysRange);
	}
	
	public String getRechargeAmountRange(){
		String RechargeAmountRange = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_RECHARGE_AMOUNT_RANGE);
		if(null==RechargeAmountRange ||0==RechargeAmountRange.length()){
			RechargeAmountRange = this.recharge_amount_range;
		}
		return RechargeAmountRange;
	}
	
	public void setRechargeAmountRange(String RechargeAmountRange){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_RECHARGE_AMOUNT_RANGE,RechargeAmountRange);
	}
	
	/**
	 * Returns "*" unless a non-empty range has been saved.
	 */
	public String getWithdrawAmountRange(){
		String WithdrawAmountRange = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_WITHDRAW_AMOUNT_RANGE);
		if(null==WithdrawAmountRange ||0==WithdrawAmountRange.length()){
			WithdrawAmountRange = this.withdraw_amount_range;
		}
		return WithdrawAmountRange;
	}
	
	public void setWithdrawAmountRange(String WithdrawAmountRange){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_WITHDRAW_AMOUNT_RANGE,WithdrawAmountRange);
	}
	
	public String getInvestAmountRange(){
		String InvestAmountRange = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_INVEST_AMOUNT_RANGE);
		if(null==InvestAmountRange ||0==InvestAmountRange.length()){
			InvestAmountRange = this.invest_amount_range;
		}
		return InvestAmountRange;
	}
	
	public void setInvestAmountRange(String InvestAmountRange){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_INVEST_AMOUNT_RANGE,InvestAmountRange);
	}
	
	public String getInviteCode(){
		String code = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_INVITE_CODE);
		if(null==code ||0==code.length()){
			code = this.invite_code;
		}
		return code;
	}
	
	public void setInviteCode(String code){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_INVITE_CODE,code);
	}
	
	public String getAmountReward(){
		String amount = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_AMOUNT_REWARD);
		if(null==amount ||0==amount.length()){
			amount = this.amount_reward;
		}
		return amount;
	}
	
	public void setAmountReward(String amount){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_AMOUNT_REWARD,amount);
	}
	
	public String getBorrowDaysRange(){
		String BorrowDaysRange = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_BORROW_DAYS_RANGE);
		if(null==BorrowDaysRange ||0==BorrowDaysRange.length()){
			BorrowDaysRange = this.borrow_days_range;
		}
		return BorrowDaysRange;
	}
	
	public void setBorrowDaysRange(String BorrowDaysRange){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_BORROW_DAYS_RANGE,BorrowDaysRange);
	}

	/**
	 * Spelled getBalace; it pairs with setBalance and returns "0" when nothing is stored.
	 */
	public String getBalace(){
		String balance = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_BALANCE);
		if(null==balance ||0==balance.length()){
			balance = this.balance;
		}
		return balance;
	}
	
	public void setBalance(String balance){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_BALANCE,balance);
	}

	/**
	 * Reads the card number from preferences, where setCardNO writes it, falling back to an empty
	 * field.
	 */
	public String getCardNO(){

		String cardno = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_CARD_NO);
		if(null==cardno ||0==cardno.length()){
			cardno = this.card_no;
		}
		return cardno;
	}
	
	public void setCardNO(String cardno){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_CARD_NO,cardno);
	}
	
	/**
	 * Reads CP_CARD_CVN from preferences first. Since setCardCVN only assigns the field, the field
	 * is what comes back while nothing is stored under that key.
	 */
	public String getCardCVN(){
		String card_cvn = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_CARD_CVN);
		if(null==card_cvn ||0==card_cvn.length()){
			card_cvn = this.card_cvn;
		}
		return card_cvn;
	}
	
	public void setCardCVN(String card_cvn){
		// the security code is kept in memory only, never in the settings file
		this.card_cvn = card_cvn;
	}
	
	/**
	 * Follows the same pattern as getCardNO, with an empty default.
	 */
	public String getCardValid(){
		String card_valid = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_CARD_VALID);
		if(null==card_valid ||0==card_valid.length()){
			card_valid = this.card_valid;
		}
		return card_valid;
	}
	
	public void setCardValid(String card_valid){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_CARD_VALID,card_valid);
	}
	
	/**
	 * Returns the saved list whole, or the default semicolon-separated list, without splitting it.
	 */
	public String getBorrowRejectCcList(){
		String borrow_reject_cc_list = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_BORROW_REJECT_CC_LIST);
		if(null==borrow_reject_cc_list ||0==borrow_reject_cc_list.length()){
			borrow_reject_cc_list = this.borrow_reject_cc_list;
		}
		return borrow_reject_cc_list;
	}
	
	public void setBorrowRejectCcList(String BorrowRejectCcList){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_BORROW_REJECT_CC_LIST,BorrowRejectCcList);
	}
	
	public String getInvestSupportDcList(){
		String invest_support_dc_list = BaseActivity.util.getSharedPre(BaseActivity.activity, CP_INVEST_SUPPORT_DC_LIST);
		if(null==invest_support_dc_list ||0==invest_support_dc_list.length()){
			invest_support_dc_list = this.invest_support_dc_list;
		}
		return invest_support_dc_list;
	}
	
	public void setInvestSupportDcList(String InvestSupportDcList){
		BaseActivity.util.saveSharedPre(BaseActivity.activity, CP_INVEST_SUPPORT_DC_LIST,InvestSupportDcList);
	}

	/**
	 * Clears the in-memory event_status and sets most static update flags back to true. The
	 * moneymin, moneymax, daysmin, daysmax, eventId, diftime, validThru, loan and time flags are
	 * left as they are. Nothing stored in preferences is touched.
	 */
	public void restAllBoolean(){
		event_status  = "";
		_update_pwd = true;
		_update_name = true;
		_update_login = true;
		_update_account_level = true;
		_update_token = true; //token设置
		_update_login_key = true;
		_update_mobile = true;
		_update_id = true;
		_update_withdraw_effective = true;
		_update_pa_amount_range =true;
		_update_pa_days_range = true;
		_update_recharge_amount_range = true;
		_update_withdraw_amount_range  = true ;
		_update_invest_amount_range    =  true ;
		_update_borrow_days_range      =  true;
		_update_balance           =true;
		_update_user_id = true;
		_update_channel_id =true;
		_update_borrow_reject_cc_list = true;
		_update_invest_support_dc_list = true;
	}

	
	/**
	 * Static, so they are shared by the whole process and outlive any one call to getInstance;
	 * restAllBoolean sets the listed ones back to true.
	 */
	private static boolean _update_pwd = true;	
	private static boolean _update_name = true;
	private static boolean _update_login = true;
	private static boolean _update_account_level = true;
	private static boolean _update_token = true; //token设置
	private static boolean _update_login_key = true;
	private static boolean _update_mobile = true;
	private static boolean _update_id = true;
	private static boolean _update_withdraw_effective = true;
	private static boolean _update_pa_amount_range =true;
	private static boolean _update_pa_days_range = true;
	private static boolean _update_recharge_amount_range = true;
	private static boolean _update_withdraw_amount_range  = true ;
	private static boolean _update_invest_amount_range    =  true ;
	private static boolean _update_borrow_days_range      =  true;
	/**
	 * These four flags are not among those restAllBoolean resets.
	 */
	private static boolean _update_moneymin = true;
	private static boolean _update_moneymax = true;	
	private static boolean _update_daysmin = true;
	private static boolean _update_daysmax = true;
	private static boolean _update_balance           =true;
	private static boolean _update_eventId = true;
	private static boolean _update_diftime = true;
	private static boolean _update_validThru = true;


	private static boolean _update_loan_days = true;
	private static boolean _update_repay_date = true; //应还款日
	private static boolean _update_time_create = true; //服务器时间
	/**
	 * Public, unlike the other flags, so code outside this class can read or change it directly.
	 */
	public static boolean _update_event_status = true; //借款状态
	private static boolean _update_amount_repayed = true; //已还款金额
	private static boolean _update_revoke_expected = true; //撤回手续费

	private static boolean _update_user_id = true;
	private static boolean _update_channel_id = true;
	private static boolean _update_time = true;

	private static boolean _update_borrow_reject_cc_list = true;
	private static boolean _update_invest_support_dc_list = true;
	
	
}
