/*
 * Parses one page of sign-up entries from JSON, with the total count and the page count. The
 * string overload turns text into a JSONObject and hands it to the JSONObject overload, which
 * reads the counts and builds one UserSignUp per element of the "data" array.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSignUpList {
	public long totalCount;
	public long totalPage;
	public List<UserSignUp> userSignUpList;

	public static ActionSignUpList parse(String jsonString) {
		// Null, empty or malformed text yields null; a JSON error is only printed, never rethrown.
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				return parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ActionSignUpList parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ActionSignUpList signUpList = new ActionSignUpList();
		// Missing "count" or "pages" keys default to 0.
		signUpList.totalCount = jsonObject.optLong("count", 0);
		signUpList.totalPage = jsonObject.optLong("pages", 0);
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		// userSignUpList stays null, not an empty list, when "data" is missing or has no elements.
		if (jsonArray != null && jsonArray.length() > 0) {

			int length = jsonArray.length();
			signUpList.userSignUpList = new ArrayList<UserSignUp>(length);
			for (int i = 0; i < length; i++) {
				signUpList.userSignUpList.add(UserSignUp.parse(jsonArray
						.optJSONObject(i)));

			}
		}
		return signUpList;
	}
}
