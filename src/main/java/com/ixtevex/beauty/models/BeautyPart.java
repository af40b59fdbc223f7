/*
 * Plain holder for a beauty part's id, name and an int select value.
 */
package com.ixtevex.beauty.models;

public class BeautyPart {
	/**
	 * 美容部位Id
	 */
	public String id;
	/**
	 * 美容部位名称
	 */
	public String name;
	/**
	 * 选择部位
	 */
	public int select;
}
