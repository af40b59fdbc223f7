/*
 * Base screen for a one-to-one chat. Subclasses supply the title, the load and send requests, and
 * the parsing of the loaded reply; this class drives the list, the input box and one Handler.
 * onCreate loads the conversation under WHAT_LIST. A typed message, or a picture after its upload,
 * goes through requestSendData under WHAT_SEND. A successful send clears the box and reloads the
 * whole conversation, so rows are only ever rebuilt from a list reply and never appended locally.
 * The send dialog is shown before each request and closed when the WHAT_SEND reply arrives.
 */
package com.ixtevex.beauty.framework;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.BaseChatAdapter;
import com.ixtevex.beauty.models.BaseChatInfo;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.util.UploadImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对一聊天界面的基类：显示对话(BaseChatAdapter)，发送文字或图片，发送成功后重新读取对话。
 * 子类给出标题、读取和发送的请求，以及把回复解析成对话行。
 */
@SuppressLint("HandlerLeak")
public abstract class BaseChatActivity extends BaseAlbumActivity implements View.OnClickListener,
        UploadImageUtils.OnUploadingFinishAllListener {

    /**
     * mHandler dispatches on these codes, so a subclass must post each reply with the messageWhat
     * it was given.
     */
    private static final int WHAT_LIST = 1; //读取对话
    private static final int WHAT_SEND = 2; //发送

    private ListView lvChat;
    private EditText etContent;

    private List<BaseChatInfo> mChatList;
    private BaseChatAdapter mChatAdapter;

    /** 标题 */
    protected abstract String setTitle();

    /** 读取对话，结果以 messageWhat 发给 mHandler */
    protected abstract void requestListData(Handler mHandler, int messageWhat);

    /** 发送文字 content 和图片地址 picturePath(没有为 "")，结果以 messageWhat 发给 mHandler */
    protected abstract void requestSendData(Handler mHandler, int messageWhat, String content, String picturePath);

    /** 把读取对话的回复解析成对话行 */
    protected abstract List<BaseChatInfo> parseListData(JSONObject object);

    @Override
    protected void initCreate() {
        // The views that onCreate looks up come from this layout.
        setContentView(R.layout.activity_base_chat);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle(setTitle());
        showBackBtn(true);

        lvChat = (ListView) findViewById(R.id.lv_base_chat_list);
        etContent = (EditText) findViewById(R.id.et_base_chat_content);

        // The adapter holds this same list, so the handler changes it in place with clear and
        // addAll and then calls notifyDataSetChanged instead of replacing it.
        mChatList = new ArrayList<BaseChatInfo>();
        mChatAdapter = new BaseChatAdapter(this, mChatList);
        lvChat.setAdapter(mChatAdapter);

        findViewById(R.id.btn_base_chat_send).setOnClickListener(this);
        findViewById(R.id.iv_base_chat_picture).setOnClickListener(this);

        // The loading view stays visible until the first WHAT_LIST reply hides it, whatever that
        // reply contains.
        showLoadView(true);
        requestListData(mHandler, WHAT_LIST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_base_chat_send:
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(this, "请输入内容");
                    return;
                }
                // The dialog is only shown if it is not already showing, but every tap still sends
                // a request.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.setDialogTitle("发送中...");
                    dialog.show();
                }
                // An empty picturePath marks a text-only message.
                requestSendData(mHandler, WHAT_SEND, content, "");
                break;
            case R.id.iv_base_chat_picture:
                showWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 选好图片后先上传，上传完成(onUploadingFinishAll)再发送
     */
    @Override
    protected void showPicture(Bitmap bitmap) {
        // An empty or null path returns before the dialog appears, so nothing is uploaded or sent.
        if (getImagePath() == null || "".equals(getImagePath())) {
            return;
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.setDialogTitle("发送中...");
            dialog.show();
        }
        List<String> pathList = new ArrayList<String>();
        pathList.add(getImagePath());
        UploadImageUtils uploadImageUtils = new UploadImageUtils(this, pathList);
        uploadImageUtils.setOnUploadingFinishAllListener(this);
        uploadImageUtils.startUploading();
    }

    @Override
    public void onUploadingFinishAll(String picUrls) {
        if ("".equals(picUrls)) {
            // The picture could not be uploaded: the handler closes the dialog and says so.
            mHandler.obtainMessage(WHAT_SEND).sendToTarget();
            return;
        }
        // A picture message is sent with empty text and the uploaded URL string as picturePath.
        requestSendData(mHandler, WHAT_SEND, "", picUrls);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LIST:
                    // Every list reply hides the loading view, whether it succeeded or not.
                    showLoadView(false);
                    JSONObject listJson = toJson(msg.obj);
                    if (listJson != null && listJson.optInt("status", 0) == 1) {
                        mChatList.clear();
                        mChatList.addAll(parseListData(listJson));
                        mChatAdapter.notifyDataSetChanged();
                        // getCount() - 1 is the newest row, so the list scrolls to the end; with 5
                        // rows it selects position 4.
                        lvChat.setSelection(mChatAdapter.getCount() - 1);
                        // A status-1 reply that parses to no rows still shows the no-data view.
                        showNoDataView(mChatList.isEmpty());
                    } else if (listJson != null && listJson.optInt("status", 0) == 2) {
                        // 还没有对话
                        mChatList.clear();
                        mChatAdapter.notifyDataSetChanged();
                        showNoDataView(true);
                    } else {
                        // Any other status, a missing status or an unreadable reply only shows a
                        // toast; the rows already displayed are left as they were.
                        ToastUtils.showShort(BaseChatActivity.this, R.string.request_failed_hint);
                    }
                    break;
                case WHAT_SEND:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    JSONObject sendJson = toJson(msg.obj);
                    if (sendJson != null && sendJson.optInt("status", 0) == 1) {
                        etContent.setText("");
                        // The sent message is not added locally; this reload rebuilds the list
                        // through the WHAT_LIST case.
                        requestListData(mHandler, WHAT_LIST);
                    } else {
                        ToastUtils.showShort(BaseChatActivity.this, "发送失败，请稍后重试");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns null for a non-String obj, a null or empty string, or invalid JSON, which is logged.
     * Both handler cases treat null as a failure; for example, a null obj gives a null result and
     * null is returned.
     */
    private JSONObject toJson(Object obj) {
        String result = obj instanceof String ? (String) obj : null;
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
