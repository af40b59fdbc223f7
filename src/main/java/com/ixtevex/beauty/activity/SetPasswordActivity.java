/*
 * Lets the logged-in user set a password. onCreate reads the user id from stored user info and
 * creates a UserAPI. Tapping save validates both fields, shows a LoadingDialog and calls
 * setPassword with message code 4097 and mHandler. mHandler closes the dialog and parses the JSON
 * reply: status 1 shows success and finishes the screen, and anything else shows a failure or
 * request-error toast.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 *
 */
public class SetPasswordActivity extends Activity implements View.OnClickListener {

	/**
	 * Used by mHandler for toasts, because inside the anonymous handler "this" is the handler, not
	 * the activity.
	 */
	private SetPasswordActivity mActivity;
	private EditText edit_password;
	private EditText edit_confirm_password;
	/**
	 * Read once in onCreate; a later change to the stored user is not picked up by this screen.
	 */
	private String mUserId;
	private String mPassword;
	private String mConfirmPassword;
	private LoadingDialog mLoadingDialog;
	private UserAPI mUserAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_set_password);

		ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_confirm_password = (EditText) findViewById(R.id.edit_confirm_password);

		mUserAPI = new UserAPI(this);
		User user = UserInfoKeeper.readUserInfo(this);
		mUserId = user.id;
		
		tv_title_name.setText(R.string.set_password);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.save);
		
		title_bar_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		case R.id.btn_right:
			// Both fields are trimmed, so leading and trailing spaces neither count toward the
			// length nor reach the server.
			mPassword = edit_password.getText().toString().trim();
			mConfirmPassword = edit_confirm_password.getText().toString().trim();
			if (TextUtils.isEmpty(mPassword)) {
				ToastUtils.showShort(this, R.string.input_passord_hint);
				edit_password.requestFocus();
				return;
			}
			// The length comes from CommonUtils.getCharLength and must be 6 to 24 inclusive; for
			// example "abc12" (5) is rejected and "abc123" passes to the next check.
			int length = CommonUtils.getCharLength(mPassword);
			if (length < 6 || length > 24) {
				ToastUtils.showShort(this, R.string.password_format_error_hint);
				edit_password.requestFocus();
				return;
			}else {
				// After the length check, only ASCII letters and digits are allowed, so "abc_123"
				// is rejected with the same format hint. The empty string would match, but it was
				// already rejected above.
				if(!mPassword.matches("[0-9A-Za-z]*")){
					ToastUtils.showShort(this, R.string.password_format_error_hint);
					edit_password.requestFocus();
					return;
				}
			}
			if (TextUtils.isEmpty(mConfirmPassword)) {
				ToastUtils.showShort(this, R.string.input_confirm_passord_hint);
				edit_confirm_password.requestFocus();
				return;
			}
			// On a mismatch only the confirm field is cleared; the first password is kept for
			// another attempt.
			if(!mConfirmPassword.equals(mPassword)){
				ToastUtils.showShort(this, R.string.two_password_not_match_hint);
				edit_confirm_password.setText("");
				edit_confirm_password.requestFocus();
				return;
			}
			CommonUtils.hideKeyboard(this, edit_confirm_password);
			mLoadingDialog = new LoadingDialog(this, R.string.submiting, false);
			mLoadingDialog.show();
			
			// 4097 must match the case in mHandler, which is also the only place the loading
			// dialog shown above is dismissed.
			mUserAPI.setPassword(mUserId, mPassword, 4097, mHandler);
			break;
		case R.id.title_bar_left:
			CommonUtils.hideKeyboard(this, edit_password);
			finish();
			break;
		default:
			break;
		}
	}

	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4097:
				// Checked for null and showing because the dialog may never have been created or
				// may already be gone.
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				String response = (String) msg.obj;
				LogUtils.getLog().d("response:" + response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A missing status defaults to 0, and only 1 counts as success.
						int status = jsonObject.optInt("status", 0);
						if(status == 1){
							ToastUtils.showShort(mActivity, R.string.set_pwd_success);
							finish();
						}else {
							ToastUtils.showShort(mActivity, R.string.set_pwd_failed);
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
			default:
				break;
			}
		}
	};
}
