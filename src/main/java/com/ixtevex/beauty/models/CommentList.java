/*
 * A mutable holder for one comment, filled by CommentInfo.parse: the author name, head image URL,
 * time string and text.
 */
package com.ixtevex.beauty.models;

/**
 * 评论列表中的一条评论
 */
public class CommentList {

	private String uName;
	private String headUrl;
	/**
	 * After CommentInfo.parse, this holds milliseconds as a string, made by appending three zeros.
	 */
	private String cTime;
	private String note;

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getcTime() {
		return cTime;
	}

	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
