/*
 * Shows one question with the hospitals' replies and can switch the same ListView into a chat with
 * one hospital. dialogueId holds the mode: null shows the reply list with mReplyAdapter, and
 * non-null shows the chat with mChatAdapter and the send bar. The back key returns from the chat
 * to the list. All four requests answer through one handler, which first checks for an empty body
 * and status 1 and then dispatches on the WHAT_ codes. A sent message triggers a reload of the
 * dialogue rather than a local append.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.QaskChatAdapter;
import com.ixtevex.beauty.adapter.QaskDetailsAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.Qask;
import com.ixtevex.beauty.models.QaskChatInfo;
import com.ixtevex.beauty.models.QaskDetailsInfo;
import com.ixtevex.beauty.net.api.QuestionAPI;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情：显示问题"qaskId"(推送为"qask_id"，我的提问为"question_item")和各医院的回复；
 * 点击一家医院的回复进入与它的对话，可继续发送(关闭后待评价的进入评价 QaskCloseActivity)；右上角关闭问题
 */
@SuppressLint("HandlerLeak")
public class QaskDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes that tie each request to its branch in the handler.
	 */
	private static final int WHAT_DETAILS = 1;
	private static final int WHAT_CLOSE = 2;
	private static final int WHAT_DIALOGUE = 3;
	private static final int WHAT_SEND = 4;

	TextView tvContent, tvCategory;
	ListView mListView;
	LinearLayout llSend;
	EditText etSend;
	Button btnSend;
	QuestionAPI mQuestionAPI;
	/**
	 * The reply and chat lists are kept separately, and each is swapped into mListView with its
	 * own adapter, so switching modes does not clear the other list.
	 */
	List<QaskDetailsInfo> mReplyList = new ArrayList<QaskDetailsInfo>();
	List<QaskChatInfo> mChatList = new ArrayList<QaskChatInfo>();
	QaskDetailsAdapter mReplyAdapter;
	QaskChatAdapter mChatAdapter;
	String qaskId;
	/** 当前对话的id，为null时显示回复列表 */
	String dialogueId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qask_details);

		// The id is looked up in order: "qaskId", then "qask_id", then the id of a passed Qask. If
		// all are missing, an empty string is sent.
		qaskId = getIntent().getStringExtra("qaskId");
		if (qaskId == null) {
			qaskId = getIntent().getStringExtra("qask_id");
		}
		Qask qask = (Qask) getIntent().getSerializableExtra("question_item");
		if (qaskId == null && qask != null) {
			qaskId = qask.id;
		}

		showTitle("问题详情");
		showBackBtn(true);
		showRightWhite("关闭问题");

		tvContent = (TextView) findViewById(R.id.tv_qask_details_content);
		tvCategory = (TextView) findViewById(R.id.tv_qask_details_category);
		mListView = (ListView) findViewById(R.id.lv_qask_details_list);
		llSend = (LinearLayout) findViewById(R.id.ll_qask_details_send);
		etSend = (EditText) findViewById(R.id.et_qask_details_send);
		btnSend = (Button) findViewById(R.id.btn_qask_details_send);
		// With a passed Qask the header fills at once; otherwise it waits for the details reply.
		if (qask != null) {
			initTop(qask);
		}

		mReplyAdapter = new QaskDetailsAdapter(this, mReplyList);
		mChatAdapter = new QaskChatAdapter(this, mChatList);
		mListView.setAdapter(mReplyAdapter);
		mListView.setOnItemClickListener(this);
		btnWhiteBg.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		mQuestionAPI = new QuestionAPI(this);
		mQuestionAPI.requestQaskDetailsData(user.id, qaskId != null ? qaskId : "", WHAT_DETAILS, handler);
	}

	private void initTop(Qask qask) {
		tvContent.setText(qask.content != null ? qask.content : "");
		tvCategory.setText(qask.categoryName != null ? qask.categoryName : "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while a chat is open, since the rows then belong to mChatAdapter and
		// are not reply entries.
		if (dialogueId == null) {
			QaskDetailsInfo info = (QaskDetailsInfo) parent.getItemAtPosition(position);
			// A reply with isClosed 1 and isAccess 1 opens the evaluation screen instead of the
			// chat; any other reply opens the chat.
			if (info != null && info.isClosed == 1 && info.isAccess == 1) {
				// 关闭待评价的对话进入评价
				Intent closeIntent = new Intent(this, QaskCloseActivity.class);
				closeIntent.putExtra("dialogueId", info.id);
				closeIntent.putExtra("titleName", info.hospitalName);
				closeIntent.putExtra("titleHead", info.hospic);
				startActivity(closeIntent);
			} else if (info != null) {
				// dialogueId is set before the adapter swap and the request, so the send button
				// and the WHAT_SEND reload both target this dialogue.
				dialogueId = info.id;
				showTitle(info.hospitalName != null ? info.hospitalName : "");
				mListView.setAdapter(mChatAdapter);
				llSend.setVisibility(View.VISIBLE);
				mQuestionAPI.requestDialogueData(user.id, dialogueId, WHAT_DIALOGUE, handler);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			// Closing asks for no confirmation. The handler finishes the activity only on status
			// 1.
			mQuestionAPI.requestCloseQuestion(user.id, qaskId != null ? qaskId : "", WHAT_CLOSE, handler);
			break;
		case R.id.btn_qask_details_send:
			String content = etSend.getText().toString().trim();
			if ("".equals(content)) {
				ToastUtils.showShort(this, "请输入内容");
				return;
			}
			// The button stays disabled until the WHAT_SEND reply, so one message cannot be posted
			// twice.
			btnSend.setEnabled(false);
			// commenttype 1 是文字
			mQuestionAPI.requestDialogueSendData("1", user.id, dialogueId, content, "", WHAT_SEND, handler);
			break;
		}
	}

	/**
	 * 对话中按返回键回到回复列表
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only while a chat is open; from the reply list, back falls through
		// to the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && dialogueId != null) {
			dialogueId = null;
			showTitle("问题详情");
			llSend.setVisibility(View.GONE);
			mListView.setAdapter(mReplyAdapter);
			// The reply list is fetched again rather than shown as it was before the chat.
			mQuestionAPI.requestQaskDetailsData(user.id, qaskId != null ? qaskId : "", WHAT_DETAILS, handler);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			// The button is re-enabled before any check, so it recovers on empty, failed and
			// successful replies alike.
			if (msg.what == WHAT_SEND) {
				btnSend.setEnabled(true);
			}
			if (TextUtils.isEmpty(response)) {
				ToastUtils.showShort(QaskDetailsActivity.this, R.string.network_connect_failed_hint);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(response);
				// One status check covers all four codes, so a failed close or send shows the
				// generic request-failure toast.
				if (jsonObject.optInt("status", 0) != 1) {
					ToastUtils.showShort(QaskDetailsActivity.this, R.string.request_failed_hint);
					return;
				}
				switch (msg.what) {
				case WHAT_DETAILS:
					QaskDetailsInfo info = QaskDetailsInfo.parse(jsonObject);
					// The header is refreshed from the server's copy when the reply includes one.
					if (info.topInfo != null) {
						initTop(info.topInfo);
					}
					mReplyList.clear();
					if (info.qaskDetailsList != null) {
						mReplyList.addAll(info.qaskDetailsList);
					}
					mReplyAdapter.notifyDataSetChanged();
					break;
				case WHAT_CLOSE:
					ToastUtils.showShort(QaskDetailsActivity.this, "问题已关闭");
					finish();
					break;
				case WHAT_DIALOGUE:
					QaskChatInfo chatInfo = QaskChatInfo.parse(jsonObject);
					mChatList.clear();
					if (chatInfo.chatList != null) {
						mChatList.addAll(chatInfo.chatList);
					}
					mChatAdapter.notifyDataSetChanged();
					// Moves to the end of the thread; for example, with 8 messages it asks for
					// position 8.
					mListView.setSelection(mChatList.size());
					break;
				case WHAT_SEND:
					etSend.setText("");
					// After a successful send, the input is cleared and the whole dialogue is
					// reloaded, which then replaces mChatList.
					mQuestionAPI.requestDialogueData(user.id, dialogueId, WHAT_DIALOGUE, handler);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showShort(QaskDetailsActivity.this, R.string.request_failed_hint);
			}
		};
	};
}
