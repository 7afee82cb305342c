/*
 * Pairs a guarantee card face value, held as an int, with its card count, held as a string.
 */
package com.vallato.cashme.db;

/**
 * 保证物（礼品卡）面值与张数
 */
public class PledgeValueList {
	/** 面值 */
	private int Amount;
	/** 张数 */
	private String Sum;

	public int getAmount() {
		return this.Amount;
	}
	public void setAmount(int Amount) {
		this.Amount = Amount;
	}
	public String getSum() {
		return this.Sum;
	}
	public void setSum(String Sum) {
		this.Sum = Sum;
	}
}
