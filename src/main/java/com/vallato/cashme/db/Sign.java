/*
 * Holds one sign-in entry (user id, sign-in time text and an int state) and orders entries by the
 * calendar day parsed from the time with the pattern yyyy/MM/dd.
 */
package com.vallato.cashme.db;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 签到记录类
 * 
 */
public class Sign implements Comparable<Sign> {
	private String uesrID;
	private String signTime;
	private int state;

	public Sign(String uesrID, String signTime, int state) {
		this.uesrID = uesrID;
		this.signTime = signTime;
		this.state = state;
	}

	public Sign() {
	}

	public String getUesrID() {
		return uesrID;
	}

	public void setUesrID(String uesrID) {
		this.uesrID = uesrID;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return uesrID + "/n" + signTime + "/n" + state;
	}

	@Override
	public int compareTo(Sign another) {
		// Orders by ascending day; if either time fails to parse, the catch leaves ret at 0, so
		// such an entry compares as equal to any other.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		int ret = 0;
		try {
			Date tDate = sdf.parse(this.getSignTime());
			Date aDate = sdf.parse(another.getSignTime());
			ret = tDate.compareTo(aDate);
		} catch (ParseException e) {
		}
		return ret;
	}

}
