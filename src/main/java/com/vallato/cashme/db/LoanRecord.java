/*
 * Carries one loan transaction: the TrandingRecord base fields plus the borrowed amount, the
 * amount due, the term, status, period id, due date and a list of IVPeople, and moves all of them
 * through an Android Parcel. The full constructor fixes the type to TrandingRecord.LOAN. The
 * no-argument constructor leaves every field at its default so the CREATOR can fill each one
 * through setters. writeToParcel and createFromParcel must handle fields in exactly the same
 * order, because a Parcel carries no field names.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 贷款记录 <br/>
 * 继承TrandingRecord，增加了借款金额、应还金额、贷款天数、状态、还款日期
 * 
 */

public class LoanRecord extends TrandingRecord {
	// 借款金额
	private int loanMoney;
	// 应还金额
	private double backMoney;
	// 贷款时长
	private int loanDays;
	// 贷款状态
	private String status;
	/**
	 * Period id, reached only through getPeriodid and setPeriodid and filled from the
	 * constructor's reriodid argument.
	 */
	private String preriodid;
	// 最晚还款时间, shouldpaydate
	private String backDate;
	/**
	 * Holds the list reference it was given rather than a copy, so later changes to that list show
	 * through here.
	 */
	private ArrayList<IVPeople> ivPeoples;

	public LoanRecord(int trandingId, String trandingTime, int userID,
			double balance, int loanMoney, double backMoney, int loanDays,
			String status, String reriodid, String backDate,
			ArrayList<IVPeople> ivPeoples) {
		// The type is always LOAN for records built this way; only setTrandingType can change it
		// afterwards.
		super(trandingId, TrandingRecord.LOAN, trandingTime, userID, balance);
		this.loanMoney = loanMoney;
		this.backMoney = backMoney;
		this.loanDays = loanDays;
		this.status = status;
		this.backDate = backDate;
		this.preriodid = reriodid;
		this.ivPeoples = ivPeoples;
	}

	public LoanRecord() {
	}

	public int getLoanMoney() {
		return loanMoney;
	}

	public void setLoanMoney(int loanMoney) {
		this.loanMoney = loanMoney;
	}

	public double getBackMoney() {
		return backMoney;
	}

	public void setBackMoney(double backMoney) {
		this.backMoney = backMoney;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getLoanDays() {
		return loanDays;
	}

	public void setLoanDays(int loanDays) {
		this.loanDays = loanDays;
	}

	public String getPeriodid() {
		return this.preriodid;
	}

	public void setPeriodid(String reriodid) {
		this.preriodid = reriodid;
	}

	public String getBackDate() {
		return backDate;
	}

	public void setBackDate(String backDate) {
		this.backDate = backDate;
	}

	public ArrayList<IVPeople> getIvPeoples() {
		return ivPeoples;
	}

	public void setIvPeoples(ArrayList<IVPeople> ivPeoples) {
		this.ivPeoples = ivPeoples;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first, then the loan fields, with metaId last; the CREATOR below reads
		// them back in this same sequence.
		dest.writeInt(this.trandingId);
		dest.writeInt(this.trandingType);
		dest.writeString(this.trandingTime);
		dest.writeInt(this.userID);
		dest.writeDouble(this.balance);
		dest.writeInt(this.loanMoney);
		dest.writeDouble(this.backMoney);
		dest.writeInt(this.loanDays);
		dest.writeString(this.status);
		dest.writeString(this.backDate);
		dest.writeString(this.preriodid);
		// A null list is written as a -1 length marker, and createTypedArrayList turns that marker
		// back into null, so a missing list survives the round trip.
		dest.writeTypedList(this.ivPeoples);
		dest.writeString(this.metaId);
	}

	public static final Parcelable.Creator<LoanRecord> CREATOR = new Parcelable.Creator<LoanRecord>() {
		@Override
		public LoanRecord createFromParcel(Parcel source) {
			LoanRecord loadRecord = new LoanRecord();
			loadRecord.setTrandingId(source.readInt());
			// The type is read from the parcel rather than assumed to be LOAN, because the
			// no-argument constructor leaves it at 0.
			loadRecord.setTrandingType(source.readInt());
			loadRecord.setTrandingTime(source.readString());
			loadRecord.setUserID(source.readInt());
			loadRecord.setBalance(source.readDouble());
			loadRecord.setLoanMoney(source.readInt());
			loadRecord.setBackMoney(source.readDouble());
			loadRecord.setLoanDays(source.readInt());
			loadRecord.setStatus(source.readString());
			loadRecord.setBackDate(source.readString());
			loadRecord.setPeriodid(source.readString());
			loadRecord.setIvPeoples(source.createTypedArrayList(IVPeople.CREATOR));
			loadRecord.setMetaId(source.readString());
			return loadRecord;
		}

		@Override
		public LoanRecord[] newArray(int size) {
			return new LoanRecord[size];
		}
	};

}
