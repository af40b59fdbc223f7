/*
 * Mutable pair of strings, a channel id and a user id, read and written through plain accessors.
 * Both stay null until they are set.
 */
package com.ixtevex.beauty.models;

/**
 * 推送注册得到的 channel_id 和 user_id
 */
public class PushToken {

	private String channelId;
	private String userId;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
