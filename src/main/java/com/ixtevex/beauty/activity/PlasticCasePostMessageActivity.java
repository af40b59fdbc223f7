/*
 * Publishes a post with a title and closes on success. The title-bar button checks both fields,
 * opens the progress dialog and starts a RequestThread. The common parameters go in the URL and
 * the title and content go in the post body. The handler dismisses the dialog and then either
 * finishes or shows a failure toast.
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
 * 整形案例发帖：标题和内容提交到PLASTIC_SEND_MESSAGE_URL
 */
@SuppressLint("HandlerLeak")
public class PlasticCasePostMessageActivity extends BaseActivity implements View.OnClickListener, CommonConstants {

	EditText etTitle, etContent;
	CommonAPI mCommonAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plastic_case_post_message);
		showTitle("发帖");
		showBackBtn(true);
		showRightWhite("发表");

		etTitle = (EditText) findViewById(R.id.et_plastic_case_post_message_title);
		etContent = (EditText) findViewById(R.id.et_plastic_case_post_message_content);
		btnWhiteBg.setOnClickListener(this);
		mCommonAPI = new CommonAPI(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			String title = etTitle.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			// The title is checked first, so with both fields empty only the title prompt shows.
			if ("".equals(title)) {
				ToastUtils.showShort(this, "请输入标题");
				return;
			}
			if ("".equals(content)) {
				ToastUtils.showShort(this, "请输入内容");
				return;
			}
			// The dialog is opened before the thread starts and closed at the start of
			// handleMessage for any reply.
			dialog.show();
			String url = mCommonAPI.buildParams(PLASTIC_SEND_MESSAGE_URL, AbsCommonAPI.getParams(mCommonAPI.getRequestParams(), "UTF-8"));
			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("title", title);
			postParams.put("content", content);
			// 1 is the message code matched by the handler's single case.
			new RequestThread(url, postParams, 2, 1, handler).start();
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				// An empty body is reported as a connection failure. Bad JSON or a status other
				// than 1 is reported as a submit failure.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							ToastUtils.showShort(PlasticCasePostMessageActivity.this, "发表成功");
							// Only status 1 closes the screen, so the typed post is kept for
							// another try after any failure.
							finish();
						} else {
							ToastUtils.showShort(PlasticCasePostMessageActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(PlasticCasePostMessageActivity.this, R.string.submit_failed);
					}
				} else {
					ToastUtils.showShort(PlasticCasePostMessageActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
