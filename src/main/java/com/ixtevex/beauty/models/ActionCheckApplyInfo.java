/*
 * Holds one application record parsed from a JSON reply. parse reads the data object, turns its
 * action object into an IndexPrivilegeInfo and copies the applicant fields as strings.
 */
package com.ixtevex.beauty.models;

import org.json.JSONObject;

/**
 * 活动报名详情：活动信息和报名时填写的预约信息
 */
public class ActionCheckApplyInfo {

	private IndexPrivilegeInfo actionInfo;// 活动信息
	private String dtime;// 活动（预约）时间，毫秒
	private String name;
	private String age;
	private String sex;// 1 男，其他为女
	private String mobile;

	public IndexPrivilegeInfo getActionInfo() {
		return actionInfo;
	}

	public String getDtime() {
		return dtime;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * 解析 data：报名信息字段，活动信息在 data.action 中
	 */
	public static ActionCheckApplyInfo parse(JSONObject json) {
		JSONObject data = json != null ? json.optJSONObject("data") : null;
		if (data == null) {
			// A null json, or a reply with no data object, returns null rather than an empty
			// record.
			return null;
		}
		ActionCheckApplyInfo info = new ActionCheckApplyInfo();
		JSONObject action = data.optJSONObject("action");
		// Without an action object, actionInfo stays null.
		if (action != null) {
			info.actionInfo = IndexPrivilegeInfo.parseBean(action);
		}
		// Appending three zeros turns the seconds value into milliseconds, so "1400000000" becomes
		// "1400000000000". A missing dtime gives "000".
		info.dtime = data.optString("dtime", "") + "000";
		info.name = data.optString("name", "");
		info.age = data.optString("age", "");
		info.sex = data.optString("sex", "");
		info.mobile = data.optString("mobile", "");
		return info;
	}
}
