/*
 * Declares an empty class with no fields or methods.
 */
package com.ixtevex.beauty.models;

public class FaceliftFriendsCircleInfo {
	/**
	 * 医美朋友圈详情数据类
	 */
}
