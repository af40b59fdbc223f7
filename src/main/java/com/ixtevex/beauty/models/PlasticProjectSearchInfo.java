/*
 * Holds one search hit with its type, first- and second-level ids and title, all read by parseList
 * from the "data" array of a reply. Instances have no setters, so they stay as parsed.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 整形项目搜索结果
 */
public class PlasticProjectSearchInfo {

	private String type;
	private String oneLevelId;
	private String twoLevelId;
	private String title;

	public String getType() {
		return type;
	}

	public String getOneLevelId() {
		return oneLevelId;
	}

	public String getTwoLevelId() {
		return twoLevelId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 解析列表（data 数组）
	 */
	public static List<PlasticProjectSearchInfo> parseList(JSONObject json) {
		List<PlasticProjectSearchInfo> list = new ArrayList<PlasticProjectSearchInfo>();
		JSONArray array = json != null ? json.optJSONArray("data") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Items that are not JSON objects are skipped and missing keys become "". A null
				// json or an absent array yields an empty list.
				if (item != null) {
					PlasticProjectSearchInfo info = new PlasticProjectSearchInfo();
					info.type = item.optString("type", "");
					info.oneLevelId = item.optString("onelevelid", "");
					info.twoLevelId = item.optString("twolevelid", "");
					info.title = item.optString("title", "");
					list.add(info);
				}
			}
		}
		return list;
	}

}
