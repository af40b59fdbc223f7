/*
 * Holds one private-message conversation row parsed from the "data" array of a reply. readCount is
 * the only field with a setter, so it is the one value callers can change after parsing.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私信会话列表的一项
 */
public class PrivateLetterInfo {

	private String relationId;
	private String readCount;
	private String img;
	private String title;
	private String body;
	private String cTime;

	public String getRelationId() {
		return relationId;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getcTime() {
		return cTime;
	}

	/**
	 * 解析列表（data 数组）
	 */
	public static List<PrivateLetterInfo> parseList(JSONObject json) {
		List<PrivateLetterInfo> list = new ArrayList<PrivateLetterInfo>();
		JSONArray array = json != null ? json.optJSONArray("data") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Non-object entries are skipped, missing keys give "", and a null json gives an
				// empty list.
				if (item != null) {
					PrivateLetterInfo info = new PrivateLetterInfo();
					info.relationId = item.optString("relationid", "");
					info.readCount = item.optString("readcount", "");
					info.img = item.optString("img", "");
					info.title = item.optString("title", "");
					info.body = item.optString("body", "");
					// Appending "000" multiplies the decimal text by 1000, so "1400000000" becomes
					// "1400000000000". A missing ctime becomes "000" rather than "".
					info.cTime = item.optString("ctime", "")+ "000";
					list.add(info);
				}
			}
		}
		return list;
	}

}
