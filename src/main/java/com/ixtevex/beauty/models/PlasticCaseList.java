/*
 * Parses one page of case results: paging counts from the top level plus the "data" array, with
 * each element handed to PlasticCase.parse.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 整形案例列表数据实体
 */
public class PlasticCaseList {
	public long totalCount;//"count"
	public long totalPage;//"pages"
	public String allCount;//"allcount"
	public List<PlasticCase> caseList;

	/**
	 * 解析整形案例列表数据
	 * @param jsonObject
	 * @return
	 */
	public static PlasticCaseList parse(JSONObject jsonObject) {
		PlasticCaseList data = null;
		if (jsonObject != null) {
			data = new PlasticCaseList();
			data.totalCount = jsonObject.optLong("count", 0);
			data.totalPage = jsonObject.optLong("pages", 0);
			// Falls back to a single space, not an empty string.
			data.allCount = jsonObject.optString("allcount", " ");
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			// caseList stays null when "data" is missing or empty; elements that are not objects
			// come back from optJSONObject as null, so PlasticCase.parse adds null entries.
			if (jsonArray != null && jsonArray.length() > 0) {
				int size = jsonArray.length();
				data.caseList = new ArrayList<PlasticCase>(size);
				for (int i = 0; i < size; i++) {
					data.caseList.add(PlasticCase.parse(jsonArray
							.optJSONObject(i)));
				}
			}
		}
		return data;
	}

}
