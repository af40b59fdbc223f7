/*
 * Reads one gift record from JSON text or a parsed object into public string fields; the text form
 * parses and forwards to the object form.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品
 */
public class Present {
	public String id;// "id"
	public String title;// "title"
	public String desc;// "note"
	public String time;// "etime"
	public String isGuoQi;// "is_guoqi"
	public String imageUrl;// "fm"
	
	/**
	 * Yields null for empty text and for text that fails to parse, after printing the stack trace.
	 */
	public static Present parse(String js) {
		Present data = null;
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

	public static Present parse(JSONObject jsonObject) {
		Present data = null;
		if (jsonObject != null) {
			data = new Present();
			data.id = jsonObject.optString("id", "");
			// "etime" is copied unchanged here, unlike PresentCenterDetailInfo, which appends
			// three zeros.
			data.time = jsonObject.optString("etime", "");
			data.title = jsonObject.optString("title", "");
			data.desc = jsonObject.optString("note", "");
			data.imageUrl = jsonObject.optString("fm", "");
			// Kept as the raw string, so any true or false test is left to callers.
			data.isGuoQi = jsonObject.optString("is_guoqi", "");
		}
		return data;
	}
	
	@Override
	public String toString() {
		return "Present [id=" + id + ", title=" + title + ", desc=" + desc
				+ ", time=" + time + ", isGuoQi=" + isGuoQi + ", imageUrl="
				+ imageUrl + "]";
	}

}
