/*
 * Mutable holder for one project category row: title, type, content text, a checked flag and a
 * Drawable icon. content and imageView can be set but have no getters in this class, so only
 * title, type and checked can be read back.
 */
package com.ixtevex.beauty.models;

import android.graphics.drawable.Drawable;

/**
 * 整形项目分类（标题、类型、说明、图标、是否选中）
 */
public class PlasticProjectInfo {

	private String title;
	private String type;
	private String content;
	private boolean checked;
	private Drawable imageView;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setImageView(Drawable imageView) {
		this.imageView = imageView;
	}

}
