/*
 * Stand-in for the 360 ad SDK's com.qihoo.gamead.QihooIntegralInfo: score data carried by the
 * SDK's broadcast (no ad SDK here). parse gives null for an intent without extras; otherwise it
 * reads the int extra "type"; displayInfo logs it.
 */
package com.qihoo.gamead;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QihooIntegralInfo {
	private final int type;

	private QihooIntegralInfo(int type) {
		this.type = type;
	}

	public static QihooIntegralInfo parse(Context context, Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return null;
		}
		return new QihooIntegralInfo(intent.getIntExtra("type", 0));
	}

	public void displayInfo() {
		Log.d("QihooIntegralInfo", "type=" + type);
	}

	public int getType() {
		return type;
	}
}
