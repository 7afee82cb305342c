/*
 * Carries one recharge transaction: the TrandingRecord base fields plus the recharged amount and a
 * text naming the recharge way, and sends them through an Android Parcel. The full constructor
 * fixes the type to TrandingRecord.RECHARGE. The empty constructor serves the CREATOR, which
 * refills each field through setters in the order writeToParcel wrote them.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeRecoard extends TrandingRecord {
   // Recharge money
    private double rechargeMoney;
    private String rechargeWay;

    /**
     * rechargeMoney arrives as an int and is widened to double, so this constructor takes only
     * whole amounts while the setter and the parcel carry fractional ones.
     */
    public RechargeRecoard(int trandingId, String trandingTime, int userID, double balance,
                           int rechargeMoney, String rechargeWay) {
        super(trandingId, TrandingRecord.RECHARGE, trandingTime, userID, balance);
        this.rechargeMoney = rechargeMoney;
        this.rechargeWay = rechargeWay;
    }

    public RechargeRecoard(){}


    public double getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(double reChargeMoney) {
        this.rechargeMoney = reChargeMoney;
    }

    public String getRechargeWay() {
        return rechargeWay;
    }

    public void setRechargeWay(String rechargeWay) {
        this.rechargeWay = rechargeWay;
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
        dest.writeDouble(this.rechargeMoney);
        dest.writeString(this.rechargeWay);
        // metaId travels last, after the recharge fields; createFromParcel must keep reading it in
        // that same position.
        dest.writeString(this.metaId);
    }

    public static final Parcelable.Creator<RechargeRecoard> CREATOR = new Parcelable.Creator<RechargeRecoard>() {
        @Override
        public RechargeRecoard createFromParcel(Parcel source) {
            RechargeRecoard rcRecord = new RechargeRecoard();
            rcRecord.setTrandingId(source.readInt());
            rcRecord.setTrandingType(source.readInt());
            rcRecord.setTrandingTime(source.readString());
            rcRecord.setUserID(source.readInt());
            rcRecord.setBalance(source.readDouble());
            rcRecord.setRechargeMoney(source.readDouble());
            rcRecord.setRechargeWay(source.readString());
            rcRecord.setMetaId(source.readString());
            return rcRecord;
        }

        @Override
        public RechargeRecoard[] newArray(int size) {
            return new RechargeRecoard[size];
        }
    };
}
