/*
 * Base for the transaction records in this package. It holds the id, type code, time text, user
 * id, amount and metaId shared by subclasses, and it sorts records newest first by parsing the
 * time text. Subclasses supply the Parcelable methods, and the ones in this package write these
 * base fields first and metaId last. Times given as a Date are formatted with yyyy-MM-dd HH:mm:ss,
 * the same pattern compareTo parses, so records built that way sort by their real time.
 */
package com.vallato.cashme.db;

import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 交易记录基类
 *
 */

public abstract  class TrandingRecord implements Parcelable, Comparable<TrandingRecord>{
    public static final int RECHARGE = 0; // 充值
    public static final int LOAN = 1; // 借款
    public static final int REPAYMENT = 2; // 还款
    public static final int INVEST = 3; // 投资
    public static final int INVEST2CASH = 4; // 投资变现
    public static final int WITHDRAW = 5; // 提现
    public static final int  INVITE = 6;//邀请
    // 交易记录编号
    protected int trandingId;
    // 交易记录编号
    protected String metaId;
    // 交易类型 0:充值, 1:借款, 2:还款, 3:投资, 4:投资变现, 5:提现, 6:邀请
    protected int trandingType;
    // 交易时间
    protected String trandingTime;
    // 用户编号
    protected int userID;
    // 金额
    protected double balance;

    public TrandingRecord(int trandingId, int trandingType, Date trandingTime, int userID, double balance) {
        this.trandingId = trandingId;
        this.trandingType = trandingType;
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.trandingTime = spf.format(trandingTime);
        this.userID = userID;
        this.balance = balance;
    }
    
    /**
     * The text is kept exactly as given; it must follow yyyy-MM-dd HH:mm:ss for compareTo to order
     * it, since a time that cannot be parsed compares as 0.
     */
    public TrandingRecord(int trandingId, int trandingType, String trandingTime, int userID, double balance) {
        this.trandingId = trandingId;
        this.trandingType = trandingType;
        this.trandingTime = trandingTime;
        this.userID = userID;
        this.balance = balance;
    }

    public TrandingRecord() {
    }

    public int getTrandingId() {
        return trandingId;
    }

    public void setTrandingId(int trandingId) {
        this.trandingId = trandingId;
    }

    public int getTrandingType() {
        return trandingType;
    }

    public void setTrandingType(int trandingType) {
        this.trandingType = trandingType;
    }

    public String getTrandingTime() {
        return trandingTime;
    }

    public void setTrandingTime(String trandingTime) {
        this.trandingTime = trandingTime;
    }

    public void setTrandingTime(Date trandingTime) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.trandingTime = spf.format(trandingTime);
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

 
    public void setMetaId(String MetaId) {
        this.metaId = MetaId;
    }
    public String getMetaId() {
        return metaId;
    }
    // 按交易时间倒序排列
    @Override
    public int compareTo (TrandingRecord another) {
        // The argument's date is compared against this one, which reverses natural order. If this
        // is later than another, another's date compareTo this date gives -1, so this sorts first;
        // any parse failure gives 0.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int after = 0;
        try{
            Date thisDate = spf.parse(this.getTrandingTime());
            after = spf.parse(another.getTrandingTime()).compareTo(thisDate);
        } catch(ParseException e) {
        }
        return after;
    } 
}
