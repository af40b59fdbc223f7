/*
 * Parses a page of invites. The string overload returns null for empty text or invalid JSON, and
 * otherwise delegates to the object overload. That overload reads the total "count" and maps each
 * "data" element through Invite.parse.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteList {

	public long totalCount;// 数据总条数
	public List<Invite> inviteList;// 邀请列表

	public static InviteList parse(String json) {
		InviteList info = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonobj = new JSONObject(json);
				info = parse(jsonobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static InviteList parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		InviteList info = new InviteList();
		info.totalCount = json.optLong("count", 0);

		JSONArray arr = json.optJSONArray("data");
		if (arr != null && arr.length() > 0) {
			int length = arr.length();
			// The list is created only when "data" has entries, so it stays null for an empty
			// page; capacity is preset to the array length.
			info.inviteList = new ArrayList<Invite>(length);
			for (int i = 0; i < length; i++) {
				info.inviteList.add(Invite.parse(arr.optJSONObject(i)));
			}
		}
		return info;
	}

}
