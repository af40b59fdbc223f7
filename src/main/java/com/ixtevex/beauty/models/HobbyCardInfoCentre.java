/*
 * Same shape as HobbyCardInfo but a separate type for the middle list: name, type and a click flag
 * that callers set. The flag starts false.
 */
package com.ixtevex.beauty.models;

/**
 * 兴趣卡片（中间列表）的一项
 */
public class HobbyCardInfoCentre {

	private String name;
	private String type;
	private boolean click;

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

}
