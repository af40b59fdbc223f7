/*
 * Stores a gift task's state (score, gift status, sign flag, image, rule link, id and option flag)
 * as plain strings copied from one JSON object by parse.
 */
package com.ixtevex.beauty.models;

import org.json.JSONObject;

public class GiftTaskInfo {
	
	public String getOptflag() {
		return optflag;
	}

	public void setOptflag(String optflag) {
		this.optflag = optflag;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	/**
	 * Every value is kept as the raw string from the server. Callers must compare text rather than
	 * numbers.
	 */
	String gid;
	String ruleurl;
	String score;
	String giftStatus;
	String isSign;
	String giftimg;
	String optflag;
	
	public String getRuleurl() {
		return ruleurl;
	}

	public void setRuleurl(String ruleurl) {
		this.ruleurl = ruleurl;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getGiftStatus() {
		return giftStatus;
	}

	public void setGiftStatus(String giftStatus) {
		this.giftStatus = giftStatus;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getGiftimg() {
		return giftimg;
	}

	public void setGiftimg(String giftimg) {
		this.giftimg = giftimg;
	}

	/**
	 * Returns null only for null input. Each key matches its field name, and a missing key becomes
	 * an empty string.
	 */
	public static GiftTaskInfo parse(JSONObject taskObject){
		GiftTaskInfo giftTaskInfo = null;
		
		if(taskObject!=null&&taskObject!=null){
			giftTaskInfo = new GiftTaskInfo();
			giftTaskInfo.setScore(taskObject.optString("score", ""));
			giftTaskInfo.setGiftStatus(taskObject.optString("giftStatus", ""));
			giftTaskInfo.setIsSign(taskObject.optString("isSign", ""));
			giftTaskInfo.setGiftimg(taskObject.optString("giftimg", ""));
			giftTaskInfo.setRuleurl(taskObject.optString("ruleurl", ""));
			giftTaskInfo.setGid(taskObject.optString("gid", ""));
			giftTaskInfo.setOptflag(taskObject.optString("optflag", ""));
		}
		return giftTaskInfo;
	}
}
