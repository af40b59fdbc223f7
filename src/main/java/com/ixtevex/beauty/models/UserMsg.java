/*
 * Represents one message-center entry, parsed from JSON text or a JSON object. The String overload
 * returns null for null or empty text, and also on malformed JSON. The JSONObject overload maps
 * "body" to content and reads "ctime" as a long that stays 0 when absent.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMsg {

	public String id;// 消息ID
	public String title;// 消息标题
	public String content;// 消息内容
	public long createTime;// 消息发送时间
	public int isRead;

	public static UserMsg parse(String jsonData) {
		UserMsg userMsg = null;
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				userMsg = parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userMsg;
	}

	public static UserMsg parse(JSONObject jsonObject) {
		UserMsg userMsg = null;
		if (jsonObject == null) {
			return userMsg;
		}
		userMsg = new UserMsg();
		userMsg.id = jsonObject.optString("id", "");
		userMsg.title = jsonObject.optString("title", "");
		userMsg.content = jsonObject.optString("body", "");
		userMsg.createTime = jsonObject.optLong("ctime", 0L);
		userMsg.isRead = jsonObject.optInt("is_read", 0);
		return userMsg;
	}
}
