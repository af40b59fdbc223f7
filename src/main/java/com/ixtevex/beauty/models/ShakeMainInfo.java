/*
 * Models the game home screen and builds it from a server JSON object. The parse method fills the
 * top-level counters and texts, copies the "fenxiang" object into a Share, and delegates the
 * "shakeList" array to parseShakeList. parseShakeList calls parseShake once per element. This one
 * class serves both as the screen model and as each winner entry in shakeList. An entry carries
 * only shakeUid, shakeUname and shakePrize, and its other fields stay null.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏主页日历
 * 
 */
public class ShakeMainInfo {
	// 获取积分数
	private String myScore;
	// 每次获取积分数
	private String onceScore;
	// 描述
	private String showText;
	// 剩余抽奖次数
	private String shakeNum;
	// 抽奖描述
	private String shakeRule;
	// 抽奖ID
	private String sid;
	// 全国抽奖用户UID
	private String shakeUid;
	// 全国抽奖用户名字
	private String shakeUname;
	// 全国抽奖用户获奖名字
	private String shakePrize;
	// 全国抽奖用户获奖列表
	private List<ShakeMainInfo> shakeList;
	/**
	 * Filled from the "shiwuUrl" key and empty when that key is absent.
	 */
	private String shiwuUrl;
	// 分享内容
	Share share;

	
	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

	public String getShiwuUrl() {
		return shiwuUrl;
	}

	public void setShiwuUrl(String shiwuUrl) {
		this.shiwuUrl = shiwuUrl;
	}

	public String getShakeRule() {
		return shakeRule;
	}

	public void setShakeRule(String shakeRule) {
		this.shakeRule = shakeRule;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMyScore() {
		return myScore;
	}

	public void setMyScore(String myScore) {
		this.myScore = myScore;
	}

	public String getOnceScore() {
		return onceScore;
	}

	public void setOnceScore(String onceScore) {
		this.onceScore = onceScore;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getShakeNum() {
		return shakeNum;
	}

	public void setShakeNum(String shakeNum) {
		this.shakeNum = shakeNum;
	}

	public String getShakeUid() {
		return shakeUid;
	}

	public void setShakeUid(String shakeUid) {
		this.shakeUid = shakeUid;
	}

	public String getShakeUname() {
		return shakeUname;
	}

	public void setShakeUname(String shakeUname) {
		this.shakeUname = shakeUname;
	}

	public String getShakePrize() {
		return shakePrize;
	}

	public void setShakePrize(String shakePrize) {
		this.shakePrize = shakePrize;
	}

	public List<ShakeMainInfo> getShakeList() {
		return shakeList;
	}

	public void setShakeList(List<ShakeMainInfo> shakeList) {
		this.shakeList = shakeList;
	}

	@Override
	public String toString() {
		return "ShakeMainInfo [myScore=" + myScore + ", onceScore="
				+ onceScore + ", showText=" + showText + ", shakeRule="
				+ shakeRule + ", shakeNum=" + shakeNum + ", sid="
				+ sid + ", shakeUid=" + shakeUid + ", shakeUname="
				+ shakeUname + ", shakePrize=" + shakePrize + ", shakeList="
				+ shakeList + "]";
	}

	/**
	 * Keys are case-sensitive and mixed. "myScore", "onceScore", "showText" and "shiwuUrl" are
	 * camel case, while "shakenum", "shakerule" and "sid" are lower case, so renaming one breaks
	 * only that field.
	 */
	public static ShakeMainInfo parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ShakeMainInfo info = new ShakeMainInfo();
		info.setMyScore(jsonObject.optString("myScore", ""));
		info.setOnceScore(jsonObject.optString("onceScore", ""));
		info.setShowText(jsonObject.optString("showText", ""));
		info.setShakeNum(jsonObject.optString("shakenum", ""));
		info.setShakeRule(jsonObject.optString("shakerule", ""));
		info.setShiwuUrl(jsonObject.optString("shiwuUrl", ""));
		info.setSid(jsonObject.optString("sid", ""));

		// Unlike Share.parse, this block never sets inviteCode, so it remains null.
		JSONObject shareObj = jsonObject.optJSONObject("fenxiang");
		if (shareObj == null) shareObj = new JSONObject();
		Share share = new Share();
		share.title = shareObj.optString("title", "");
		share.content = shareObj.optString("note", "");
		share.imageUrl = shareObj.optString("img", "");
		share.url = shareObj.optString("url", "");
		share.callbackUrl = shareObj.optString("callback","");
		info.setShare(share);

		// When the array is missing or empty, setShakeList is skipped. getShakeList then returns
		// null rather than an empty list, so callers must check for null.
		List<ShakeMainInfo> slist = parseShakeList(jsonObject);
		if (slist != null && !slist.isEmpty()) {
			info.setShakeList(slist);
		}
		return info;
	}

	/**
	 * Never returns null: it gives a new empty list when "shakeList" is absent or has length zero.
	 * The argument must be non-null, or optJSONArray throws a NullPointerException.
	 */
	public static List<ShakeMainInfo> parseShakeList(JSONObject jsonObject) {
		List<ShakeMainInfo> mList = new ArrayList<ShakeMainInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("shakeList");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return mList;
		}
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			// optJSONObject gives null for a non-object element, and parseShake returns null for
			// it. So [{"uid":"1"}, 5] produces a two-element list whose second entry is null.
			mList.add(parseShake(jsonArray.optJSONObject(i)));
		}
		return mList;
	}

	/**
	 * Builds a winner entry from "uid", "uname" and "prize", each defaulting to empty text.
	 */
	public static ShakeMainInfo parseShake(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ShakeMainInfo info = new ShakeMainInfo();
		info.setShakeUid(jsonObject.optString("uid", ""));
		info.setShakeUname(jsonObject.optString("uname", ""));
		info.setShakePrize(jsonObject.optString("prize", ""));
		return info;
	}

}
