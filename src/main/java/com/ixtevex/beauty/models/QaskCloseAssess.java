/*
 * Mutable option row with a title and a checked flag, both set by the caller. checked starts
 * false.
 */
package com.ixtevex.beauty.models;

/**
 * 关闭问题时的评价选项
 */
public class QaskCloseAssess {

	private String title;
	private boolean checked;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
