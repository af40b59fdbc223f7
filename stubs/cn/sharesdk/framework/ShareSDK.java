/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: initSDK and stopSDK do nothing;
 * getPlatform gives one Platform (stand-in) per name. setOutcome, for tests, sets how every later
 * platform action and OnekeyShare.show end: CANCEL (the default), COMPLETE (with the account
 * given) or ERROR.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	public static final int CANCEL = 0;
	public static final int COMPLETE = 1;
	public static final int ERROR = 2;

	static int outcome = CANCEL;
	static String userId;
	static String userName;
	static String userIcon;
	static String userGender;

	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	/**
	 * Sets nothing up in this stub, unlike ShareSDK, whose initSDK prepares the SDK and its
	 * platforms before use.
	 */
	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, boolean enableStatistics) {
	}

	public static void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform(name);
			PLATFORMS.put(name, platform);
		}
		return platform;
	}

	/** For tests: how later actions end, and (for COMPLETE) the account they sign in. */
	public static void setOutcome(int outcome, String userId, String userName, String userIcon, String userGender) {
		ShareSDK.outcome = outcome;
		ShareSDK.userId = userId;
		ShareSDK.userName = userName;
		ShareSDK.userIcon = userIcon;
		ShareSDK.userGender = userGender;
	}

	/** How later actions end, as set by setOutcome. */
	public static int getOutcome() {
		return outcome;
	}
}
