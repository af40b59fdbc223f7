/*
 * Builds a Consult from a JSON object or from raw JSON text. Server keys such as note, ctime,
 * counts and hid map onto public fields, and the nested hospital object is handed to
 * HospitalCollect.parse. Missing keys fall back to empty strings or zero rather than causing a
 * failure.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：咨询列表Item Model
 */
public class Consult {

	public String id;
	public String content;
	public long consultTime;
	public String[] pictureUrlArray;
	public String hospitalId;
	public HospitalCollect hospital;
	public int newMsgCount;

	/**
	 * Returns null for null or empty text and for text that is not a JSON object; the parse error
	 * is only printed, not rethrown.
	 */
	public static Consult parse(String jsonData) {
		Consult result = null;
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				result = parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public static Consult parse(JSONObject jsonObject) {
		if (null == jsonObject) {
			return null;
		}
		Consult result = new Consult();
		result.id = jsonObject.optString("id", "");
		result.content = jsonObject.optString("note", "");
		result.consultTime = jsonObject.optLong("ctime", 0);
		result.newMsgCount = jsonObject.optInt("counts", 0);

		// pictureUrlArray stays null, not an empty array, when picture_url_array is absent or has
		// no elements.
		JSONArray pictureArray = jsonObject.optJSONArray("picture_url_array");
		if (null != pictureArray && pictureArray.length() > 0) {
			int pictureSize = pictureArray.length();
			result.pictureUrlArray = new String[pictureSize];
			for (int i = 0; i < pictureSize; i++) {
				result.pictureUrlArray[i] = pictureArray.optString(i, "");
			}
		}
		result.hospitalId = jsonObject.optString("hid", "");
		result.hospital = HospitalCollect.parse(jsonObject
				.optJSONObject("hospital"));
		return result;
	}

}
