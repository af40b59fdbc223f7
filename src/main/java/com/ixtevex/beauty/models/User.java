/*
 * Builds a user profile from a JSON object or from JSON text. The String overload parses the text
 * and delegates to the JSONObject overload, returning null when the text is not valid JSON. The
 * JSONObject overload copies each known key into a public field, defaulting strings to empty and
 * numbers to zero. Several server keys differ from the field names; for example, "uid" fills id
 * and "score" fills beautyCoinCount.
 */
package com.ixtevex.beauty.models;

import com.ixtevex.beauty.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * additions. Changing it makes those instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4506140186368397002L;

	public String id;// 用户id
	public String name;// 用户名
	public int age;// 年龄
	public int gender;// 性别
	public String smallAvatarUrl;// 小头像URL
	public String middleAvatarUrl;// 中头像URL
	public String backgroundUrl;// 背景URL
	public String provinceId;// 省份id
	public String provinceName;//  省份名
	public String cityId;// 城市id
	public String cityName;// 城市名
	public String hasBeautyIds;// 已整形的项目ID
	public String wantBeautyIds;// 想整形的项目ID
	public int isToKorea;// 是否前往韩国
	public String mobile;// 用户手机

	public long beautyCoinCount;// 美丽币数量
	public String headerUrl;// 用户头像URL
	/**
	 * parse assigns none of the fields from here through reservationCount, so after parsing they
	 * stay 0 until other code sets them.
	 */
	public int newMsgCount;// 用户消息中心未读消息数量
	
	public int consultNewMsgCount;//咨询医生未读消息数量
	public int qaskNewMsgCount;//问答未读消息数量
	public int reservationNewMsgCount;//预约未读消息数量

	public int consultCount;// 咨询医生数量
	public int qaskCount;// 问答数量
	public int reservationCount;// 预约数量

	public String birthday;// 用户生日

	public int loginType;// 登录类型
	public int isSignIn;//是否已签到
	public int signInDays;//已签到天数
	
	public int level;
	public String levelImageUrl;
	public int ranking;//排名
	
	public int inviteCount;//邀请朋友数
	public int isSetPwd; //是否已设置密码
	
	public String isVip;//vip
	
	public String newbirthday;//新birthday
	
	public String shareTitle;//分享的标题
	public String shareImg;//分享的图片
	
	/**
	 * A JSONException from malformed text is printed and swallowed, so the caller gets null. An
	 * empty string also throws JSONException here, because there is no emptiness check first.
	 */
	public static User parse(String jsonData) {
		User user = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			user = parse(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	public static User parse(JSONObject jsonObject) {
		User user = null;
		if (jsonObject == null) {
			return user;
		}

		user = new User();
		user.id = jsonObject.optString("uid", "");
		user.name = jsonObject.optString("uname", "");
		user.age = jsonObject.optInt("age", 0);
		user.gender = jsonObject.optInt("sex", 0);
		user.provinceId = jsonObject.optString("province", "");
		user.cityId = jsonObject.optString("city", "");
		user.smallAvatarUrl = jsonObject.optString("small_avatar", "");
		user.middleAvatarUrl = jsonObject.optString("middle_avatar", "");
		user.hasBeautyIds = jsonObject.optString("zhengguo", "");
		user.wantBeautyIds = jsonObject.optString("xiangzheng", "");
		user.isToKorea = jsonObject.optInt("fuhan", 0);
		user.mobile = jsonObject.optString("mobile", "");
		user.loginType = jsonObject.optInt("logintype", 0);
		// Read as a long rather than an int, so counts beyond the int range are kept.
		user.beautyCoinCount = jsonObject.optLong("score", 0L);
		user.headerUrl = jsonObject.optString("headurl", "");
		user.level = jsonObject.optInt("level",0);
		user.levelImageUrl = jsonObject.optString("levelimg", "");
		user.provinceName=jsonObject.optString("provincename", "");    
		user.cityName=jsonObject.optString("cityname", "");
		// birthday passes through JsonUtils.optTimestamp, while newbirthday below is copied as a
		// plain string.
		user.birthday = JsonUtils.optTimestamp(jsonObject, "birthday");
		
		user.backgroundUrl=jsonObject.optString("background", "");
		
		user.isSignIn=jsonObject.optInt("qiandao", 0);
		user.signInDays=jsonObject.optInt("qdday", 0);
		user.ranking=jsonObject.optInt("ranking", 0);
		
		user.inviteCount=jsonObject.optInt("invite_count", 0);
		user.isSetPwd=jsonObject.optInt("is_setpwd", 0);
		
		user.isVip=jsonObject.optString("vip", "");
		user.newbirthday=jsonObject.optString("newbirthday", "");
		// "title" and "img" fill the share fields, not profile fields.
		user.shareTitle=jsonObject.optString("title", "");
		user.shareImg=jsonObject.optString("img", "");
		return user;
	}
}
