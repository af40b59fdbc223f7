/*
 * Mirrors a User object field by field into one SharedPreferences file and rebuilds it on read, so
 * the saved profile survives restarts. writeUserInfo and readUserInfo must use the same keys with
 * the same types. A key written with putInt but read with getString, or the reverse, fails with a
 * ClassCastException when read. Missing keys come back as empty strings, 0 or 0L, so a fresh
 * install yields a User with blank fields rather than null. isLogin and isUserInfoNull each check
 * one key, uid and name respectively, so they can disagree when one is stored empty and the other
 * is not.
 */
package com.ixtevex.beauty.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtevex.beauty.models.User;

/**
 * 用户信息管理类
 */
public class UserInfoKeeper {

    /**
     * This file name is distinct from the push token and sign-up stores, so clear here touches
     * only profile data.
     */
    private static final String PREFERENCES_NAME = "beauty_data_user_info";

    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_AGE = "age";
    private static final String KEY_SEX = "sex";
    private static final String KEY_PROVINCE_ID = "province_id";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_SMALL_AVATAR_URL = "small_avatar_url";
    private static final String KEY_MIDDLE_AVATAR_URL = "middle_avatar_url";
    private static final String KEY_HAS_BEAUTY_PART = "has_beauty_ids";
    private static final String KEY_WANT_BEAUTY_PART = "want_beauty_ids";
    private static final String KEY_IS_TO_KOREA = "is_to_korea";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_HEADER_URL = "header_url";
    private static final String KEY_BEAUTY_COIN = "beauty_coin_count";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_LEVEL_IMAGE_URL = "level_image_url";
    /**
     * These four keys use camel case, unlike the rest. Renaming any key text orphans values
     * already saved under the old text.
     */
    private static final String KEY_NEW_MSG_COUNT = "newMsgCount";
    private static final String KEY_QASK_NEW_MSG_COUNT = "qaskNewMsgCount";
    private static final String KEY_CONSULT_NEW_MSG_COUNT = "consultNewMsgCount";
    private static final String KEY_RESERVATION_NEW_MSG_COUNT = "reservationNewMsgCount";
    private static final String KEY_PROVINCE_NAME = "province_name";
    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_BACKGROUND_URL = "background_url";
    private static final String KEY_IS_SIGN_IN = "is_sign_in";
    private static final String KEY_SIGN_IN_DAYS = "sign_in_days";
    private static final String KEY_RANKING = "ranking";
    private static final String KEY_INVITE_COUNT = "invite_count";
    private static final String KEY_IS_SET_PWD = "is_set_pwd";
    private static final String KEY_IS_VIP = "is_vip";

    /**
     * Kept apart from KEY_BIRTHDAY. Both birthday and newbirthday are stored and read back
     * independently.
     */
    private static final String KEY_NEW_BIRTHDAY = "new_birthday";


    /**
     * 保存用户信息
     *
     * @param context 上下文
     * @param user    实体类
     */
    public static void writeUserInfo(Context context, User user) {
        // Nothing is written for a null user, so any stored profile stays in place; removing it
        // takes clear.
        if (context == null || user == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_UID, user.id);
        editor.putString(KEY_NAME, user.name);
        editor.putString(KEY_MOBILE, user.mobile);
        editor.putInt(KEY_AGE, user.age);
        // The value stored under the sex key is taken from user.gender as an int.
        editor.putInt(KEY_SEX, user.gender);
        editor.putString(KEY_PROVINCE_ID, user.provinceId);
        editor.putString(KEY_CITY_ID, user.cityId);
        editor.putString(KEY_SMALL_AVATAR_URL, user.smallAvatarUrl);
        editor.putString(KEY_MIDDLE_AVATAR_URL, user.middleAvatarUrl);
        editor.putString(KEY_HAS_BEAUTY_PART, user.hasBeautyIds);
        editor.putString(KEY_WANT_BEAUTY_PART, user.wantBeautyIds);
        editor.putInt(KEY_IS_TO_KOREA, user.isToKorea);
        editor.putInt(KEY_LOGIN_TYPE, user.loginType);
        editor.putString(KEY_HEADER_URL, user.headerUrl);
        // The coin count is the only long value in the file, so it must be read back with getLong,
        // as readUserInfo does.
        editor.putLong(KEY_BEAUTY_COIN, user.beautyCoinCount);
        editor.putInt(KEY_LEVEL, user.level);
        editor.putString(KEY_LEVEL_IMAGE_URL, user.levelImageUrl);
        editor.putInt(KEY_NEW_MSG_COUNT, user.newMsgCount);
        editor.putInt(KEY_QASK_NEW_MSG_COUNT, user.qaskNewMsgCount);
        editor.putInt(KEY_CONSULT_NEW_MSG_COUNT, user.consultNewMsgCount);
        editor.putInt(KEY_RESERVATION_NEW_MSG_COUNT, user.reservationNewMsgCount);
        editor.putString(KEY_PROVINCE_NAME, user.provinceName);
        editor.putString(KEY_CITY_NAME, user.cityName);
        editor.putString(KEY_BIRTHDAY, user.birthday);
        editor.putString(KEY_BACKGROUND_URL, user.backgroundUrl);
        editor.putInt(KEY_IS_SIGN_IN, user.isSignIn);
        editor.putInt(KEY_SIGN_IN_DAYS, user.signInDays);
        editor.putInt(KEY_RANKING, user.ranking);
        editor.putInt(KEY_INVITE_COUNT, user.inviteCount);
        editor.putInt(KEY_IS_SET_PWD, user.isSetPwd);
        // isVip is stored as a string, while the other is- flags here are ints.
        editor.putString(KEY_IS_VIP, user.isVip);
        editor.putString(KEY_NEW_BIRTHDAY,user.newbirthday);
        // commit applies every put above as one batch and blocks until the file is written.
        editor.commit();
    }

