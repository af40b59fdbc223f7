/*
 * Sends a friend's invite code to the server and closes the screen on success. It builds the
 * request itself. It takes the common parameters from CommonAPI, adds the code under "invitecode",
 * encodes them as UTF-8 and combines them with INVITE_CODE_URL through buildParams. A
 * RequestThread then sends the request, and its reply reaches handler.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.net.api.AbsCommonAPI;
import com.ixtevex.beauty.net.api.CommonAPI;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写邀请码：把好友的邀请码提交到INVITE_CODE_URL
 */
@SuppressLint("HandlerLeak")
public class WriteInviteCodeActivity extends BaseActivity implements View.OnClickListener, CommonConstants {

	EditText etCode;
	CommonAPI mCommonAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_invite_code);
		showTitle("填写邀请码");
		showBackBtn(true);
		showRightWhite("提交");

		etCode = (EditText) findViewById(R.id.et_write_invite_code_content);
		btnWhiteBg.setOnClickListener(this);
		mCommonAPI = new CommonAPI(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			String code = etCode.getText().toString().trim();
			if ("".equals(code)) {
				ToastUtils.showShort(this, "请输入邀请码");
				return;
			}
			dialog.show();
			Map<String, String> params = mCommonAPI.getRequestParams();
			params.put("invitecode", code);
			String url = mCommonAPI.buildParams(INVITE_CODE_URL, AbsCommonAPI.getParams(params, "UTF-8"));
			// handler acts only on what 1, so the reply is expected under that code.
			new RequestThread(url, new HashMap<String, String>(), 2, 1, handler).start();
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog closes first, for every message.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							ToastUtils.showShort(WriteInviteCodeActivity.this, "邀请码提交成功");
							finish();
						} else {
							ToastUtils.showShort(WriteInviteCodeActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse error shows request_failed_hint, while a status other than 1
						// shows submit_failed.
						ToastUtils.showShort(WriteInviteCodeActivity.this, R.string.request_failed_hint);
					}
				} else {
					ToastUtils.showShort(WriteInviteCodeActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
