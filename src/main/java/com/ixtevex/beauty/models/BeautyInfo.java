/*
 * Holds one listing entry read from JSON, keeping every value as a string. parseList walks the
 * "data" array of a response and hands each element to parse. parse copies seven keys into a new
 * instance and uses an empty string for any missing key.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeautyInfo {

	private String id;
	private String title;
	private String sLimg;
	private String businessTitle;
	private String listDes;
	private String nCount;
	private String score;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getsLimg() {
		return sLimg;
	}

	public void setsLimg(String sLimg) {
		this.sLimg = sLimg;
	}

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

	public String getBusinessTitle() {
		return businessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}

	public String getListDes() {
		return listDes;
	}

	public void setListDes(String listDes) {
		this.listDes = listDes;
	}

	public String getnCount() {
		return nCount;
	}

	public void setnCount(String nCount) {
		this.nCount = nCount;
	}

	/**
	 * Always returns a list, empty when "data" is absent or empty; jsonObject itself must be
	 * non-null, or optJSONArray throws a NullPointerException.
	 */
	public static List<BeautyInfo> parseList(JSONObject jsonObject) {
		List<BeautyInfo> mList = new ArrayList<BeautyInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (null != jsonArray && jsonArray.length() > 0) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				// optJSONObject gives null for an element that is not an object, so parse adds a
				// null entry in that case.
				mList.add(parse(jsonArray.optJSONObject(i)));
			}
			return mList;
		}
		return mList;

	}

	/**
	 * Null input returns null. The JSON keys "slimg", "listdes" and "ncount" are lowercase while
	 * the matching fields are camel-case, so renaming either side breaks the mapping.
	 */
	public static BeautyInfo parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;

		}
		BeautyInfo info = new BeautyInfo();
		info.setId(jsonObject.optString("id", ""));
		info.setTitle(jsonObject.optString("title", ""));
		info.setsLimg(jsonObject.optString("slimg", ""));
		info.setBusinessTitle(jsonObject.optString("businessTitle", ""));
		info.setListDes(jsonObject.optString("listdes", ""));
		info.setScore(jsonObject.optString("score", ""));
		info.setnCount(jsonObject.optString("ncount", ""));
		return info;

	}

	@Override
	public String toString() {
		return "BeautyInfo [id=" + id + ", title=" + title + ", sLimg=" + sLimg
				+ ", businessTitle=" + businessTitle + ", listDes=" + listDes
				+ ", nCount=" + nCount + ", score=" + score + "]";
	}

}
