/*
 * Parses one page of comments from a JSON reply into the totals and a list of CommentList items.
 * Every field gets a default, so a non-null input never leaves a null field.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表页：评论数、总页数和本页评论
 */
public class CommentInfo {

	private String count;
	private String totalPages;
	private List<CommentList> commentList;

	public String getCount() {
		return count;
	}

	public String getTotalPages() {
		return totalPages;
	}

	public List<CommentList> getCommentList() {
		return commentList;
	}

	/**
	 * 解析评论列表：count 评论总数，pages 总页数，data 评论数组
	 */
	public static CommentInfo parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		CommentInfo info = new CommentInfo();
		// count and pages default to "0" and are kept as strings.
		info.count = json.optString("count", "0");
		info.totalPages = json.optString("pages", "0");
		// The list always exists. It is empty when data is missing or is not an array.
		info.commentList = new ArrayList<CommentList>();
		JSONArray array = json.optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Array entries that are not JSON objects are skipped, so the list can be shorter
				// than the array.
				if (item != null) {
					CommentList comment = new CommentList();
					comment.setuName(item.optString("uname", ""));
					comment.setHeadUrl(item.optString("headurl", ""));
					// Appending "000" turns ctime seconds into milliseconds, so "1400000000"
					// becomes "1400000000000".
					comment.setcTime(item.optString("ctime", "") + "000");
					comment.setNote(item.optString("note", ""));
					info.commentList.add(comment);
				}
			}
		}
		return info;
	}

}
