/*
 * Holds one debit card entry as five string fields and lets it be passed between Android
 * components as a Parcel. DebitDao and the Parcel creator both fill an empty instance through the
 * setters, so no field is required when the object is built, and any field may stay null.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

public class Debit implements Parcelable{

    public void set_card_id(String card_id) {
        this.card_id = card_id;
    }
    public void set_d_no(String d_no) {
        this.d_no = d_no;
    }
    public void set_d_name(String d_name) {
        this.d_name = d_name;
    }
    public void set_d_logo(String d_logo) {
        this.d_logo = d_logo;
    }
    public String get_d_no() {
        return d_no;
    }
    
    public String get_d_name() {
        return d_name;
    }
    
    public String get_d_logo() {
        return d_logo;
    }
    
    public String get_card_id() {
        return card_id;
    }
    @Override
    public String toString() {
        // Joins logo, name, number and phone with "-@-". card_id is not part of the text, and a
        // null field appears as "null".
        return d_logo + "-@-" + d_name + "-@-" + d_no+ "-@-" + d_phone;
    }
    private String card_id;
    private String d_no;
    private String d_name;
    private String d_logo;
    private String d_phone;
    
    

    public String get_d_phone() {
        return d_phone;
    }

    public void set_d_phone(String d_phone) {
        this.d_phone = d_phone;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel strings are read back by position, so this order (card_id, logo, name, number,
        // phone) must match the read order in createFromParcel.
        dest.writeString(this.card_id);
        dest.writeString(this.d_logo);
        dest.writeString(this.d_name);
        dest.writeString(this.d_no);
        dest.writeString(this.d_phone);
    }

    public static final Parcelable.Creator<Debit> CREATOR = new Parcelable.Creator<Debit>() {

        public Debit createFromParcel(Parcel source) {
            // Rebuilds the object through the no-argument constructor and the setters, reading the
            // strings in the same order that writeToParcel wrote them.
            Debit debit = new Debit ();
            debit.set_card_id(source.readString());
            debit.set_d_logo(source.readString());
            debit.set_d_name(source.readString());
            debit.set_d_no(source.readString());
            debit.set_d_phone(source.readString());
            return debit;
        }
            
        public Debit[] newArray(int size) {
            return new Debit[size];
        }
    };
}
