/*
 * Shows the signed-in user's invite code and lets them copy it or pass an invite on by SMS,
 * WeChat, WeChat Moments or Sina Weibo. onCreate starts a GetInviteThread that fetches the invite
 * data for the stored user id, parses it into a Share and saves it to shared preferences. The
 * thread never touches views: it posts message 4097 with the Share, or 4096 on any failure, to
 * mHandler. The handler hides the title-bar spinner and, on success, fills mShare, mInviteCode and
 * the code text. Every copy or share tap needs mShare to be loaded first; otherwise it starts a
 * new fetch instead.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.Share;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.ShareUtils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的描述：邀请好友
 */
public class InviteFriendsActivity extends Activity implements View.OnClickListener,
        CommonConstants {

    /**
     * Holds this activity so the inner thread and handler classes can pass it as a Context without
     * qualifying this.
     */
    public InviteFriendsActivity mActivity;
    private ImageView iv_title_bar_loading;

    private TextView tv_invite_code; // 邀请码text
    /**
     * Set only by mHandler together with mShare, so it stays null until a fetch has succeeded.
     */
    private String mInviteCode; // 邀请码

    private ShareUtils mShareUtils;

    /**
     * Null until the first successful fetch; the click handlers treat a null Share, or one with a
     * null title, as not yet loaded.
     */
    private Share mShare;

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_invite_friends);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title_bar_loading = (ImageView) findViewById(R.id.iv_title_bar_loading);

        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_title_bar_loading
                .getBackground();
        // Starting the frame animation is posted to the view's queue so it runs after the view is
        // attached; calling start() directly in onCreate may leave the animation still.
        iv_title_bar_loading.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });

        TextView tv_invite_friends_tip = (TextView) findViewById(R.id.tv_invite_friends_tip);
        LinearLayout linear_copy_invite_code = (LinearLayout) findViewById(R.id.linear_copy_invite_code);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        TextView tv_invite_contacts = (TextView) findViewById(R.id.tv_invite_contacts);
        TextView tv_invite_weixin = (TextView) findViewById(R.id.tv_invite_weixin);
        TextView tv_invite_weixin_circle = (TextView) findViewById(R.id.tv_invite_weixin_circle);
        TextView tv_invite_sina_weibo = (TextView) findViewById(R.id.tv_invite_sina_weibo);
        Button btn_look_invite_friend = (Button) findViewById(R.id.btn_look_invite_friend);

        // ShareSDK is initialised here, before ShareUtils is built and before any share tap can
        // happen.
        ShareSDK.initSDK(this, true);
        mShareUtils = new ShareUtils(this);

        tv_title.setText(R.string.invite_friends);
        // The spinner stays visible until mHandler receives one of the two result messages;
        // nothing else hides it.
        iv_title_bar_loading.setVisibility(View.VISIBLE);
        tv_invite_friends_tip.setText("这么贴心的美丽家，快邀请好友都来玩儿。马上会有更多的惊喜送出，敬请期待吧！");
        // The request runs on its own thread because HttpUtils.requestGet is called synchronously
        // inside run() and returns the whole response.
        new GetInviteThread().start();

        iv_back.setOnClickListener(this);
        linear_copy_invite_code.setOnClickListener(this);
        tv_invite_contacts.setOnClickListener(this);
        tv_invite_weixin.setOnClickListener(this);
        tv_invite_weixin_circle.setOnClickListener(this);
        tv_invite_sina_weibo.setOnClickListener(this);
        btn_look_invite_friend.setOnClickListener(this);

        BaseApplication.getInstance().addActivity(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.iv_back:
                finish();
                break;
            // 复制内容到剪切板
            case R.id.linear_copy_invite_code:
                // When the invite data has not arrived, the tap only starts another fetch and does
                // nothing else, so the user must tap again once it loads. The same guard repeats
                // for each sharing option.
                if (mShare == null || mShare.title == null) {
                    new GetInviteThread().start();
                    break;
                }
                ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // mInviteCode was set in the same handler step as mShare, so it holds the fetched
                // code once the guard above passes.
                copy.setText("" + mInviteCode); // 设置剪贴板的内容
                // The toast appears only if the clipboard reports that it now holds text.
                if (copy.hasText()) {
                    ToastUtils.showShort(mActivity, "内容已复制到剪切板...");
                }
                break;
            // 邀请短信好友
            case R.id.tv_invite_contacts:
                if (mShare == null || mShare.title == null) {
                    new GetInviteThread().start();
                    break;
                }
                // An smsto: URI with no number opens an SMS compose screen and leaves the choice
                // of recipient to the user.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent_sms = new Intent(Intent.ACTION_SENDTO, smsToUri);
                // The body is the share content followed directly by the link, with no separator
                // between them.
                intent_sms.putExtra("sms_body", mShare.content + mShare.url);
                startActivity(intent_sms);
                break;
            // 分享微信
            case R.id.tv_invite_weixin:
                if (mShare == null || mShare.title == null) {
                    new GetInviteThread().start();
                    break;
                }
                // The WeChat and Moments shares pass both the image URL and the link, while the
                // Weibo call below passes no separate link.
                mShareUtils.shareWechat(ShareUtils.WEIXIN, mActivity, mShare.title, mShare.content, mShare.imageUrl, mShare.url, null);
                break;
            // 分享微信朋友圈
            case R.id.tv_invite_weixin_circle:
                if (mShare == null || mShare.title == null) {
                    new GetInviteThread().start();
                    break;
                }
                mShareUtils.shareWechat(ShareUtils.WEIXIN_CIRCLE, mActivity, mShare.title, mShare.content, mShare.imageUrl, mShare.url, null);
                break;
            // 分享新浪微博
            case R.id.tv_invite_sina_weibo:
                if (mShare == null || mShare.title == null) {
                    new GetInviteThread().start();
                    break;
                }
                mShareUtils.share(ShareUtils.SINA_WEIBO, mActivity, mShare.title, mShare.content, mShare.imageUrl, null);
                break;
            // 看看成功邀请的好友
            case R.id.btn_look_invite_friend:
                Intent inviteIntent = new Intent(InviteFriendsActivity.this, InviteListActivity.class);
                startActivity(inviteIntent);
                break;
        }
    }

    /**
     * onNewIntent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the intent that reused this
        // activity, not the one it was created with.
        setIntent(intent);
    }

    /**
     * Runs one blocking request for the current user's invite data. Each start, from onCreate or a
     * guarded tap, is a separate thread, so several can be in flight, and the last success to
     * reach mHandler sets mShare.
     */
    private class GetInviteThread extends Thread {
        @Override
        public void run() {
            User user = UserInfoKeeper.readUserInfo(mActivity);
            String uid = user.id;

            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("uid", uid);

            String response = HttpUtils.requestGet("http://m.beautyapp.example/index.php?app=gmuappaca&mod=Public&act=requestMyindex&sjbb=1",
                    requestParams, "UTF-8");
            LogUtils.getLog().d("response:" + response);
            // An empty or null response, a JSON error and a null result from Share.parse all end
            // in the same 4096 message, so the screen cannot tell them apart.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    Share share = Share.parse(jsonObject);
                    if (share != null) {
                        //write share to sharedprefs
                        SharedPrefsUtils.writeShare(mActivity, share);
                        Message msg = mHandler.obtainMessage(4097, share);
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(4096);
                    }
                } catch (JSONException e) {
                    LogUtils.getLog().e("JSONException:" + e.getMessage());
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(4096);
                }
            } else {
                mHandler.sendEmptyMessage(4096);
            }
        }
    }

    /**
     * Applies both outcomes to the views; 4096 only hides the spinner and leaves any earlier Share
     * in place, so a later tap can still use it or retry.
     */
    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 获取失败，点击时重新请求
                case 4096:
                    iv_title_bar_loading.setVisibility(View.GONE);
                    break;
                // 获取成功
                case 4097:
                    iv_title_bar_loading.setVisibility(View.GONE);
                    Share share = (Share) msg.obj;
                    // invite code
                    mShare = share;
                    mInviteCode = mShare.inviteCode;

                    // The code text keeps its layout value when the fetched code is null or empty.
                    if (mInviteCode != null && !"".equals(mInviteCode)) {
                        tv_invite_code.setText(mInviteCode);
                    }
                    break;
            }
        }
    };
}
