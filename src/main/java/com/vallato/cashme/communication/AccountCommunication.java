/*
 * Wraps each account request of the app in a static method that follows one pattern. The method
 * groups its arguments with BaseActivity.HTTPParametersGroup under a method key, builds a body
 * from them with jniClass.JohnDoe, POSTs it to a base URL from UtilFinal and reads the JSON reply.
 * Each method returns "NA" on success, or on success a string that carries extra fields, and
 * otherwise a message to show the user. Results are also written into shared static state: login
 * fields in BaseActivity.GParam, the record list and paging fields of AccountRecordListActivity,
 * the record held by AccountRecordDetailActivity, and saved cards through DebitDao. When no reply
 * comes back, BaseActivity.ChangeUrl runs before a timeout message is returned.
 */
package com.vallato.cashme.communication;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.vallato.cashme.activity.AccountRecordDetailActivity;
import com.vallato.cashme.activity.AccountRecordListActivity;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.db.DebitDao;
import com.vallato.cashme.db.Invest2CashRecord;
import com.vallato.cashme.db.InvestItem;
import com.vallato.cashme.db.InvestRecord;
import com.vallato.cashme.db.InviteRecord;
import com.vallato.cashme.db.LoanRecord;
import com.vallato.cashme.db.RechargeRecoard;
import com.vallato.cashme.db.RepaymentRecord;
import com.vallato.cashme.db.TrandingRecord;
import com.vallato.cashme.db.WithdrawRecord;
import com.vallato.cashme.util.HttpPost;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.UtilFinal;
import com.kxe.ndk.jniClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inside each method's try block, any exception becomes a returned message: a missing JSON key, a
 * failed cast, a bad index or a number that will not parse. The parameter grouping and body
 * building run before the try, so they are not covered.
 */
public class AccountCommunication {
	
	/**
	 * Each row pairs a one-letter logo code with a name fragment. getLogoByName scans the rows top
	 * to bottom and the first fragment found in the name wins, so row order settles any overlap.
	 * One code sits on two rows so that two spellings give the same logo.
	 */
	public static String[][] BANK_NAME_LOGO2=new String[][]{
		{"A","招商"},
		{"B","平安"},
		{"C","邮储"},
		{"C","邮政储蓄"},
		{"D","工商"},
		{"E","建设"},
		{"e","花旗"},
		{"G","农业"},
		{"H","交通"},
		{"I","民生"},
		{"J","广发"},
		{"K","兴业"},
		{"L","中信"},
		{"M","光大"},
		{"N","深发"},
		{"O","华夏"},
		{"P","浦发"},
		{"Q","东亚"},
		{"R","上海"},
		{"S","北京"},
		{"T","宁波"},
		{"U","包商"},
		{"V","杭州"},
		{"W","南京"},
		{"X","天津"},
		{"Y","微商"},
		{"Z","广州"},
		{"a","重庆"},
		{"b","温州"},
		{"c","盛京"},
		{"d","江苏"},
		{"f","河北"},
		{"g","华侨"},
		{"h","汇丰"},
		{"i","汉口"},
		{"j","长沙"},
		{"k","南昌"},
		{"l","大连"},
		{"m","宁夏"},
		{"F","中国银行"}
	};
	
	/**
	 * Asks the server to send a verification code. Success needs errCode equal to "NA" ignoring
	 * case and result true; any other reply returns errDesc. A parse error returns the
	 * unknown-error message.
	 */
	public static String getSMSCode(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_send_verify_code", values);
		// params[0] is both the endpoint suffix added to the base URL and the first argument to
		// the native body builder, so grouping must put the endpoint first.
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();	
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
			}
			// response starts as "" and is replaced only when bytes arrive. A null result and a
			// zero-length body therefore both take the timeout branch instead of reaching the JSON
			// parser.
			if(response!=null&&response.length()>0){
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				boolean isSSuc =  resObj.getBoolean("result");
				if(errCode.equalsIgnoreCase("NA")&&isSSuc){
					result="NA";
				}else{
					result=resObj.getString("errDesc");
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
			
		}catch (Exception e) {
			result="未知错误";
		}
		return result;
	}
	
