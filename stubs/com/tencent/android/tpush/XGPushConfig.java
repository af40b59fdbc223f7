/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushConfig: enableDebug does nothing.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
