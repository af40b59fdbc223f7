/*
 * Parses a page of user messages: totalCount comes from "count", and each element of "data"
 * becomes one UserMsg. The list is created only when "data" has elements, so it stays null for a
 * missing or empty array. An element that is not an object adds a null entry.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMsgList {
	public int totalCount;
	public List<UserMsg> userMsgList;

	public static UserMsgList parse(JSONObject jsonObject) {
		UserMsgList userMsgList = null;
		if (jsonObject == null) {
			return userMsgList;
		}
		userMsgList = new UserMsgList();

		userMsgList.totalCount = jsonObject.optInt("count", 0);
		JSONArray array = jsonObject.optJSONArray("data");
		if (array != null && array.length() > 0) {
			int size = array.length();
			// Presized to the array length, which equals the number of adds in the loop.
			userMsgList.userMsgList = new ArrayList<UserMsg>(size);
			for (int i = 0; i < size; i++) {
				JSONObject obj = array.optJSONObject(i);
				UserMsg userMsg = UserMsg.parse(obj);
				userMsgList.userMsgList.add(userMsg);
			}
		}
		return userMsgList;

	}
}
