/*
 * Runs the app's background server calls for interest parameters, parameter sync, account balance,
 * user level and cards, borrower history and a push-style welcome message. Results are written
 * into static state on BaseActivity and LoanCalculator and into the debit card table. The
 * token-based calls build a parameter group with BaseActivity.HTTPParametersGroup, turn it into a
 * request body with jniClass.JohnDoe, POST it, and parse the UTF-8 JSON reply. They return "NA" on
 * success, the server's errDesc on a reported error, or the default failure text after any
 * exception, which also triggers BaseActivity.ChangeUrl.
 */
package com.vallato.cashme.communication;

import android.content.Context;

import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.db.LoanHistoryList;
import com.vallato.cashme.util.Des;
import com.vallato.cashme.util.HttpDownload;
import com.vallato.cashme.util.HttpPost;
import com.vallato.cashme.util.LoanCalculator;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.util.UtilFinal;
import com.kxe.ndk.jniClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiscCommunication {

	/**
	 * 利息计算
	 * @param parameter
	 */
	public static String InterestCulate(String[] parameter)
	{
		// ParametersGroup[0] is used twice: as the first argument to jniClass.JohnDoe and as the
		// path appended to the loan URL base.
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_cal_culate_loan", parameter);
		byte[] b = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
		HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN + ParametersGroup[0], "POST", b);
		byte result[] = hp.doPost();
		// m starts as the failure text, so any exception below returns it; a null result, for
		// example, makes the String constructor throw.
		String m = "网络连接失败";//默认为网络连接失败
		try {
			String ret = new String(result, "UTF-8");
			Log.i("YMS", "InterestCulate==>" + ret);
			JSONObject jObj = new JSONObject(ret);
			String errCode = jObj.getString("errCode");
			// Only an errCode equal to "NA", ignoring case, counts as success; any other code
			// returns the server's errDesc instead.
			if(errCode.equalsIgnoreCase("NA"))
			{
				// The values go into LoanCalculator's static fields, so later local calculations
				// use these server values; accMgtRate is kept as a string, not a number.
				LoanCalculator.POR_RATE = jObj.getDouble("porRate");
				LoanCalculator.AMOUNT_FTF = jObj.getInt("amountFtf");
				LoanCalculator.ACC_MGT_RATE_INDAYS = jObj.getString("accMgtRate");
				LoanCalculator.INTEREST_RATE_INDAYS = jObj.getDouble("interestRateIndays");

				BaseActivity.amountCollateral = jObj.getDouble("amountCollateral");

				m = "NA";
			}
			else
			{
				m = jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Runs for any failure here, whether network, decoding or a missing JSON key.
			BaseActivity.ChangeUrl();
		}
		return m;
	}

	/**
	 * 更新借款，挑战模块参数数据模块
	 */
	public static String CashmeParamSync()
	{
		// Uses a plain download rather than the JNI-encoded POST, returns "FALSE" unless errCode
		// is NA, and, unlike the other calls, does not call ChangeUrl on failure.
		HttpDownload hd_download = new HttpDownload();
		String ret_string = hd_download.downloadText(Util.url("http://sync.example/open/sync.php?appkey=YOUR_APP_KEY&appsecret=YOUR_APP_SECRET"));
		String m = "FALSE";
		try {
		Log.i("YMS", "CashmeParamSync==>" + ret_string);
		JSONObject jObj = new JSONObject(ret_string);
		String errCode = jObj.getString("errCode");

		if(errCode.equalsIgnoreCase("NA"))
		{
			String pa_amount_range = jObj.getString("pa_amount_range");
			String pa_days_range = jObj.getString("pa_days_range");
			String recharge_amount_range = jObj.getString("recharge_amount_range");
			String withdraw_amount_range = jObj.getString("withdraw_amount_range");
			String invest_amount_range = jObj.getString("invest_amount_range");
			String borrow_days_range = jObj.getString("borrow_days_range");
			String borrow_amount_range = jObj.getString("borrow_amount_range");
			// The values are discarded, but getString still throws if a key is absent, which
			// aborts the sync and leaves "FALSE".
			jObj.getString("borrow_support_dc_list");
			jObj.getString("borrow_support_cc_list");
			jObj.getString("borrow_reject_dc_list");
			String borrowRejectCcList = jObj.getString("borrow_reject_cc_list");
			String investSupportDcList = jObj.getString("invest_support_dc_list");
			jObj.getString("invest_support_cc_list");
			// Range strings are split into "key:value" pairs separated by ";"; for example
			// "min:7;max:30" yields Days_Min "7" and Days_Max "30", while a string lacking ";" or
			// ":" throws and the sync returns "FALSE".
			BaseActivity.GParam.setDays_Min(borrow_days_range.split(";")[0].split(":")[1]);
			BaseActivity.GParam.setDays_Max(borrow_days_range.split(";")[1].split(":")[1]);
			BaseActivity.GParam.setMonet_min(borrow_amount_range.split(";")[0].split(":")[1]);
			BaseActivity.GParam.setMonet_max(borrow_amount_range.split(";")[1].split(":")[1]);
			// The unsplit range strings are stored as well, so readers can parse them their own
			// way.
			BaseActivity.GParam.setPaAmountRange(pa_amount_range);
			BaseActivity.GParam.setPaDaysRange(pa_days_range);
			BaseActivity.GParam.setRechargeAmountRange(recharge_amount_range);
			BaseActivity.GParam.setWithdrawAmountRange(withdraw_amount_range);
			BaseActivity.GParam.setInvestAmountRange(invest_amount_range);
			BaseActivity.GParam.setBorrowDaysRange(borrow_days_range);
			BaseActivity.GParam.setBorrowRejectCcList(borrowRejectCcList);
			BaseActivity.GParam.setInvestSupportDcList(investSupportDcList);

			m = "NA";
		}
		} catch (Exception e) {
		e.printStackTrace();
	    }
		return m;
	}

	/**
	 * 查询账户余额
	 */
	public static String QueryAccountBalance()
	{
		String[] parameter = new String[]{BaseActivity.GParam.getToken()};
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ucs_uc_query_account_balance", parameter);
		byte[] b = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
		HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_UCENTER + ParametersGroup[0], "POST", b);
		byte result[] = hp.doPost();
		String m = "网络连接失败";//默认为网络连接失败
		try {
			String ret = new String(result, "UTF-8");
			Log.i("YMS", "QueryAccountBalance==>" + ret);
			JSONObject jObj = new JSONObject(ret);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA"))
			{
				// getInt truncates a fractional number, and the result is stored as text; a
				// balance of 1500 becomes "1500".
				BaseActivity.GParam.setBalance(jObj.getInt("balance") + "");
				m = "NA";
			}
			else
			{
				m = jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseActivity.ChangeUrl();
		}
		return m;
	}

	/**
	 * 查询用户等级
	 * @param context
	 */
	public static String QueryLevel(Context context)
	{
		// The request carries only the token from GParam, so the user must already be logged in
		// for a useful reply.
		String[] parameter = new String[]{BaseActivity.GParam.getToken()};
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ucs_uc_get_user_by_token", parameter);
		byte[] b = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
		HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_UCENTER + ParametersGroup[0], "POST", b);
		byte result[] = hp.doPost();
		String m = "网络连接失败";//默认为网络连接失败
		try {
			String ret = new String(result, "UTF-8");
			JSONObject jObj = new JSONObject(ret);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA"))
			{

				BaseActivity.GParam.setAccount_level(jObj.getString("level") + "");

				// getJSONObject throws if "account" is missing; an empty object only skips the ID
				// and name update.
				JSONObject account_object=jObj.getJSONObject("account");

				if(account_object.length()>0)
				{
					BaseActivity.GParam.setID(account_object.getString("idNo"));
					BaseActivity.GParam.setName(account_object.getString("realName"));
				}
				JSONObject user_object= jObj.getJSONObject("user");
				if(user_object.length()>0)
				{
					BaseActivity.GParam.setMobile(user_object.getString("mobile"));
				}
				List<Debit>debits=new ArrayList<Debit>();
				JSONArray array=jObj.getJSONArray("userCards");
				// Only cards with ndfAccessGranted true and type CT_DEBIT_CARD are kept; every
				// other card is dropped.
				for(int i=0;i<array.length();i++)
				{
					JSONObject object=(JSONObject) array.get(i);
					boolean ndfAccessGranted=object.getBoolean("ndfAccessGranted");
					String   cardType=object.getString("cardType");
					if(ndfAccessGranted&&cardType.equals("CT_DEBIT_CARD"))
					{
						Debit  debit=new Debit();
						String ndfBank=object.getString("ndfBank");
						debit.set_card_id(object.getString("cardId"));
						debit.set_d_logo(AccountCommunication.getLogoByName(ndfBank));
						debit.set_d_phone(object.getString("mobile"));
						debit.set_d_no(object.getString("cardNo"));
						debit.set_d_name(ndfBank);
						debits.add(debit);

					}
				}
				// The local table is replaced only after the whole reply has parsed; any earlier
				// exception leaves the old cards in place.
				DebitDao debitDao=new DebitDao(context);
				debitDao.deleteAllDebit();
				debitDao.insertDebits(debits);
				m = "NA";
			}
			else
			{
				m = jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseActivity.ChangeUrl();
		}
		return m;
	}

	/**
	 * 查询借款人还款记录
	 */
	public static String QueryBorrowerHistory()
	{
		// The request sends the token, two empty strings, "1" and "2", in that order.
		String[] parameter = new String[]{BaseActivity.GParam.getToken(), "", "", "1", "2"};
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_borrower_history_v3", parameter);
		String m = "网络连接失败";//默认为网络连接失败
		try {
			// Unlike the other POST calls, the JNI encoding and the request sit inside try, so
			// their exceptions also return the failure text.
			byte[] b = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN + ParametersGroup[0], "POST", b);
			byte result[] = hp.doPost();

			String ret = new String(result, "UTF-8");
			Log.i("YMS", "QueryBorrowerHistory==>" + ret);
			JSONObject jObj = new JSONObject(ret);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA"))
			{
				String status  =  jObj.getString("status");

				JSONArray eventlist   =  jObj.getJSONArray("eventlist");

				if(BaseActivity.historyLists!=null)
				{
					BaseActivity.historyLists=null;
				}
				// historyLists is reset before parsing, so if any event fails to parse the shared
				// list stays empty rather than partly filled.
				BaseActivity.historyLists=new ArrayList<LoanHistoryList>();

				List<LoanHistoryList>list=new ArrayList<LoanHistoryList>();
				for(int i=0;i<eventlist.length();i++)
				{
					JSONObject iterm=eventlist.getJSONObject(i);
					LoanHistoryList	history=new LoanHistoryList();
					history.setEventId(iterm.getString("eventId"));
					history.setPeriodid(iterm.getString("periodid"));
					history.setLeftdays(iterm.getString("leftdays"));
					history.setStatus(iterm.getString("periodStatus"));
					history.setTotaldays(iterm.getString("totaldays"));
					history.setIsdelayed(iterm.getString("isdelayed"));
					history.setShouldpay(iterm.getString("shouldpay"));
					history.setTimeCreate(iterm.getString("timeCreate"));
					history.setShouldpaydate(iterm.getString("shouldpaydate"));
					history.setRevokeExpected(iterm.getString("revokeExpected"));
					history.setAmountPrincipal(iterm.getInt("amountPrincipal"));
					list.add(history);
				}

				// Events are added only after all of them have parsed.
				BaseActivity.historyLists.addAll(list);

				BaseActivity.GParam.setEvent_Status(status);

				m = "NA";
			}
			else
			{
				// A server-reported error resets the event status to ES_NONE; an exception leaves
				// it unchanged.
				BaseActivity.GParam.setEvent_Status("ES_NONE");

				m = jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseActivity.ChangeUrl();
		}
		return m;
	}

	/**
	 * Sends three DES-encrypted values as a query (the action, the user ID or "Unlogged", and a
	 * user string) and returns "title^message", or null if anything fails.
	 */
	public static String howDoYouDo() {
		Log.e("ZLB", "howDoYouDo");
		HttpDownload hd_download = new HttpDownload();
		String ret_string = null;
		try {
			String action = Des.enCrypto("cash_push", Des.pass_key);
			String id;
			// Without a stored ID the literal "Unlogged" is encrypted instead.
			if (BaseActivity.GParam.getID() != null)
				id =  Des.enCrypto(BaseActivity.GParam.getID(), Des.pass_key);
			else
				id =  Des.enCrypto("Unlogged", Des.pass_key);
			String bd_userid =  BaseActivity.GParam.getUserId();
			String bd_channelid = BaseActivity.GParam.getChannelId();
			String software_version = "YGBH_" + UtilFinal.KXE_VERSIONCODE;
			String device_version = "A_" + UtilFinal.KXE_SDK;
			Log.e("ZLB", "software_version,device_version = " + software_version + ", " + device_version);
			// The push user and channel IDs and both version labels are joined with "<>" before
			// being encrypted as one value.
			String user = bd_userid + "<>" + bd_channelid + "<>" + software_version + "<>" + device_version;
			user = Des.enCrypto(user, Des.pass_key);
			String params = "a=" + action + "&id=" + id + "&u=" + user;
			Log.e("ZLB", "howDoYouDo:Send:" + params);
			String use_url = Util.url("https://billparse.example/billparse/q.do?") + params;
			ret_string = hd_download.downloadText(use_url);
			Log.e("ZLB", "howDoYouDo:Recv:" + ret_string);
			JSONObject jObj = new JSONObject(ret_string);
			String title =  jObj.getString("t");
            String msg = jObj.getString("m");
            // Both t and m must be non-empty to produce "t^m"; a missing key throws and also
            // yields null.
            if ((title != null) && (title.length() > 0) && (msg != null) && (msg.length() > 0))
                ret_string = title + "^" + msg;
            else
            	ret_string = null;
		} catch (Exception e) {
			e.printStackTrace();
			ret_string = null;
		}
		return ret_string;
	}
}
