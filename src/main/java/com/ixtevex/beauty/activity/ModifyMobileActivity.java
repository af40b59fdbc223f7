/*
 * Lets a signed-in user replace the bound phone number in two steps: fetch an SMS code, then
 * submit the new number with that code. A tap on the get-code button checks the number and starts
 * GetValidateCodeTask. That task sends a GET request in the background, stores the returned code
 * and the number it was sent to, and starts a resend countdown. A tap on the change button checks
 * the typed code against that stored pair, then calls UserAPI.modifyMobile, whose reply reaches
 * mHandler as message 8193. On success the stored user is updated, and the user either stays
 * signed in or is signed out and sent to LoginMainActivity, depending on the server's is_setpwd
 * flag.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.task.CountDownTask;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.PromptDialog;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定新手机号界面
 */
public class ModifyMobileActivity extends Activity implements View.OnClickListener, CommonConstants {
    /**
     * Holds this activity so that the handler, the task and the dialog listeners can use it as
     * their Context.
     */
    private ModifyMobileActivity mActivity;
    private EditText edit_mobile;
    private EditText edit_validate_code;
    private Button btn_get_validate_code;

    private UserAPI mUserAPI;
    private LoadingDialog mLoadingDialog;
    /**
     * Length of the resend countdown in seconds, set again on each successful code fetch.
     */
    private int mCountDownTime = 120;
    /**
     * Counts successful code fetches in this activity instance and picks the longer countdown from
     * the third one on.
     */
    private int mGetValidateCodeTime = 0;
    private String mMobile;
    private String mOriginalMobile;
    private String mUserId;
    /**
     * Code returned by the server and the number it was sent to; both stay null until a status-1
     * reply, so a submit before then always fails the code check.
     */
    private String mValidateCode;
    private String mValidateMobile;
    /**
     * What the user typed in the code box, read again on each change tap.
     */
    private String mInputValidateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_modify_mobile);

        ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        TextView tv_current_mobile = (TextView) findViewById(R.id.tv_current_mobile);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_validate_code = (EditText) findViewById(R.id.edit_validate_code);
        btn_get_validate_code = (Button) findViewById(R.id.btn_get_validate_code);
        Button btn_change = (Button) findViewById(R.id.btn_change);

        mUserAPI = new UserAPI(this);
        // The stored user is read once here; mOriginalMobile is what both buttons compare against
        // to reject an unchanged number.
        User user = UserInfoKeeper.readUserInfo(this);
        mUserId = user.id;
        mOriginalMobile = user.mobile;

        tv_title_name.setText(R.string.change_mobile);
        if (!TextUtils.isEmpty(mOriginalMobile)) {
            tv_current_mobile.setText("您当前绑定的手机号是：" + mOriginalMobile);
        }

        title_bar_left.setOnClickListener(this);
        btn_get_validate_code.setOnClickListener(this);
        btn_change.setOnClickListener(this);

        // Registers this activity with the application object, the same object whose finish() the
        // re-login path calls.
        BaseApplication.getInstance().addActivity(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                ModifyMobileActivity.this.finish();
                break;
            case R.id.btn_get_validate_code: {
                // Kept in a field rather than a local because GetValidateCodeTask reads it in
                // doInBackground and onPostExecute, and the reply handler later saves it as the
                // new mobile.
                mMobile = edit_mobile.getText().toString().trim();
                if (TextUtils.isEmpty(mMobile)) {
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(ModifyMobileActivity.this, "请输入您要绑定的手机号码");
                } else if (!CommonUtils.isMobileNumber(mMobile)) {
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(ModifyMobileActivity.this, "您输入的手机号格式不正确");
                } else if (mMobile.equals(mOriginalMobile)) {
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(ModifyMobileActivity.this, "您输入的手机号没有任何变化");
                } else {
                    CommonUtils.hideKeyboard(mActivity, edit_mobile);
                    // A new task is made for each tap, since an AsyncTask instance can only be
                    // executed once.
                    new GetValidateCodeTask().execute();
                }
                break;
            }
            case R.id.btn_change: {
                // The number is read again at submit time because the user may have edited it
                // after the code was sent.
                mMobile = edit_mobile.getText().toString().trim();
                mInputValidateCode = edit_validate_code.getText().toString().trim();
                if (TextUtils.isEmpty(mMobile)) {
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(ModifyMobileActivity.this, "请输入您的联系号码");
                } else if (!CommonUtils.isMobileNumber(mMobile)) {
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(ModifyMobileActivity.this, "您输入的手机号格式不正确");
                } else if (mMobile.equals(mOriginalMobile)) {
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(ModifyMobileActivity.this, "您输入的手机号没有任何变化");
                } else if (TextUtils.isEmpty(mInputValidateCode)) {
                    edit_validate_code.requestFocus();
                    ToastUtils.showShort(ModifyMobileActivity.this, R.string.validate_code_null_hint);
                } else if (mValidateCode == null || !mValidateCode.equals(mInputValidateCode)
                        || !mMobile.equals(mValidateMobile)) {
                    edit_validate_code.requestFocus();
                    ToastUtils.showShort(ModifyMobileActivity.this, R.string.validate_code_error_hint);
                } else {
                    CommonUtils.hideKeyboard(mActivity, edit_validate_code);
                    mLoadingDialog = new LoadingDialog(this, R.string.submiting, false);
                    mLoadingDialog.show();
                    // 8193 is the message what that UserAPI is given and that mHandler matches
                    // below; the loading dialog stays up until that message arrives.
                    mUserAPI.modifyMobile(mUserId, mMobile, 8193, mHandler);
                }
                break;
            }
        }
    }

    /**
     * Gets the modifyMobile reply on the main thread, with the raw response string in msg.obj.
     */
    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8193: {
                    // The dialog is closed before any outcome is shown, so it never stays up after
                    // a reply.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    String response = (String) msg.obj;
                    LogUtils.getLog().d("response:" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing status is read as 0 and is handled as a failure.
                            int status = jsonObject.optInt("status", 0);
                            if (status == 1) {
                                // The stored user is read again, changed and written back, so
                                // later reads see the new number without another login.
                                User user = UserInfoKeeper.readUserInfo(mActivity);
                                user.mobile = mMobile;
                                UserInfoKeeper.writeUserInfo(mActivity, user);
                                // When is_setpwd is anything other than 1, including missing, the
                                // user stays signed in and only a prompt is shown; when it is 1,
                                // the account is signed out.
                                int isSetPwd = jsonObject.optInt("is_setpwd", 0);
                                if (isSetPwd != 1) {
                                    showHasBindPrompt("成功更换手机号" + mMobile);
                                    ModifyMobileActivity.this.finish();
                                } else {
                                    ToastUtils.showShort(mActivity, "手机号更换成功,请重新登录!");
                                    // exitAccount needs the stored user to still exist, because it
                                    // reads loginType before clearing the data; the activities are
                                    // closed after that and only then is the login screen opened.
                                    exitAccount();
                                    BaseApplication.getInstance().finish();
                                    Intent loginIntent = new Intent(mActivity, LoginMainActivity.class);
                                    startActivity(loginIntent);
                                }
                            } else {
                                ToastUtils.showShort(mActivity, R.string.change_failed);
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
     * 退出账户时清除缓存的信息
     */
    protected void exitAccount() {
        // loginType 1, 2 and 3 choose the third-party platform whose saved authorization is
        // removed; any other value skips that step.
        User user = UserInfoKeeper.readUserInfo(this);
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

        // Stored user data is cleared only after the third-party step, because that step reads
        // loginType from it.
        UserInfoKeeper.clear(this);

        // 设置退出户时解绑推送token
        XGPushManager.unregisterPush(mActivity);
        XGPushManager.clearLocalNotifications(mActivity);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, including ones already shown to the
        // user.
        nm.cancelAll();
    }

    /**
     * 显示提示弹出框
     */
    public void showHasBindPrompt(String msgId) {
        PromptDialog promptDialog = new PromptDialog(this, R.style.Dialog);
        promptDialog.setValue("提示", msgId, "知道了");
        promptDialog.setButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        promptDialog.create(true, false);
        promptDialog.show();
    }

    /**
     * 获取验证码异步任务
     */
    private class GetValidateCodeTask extends AsyncTask<String, Integer, String> {
        private LoadingDialog mLoadingDialog;
        /**
         * Cleared by onCancelled; if the task is cancelled before doInBackground reaches its loop,
         * the request is skipped and null is returned.
         */
        private boolean mIsRunning = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be cancelled by the user, and cancelling it also cancels the task.
            mLoadingDialog = new LoadingDialog(mActivity, R.string.getting, true, false, true);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    ToastUtils.showShort(mActivity, R.string.operate_canceled);
                    // cancel(true) makes the framework call onCancelled instead of onPostExecute,
                    // so a cancelled fetch stores no code and starts no countdown.
                    cancel(true);
                }
            });
            mLoadingDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mIsRunning = false;
        }

        @Override
        protected String doInBackground(String... params) {
            String currentTime = String.valueOf(System.currentTimeMillis());
            // The first 10 digits of the 13-digit millisecond clock are the whole seconds; for
            // example 1234567890123 becomes 1234567890.
            currentTime = currentTime.substring(0, 10);
            // The token is the MD5 result of the seconds plus a fixed suffix, with the plain
            // seconds appended after it.
            String access_token = MD5Utils.getMD5(currentTime + "YOUR_ACCESS_TOKEN_SALT", 2) + currentTime;
            PushToken token = PushTokenKeeper.readPushToken(mActivity);
            // String concatenation turns a null channel id or user id into the text "null" instead
            // of throwing.
            String cannel_id = "" + (token.getChannelId());
            String user_id = "" + (token.getUserId());
            String version = CommonUtils.getAppVersion2(mActivity);
            String responseString = null;

            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("access_token", access_token);
            requestParams.put("cannel_id", cannel_id);
            requestParams.put("user_id", user_id);
            requestParams.put("version", version);
            requestParams.put("tel", mMobile);
            // The loop body runs at most once, because the flag is cleared right after the
            // request.
            while (mIsRunning) {
                responseString = HttpUtils
                        .requestGet("http://m.beautyapp.example/index.php?app=gmuappaca&mod=NewsApp&act=checkcode&sjbb=1",
                                requestParams, "UTF-8");
                mIsRunning = false;
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed first so it never stays over a toast or a prompt.
            mLoadingDialog.dismiss();
            LogUtils.getLog().d("result:" + result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject dataObject = new JSONObject(result);
                    int status = dataObject.optInt("status", 0);
                    // Status 0 is a generic failure, 2 to 5 map to specific messages, and any
                    // other status does nothing visible.
                    if (status == 0) {
                        ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                    } else if (status == 1) {
                        ToastUtils.showShort(mActivity, "包含验证码的短信已发送至" + mMobile);
                        // Only this branch sets the code and the number that the change button
                        // later checks.
                        mValidateCode = dataObject.optString("code");
                        mValidateMobile = mMobile;
                        // First and second successful fetch: 120 s. Third and later: 180 s.
                        mGetValidateCodeTime++;
                        mCountDownTime = 120;
                        if (mGetValidateCodeTime >= 3) {
                            mCountDownTime = 180;
                        }
                        // The countdown runs on the get-code button, ticking every 1000 ms, for
                        // mCountDownTime × 1000 ms in total.
                        new CountDownTask(mCountDownTime * 1000, 1000L, btn_get_validate_code).start();
                    } else if (status == 2) {
                        ToastUtils.showShort(mActivity, R.string.get_code_failed);
                    } else if (status == 3) {
                        ToastUtils.showShort(mActivity, R.string.mobile_format_error_hint);
                    } else if (status == 4) {
                        showHasBindPrompt(getResources().getString(R.string.mobile_has_registered_hint));
                    } else if (status == 5) {
                        showHasBindPrompt(getResources().getString(R.string.mobile_has_bind_hint));
                    }
                } catch (JSONException e) {
                    LogUtils.getLog().e("JSONException:" + e.getMessage());
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                }
            } else {
                // An empty or null body is reported as a network failure, unlike the JSON error
                // above.
                ToastUtils.showShort(mActivity, R.string.network_connect_failed_hint);
            }
        }
    }
}
