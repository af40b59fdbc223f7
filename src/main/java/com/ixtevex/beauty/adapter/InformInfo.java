/*
 * Holds one notification's fields read from JSON. Instances are built only by parseList, which
 * walks the "data" array and makes one item per JSON object. The fields have getters but no
 * setters, so an item cannot change after parsing.
 */
package com.ixtevex.beauty.adapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息通知的一项
 */
public class InformInfo {

	private String type;
	private String source;
	private String sourceId;
	private String header;
	private String name;
	private String hint;
	private String time;
	private String content;

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getHeader() {
		return header;
	}

	public String getName() {
		return name;
	}

	public String getHint() {
		return hint;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 解析列表（data 数组）
	 */
	public static List<InformInfo> parseList(JSONObject json) {
		// Always returns a list, never null. A null json, or a missing or non-array "data", gives
		// an empty list. Non-object entries are skipped, so the result can be shorter than the
		// array, and any missing field becomes "".
		List<InformInfo> list = new ArrayList<InformInfo>();
		JSONArray array = json != null ? json.optJSONArray("data") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					InformInfo info = new InformInfo();
					info.type = item.optString("type", "");
					info.source = item.optString("source", "");
					// The JSON key is all lower case, "sourceid", unlike the field name.
					info.sourceId = item.optString("sourceid", "");
					info.header = item.optString("header", "");
					info.name = item.optString("name", "");
					info.hint = item.optString("hint", "");
					info.time = item.optString("time", "");
					info.content = item.optString("content", "");
					list.add(info);
				}
			}
		}
		return list;
	}

}
