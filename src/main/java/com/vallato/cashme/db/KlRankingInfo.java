/*
 * Holds one invitation ranking entry: a user name and an integer reward amount, with plain getters
 * and setters.
 */
package com.vallato.cashme.db;

/**
 * 邀请排行榜项
 */
public class KlRankingInfo {
	/** 用户名 */
	private String UserName;
	/** 奖励金额 */
	private int Amount;

	public String getUserName() {
		return this.UserName;
	}
	public void setUserName(String UserName) {
		this.UserName = UserName;
	}
	public int getAmount() {
		return this.Amount;
	}
	public void setAmount(int Amount) {
		this.Amount = Amount;
	}
}
