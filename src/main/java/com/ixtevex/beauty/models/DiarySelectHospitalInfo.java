/*
 * The id and title of one hospital row, filled by HospitalDao from the local table. Both stay null
 * until set.
 */
package com.ixtevex.beauty.models;

/**
 * 日记选择医院的一项（本地医院表）
 */
public class DiarySelectHospitalInfo {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
