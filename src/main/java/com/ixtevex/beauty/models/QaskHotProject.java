package com.ixtevex.beauty.models;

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

}
