/*
 * Keeps one push channel id and user id pair in its own SharedPreferences file and returns it as a
 * PushToken. Writes and clears call commit, so the file is written synchronously on the calling
 * thread. Reading before any write yields a token with empty strings, not null.
 */
package com.ixtevex.beauty.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtevex.beauty.models.PushToken;

/**
 * 推送用的channel_id user_id 管理类
 */
public class PushTokenKeeper {

    private static final String PREFERENCES_NAME = "beauty_data_push_token";

    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_USER_ID = "user_id";

    /**
     * 保存PushToken
     *
     * @param context   上下文
     * @param pushToken 实体类
     */
    public static void writePushToken(Context context, PushToken pushToken) {
        // A null context or token is ignored silently, which leaves any previously stored pair
        // unchanged.
        if (context == null || pushToken == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_CHANNEL_ID, pushToken.getChannelId());
        editor.putString(KEY_USER_ID, pushToken.getUserId());
        editor.commit();
    }

    /**
     * 读出PushToken
     *
     * @param context 上下文
     * @return 实体类
     */
    public static PushToken readPushToken(Context context) {
        PushToken pushToken = null;
        if (context == null) {
            return pushToken;
        }
        // A non-null token is returned whenever context is non-null, even if nothing was ever
        // saved. Callers must test the ids for emptiness rather than test the token for null.
        pushToken = new PushToken();
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        pushToken.setChannelId(sp.getString(KEY_CHANNEL_ID, ""));
        pushToken.setUserId(sp.getString(KEY_USER_ID, ""));
        return pushToken;
    }

    /**
     * 清空SP内容
     *
     * @param context 上下文
     */
    public static void clear(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = prefs.edit();
            // Wipes only this preference file; the user info and sign-up stores are separate
            // files.
            editor.clear();
            editor.commit();
        }
    }
}
