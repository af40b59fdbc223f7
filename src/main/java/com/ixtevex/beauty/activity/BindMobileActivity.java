/*
 * Lets a signed-in user attach a mobile number to their account. onClick checks the typed number,
 * then GetValidateCodeTask asks the server to text a code. BindMobileTask sends the number once
 * the typed code matches. The two AsyncTasks share the activity fields: mMobile is read from the
 * input before each task starts. A successful code request stores the returned code and the number
 * it went to, and the submit path compares against both. Each task shows a cancellable loading
 * dialog, sends the same signed query parameters, and turns the JSON status into a toast or a
 * prompt dialog whose button closes the activity.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.task.CountDownTask;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：手机绑定
 */
public class BindMobileActivity extends Activity implements View.OnClickListener,
		CommonConstants {

	/**
	 * Held so the inner tasks and listeners can pass the activity as a Context.
	 */
	private BindMobileActivity mActivity; // context上下文
	private Button btn_get_validate_code; // 获取验证码按钮
	private EditText edit_mobile; // 手机号码输入框
	private EditText edit_validate_code; // 验证码输入框
	/**
	 * Set from the input on each button press, then read by whichever task runs, including inside
	 * doInBackground on the worker thread.
	 */
	private String mMobile;// 手机号码
	/**
	 * Taken from the "code" field of a status 1 response and null until then, so submitting before
	 * any successful request is always rejected.
	 */
	private String mValidateCode; // 验证码
	/**
	 * Number the current code was sent to; submitting a different number fails even when the code
	 * matches.
	 */
	private String mValidateMobile; // 验证码对应的手机号码
	private String mInputValidateCode; // 输入的验证码
	private int mCountDownTime = 120; // 倒计时时间 单位秒
	/**
	 * Incremented only on a status 1 response, so failed or rejected requests never lengthen the
	 * wait.
	 */
	private int mGetValidateCodeTime = 0; // 获取验证码次数 达到三次后倒计时延长为3分钟

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_bind_mobile);

		ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		TextView tv_bind_mobile_tip = (TextView) findViewById(R.id.tv_bind_mobile_tip);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_validate_code = (EditText) findViewById(R.id.edit_validate_code);
		btn_get_validate_code = (Button) findViewById(R.id.btn_get_validate_code);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_title_name.setText(R.string.mobile_bind);
		tv_bind_mobile_tip.setText(Html
				.fromHtml("<html>绑定手机号后可立即享受咨询、预约、礼品兑换等服务 <font color='#ec135a'>"
						+ "花颜坊承诺不在任何地方透露您的手机号码</font></html>"));

		title_bar_left.setOnClickListener(this);
		btn_get_validate_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_get_validate_code:// 获取验证码
			// Read fresh on each press; an empty or malformed number stops here with a toast and
			// focus on the field, and no request is sent.
			mMobile = edit_mobile.getText().toString().trim();
			if (TextUtils.isEmpty(mMobile)) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(this, "请输入您的联系号码");
				return;
			} else if (!CommonUtils.isMobileNumber(mMobile)) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(this, "您输入的手机号格式不正确");
				return;
			}
			CommonUtils.hideKeyboard(this, edit_mobile);// 隐藏软键盘
			// Runs asynchronously; mValidateCode and mValidateMobile change only later, in
			// onPostExecute.
			new GetValidateCodeTask().execute();
			break;
		case R.id.btn_submit:// 提交
			mMobile = edit_mobile.getText().toString().trim();
			mInputValidateCode = edit_validate_code.getText().toString().trim();
			if (TextUtils.isEmpty(mMobile)) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(this, "请输入您的联系号码");
				return;
			} else if (!CommonUtils.isMobileNumber(mMobile)) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(this, "您输入的手机号格式不正确");
				return;
			}
			// After the empty check, the input must equal the stored code and the number must
			// equal mValidateMobile. For example, a code requested for one number, with the field
			// then edited to another, shows the error hint even if the code is right.
			if (TextUtils.isEmpty(mInputValidateCode)) {
				edit_validate_code.requestFocus();
				ToastUtils.showShort(this, R.string.validate_code_null_hint);
				return;
			} else if (mValidateCode == null
					|| !mValidateCode.equals(mInputValidateCode)
					|| !mMobile.equals(mValidateMobile)) {
				edit_validate_code.requestFocus();
				ToastUtils.showShort(this, R.string.validate_code_error_hint);
				return;
			}
			CommonUtils.hideKeyboard(this, edit_validate_code);// 隐藏软键盘
			new BindMobileTask().execute();// 绑定手机
			break;
		}
	}

	/**
	 * 绑定手机异步任务 功能：绑定手机
	 */
	private class BindMobileTask extends AsyncTask<String, Integer, String> {
		private LoadingDialog mLoadingDialog;
		/**
		 * Starts true so the request loop runs; the loop clears it after one request, so each task
		 * makes at most one request.
		 */
		private boolean mIsRunning = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity, R.string.submiting,
					true, false, true);
			// Cancelling the dialog dismisses it, shows a toast and cancels the task with
			// interruption allowed; AsyncTask then calls onCancelled instead of onPostExecute, so
			// no result is shown.
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.operate_canceled);
					BindMobileTask.this.cancel(true);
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
			String result = null;
			// Keeps the first ten digits of the millisecond clock, which are the whole seconds for
			// any 13-digit value; e.g. 1234567890123 gives "1234567890".
			String s1 = String.valueOf(System.currentTimeMillis()).substring(0,
					10);
			// The token is the hash of those seconds plus a fixed suffix, with the plain seconds
			// appended after the hash.
			String access_token = MD5Utils.getMD5(s1 + "YOUR_ACCESS_TOKEN_SALT", 2) + s1;

			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			// String concatenation turns a null id into the text "null" instead of failing.
			String cannel_id = "" + pushToken.getChannelId();
			String user_id = "" + pushToken.getUserId();

			// uid comes from the stored user and is the only parameter this request has that the
			// code request lacks.
			User user = UserInfoKeeper.readUserInfo(mActivity);
			String version = CommonUtils.getAppVersion2(mActivity);
			Map<String, String> map = new HashMap<String, String>();
			map.put("access_token", access_token);
			map.put("cannel_id", cannel_id);
			map.put("user_id", user_id);
			map.put("version", version);
			map.put("uid", user.id);
			map.put("tel", mMobile);
			// The body runs once and clears the flag; it is skipped only if the flag is already
			// false.
			while (mIsRunning) {
				result = HttpUtils
						.requestGet(
								"http://m.mobileapp.example/index.php?app=gmuappaca&mod=NewsApp&act=appBdMobile&sjbb=1",
								map, "UTF-8");
				mIsRunning = false;
			}
			return result;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before any result handling, so the dialog closes on every path, including
			// empty or unparsable responses.
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result:"+result);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing or non-numeric status reads as 0 and falls to the bind-failure
					// toast.
					int status = jsonObject.optInt("status", 0);
					if (status == 1) {// 绑定成功
						// Reads the stored user again and saves it back with the new mobile field
						// set.
						User user = UserInfoKeeper.readUserInfo(mActivity);
						user.mobile = mMobile;
						UserInfoKeeper.writeUserInfo(mActivity, user);
						// An is_setpwd of 1 shows the resource message; anything else, including a
						// missing key, shows the number in the shared prompt. Both dialogs finish
						// the activity when their button is pressed.
						int is_setpwd = jsonObject.optInt("is_setpwd", 0);
						if (is_setpwd != 1) {
							showHasBindPrompt("成功绑定手机号" + mMobile);
						} else {// 已设置密码
							PromptDialog promptDialog = new PromptDialog(
									mActivity, R.style.Dialog);
							promptDialog.setValue(R.string.prompt,
									R.string.mobile_bind_success,
									R.string.know_the);
							promptDialog
									.setButtonClickListener(new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
							promptDialog.create(false, false);
							promptDialog.show();
						}
					} else {
						ToastUtils.showShort(mActivity, R.string.bind_failed);
					}
				} catch (JSONException e) {
					// Malformed JSON is logged and reported with the same hint as an empty
					// response.
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(mActivity,
							R.string.request_failed_hint);
				}
			} else {
				ToastUtils.showShort(mActivity, R.string.request_failed_hint);
			}
		}
	}

	/**
	 * 获取验证码异步任务 功能：请求服务器发送验证码短信
	 */
	private class GetValidateCodeTask extends
			AsyncTask<String, Integer, String> {
		private LoadingDialog mLoadingDialog;
		private boolean mIsRunning = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity, R.string.getting,
					true, false, true);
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
			String result = null;
			String s1 = String.valueOf(System.currentTimeMillis()).substring(0,
					10);
			String access_token = MD5Utils.getMD5(s1 + "YOUR_ACCESS_TOKEN_SALT", 2) + s1;

			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			String cannel_id = "" + pushToken.getChannelId();
			String user_id = "" + pushToken.getUserId();
			String version = CommonUtils.getAppVersion2(mActivity);
			Map<String, String> map = new HashMap<String, String>();
			map.put("access_token", access_token);
			map.put("cannel_id", cannel_id);
			map.put("user_id", user_id);
			map.put("version", version);
			// Same signed parameters as the bind request, without uid.
			map.put("tel", mMobile);
			while (mIsRunning) {
				result = HttpUtils.requestGet(
						"http://m.mobileapp.example/index.php?app=gmuappaca&mod=NewsApp"
								+ "&act=checkcode&sjbb=1", map, "UTF-8");
				mIsRunning = false;
			}
			return result;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result:"+result);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject dataObject = new JSONObject(result);
					int status = dataObject.optInt("status", 0);
					// Statuses 0 to 5 each have a branch; any other value only dismisses the
					// dialog and logs, with no message to the user.
					if (status == 0) {
						ToastUtils.showShort(mActivity,
								R.string.request_failed_hint);
					} else if (status == 1) {
						ToastUtils.showShort(mActivity, "包含验证码的短信已发送至"
								+ mMobile);
						// Overwrites any earlier code and number, so only the newest code is
						// accepted on submit.
						mValidateCode = dataObject.optString("code");
						mValidateMobile = mMobile;
						// The wait grows from the third success on: the first and second give 120
						// s, the third and later give 180 s. For example, 180 * 1000 = 180000 ms
						// is counted down in 1000 ms ticks on the request button.
						mGetValidateCodeTime++;// 获取验证码次数自增
						mCountDownTime = 120;// 获取验证码成功：2分钟后才能获取验证码
						if (mGetValidateCodeTime >= 3) { // 已获取验证码三次
							mCountDownTime = 180;// 获取验证码成功：3分钟后才能获取验证码
						}
						new CountDownTask(mCountDownTime * 1000, 1000,
								btn_get_validate_code).start();// 倒计时
					} else if (status == 2) {
						ToastUtils.showShort(mActivity, R.string.get_code_failed);
					} else if (status == 3) {
						ToastUtils.showShort(mActivity,
								R.string.mobile_format_error_hint);
					} else if (status == 4) {
						// Statuses 4 and 5 use the prompt that finishes the activity when
						// dismissed.
						showHasBindPrompt(getResources().getString(
								R.string.mobile_has_registered_hint));
					}else if(status==5){
						showHasBindPrompt(getResources().getString(R.string.mobile_has_bind_hint));
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(mActivity,
							R.string.request_failed_hint);
				}
			} else {
				// An empty or null response shows the network-failure hint here, while the bind
				// task shows the general request-failed hint.
				ToastUtils.showShort(mActivity,
						R.string.network_connect_failed_hint);
			}
		}
	}

	/**
	 * 功能：显示已经绑定手机提示对话框
	 * @param msgId 提示内容
	 */
	public void showHasBindPrompt(String msgId) {
		// msgId is the displayed text itself, not a resource id. The only button dismisses the
		// prompt and finishes the activity, so every caller ends this screen.
		PromptDialog promptDialog = new PromptDialog(this, R.style.Dialog);
		promptDialog.setValue("提示", msgId, "知道了");
		promptDialog.setButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		promptDialog.create(true, false);
		promptDialog.show();
	}

}
