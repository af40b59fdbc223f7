/*
 * Handles the last step of password recovery: it checks a new password typed twice and submits it
 * for the mobile number received in the launching intent. A click on the confirm button validates
 * the input, then starts ResetPasswordTask. The task shows a cancelable loading dialog, builds a
 * signed request URL, and posts the number with a salted double-MD5 of the password. On a status
 * of 1 it stores a User holding the returned uid and the number, calls BaseApplication's finish
 * and opens LoginMainActivity.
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

import com.ixtevex.beauty.activity.R;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity implements View.OnClickListener, CommonConstants {
	private ResetPasswordActivity mActivity;
	private EditText edit_password, edit_confirm_password;
	/**
	 * mPassword and mMobile are set on the UI thread before the task starts and are then read in
	 * its background thread.
	 */
	private String mMobile, mPassword, mConfirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_reset_password);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_confirm_password = (EditText) findViewById(R.id.edit_confirm_password);
		// RetrievePasswordActivity puts the number under this key only after the SMS code matched.
		// If the extra is absent this stays null.
		mMobile = getIntent().getStringExtra("mobile");
		tv_title.setText(R.string.set_password);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.ok);
		iv_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: {
			finish();
			break;
		}

		case R.id.btn_right: {
			// Both fields are trimmed, so leading or trailing spaces never become part of the
			// password.
			mPassword = edit_password.getText().toString().trim();
			mConfirmPassword = edit_confirm_password.getText().toString().trim();
			if (TextUtils.isEmpty(mPassword)) {
				ToastUtils.showShort(this, R.string.input_passord_hint);
				edit_password.requestFocus();
				break;
			}
			int passwordLength = CommonUtils.getCharLength(mPassword);
			// Only lengths from 6 to 24, as counted by CommonUtils.getCharLength, are accepted.
			if (passwordLength < 6 || passwordLength > 24) {
				ToastUtils.showShort(this, R.string.password_format_error_hint);
				edit_password.requestFocus();
				break;
			}
			// matches needs the whole string to fit the pattern, so "abc123" passes and "abc12!"
			// fails. The empty check above has already ruled out an empty string.
			if (!mPassword.matches("[0-9A-Za-z]*")) {
				ToastUtils.showShort(mActivity, R.string.password_format_error_hint);
				edit_password.requestFocus();
				break;
			}
			if (TextUtils.isEmpty(mConfirmPassword)) {
				ToastUtils.showShort(this, R.string.input_confirm_passord_hint);
				edit_confirm_password.requestFocus();
				break;
			}
			if (!mConfirmPassword.equals(mPassword)) {
				ToastUtils.showShort(this, R.string.two_password_not_match_hint);
				// On a mismatch only the confirmation is cleared, so the user retypes just that
				// field.
				edit_confirm_password.setText("");
				edit_confirm_password.requestFocus();
				break;
			}
			CommonUtils.hideKeyboard(this, edit_confirm_password);
			new ResetPasswordTask().execute();
			break;
		}
		}
	}

	/**
	 * Runs a single reset request off the UI thread. If the dialog is cancelled, AsyncTask calls
	 * onCancelled instead of onPostExecute, so no result is shown.
	 */
	private class ResetPasswordTask extends AsyncTask<String, Integer, String> {
		private LoadingDialog mLoadingDialog;
		/**
		 * Gates the request loop in doInBackground. It starts true, so the POST runs at most once.
		 */
		private boolean mIsRunning = true;
		private String mRandomNum;
		private String mCodePassword;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity, R.string.submiting, true, false, true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.operate_canceled);
					ResetPasswordTask.this.cancel(true);
				}
			});
			mLoadingDialog.show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mIsRunning = false;
		}

		public String getRandomNum() {
			String num;
			while (true) {
				// Draws an integer from 0 to 99999 and redraws until getCharLength of its decimal
				// text equals 5.
				num = String.valueOf((int) (Math.random() * 100000));
				int length = CommonUtils.getCharLength(num);
				if (length == 5)
					break;
			}
			return num;
		}

		@Override
		protected String doInBackground(String... params) {
			// A 13-digit millisecond time keeps its first 10 digits, which is the time in whole
			// seconds.
			String times = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			// The token is the hash of the seconds plus a fixed key, followed by the plain
			// seconds, so the value can be checked against the time it carries.
			String access_token = MD5Utils.getMD5(times + "YOUR_ACCESS_TOKEN_KEY", 2) + times;
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			// String concatenation turns any value, null included, into text for the URL.
			String channelId = "" + pushToken.getChannelId();
			String userId = "" + pushToken.getUserId();
			StringBuilder url = new StringBuilder("http://m.app-site.example/");
			url.append("index.php?").append("app=gmuappaca").append("&").append("mod=LoginNewApp").append("&")
					.append("act=appDoSetForgetPassword").append("&");
			url.append("sjbb=").append("1");
			url.append("&").append("access_token=").append(access_token);
			url.append("&").append("cannel_id=").append(channelId);
			url.append("&").append("user_id=").append(userId);
			StringBuilder setPasswordUrl = url;
			mRandomNum = getRandomNum();
			// The password is hashed, the fresh five-digit salt is appended, and the result is
			// hashed again. The salt goes out as login_salt so the same hash can be rebuilt.
			mCodePassword = MD5Utils.getMD5(MD5Utils.getMD5(mPassword, 2) + mRandomNum, 2);
			LogUtils.getLog().d("mRandomNum:" + mRandomNum);
			Map<String, String> codeParams = new HashMap<String, String>();
			codeParams.put("tel", mMobile);
			codeParams.put("password", mCodePassword);
			codeParams.put("login_salt", mRandomNum);
			String result = null;
			// The flag is cleared right after the first POST, so the loop body runs once at most.
			while (mIsRunning) {
				result = HttpUtils.requestPost(setPasswordUrl.toString(), codeParams, "UTF-8");
				mIsRunning = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result:" + result);
			// Both a null result and the literal "failed" count as a network failure. Anything
			// else is parsed as JSON.
			if (result == null || "failed".equals(result)) {
				ToastUtils.showShort(mActivity, R.string.submit_failed);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing or non-numeric status reads as 0 and falls to the generic failure
					// toast.
					if (jsonObject.optInt("status") == 1) {
						ToastUtils.showShort(mActivity, R.string.submit_success);
						String userId = jsonObject.optString("uid", "");
						User user = new User();
						user.id = userId;
						user.mobile = mMobile;
						UserInfoKeeper.writeUserInfo(mActivity, user);
						// BaseApplication's finish is called before the login screen starts, and
						// this activity registered itself in onCreate.
						BaseApplication.getInstance().finish();
						Intent intent = new Intent(mActivity, LoginMainActivity.class);
						startActivity(intent);
					}else{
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
