/*
 * Carries one repayment transaction, made of the TrandingRecord base fields plus the repaid
 * amount, and passes it through an Android Parcel. The full constructor fixes the type to
 * REPAYMENT. The CREATOR builds an empty instance and refills the base fields, then backMoney and
 * finally metaId, in the order writeToParcel writes them.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 还款记录
 * 
 */

public class RepaymentRecord extends TrandingRecord {
	// 还款金额
	private double backMoney;

	public RepaymentRecord(int trandingId, String trandingTime, int userID,
			double balance, double backMoney) {
		super(trandingId, TrandingRecord.REPAYMENT, trandingTime, userID,
				balance);
		this.backMoney = backMoney;
	}

	public RepaymentRecord() {
	}

	public double getBackMoney() {
		return backMoney;
	}

	public void setBackMoney(double backMoney) {
		this.backMoney = backMoney;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.trandingId);
		dest.writeInt(this.trandingType);
		dest.writeString(this.trandingTime);
		dest.writeInt(this.userID);
		dest.writeDouble(this.balance);
		dest.writeDouble(this.backMoney);
		dest.writeString(this.metaId);
	}

	public static final Parcelable.Creator<RepaymentRecord> CREATOR = new Parcelable.Creator<RepaymentRecord>() {
		@Override
		public RepaymentRecord createFromParcel(Parcel source) {
			RepaymentRecord rpRecord = new RepaymentRecord();
			rpRecord.setTrandingId(source.readInt());
			// The type comes back from the parcel, not from the REPAYMENT constant, because the
			// empty constructor leaves it at 0.
			rpRecord.setTrandingType(source.readInt());
			rpRecord.setTrandingTime(source.readString());
			rpRecord.setUserID(source.readInt());
			rpRecord.setBalance(source.readDouble());
			rpRecord.setBackMoney(source.readDouble());
			rpRecord.setMetaId(source.readString());
			return rpRecord;
		}

		@Override
		public RepaymentRecord[] newArray(int size) {
			return new RepaymentRecord[size];
		}
	};

}
