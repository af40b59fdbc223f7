/*
 * Lists the friends the signed-in user has successfully invited. onCreate starts a
 * GetInviteListThread that builds a time-based access token, adds the stored push channel and user
 * ids to the request URL, sends the user id as a parameter and parses the reply. Results come back
 * to mHandler as 4097 with an InviteList, 4098 when the server answers with a status other than 1,
 * or 4096 when the request or parsing fails. Only 4096 shows the load-failed view, and tapping
 * that view starts a new fetch when the network is available.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.InviteListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.Invite;
import com.ixtevex.beauty.models.InviteList;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的描述：已邀请的好友列表
 */
public class InviteListActivity extends Activity implements View.OnClickListener,
        CommonConstants {

    public InviteListActivity mActivity;

    private ListView lv_invite_list;
    private ImageView iv_loading;
    private TextView tv_title;
    private View view_load_failed;
    private TextView tv_no_invite_friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_invite_list);

        ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        lv_invite_list = (ListView) findViewById(R.id.lv_invite_list);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);

        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading
                .getBackground();
        iv_loading.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        view_load_failed = findViewById(R.id.view_load_failed);
        tv_no_invite_friends = (TextView) findViewById(R.id.tv_no_invite_friends);

        tv_title.setText(R.string.my_invite_friends);
        // The empty-list text starts hidden and is shown only when a successful reply reports no
        // invites.
        tv_no_invite_friends.setVisibility(View.GONE);
        new GetInviteListThread().start();
        title_bar_left.setOnClickListener(this);
        view_load_failed.setOnClickListener(this);

        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.view_load_failed: // 点击加载失败界面去刷新
                // With no network the retry is skipped and a toast shown, leaving the failure view
                // up for another tap.
                if (CommonUtils.isNetworkAvailable(InviteListActivity.this)) {
                    // Swaps the failure view for the spinner before the new thread starts,
                    // matching the state that onCreate begins in.
                    view_load_failed.setVisibility(View.GONE);
                    iv_loading.setVisibility(View.VISIBLE);
                    new GetInviteListThread().start();
                } else {
                    ToastUtils.showShort(mActivity, R.string.load_failed);
                }
                break;
        }
    }

    private class GetInviteListThread extends Thread {

        @Override
        public void run() {
            // The first ten digits of the millisecond clock are whole seconds; for example,
            // 1234567890123 ms gives "1234567890". This assumes the value has at least ten digits.
            String timestamp = String.valueOf(System.currentTimeMillis())
                    .substring(0, 10);
            String key = timestamp + "YOUR_ACCESS_TOKEN_SALT";
            // The token is the hash of timestamp plus salt with the plain ten-digit timestamp
            // appended after it.
            String access_token = MD5Utils.getMD5(key, 2) + timestamp;

            PushToken token = PushTokenKeeper.readPushToken(mActivity);
            // The channel and user ids come from the stored push token, not from the signed-in
            // account; the account id goes separately as the uid parameter below.
            String channelId = "" + token.getChannelId(); // channel_id
            String userId = "" + token.getUserId(); // user_id

            User user = UserInfoKeeper.readUserInfo(mActivity);

            StringBuilder url = new StringBuilder("http://m.beautyapp.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appGetYqlist&sjbb=1");
            url.append("&access_token=");
            url.append(access_token);
            url.append("&cannel_id=");
            url.append(channelId);
            url.append("&user_id=");
            url.append(userId);

            String inviteListUrl = url.toString();
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", user.id);

            String response = HttpUtils.requestGet(inviteListUrl, params,
                    "UTF-8");
            LogUtils.getLog().d("response:" + response);
            // A null reply or the literal text "failed" counts as a connection failure; any other
            // text goes to the JSON parser.
            if (response == null || "failed".equals(response)) {
                mHandler.sendEmptyMessage(4096);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status reads as 0, so only an explicit status of 1 is treated as
                    // success.
                    int status = jsonObject.optInt("status", 0);
                    if (status == 1) {
                        InviteList inviteList = InviteList.parse(jsonObject);
                        Message msg = mHandler.obtainMessage(4097, inviteList);
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(4098);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(4096);
                }
            }
        }
    }

    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message hides the spinner first, whatever its outcome.
            iv_loading.setVisibility(View.GONE);
            switch (msg.what) {
                // 获取成功
                case 4097:
                    InviteList invites = (InviteList) msg.obj;
                    // A positive totalCount sets up the adapter; zero or less shows the empty-list
                    // text and leaves the list without an adapter.
                    if (invites.totalCount > 0) {
                        List<Invite> inviteList = invites.inviteList;
                        InviteListAdapter inviteListAdapter = new InviteListAdapter(
                                mActivity, inviteList, lv_invite_list);
                        lv_invite_list.setAdapter(inviteListAdapter);
                    } else {
                        tv_no_invite_friends.setVisibility(View.VISIBLE);
                    }
                    break;
                // 服务器返回失败状态
                case 4098:
                    // A server-side failure only shows a toast and no failure view, so this screen
                    // offers no retry for it.
                    ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                    break;
                // 连接失败
                case 4096:
                    ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                    view_load_failed.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
