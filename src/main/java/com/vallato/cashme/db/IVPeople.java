/*
 * Records one person linked to an exchange: two ids, an integer amount, a name, a phone number and
 * a date kept as text. The date can be passed either as a Date, which is formatted as
 * slash-separated year, month, day, hour, minute and second, or as a string, which is stored
 * unchanged. Instances are Parcelable, and the fields are written and read in one fixed order.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IVPeople implements Parcelable{
    private int ivPeopleID;
    private int exchangeID;
    private int ivMoney;
    private String ivPeopleName;
    private String ivPhone;
    private String ivDate;
    public IVPeople(int ivPeopleID, int exchangeID, int ivMoney, String ivPeopleName, String ivPhone, Date date) {
        // HH is the 24-hour field, so an afternoon hour of 2 is written as 14. Every field is
        // zero-padded, and formatting uses the default time zone.
        final SimpleDateFormat spf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
        this.ivPeopleID = ivPeopleID;
        this.exchangeID = exchangeID;
        this.ivMoney = ivMoney;
        this.ivPeopleName = ivPeopleName;
        this.ivPhone = ivPhone;
        this.ivDate = spf.format(date);
    }
    /**
     * The string is stored as given. Nothing checks that it follows the pattern used by the Date
     * constructor.
     */
    public IVPeople(int ivPeopleID, int exchangeID, int ivMoney, String ivPeopleName, String ivPhone, String date) {
        this.ivPeopleID = ivPeopleID;
        this.exchangeID = exchangeID;
        this.ivMoney = ivMoney;
        this.ivPeopleName = ivPeopleName;
        this.ivPhone = ivPhone;
        this.ivDate = date;
    }
    
    /**
     * Used by the Parcel creator. The ints stay 0 and the strings stay null until the setters run.
     */
    public IVPeople() {
        
    }
    
    public int getIvPeopleID() {
        return ivPeopleID;
    }
    public void setIvPeopleID(int ivPeopleID) {
        this.ivPeopleID = ivPeopleID;
    }
    public int getExchangeID() {
        return exchangeID;
    }
    public void setExchangeID(int exchangeID) {
        this.exchangeID = exchangeID;
    }
    public int getIvMoney() {
        return ivMoney;
    }
    public void setIvMoney(int ivMoney) {
        this.ivMoney = ivMoney;
    }
    public String getIvPeopleName() {
        return ivPeopleName;
    }
    public void setIvPeopleName(String ivPeopleName) {
        this.ivPeopleName = ivPeopleName;
    }
    public String getIvPhone() {
        return ivPhone;
    }
    public void setIvPhone(String ivPhone) {
        this.ivPhone = ivPhone;
    }
    
    // Despite its name, this sets the formatted date
    public void setIvPhone(Date date) {
        // Uses the same pattern as the Date constructor, so both paths produce the same text for
        // the same moment.
        final SimpleDateFormat spf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
        this.ivDate = spf.format(date);
    }
    
    public String getIvDate() {
        return ivDate;
    }
    
    public void setIvDate(String ivDate) {
        this.ivDate = ivDate;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three ints and then three strings. createFromParcel must read them back in
        // exactly this order.
        dest.writeInt(ivPeopleID);
        dest.writeInt(exchangeID);
        dest.writeInt(ivMoney);
        dest.writeString(ivPeopleName);
        dest.writeString(ivPhone);
        dest.writeString(ivDate);
    }
    
    public static final Parcelable.Creator<IVPeople> CREATOR = new Parcelable.Creator<IVPeople>() {

        public IVPeople createFromParcel(Parcel source) {
            IVPeople ivpeople = new IVPeople();
            ivpeople.setIvPeopleID(source.readInt());
            ivpeople.setExchangeID(source.readInt());
            ivpeople.setIvMoney(source.readInt());
            ivpeople.setIvPeopleName(source.readString());
            // The String argument selects the phone setter. The Date overload would write ivDate
            // instead.
            ivpeople.setIvPhone(source.readString());
            ivpeople.setIvDate(source.readString());
            return ivpeople;
        }
        
        
        public IVPeople[] newArray(int size) {
            return new IVPeople[size];
        }
    };
}