	/**
	 * Verifies the mobile number and, on success, loads the account into app state. Usable debit
	 * cards are saved to the database and profile fields go into BaseActivity.GParam. Returns
	 * "NA", errDesc, a timeout message, or the caught exception's message, which can be null.
	 */
	public static String userRegister(String[] values,Context context){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_verify_mobile", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
			}
			if(response!=null&&response.length()>0){
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				String errDesc = resObj.getString("errDesc");
				boolean isSSuc =  resObj.getBoolean("result");
				int balance;
				// Here errCode is compared case-sensitively. result is set to "NA" first, but if
				// any read below throws, the catch replaces it with the exception message.
				if(errCode.equals("NA")&&isSSuc){
					result="NA";
					JSONObject account = resObj.getJSONObject("account");
					JSONObject user = resObj.getJSONObject("user");
					String level = resObj.getString("level");
					String token = resObj.getString("token");
					String loginkey =  resObj.getString("loginkey");
					String userIDCard = account.getString("idNo");
					String userName = account.getString("realName");
					String userPhone = user.getString("mobile");
					String userPwd = account.getString("payPwd");
					// The balance is read as an int and stored as text, so 1500 becomes "1500".
					balance = resObj.getInt("balance");
					List<Debit> debits = new ArrayList<Debit>();
					JSONArray cardArr = resObj.getJSONArray("userCards");
					for(int i=0;i<cardArr.length();i++){
						JSONObject obj = (JSONObject)cardArr.get(i);
						Debit debit = null;
						boolean reserve = obj.getBoolean("ndfAccessGranted");
						String debitType = obj.getString("cardType");
						// A card is kept only when its cardType is CT_DEBIT_CARD and
						// ndfAccessGranted is true. For three cards where one is another type and
						// one has the flag false, one Debit is saved.
						if(debitType.equals("CT_DEBIT_CARD")&&reserve){
							debit = new Debit();
							String debitName =obj.getString("ndfBank");
							String debitID = obj.getString("cardId");
							// The logo code comes from matching the bank name against
							// BANK_NAME_LOGO2 in getLogoByName.
							String debitLogo =getLogoByName(debitName);
							String debitNo = obj.getString("cardNo");
							String debitPhone = obj.getString("mobile");
							debit.set_card_id(debitID);
							debit.set_d_name(debitName);
							debit.set_d_logo(debitLogo);
							debit.set_d_phone(debitPhone);
							debit.set_d_no(debitNo);
							debits.add(debit);
						}
					}
					// Cards are saved before GParam is touched. If the insert throws, the login
					// fields keep their old values and the exception message is returned.
					new DebitDao(context).insertDebits(debits);
					// An empty payPwd means no pay password is set yet, and any other value marks
					// one as present.
					if(userPwd.equals("")){
						BaseActivity.GParam.setHasPwd(false);
					}else{
						BaseActivity.GParam.setHasPwd(true);
					}
					BaseActivity.GParam.setMobile(userPhone);
					BaseActivity.GParam.setID(userIDCard);
					BaseActivity.GParam.setToken(token);
					BaseActivity.GParam.setLoginKey(loginkey);
					BaseActivity.GParam.setName(userName);
					BaseActivity.GParam.setLogin(true);
					BaseActivity.GParam.setBalance(""+balance);
					BaseActivity.GParam.setAccount_level(level);
				}else{
					result = errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网路连接超时";
			}
		}catch (Exception e) {
			result=e.getMessage();
		}
		return result;
	}
	/**
	 * Makes the same request and the same database and GParam updates as userRegister. It adds log
	 * lines and calls setBalance before setLogin.
	 */
	public static String userSignIn(String[] values,Context context){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_verify_mobile", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
			}
			if(response!=null&&response.length()>0){
				Log.i("123", "res-->"+response.length());
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				String errDesc = resObj.getString("errDesc");
				boolean isSSuc =  resObj.getBoolean("result");
				
				// Every field read below must be present. A missing one throws JSONException
				// before any card is saved or any GParam field changes, and its message is
				// returned.
				if(errCode.equals("NA")&&isSSuc){
					result="NA";
					JSONObject account = resObj.getJSONObject("account");
					JSONObject user = resObj.getJSONObject("user");
					String level = resObj.getString("level");
					String token = resObj.getString("token");
					String loginkey =  resObj.getString("loginkey");
					String userIDCard = account.getString("idNo");
					String userName = account.getString("realName");
					String userPhone = user.getString("mobile");
					String userPwd = account.getString("payPwd");
					int balance = resObj.getInt("balance");
					List<Debit> debits = new ArrayList<Debit>();
					JSONArray cardArr = resObj.getJSONArray("userCards");
					for(int i=0;i<cardArr.length();i++){
						JSONObject obj = (JSONObject)cardArr.get(i);
						Debit debit = null;
						boolean reserve = obj.getBoolean("ndfAccessGranted");
						String debitType = obj.getString("cardType");
						if(debitType.equals("CT_DEBIT_CARD")&&reserve){
							debit = new Debit();
							String debitName =obj.getString("ndfBank");
							String debitID = obj.getString("cardId");
							String debitLogo =getLogoByName(debitName);
							String debitNo = obj.getString("cardNo");
							String debitPhone = obj.getString("mobile");
							debit.set_card_id(debitID);
							debit.set_d_name(debitName);
							debit.set_d_logo(debitLogo);
							debit.set_d_phone(debitPhone);
							debit.set_d_no(debitNo);
							debits.add(debit);
						}
					}
					new DebitDao(context).insertDebits(debits);
					if(userPwd.equals("")){
						BaseActivity.GParam.setHasPwd(false);
					}else{
						BaseActivity.GParam.setHasPwd(true);
					}
					BaseActivity.GParam.setMobile(userPhone);
					BaseActivity.GParam.setID(userIDCard);
					BaseActivity.GParam.setToken(token);
					BaseActivity.GParam.setLoginKey(loginkey);
					BaseActivity.GParam.setName(userName);
					BaseActivity.GParam.setBalance(""+balance);
					BaseActivity.GParam.setLogin(true);
					BaseActivity.GParam.setAccount_level(level);
					Log.i("123", "balance???==>"+BaseActivity.GParam.getBalace());
				}else{
					result = errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网路连接超时";
			}
		}catch (Exception e) {
			result=e.getMessage();
		}
		return result;
	}
	/**
	 * Checks the current pay password under the pay-password update key. The reply must carry
	 * retryPayPwd: without it getInt throws and the unknown-error message comes back, even when
	 * errCode is "NA".
	 */
	public static String checkOldPwd(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_update_pay_passwd", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			// Parsing sits inside the null check, with no length test. A zero-length body
			// therefore reaches new JSONObject, fails there and gives the unknown-error message
			// rather than the timeout one.
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				result = resObj.getString("errDesc");
				int retryPayPwd = resObj.getInt("retryPayPwd");
				boolean isSSuc =  resObj.getBoolean("result");
				// errCode "NA" counts as success here even when result is false.
				if(errCode.equals("NA")){
					result="NA";
				}else if(errCode.contains("1116")){
					result=retryPayPwd>0?"密码输入错误，您还有"+retryPayPwd+"次机会。":"密码输入错误超过上限。";
				}else if(errCode.contains("1107")){
					result="密码输入错误超过上限。请找回支付密码或解封账户";
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网路连接超时";
			}
		}catch (Exception e) {
			result="未知错误";
		}
		return result;
	}
	/**
	 * Sets a new pay password. errCode "NA" alone counts as success, since result is not read, and
	 * then GParam is marked as having a pay password. Code 1116 gives the same retry message as
	 * checkOldPwd, and other codes return errDesc.
	 */
	public static String setNewPwd(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_update_pay_passwd", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				String errDesc = resObj.getString("errDesc");
				int retryPayPwd = resObj.getInt("retryPayPwd");
				// hasPwd is updated only here, so a later check of GParam sees the password as set
				// without a fresh login.
				if(errCode.equals("NA")){
					BaseActivity.GParam.setHasPwd(true);
					result="NA";
				}else if(errCode.contains("1116")){
					result=retryPayPwd>0?"密码输入错误，您还有"+retryPayPwd+"次机会。":"密码输入错误超过上限。";
				}else{
					result=errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网路连接超时";
			}
		}catch (Exception e) {
			result="未知错误";
		}
		return result;
	}
	/**
	 * Starts a recharge. On success it joins "NA-", the server's requestno, "-s-" and values[1];
	 * requestno R7 with values[1] "100" gives "NA-R7-s-100".
	 */
	public static String recharge(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_user_recharge", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				String errDesc = resObj.getString("errDesc");
				boolean isSSuc =  resObj.getBoolean("result");
				if(errCode.equals("NA")&&isSSuc){

					String requestNo = resObj.getString("requestno");
					result="NA-"+requestNo+"-s-"+values[1];
				}else{
					result=errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (SQLiteConstraintException e) {
			BaseActivity.ChangeUrl();
			result="网络超时";
		}catch (Exception e) {
			result="未知错误";
		}
		return result;
	}
	/**
	 * Sends the same request as recharge, under the same method key, and builds its result the
	 * same way.
	 */
	public static String addDebit(String[] values,Context context){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_user_recharge", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				String errDesc = resObj.getString("errDesc");
				boolean isSSuc =  resObj.getBoolean("result");
				if(errCode.equals("NA")&&isSSuc){

					String requestNo = resObj.getString("requestno");
					result="NA-"+requestNo+"-s-"+values[1];
				}else{
					result=errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (SQLiteConstraintException e) {
			BaseActivity.ChangeUrl();
			result="网络超时";
		}catch (Exception e) {
			result="未知错误";
		}
		return result;
	}
	
	
	/**
	 * Posts under the same method key as recharge. On success it returns "NA-", requestno, "-" and
	 * values[1] with no "-s-" marker, so requestno R7 and values[1] "100" give "NA-R7-100".
	 */
	public static String withdraw(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_user_recharge", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				String errDesc = resObj.getString("errDesc");
				boolean isSSuc =  resObj.getBoolean("result");
				if(errCode.equals("NA")&&isSSuc){

					String requestNo = resObj.getString("requestno");
					result="NA-"+requestNo+"-"+values[1];
				}else{
					result=errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (Exception e) {
			Log.i("123", "e-->"+e.getMessage());
			result="未知错误";
			
		}
		return result;
	}
	/**
	 * Queries a task's status and, on success, builds a six-field result string. When the main
	 * task is a finished deposit, it also saves the card that was used as a Debit.
	 */
	public static String rechargeBalance(String[] values,Context context){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_query_task_status", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");

				boolean isSSuc =  resObj.getBoolean("result");
				String errDesc = resObj.getString("errDesc");
				
				if(errCode.equals("NA")&&isSSuc){
					
					JSONObject mainTask = resObj.getJSONObject("mainTask");
					String taskStatus = mainTask.getString("taskStatus");
					String incomeChannelCode = resObj.getString("incomeChannelCode");
					String incomeChannelIvr = resObj.getString("incomeChannelIvr");
					String taskDesc = resObj.getString("taskDesc");
					JSONArray subArr = resObj.getJSONArray("subTasks");
					// subTaskDesc becomes the first sub-task's taskType, or stays "NONE" when
					// subTasks is empty; later sub-tasks are not read.
					String subTaskDesc = "NONE";
					if(subArr.length()>0){
						JSONObject sub0 = subArr.getJSONObject(0);
						subTaskDesc = sub0.getString("taskType");
					}
					if(incomeChannelCode.equals(""))	incomeChannelCode="NONE";
					if(incomeChannelIvr.equals(""))	incomeChannelIvr="NONE";
					if(taskDesc.equals(""))	taskDesc="NONE";
					String mainTaskDesc = mainTask.getString("taskType");
					// A card is saved only for TT_MAIN_DEPOSITE in state TS_SUCCESSED. Other types
					// or states only report their fields.
					if(mainTaskDesc.equals("TT_MAIN_DEPOSITE")&&taskStatus.equals("TS_SUCCESSED")){
						String bankName = mainTask.getString("bankName");
						// The server packs the card as "name;number;phone" in bankName.
						String _d_name = bankName.split(";")[0];
						// A bankName with fewer than three parts throws here. The catch then
						// returns the unknown-error message and no card is saved.
						String _d_no = bankName.split(";")[1];
						String _d_phone = bankName.split(";")[2];
						// cardId is read as a long and then turned into text for the Debit.
						long _d_id =  mainTask.getLong("cardId");
						Debit debit = new Debit();
						debit.set_card_id(_d_id+"");
						debit.set_d_logo(getLogoByName(_d_name));
						debit.set_d_no(_d_no);
						debit.set_d_phone(_d_phone);
						debit.set_d_name(_d_name);
						new DebitDao(context).insert(debit);
					}
					// The caller splits this on "-". Any empty field has already been swapped for
					// "NONE" above so that the positions stay fixed.
					result= errCode+"-"+taskDesc+"-"+incomeChannelCode+"-"+incomeChannelIvr+"-"+taskStatus+"-"+subTaskDesc;
				}else{
					result= errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (Exception e) {
			result="未知错误";
			Log.i("123", "error-->"+e.getMessage());
		}
		return result;
	}
	/**
	 * Reads the account balance and, on success, stores it in GParam as text, so 2300 is kept as
	 * "2300". On failure GParam is left unchanged and errDesc is returned.
	 */
	public static String checkBalance(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_query_account_balance", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");

				boolean isSSuc =  resObj.getBoolean("result");
				String errDesc = resObj.getString("errDesc");
				if(errCode.equals("NA")&&isSSuc){
					String balance = resObj.getInt("balance")+"";
					BaseActivity.GParam.setBalance(balance);
					result=  "NA";
				}else{
					result= errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (Exception e) {
			result="未知错误";
			Log.i("123", "error-->"+e.getMessage());
		}
		return result;
	}
	/**
	 * Loads one page of the transaction list, where values[3] and values[4] are the first and last
	 * index asked for. Successful tasks become typed records appended to
	 * AccountRecordListActivity.records. The method only appends and never clears that list.
	 */
	public static String checkRecord(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_query_task_list", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");

				boolean isSSuc =  resObj.getBoolean("result");
				String errDesc = resObj.getString("errDesc");
				if(errCode.equals("NA")&&isSSuc){
					JSONArray listTasks = resObj.getJSONArray("listTasks");
					// Each task fits at most one branch, because the seven type and caller pairs
					// below are all different. A task that is not TS_SUCCESSED, or has any other
					// pair, adds nothing. If an exception stops the loop, the records already
					// appended stay, but recordIndex and isFinish are not updated.
					for(int i=0;i<listTasks.length();i++){
						JSONObject task=listTasks.getJSONObject(i);
						String taskStatus=task.getString("taskStatus");
						if(taskStatus.equals("TS_SUCCESSED")){
							String tt_type=task.getString("transferType");
							String caller=task.getString("caller");
							if(tt_type.equals("TT_WITHDRAW")&&caller.equals("UCenterNG")){
								WithdrawRecord wr=new WithdrawRecord();
								int amount=task.getInt("amount");
								String createTime=task.getString("createTime");
								String metaId=task.getString("metaId");
								wr.setTrandingTime(createTime);
								// The trading type codes set here are 0 for RechargeRecoard, 1 for
								// LoanRecord, 2 for RepaymentRecord, 3 for InvestRecord, 4 for
								// Invest2CashRecord, 5 for WithdrawRecord and 6 for InviteRecord.
								wr.setTrandingType(5);
								// amount comes in cents. Every row but the loan's divides by a
								// double, so 1999 becomes 19.99.
								wr.setWithdrawMoney(amount/100.00);
								wr.setMetaId(metaId);
								AccountRecordListActivity.records.add(wr);
							}
							if(tt_type.equals("TT_DEPOSITE")&&caller.equals("UCenterNG")){
								RechargeRecoard rr=new RechargeRecoard();
								int amount=task.getInt("amount");
								String createTime=task.getString("createTime");
								String metaId=task.getString("metaId");
								rr.setTrandingTime(createTime);
								rr.setTrandingType(0);
								rr.setRechargeMoney(amount/100.00);
								rr.setMetaId(metaId);
								AccountRecordListActivity.records.add(rr);
							}
							if(tt_type.equals("TT_RETURN")&&caller.equals("CashmeCoreNG")){
								RepaymentRecord rpr=new RepaymentRecord();
								int amount=task.getInt("amount");
								String createTime=task.getString("createTime");
								String metaId=task.getString("metaId");
								rpr.setTrandingTime(createTime);
								rpr.setTrandingType(2);
								rpr.setBackMoney(amount/100.0);
								rpr.setMetaId(metaId);
								AccountRecordListActivity.records.add(rpr);
							}
							if(tt_type.equals("TT_BORROWED")&&caller.equals("CashmeCoreNG")){
								LoanRecord lr=new LoanRecord();
								int amount=task.getInt("amount");
								String createTime=task.getString("createTime");
								String metaId=task.getString("metaId");
								lr.setTrandingTime(createTime);
								lr.setTrandingType(1);
								// int division: loans are made in whole yuan, and LoanRecord
								// keeps the amount as an int
								lr.setLoanMoney(amount/100);
								lr.setMetaId(metaId);
								AccountRecordListActivity.records.add(lr);
							}
							if(tt_type.equals("TT_INVEST")&&caller.equals("CashmeCoreNG")){
								InvestRecord ir=new InvestRecord();
								int amount=task.getInt("amount");
								String createTime=task.getString("createTime");
								String metaId=task.getString("metaId");
								ir.setTrandingTime(createTime);
								ir.setTrandingType(3);
								ir.setInvestMoney(amount/100.00);
								ir.setMetaId(metaId);
								AccountRecordListActivity.records.add(ir);
							}
							// A TT_WITHDRAW task from this other caller becomes an
							// Invest2CashRecord, not a WithdrawRecord.
							if(tt_type.equals("TT_WITHDRAW")&&caller.equals("CashmeCoreNG")){
								Invest2CashRecord i2cr=new Invest2CashRecord();
								int amount=task.getInt("amount");
								String createTime=task.getString("createTime");
								String metaId=task.getString("metaId");
								i2cr.setTrandingTime(createTime);
								i2cr.setTrandingType(4);
								i2cr.setInvestMoney(amount/100.00);
								i2cr.setMetaId(metaId);
								AccountRecordListActivity.records.add(i2cr);
							}
							if(tt_type.equals("TT_BONUS_LT_CM")&&caller.equals("SnNG")){
								InviteRecord ivRecord=new InviteRecord();
								int amount=task.getInt("amount");
								String createTime=task.getString("createTime");
								String metaId=task.getString("metaId");
								ivRecord.setTrandingTime(createTime);
								ivRecord.setTrandingType(6);
								ivRecord.setInviteMoney(amount/100.00);
								ivRecord.setMetaId(metaId);
								AccountRecordListActivity.records.add(ivRecord);
							}
						}
					}
					// recordIndex moves by the number of tasks returned, skipped ones included.
					// values 0 and 9 ask for 10 tasks: 10 returned gives recordIndex 10 with
					// isFinish false, and 7 returned gives 7 with isFinish true.
					AccountRecordListActivity.recordIndex=Integer.parseInt(values[3])+listTasks.length();
					// The list counts as finished when the server returns fewer tasks than the
					// requested span (values[4] - values[3] + 1).
					AccountRecordListActivity.isFinish=(Integer.parseInt(values[4])-Integer.parseInt(values[3])+1)>listTasks.length();
					Log.i("123", "index->"+AccountRecordListActivity.recordIndex+"==="+(Integer.parseInt(values[4])-Integer.parseInt(values[3])+1)+"===="+listTasks.length());
					result=  "NA";
				}else{
					result= errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (Exception e) {
			result="未知错误";
			Log.i("123", "error-->"+e.getMessage());
		}
		return result;
	}
	/**
	 * Fills in the payment way of the record held by AccountRecordDetailActivity from the task's
	 * bankName. That record must be a RechargeRecoard, or the cast throws and the unknown-error
	 * message is returned. With no record set, success still returns "NA".
	 */
	public static String checkRecharge(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_query_task_status", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				boolean isSSuc =  resObj.getBoolean("result");
				String errDesc = resObj.getString("errDesc");
				if(errCode.equals("NA")&&isSSuc){
					if(AccountRecordDetailActivity.record!=null){
						JSONObject mainTask=resObj.getJSONObject("mainTask");
						String bankName = mainTask.getString("bankName");
						String _d_name = bankName.split(";")[0];
						String _d_no = bankName.split(";")[1];
						String _d_phone = bankName.split(";")[2];
						RechargeRecoard rr=(RechargeRecoard)AccountRecordDetailActivity.record;
						// The bank name is cut to at most four characters, and only the last four
						// digits of the card are shown.
						if(_d_name.length()>4){
							_d_name=_d_name.substring(0, 4);
						}
						// A card number ending 5678 gives the bank name, two spaces, the
						// tail-number label and 5678. A number shorter than four characters makes
						// substring throw, which ends in the catch.
						rr.setRechargeWay(_d_name+"  尾号: "+_d_no.substring(_d_no.length()-4, _d_no.length()));
					}
					result= "NA";
				}else{
					result= errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (Exception e) {
			result="未知错误";
		}
		return result;
	}
	
	/**
	 * Looks up an invest order by request number through the invest base URL instead of the
	 * account one. errCode is compared ignoring case, and errDesc is read only on failure, so a
	 * success reply need not carry it.
	 */
	public static String checkInvestRecord(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("iv_query_product_order_byrequestno", values);
		String url = UtilFinal.VALLATO_URL_INVEST + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
			}
			if(response!=null&&response.length()>0){
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				boolean isSSuc =  resObj.getBoolean("result");
				if(errCode.equalsIgnoreCase("NA")&&isSSuc){
					if(AccountRecordDetailActivity.record!=null){
						// The reply must hold accountTask with productName, and the record must be
						// an InvestRecord. Otherwise the catch returns the unknown-error message.
						JSONObject task=resObj.getJSONObject("accountTask");
						String productName=task.getString("productName");
						// The record's item is replaced with one that carries only the product name.
						InvestRecord ir=(InvestRecord)AccountRecordDetailActivity.record;
						InvestItem iv=new InvestItem();
						iv.setProjName(productName);
						ir.setItem(iv);
					}
					result= "NA";
				}else{
					String errDesc = resObj.getString("errDesc");
					result= errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (Exception e) {
			// The exception goes to standard error, not to the app's Log wrapper.
			System.err.println(e.getLocalizedMessage());
			result="未知错误";
		}
		return result;
	}
	/**
	 * Works like checkRecharge, but the record must be a WithdrawRecord and the same bank-name and
	 * card-tail text goes into its withdraw way.
	 */
	public static String checkWithdraw(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_query_task_status", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				boolean isSSuc =  resObj.getBoolean("result");
				String errDesc = resObj.getString("errDesc");
				if(errCode.equals("NA")&&isSSuc){
					if(AccountRecordDetailActivity.record!=null){
						JSONObject mainTask=resObj.getJSONObject("mainTask");
						String bankName = mainTask.getString("bankName");
						String _d_name = bankName.split(";")[0];
						String _d_no = bankName.split(";")[1];
						String _d_phone = bankName.split(";")[2];
						WithdrawRecord wr=(WithdrawRecord)AccountRecordDetailActivity.record;
						if(_d_name.length()>4){
							_d_name=_d_name.substring(0, 4);
						}
						wr.setWithdrawWay(_d_name+"  尾号: "+_d_no.substring(_d_no.length()-4, _d_no.length()));
					}
					result= "NA";
				}else{
					result= errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (Exception e) {
			result="未知错误";
		}
		return result;
	}
	/**
	 * Queries a contract and reports only "NA" or errDesc; nothing from the reply is stored.
	 */
	public static String getContract(String[] values){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_query_contract", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				boolean isSSuc =  resObj.getBoolean("result");
				String errDesc = resObj.getString("errDesc");
				if(errCode.equals("NA")&&isSSuc){
					TrandingRecord tr=AccountRecordDetailActivity.record;
					result= "NA";
				}else{
					result= errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网络超时";
			}
		}catch (Exception e) {
			result="未知错误";
		}
		return result;
	}
	
	/**
	 * Logs in again under the login key and repeats the card and GParam updates of userSignIn,
	 * with the balance read as a long. GParam's login key is not set here, so the one stored at
	 * sign-in stays.
	 */
	public static String refreshAccount(String[] values,Context context){
		String[] params = BaseActivity.HTTPParametersGroup("ucs_uc_user_login", values);
		String url = UtilFinal.VALLATO_URL_UCENTER + params[0];
		byte[] b=jniClass.JohnDoe(params[0], params);
		String result="";
		try{
			HttpPost hp = new HttpPost(url, "POST",b);
			byte[] res = hp.doPost();
			String response="";
			if (res != null) {
				response = new String(res, "UTF-8");
			}
			if(response!=null&&response.length()>0){
				JSONObject resObj = new JSONObject(response);
				String errCode = resObj.getString("errCode");
				String errDesc = resObj.getString("errDesc");
				boolean isSSuc =  resObj.getBoolean("result");
				long balance;
				Log.i("123", "logneky-->"+response.length());
				if(errCode.equals("NA")&&isSSuc){
					JSONObject account = resObj.getJSONObject("account");
					JSONObject user = resObj.getJSONObject("user");
					String level = resObj.getString("level");
					String token = resObj.getString("token");
					String loginkey =  resObj.getString("loginkey");
					String userIDCard = account.getString("idNo");
					String userName = account.getString("realName");
					String userPhone = user.getString("mobile");
					String userPwd = account.getString("payPwd");
					balance = resObj.getLong("balance");
					List<Debit> debits = new ArrayList<Debit>();
					JSONArray cardArr = resObj.getJSONArray("userCards");
					for(int i=0;i<cardArr.length();i++){
						JSONObject obj = (JSONObject)cardArr.get(i);
						Debit debit = null;
						boolean reserve = obj.getBoolean("ndfAccessGranted");
						String debitType = obj.getString("cardType");
						if(debitType.equals("CT_DEBIT_CARD")&&reserve){
							debit = new Debit();
							String debitName =obj.getString("ndfBank");
							String debitID = obj.getString("cardId");
							String debitLogo =getLogoByName(debitName);
							String debitNo = obj.getString("cardNo");
							String debitPhone = obj.getString("mobile");
							debit.set_card_id(debitID);
							debit.set_d_name(debitName);
							debit.set_d_logo(debitLogo);
							debit.set_d_phone(debitPhone);
							debit.set_d_no(debitNo);
							debits.add(debit);
						}
					}
					new DebitDao(context).insertDebits(debits);
					if(userPwd.equals("")){
						BaseActivity.GParam.setHasPwd(false);
					}else{
						BaseActivity.GParam.setHasPwd(true);
					}
					BaseActivity.GParam.setMobile(userPhone);
					BaseActivity.GParam.setID(userIDCard);
					BaseActivity.GParam.setToken(token);
					BaseActivity.GParam.setName(userName);
					BaseActivity.GParam.setBalance(""+balance);
					BaseActivity.GParam.setLogin(true);
					BaseActivity.GParam.setAccount_level(level);
					Log.i("123", "balance???==>"+BaseActivity.GParam.getBalace());
					// "NA" is set only after every update has run, so any exception before this
					// leaves the exception message as the result.
					result= "NA";
				}else{
					result= errDesc;
				}
			}else{
				BaseActivity.ChangeUrl();
				result="网路连接超时";
			}
		}catch (Exception e) {
			result=e.getMessage();
		}
		return result;
	}
	/**
	 * This gives a one-letter logo code for a bank name.
	 */
	public static String getLogoByName(String name){
		// The rows are checked in table order and the first fragment found in the name wins. A
		// null name makes contains throw NullPointerException.
		for(String[] bankNL:BANK_NAME_LOGO2){
			if(name.contains(bankNL[1]))
				return bankNL[0];
		}
		// "NA" is returned when no key matches.
		return "NA";
	}
}
