/*
 * Settings hub screen. onResume reloads the stored user's mobile and password flag, and onClick
 * uses them to choose between the bind, modify or set screens. The check-update row starts a
 * RequestThread that posts its reply to mHandler under 4097; mHandler compares version numbers and
 * may offer a download dialog. Exiting the account clears the third-party login chosen by
 * loginType, the stored user, push registration and notifications, then opens the login screen.
 */
package com.ixtevex.beauty.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.models.VersionInfo;
import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.SelectDialog;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面【设置】
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,CommonConstants {

	/**
	 * Lets the anonymous handler and dialog listeners reach the activity, where "this" would mean
	 * the inner object.
	 */
	private SettingsActivity mActivity;
	private TextView tv_mobile;
	/**
	 * Empty means no mobile is bound; both this field and mIsSetPwd are refreshed in every
	 * onResume.
	 */
	private String mMobile;
	private int mIsSetPwd;
	private LoadingDialog mLoadingDialog;
    RelativeLayout rlSystemPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_settings);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		RelativeLayout relative_mobile_bind = (RelativeLayout) findViewById(R.id.relative_mobile_bind);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		RelativeLayout relative_password_manager = (RelativeLayout) findViewById(R.id.relative_password_manager);
		RelativeLayout relative_account_bind = (RelativeLayout) findViewById(R.id.relative_account_bind);
		RelativeLayout relative_idea_feedback = (RelativeLayout) findViewById(R.id.relative_idea_feedback);
		RelativeLayout relative_check_update = (RelativeLayout) findViewById(R.id.relative_check_update);
		RelativeLayout relative_service_protocal = (RelativeLayout) findViewById(R.id.relative_service_protocal);
		RelativeLayout relative_about_app = (RelativeLayout) findViewById(R.id.relative_about_app);
        rlSystemPush = (RelativeLayout) findViewById(R.id.rl_setting_system_push);
		Button btn_exit_account = (Button) findViewById(R.id.btn_exit_account);
		
		// ShareSDK is initialised here so exitAccount can later get the Weibo, QQ and WeChat
		// Platform objects.
		ShareSDK.initSDK(this, true);
		
		tv_title.setText(R.string.settings);
		
		iv_back.setOnClickListener(this);
        rlSystemPush.setOnClickListener(this);
		relative_mobile_bind.setOnClickListener(this);
		relative_password_manager.setOnClickListener(this);
		relative_account_bind.setOnClickListener(this);
		relative_idea_feedback.setOnClickListener(this);
		relative_check_update.setOnClickListener(this);
		relative_service_protocal.setOnClickListener(this);
		relative_about_app.setOnClickListener(this);
		btn_exit_account.setOnClickListener(this);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Read in onResume rather than onCreate, so changes made in the bind or password screens
		// show when the user returns.
		User user = UserInfoKeeper.readUserInfo(this);
		mMobile = user.mobile;
		mIsSetPwd = user.isSetPwd;
		// With no mobile the view keeps whatever text it already had.
		if (!TextUtils.isEmpty(mMobile)) {
			tv_mobile.setText(mMobile);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_mobile_bind:
			// A bound mobile opens the modify screen; none opens the bind screen.
			if(!TextUtils.isEmpty(mMobile)){
				Intent changeMobileIntent = new Intent(this, ModifyMobileActivity.class);
				startActivity(changeMobileIntent);
			}else {
				Intent bindmobileIntent = new Intent(this, BindMobileActivity.class);
				startActivity(bindmobileIntent);
			}
			break;
		case R.id.relative_password_manager:
			// Password management needs a bound mobile. A flag of 1 opens the modify screen, and
			// any other value opens the set screen.
			if(TextUtils.isEmpty(mMobile)){
				ToastUtils.showShort(this, R.string.not_bind_mobile_hint);
				return;
			}
			if(mIsSetPwd == 1){//已设置了密码
				Intent modifyIntent = new Intent(this, ModifyPasswordActivity.class);
				startActivity(modifyIntent);
			}else {
				Intent setPwdIntent = new Intent(this, SetPasswordActivity.class);
				startActivity(setPwdIntent);
			}
			break;
		case R.id.relative_account_bind:
			Intent bindAccountIntent = new Intent(this, BindAccountActivity.class);
			startActivity(bindAccountIntent);
			break;
        case R.id.rl_setting_system_push:
            startActivity(new Intent(this, PushSettingActivity.class));
            break;
		case R.id.relative_idea_feedback:
			Intent feedbackIntent = new Intent(this, IdeaFeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.relative_check_update:
			// The dialog is shown before the thread starts; mHandler dismisses it for any message
			// it receives.
			mLoadingDialog = new LoadingDialog(mActivity, R.string.in_check,true,false,true);
			mLoadingDialog.show();
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("type", "android");
			// 4097 is the message code mHandler matches; the reply string arrives as msg.obj.
			RequestThread requestThread = new RequestThread("http://m.beautyapp.example/zymVersion.php?app=webapp&mod=Public&act=returnVersion&type=1001&sjbb=1", requestParams,
					1,4097,mHandler);
			requestThread.start();
			break;
		case R.id.relative_service_protocal:
			Intent serviceIntent = new Intent(this, ServiceTermsActivity.class);
			startActivity(serviceIntent);
			break;
		case R.id.relative_about_app:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.btn_exit_account:
			showExitAccountDialog(this);
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * On confirm the account is cleared first and the login screen is then started; this activity
	 * itself is not finished here.
	 */
	public void showExitAccountDialog(Context context) {
		SelectDialog dialog = new SelectDialog(context, R.style.Dialog);
		dialog.setTitle(R.string.exit);
		dialog.setMessage(R.string.exit_account_hint);
		dialog.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exitAccount();
				Intent loginIntent = new Intent(mActivity, LoginMainActivity.class);
				startActivity(loginIntent);
			}
		});
		dialog.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create(true, false);
		dialog.show();
	}

	/**
	 * 退出当前账号的登录
	 */
	protected void exitAccount() {
		// loginType 1 removes the Weibo authorisation, 2 removes QQ and 4 removes WeChat, each
		// only if the platform reports it as valid; any other value skips this step.
		User user = UserInfoKeeper.readUserInfo(this);
		int loginType = user.loginType;
		if(loginType == 1){
			// 通过微博平台名称构建一个平台对象
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (weibo.isValid()) {
				weibo.removeAccount();
			}
		}else if (loginType == 2) {
			// 通过QQ平台名称构建一个平台对象
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			if (qq.isValid()) {
				qq.removeAccount();
			}
		} else if (loginType == 4) {
			// 通过微信好友平台名称构建一个平台对象
			Platform wx = ShareSDK.getPlatform(this, Wechat.NAME);
			if (wx.isValid()) {
				wx.removeAccount();
			}
		}
		
		// This local cleanup runs for every login type: stored user info, push registration, local
		// push notifications and all shown notifications.
		UserInfoKeeper.clear(this);
		XGPushManager.unregisterPush(this);
		XGPushManager.clearLocalNotifications(this);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissal runs before the switch, so the dialog closes even for message codes the
			// switch ignores.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			case 4097:
				
				String response = (String) msg.obj;
				LogUtils.getLog().d("response:" + response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A null result from parse is treated as a failed request.
						final VersionInfo versionInfo = VersionInfo.parse(jsonObject);
						if(versionInfo != null){
							final String versionName = versionInfo.name;
							String updateContent = versionInfo.updateContent;
							final String downloadUrl = versionInfo.downloadUrl;

							String appVersion = CommonUtils.getAppVersion(mActivity);
							// If either version string is missing, the user is told they already
							// have the latest version.
							if (!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(appVersion)) {
								// Dots are stripped from the app version and underscores from the
								// server name, and the results are compared as integers. For
								// example "1.2.3" gives 123 and "1_2_4" gives 124, so the update
								// dialog is shown; an equal or lower number shows the
								// latest-version toast.
								int intAppVersion = Integer.parseInt(appVersion.replace(".", ""));
								int intVersionName = Integer.parseInt(versionName.replace("_", ""));
								if(intVersionName > intAppVersion){//存在新版本
									final SelectDialog dialog = new SelectDialog(mActivity, R.style.Dialog);
									dialog.setTitle(R.string.find_new_version);
									
									//处理更新内容
									updateContent = getUpdateContent(updateContent);
									if(updateContent != null){
										dialog.setMessage(updateContent);
									}else {
										dialog.setMessage(R.string.version_update_content_tip);
									}
									
									dialog.setPositiveButton(R.string.update_now,new android.content.DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																dialog.dismiss();
																// 系统浏览器下载
																if (downloadUrl != null && !"".equals(downloadUrl)) {
																	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl.trim()));
																	startActivity(intent);
																}
															}
														});
									dialog.setNegativeButton(R.string.next_time_say, new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									dialog.create(false, false);
									dialog.show();
								}else {//已是最新的版本
									ToastUtils.showShort(mActivity, R.string.the_latest_version_hint);
								}
							}else {//已是最新的版本
								ToastUtils.showShort(mActivity, R.string.the_latest_version_hint);
							}
						}else {
							ToastUtils.showShort(mActivity, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					}
				} else {
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 应用升级的内容需要转行显示
	 */
	private String getUpdateContent(String content) {
		// split takes a regex, so the pipe is escaped. For example "a|b|c" becomes "a\nb\nc" after
		// the last newline is deleted. Content that is null or has no '|' is returned unchanged.
		// If every piece is empty, as in "|", split returns an empty array and the content is also
		// returned unchanged.
		if(content != null && content.contains("|")){
			String[] contentArray = content.split("\\|");
    		if(contentArray != null && contentArray.length > 0){
    			StringBuilder sb = new StringBuilder();
    			for(int i=0; i<contentArray.length; i++){
    				sb.append(contentArray[i]).append("\n");
    			}
    			content = sb.deleteCharAt(sb.length()-1).toString();
    		}
		}
		return content;
	}
}
