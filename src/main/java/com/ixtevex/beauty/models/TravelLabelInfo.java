/*
 * Mutable label with a name, a type and two independent flags, click and show. Both flags are
 * false until set, and every field changes only through its setter.
 */
package com.ixtevex.beauty.models;

/**
 * 游记标签
 */
public class TravelLabelInfo {

	private String name;
	private String type;
	private boolean click;
	private boolean show;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

}
