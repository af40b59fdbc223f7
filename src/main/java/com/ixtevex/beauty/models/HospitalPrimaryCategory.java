/*
 * Turns JSON into a two-level category tree. parseList walks the "category" array and hands each
 * element to parse, which reads title, id and the "check" flag. parse then builds the nested
 * HospitalSecondaryCategory list from that element's "data" array.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalPrimaryCategory {

	public String name;// 一级分类名称
	public boolean isChecked;// 一级分类是否选择
	public String primaryCategoryId;
	public List<HospitalSecondaryCategory> secondaryCategoryList;// 二级分类列表

	/**
	 * Gives back an empty, non-null list when "category" is missing or empty; otherwise entries
	 * keep the array order.
	 */
	public static List<HospitalPrimaryCategory> parseList(JSONObject json) {
		List<HospitalPrimaryCategory> mList = new ArrayList<HospitalPrimaryCategory>();
		JSONArray arr = json.optJSONArray("category");
		if (arr != null && arr.length() > 0) {
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				mList.add(parse(arr.optJSONObject(i)));
			}
		}
		return mList;
	}

	public static HospitalPrimaryCategory parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		HospitalPrimaryCategory info = new HospitalPrimaryCategory();
		info.name = json.optString("title", "");
		info.primaryCategoryId = json.optString("id", "");
		// optInt yields 0 when "check" is missing, so only a value of 1 marks the category
		// checked.
		int checked = json.optInt("check");
		if (checked == 1) {
			info.isChecked = true;
		} else {
			info.isChecked = false;
		}
		// 二级分类
		List<HospitalSecondaryCategory> twoList = new ArrayList<HospitalSecondaryCategory>();
		JSONArray twoData = json.optJSONArray("data");
		if (twoData != null && twoData.length() > 0) {
			int twolength = twoData.length();
			for (int j = 0; j < twolength; j++) {
				twoList.add(HospitalSecondaryCategory.parse(twoData
						.optJSONObject(j)));
			}
		}
		// Always assigned, possibly empty, so the second-level list is never null on a parsed
		// category.
		info.secondaryCategoryList = twoList;
		return info;
	}
}
