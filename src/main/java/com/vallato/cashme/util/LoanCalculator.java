package com.vallato.cashme.util;

/**
 * 借款费用计算。费率由 MiscCommunication.InterestCulate（ls_cal_culate_loan）从服务器取得；
 * 金额单位与 LoanSecond 的 Money 相同（元 x BaseActivity.LoanUnit）。
 */
public class LoanCalculator {

	/** 风险准备金费率（按借款金额一次收取） */
	public static double POR_RATE = 0;
	/** 通道交易费（固定金额） */
	public static int AMOUNT_FTF = 0;
	/** 账户管理费日费率，服务器原样给出的小数文本，如 "0.0005" */
	public static String ACC_MGT_RATE_INDAYS = "0";
	/** 借款日利率 */
	public static double INTEREST_RATE_INDAYS = 0;

	/**
	 * @param amount   借款金额
	 * @param days     借款天数
	 * @param feesOnly true 时应还总额只算费用，不含本金
	 */
	public static LoanDetail calculate(int amount, int days, boolean feesOnly) {
		LoanDetail detail = new LoanDetail();
		// Each fee is rounded separately before summing. For example, amount 100000 at a daily
		// rate of 0.0005 for 14 days gives 700.
		detail.amountInterest = Math.round(amount * INTEREST_RATE_INDAYS * days);
		detail.amountPor = Math.round(amount * POR_RATE);
		// The server's decimal text is parsed on every call; non-numeric text throws
		// NumberFormatException.
		detail.amountAccMgt = Math.round(amount * Double.parseDouble(ACC_MGT_RATE_INDAYS) * days);
		detail.amountFtf = AMOUNT_FTF;
		// With all rates still at their zero defaults, summary is just amount, or 0 when feesOnly.
		detail.summary = detail.amountInterest + detail.amountPor + detail.amountAccMgt + detail.amountFtf
				+ (feesOnly ? 0 : amount);
		return detail;
	}
}
