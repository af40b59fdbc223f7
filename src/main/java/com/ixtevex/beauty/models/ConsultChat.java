/*
 * Maps one chat message JSON object onto a ConsultChat, using empty-string and zero defaults for
 * missing keys.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 功能描述：咨询会话Model
 */
public class ConsultChat {

	public String id;
	public String content;
	public String[] pictureUrlArray;
	public String headerUrl;
	public String userId;
	public String userName;
	public long chatTime;
	public int chatType;

	public static ConsultChat parse(JSONObject jsonObject) {
		if (null == jsonObject) {
			return null;
		}
		ConsultChat result = new ConsultChat();
		result.id = jsonObject.optString("id", "");
		result.content = jsonObject.optString("note", "");
		result.chatTime = jsonObject.optLong("ctime", 0);
		result.chatType = jsonObject.optInt("answertype", 0);

		// The single hpic string becomes a one-element pictureUrlArray; an absent or empty hpic
		// leaves the array null.
		String picture = jsonObject.optString("hpic", "");
		if (!TextUtils.isEmpty(picture)) {
			result.pictureUrlArray = new String[1];
			result.pictureUrlArray[0] = picture;
		}
		return result;
	}
}
