/*
 * Holds one hot project with an id, a title and a checked flag. parseList creates the projects
 * from a reply, and only checked changes afterwards.
 */
package com.ixtevex.beauty.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问时的热门项目
 */
public class QaskHotProject {

	private String id;
	private String title;
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** 热门项目: 回复的 data 数组, 每项 {id, title} */
	public static List<QaskHotProject> parseList(JSONObject json) {
		List<QaskHotProject> list = new ArrayList<QaskHotProject>();
		JSONArray data = json == null ? null : json.optJSONArray("data");
		// The data != null test sits in the loop condition, so a missing array just runs zero
		// iterations. Non-object items are skipped, and every new project starts unchecked.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item != null) {
				QaskHotProject project = new QaskHotProject();
				project.id = item.optString("id", "");
				project.title = item.optString("title", "");
				list.add(project);
			}
		}
		return list;
	}

}
