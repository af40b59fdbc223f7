/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of a Platform
 * (stand-in), filled from ShareSDK.setOutcome when an action completes.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;
	String userName;
	String userIcon;
	String userGender;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}
}
