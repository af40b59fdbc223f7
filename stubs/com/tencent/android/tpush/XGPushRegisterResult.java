/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushRegisterResult: the device token
 * a registration gives (the push service, absent here, would fill it).
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	private String token;

	public String getToken() {
		return token;
	}
}
