/*
 * Posts one text impression about a hospital and closes on success. The hospital id and name come
 * from the intent, and type only chooses between two titles. The title-bar button validates the
 * text, shows the shared progress dialog and sends the request. The handler dismisses that dialog
 * for every reply before checking for status 1.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒印象：对"hospitalId"的医院发表一条印象(朋友圈)。"type"为"1"(拍照进入)或"2"(补充印象)
 */
@SuppressLint("HandlerLeak")
public class FriendPictureSendImpressionActivity extends BaseActivity implements View.OnClickListener {

	EditText etContent;
	HospitalAPI mHospitalAPI;
	/**
	 * type only changes the page title here: "2" gives the supplementary title, and any other
	 * value or none gives the default.
	 */
	String hospitalId, hospitalName, type;
	/**
	 * Nothing in this class adds to this list, so the request always carries an empty image list.
	 */
	List<String> imageList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_picture_send_impression);
		hospitalId = getIntent().getStringExtra("hospitalId");
		hospitalName = getIntent().getStringExtra("hospitalName");
		type = getIntent().getStringExtra("type");

		showTitle("2".equals(type) ? "补充印象" : "晒印象");
		showBackBtn(true);
		showRightWhite("发表");

		TextView tvHospital = (TextView) findViewById(R.id.tv_friend_picture_send_impression_hospital);
		tvHospital.setText(hospitalName != null ? hospitalName : "");
		etContent = (EditText) findViewById(R.id.et_friend_picture_send_impression_content);
		btnWhiteBg.setOnClickListener(this);
		mHospitalAPI = new HospitalAPI(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			String content = etContent.getText().toString().trim();
			if ("".equals(content)) {
				ToastUtils.showShort(this, "请输入印象内容");
				return;
			}
			dialog.show();
			// A missing hospitalId is sent as an empty string. 1 is the message code the handler
			// matches.
			mHospitalAPI.requestFriendPictureCommit(user.id, hospitalId != null ? hospitalId : "", content, imageList, 1, handler);
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so it closes even for message codes the
			// switch does not handle.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							ToastUtils.showShort(FriendPictureSendImpressionActivity.this, "发表成功");
							// The screen closes only on status 1. Failure toasts leave the typed
							// text in place so the user can try again.
							finish();
						} else {
							ToastUtils.showShort(FriendPictureSendImpressionActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(FriendPictureSendImpressionActivity.this, R.string.submit_failed);
					}
				} else {
					ToastUtils.showShort(FriendPictureSendImpressionActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
