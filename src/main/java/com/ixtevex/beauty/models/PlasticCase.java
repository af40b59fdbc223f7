/*
 * Turns one case record from JSON, given as text or as a parsed object, into a PlasticCase with
 * public fields; the text overload only guards and parses, then hands off to the object overload.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整形案例
 */
public class PlasticCase {
	public String id;// "id"
	public String title;// "title"
	public long scanCount;// "rcount"
	public long favourCount;// "zcount"
	public String content;// "note"
	public int favour;// "zan"
	public String imageUrl;// "fm"
	public int hid;// "hid"
	/**
	 * Neither parse method sets share, so parsed instances carry null here.
	 */
	public Share share;
	public String freeTel;// "ext"

	/**
	 * Returns null for null or empty text and for text that is not a valid JSON object, because
	 * the JSONException is only printed.
	 */
	public static PlasticCase parse(String js) {
		PlasticCase data = null;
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
	 * 解析整形案例数据
	 * @param jsonObject
	 * @return
	 */
	public static PlasticCase parse(JSONObject jsonObject) {
		PlasticCase data = null;
		if (jsonObject != null) {
			data = new PlasticCase();
			data.id = jsonObject.optString("id", "");
			data.title = jsonObject.optString("title", "");
			data.scanCount = jsonObject.optLong("rcount", 0);
			data.favourCount = jsonObject.optLong("zcount", 0);
			data.content = jsonObject.optString("note", "");
			data.favour = jsonObject.optInt("zan", 0);
			data.imageUrl = jsonObject.optString("fm", "");
			data.hid = jsonObject.optInt("hid", 0);
			// Built as the fixed prefix, a comma, then "ext"; when "ext" is missing the value ends
			// in a bare comma.
			data.freeTel = "4006366677" + "," + jsonObject.optString("ext", "");
		}
		return data;
	}
}
