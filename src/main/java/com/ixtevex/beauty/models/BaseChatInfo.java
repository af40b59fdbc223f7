/*
 * A mutable holder for one chat message: left and right picture strings, text, time, a type string
 * and a list of picture addresses. Every field is set only through its setter and starts as null.
 */
package com.ixtevex.beauty.models;

import java.util.List;

/**
 * 私信聊天的一条消息
 */
public class BaseChatInfo {

	private String leftPic;
	private String rightPic;
	private String sendContent;
	private String sendTime;
	private String type;
	/**
	 * This stays null until setSendPic is called. The list reference is stored as passed.
	 */
	private List<String> sendPic;

	public String getLeftPic() {
		return leftPic;
	}

	public void setLeftPic(String leftPic) {
		this.leftPic = leftPic;
	}

	public String getRightPic() {
		return rightPic;
	}

	public void setRightPic(String rightPic) {
		this.rightPic = rightPic;
	}

	public String getSendContent() {
		return sendContent;
	}

	public void setSendContent(String sendContent) {
		this.sendContent = sendContent;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getSendPic() {
		return sendPic;
	}

	public void setSendPic(List<String> sendPic) {
		this.sendPic = sendPic;
	}

}
