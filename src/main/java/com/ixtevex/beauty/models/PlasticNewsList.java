/*
 * Parses one page of news results: totals come from the top level and each "data" element goes
 * through PlasticNews.parse, with a string entry point that parses the text first.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯中心
 */
public class PlasticNewsList {
	public long totalCount;//"count"
	public long totalPage;//"pages"
	public String allCount;//"allcount"
	public List<PlasticNews> newsList;
	/**
	 * Returns null both for empty text and for a JSONException, so callers cannot tell the two
	 * apart.
	 */
	public static PlasticNewsList parse(String js) {
		PlasticNewsList data = null;
		if (!TextUtils.isEmpty(js)) {
			try {
				JSONObject jsonObject = new JSONObject(js);
				data = parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	/**
	 * 解析资讯中心列表数据
	 * @param jsonObject
	 * @return
	 */
	public static PlasticNewsList parse(JSONObject jsonObject) {
		PlasticNewsList data = null;
		if (jsonObject != null) {
			data = new PlasticNewsList();
			data.totalCount = jsonObject.optLong("count", 0);
			data.totalPage = jsonObject.optLong("pages", 0);
			// Default is a single space rather than an empty string.
			data.allCount = jsonObject.optString("allcount", " ");
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			// newsList is left null for an absent or empty array; an element that is not an object
			// becomes a null entry.
			if (jsonArray != null && jsonArray.length() > 0) {
				int size = jsonArray.length();
				data.newsList = new ArrayList<PlasticNews>(size);
				for (int i = 0; i < size; i++) {
					data.newsList.add(PlasticNews.parse(jsonArray
							.optJSONObject(i)));
				}
			}
		}
		return data;
	}
}
