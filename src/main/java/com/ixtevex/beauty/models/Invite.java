/*
 * Parses one invited user from a JSON string or object, reading uid, uname, upic and ctime, and
 * precomputes a display time from ctime.
 */
package com.ixtevex.beauty.models;

import com.ixtevex.beauty.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请模型
 *
 */
public class Invite {

	public String userId;// 用户id
	public String userName;// 用户名字
	public String headerUrl;// 头像url
	public long regiserTime;// 注册时间 单位：秒
	public String showTime;// 显示时间
	
	
	public static Invite parse(String json){
		Invite info = null;
		try {
			JSONObject jsonobj = new JSONObject(json);
			info = parse(jsonobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static Invite parse(JSONObject json){
		if(json == null){
			return null;
		}
		Invite info = new Invite();
		info.userId = json.optString("uid", "");
		String headUrl = json.optString("upic", "");
		info.userName = json.optString("uname", "");
		// ctime defaults to 0 when missing; it is scaled by 1000 as a long before formatting, e.g.
		// 1500000000 becomes 1500000000000 ms.
		info.regiserTime = json.optLong("ctime", 0);
		// A literal "null" string for "upic" becomes an empty URL.
		info.headerUrl = "null".equals(headUrl) ? "" : headUrl;
		// 显示时间  转化成毫秒
		info.showTime = TimeUtils.getShowTime(info.regiserTime * 1000, "MM-dd HH:mm");
		return info;
	}
}
