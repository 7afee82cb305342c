/*
 * Adds an InvestItem and an amount to the shared trading record, and the full constructor fixes
 * the type to TrandingRecord.INVEST2CASH. The no-argument constructor exists for the Parcel
 * creator, which restores every field, including the inherited ones and metaId, through setters.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

public class Invest2CashRecord extends TrandingRecord {

    private InvestItem item;
    private double investMoney;

    public Invest2CashRecord() {
        super();
    }

    public Invest2CashRecord(int trandingId, String trandingTime, int userID, double balance, InvestItem item, double investMoney) {
        // The type is fixed here. Only the empty constructor followed by setTrandingType can give
        // the record another value.
        super(trandingId, TrandingRecord.INVEST2CASH, trandingTime, userID, balance);
        this.item = item;
        this.investMoney = investMoney;
    }

    public InvestItem getItem() {
        return item;
    }

    public void setItem(InvestItem item) {
        this.item = item;
    }

    public double getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(double investMoney) {
        this.investMoney = investMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: the five inherited fields, then the nested item, then the amount, then metaId.
        // The creator must read them in this sequence.
        dest.writeInt(trandingId);
        dest.writeInt(trandingType);
        dest.writeString(trandingTime);
        dest.writeInt(userID);
        dest.writeDouble(balance);
        // writeParcelable stores the item's class name together with its data. Reading it back
        // therefore needs a class loader that can find InvestItem, which the creator supplies. A
        // null item is written as null and read back as null.
        dest.writeParcelable(item, flags);
        dest.writeDouble(investMoney);
        dest.writeString(metaId);
    }

    public static final Parcelable.Creator<Invest2CashRecord> CREATOR = new Parcelable.Creator<Invest2CashRecord>() {

        public Invest2CashRecord createFromParcel(Parcel source) {
            Invest2CashRecord ivRecord = new Invest2CashRecord();
            ivRecord.setTrandingId(source.readInt());
            ivRecord.setTrandingType(source.readInt());
            ivRecord.setTrandingTime(source.readString());
            ivRecord.setUserID(source.readInt());
            ivRecord.setBalance(source.readDouble());
            ivRecord.setItem((InvestItem) source.readParcelable(InvestItem.class.getClassLoader()));
            ivRecord.setInvestMoney(source.readDouble());
            ivRecord.setMetaId(source.readString());
            return ivRecord;
        }


        public Invest2CashRecord[] newArray(int size) {
            return new Invest2CashRecord[size];
        }
    };
}
