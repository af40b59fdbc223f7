/*
 * Builds the province filter list: parseList puts a synthetic "全部" entry with an empty areaId
 * first, then one entry per "province" element via parse, which reads title, area_id and the 0/1
 * check flag.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalProvince {

	public String name;// 省市
	public String areaId;
	public boolean isChecked;

	public static List<HospitalProvince> parseList(JSONObject json) {
		List<HospitalProvince> mList = new ArrayList<HospitalProvince>();
		JSONArray arr = json.optJSONArray("province");
		if (arr != null && arr.length() > 0) {
			int length = arr.length();
			// 第一条数据为全部
			HospitalProvince info = new HospitalProvince();
			info.name = "全部";
			info.areaId = "";
			info.isChecked = false;
			mList.add(info);
			for (int i = 0; i < length; i++) {
				mList.add(parse(arr.optJSONObject(i)));
			}
		}
		return mList;
	}

	public static HospitalProvince parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		HospitalProvince info = new HospitalProvince();
		info.name = json.optString("title", "");
		info.areaId = json.optString("area_id", "");
		int checked = json.optInt("check");
		if (checked == 1) {
			info.isChecked = true;
		} else {
			info.isChecked = false;
		}
		return info;
	}

}
