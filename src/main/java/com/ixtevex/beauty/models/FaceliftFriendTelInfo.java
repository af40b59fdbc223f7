/*
 * Holds one contact-list friend entry read from a server JSON reply. parseList turns each object
 * in the "data" array into a new instance, and status is the only field that can change
 * afterwards.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录好友（整形好友）的一项
 */
public class FaceliftFriendTelInfo {

	private String id;
	private String friendId;
	private String type;
	private String status;
	private String headurl;
	private String vip;
	private String name;
	private String isabroad;

	public String getId() {
		return id;
	}

	public String getFriendId() {
		return friendId;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getVip() {
		return vip;
	}

	public String getName() {
		return name;
	}

	public String getIsabroad() {
		return isabroad;
	}

	/**
	 * 解析列表（data 数组）
	 */
	public static List<FaceliftFriendTelInfo> parseList(JSONObject json) {
		List<FaceliftFriendTelInfo> list = new ArrayList<FaceliftFriendTelInfo>();
		// A null json, or a missing or non-array "data", gives an empty list and never null, so
		// callers can loop over the result without checks.
		JSONArray array = json != null ? json.optJSONArray("data") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped rather than stored as blank items.
				// Every missing key becomes "", so no getter of a parsed item returns null.
				if (item != null) {
					FaceliftFriendTelInfo info = new FaceliftFriendTelInfo();
					info.id = item.optString("id", "");
					info.friendId = item.optString("friendid", "");
					info.type = item.optString("type", "");
					info.status = item.optString("status", "");
					info.headurl = item.optString("headurl", "");
					info.vip = item.optString("vip", "");
					info.name = item.optString("name", "");
					info.isabroad = item.optString("isabroad", "");
					list.add(info);
				}
			}
		}
		return list;
	}

}
