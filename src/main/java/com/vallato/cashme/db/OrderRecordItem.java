/*
 * Holds one order record as text and int fields, turns its type and status codes into Chinese
 * display labels, and derives a day count from two timestamps. It also moves the raw fields
 * through an Android Parcel. The getters for orderType, validity and status return derived values
 * rather than the stored ones. The CREATOR restores the raw codes through setters, so a parcel
 * round trip keeps the codes and the labels are recomputed afterwards.
 */
package com.vallato.cashme.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单记录类 <br/>
 * 交易记录辅助类
 *
 */
public class OrderRecordItem implements Parcelable {
	private String orderType;
	private String tradingTime;
	private int orderAmount;
	private String pledgeName;
	private String pledgePrice;
	private String pledgeNumber;
	private String validity;
	private String creditNO;
	private String status;
	private String requestNo;
	private String type;
	private int fee;

	/**
	 * The parameter order here (status, fee, requestNo, type) differs from the parcel order, where
	 * requestNo comes before validity and fee comes last, so match arguments by name when calling.
	 */
	public OrderRecordItem(String orderType, String tradingTime,
			int orderAmount, String pledgeName, String pledgePrice,
			String pledgeNumber, String validity, String creditNO,
			String status, int fee, String requestNo, String type) {
		this.orderType = orderType;
		this.tradingTime = tradingTime;
		this.orderAmount = orderAmount;
		this.pledgeName = pledgeName;
		this.pledgePrice = pledgePrice;
		this.pledgeNumber = pledgeNumber;
		this.requestNo = requestNo;
		this.validity = validity;
		this.creditNO = creditNO;
		this.status = status;
		this.type = type;
		this.fee = fee;
	}

	public OrderRecordItem() {
	}

	public String getOrderType() {
		// orderType must be set before this runs, because a null code throws NullPointerException
		// at the first equals call.
		String type = "";
		// Codes that are not listed are returned unchanged.
		if (orderType.equals("TT_PRE_AUTH")) {
			type = "定购生效";
		} else if (orderType.equals("TT_PRE_AUTH_REVOKE")) {
			type = "取消定购";
		} else if (orderType.equals("TT_PRE_AUTH_DONE")) {
			type = "定购完成";
		} else if (orderType.equals("TT_CC_SEND")) {
			type = "收 货";
		} else if (orderType.equals("TT_CC_RETURN")) {
			type = "退 货";
		} else {
			type = orderType;
		}
		return type;
	}

	public void setorderType(String orderType) {
		this.orderType = orderType;
	}

	public String getTradingTime() {
		return tradingTime;
	}

	public void setTradingTime(String tradingTime) {
		this.tradingTime = tradingTime;
	}

	public int getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPledgeName() {
		return pledgeName;
	}

	public void setPledgeName(String pledgeName) {
		this.pledgeName = pledgeName;
	}

	public String getRequestNo() {
		return requestNo;
	}

	public void setrequestNo(String requestNo) {
		this.requestNo = requestNo;
	}

	public String getPledgePrice() {
		return pledgePrice;
	}

	public void setPledgePrice(String pledgePrice) {
		this.pledgePrice = pledgePrice;
	}

	public String getPledgeNumber() {
		return pledgeNumber;
	}

	public void setPledgeNumber(String pledgeNumber) {
		this.pledgeNumber = pledgeNumber;
	}

	public String getValidity() {
		// Both validity and tradingTime must be text in yyyy-MM-dd HH:mm:ss form; the result is
		// their difference in whole days as text, never the stored validity itself.
		SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = spf.parse(validity);
			date2 = spf.parse(tradingTime);
		} catch (Exception e) {
			// A missing or unparsable date gives no day count.
			e.printStackTrace();
			return "";
		}
		// 有效期与交易时间相差的天数
		String days = (date1.getTime() - date2.getTime()) / (1000 * 3600 * 24)
				+ "";
		// Integer division truncates toward zero: a gap of 36 hours (129,600,000 ms) divided by
		// 86,400,000 ms per day gives "1". A validity earlier than tradingTime gives a negative
		// count.
		return days;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getCreditNO() {
		return creditNO;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Any code other than the two listed yields an empty string.
	 */
	public String getStatus() {
		// status must be set before this runs, because a null code throws NullPointerException at
		// the first equals call.
		String Status = "";
		if (status.equals("CCS_IN_VALLATO")) {
			Status = "未发货";
		} else if (status.equals("CCS_OUT_VALLATO")) {
			Status = "已发货";
		}
		return Status;
	}

	public void setCreditNO(String creditNO) {
		this.creditNO = creditNO;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.orderType);
		dest.writeString(this.tradingTime);
		dest.writeInt(this.orderAmount);
		dest.writeString(this.pledgeName);
		dest.writeString(this.pledgePrice);
		dest.writeString(this.pledgeNumber);
		dest.writeString(this.requestNo);
		// The raw fields are written rather than the getter results, so the parcel carries codes
		// and the validity timestamp, not labels or day counts.
		dest.writeString(this.validity);
		dest.writeString(this.creditNO);
		dest.writeString(this.status);
		dest.writeString(this.type);
		dest.writeInt(this.fee);
	}

	public static final Parcelable.Creator<OrderRecordItem> CREATOR = new Parcelable.Creator<OrderRecordItem>() {
		@Override
		public OrderRecordItem createFromParcel(Parcel source) {
			OrderRecordItem ii = new OrderRecordItem();
			ii.setorderType(source.readString());
			ii.setTradingTime(source.readString());
			ii.setOrderAmount(source.readInt());
			ii.setPledgeName(source.readString());
			ii.setPledgePrice(source.readString());
			ii.setPledgeNumber(source.readString());
			ii.setrequestNo(source.readString());
			ii.setValidity(source.readString());
			ii.setCreditNO(source.readString());
			ii.setStatus(source.readString());
			ii.setType(source.readString());
			ii.setFee(source.readInt());
			return ii;
		}

		@Override
		public OrderRecordItem[] newArray(int size) {
			return new OrderRecordItem[size];
		}
	};
}
