/*
 * Shows the message thread of one consultation and lets the user post a reply to it. onCreate
 * reads the consultation id and hospital name from the intent, binds mList to the adapter and
 * starts the first load. requestChatData and the send button both answer through the shared
 * handler, which tells them apart by msg.what: 4097 for a load and 4098 for a reply. A successful
 * reply clears the input and calls requestChatData again, so the list is always rebuilt from the
 * server and never appended to locally.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtevex.beauty.adapter.ConsultChatListAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.ConsultChat;
import com.ixtevex.beauty.models.ConsultChatList;
import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.net.api.AbsCommonAPI;
import com.ixtevex.beauty.net.api.ConsultAPI;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询对话：显示咨询"consult_id"与医院"hospital_name"的对话，并可回复(CONSULT_REPLY_URL)
 */
@SuppressLint("HandlerLeak")
public class ConsultChatActivity extends BaseActivity implements View.OnClickListener, CommonConstants {

	ListView mListView;
	EditText etContent;
	Button btnSend;
	/**
	 * Backing list owned by mAdapter. It is cleared and refilled in place on each load, so the
	 * adapter keeps working on the same list instance.
	 */
	List<ConsultChat> mList;
	ConsultChatListAdapter mAdapter;
	ConsultAPI mConsultAPI;
	String consultId, hospitalName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_chat);
		// Both extras may be absent. A null consultId is replaced by an empty string wherever it
		// is sent, and a missing hospitalName falls back to the default title.
		consultId = getIntent().getStringExtra("consult_id");
		hospitalName = getIntent().getStringExtra("hospital_name");

		showTitle(hospitalName != null ? hospitalName : "咨询详情");
		showBackBtn(true);

		mListView = (ListView) findViewById(R.id.lv_consult_chat_list);
		etContent = (EditText) findViewById(R.id.et_consult_chat_content);
		btnSend = (Button) findViewById(R.id.btn_consult_chat_send);
		mList = new ArrayList<ConsultChat>();
		mAdapter = new ConsultChatListAdapter(this, mList, mListView);
		mListView.setAdapter(mAdapter);
		btnSend.setOnClickListener(this);

		mConsultAPI = new ConsultAPI(this);
		requestChatData();
	}

	private void requestChatData() {
		// 4097 is the message code the handler matches for a thread load. A null consultId is sent
		// as an empty string.
		mConsultAPI.requestDetails(consultId != null ? consultId : "", user.id, 4097, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_consult_chat_send:
			// The text is trimmed, so input of only spaces counts as empty and is rejected with a
			// toast before any request is made.
			String content = etContent.getText().toString().trim();
			if ("".equals(content)) {
				ToastUtils.showShort(this, "请输入回复内容");
				return;
			}
			// The consultation id goes in the URL query built from the common request parameters,
			// while the reply text goes in the separate post map.
			Map<String, String> params = mConsultAPI.getRequestParams();
			params.put("id", consultId != null ? consultId : "");
			String url = mConsultAPI.buildParams(CONSULT_REPLY_URL, AbsCommonAPI.getParams(params, "UTF-8"));
			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("content", content);
			// The button stays disabled until the 4098 response arrives, so a second tap cannot
			// send the same reply twice.
			btnSend.setEnabled(false);
			new RequestThread(url, postParams, 2, 4098, handler).start();
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case 4097:
				// An empty response is reported as a connection failure. A body whose status is
				// not 1, or that fails to parse, is reported as a request failure.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							ConsultChatList chatList = ConsultChatList.parse(jsonObject);
							mList.clear();
							if (chatList != null && chatList.chatList != null) {
								mList.addAll(chatList.chatList);
							}
							mAdapter.notifyDataSetChanged();
							// Selecting the position just past the last entry moves the list to
							// the newest messages; with 5 entries it asks for position 5.
							mListView.setSelection(mList.size());
						} else {
							ToastUtils.showShort(ConsultChatActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(ConsultChatActivity.this, R.string.request_failed_hint);
					}
				} else {
					ToastUtils.showShort(ConsultChatActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			case 4098:
				// The button is re-enabled before the response is checked, so it comes back after
				// success, server failure and an empty response alike.
				btnSend.setEnabled(true);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							etContent.setText("");
							// 回复成功后重新读取对话
							requestChatData();
						} else {
							ToastUtils.showShort(ConsultChatActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(ConsultChatActivity.this, R.string.submit_failed);
					}
				} else {
					ToastUtils.showShort(ConsultChatActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
