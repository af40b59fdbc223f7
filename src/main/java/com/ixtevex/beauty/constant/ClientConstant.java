package com.ixtevex.beauty.constant;

/**
 * 客户端开关
 */
public class ClientConstant {
	/** 是否开启推送调试 */
	public static final boolean isStart = false;
}
