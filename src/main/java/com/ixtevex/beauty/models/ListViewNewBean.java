/*
 * Builds a two-level tree of filter options from a JSON array, where each entry has an id, a
 * title, a click flag and an optional child list. The seven-argument parseList fills the child
 * list of each item from a nested array inside that item.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选条件（区域、项目、价格等）的一项，可带下一级列表 mList
 */
public class ListViewNewBean {

	private String id;
	private String title;
	private boolean click;// 是否选中
	private List<ListViewNewBean> mList;// 下一级

	public ListViewNewBean(String id, String title, boolean click, List<ListViewNewBean> mList) {
		this.id = id;
		this.title = title;
		this.click = click;
		this.mList = mList;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public List<ListViewNewBean> getmList() {
		return mList;
	}

	/**
	 * 解析 json 中名为 key 的数组，每项取 idKey、titleKey
	 */
	public static List<ListViewNewBean> parseList(JSONObject json, String key, String idKey, String titleKey) {
		return parseList(json, key, idKey, titleKey, null, null, null);
	}

	/**
	 * 同上，每项再把名为 subKey 的数组（取 subIdKey、subTitleKey）解析为下一级
	 */
	public static List<ListViewNewBean> parseList(JSONObject json, String key, String idKey, String titleKey,
			String subKey, String subIdKey, String subTitleKey) {
		List<ListViewNewBean> list = new ArrayList<ListViewNewBean>();
		JSONArray array = json != null ? json.optJSONArray(key) : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					// subList stays null when the item has no subKey array, but becomes a list,
					// possibly empty, when the array exists. The nested call uses the
					// four-argument form, so children never get children of their own.
					List<ListViewNewBean> subList = null;
					if (subKey != null && item.optJSONArray(subKey) != null) {
						subList = parseList(item, subKey, subIdKey, subTitleKey);
					}
					// Every parsed entry starts with click false; callers change it through
					// setClick.
					list.add(new ListViewNewBean(item.optString(idKey, ""), item.optString(titleKey, ""), false,
							subList));
				}
			}
		}
		return list;
	}
}
