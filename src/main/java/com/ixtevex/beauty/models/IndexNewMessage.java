/*
 * Reads unread counts from a JSON string or object. The string overload builds a JSONObject and
 * delegates, returning null if the text is not valid JSON. Missing "qandacount" or "mymessage"
 * keys default to 0.
 */
package com.ixtevex.beauty.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页消息提醒
 */
public class IndexNewMessage {

	public int newQaskCount;// qask未读问题总数
	public int newPersonMsgCount;// 个人私信消息条数
	
	public static IndexNewMessage parse(String json){
		IndexNewMessage info = null;
		try {
			JSONObject jsonobj = new JSONObject(json);
			info = parse(jsonobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static IndexNewMessage parse(JSONObject json){
		if(json == null){
			return null;
		}
		IndexNewMessage info = new IndexNewMessage();
		info.newQaskCount = json.optInt("qandacount", 0);
		info.newPersonMsgCount = json.optInt("mymessage", 0);
		return info;
	}
}
