/*
 * Holds one progress snapshot for a prize game, built by the static parse method from a server
 * JSON object. The score comes from the top level, the item fields from a nested "paize" object,
 * and the sharing text from a nested "fenxiang" object, which is copied into a Share. A missing
 * nested object is replaced by an empty one, so every string field ends up non-null, falling back
 * to empty text.
 */
package com.ixtevex.beauty.models;

import org.json.JSONObject;

/**
 * 答对题目，查看游戏进度
 * 
 */
public class ShakeLaterInfo {
	// 排名
	private String myScore;
	// 物品id
	private String id;
	// 物品名字
	private String prizeName;
    // 物品许愿任务
    private String type;
    // 许愿时间
	private String gTime;
    // 许愿达到的排名分数
    private String score;
	// 帮助能量时间
	private String helpTime;
	// 分享内容
	private Share share;

	public String getHelpTime() {
		return helpTime;
	}

	public void setHelpTime(String helpTime) {
		this.helpTime = helpTime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMyScore() {
		return myScore;
	}

	public void setMyScore(String myScore) {
		this.myScore = myScore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getgTime() {
		return gTime;
	}

	public void setgTime(String gTime) {
		this.gTime = gTime;
	}

	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

    @Override
	public String toString() {
		return "ShakeLaterInfo [myScore=" + myScore + ", id=" + id
				+ ", prizeName=" + prizeName + ", type=" + type + ", gTime="
				+ gTime + ", score=" + score + ", share=" + share + "]";
	}

	/**
	 * Returns null only for a null argument. Otherwise it always returns a fully populated object,
	 * even when both nested objects are absent.
	 */
	public static ShakeLaterInfo parse(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		JSONObject jsonObject = obj.optJSONObject("paize");
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		ShakeLaterInfo info = new ShakeLaterInfo();
		// The one-argument optString still yields empty text when the key is missing, so myScore
		// is never null here.
		info.setMyScore(obj.optString("myscore"));
		info.setId(jsonObject.optString("id", ""));
		info.setPrizeName(jsonObject.optString("prizename", ""));
		info.setType(jsonObject.optString("type", ""));
		// Appending "000" multiplies a whole-number string by 1000 as text, so "1500000000"
		// becomes "1500000000000". If the key is absent, the field becomes "000", not empty.
		info.setgTime(jsonObject.optString("gtime", "") + "000");
		info.setScore(jsonObject.optString("score", ""));
		info.setHelpTime(jsonObject.optString("helptime", ""));

		// The inviteCode on this Share is never set here, so it stays null.
		JSONObject shareObj = obj.optJSONObject("fenxiang");
		if (shareObj == null) {
			shareObj = new JSONObject();
		}
		Share share = new Share();
		share.title = shareObj.optString("title", "");
		share.content = shareObj.optString("note", "");
		share.url = shareObj.optString("url", "");
		share.imageUrl = shareObj.optString("img", "");
		share.callbackUrl = shareObj.optString("callback","");
		info.setShare(share);
		return info;
	}
}
