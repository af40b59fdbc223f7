/*
 * Represents one doctor in a list and builds the list from a JSON reply. The fields are private
 * and have getters only, so parseBeanList is the only way to fill them.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生列表的一项
 */
public class DoctorListInfo {

	private String id;
	private String name;
	private String head;
	private String job;
	private String hospital;
	private String expert;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}

	public String getJob() {
		return job;
	}

	public String getHospital() {
		return hospital;
	}

	public String getExpert() {
		return expert;
	}

	/**
	 * 解析列表（data 数组）
	 */
	public static List<DoctorListInfo> parseBeanList(JSONObject json) {
		// Returns an empty list, never null, when json is null or has no data array.
		List<DoctorListInfo> list = new ArrayList<DoctorListInfo>();
		JSONArray array = json != null ? json.optJSONArray("data") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (item != null) {
					DoctorListInfo info = new DoctorListInfo();
					// Missing keys become "", so getters on parsed items return empty strings
					// rather than null.
					info.id = item.optString("id", "");
					info.name = item.optString("name", "");
					info.head = item.optString("head", "");
					info.job = item.optString("job", "");
					info.hospital = item.optString("hospital", "");
					info.expert = item.optString("expert", "");
					list.add(info);
				}
			}
		}
		return list;
	}

}
