/*
 * parse copies title and id from one JSON object, defaulting each to an empty string, and sets
 * isChecked only when "check" equals 1; a null object yields null.
 */
package com.ixtevex.beauty.models;

import org.json.JSONObject;

public class HospitalSecondaryCategory {

	public String name;// 二级分类名称
	public boolean isChecked;// 二级分类是否选择
	public String secondaryCategoryId;

	public static HospitalSecondaryCategory parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		HospitalSecondaryCategory info = new HospitalSecondaryCategory();
		info.name = json.optString("title", "");
		info.secondaryCategoryId = json.optString("id", "");
		int checked = json.optInt("check");
		if (checked == 1) {
			info.isChecked = true;
		} else {
			info.isChecked = false;
		}
		return info;
	}

}
