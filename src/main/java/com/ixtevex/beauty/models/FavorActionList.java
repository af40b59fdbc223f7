/*
 * Holds one page of activities from a list response: the "count" and "pages" totals, plus the
 * "data" array parsed entry by entry through FavorAction.parse.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorActionList {
	public long totalCount;
	public long totalPage;
	public List<FavorAction> favorActionList;
	
	/**
	 * Null or empty input returns null. Malformed JSON prints its stack trace and returns null.
	 */
	public static FavorActionList parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		
		FavorActionList entity = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			entity = parse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return entity;
	}
	
	public static FavorActionList parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		FavorActionList hospitalCollectList = new FavorActionList();
		hospitalCollectList.totalCount = json.optLong("count", 0);
		hospitalCollectList.totalPage = json.optLong("pages", 0);
		JSONArray subJsonArray = json.optJSONArray("data");
		if (subJsonArray != null && subJsonArray.length() > 0) {
			int actionCount = subJsonArray.length();
			// favorActionList stays null when "data" is missing or empty. An array element that is
			// not an object gives a null entry, because optJSONObject returns null and
			// FavorAction.parse returns null for it.
			hospitalCollectList.favorActionList = new ArrayList<FavorAction>(actionCount);
			for (int i = 0; i < actionCount; i++) {
				hospitalCollectList.favorActionList.add(FavorAction.parse(subJsonArray.optJSONObject(i)));
			}
		}
		return hospitalCollectList;
	}
	
}
