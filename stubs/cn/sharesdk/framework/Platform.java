/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (third-party sign-in and sharing, which
 * can't be had here). authorize, showUser, share and followFriend end, on the main thread, in the
 * listener's onCancel, unless a test has set another outcome with ShareSDK.setOutcome: then in
 * onComplete (the account given there becomes this platform's, and isValid() turns true) or in
 * onError. removeAccount forgets the account.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** What the app shares; the stand-in sends it nowhere. */
	public static class ShareParams {
		public String text;
		public String imagePath;
	}

	private final String name;
	private PlatformDb db = new PlatformDb();
	private boolean valid;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return valid;
	}

	public void removeAccount() {
		valid = false;
		db = new PlatformDb();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is ignored here, whereas in ShareSDK passing true turns off sign-on through the
	 * platform's installed client app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void authorize() {
		act(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		act(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		act(ACTION_SHARE);
	}

	public void followFriend(String account) {
		act(ACTION_FOLLOWING_USER);
	}

	private void act(final int action) {
		final PlatformActionListener l = listener;
		final int outcome = ShareSDK.outcome;
		final String userId = ShareSDK.userId, userName = ShareSDK.userName, userIcon = ShareSDK.userIcon,
				userGender = ShareSDK.userGender;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// As in the SDK, the account becomes the platform's when the action ends, not at once.
				if (outcome == ShareSDK.COMPLETE) {
					db = new PlatformDb();
					db.userId = userId;
					db.userName = userName;
					db.userIcon = userIcon;
					db.userGender = userGender;
					valid = true;
				}
				if (l == null) {
					return;
				}
				if (outcome == ShareSDK.COMPLETE) {
					// The result map is always empty here, whereas ShareSDK fills it with the
					// action's data, such as the user's profile after showUser.
					l.onComplete(Platform.this, action, new HashMap<String, Object>());
				} else if (outcome == ShareSDK.ERROR) {
					l.onError(Platform.this, action, new Throwable("ShareSDK stand-in"));
				} else {
					l.onCancel(Platform.this, action);
				}
			}
		});
	}
}
