/*
 * Holds one lender list entry: name, account number and amount, all kept as strings, with plain
 * getters and setters.
 */
package com.vallato.cashme.db;

/**
 * 出借人列表项（ls_pre_dict_lender）
 */
public class InvestList {
	/** 出借人账户名 */
	private String Name;
	/** 出借人账户编号 */
	private String ID;
	/** 出借金额 */
	private String Money;

	public String getName() {
		return this.Name;
	}
	public void setName(String Name) {
		this.Name = Name;
	}
	public String getID() {
		return this.ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getMoney() {
		return this.Money;
	}
	public void setMoney(String Money) {
		this.Money = Money;
	}
}
