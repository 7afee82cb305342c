/*
 * Describes one investment project: its name, amounts, yield, people counts, progress, lock term,
 * ids and the current user's state. Four int fields take their values from the constant groups:
 * projState from PROJ_STATE_*, capitalProtect from CAPITAL_PROTECT_TYPE_*, userState from
 * USER_STATE_* and userLoginState from USER_LOGIN_STATE_*. Nothing checks that a stored int lies
 * within its group. Instances are nested inside the InvestRecord and Invest2CashRecord parcels, so
 * the write and read order here is also part of their layouts.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestItem implements Parcelable {


    /**
     * The project states run from 0 to 3. An item built with the full constructor starts at
     * PROJ_STATE_GENARATING.
     */
    public static final int PROJ_STATE_GENARATING = 0;
    public static final int PROJ_STATE_OPEN_CD = 1;
    public static final int PROJ_STATE_OPEN = 2;
    public static final int PROJ_STATE_SELLOUT = 3;
    /**
     * Values for capitalProtect. setCapitalProtect stores whatever int it receives.
     */
    public static final int CAPITAL_PROTECT_TYPE_PRINCIPLE_AND_INVEST = 0;
    public static final int CAPITAL_PROTECT_TYPE_PRINCIPLE_ONLY = 1;
    public static final int CAPITAL_PROTECT_TYPE_NONE = 2;
    public static final int TERM_LOCK_TYPE_NOLOCK = 0;
    public static final int TERM_LOCK_TYPE_OTHERS = 1;
    /**
     * USER_LOGIN_STATE_UNLOGGED and USER_STATE_NOACTION are both 0. An item whose user fields were
     * never set therefore reads as logged out and with no action taken.
     */
    public static final int USER_LOGIN_STATE_UNLOGGED = 0;
    public static final int USER_LOGIN_STATE_LOGGED = 1;
    public static final int USER_STATE_NOACTION = 0;
    public static final int USER_STATE_ORDERED = 1;
    public static final int USER_STATE_BOUGHT = 2;

    private String projName; 		// 项目名称
    private long totalMoney; 		// 投资额度
    private long orderPeople; 	// 已预约人数
    private long buyPeople; 		// 已购买人数
    private int AnnualYield; 		// 年化收益率
    private int investLim;           // 起投
    private int capitalProtect;  // 保本类型：此处采用int表示，具体的类型见常量
    private int projState;               // 项目状态，用int表示，具体情况见常量
    private int userState;				// 当前用户购买状态，用int表示，具体情况见常量
    private double formProgress;		//预约进度
    private double buyProgress;			//认购进度
    private int lockTerm;             // 锁定期
    private int userLoginState;          // 当前用户的登录状态
    private long projId;						// 项目ID
    private int arg2;
    private int arg3;
    private String timeRelease;
    
    public String toString(){
        String ret="";
        
        // Puts one "name = value" pair per line, each ending with a newline. A null string field
        // shows as "null".
        ret = "projName = "+ projName   		+"\n"+
                "totalMoney = "+ totalMoney 		+"\n"+
                "AnnualYield = "+ AnnualYield 	+"\n"+
                "orderPeople = "+ orderPeople 	+"\n"+
                "formProgress = "+ formProgress	+"\n"+
                "buyProgress = "+ buyProgress		+"\n"+
                "investLim = "+ investLim   		+"\n"+
                "capitalProtect = "+ capitalProtect          +"\n"+
                "projState = "+ projState       +"\n"+
                "userState = "+ userState		+"\n"+
                "buyPeople = "+ buyPeople 		+"\n"+
                "lockTerm = "+ lockTerm          +"\n"+
                "userLoginState = "+ userLoginState       +"\n"+
                "projId = "+ projId			+"\n"+
                "timeRelease = "+ timeRelease	+"\n"+
                "arg2 = "+ arg2					+"\n"+
                "arg3 = "+ arg3					+"\n";
        
        return ret;
    }

    /**
     * Used by CREATOR, which then fills all seventeen fields through the setters.
     */
    public InvestItem() {
        super();
    }

    /**
     * Starts the order count and both progress values at 0 and the state at PROJ_STATE_GENARATING.
     * userState and userLoginState keep their default 0, and timeRelease stays null until it is
     * set. projId arrives as an int and is widened to long.
     */
    public InvestItem(String projName, long totalMoney, int annualYield, int investLim, int capitalProtect,
                      long buyPeople, int lockTerm, int projId, int arg2, int arg3) {
        super();
        this.projName = projName;
        this.totalMoney = totalMoney;
        // No this. prefix is needed because the field name starts with a capital letter and so
        // differs from the lowercase parameter.
        AnnualYield = annualYield;
        this.orderPeople = 0;
        this.formProgress = 0;
        this.buyProgress = 0;
        this.investLim = investLim;
        this.capitalProtect = capitalProtect;
        this.projState = PROJ_STATE_GENARATING;
        this.buyPeople = buyPeople;
        this.lockTerm = lockTerm;
        this.projId = projId;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }


    public int getProjState() {
        return projState;
    }

    public void setProjState(int projState) {
        this.projState = projState;
    }

    public int getUserLoginState() {
        return userLoginState;
    }


    public void setUserLoginState(int userLoginState) {
        this.userLoginState = userLoginState;
    }

    public int getUserState() {
        return userState;
    }
    public void setUserState(int userState) {
        this.userState = userState;
    }

    public int getLockTerm() {
        return lockTerm;
    }

    public void setLockTerm(int lockTerm) {
        this.lockTerm = lockTerm;
    }

    public long getProjId() {
        return projId;
    }

    public void setProjId(long projId) {
        this.projId = projId;
    }

    public int getArg2() {
        return arg2;
    }
    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public int getArg3() {
        return arg3;
    }
    public void setArg3(int arg3) {
        this.arg3 = arg3;
    }

    public String getProjName() {
        return projName;
    }

    public void setProjName(String projName) {
        this.projName = projName;
    }

    public long getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getAnnualYield() {
        return AnnualYield;
    }

    public void setAnnualYield(int annualYield) {
        AnnualYield = annualYield;
    }

    public long getOrderPeople() {
        return orderPeople;
    }

    public void setOrderPeople(long orderPeople) {
        this.orderPeople = orderPeople;
    }

    public double getFormProgress() {
        return formProgress;
    }

    public void setFormProgress(double formProgress) {
        this.formProgress = formProgress;
    }

    public double getBuyProgress() {
        return buyProgress;
    }

    public void setBuyProgress(double buyProgress) {
        this.buyProgress = buyProgress;
    }

    public int getInvestLim() {
        return investLim;
    }

    public void setInvestLim(int investLim) {
        this.investLim = investLim;
    }

    public int getCapitalProtect() {
        return capitalProtect;
    }

    public void setCapitalProtect(int kind) {
        this.capitalProtect = kind;
    }

    public long getBuyPeople() {
        return buyPeople;
    }

    public void setBuyPeople(long buyPeople) {
        this.buyPeople = buyPeople;
    }

    public String getTimeRelease() {
        return timeRelease;
    }

    public void setTimeRelease(String timeRelease) {
        this.timeRelease = timeRelease;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is not the declaration order: userLoginState and userState come after
        // arg3, and timeRelease comes last. A new field must go in at the same position here and
        // in createFromParcel.
        dest.writeString(projName);
        dest.writeLong(totalMoney);
        dest.writeLong(orderPeople);
        dest.writeLong(buyPeople);
        dest.writeInt(AnnualYield);
        dest.writeInt(investLim);
        dest.writeInt(capitalProtect);
        dest.writeInt(projState);
        dest.writeDouble(formProgress);
        dest.writeDouble(buyProgress);
        dest.writeInt(lockTerm);
        // projId is written as a long, matching its field type, even though the full constructor
        // accepts only an int.
        dest.writeLong(projId);
        dest.writeInt(arg2);
        dest.writeInt(arg3);
        dest.writeInt(userLoginState);
        dest.writeInt(userState);
        dest.writeString(timeRelease);
    }

    public static final Parcelable.Creator<InvestItem> CREATOR = new Parcelable.Creator<InvestItem>() {

        @Override
        public InvestItem createFromParcel(final Parcel source) {
            // Reads the seventeen values in the same sequence that writeToParcel used. A wrong
            // type or order at any step would shift every field that follows it.
            final InvestItem ii = new InvestItem();
            ii.setProjName(source.readString());
            ii.setTotalMoney(source.readLong());
            ii.setOrderPeople(source.readLong());
            ii.setBuyPeople(source.readLong());
            ii.setAnnualYield(source.readInt());
            ii.setInvestLim(source.readInt());
            ii.setCapitalProtect(source.readInt());
            ii.setProjState(source.readInt());
            ii.setFormProgress(source.readDouble());
            ii.setBuyProgress(source.readDouble());
            ii.setLockTerm(source.readInt());
            ii.setProjId(source.readLong());
            ii.setArg2(source.readInt());
            ii.setArg3(source.readInt());
            ii.setUserLoginState(source.readInt());
            ii.setUserState(source.readInt());
            ii.setTimeRelease(source.readString());

            return ii;
        }


        @Override
        public InvestItem[] newArray(final int size) {
            return new InvestItem[size];
        }
    };


}
