/*
 * Trading record for an investment in a project. It carries the InvestItem and the invested
 * amount, and the full constructor sets its type to TrandingRecord.INVEST. Its parcel layout
 * matches Invest2CashRecord's field for field; only the class that CREATOR builds differs.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestRecord extends TrandingRecord {

    private InvestItem item;
    private double investMoney;

    public InvestRecord() {
        super();
    }

    /**
     * investMoney comes in as an int and is widened to the double field. A fractional amount can
     * only be set afterwards through setInvestMoney.
     */
    public InvestRecord(int trandingId, String trandingTime, int userID, double balance, InvestItem item, int investMoney) {
        super(trandingId, TrandingRecord.INVEST, trandingTime, userID, balance);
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
        // The inherited fields come first, then the nested item, the amount and metaId. Any change
        // here needs the same change in createFromParcel.
        dest.writeInt(trandingId);
        dest.writeInt(trandingType);
        dest.writeString(trandingTime);
        dest.writeInt(userID);
        dest.writeDouble(balance);
        dest.writeParcelable(item, flags);
        dest.writeDouble(investMoney);
        dest.writeString(metaId);
    }

    public static final Parcelable.Creator<InvestRecord> CREATOR = new Parcelable.Creator<InvestRecord>() {

        public InvestRecord createFromParcel(Parcel source) {
            InvestRecord ivRecord = new InvestRecord();
            ivRecord.setTrandingId(source.readInt());
            ivRecord.setTrandingType(source.readInt());
            ivRecord.setTrandingTime(source.readString());
            ivRecord.setUserID(source.readInt());
            ivRecord.setBalance(source.readDouble());
            // The cast relies on this slot holding an InvestItem written by writeParcelable, and
            // the class loader lets that class be resolved. A null item stays null.
            ivRecord.setItem((InvestItem) source.readParcelable(InvestItem.class.getClassLoader()));
            ivRecord.setInvestMoney(source.readDouble());
            ivRecord.setMetaId(source.readString());
            return ivRecord;
        }


        public InvestRecord[] newArray(int size) {
            return new InvestRecord[size];
        }
    };
}
