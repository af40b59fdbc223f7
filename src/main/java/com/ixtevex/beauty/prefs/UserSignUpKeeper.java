/*
 * Keeps a single sign-up record in its own SharedPreferences file, separate from the profile
 * store. It rebuilds a UserSignUp from that file, using empty strings and zeros for anything
 * missing. Writing, reading and clearing use the same null-context guards and synchronous commit
 * as the other keepers, and isUserSignUpNull checks only the saved name.
 */
package com.ixtevex.beauty.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtevex.beauty.models.UserSignUp;

public class UserSignUpKeeper {
    private static final String PREFERENCES_NAME = "beauty_data_UserSignUp_signup_info";

    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    /**
     * Holds userSignUp.linkMobile under the text "mobile".
     */
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_AGE = "age";
    /**
     * Named gender here, whereas the profile store uses sex. The files are separate, so the keys
     * never collide.
     */
    private static final String KEY_GENDER = "gender";
    private static final String KEY_PROVINCE_ID = "province_id";
    private static final String KEY_CITY_ID = "city_id";

    /**
     * 保存报名信息
     *
     * @param context 上下文
     * @param userSignUp    实体类
     */
    public static void writeUserSignUpInfo(Context context, UserSignUp userSignUp) {
        // A null record leaves the previous sign-up data untouched.
        if (context == null || userSignUp == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_UID, userSignUp.userId);
        editor.putString(KEY_NAME, userSignUp.name);
        editor.putString(KEY_BIRTHDAY, userSignUp.birthday);
        editor.putString(KEY_MOBILE, userSignUp.linkMobile);
        editor.putInt(KEY_AGE, userSignUp.age);
        editor.putInt(KEY_GENDER, userSignUp.gender);
        editor.putString(KEY_PROVINCE_ID, userSignUp.provinceId);
        editor.putString(KEY_CITY_ID, userSignUp.cityId);
        editor.commit();
    }

    /**
     * 读出报名信息
     *
     * @param context 上下文
     * @return 实体类
     */
    public static UserSignUp readUserSignUpInfo(Context context) {
        UserSignUp userSignUp = null;
        if (context == null) {
            return userSignUp;
        }
        // Non-null whenever context is non-null, even before any sign-up has been saved.
        userSignUp = new UserSignUp();
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        userSignUp.userId = sp.getString(KEY_UID, "");
        userSignUp.name = sp.getString(KEY_NAME, "");
        userSignUp.birthday = sp.getString(KEY_BIRTHDAY, "");
        userSignUp.linkMobile = sp.getString(KEY_MOBILE, "");
        userSignUp.age = sp.getInt(KEY_AGE, 0);
        userSignUp.gender = sp.getInt(KEY_GENDER, 0);
        userSignUp.provinceId = sp.getString(KEY_PROVINCE_ID, "");
        userSignUp.cityId = sp.getString(KEY_CITY_ID, "");
        return userSignUp;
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
            // Only this file is wiped; the profile and push token stores are unaffected.
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 判断报名信息是否为空（以保存的姓名为准）
     * @param context 上下文
     */
    public static boolean isUserSignUpNull(Context context){
        boolean result = true;
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            String userName = sp.getString(KEY_NAME,"");
            // A record saved with an empty name reads as empty here, even if uid or mobile are
            // set.
            if(!TextUtils.isEmpty(userName)){
                result = false;
            }
        }
        return result;
    }
}
