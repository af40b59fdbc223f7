/*
 * Collects nickname, gender and birthday for a user whose profile is incomplete and submits them
 * together with the stored avatar and region. On success it saves them locally and opens the main
 * tabs. onClick validates the inputs and stores them in the name, sex and birthday fields, which
 * the handler reads later when the reply arrives, so those fields must not change between sending
 * and the reply.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.net.api.LoginAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息：登录后用户信息为空时填写昵称、性别和生日，保存后进入首页
 */
@SuppressLint("HandlerLeak")
public class ImproveInfoActivity extends BaseActivity implements View.OnClickListener {

	EditText etName, etBirthday;
	RadioButton rbMale;
	LoginAPI mLoginAPI;
	/**
	 * These are set in onClick just before the request and read again by the handler to update the
	 * local user.
	 */
	String name, sex, birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		showTitle("完善信息");
		showRightWhite("完成");

		etName = (EditText) findViewById(R.id.et_user_info_name);
		etBirthday = (EditText) findViewById(R.id.et_user_info_birthday);
		rbMale = (RadioButton) findViewById(R.id.rb_user_info_male);
		// The nickname is prefilled if the user already has one; the birthday always has to be
		// typed.
		if (user.name != null) {
			etName.setText(user.name);
		}
		btnWhiteBg.setOnClickListener(this);
		mLoginAPI = new LoginAPI(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			name = etName.getText().toString().trim();
			birthday = etBirthday.getText().toString().trim();
			// 1男 2女
			sex = rbMale.isChecked() ? "1" : "2";
			if ("".equals(name)) {
				ToastUtils.showShort(this, "请输入昵称");
				return;
			}
			if ("".equals(birthday)) {
				ToastUtils.showShort(this, "请输入生日");
				return;
			}
			dialog.show();
			// Null avatar, province and city values on user are sent as empty strings. 1 is the
			// code the handler matches.
			mLoginAPI.requestImproveInfoData(user.id, name, user.headerUrl != null ? user.headerUrl : "", birthday, sex,
					user.provinceId != null ? user.provinceId : "", user.cityId != null ? user.cityId : "", 1, handler);
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							// 保存到本地的用户信息，下次登录不再进入完善信息
							user.name = name;
							// onClick always sets sex to "1" or "2", so parseInt cannot fail here;
							// a checked male button gives gender 1.
							user.gender = Integer.parseInt(sex);
							user.newbirthday = birthday;
							// The profile is written to local storage only after status 1, so a
							// failed submit leaves the stored profile untouched.
							UserInfoKeeper.writeUserInfo(ImproveInfoActivity.this, user);
							startActivity(new Intent(ImproveInfoActivity.this, IndexTabActivity.class));
							// The activity finishes after starting the main tabs, so pressing back
							// does not return to this form.
							finish();
						} else {
							ToastUtils.showShort(ImproveInfoActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(ImproveInfoActivity.this, R.string.submit_failed);
					}
				} else {
					ToastUtils.showShort(ImproveInfoActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
