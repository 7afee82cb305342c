/*
 * Holds one withdrawal transaction on top of the shared transaction fields (ID, type, time, user,
 * balance, metaId) and carries it between Android components as a Parcel. writeToParcel writes
 * every field in a fixed order, and CREATOR reads them back in that same order through the
 * setters.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提现交易记录类
 * 
 */
public class WithdrawRecord extends TrandingRecord {
	private double withDrawMoney;
	private String withDrawWay;

	public WithdrawRecord() {
		super();
	}

	/**
	 * 构造函数，初始化参数
	 * 
	 * @param trandingId
	 *            交易的ID，由服务器端产生
	 * @param trandingTime
	 *            交易的时间
	 * @param userID
	 *            交易的用户
	 * @param balance
	 *            交易后的余额
	 * @param withDrawMoney
	 *            提现的金额
	 * @param withDrawWay
	 *            提现的方式
	 */
	public WithdrawRecord(int trandingId, String trandingTime, int userID, double balance, int withDrawMoney,
			String withDrawWay) {
		// 交易类型5：提现
		super(trandingId, TrandingRecord.WITHDRAW, trandingTime, userID, balance);
		// The int amount passed in is widened into the double field.
		this.withDrawMoney = withDrawMoney;
		this.withDrawWay = withDrawWay;
	}

	public double getWithDrawMoney() {
		return withDrawMoney;
	}

	public void setWithdrawMoney(double withDrawMoney) {
		this.withDrawMoney = withDrawMoney;
	}

	public String getWithDrawWay() {
		return withDrawWay;
	}

	public void setWithdrawWay(String withDrawWay) {
		this.withDrawWay = withDrawWay;
	}

	// parcelable中标志位，不用管
	@Override
	public int describeContents() {
		return 0;
	}

	// 将数据写入到序列化的对象中，该函数同样由Android平台自动调用
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel exactly. Swapping or
		// adding a field on one side only misreads every field after it.
		dest.writeInt(trandingId);
		dest.writeInt(trandingType);
		dest.writeString(trandingTime);
		dest.writeInt(userID);
		dest.writeDouble(balance);
		dest.writeDouble(withDrawMoney);
		dest.writeString(withDrawWay);
		dest.writeString(metaId);
	}

	// 用来从Parcel中创建自定义的Parcelable的类对象
	public static final Parcelable.Creator<WithdrawRecord> CREATOR = new Parcelable.Creator<WithdrawRecord>() {

		@Override
		public WithdrawRecord createFromParcel(Parcel source) {
			// Builds the record with the no-arg constructor, then fills it through setters. The
			// type is taken from the parcel, not forced to WITHDRAW.
			WithdrawRecord wdRecord = new WithdrawRecord();
			wdRecord.setTrandingId(source.readInt());
			wdRecord.setTrandingType(source.readInt());
			wdRecord.setTrandingTime(source.readString());
			wdRecord.setUserID(source.readInt());
			wdRecord.setBalance(source.readDouble());
			wdRecord.setWithdrawMoney(source.readDouble());
			wdRecord.setWithdrawWay(source.readString());
			wdRecord.setMetaId(source.readString());
			return wdRecord;
		}

		@Override
		public WithdrawRecord[] newArray(int size) {
			return new WithdrawRecord[size];
		}

	};

}
