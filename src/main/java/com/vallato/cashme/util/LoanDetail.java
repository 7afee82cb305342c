/*
 * Holds the amounts that LoanCalculator writes through package access. The total comes back raw;
 * each fee comes back as text in yuan.
 */
package com.vallato.cashme.util;

import com.vallato.cashme.activity.BaseActivity;

import java.text.DecimalFormat;

/**
 * LoanCalculator 的计算结果。getSummary 为内部单位（元 x LoanUnit），各项费用以元显示。
 */
public class LoanDetail {
	long amountInterest;
	long amountPor;
	long amountAccMgt;
	long amountFtf;
	long summary;

	/** 应还总额 */
	public long getSummary() {
		return summary;
	}

	/** 借款利息（元） */
	public String getAmountInterest() {
		return yuan(amountInterest);
	}

	/** 风险准备金（元） */
	public String getAmountPor() {
		return yuan(amountPor);
	}

	/** 账户管理费（元） */
	public String getAmountAccMgt() {
		return yuan(amountAccMgt);
	}

	/** 通道交易费（元） */
	public String getAmountFtf() {
		return yuan(amountFtf);
	}

	private static String yuan(long value) {
		// Divides as a double and formats with two decimals. For example, if LoanUnit were 100, a
		// value of 1234 would give "12.34" and 5 would give "0.05".
		return new DecimalFormat("0.00").format((double) value / BaseActivity.LoanUnit);
	}
}
