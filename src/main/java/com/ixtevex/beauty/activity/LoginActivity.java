/*
 * Login screen that checks the typed phone number and password, then runs LoginTask to sign in.
 * LoginTask first asks the server for a login salt, hashes the password with it and posts the
 * phone and hash. On success the returned user is stored through UserInfoKeeper, push registration
 * starts, and the user is sent to ImproveInfoActivity when UserInfoKeeper.isUserInfoNull is true
 * or to IndexTabActivity otherwise, with RESULT_OK returned before this screen closes. The
 * register and forgot-password actions also close this screen, and every button logs a
 * MobclickAgent event carrying the device IMEI.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener, CommonConstants{
    
	private EditText edit_user_name;	 /*用户输入用户名或者手机号*/
	private EditText edit_password;      /*用户输入登录密码*/
	private String mMobile;			 /*保存用户输入的用户名或手机号*/
	private String mPassword;        /*保存用户输入的密码*/
	/**
	 * Lets the inner task and listener classes reach the activity without qualified this.
	 */
	private LoginActivity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_login);
		
		//获取组件
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		edit_user_name = (EditText) findViewById(R.id.edit_user_name);
		edit_password = (EditText) findViewById(R.id.edit_password);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		TextView tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		
		//初始化组件显示
		tv_title.setText(R.string.app_title);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.register);
		
		//将光标移动到末尾
		CommonUtils.setCursorLocation(this, edit_user_name);
		
		//组件监听
		iv_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		
		//将当前页面加入数组
		BaseApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//umeng数据统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//umeng数据统计
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_right:
			//umeng点击统计行为
			HashMap<String, String> clickMap2 = new HashMap<String, String>();
			clickMap2.put("device_id", CommonUtils.getIMEICode(this));
			MobclickAgent.onEvent(this, "register_btn2", clickMap2);
	        
			//进入注册界面
	        Intent registerIntent = new Intent(this, LoginOrRegisterActivity.class);
	        // Carries the trimmed phone text into registration, even when it is empty.
	        registerIntent.putExtra("phone", edit_user_name.getText().toString().trim());
	        startActivity(registerIntent);
	        finish();
			break;
		case R.id.tv_forget_password:
			//umeng点击统计行为
			HashMap<String, String> clickMap4 = new HashMap<String, String>();
			clickMap4.put("device_id", CommonUtils.getIMEICode(this));
			MobclickAgent.onEvent(this, "forget_password", clickMap4);
			
			//进入找回密码界面
	        Intent retrieveIntent = new Intent(this, RetrievePasswordActivity.class);
	        startActivity(retrieveIntent);
	        finish();
			break;
		case R.id.btn_login:
			//umeng点击统计行为
			HashMap<String, String> clickMap3 = new HashMap<String, String>();
			clickMap3.put("device_id", CommonUtils.getIMEICode(this));
			MobclickAgent.onEvent(this, "login_enter", clickMap3);
			
			//点击登录按钮
			mMobile = edit_user_name.getText().toString().trim();
			mPassword = edit_password.getText().toString().trim();
			// Checks run in order (empty account, phone format, empty password); the first failure
			// focuses its field, shows a toast and stops, so LoginTask only starts with a
			// non-empty phone that passes isMobileNumber and a non-empty password.
			if (TextUtils.isEmpty(mMobile)){
				edit_user_name.requestFocus();
				ToastUtils.showShort(mActivity, R.string.account_null_hint);    /*弹出用户名不能为空的提示*/
			}else if (!CommonUtils.isMobileNumber(mMobile)) {                       /*验证手机号格式是否合法*/
        		edit_user_name.requestFocus();
				ToastUtils.showShort(mActivity, R.string.mobile_format_error_hint);
			}else if (TextUtils.isEmpty(mPassword)){
				edit_password.requestFocus();
				ToastUtils.showShort(mActivity, R.string.password_null_hint);   /*弹出密码不能为空的提示*/
			}else {
				new LoginTask().execute();   /*开启登录的异步任务*/
			}
			break;
		}
	}

	/**
	 * 处理登录的异步任务
	 */
	private class LoginTask extends AsyncTask<String, Integer, String>{
        /**
         * Salt from the appGetsalt request; it stays empty until that request succeeds, which
         * triggers the fetch inside the loop.
         */
        private String mRandomNum;
        private String mCodePassword;
        /**
         * Controls the loop in doInBackground; cleared by the cancel listener, by onCancelled and
         * after the login post.
         */
        private boolean mIsRunning = true;
        private LoadingDialog mLoadingDialog;
         	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity, R.string.logining, true, false, true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.login_canceled);  /*点击返回键时取消该异步任务*/
					LoginTask.this.cancel(true);        /*取消任务*/
					mIsRunning = false;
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
			//获取时间戳及推送cid、uid等信息
			long timeLong = System.currentTimeMillis();
			String timeString = String.valueOf(timeLong);
			// Keeps the first 10 of the 13 millisecond digits, giving whole seconds for the token.
			String time = timeString.substring(0, 10);
			String accessToken = MD5Utils.getMD5(time + "YOUR_ACCESS_TOKEN_SALT", 2) + time;
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			String channel_id = "" + pushToken.getChannelId();
			String user_id = "" + pushToken.getUserId();
			// The token and push ids travel in this URL's query string, while phone and hashed
			// password go in the POST body.
			StringBuilder topUrl1 = new StringBuilder("http://m.service.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appCheckLogin&sjbb=1");
			topUrl1.append("&access_token=").append(accessToken);
			topUrl1.append("&cannel_id=").append(channel_id);
			topUrl1.append("&user_id=").append(user_id);
			String subUrl1 = topUrl1.toString();
			String result = null;
			// With mIsRunning true the body normally runs once: fetch the salt, post the login,
			// clear the flag; if cancelled before entry, result stays null.
			while (mIsRunning) {
				if (TextUtils.isEmpty(mRandomNum)) {
					Map<String, String> getParams = new HashMap<String, String>();
					getParams.put("access_token", accessToken);
					getParams.put("cannel_id", channel_id);
					getParams.put("user_id", user_id);
					getParams.put("tel", mMobile);
					String getRandomUrl = "http://m.service.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appGetsalt&sjbb=1";
					//请求登录用的随机盐值
					String resultString = HttpUtils.requestGet(getRandomUrl, getParams, "UTF-8");
					LogUtils.getLog().d("response:" + resultString);
					// Network failure returns "failed", which onPostExecute shows as login_failed.
					if (resultString == null || "failed".equals(resultString)) {
						return "failed";
					}
					//请求成功时解析result中的数据
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						int status = jsonObject.optInt("status");
						// Any salt status other than 1, or unparseable JSON, returns "error",
						// shown as a wrong account or password.
						if(status != 1){
							return "error";
						}else{
							// A missing login_salt gives "", and the login still proceeds with
							// that empty salt.
							mRandomNum = jsonObject.optString("login_salt","");	
						}
					} catch (JSONException e) {
						LogUtils.getLog().e("JSONException:" + e.getMessage());
						e.printStackTrace();
						return "error";
					}
				}
				String passwordMd5 = MD5Utils.getMD5(mPassword, 2);
				// The password is hashed, then hashed again with the salt appended, so the plain
				// password is not sent.
				mCodePassword = MD5Utils.getMD5(passwordMd5 + mRandomNum, 2);
				//请求接口参数
				Map<String, String> loginParams = new HashMap<String, String>();
				loginParams.put("tel", mMobile);
				loginParams.put("password", mCodePassword);
				result = HttpUtils.requestPost(subUrl1, loginParams, "UTF-8");
				//将异步任务完成标志位置为false
				mIsRunning = false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//关闭对话框
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result:" + result);
			//请求数据失败
			if (result == null || "failed".equals(result)) {
				ToastUtils.showShort(mActivity, R.string.login_failed);  /*请求失败时的提示*/
			}else if ("error".equals(result)) {
				ToastUtils.showShort(mActivity, R.string.account_or_password_error_tip);   /*用户名或密码错误的提示*/
			}else{
				//请求数据成功
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.optInt("status", 0);
					// Only status 1 logs in; 2, 3 and 4 all show the account-or-password message
					// and any other code a generic failure.
					if (status == 1) {
						ToastUtils.showShort(mActivity, R.string.login_success); /*登录成功时的提示*/
						JSONObject userinfo = jsonObject.optJSONObject("userinfo");
						userinfo.optString("uid");
						User user = User.parse(userinfo);
						// The user must be stored before isUserInfoNull is checked below, since
						// that check reads the stored info.
						UserInfoKeeper.writeUserInfo(mActivity, user);
						XGPushManager.registerPush(mActivity); /* 登录成功后进入信鸽推送注册 */
						//用户信息为空则进入完善信息页面，否则进入首页
						if (UserInfoKeeper.isUserInfoNull(mActivity)) {
							Intent userIntent = new Intent(mActivity, ImproveInfoActivity.class);
							startActivity(userIntent);
						}else{ 
							Intent mainIntent = new Intent(mActivity,IndexTabActivity.class);
							startActivity(mainIntent);
						}
						Intent dataIntent = new Intent();
						// Set before finish so the caller sees RESULT_OK for a successful login.
						setResult(RESULT_OK, dataIntent);
						finish();
					} else if (status == 2) {
						ToastUtils.showShort(mActivity, R.string.account_or_password_error_tip);   /*用户名或密码错误的提示*/
					} else if (status == 3) {
						ToastUtils.showShort(mActivity, R.string.account_or_password_error_tip);   /*用户名或密码错误的提示*/
					} else if (status == 4) {
						ToastUtils.showShort(mActivity, R.string.account_or_password_error_tip);   /*用户名或密码错误的提示*/
					}else {
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				}
			}
		}
	}

}
