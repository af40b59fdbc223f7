/*
 * Turns JSON from a response into IndexImage records. parseList reads the "data" array of a
 * response object and hands each element to parse(JSONObject), which copies the id, type, flag and
 * "fm" keys into the public fields. parse(String) first builds a JSONObject from text and then
 * delegates to the same method.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexImage {
	public String id;// id
	public String type;// type
	public String flag;// flag
	public String imageUrl;// fm

	/**
	 * Returns null only for a null object; a missing or empty "data" array gives an empty list. An
	 * element that isn't an object comes back from optJSONObject as null, so a null entry is added
	 * in its slot.
	 */
	public static List<IndexImage> parseList(JSONObject object) {
		if (null == object)
			return null;
		List<IndexImage> mList = new ArrayList<IndexImage>();
		JSONArray array = object.optJSONArray("data");
		if (null != array && array.length() > 0) {
			for (int i = 0, j = array.length(); i < j; i++) {
				mList.add(parse(array.optJSONObject(i)));
			}
		}
		return mList;
	}

	/**
	 * <p>
	 * JSON格式：
	 * 
	 * <pre>
	 * {
	 * 	"id":"12",
	 *   "type":"51",
	 *   "flag":"...",
	 *   "fm":"..."
	 * }
	 * </pre>
	 */
	public static IndexImage parse(String json) {
		// Null or empty text, and text that fails to parse, both yield null; the parse error is
		// printed, not thrown.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				return parse(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static IndexImage parse(JSONObject object) {
		if (object == null)
			return null;
		IndexImage config = new IndexImage();
		// A missing key becomes "" rather than null, and a number such as 12 is stored as its text
		// "12".
		config.id = object.optString("id", "");
		config.type = object.optString("type", "");
		config.flag = object.optString("flag", "");
		// The image URL comes from the key "fm", not from a key named imageUrl.
		config.imageUrl = object.optString("fm", "");
		return config;
	}

	@Override
	public String toString() {
		return "IndexImage [id=" + id + ", type=" + type + ", flag=" + flag + ", imageUrl=" + imageUrl + "]";
	}

}
