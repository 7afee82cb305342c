/*
 * Holds one invitation reward record: the invited friend's name, an integer reward amount and the
 * reward time as an unparsed string, with plain getters and setters.
 */
package com.vallato.cashme.db;

/**
 * 邀请奖励记录
 */
public class LoanBonusHistory {
	/** 被邀请的好友 */
	private String Name;
	/** 奖励金额 */
	private int Amount;
	/** 奖励时间 */
	private String TimeUpdate;

	public String getName() {
		return this.Name;
	}
	public void setName(String Name) {
		this.Name = Name;
	}
	public int getAmount() {
		return this.Amount;
	}
	public void setAmount(int Amount) {
		this.Amount = Amount;
	}
	public String getTimeUpdate() {
		return this.TimeUpdate;
	}
	public void setTimeUpdate(String TimeUpdate) {
		this.TimeUpdate = TimeUpdate;
	}
}
