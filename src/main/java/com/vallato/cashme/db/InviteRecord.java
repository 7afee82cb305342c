/*
 * Trading record that adds one amount, inviteMoney, to the inherited fields. It has only the
 * implicit no-argument constructor, so every value, including the type, comes from the setters or
 * from the Parcel creator.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteRecord extends TrandingRecord {
    private double inviteMoney;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the inherited fields, then inviteMoney, then metaId. createFromParcel reads them
        // in the same order.
        dest.writeInt(trandingId);
        dest.writeInt(trandingType);
        dest.writeString(trandingTime);
        dest.writeInt(userID);
        dest.writeDouble(balance);
        dest.writeDouble(inviteMoney);
        dest.writeString(metaId);
    }

    public static final Parcelable.Creator<InviteRecord> CREATOR = new Parcelable.Creator<InviteRecord>() {

        public InviteRecord createFromParcel(Parcel source) {
            // The record starts empty and is filled one field at a time. trandingType is restored
            // from the parcel rather than fixed by this class.
            InviteRecord ivRecord = new InviteRecord();
            ivRecord.setTrandingId(source.readInt());
            ivRecord.setTrandingType(source.readInt());
            ivRecord.setTrandingTime(source.readString());
            ivRecord.setUserID(source.readInt());
            ivRecord.setBalance(source.readDouble());
            ivRecord.setInviteMoney(source.readDouble());
            ivRecord.setMetaId(source.readString());

            return ivRecord;
        }


        public InviteRecord[] newArray(int size) {
            return new InviteRecord[size];
        }
    };

    public double getInviteMoney() {
        return inviteMoney;
    }

    public void setInviteMoney(double inviteMoney) {
        this.inviteMoney = inviteMoney;
    }


}
