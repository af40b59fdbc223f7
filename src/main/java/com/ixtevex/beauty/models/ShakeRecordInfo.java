/*
 * Turns the "data" array of a server response into a list of prize-win records. parseList walks
 * the array and hands each element to parse. parse copies the fields with empty-text defaults and
 * scales the creation time by appending three zeros.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中奖纪录
 * 
 */
public class ShakeRecordInfo {
	// 摇一摇纪录id
	private String id;
	// 摇一摇纪录奖品id
	private String prizeId;
	// 摇一摇纪录奖品名称
	private String prizeName;
    // 摇一摇纪录奖品类型
    private String prizeType;
    // 摇一摇纪录时间
	private String cTime;
	// 奖品是否领取
	private String isReceive;
	// 奖品显示名称
	private String showName;
	// 纪录奖品值
	private String prizeValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(String prizeId) {
		this.prizeId = prizeId;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}

	public String getcTime() {
		return cTime;
	}

	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

	public String getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(String isReceive) {
		this.isReceive = isReceive;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getPrizeValue() {
		return prizeValue;
	}

	public void setPrizeValue(String prizeValue) {
		this.prizeValue = prizeValue;
	}

	@Override
	public String toString() {
		return "ShakeRecordInfo [id=" + id + ", prizeId=" + prizeId
				+ ", prizeName=" + prizeName + ", prizeType=" + prizeType
				+ ", cTime=" + cTime + ", isReceive=" + isReceive + "]";
	}

	/**
	 * Returns an empty list, not null, when "data" is missing or empty. The argument itself must
	 * be non-null, or a NullPointerException is thrown.
	 */
	public static List<ShakeRecordInfo> parseList(JSONObject jsonObject) {
		List<ShakeRecordInfo> mList = new ArrayList<ShakeRecordInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if(jsonArray == null || jsonArray.length() <= 0) {
			return mList;
		}
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			// A non-object element of "data" makes optJSONObject return null, and parse passes
			// that null through. The list can therefore hold null entries at the same index.
			mList.add(parse(jsonArray.optJSONObject(i)));
		}
		return mList;
	}

	/**
	 * Returns null only for a null element. Otherwise every field is non-null.
	 */
	public static ShakeRecordInfo parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ShakeRecordInfo info = new ShakeRecordInfo();
		info.setId(jsonObject.optString("id", ""));
		info.setPrizeId(jsonObject.optString("prizeid", ""));
		info.setPrizeName(jsonObject.optString("prizename", ""));
		info.setPrizeType(jsonObject.optString("prizetype", ""));
		// Adds "000" to the text, so "1500000000" becomes "1500000000000". A missing "ctime"
		// yields "000" rather than empty text.
		info.setcTime(jsonObject.optString("ctime", "") + "000");
		info.setIsReceive(jsonObject.optString("isReceive", ""));
		info.setShowName(jsonObject.optString("showname", ""));
		info.setPrizeValue(jsonObject.optString("prizevalue", ""));
		return info;
	}
}
