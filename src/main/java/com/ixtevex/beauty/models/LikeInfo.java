/*
 * Holds a liked user's name, level and avatar URL read from a server reply. There are no setters,
 * so parseList is the only place these fields get filled.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 喜欢（点赞）过的用户
 */
public class LikeInfo {

	private String uName;
	private String level;
	private String headUrl;

	public String getuName() {
		return uName;
	}

	public String getLevel() {
		return level;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	/**
	 * 解析列表（data 数组）
	 */
	public static List<LikeInfo> parseList(JSONObject json) {
		List<LikeInfo> list = new ArrayList<LikeInfo>();
		JSONArray array = json != null ? json.optJSONArray("data") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Non-object entries in "data" are skipped and missing keys default to "". A null
				// json or an absent array returns an empty list.
				if (item != null) {
					LikeInfo info = new LikeInfo();
					info.uName = item.optString("uname", "");
					info.level = item.optString("level", "");
					info.headUrl = item.optString("headurl", "");
					list.add(info);
				}
			}
		}
		return list;
	}

}
