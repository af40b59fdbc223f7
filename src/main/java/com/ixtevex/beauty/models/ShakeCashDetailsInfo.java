/*
 * Holds the details of one shake prize parsed from the "data" object of a reply, including helper
 * counts kept as strings and an optional Share object. parse returns null when there is no data
 * object. The class is Serializable.
 */
package com.ixtevex.beauty.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 摇一摇奖品（红包、实物）详情
 */
public class ShakeCashDetailsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String prizeName;
	private String prizeType;
	private String imageUrl;
	private String cTime;// 有效期开始，毫秒
	private String gTime;// 有效期结束，毫秒
	private String contentOne;
	private String contentTwo;
	private String helpNumber;// 最多帮忙人数
	private String haveNumber;// 已帮忙人数
	private String needNumber;// 还需人数
	private String ifReceive;
	private String isReceive;
	/**
	 * Null when data has no share object. Because this class is Serializable, a non-null share
	 * serializes only if Share is Serializable too.
	 */
	private Share share;

	public String getId() {
		return id;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public String getPrizeType() {
		return prizeType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getcTime() {
		return cTime;
	}

	public String getgTime() {
		return gTime;
	}

	public String getContentOne() {
		return contentOne;
	}

	public String getContentTwo() {
		return contentTwo;
	}

	public String getHelpNumber() {
		return helpNumber;
	}

	public String getHaveNumber() {
		return haveNumber;
	}

	public String getNeedNumber() {
		return needNumber;
	}

	public String getIfReceive() {
		return ifReceive;
	}

	public String getIsReceive() {
		return isReceive;
	}

	public Share getShare() {
		return share;
	}

	/**
	 * 解析 data：奖品字段，分享内容在 data.share 中
	 */
	public static ShakeCashDetailsInfo parse(JSONObject json) {
		JSONObject data = json != null ? json.optJSONObject("data") : null;
		// Unlike the list parsers in this package, a null json or a missing data object gives null
		// here, so callers must check the result.
		if (data == null) {
			return null;
		}
		ShakeCashDetailsInfo info = new ShakeCashDetailsInfo();
		info.id = data.optString("id", "");
		info.prizeName = data.optString("prizename", "");
		info.prizeType = data.optString("prizetype", "");
		info.imageUrl = data.optString("img", "");
		// Appending "000" multiplies the decimal text by 1000, which gives the millisecond fields:
		// "1400000000" becomes "1400000000000". A missing key gives "000".
		info.cTime = data.optString("ctime", "") + "000";
		info.gTime = data.optString("gtime", "") + "000";
		info.contentOne = data.optString("contentone", "");
		info.contentTwo = data.optString("contenttwo", "");
		info.helpNumber = data.optString("helpnumber", "");
		info.haveNumber = data.optString("havenumber", "");
		info.needNumber = data.optString("neednumber", "");
		info.ifReceive = data.optString("ifreceive", "");
		info.isReceive = data.optString("isreceive", "");
		JSONObject share = data.optJSONObject("share");
		if (share != null) {
			info.share = Share.parse(share);
		}
		return info;
	}
}
