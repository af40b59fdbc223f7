/*
 * Holds one page of hospitals: the "count" and "pages" totals read as ints, and the "data" array
 * converted entry by entry through HospitalCollect.parse(JSONObject).
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalCollectList {
	public int totalCount;
	public int totalPage;
	public List<HospitalCollect> hospitalList;
	
	/**
	 * Returns null only for null input. hospitalList stays null when "data" is missing or empty. A
	 * non-object element gives a null entry, because optJSONObject returns null and
	 * HospitalCollect.parse returns null for it.
	 */
	public static HospitalCollectList parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		HospitalCollectList hospitalCollectList = new HospitalCollectList();
		hospitalCollectList.totalCount = json.optInt("count", 0);
		hospitalCollectList.totalPage = json.optInt("pages", 0);
		JSONArray subJsonArray = json.optJSONArray("data");
		if (subJsonArray != null && subJsonArray.length() > 0) {
			int hospitalCount = subJsonArray.length();
			hospitalCollectList.hospitalList = new ArrayList<HospitalCollect>(hospitalCount);
			for (int i = 0; i < hospitalCount; i++) {
				hospitalCollectList.hospitalList.add(HospitalCollect.parse(subJsonArray.optJSONObject(i)));
			}
		}
		return hospitalCollectList;
	}
}
