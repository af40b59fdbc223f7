/*
 * Builds a three-level tree of selectable parts from a JSON response whose levels are each nested
 * under a "data" key. parseList reads the top-level "data" array through parseZero, whose own
 * "data" entries become oneLevel through parseOne, whose "data" entries in turn become twoLevel
 * through parseTwo. Each level keeps only "title" and "id". fid, isPress and the three position
 * strings are left at their defaults by the parsers and change only through their setters.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiarySelectPartInfo {
	private String title;
	private String id;
	private String fid;
	/**
	 * Set by parseOne on middle-level nodes; top-level and leaf nodes keep it null.
	 */
	private List<DiarySelectPartInfo> twoLevel;
	/**
	 * Set by parseZero on top-level nodes; middle-level and leaf nodes keep it null.
	 */
	private List<DiarySelectPartInfo> oneLevel;
	private boolean isPress = false;

	/**
	 * Returns null for a null argument and an empty list when "data" is missing or empty. A
	 * non-object entry makes optJSONObject return null, which parseZero passes through, so the
	 * list can hold null elements.
	 */
	public static List<DiarySelectPartInfo> parseList(JSONObject json) {
		if (json == null)
			return null;
		List<DiarySelectPartInfo> mList = new ArrayList<DiarySelectPartInfo>();

		JSONArray temp = json.optJSONArray("data");
		if (temp != null && temp.length() > 0) {
			int length = temp.length();
			for (int i = 0; i < length; i++) {
				mList.add(parseZero(temp.optJSONObject(i)));

			}
		}
		return mList;

	}

	/**
	 * Always assigns oneLevel, as an empty list when the node has no "data" array, so a parsed
	 * top-level node never has a null oneLevel.
	 */
	public static DiarySelectPartInfo parseZero(JSONObject json) {
		if (json == null)
			return null;
		DiarySelectPartInfo mData = new DiarySelectPartInfo();
		mData.setTitle(json.optString("title", ""));
		mData.setId(json.optString("id", ""));
		JSONArray temp = json.optJSONArray("data");
		List<DiarySelectPartInfo> list = new ArrayList<DiarySelectPartInfo>();
		if (temp != null && temp.length() > 0) {
			int length = temp.length();
			for (int i = 0; i < length; i++) {
				list.add(parseOne(temp.optJSONObject(i)));
			}
		}
		mData.setOneLevel(list);
		return mData;

	}

	/**
	 * Mirrors parseZero one level down, always assigning twoLevel, possibly as an empty list.
	 */
	public static DiarySelectPartInfo parseOne(JSONObject json) {
		if (json == null)
			return null;
		DiarySelectPartInfo mData = new DiarySelectPartInfo();
		mData.setTitle(json.optString("title", ""));
		mData.setId(json.optString("id", ""));

		JSONArray temp = json.optJSONArray("data");
		List<DiarySelectPartInfo> list = new ArrayList<DiarySelectPartInfo>();
		if (temp != null && temp.length() > 0) {
			int length = temp.length();
			for (int i = 0; i < length; i++) {
				list.add(parseTwo(temp.optJSONObject(i)));
			}
		}
		mData.setTwoLevel(list);
		return mData;
	}

	/**
	 * Leaf level: reads "title" and "id" and ignores any nested "data" array.
	 */
	public static DiarySelectPartInfo parseTwo(JSONObject json) {
		if (json == null)
			return null;
		DiarySelectPartInfo mData = new DiarySelectPartInfo();
		mData.setTitle(json.optString("title", ""));
		mData.setId(json.optString("id", ""));
		return mData;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public boolean isPress() {
		return isPress;
	}

	public void setPress(boolean isPress) {
		this.isPress = isPress;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<DiarySelectPartInfo> getTwoLevel() {
		return twoLevel;
	}

	public void setTwoLevel(List<DiarySelectPartInfo> twoLevel) {
		this.twoLevel = twoLevel;
	}

	public List<DiarySelectPartInfo> getOneLevel() {
		return oneLevel;
	}

	public void setOneLevel(List<DiarySelectPartInfo> oneLevel) {
		this.oneLevel = oneLevel;
	}

	@Override
	public String toString() {
		// Only twoLevel is printed, so a top-level node shows twoLevel=null even when its oneLevel
		// list has entries.
		return "PlasticProjectSelectInfo [title=" + title + ", id=" + id
				+ ", twoLevel=" + twoLevel + "]";
	}

	// 左边 记录位置
	private String leftPosition;
	// 右边 第几组
	private String rightGroupPosition;
	// 右边 第几个子项
	private String rightChildPosition;

	public String getLeftPosition() {
		return leftPosition;
	}

	public void setLeftPosition(String leftPosition) {
		this.leftPosition = leftPosition;
	}

	public String getRightGroupPosition() {
		return rightGroupPosition;
	}

	public void setRightGroupPosition(String rightGroupPosition) {
		this.rightGroupPosition = rightGroupPosition;
	}

	public String getRightChildPosition() {
		return rightChildPosition;
	}

	public void setRightChildPosition(String rightChildPosition) {
		this.rightChildPosition = rightChildPosition;
	}
}