    /**
     * 读出用户信息
     *
     * @param context 上下文
     * @return 实体类
     */
    public static User readUserInfo(Context context) {
        User user = null;
        if (context == null) {
            return user;
        }
        // The User is created only after the context check, so null is returned solely for a null
        // context.
        user = new User();
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        user.id = sp.getString(KEY_UID, "");
        user.name = sp.getString(KEY_NAME, "");
        user.mobile = sp.getString(KEY_MOBILE, "");
        user.age = sp.getInt(KEY_AGE, 0);
        user.gender = sp.getInt(KEY_SEX, 0);
        user.provinceId = sp.getString(KEY_PROVINCE_ID, "");
        user.cityId = sp.getString(KEY_CITY_ID, "");
        user.smallAvatarUrl = sp.getString(KEY_SMALL_AVATAR_URL, "");
        user.middleAvatarUrl = sp.getString(KEY_MIDDLE_AVATAR_URL, "");
        user.hasBeautyIds = sp.getString(KEY_HAS_BEAUTY_PART, "");
        user.wantBeautyIds = sp.getString(KEY_WANT_BEAUTY_PART, "");
        user.isToKorea = sp.getInt(KEY_IS_TO_KOREA, 0);
        user.loginType = sp.getInt(KEY_LOGIN_TYPE, 0);
        user.headerUrl = sp.getString(KEY_HEADER_URL, "");
        user.beautyCoinCount = sp.getLong(KEY_BEAUTY_COIN, 0L);
        user.level = sp.getInt(KEY_LEVEL, 0);
        user.levelImageUrl = sp.getString(KEY_LEVEL_IMAGE_URL, "");
        user.newMsgCount = sp.getInt(KEY_NEW_MSG_COUNT, 0);
        user.qaskNewMsgCount = sp.getInt(KEY_QASK_NEW_MSG_COUNT, 0);
        user.consultNewMsgCount = sp.getInt(KEY_CONSULT_NEW_MSG_COUNT, 0);
        user.reservationNewMsgCount = sp.getInt(KEY_RESERVATION_NEW_MSG_COUNT, 0);
        user.provinceName = sp.getString(KEY_PROVINCE_NAME, "");
        user.cityName = sp.getString(KEY_CITY_NAME, "");
        user.birthday = sp.getString(KEY_BIRTHDAY, "");
        user.backgroundUrl = sp.getString(KEY_BACKGROUND_URL, "");
        user.isSignIn = sp.getInt(KEY_IS_SIGN_IN, 0);
        user.signInDays = sp.getInt(KEY_SIGN_IN_DAYS, 0);
        user.ranking = sp.getInt(KEY_RANKING, 0);
        user.inviteCount = sp.getInt(KEY_INVITE_COUNT, 0);
        user.isSetPwd = sp.getInt(KEY_IS_SET_PWD, 0);
        // Defaults mirror the write types: string keys fall back to an empty string, int keys to
        // 0.
        user.isVip = sp.getString(KEY_IS_VIP, "");
        user.newbirthday = sp.getString(KEY_NEW_BIRTHDAY,"");
        return user;
    }

    /**
     * 清空SP内容
     *
     * @param context 上下文
     */
    public static void clear(Context context){
        if(context != null){
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = prefs.edit();
            // Removes every key in this file, so afterwards isLogin returns false and
            // isUserInfoNull returns true.
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 判断用户信息是否为空（以保存的用户名为准）
     * @param context 上下文
     */
    public static boolean isUserInfoNull(Context context){
        // Starts as true, so a null context counts as having no user info.
        boolean result = true;
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            String userName = sp.getString(KEY_NAME,"");
            // TextUtils.isEmpty treats a missing name and an empty name alike. A stored uid with
            // an empty name still gives true here.
            if(!TextUtils.isEmpty(userName)){
                result = false;
            }
        }
        return result;
    }

    /**
     * 根据是否保存了uid判断是否登录
     * @param context 上下文
     */
    public static boolean isLogin(Context context) {
        // Starts as false, so a null context counts as logged out.
        boolean result = false;
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            if (null != sp) {
                String userId = sp.getString(KEY_UID, "");
                // Login depends only on a non-empty uid. For example, after clear the uid reads as
                // "" and this returns false, even if another keeper still holds data.
                if (!TextUtils.isEmpty(userId)) {
                    result = true;
                }
            }
        }
        return result;
    }
}
