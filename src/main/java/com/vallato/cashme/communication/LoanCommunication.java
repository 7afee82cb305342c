/*
 * Wraps each loan, collateral, promotion and identity-check server command in a static method that
 * returns a status string. Most methods build a parameter group with
 * BaseActivity.HTTPParametersGroup and pass it to jniClass.JohnDoe, whose bytes become the body of
 * a POST. That POST goes to the loan, user-center or promotion base URL plus element 0 of the
 * group, and the JSON reply is parsed. The upload and identity-check methods instead post a form
 * of Base64-encoded fields through HttpDownload to a fixed certificate endpoint. Results are
 * stored in static fields of BaseActivity, its GParam object or activity classes, for the calling
 * screens to read afterwards. Most methods return "NA" on success and the server's error
 * description otherwise. Exceptions and empty replies call BaseActivity.ChangeUrl and return
 * "网络连接失败". Some calls depend on earlier ones: RevVircollat and DoneVircollat send the vcId stored
 * by QueryAvaicollat, and QqueryEventStatus sends the event id stored by NewEvent.
 */
package com.vallato.cashme.communication;

import android.os.Handler;

import com.vallato.cashme.activity.AccountDeblock;
import com.vallato.cashme.activity.AccountFindPwdActivity;
import com.vallato.cashme.activity.AccountRecordDetailActivity;
import com.vallato.cashme.activity.AccountUpgrade;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.InvestPeopleListActivity;
import com.vallato.cashme.activity.LoanAccountRegistration;
import com.vallato.cashme.activity.LoanOrderDetails;
import com.vallato.cashme.db.IVPeople;
import com.vallato.cashme.db.InvestList;
import com.vallato.cashme.db.KlRankingInfo;
import com.vallato.cashme.db.LoanBonusHistory;
import com.vallato.cashme.db.LoanRecord;
import com.vallato.cashme.db.OrderRecordItem;
import com.vallato.cashme.db.PledgeValueList;
import com.vallato.cashme.util.Base64;
import com.vallato.cashme.util.HttpDownload;
import com.vallato.cashme.util.HttpPost;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.util.UtilFinal;
import com.kxe.ndk.jniClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 随借随还的通讯命令
 */
public class LoanCommunication {

