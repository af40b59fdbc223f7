/*
 * Parses a paged chat response: count and pages give the totals, and each element of the data
 * array goes through ConsultChat.parse into chatList.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：咨询对话会话列表
 */
public class ConsultChatList {

	public int totalCount;
	public int totalPage;
	public List<ConsultChat> chatList;

	public static ConsultChatList parse(JSONObject jsonObject) {
		if (null == jsonObject) {
			return null;
		}
		ConsultChatList result = new ConsultChatList();
		result.totalCount = jsonObject.optInt("count", 0);
		result.totalPage = jsonObject.optInt("pages", 0);

		// chatList stays null when data is missing or empty, and an element that is not a JSON
		// object adds a null entry.
		JSONArray array = jsonObject.optJSONArray("data");
		if (null != array && array.length() > 0) {
			int size = array.length();
			result.chatList = new ArrayList<ConsultChat>(size);
			for (int i = 0; i < size; i++) {
				result.chatList.add(ConsultChat.parse(array.optJSONObject(i)));
			}
		}
		return result;
	}
}
