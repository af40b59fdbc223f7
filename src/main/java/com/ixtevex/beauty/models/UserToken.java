/*
 * Mutable holder for a logged-in user's uid, token, random number and mobile, all strings that
 * stay null until set. It does no parsing or checking of its own.
 */
package com.ixtevex.beauty.models;

/**
 * 登录用户的 uid、token、随机数和手机号
 */
public class UserToken {

	private String uid;
	private String token;
	private String randomNum;
	private String mobile;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRandomNum() {
		return randomNum;
	}

	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
