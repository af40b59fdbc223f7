/*
 * Plain holder for a hospital type's name, id and whether it is selected.
 */
package com.ixtevex.beauty.models;

public class HospitalType {

	public String name;// 类型名称
	public boolean isChecked;// 是否选定
	public String typeId;
}
