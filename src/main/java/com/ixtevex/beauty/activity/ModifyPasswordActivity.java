/*
 * Lets a signed-in user change the login password by entering the old password, a new one and a
 * confirmation. The title bar's right button checks the fields on the device, then calls
 * UserAPI.modifyPassword with message code 4097. mHandler gets the reply and shows an error for
 * the matching field. On success it runs exitAccount to clear the stored login, closes the app's
 * activities and opens LoginMainActivity, so the user must log in again with the new password.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置登录密码界面
 */
public class ModifyPasswordActivity extends Activity implements View.OnClickListener, CommonConstants {
    /**
     * Holds this activity for use as the Context inside the handler.
     */
    public ModifyPasswordActivity mActivity;
    private EditText edit_original_password;
    private EditText edit_new_password;
    private EditText edit_confirm_new_password;
    private UserAPI mUserAPI;
    private LoadingDialog mLoadingDialog;
    private String mUserId;
    private String mOldPassword;
    private String mNewPassord;
    private String mConfirmNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_modify_password);

        ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        Button btn_right = (Button) findViewById(R.id.btn_right);
        edit_original_password = (EditText) findViewById(R.id.edit_original_password);
        edit_new_password = (EditText) findViewById(R.id.edit_new_password);
        edit_confirm_new_password = (EditText) findViewById(R.id.edit_confirm_new_password);

        mUserAPI = new UserAPI(this);
        User user = UserInfoKeeper.readUserInfo(mActivity);
        // Only the user id is needed; it identifies the account in the modifyPassword call.
        mUserId = user.id;

        tv_title_name.setText(R.string.change_password);
        // The title bar's right button is shown and used as the submit button.
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText(R.string.update);

        title_bar_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                // Hides the soft keyboard before the activity closes.
                CommonUtils.hideKeyboard(mActivity, edit_original_password);
                ModifyPasswordActivity.this.finish();
                break;
            case R.id.btn_right:
                // All three fields are trimmed, so leading or trailing spaces never become part of
                // a password.
                mOldPassword = edit_original_password.getText().toString().trim();
                mNewPassord = edit_new_password.getText().toString().trim();
                mConfirmNewPassword = edit_confirm_new_password.getText().toString().trim();
                if (TextUtils.isEmpty(mOldPassword)) {
                    ToastUtils.showShort(ModifyPasswordActivity.this, R.string.input_original_pwd_hint);
                    edit_original_password.requestFocus();
                } else if (TextUtils.isEmpty(mNewPassord)) {
                    ToastUtils.showShort(ModifyPasswordActivity.this, R.string.new_pwd_length_hint);
                    edit_new_password.requestFocus();
                } else {
                    // The length must be between 6 and 24 inclusive, as counted by getCharLength;
                    // for example 5 is rejected and 24 is accepted.
                    int pwdLength = CommonUtils.getCharLength(mNewPassord);
                    if (pwdLength < 6 || pwdLength > 24) {
                        ToastUtils.showShort(ModifyPasswordActivity.this, R.string.new_pwd_length_hint);
                        edit_new_password.requestFocus();
                    } else if (!mNewPassord.matches("[0-9A-Za-z]*")) {
                        ToastUtils.showShort(mActivity, R.string.password_format_error_hint);
                        edit_new_password.requestFocus();
                    } else if (TextUtils.isEmpty(mConfirmNewPassword)) {
                        ToastUtils.showShort(ModifyPasswordActivity.this, R.string.input_confirm_new_pwd_hint);
                        edit_confirm_new_password.requestFocus();
                    } else if (!mConfirmNewPassword.equals(mNewPassord)) {
                        ToastUtils.showShort(ModifyPasswordActivity.this, R.string.two_password_not_match_hint);
                        // After a mismatch only the confirmation box is cleared, so the user
                        // retypes it against the kept new password.
                        edit_confirm_new_password.setText("");
                        edit_confirm_new_password.requestFocus();
                    } else {
                        CommonUtils.hideKeyboard(ModifyPasswordActivity.this, edit_confirm_new_password);
                        mLoadingDialog = new LoadingDialog(this, R.string.in_submit, false, false, true);
                        mLoadingDialog.show();
                        // 4097 is the message code that mHandler matches, and both new-password
                        // values are sent.
                        mUserAPI.modifyPassword(mUserId, mOldPassword, mNewPassord, mConfirmNewPassword,
                                4097, mHandler);
                    }
                }
                break;
        }
    }

    /**
     * Gets the modifyPassword reply on the main thread, with the response string in msg.obj.
     */
    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before the switch, so it closes for any message, even one with
            // an unmatched code.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            switch (msg.what) {
                case 4097: {// 重置登录密码
                    String response = (String) msg.obj;
                    LogUtils.getLog().d("response:" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // 1 means success, 2 means a wrong original password, and 3 means the
                            // two new passwords did not match; 4, a missing status and any other
                            // value all show the generic failure.
                            int status = jsonObject.optInt("status", 0);
                            if (status == 1) {
                                ToastUtils.showShort(mActivity, R.string.update_pwd_success_hint);
                                // exitAccount runs before the activities are closed and the login
                                // screen opens, because it needs the stored user still in place.
                                exitAccount();
                                BaseApplication.getInstance().finish();
                                Intent loginIntent = new Intent(mActivity, LoginMainActivity.class);
                                startActivity(loginIntent);
                            } else if (status == 2) {
                                ToastUtils.showShort(mActivity, R.string.input_original_error_hint);
                                // The wrong original password is cleared and focused so the user
                                // can enter it again.
                                edit_original_password.setText("");
                                edit_original_password.requestFocus();
                            } else if (status == 3) {
                                ToastUtils.showShort(mActivity, R.string.two_password_not_match_hint);
                                edit_confirm_new_password.setText("");
                                edit_confirm_new_password.requestFocus();
                            } else if (status == 4) {
                                ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                            } else {
                                ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            LogUtils.getLog().e("JSONException:" + e.getMessage());
                            e.printStackTrace();
                            ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                        }
                    } else {
                        ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 退出账户
     */
    protected void exitAccount() {
        // 如果用户是第三方用户，清除第三方号码登录token
        User user = UserInfoKeeper.readUserInfo(this);
        // loginType must be read before UserInfoKeeper.clear; 1, 2 and 3 choose the platform whose
        // saved authorization is removed.
        int loginType = user.loginType;
        if (loginType == 1) {
            // 新浪微博
            Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            if (platform.isValid()) {
                platform.removeAccount();
            }
        } else if (loginType == 2) {
            // QQ
            Platform platform = ShareSDK.getPlatform(this, QQ.NAME);
            if (platform.isValid()) {
                platform.removeAccount();
            }
        } else if (loginType == 3) {
            // 腾讯微博
            Platform platform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
            if (platform.isValid()) {
                platform.removeAccount();
            }
        }
        // Clears the stored login, unregisters this device from XG push and clears its local
        // notifications.
        UserInfoKeeper.clear(this);
        XGPushManager.unregisterPush(this);
        XGPushManager.clearLocalNotifications(this);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted.
        nm.cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }
}
