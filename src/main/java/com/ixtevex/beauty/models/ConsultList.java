/*
 * Parses a paged consult list: count and pages become the totals, and each data element is parsed
 * by Consult.parse into consultList.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：咨询列表
 */
public class ConsultList {
	public int totalCount;
	public int totalPage;

	public List<Consult> consultList;

	public static ConsultList parse(JSONObject jsonObject) {
		if (null == jsonObject) {
			return null;
		}
		ConsultList result = new ConsultList();
		result.totalCount = jsonObject.optInt("count", 0);
		result.totalPage = jsonObject.optInt("pages", 0);

		// A missing or empty data array leaves consultList null; elements that are not objects add
		// null entries.
		JSONArray array = jsonObject.optJSONArray("data");
		if (null != array && array.length() > 0) {
			int size = array.length();
			result.consultList = new ArrayList<Consult>(size);
			for (int i = 0; i < size; i++) {
				result.consultList.add(Consult.parse(array.optJSONObject(i)));
			}
		}
		return result;
	}
}
