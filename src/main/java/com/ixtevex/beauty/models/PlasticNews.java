/*
 * Maps one news item from JSON text or a parsed object onto public fields; the text overload only
 * guards and parses, then defers to the object overload.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯中心
 */
public class PlasticNews {
	public String id;// "id"
	public String title;// "title"
	public String imageUrl;// "fm"
	public String slimg;// "slimg"
	public String content;// "note"
	public long scanCount;// "rcount"
	public int favour;// "zan"
	/**
	 * Neither parse method sets share, so parsed items leave it null.
	 */
	public Share share;
	public int hid;
	public String freeTel;
	public int isAbroad;// "isAbroad"

	/**
	 * Null or empty text gives null, and malformed JSON also gives null after the stack trace is
	 * printed.
	 */
	public static PlasticNews parse(String js) {
		PlasticNews data = null;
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
	 * 解析整形资讯中心列表数据
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static PlasticNews parse(JSONObject jsonObject) {
		PlasticNews data = null;
		if (jsonObject != null) {
			data = new PlasticNews();
			data.id = jsonObject.optString("id", "");
			data.title = jsonObject.optString("title", "");
			data.imageUrl = jsonObject.optString("fm", "");
			data.slimg = jsonObject.optString("slimg", "");
			data.content = jsonObject.optString("note", "");
			data.scanCount = jsonObject.optLong("rcount", 0);
			data.favour = jsonObject.optInt("zan", 0);
			data.hid = jsonObject.optInt("hid", 0);
			// Same scheme as PlasticCase: fixed prefix, a comma, then "ext", so a missing "ext"
			// leaves a trailing comma.
			data.freeTel = "4006366677" + "," + jsonObject.optString("ext", "");
			data.isAbroad = jsonObject.optInt("isAbroad", 0);
		}
		return data;
	}
}
