/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushRegisterResult: the device token
 * a registration gives (made by tests).
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	private final String token;

	public XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
