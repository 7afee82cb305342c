/*
 * Holds one loan-history entry as plain private fields, each reached through its own getter and
 * setter with no checks, conversion or derived values, so every value comes back exactly as it was
 * set.
 */
package com.vallato.cashme.db;

/**
 * 贷款历史类
 * Every field here is a String except AmountPrincipal, which is an int; callers must convert
 * the day counts, amounts and dates themselves.
 */
public class LoanHistoryList {
	/** 状态 */
	 private String Status;
	 /** 贷款记录编号 */
	 private String Periodid;
	 /** 预约信用卡编号 */
	 private String EventId;
	 /** 剩余天数 */
	 private String Leftdays;
	 /** 总天数 */
	 private String Totaldays;
	 /** 是否已延迟 */
	 private String Isdelayed;
	 /** 应还款日 */
	 private String Shouldpaydate;
	 /** 应还款 */
	 private String Shouldpay;
	 /** 预期失效 */
	 private String RevokeExpected;
	 /** 贷款时间 */
	 private String TimeCreate;
	 /** 贷款本金 */
	 private int AmountPrincipal;
	 
	public String getStatus() {
		return  this.Status;
	}
	public void setStatus(String Status) {
		this.Status = Status;
	}
	public String getPeriodid() {
		return  this.Periodid;
	}
	public void setPeriodid(String Periodid) {
		this.Periodid = Periodid;
	}
	public String getEventId() {
		return  this.EventId;
	}
	public void setEventId(String EventId) {
		this.EventId = EventId;
	}
	/**
	 * Leftdays and Totaldays are kept as separate text values; nothing here relates one to the
	 * other or checks that either holds a number.
	 */
	public String getLeftdays() {
		return  this.Leftdays;
	}
	public void setLeftdays(String Leftdays) {
		this.Leftdays = Leftdays;
	}
	public String getTotaldays() {
		return  this.Totaldays;
	}
	public void setTotaldays(String Totaldays) {
		this.Totaldays = Totaldays;
	}
	/**
	 * Isdelayed is text rather than a boolean, so callers must test its content themselves.
	 */
	public String getIsdelayed() {
		return  this.Isdelayed;
	}
	public void setIsdelayed(String Isdelayed) {
		this.Isdelayed = Isdelayed;
	}
	public String getShouldpaydate() {
		return  this.Shouldpaydate;
	}
	public void setShouldpaydate(String Shouldpaydate) {
		this.Shouldpaydate = Shouldpaydate;
	}
	public String getShouldpay() {
		return  this.Shouldpay;
	}
	public void setShouldpay(String Shouldpay) {
		this.Shouldpay = Shouldpay;
	}
	public String getRevokeExpected() {
		return  this.RevokeExpected;
	}
	public void setRevokeExpected(String RevokeExpected) {
		this.RevokeExpected = RevokeExpected;
	}
	public String getTimeCreate() {
		return  this.TimeCreate;
	}
	public void setTimeCreate(String TimeCreate) {
		this.TimeCreate = TimeCreate;
	}
	/**
	 * A principal that was never set reads as 0, because an int field defaults to 0, while unset
	 * String fields stay null.
	 */
	public int getAmountPrincipal() {
		return  this.AmountPrincipal;
	}
	public void setAmountPrincipal(int AmountPrincipal) {
		this.AmountPrincipal = AmountPrincipal;
	}

}
