/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushManager: registering,
 * unregistering and clearing notifications do nothing (no push service here).
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
	}

	public static void unregisterPush(Context context) {
	}

	public static void clearLocalNotifications(Context context) {
	}
}
