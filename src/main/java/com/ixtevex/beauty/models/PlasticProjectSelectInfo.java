/*
 * Builds a two-level selection tree from JSON: parseList reads the "sdata" array into first-level
 * entries, and each parseOne reads its own "data" array into second-level entries through
 * parseTwo. Both levels share this class, and only first-level entries get a twoLevel list.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlasticProjectSelectInfo {
	/**
	 * Starts false and no parse method touches it; only setPress changes it.
	 */
	private boolean isPress = false;
	private String title;// 标题
	private String id;
	private List<PlasticProjectSelectInfo> twoLevel;

	public boolean isPress() {
		return isPress;
	}

	public void setPress(boolean isPress) {
		this.isPress = isPress;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<PlasticProjectSelectInfo> getTwoLevel() {
		return twoLevel;
	}

	public void setTwoLevel(List<PlasticProjectSelectInfo> twoLevel) {
		this.twoLevel = twoLevel;
	}

	/**
	 * Null input gives null; otherwise the result is a list, empty when "sdata" is missing or
	 * empty, with null entries for elements that are not objects.
	 */
	public static List<PlasticProjectSelectInfo> parseList(JSONObject jsonObject) {
		List<PlasticProjectSelectInfo> oneLevel = null;
		if (jsonObject != null) {
			oneLevel = new ArrayList<PlasticProjectSelectInfo>();
			
			JSONArray data = jsonObject.optJSONArray("sdata");
			if (data != null && data.length() > 0) {
				int size = data.length();
				for (int i = 0; i < size; i++) {
					oneLevel.add(PlasticProjectSelectInfo.parseOne(data
							.optJSONObject(i)));
				}
			}
		}
		return oneLevel;
	}

	public static PlasticProjectSelectInfo parseOne(JSONObject jsonObject) {
		PlasticProjectSelectInfo info = null;
		if (jsonObject != null) {
			info = new PlasticProjectSelectInfo();
			info.setTitle(jsonObject.optString("title", ""));
			info.setId(jsonObject.optString("id", ""));

			JSONArray oneLevelList = jsonObject.optJSONArray("data");
			// Created before the loop so each first-level entry carries a list, empty when "data"
			// is absent.
			List<PlasticProjectSelectInfo> twoLevel = new ArrayList<PlasticProjectSelectInfo>();
			if (oneLevelList != null && oneLevelList.length() > 0) {
				int length = oneLevelList.length();
				for (int i = 0; i < length; i++) {
					twoLevel.add(PlasticProjectSelectInfo.parseTwo(oneLevelList
							.optJSONObject(i)));
				}
			}
			info.setTwoLevel(twoLevel);
		}
		return info;
	}

	/**
	 * Leaves twoLevel null, so second-level entries have no children.
	 */
	public static PlasticProjectSelectInfo parseTwo(JSONObject jsonObject) {
		PlasticProjectSelectInfo info = null;
		if (jsonObject != null) {
			info = new PlasticProjectSelectInfo();
			info.setTitle(jsonObject.optString("title", ""));
			info.setId(jsonObject.optString("id", ""));
		}
		return info;
	}

	@Override
	public String toString() {
		return "PlasticProjectSelectInfo [title=" + title + ", id=" + id
				+ ", twoLevel=" + twoLevel + "]";
	}
	
}
