/*
 * Represents one user's sign-up for an offer, parsed from JSON text or a JSON object. The String
 * overload returns null for empty text or malformed JSON. The JSONObject overload maps keys such
 * as "hdid" to actionId and "dtime" to arriveTime, and reads both times as longs that default to
 * 0. It hands the nested "huodong" object to FavorAction.parse.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import com.ixtevex.beauty.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignUp {
	public String actionId;// 优惠活动ID
	public FavorAction favorAction;// 优惠活动信息
	public String userId;// 用户ID
	public String id;// 记录ID
	public long signupTime;// 报名时间戳
	public String name;
	public int age;// 用户年龄
	public int gender;// 用户性别
	public String province;// 省份
	public String city;// 城市
	public long arriveTime;// 用户韩国到达时间
	public String linkMobile;// 联系方式
	public String birthday;//生日
	/**
	 * parse leaves provinceId and cityId unset; the "province" and "city" keys fill province and
	 * city instead.
	 */
	public String provinceId;
	public String cityId;
	public static UserSignUp parse(String jsonData) {
		UserSignUp userSignUp = null;
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				userSignUp = parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userSignUp;
	}

	public static UserSignUp parse(JSONObject jsonObject) {
		UserSignUp userSignUp = null;
		if (jsonObject == null) {
			return userSignUp;
		}
		userSignUp = new UserSignUp();
		
		userSignUp.id = jsonObject.optString("id", "");
		userSignUp.userId = jsonObject.optString("uid", "");
		userSignUp.name = jsonObject.optString("name", "");
		userSignUp.age = jsonObject.optInt("age", 0);
		userSignUp.gender = jsonObject.optInt("sex", 0);
		userSignUp.province = jsonObject.optString("province", "");
		userSignUp.city = jsonObject.optString("city", "");
		userSignUp.linkMobile = jsonObject.optString("mobile", "");
		userSignUp.signupTime = jsonObject.optLong("ctime", 0L);
		userSignUp.arriveTime = jsonObject.optLong("dtime", 0L);
		userSignUp.actionId = jsonObject.optString("hdid", "");
		// FavorAction.parse receives null when "huodong" is absent or not an object.
		userSignUp.favorAction = FavorAction.parse(jsonObject.optJSONObject("huodong"));
		userSignUp.birthday = JsonUtils.optTimestamp(jsonObject, "birthday");
		return userSignUp;

	}
}
