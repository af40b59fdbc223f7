/*
 * Stores the four fields of a UserToken in one SharedPreferences file and reads them back.
 * Writing, reading, clearing and the login check all open the same file by name, so each sees the
 * others' changes. isLogin treats any non-empty stored uid as logged in, so clear logs the user
 * out.
 */
package com.ixtevex.beauty.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtevex.beauty.models.UserToken;

/**
 * The helper class for reading and write the values of user token.
 * */
public class UserTokenKeeper {

	/**
	 * Every method opens this file name, so changing it loses any token already saved under the
	 * old name.
	 */
	private static final String PREFERENCES_NAME = "beauty_data_user_token";

	private static final String KEY_UID = "uid";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_RANDOM_NUM = "random_num";
	private static final String KEY_MOBILE = "mobile";

	/**
	 * write token to cache.
	 */
	public static void writeUserToken(Context context, UserToken token) {
		// A null context or null token makes the write a no-op; commit stores the values before
		// the method returns.
		if (null != context && null != token) {
			SharedPreferences pref = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(KEY_UID, token.getUid());
			editor.putString(KEY_TOKEN, token.getToken());
			editor.putString(KEY_RANDOM_NUM, token.getRandomNum());
			editor.putString(KEY_MOBILE, token.getMobile());
			editor.commit();
		}
	}

	/**
	 * read token from cache.
	 */
	public static UserToken readUserToken(Context context) {
		if (null == context) {
			return null;
		}
		// For a non-null context this always returns a new token, even when nothing was saved. Its
		// fields are then "" instead of null, so callers need isLogin or a uid check to tell an
		// empty token from a real one.
		UserToken token = new UserToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);

		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_TOKEN, ""));
		token.setRandomNum(pref.getString(KEY_RANDOM_NUM, ""));
		token.setMobile(pref.getString(KEY_MOBILE, ""));
		return token;
	}

	/**
	 * clear token.
	 */
	public static void clear(Context context) {
		if (null != context) {
			SharedPreferences pref = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			// Removes every key in this file, not only the four written above.
			editor.clear();
			editor.commit();
		}
	}

	/** is user token cache exits in system. */
	public static boolean isLogin(Context context) {
		if (null == context) {
			return false;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		if (null != pref) {
			// Only the uid decides login state; a stored token with an empty uid still counts as
			// logged out.
			String uid = pref.getString(KEY_UID, "");
			return !TextUtils.isEmpty(uid);
		}
		return false;
	}

}
