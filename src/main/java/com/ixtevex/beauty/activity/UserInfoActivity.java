/*
 * Edits the signed-in user's nickname, gender and birthday, prefilled from the base class's user
 * object. Saving requires a nickname, then sends the three edited values together with the user's
 * stored header URL, province and city, so those are resubmitted unchanged. Only when the reply
 * has status 1 are the edited values copied into user and written through UserInfoKeeper, after
 * which the screen closes.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：显示已保存的昵称、性别、生日，修改后保存
 */
@SuppressLint("HandlerLeak")
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	EditText etName, etBirthday;
	RadioButton rbMale, rbFemale;
	UserAPI mUserAPI;
	/**
	 * These are filled on the save click and read again in handler, so they hold what was sent,
	 * not what the fields show when the reply arrives.
	 */
	String name, sex, birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		showTitle("个人资料");
		showBackBtn(true);
		showRightWhite("保存");

		etName = (EditText) findViewById(R.id.et_user_info_name);
		etBirthday = (EditText) findViewById(R.id.et_user_info_birthday);
		rbMale = (RadioButton) findViewById(R.id.rb_user_info_male);
		rbFemale = (RadioButton) findViewById(R.id.rb_user_info_female);

		etName.setText(user.name != null ? user.name : "");
		etBirthday.setText(user.newbirthday != null ? user.newbirthday : "");
		// 1男 2女
		if (user.gender == 1) {
			rbMale.setChecked(true);
		} else {
			// Any gender value other than 1 lands here and preselects female.
			rbFemale.setChecked(true);
		}
		btnWhiteBg.setOnClickListener(this);
		mUserAPI = new UserAPI(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			name = etName.getText().toString().trim();
			// The birthday may be empty; only the name is required.
			birthday = etBirthday.getText().toString().trim();
			// Sent as "1" or "2" to match the gender codes used above. handler parses it back to
			// an int.
			sex = rbMale.isChecked() ? "1" : "2";
			if ("".equals(name)) {
				ToastUtils.showShort(this, "请输入昵称");
				return;
			}
			dialog.show();
			mUserAPI.requestSaveUserInfoData(user.id, name, sex, user.headerUrl != null ? user.headerUrl : "",
					user.provinceId != null ? user.provinceId : "", user.cityId != null ? user.cityId : "", birthday, 1, handler);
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
							// The local user changes only after the server accepts the save, so a
							// failed save leaves the stored info untouched.
							user.name = name;
							user.gender = Integer.parseInt(sex);
							user.newbirthday = birthday;
							UserInfoKeeper.writeUserInfo(UserInfoActivity.this, user);
							ToastUtils.showShort(UserInfoActivity.this, "保存成功");
							finish();
						} else {
							ToastUtils.showShort(UserInfoActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(UserInfoActivity.this, R.string.submit_failed);
					}
				} else {
					ToastUtils.showShort(UserInfoActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