	/**
	 * 质押物金额
	 */
	public static String QueryAvaicollat(){
		// The request carries the current token followed by two empty strings. HTTPParametersGroup
		// combines them with the command name, and element 0 of its result is both appended to the
		// loan base URL and passed to JohnDoe.
		String[] parameter = {BaseActivity.GParam.getToken(),"",""} ;
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_avaicollat",parameter);
		 try {
			 // JohnDoe's byte output is sent unchanged as the POST body. Every HttpPost-based
			 // method below repeats this step with its own command name.
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			// A reply that is not JSON, or that lacks any key read with getString, getInt or
			// getJSONArray, throws a JSONException. The catch turns that into the network-failure
			// return, not into errDesc.
			String response = new String(result,"UTF-8");
			if(response != null && response.length() > 0)
			{
				Log.i("YMS", "QueryAvaicollat==>"+response);
				
				JSONObject jObj = new JSONObject(response);
				String errCode = jObj.getString("errCode");
				if(errCode.equalsIgnoreCase("NA")){
					// These three totals are assigned before either array is read. If a later key
					// such as "ccs" or "vcs" is missing, they stay updated even though the method
					// returns the failure text.
					BaseActivity.pledgeVlaue = jObj.getInt("money");
					BaseActivity.ccAmountSum = jObj.getInt("ccAmountSum");
					BaseActivity.ftccAmountSum = jObj.getInt("ftccAmountSum");
					JSONArray jArrayCCS = jObj.getJSONArray("ccs");
					// PledgeCCS is only replaced when the server returns at least one entry.
					if(jArrayCCS.length() > 0){
						// PledgeCCS is replaced by an empty list before the loop and filled only
						// after it finishes. If an entry lacks "amount" or "sum", the exception
						// leaves PledgeCCS empty rather than holding its old content.
						BaseActivity.PledgeCCS = new ArrayList<PledgeValueList>();
						List<PledgeValueList> list = new ArrayList<PledgeValueList>();
						for (int i = 0; i < jArrayCCS.length(); i++) {
							JSONObject ccs = jArrayCCS.getJSONObject(i);
							PledgeValueList type = new PledgeValueList();
							type.setAmount(ccs.getInt("amount"));
							type.setSum(ccs.getString("sum"));
							list.add(type);
						}
						BaseActivity.PledgeCCS.addAll(list);
					}
				
                    // The virtual-collateral totals are read only after the concrete-collateral
                    // list has been handled. A failure there therefore still leaves PledgeCCS
                    // rebuilt.
                    BaseActivity.vcAmountSum = jObj.getInt("vcAmountSum");
                    BaseActivity.ftvcAmountSum = jObj.getInt("ftvcAmountSum");
                    JSONArray jArrayVCS = jObj.getJSONArray("vcs");
                    if(jArrayVCS.length() > 0){
                    	// Only the first "vcs" entry is used. Its vcId is the value that
                    	// RevVircollat and DoneVircollat later send.
                    	JSONObject vcs = jArrayVCS.getJSONObject(0);
                    	BaseActivity.vcId = vcs.getString("vcId"); 
                    	BaseActivity.GParam.setValidThru(vcs.getString("validThru"));
                    }else {
						// With no "vcs" entry the validity is cleared to "" and vcId keeps its
						// previous value.
						BaseActivity.GParam.setValidThru("");
					}
				
				}else {
					// The server's errDesc is returned verbatim. Callers can tell it from success
					// only because it is not "NA".
					return jObj.getString("errDesc");
				}
				// An empty reply body skips this whole block and falls through to the ChangeUrl
				// failure path below.
				return "NA";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Exceptions and empty replies both reach this point. A server-side error with a valid
		// errCode returns earlier and does not switch the URL.
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
  /**
   * 发送质押信息
   * @param parms
   */
  public static String SendConcollat(String[] parms){
		// The caller's array is passed as is, with no token added here, unlike QueryAvaicollat.
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_send_concollat",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "SendConcollat==>"+response);
			JSONObject jObj = new JSONObject(response);
			// There is no empty-response check in this method. An empty string makes the
			// JSONObject constructor throw, which leads to the failure return.
			return jObj.getString("errCode").equalsIgnoreCase("NA") ? "NA" : jObj.getString("errDesc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
  }
  
  /**
   * 返回质押信息
   * @param parms
   */
  public static String ReturnConcollat(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_return_concollat",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "ReturnConcollat==>"+response);
			JSONObject jObj = new JSONObject(response);
			// The comparison ignores case, so "na" also counts as success here. QueryDebtCellbo
			// and the status checks below use case-sensitive equals instead.
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA")){
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
  }
  
  /**
   * 查询债权列表
   * @param parms
   */
  public static String QueryDebtCellbo(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_debt_cellbo",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "QueryDebtCellbo==>"+response);
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			// Success needs both result true and errCode exactly "NA".
			boolean r = jObj.getBoolean("result");
			if(r && errCode.equals("NA")){
				// The list is rebuilt from scratch on every success.
				InvestPeopleListActivity.ivPeoples = new ArrayList<IVPeople>();
				// A missing "debtCells" array throws after ivPeoples has already been replaced.
				// The screen's list is then left empty.
				JSONArray debtCells = jObj.getJSONArray("debtCells");
				for (int i = 0; i < debtCells.length(); i++) {
					JSONObject debtCell = debtCells.getJSONObject(i);
					IVPeople ip = new IVPeople();
					String name = debtCell.getString("ndbLenderName");
					// The account id is stored through setIvPhone and the lender name through
					// setIvPeopleName. Screens reading IVPeople get the id in the phone field.
					String id = debtCell.getString("accountId");
					// The amount is divided in integers, so the fraction is dropped.
					int amount = debtCell.getInt("amount") / 100;
					// Each entry needs all four keys; one bad entry aborts the loop with the list
					// partly filled. For example, an amount of 12345 is stored as 123.
					String date = debtCell.getString("timeCreate");
					ip.setIvDate(date);
					ip.setIvPeopleName(name);
					ip.setIvPhone(id);
					ip.setIvMoney(amount);
					InvestPeopleListActivity.ivPeoples.add(ip);
				}
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
  }
  
  /**
	 * 预下发标头
	 */
	public static String PreVircollat(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_pre_vircollat",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "PreVircollat==>"+response);
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA")){
				// The fingerprint is kept in BaseActivity.requestFP and is only set on success.
				// Earlier values survive an error reply.
				BaseActivity.requestFP = jObj.getString("requestFingerPrint");
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 根据requestNo获取质押任务
	 */
	public static String QueryConcollatTaskByrequestNo(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_concollat_task_byrequestno",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "QueryConcollatTaskByrequestNo==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA")){
				
				// If "ccs" is empty, RecordCCS keeps its previous content and OrderRecordItem's
				// status and fee are not touched.
				JSONArray jArrayCCS = jObj.getJSONArray("ccs");
				// payMoney is read once, outside the loop, and the same value is written as the
				// fee on every pass.
				int payMoney = jObj.getInt("payMoney");
				if(jArrayCCS.length() > 0){
					BaseActivity.RecordCCS = new ArrayList<PledgeValueList>();
					List<PledgeValueList> list = new ArrayList<PledgeValueList>();
					for (int i = 0; i < jArrayCCS.length(); i++) {
						JSONObject ccs = jArrayCCS.getJSONObject(i);
						PledgeValueList type = new PledgeValueList();
						// The shared order item is overwritten on every pass, so after the loop it
						// holds the ccStatus of the last entry.
						if (BaseActivity.OrderRecordItem != null) {
							BaseActivity.OrderRecordItem.setStatus(ccs.getString("ccStatus"));
							BaseActivity.OrderRecordItem.setFee(payMoney);
						}
						type.setAmount(ccs.getInt("amount"));
						type.setSum(ccs.getString("sum"));
						list.add(type);
					}
					BaseActivity.RecordCCS.addAll(list);
				}
				// The "cct" object is required. If it is missing, the exception comes after
				// RecordCCS has been rebuilt, so the list is new but the method returns the
				// failure text.
				JSONObject cct = jObj.getJSONObject("cct");
				// OrderRecordItem may be null. In that case only RecordCCS is updated and the card
				// number and time are dropped.
				if (BaseActivity.OrderRecordItem != null) {
					BaseActivity.OrderRecordItem.setCreditNO(cct.getString("ccardId"));
					BaseActivity.OrderRecordItem.setTradingTime(cct.getString("timeCreate"));
				}
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 查询任务表根据id
	 */
	public static String QueryVircollatTaskById(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_vircollat_task_byid",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "QueryVircollatTaskById==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA")){
				// The return value is one of three forms: the bare taskStatus, "TS_FAILED;<desc>",
				// or "errDesc;<errDesc>" when errCode is not "NA". Callers split it on ';' to tell
				// them apart.
				JSONObject vct = jObj.getJSONObject("vct");
				String status = vct.getString("taskStatus");
				if (BaseActivity.OrderRecordItem != null) {
					BaseActivity.OrderRecordItem.setCreditNO(vct.getString("ccardId"));
					BaseActivity.OrderRecordItem.setValidity(vct.getString("ndbValidThru"));
					BaseActivity.OrderRecordItem.setTradingTime(vct.getString("timeCreate"));
				}
				// revokeExpected is only read, and therefore only required, when the task
				// succeeded. For other statuses GParam keeps its previous value.
				if (status.equals("TS_SUCCESSED")) {
					BaseActivity.GParam.setRevoke_expected(vct.getString("revokeExpected"));
				}
				// "desc" is read for every status, so a successful reply without it still throws
				// and returns the network-failure text.
				String desc = vct.getString("desc");
				if (status.equals("TS_FAILED")) {
					// For example, a desc of "X" makes the result "TS_FAILED;X".
					status = status + ";"+desc;
					return status;
				}
				return status;
			}else {
				String errDesc = jObj.getString("errDesc");
			    // Error replies are prefixed with "errDesc;" so that they cannot be confused with
			    // a task status string.
			    return "errDesc;" + errDesc ;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 撤销虚拟质押品
	 */
	public static String RevVircollat(){
		// vcId comes from QueryAvaicollat. Concatenating it with "" turns a null into the text
		// "null" rather than throwing.
		String[] parms = {BaseActivity.GParam.getToken(),BaseActivity.vcId+""} ;
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_rev_vircollat",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "RevVircollat==>"+response);
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA")){
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 兑现虚拟质押品
	 */
	public static String DoneVircollat(){
		// The request has the same shape as RevVircollat's, token and vcId, and differs only in
		// the command name.
		String[] parms = {BaseActivity.GParam.getToken(),BaseActivity.vcId+""} ;
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_done_vircollat",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "DoneVircollat==>"+response);
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA")){
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 新建借款事件，成功后保存事件id
	 */
	public static String NewEvent(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_new_event",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "NewEvent==>"+response);
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA")){
				// The event id is only saved on success. QqueryEventStatus reads it back from
				// GParam as its second parameter.
				BaseActivity.GParam.setEvent_Id(jObj.getString("eventId"));
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	/**
	 * 查询事件状态
	 */
	public static String QqueryEventStatus(){
		 // status accumulates the returned text piece by piece, starting from an empty string.
		 String status = "";
		// The event id is the one stored by NewEvent, or the one re-stored by an earlier
		// successful call of this method.
		String[] parms = {BaseActivity.GParam.getToken(),BaseActivity.GParam.getEvent_Id()} ;
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_event_status",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "QqueryEventStatus==>"+response);
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA")){
            	
            	JSONObject event = jObj.getJSONObject("event");
            	String eventId = event.getString("eventId");
				// status is built as "<eventStatus>;<periodStatus>", for example
				// "<eventStatus>;PS_WAITING_REPAY".
				status = status + event.getString("eventStatus") + ";";
				
				// "periods" must contain at least one entry, or getJSONObject(0) throws.
				// "repayDateExpected" and "repayAmountExpected" must also be present on every
				// success.
				JSONArray periods = jObj.getJSONArray("periods");
				String repayDateExpected = jObj.getString("repayDateExpected");
				String repayAmountExpected = jObj.getString("repayAmountExpected");
				// Only the first period is read.
				JSONObject period = periods.getJSONObject(0);
				status = status + period.getString("periodStatus");
				
				/***倒计时指数***/
				BaseActivity.GParam.setDiftime(period.getString("diftime"));
				// In the waiting-to-repay case, the id, repay date and amount are refreshed and a
				// two-part status is returned. Any other status returns three parts, for example
				// "<eventStatus>;<periodStatus>;<statusDesc>", while Event_Status keeps only the
				// first two.
				if (status.contains("PS_WAITING_REPAY")){
					BaseActivity.GParam.setEvent_Id(eventId);
					BaseActivity.GParam.setRepay_date(repayDateExpected);
					BaseActivity.GParam.setAmount_repayed(repayAmountExpected);
					BaseActivity.GParam.setEvent_Status(status);
				}else {
					BaseActivity.GParam.setEvent_Status(status);
					String statusDesc = jObj.getString("statusDesc");
					status = status + ";" + statusDesc;
				}

            }else {
            	String errDesc = jObj.getString("errDesc");
            	// The error form starts with "errDesc;", matching QueryVircollatTaskById. This
            	// path returns without calling ChangeUrl.
            	status = "errDesc;" + errDesc;
            }
			
			return status;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 根据token查询所有VircollatTask、ConcollatTask
	 */
	public static String QueryVircollatTask(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_vircollat_task",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "QueryVircollatTask==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			if(errCode.equalsIgnoreCase("NA")){
				// Both arrays are read before OrderRecords is replaced. If either is missing, the
				// previous list stays in place.
				JSONArray JSONccts = jObj.getJSONArray("ccts");
				JSONArray JSONvcts = jObj.getJSONArray("vcts");
				BaseActivity.OrderRecords = new ArrayList<OrderRecordItem>();
				List<OrderRecordItem> list = new ArrayList<OrderRecordItem>();
				/*** 只保留成功的任务，类型标记为 ccs 或 vcs **/
				if(JSONccts.length() > 0){
					for (int i = 0; i < JSONccts.length(); i++) {
						JSONObject ccts = JSONccts.getJSONObject(i);
						// The status comparison is case sensitive, unlike the errCode check above.
						if(ccts.getString("taskStatus").equals("TS_SUCCESSED")){
							OrderRecordItem RecordItem = new OrderRecordItem();
							RecordItem.setOrderAmount(ccts.getInt("amount"));
							RecordItem.setrequestNo(ccts.getString("requestNo"));
							RecordItem.setStatus(ccts.getString("taskStatus"));
							RecordItem.setorderType(ccts.getString("taskType"));
							RecordItem.setTradingTime(ccts.getString("timeCreate"));
							RecordItem.setType("ccs");
							list.add(RecordItem);
						}

					}
				}
				
				if (JSONvcts.length() > 0) {
					for (int i = 0; i < JSONvcts.length(); i++) {
						JSONObject vcts = JSONvcts.getJSONObject(i);
						if(vcts.getString("taskStatus").equals("TS_SUCCESSED")){
							OrderRecordItem RecordItem = new OrderRecordItem();
							RecordItem.setStatus(vcts.getString("taskStatus"));
							RecordItem.setOrderAmount(vcts.getInt("amount"));
							RecordItem.setrequestNo(vcts.getString("requestNo"));
							// Only virtual-collateral items get a validity date. Concrete items
							// leave it unset and are marked "ccs" instead of "vcs".
							RecordItem.setValidity(vcts.getString("ndbValidThru"));
							RecordItem.setorderType(vcts.getString("taskType"));
							RecordItem.setTradingTime(vcts.getString("timeCreate"));
							RecordItem.setType("vcs");
							list.add(RecordItem);
						}
					}
				}
				// The list holds all successful "ccts" entries first, followed by all successful
				// "vcts" entries, each in server order.
				BaseActivity.OrderRecords.addAll(list);
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}


	/**
	 * 根据token查询可质押的concollat下拉维护接口
	 */
	public static String QueryOnsaleConcollat(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_onsale_concollat",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			if(response != null && response.length() > 0)
			{
				Log.i("YMS", "QueryOnsaleConcollat==>"+response);
				
				JSONObject jObj = new JSONObject(response);
				String errCode = jObj.getString("errCode");
				if(errCode.equalsIgnoreCase("NA"))
				{
					JSONArray jArrayCCS = jObj.getJSONArray("ccs");
					// OnsaleCCS is replaced even when "ccs" is empty. QueryAvaicollat differs
					// here: it keeps PledgeCCS unless entries arrive.
					BaseActivity.OnsaleCCS = new ArrayList<PledgeValueList>();
					List<PledgeValueList> list = new ArrayList<PledgeValueList>();
					for (int i = 0; i < jArrayCCS.length(); i++) {
						JSONObject ccs = jArrayCCS.getJSONObject(i);
						PledgeValueList type = new PledgeValueList();
						type.setAmount(ccs.getInt("amount"));
						type.setSum(ccs.getString("sum"));
						list.add(type);
					}
					BaseActivity.OnsaleCCS.addAll(list);
					
					return "NA";
				}
				else
				{
					return jObj.getString("errDesc");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}

	/**
	 * 查询贷款人列表
	 */
	public static String DictLender(){
		// The only parameter is BorrowingBalance as text; no token is sent with this command.
		String[] parms = {BaseActivity.BorrowingBalance+""} ;
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_pre_dict_lender",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			if(response != null && response.length() > 0)
			{
				Log.i("YMS", "DictLender==>"+response);
				
				JSONObject jObj = new JSONObject(response);
				String errCode = jObj.getString("errCode");
				// Both arrays are read before errCode is checked. An error reply without them
				// therefore returns the network-failure text instead of errDesc.
				JSONArray amounts = jObj.getJSONArray("amounts");
				JSONArray lenders = jObj.getJSONArray("lenderAccounts");
				// investlists is emptied before the errCode check, so an error reply leaves it as
				// an empty list.
				BaseActivity.investlists = new ArrayList<InvestList>();
				ArrayList<InvestList> Data = new ArrayList<InvestList>();
				if(errCode.equalsIgnoreCase("NA"))
				{
					for (int i = 0; i < lenders.length(); i++) {
						JSONObject lender = lenders.getJSONObject(i);
						InvestList Investlist = new InvestList();
						// Amounts are paired with lenders by position: amounts[i] belongs to
						// lenderAccounts[i].
						Investlist.setMoney(amounts.getString(i));
						// If "amounts" is shorter than "lenderAccounts", getString(i) throws and
						// investlists stays empty.
						Investlist.setID(lender.getString("accountId"));
						Investlist.setName(lender.getString("accountName"));
						Data.add(Investlist);
					}
					BaseActivity.investlists.addAll(Data);
					return "NA";
				}
				else
				{
					return jObj.getString("errDesc");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 提交所有质押信息生成prepayOrder
	 */
   public static String SubmitBackingBent(String[] parms){
	   String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_submit_backing_bent",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			if(response != null && response.length() > 0)
			{
				Log.i("YMS", "SubmitBackingBent==>"+response);
				JSONObject jObj = new JSONObject(response);
				String errCode = jObj.getString("errCode");
				if(errCode.equalsIgnoreCase("NA"))
				{
					// Only the status is used; nothing from the reply is stored.
					return "NA";
				}
				else
				{
					return jObj.getString("errDesc");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
  
   /**
	 * 计算愿意延期持有金额产品日期，并获取期限
	 */
   public static String CulateDelayRepay(String[] parms){
	   String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_cal_culate_delay_repay_limit",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			if(response != null && response.length() > 0)
			{
				Log.i("YMS", "CulateDelayRepay==>"+response);
				JSONObject jObj = new JSONObject(response);
				String errCode = jObj.getString("errCode");
				if(errCode.equalsIgnoreCase("NA"))
				{
					// The five values are assigned in order. If a later one is missing, the
					// earlier fields stay updated while the method returns the failure text.
					BaseActivity.SYSTime = jObj.getString("sysTime");
					BaseActivity.LastTime = jObj.getString("timeRepayLimit");
					// amountMaxLimit, amountMinLimit and nextPeriodXplus are read as integers.
					// sysTime and timeRepayLimit are kept as strings.
					BaseActivity.amountMaxLimit = jObj.getInt("amountMaxLimit");
					BaseActivity.amountMinLimit = jObj.getInt("amountMinLimit");
					BaseActivity.nextPeriodXplus = jObj.getInt("nextPeriodXplus");
					return "NA";
				}
				else
				{
					return jObj.getString("errDesc");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
   
   /**
	 * 提交延期持有
	 */
  public static String SubmitDelayRepay(String[] parms){
	   String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_submit_delay_repay",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			if(response != null && response.length() > 0)
			{
				Log.i("YMS", "SubmitDelayRepay==>"+response);
				JSONObject jObj = new JSONObject(response);
				String errCode = jObj.getString("errCode");
				if(errCode.equalsIgnoreCase("NA"))
				{
					return "NA";
				}
				else
				{
					return jObj.getString("errDesc");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
  
	/**
	 * 查询收货地址和运费
	 */
	public static String QueryConsignee() {
		// Only the token is sent; the consignee is looked up from it.
		String[] parms = {BaseActivity.GParam.getToken()} ;
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_consignee",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			if(response != null && response.length() > 0)
			{
				
				Log.i("YMS", "QueryConsignee==>"+response);
					JSONObject jObj = new JSONObject(response);
					String errCode = jObj.getString("errCode");
					if(errCode.equalsIgnoreCase("NA"))
					{
						JSONObject consignee = jObj.getJSONObject("consignee");
						BaseActivity.province = consignee.getString("province");
						BaseActivity.city = consignee.getString("city");
						BaseActivity.county = consignee.getString("county");
						BaseActivity.street = consignee.getString("street");
						// The shipping fee is taken from the consignee's "money" field and kept as
						// a string in Freight.
						BaseActivity.Freight = consignee.getString("money");
						return "NA";
					}else
					{
						return jObj.getString("errDesc");
					}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 查询合同信息
	 */
	public static String QueryContract(String[] parms) {
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ucs_uc_query_contract_v2",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			// This command goes to the user-center base URL rather than the loan base URL used by
			// the other ls_ commands.
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_UCENTER+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			if(response != null && response.length() > 0)
			{
				
				Log.i("YMS", "QueryContract==>"+response);
					JSONObject jObj = new JSONObject(response);
					String errCode = jObj.getString("errCode");
					// contractUrl is cleared before the errCode check, so an error reply leaves it
					// as "".
					BaseActivity.contractUrl = "";
					if(errCode.equalsIgnoreCase("NA"))
					{
						BaseActivity.contractUrl = jObj.getString("url");
						return "NA";
					}else
					{
						return jObj.getString("errDesc");
					}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 获取事件详情数据包
	 * @param parms
	 */
	public static String getLoanDetail(String[] parms){
		// This uses the same command as QqueryEventStatus, but with caller-supplied parameters.
		// The results go into the selected record rather than GParam.
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_query_event_status",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "getLoanDetail==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			boolean r = jObj.getBoolean("result");
			if(errCode.equalsIgnoreCase("NA") && r){
				
            	// The selected record must be a LoanRecord. Any other type makes the cast throw,
            	// which leads to the failure return.
            	if (AccountRecordDetailActivity.record != null) {
					LoanRecord lr = (LoanRecord) AccountRecordDetailActivity.record;
					String repayDateExpected = jObj.getString("repayDateExpected");
					int repayAmountExpected = jObj.getInt("repayAmountExpected");
					
					// Period id, loan days, creation time and principal are all taken from the
					// first entry of "periods".
					String periodid = jObj.getJSONArray("periods").getJSONObject(0).getString("periodId");
					int loanDays = jObj.getJSONArray("periods").getJSONObject(0).getInt("debtTermIndays");
					String timeCreate = jObj.getJSONArray("periods").getJSONObject(0).getString("timeCreate");
					int amountPrincipal = jObj.getJSONArray("periods").getJSONObject(0).getInt("amountPrincipal");
					
					lr.setPeriodid(periodid);
					lr.setLoanDays(loanDays);
					lr.setPeriodid(periodid);
					lr.setTrandingTime(timeCreate);
					lr.setBackDate(repayDateExpected);
					// The repay amount is divided as a double, so 12345 becomes 123.45.
					lr.setBackMoney(repayAmountExpected / 100.00);
					// The principal is scaled by BaseActivity.LoanUnit here. LoanRecoedList stores
					// amountPrincipal unscaled.
					lr.setLoanMoney(amountPrincipal / BaseActivity.LoanUnit);
				}
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 发送邀请码
	 * @param parms
	 */
	public static String UpdateCodeOrcard(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("pms_update_code_orcard",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			// Promotion commands go to the promotion base URL. Success needs both errCode "NA" and
			// a true "result".
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_PROMOTION+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "UpdateCodeOrcard==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			boolean r = jObj.getBoolean("result");
			if(errCode.equalsIgnoreCase("NA") && r){
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 分享后上传数据包
	 * @param parms
	 */
	public static String NewShareRecord(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("pms_new_share_record",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			// Only the status is used. Like UpdateCodeOrcard, a false "result" returns errDesc
			// even when errCode is "NA".
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_PROMOTION+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "NewShareRecord==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			boolean r = jObj.getBoolean("result");
			if(errCode.equalsIgnoreCase("NA") && r){
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 获取分润明细
	 * @param parms
	 */
	public static String QueryBonusHistory(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("pms_query_bonus_history",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_PROMOTION+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "QueryBonusHistory==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			boolean r = jObj.getBoolean("result");
			if(errCode.equalsIgnoreCase("NA") && r){
				JSONArray bonusHistorz = jObj.getJSONArray("bonusHistorz");
				// historyList is replaced only after errCode and result pass. A bad entry then
				// leaves it empty.
				BaseActivity.historyList = new ArrayList<LoanBonusHistory>();
				List<LoanBonusHistory> List = new ArrayList<LoanBonusHistory>();
				for (int i = 0; i < bonusHistorz.length(); i++) {
					LoanBonusHistory bonus = new LoanBonusHistory();
					JSONObject iterm = bonusHistorz.getJSONObject(i);
					bonus.setAmount(iterm.getInt("amount"));
					// The entry's "children" field is stored as its name, and "timeCreate" as its
					// update time.
					bonus.setName(iterm.getString("children"));
					bonus.setTimeUpdate(iterm.getString("timeCreate"));
					List.add(bonus);
				}
				BaseActivity.historyList.addAll(List);
				
				
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 获取邀请详情
	 * @param parms
	 */
	public static String QueryTreenode(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("pms_query_treenode",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_PROMOTION+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "QueryTreenode==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			boolean r = jObj.getBoolean("result");
			if(errCode.equalsIgnoreCase("NA") && r){
				// codetype is stored on BaseActivity, while the code and reward money go to
				// GParam.
				BaseActivity.codetype = jObj.getString("codetype");
				BaseActivity.GParam.setInviteCode(jObj.getString("code"));
				BaseActivity.GParam.setAmountReward(jObj.getString("money"));
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 查询分享奖励排行
	 * @param parms
	 */
	public static String QueryShareReward(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("pms_query_share_reward",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_PROMOTION+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "QueryShareReward==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
			// Unlike the other promotion commands, success here needs only errCode; "result" is
			// not read.
			if(errCode.equalsIgnoreCase("NA")){
				JSONArray topSrr = jObj.getJSONArray("topSrr");
				BaseActivity.rankList = new ArrayList<KlRankingInfo>();
				List<KlRankingInfo> List = new ArrayList<KlRankingInfo>();
				for (int i = 0; i < topSrr.length(); i++) {
					KlRankingInfo info = new KlRankingInfo();
					JSONObject iterm = topSrr.getJSONObject(i);
					// Each ranking entry's "sum" becomes its amount and "realName" its user name.
					info.setAmount(iterm.getInt("sum"));
					info.setUserName(iterm.getString("realName"));
					List.add(info);
				}
				BaseActivity.rankList.addAll(List);
				
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 查询贷款记录
	 * @param parms
	 */
	public static String LoanRecoedList(String[] parms){
		String[] ParametersGroup = BaseActivity.HTTPParametersGroup("ls_loan_record_list",parms);
		 try {
			 byte[] PostBY = jniClass.JohnDoe(ParametersGroup[0], ParametersGroup);
			HttpPost hp = new HttpPost(UtilFinal.VALLATO_URL_LOAN+ParametersGroup[0], "POST", PostBY);
			byte[] result = hp.doPost();
			String response = new String(result,"UTF-8");
			Log.i("YMS", "LoanRecoedList==>"+response);
			
			JSONObject jObj = new JSONObject(response);
			String errCode = jObj.getString("errCode");
		    if(errCode.equalsIgnoreCase("NA")){
		    	JSONArray events = jObj.getJSONArray("events"); 
		    	BaseActivity.loanList = new ArrayList<LoanRecord>();
		    	List<LoanRecord> List = new ArrayList<LoanRecord>();
		    	for (int i = 0; i < events.length(); i++) {
		    		LoanRecord record = new LoanRecord();
		    		JSONObject iterm = events.getJSONObject(i);
		    		JSONArray list = iterm.getJSONArray("list");
		    		// Only the first entry of each event's "list" is read.
		    		JSONObject listObject = list.getJSONObject(0);
		    		record.setMetaId(iterm.getString("eventId"));
		    		record.setStatus(iterm.getString("eventStatus"));
		    		record.setTrandingTime(iterm.getString("timeCreate"));
		    		// Loan days and principal come from the list entry, and the other fields from
		    		// the event itself.
		    		record.setLoanDays(listObject.getInt("debtTermIndays"));
		    		record.setBackDate(iterm.getString("repayDateExpected"));
		    		record.setLoanMoney(listObject.getInt("amountPrincipal"));
		    		// The repay amount is stored as the raw double from the server. getLoanDetail
		    		// divides it by 100.
		    		record.setBackMoney(iterm.getDouble("repayAmountExpected"));
					List.add(record);
				}
		    	BaseActivity.loanList.addAll(List);
				return "NA";
			}else {
				return jObj.getString("errDesc");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
   /**
    * 上传卡片图片及卡号
    */
	public static String UploadCard(){
		HttpDownload hd = new HttpDownload();
		// Each form value is Base64-encoded on its own; the command name is the only field sent as
		// plain text.
		String ua = Base64.encode("ANDROID_MLB".getBytes());
		String cmd = "cs_upload_card";
		String encrypt = Base64.encode("EET".getBytes());
		// cardno is filled from the user's ID in GParam. certno comes from
		// LoanOrderDetails.resultStr, and imgdata from LoanOrderDetails.front.
		String cardno = Base64.encode(BaseActivity.GParam.getID().getBytes());
		// Spaces are removed before encoding.
		String certno = Base64.encode(LoanOrderDetails.resultStr.replaceAll(" ", "").getBytes());
		String imgdata = Base64.encode(LoanOrderDetails.front);
		try {
			// The fields are joined into an ampersand-separated form body and posted through
			// downloadTextPost, with no JohnDoe step.
			String params = "ua="+ua+"&cmd="+cmd+"&encrypt="+encrypt+"&certno="+certno+"&cardno="+cardno+"&imgdata="+imgdata;
			String response = hd.downloadTextPost(Util.url("https://203.0.113.10:8443/kxecert/cert.do"), params);
			Log.i("YMS", "UploadCard==>"+response);
			// A null or empty reply skips parsing and takes the ChangeUrl failure path below.
			if(response != null && response.length() > 0)
			{
				JSONObject jObj = new JSONObject(response);
				String errCode = jObj.getString("errCode");
			    if(errCode.equalsIgnoreCase("NA")){
			    	return "NA";
			    }else {
					return jObj.getString("errDesc");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 上传图片
	 * @param handler
	 */
	public static String UploadImage(Handler handler){
		HttpDownload hd = new HttpDownload();
		String imageno = "";
		String ua = Base64.encode("ANDROID_MLB".getBytes());
		String cmd = "cs_upload_image";
		String encrypt = Base64.encode("EET".getBytes());
		// The handler identifies which screen called, and that screen's image bytes are sent. Any
		// other handler sends an empty imageno.
		if (handler.equals(BaseActivity.upgrade_h)) {
			imageno = Base64.encode(AccountUpgrade.fronts);
		}else if (handler.equals(BaseActivity.loan_account_h)) {
			imageno = Base64.encode(LoanAccountRegistration.fronts);
		}
		try {
			String params = "ua="+ua+"&cmd="+cmd+"&encrypt="+encrypt+"&imageno="+imageno;
			String response = hd.downloadTextPost(Util.url("https://203.0.113.10:8443/kxecert/cert.do"), params);
			Log.i("YMS", "UploadImage==>"+response);
			if(response != null && response.length() > 0)
			{
				JSONObject jObj = new JSONObject(response);
				String errCode = jObj.getString("errCode");
				// "result" is read as a string and compared to "true" ignoring case.
				String result = jObj.getString("result");
			    if(errCode.equalsIgnoreCase("NA") && result.equalsIgnoreCase("true")){
			    	// The recognised name and card number go into BaseActivity. AccountUpgradeToS
			    	// sends these fields for the deblock handler.
			    	BaseActivity.IDcardName = jObj.getString("name");
			    	BaseActivity.IDcardcardNo = jObj.getString("cardNo");
			    	return "NA";
			    }else {
					// errDesc and judgeIdCard are joined with no separator. If judgeIdCard is
					// absent, getString throws and the failure text is returned.
					return jObj.getString("errDesc")+jObj.getString("judgeIdCard");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 获取认证结果
	 * @param handler
	 */
	public static String ReviewResult(Handler handler){
		HttpDownload hd = new HttpDownload();
		String certno = "";
		String ua = Base64.encode("ANDROID_MLB".getBytes());
		// The client version and a fixed type of "1" are sent with every review request.
		String version = Base64.encode(BaseActivity.CVersion.getBytes());
		String cmd = "cs_review_result";
		String encrypt = Base64.encode("EET".getBytes());
		String type = Base64.encode("1".getBytes());
		// The registration screen sends the ID typed there. Every other handler sends the
		// logged-in ID from GParam.
		if (handler.equals(BaseActivity.loan_account_h)) {
			 certno = Base64.encode(LoanAccountRegistration.Id.getBytes());
			    }
		else {
			 certno = Base64.encode(BaseActivity.GParam.getID().getBytes());
			}
		
		try {
			String params = "ua="+ua+"&cmd="+cmd+"&encrypt="+encrypt+"&version="+version+"&certno="+
							certno+"&type="+type;
			String response = hd.downloadTextPost(Util.url("https://203.0.113.10:8443/kxecert/cert.do"), params);
			// the response carries the session token and login key, so its body is not logged
			Log.i("YMS", "ReviewResult==>"+(response != null ? response.length() : 0));
			if(response != null && response.length() > 0)
			{
				JSONObject jObj = new JSONObject(response);
				String errCode = jObj.getString("errCode");
				// errDesc is read before "result" is checked, so a reply without it throws even on
				// success.
				String er = jObj.getString("errDesc");
				boolean result = jObj.getBoolean("result");
			    // When result is true the method returns "errCode;errDesc" even if errCode is not
			    // "NA".
			    if(result){
			    	// Session fields are only written when errCode is "NA" and the caller is the
			    	// registration screen. For example, that case returns "NA;<errDesc>".
			    	if (errCode.equalsIgnoreCase("NA") && handler.equals(BaseActivity.loan_account_h)) {
			    		JSONObject account = jObj.getJSONObject("account");
				    	JSONObject user = jObj.getJSONObject("user");
				    	BaseActivity.GParam.setLogin(true);
				    	BaseActivity.GParam.setID(account.getString("idNo"));
	    				BaseActivity.GParam.setToken(jObj.getString("token"));
				    	BaseActivity.GParam.setMobile(user.getString("mobile"));
			    		BaseActivity.GParam.setName(account.getString("realName"));
			    		BaseActivity.GParam.setLoginKey(jObj.getString("loginkey"));
				    	BaseActivity.GParam.setBalance(jObj.getInt("balance")+"");
				    	BaseActivity.GParam.setAccount_level(jObj.getString("level"));
					}
			    	return errCode+";"+er ;
				}else {
					// A false "result" returns "errDesc;<errDesc>", regardless of errCode.
					return "errDesc;"+er;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 身份证核验，用于注册、找回密码、解锁和账户升级
	 * @param handler
	 */
	public static String AccountUpgradeToS(Handler handler){
		HttpDownload hd = new HttpDownload();
		// Each field starts empty, and an unmatched handler sends it that way. Only the
		// registration branch sets smsCode, and only registration and upgrade set loginType.
		String front = "";
		String back = "";
		String mobile = "";
		String certno = "";
		String name = "";
		String status ="";
		String smsCode ="";
		String loginType ="";
		String ua = Base64.encode("ANDROID_MLB".getBytes());
		String cmd = "cs_id_check";
		String encrypt = Base64.encode("EET".getBytes());
		// Device identifiers from UtilFinal and the client version are sent with every identity
		// check, whichever handler called.
		String uuid = Base64.encode(UtilFinal.KXE_UUID.getBytes());
		String imei = Base64.encode(UtilFinal.KXE_IMEI.getBytes());
		String imsi = Base64.encode(UtilFinal.KXE_IMSI.getBytes());
		String mac = Base64.encode(UtilFinal.KXE_MAC.getBytes());
		String cversion = Base64.encode(BaseActivity.client_version.getBytes());
		if (handler.equals(BaseActivity.loan_account_h)) {
		    front = Base64.encode(LoanAccountRegistration.fronts);
		    back = Base64.encode(LoanAccountRegistration.backs);
		    name = Base64.encode(LoanAccountRegistration.Name.getBytes());
		    certno = Base64.encode(LoanAccountRegistration.Id.getBytes());
		    mobile = Base64.encode(LoanAccountRegistration.mobile.getBytes());
		    status = Base64.encode(LoanAccountRegistration.status.getBytes());
		    smsCode = Base64.encode(LoanAccountRegistration.smsCode.getBytes());
		    loginType = Base64.encode(LoanAccountRegistration.loginType.getBytes());
		    }else if (handler.equals(BaseActivity.findpwd_h)) {
		    	front = Base64.encode(AccountFindPwdActivity.fronts);
		    	back = Base64.encode(AccountFindPwdActivity.backs);
		    	name = Base64.encode(BaseActivity.GParam.getName().getBytes());
		    	certno = Base64.encode(BaseActivity.GParam.getID().getBytes());
		    	status = Base64.encode(AccountFindPwdActivity.status.getBytes());
		    	mobile = Base64.encode(BaseActivity.GParam.getMobile().getBytes());
			}else if (handler.equals(BaseActivity.deblock_h)) {
		    	front = Base64.encode(AccountDeblock.fronts);
		    	back = Base64.encode(AccountDeblock.backs);
		    	// The unlock path uses the name, mobile and card number held in BaseActivity's
		    	// IDcard fields, such as those filled by UploadImage.
		    	name = Base64.encode(BaseActivity.IDcardName.getBytes());
		    	mobile = Base64.encode(BaseActivity.IDcardcardMB.getBytes());
		    	certno = Base64.encode(BaseActivity.IDcardcardNo.getBytes());
		    	status = Base64.encode(AccountDeblock.status.getBytes());
			}else if (handler.equals(BaseActivity.upgrade_h)) {
				front = Base64.encode(AccountUpgrade.fronts);
		    	back = Base64.encode(AccountUpgrade.backs);
		    	name = Base64.encode(BaseActivity.GParam.getName().getBytes());
		    	certno = Base64.encode(BaseActivity.GParam.getID().getBytes());
		    	mobile = Base64.encode(BaseActivity.GParam.getMobile().getBytes());
				status = Base64.encode(AccountUpgrade.status.getBytes());
				loginType = Base64.encode(AccountUpgrade.loginType.getBytes());
			}
		
		try {
			// imgdata joins the two images as front, comma, back, semicolon. For example, "AAA"
			// and "BBB" give "AAA,BBB;" directly before "&uuid=".
			String params = "ua="+ua+"&cmd="+cmd+"&encrypt="+encrypt+"&name="+name+
					        "&certno="+certno+"&imgdata="+front+","+back+";"+
					        "&uuid="+uuid+"&imei="+imei+"&imsi="+imsi+"&mac="+mac+
					        "&cversion="+cversion+"&mobile="+mobile+"&smsCode="+smsCode+"&loginType="+loginType+"&status="+status;
			String response = hd.downloadTextPost(Util.url("https://203.0.113.10:8443/kxecert/cert.do"), params);
			// the response carries the session token and login key, so its body is not logged
			Log.i("YMS", "AccountUpgradeToS==>"+(response != null ? response.length() : 0));
			if(response != null && response.length() > 0)
			{
				JSONObject jObj = new JSONObject(response);
				String result = jObj.getString("result");
			    if (result.equalsIgnoreCase("true")) {
			    	// On registration, a successful check also logs the user in. It copies id,
			    	// token, mobile, name, login key, balance and level into GParam.
			    	if (handler.equals(BaseActivity.loan_account_h)) {
				    	JSONObject account = jObj.getJSONObject("account");
				    	JSONObject user = jObj.getJSONObject("user");
				    	BaseActivity.GParam.setLogin(true);
				    	BaseActivity.GParam.setID(account.getString("idNo"));
	    				BaseActivity.GParam.setToken(jObj.getString("token"));
				    	BaseActivity.GParam.setMobile(user.getString("mobile"));
			    		BaseActivity.GParam.setName(account.getString("realName"));
			    		BaseActivity.GParam.setLoginKey(jObj.getString("loginkey"));
				    	// The balance is read as an int and stored in GParam as its decimal text.
				    	BaseActivity.GParam.setBalance(jObj.getInt("balance")+"");
				    	BaseActivity.GParam.setAccount_level(jObj.getString("level"));
					}
			    	// On success this method returns the server's "type" value, so success here is
			    	// not signalled by "NA".
			    	return jObj.getString("type");
				}else {
					return jObj.getString("errDesc");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseActivity.ChangeUrl();
		return "网络连接失败";
	}
	
	/**
	 * 下载合同
	 * 
	 * @param url
	 */
	public static String downloadContract(String url){
		Log.e("ZLB", "downloadContract > url = "+url);
		String downloadUrl = url;
		// A null or empty URL returns the download-failure text at once, without any network
		// access or ChangeUrl.
		if(downloadUrl == null || downloadUrl.equals("")){
			return "下载合同失败,请稍后重试";
		}else{
			// The file name is everything after the last '/'.
			String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
			
			Log.e("ZLB", "downloadContract > fileName = "+fileName);
			HttpDownload downloadFile = new HttpDownload();
			// downloadFile is given an empty directory argument and "/" plus the file name. Its
			// int result selects the outcome below.
			int downRe = downloadFile.downloadFile(downloadUrl, "", "/"+fileName);
			Log.e("ZLB", "downloadContract > downRe = "+downRe);
			
			// contractPath is set to the file name whatever the download result, even when the
			// method returns the failure text.
			BaseActivity.contractPath = fileName;
			
			// Both 0 (written) and 1 (already there) from downloadFile count as success.
			if(downRe == 0){
				return "NA";
			}else if(downRe == 1){
				return "NA";
			}else{
				return "下载合同失败,请稍后重试";
			}
		}
	}
	
}
