/*
 * Covers the first step of password recovery: it asks the server to text a verification code and
 * lets the user move on only when the typed code matches. GetValidateCodeTask sends a signed GET
 * with the number. On a status of 1 it keeps the returned code and the number it was sent to, then
 * starts a countdown on the request button. The next-step click compares the typed code and
 * current number with those saved values, then opens ResetPasswordActivity with the number as the
 * "mobile" extra.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.task.CountDownTask;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordActivity extends Activity implements View.OnClickListener, CommonConstants {
	private Button btn_get_validate_code;
	private EditText edit_mobile, edit_validate_code;
	/**
	 * Countdown length in seconds. It is reset on each successful code request before being passed
	 * on, so this starting value is overwritten before use.
	 */
	private int mCountDownTime = 120;
	private RetrievePasswordActivity mActivity;
	/**
	 * mValidateCode and mValidateMobile stay null until a code request succeeds. They hold the
	 * code the server returned and the number it was sent to.
	 */
	private String mMobile, mInputValidateCode, mValidateCode, mValidateMobile;
	/**
	 * Counts successful code requests during this activity's life. From the third one on, the
	 * countdown is longer.
	 */
	private int mGetValidateCodeTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_retrieve_password);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_validate_code = (EditText) findViewById(R.id.edit_validate_code);
		btn_get_validate_code = (Button) findViewById(R.id.btn_get_validate_code);
		tv_title.setText(R.string.retrieve_password);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.next_step);
		// Prefills the number from CommonUtils.getMobile when it returns one, and places the
		// cursor with setCursorLocation.
		mMobile = CommonUtils.getMobile(this);
		if (mMobile != null) {
			edit_mobile.setText(mMobile);
			CommonUtils.setCursorLocation(this, edit_mobile);
		}
		iv_back.setOnClickListener(this);
		btn_get_validate_code.setOnClickListener(this);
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
		case R.id.btn_get_validate_code: {
			mMobile = edit_mobile.getText().toString().trim();
			if (mMobile == null || "".equals(mMobile)) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(this, R.string.mobile_null_hint);
				break;
			}
			// Both the empty check and CommonUtils.isMobileNumber must pass before any request
			// goes out. Either failure focuses the field and shows a toast.
			boolean isMobileNumber = CommonUtils.isMobileNumber(mMobile);
			if (!isMobileNumber) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(this, R.string.mobile_format_error_hint);
				break;
			}
			new GetValidateCodeTask().execute();
			break;
		}

		case R.id.btn_right: {
			// The analytics event is sent on every next-step tap with the device id, before any
			// input is checked.
			HashMap<String, String> clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(this));
			MobclickAgent.onEvent(this, "find_password", clickMap);

			mMobile = edit_mobile.getText().toString().trim();
			mInputValidateCode = edit_validate_code.getText().toString().trim();
			if (mMobile == null || "".equals(mMobile)) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(this, R.string.mobile_null_hint);
				break;
			}
			boolean isMobileNumber = CommonUtils.isMobileNumber(mMobile);
			if (!isMobileNumber) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(this, R.string.mobile_format_error_hint);
				break;
			}
			if (mInputValidateCode == null || "".equals(mInputValidateCode)) {
				edit_validate_code.requestFocus();
				ToastUtils.showShort(this, R.string.validate_code_null_hint);
				break;
			}
			// A null saved code means no request has succeeded yet. The typed number must also
			// equal the one the code was sent to, so requesting a code for one number and then
			// editing the field to another is rejected.
			if (mValidateCode == null || !mValidateCode.equals(mInputValidateCode) || !mMobile.equals(mValidateMobile)) {
				edit_validate_code.requestFocus();
				ToastUtils.showShort(this, R.string.validate_code_error_hint);
				break;
			}

			CommonUtils.hideKeyboard(this, edit_validate_code);
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			// ResetPasswordActivity reads this extra as the number whose password it sets.
			intent.putExtra("mobile", mMobile);
			startActivity(intent);
			break;
		}
		}
	}

	/**
	 * Requests one SMS code. Cancelling the dialog cancels the task, so onPostExecute does not run
	 * and no code is saved.
	 */
	private class GetValidateCodeTask extends AsyncTask<String, Integer, String> {
		private boolean mIsRunning = true;
		private LoadingDialog mLoadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity, R.string.getting, true, false, true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.operate_canceled);
					GetValidateCodeTask.this.cancel(true);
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
			// Keeps the first 10 digits of the millisecond time, which gives whole seconds. The
			// token is the hash of those seconds plus a fixed key, followed by the seconds
			// themselves.
			String times = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			String access_token = MD5Utils.getMD5(times + "YOUR_ACCESS_TOKEN_KEY", 2) + times;
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			// Concatenation with an empty string turns any push-token value, null included, into
			// text.
			String channelId = "" + pushToken.getChannelId();
			String userId = "" + pushToken.getUserId();
			StringBuilder url = new StringBuilder("http://m.app-site.example/");
			url.append("index.php?").append("app=gmuappaca").append("&").append("mod=LoginNewApp").append("&")
					.append("act=AppPushCode").append("&");
			url.append("sjbb=").append("1");
			url.append("&").append("access_token=").append(access_token);
			url.append("&").append("cannel_id=").append(channelId);
			url.append("&").append("user_id=").append(userId);
			StringBuilder getValidateCodeUrl = url;
			Map<String, String> codeParams = new HashMap<String, String>();
			codeParams.put("tel", mMobile);
			// Sent as a query parameter together with the number. The value "1" is passed
			// unchanged.
			codeParams.put("type", "1");
			String result = null;
			// The flag is cleared after the first GET, so at most one request is made.
			while (mIsRunning) {
				result = HttpUtils.requestGet(getValidateCodeUrl.toString(), codeParams, "UTF-8");
				mIsRunning = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result:" + result);
			if (result == null || "failed".equals(result)) {
				ToastUtils.showShort(mActivity, R.string.get_code_failed);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.optInt("status");
					// Statuses 0, 2 and 3 each show their own hint. Any other status shows nothing
					// and saves no code.
					if (status == 0) {
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					} else if (status == 1) {
						ToastUtils.showShort(mActivity, "包含验证码的短信已发送至" + mMobile);
						// The saved code and number are what the next-step click checks the user's
						// input against.
						mValidateCode = jsonObject.optString("code");
						mValidateMobile = mMobile;
						mGetValidateCodeTime++;
						// The first and second successful requests give 120 seconds. The third and
						// later give 180, which becomes 180000 ms with 1000 ms ticks for
						// CountDownTask on the request button.
						mCountDownTime = 2 * 60;
						if (mGetValidateCodeTime >= 3) {
							mCountDownTime = 3 * 60;
						}
						new CountDownTask(mCountDownTime * 1000, 1000, btn_get_validate_code).start();
					} else if (status == 2) {
						ToastUtils.showShort(mActivity, R.string.mobile_format_error_hint);
					} else if (status == 3) {
						ToastUtils.showShort(mActivity, R.string.mobile_not_register_hint);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(mActivity, R.string.get_code_failed);
				}
			}
		}
	}
}
