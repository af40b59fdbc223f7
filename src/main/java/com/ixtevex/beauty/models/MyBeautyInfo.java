/*
 * Holds one redeemed-offer record from a server reply, and parseList builds every instance from
 * the "data" array. There are no setters. It is Serializable, and all of its fields are Strings.
 */
package com.ixtevex.beauty.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的美丽（已兑换的优惠）
 */
public class MyBeautyInfo implements Serializable {

	/**
	 * Kept at 1L. Serialized instances read back only while the field layout still matches the one
	 * that wrote them.
	 */
	private static final long serialVersionUID = 1L;

	private String lid;
	private String sLimg;
	private String businessTitle;
	private String listDes;
	private String score;
	private String nCount;
	private String code;
	private String gTime;
	private String cTime;
	private String name;
	private String mobile;
	private String address;
	private String bz;

	public String getLid() {
		return lid;
	}

	public String getsLimg() {
		return sLimg;
	}

	public String getBusinessTitle() {
		return businessTitle;
	}

	public String getListDes() {
		return listDes;
	}

	public String getScore() {
		return score;
	}

	public String getnCount() {
		return nCount;
	}

	public String getCode() {
		return code;
	}

	public String getgTime() {
		return gTime;
	}

	public String getcTime() {
		return cTime;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getBz() {
		return bz;
	}

	/**
	 * 解析列表（data 数组）
	 */
	public static List<MyBeautyInfo> parseList(JSONObject json) {
		List<MyBeautyInfo> list = new ArrayList<MyBeautyInfo>();
		JSONArray array = json != null ? json.optJSONArray("data") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					MyBeautyInfo info = new MyBeautyInfo();
					// JSON keys are all lower case while the fields use mixed case, so for example
					// "slimg" fills sLimg and "ncount" fills nCount.
					info.lid = item.optString("lid", "");
					info.sLimg = item.optString("slimg", "");
					info.businessTitle = item.optString("businesstitle", "");
					info.listDes = item.optString("listdes", "");
					info.score = item.optString("score", "");
					info.nCount = item.optString("ncount", "");
					info.code = item.optString("code", "");
					// gtime and ctime get "000" appended, which multiplies the decimal text by
					// 1000, so "1400000000" becomes "1400000000000". A missing key yields just
					// "000", not "", and a non-numeric value keeps its text with the suffix added.
					info.gTime = item.optString("gtime", "")+ "000";
					info.cTime = item.optString("ctime", "")+ "000";
					info.name = item.optString("name", "");
					info.mobile = item.optString("mobile", "");
					info.address = item.optString("address", "");
					info.bz = item.optString("bz", "");
					list.add(info);
				}
			}
		}
		return list;
	}

}
