/*
 * Shows the grade rule web page inside a WebView, with its own back and refresh buttons instead of
 * BaseActivity's title bar. Before loading, the page address gets query parameters for the push
 * channel, user and device ids, the logged-in user, the app version and the distribution channel.
 * A chrome client hides the loading animation and enables refresh once progress reaches 80. The
 * back key steps back through the web history before it leaves the activity.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class GradeRuleActivity extends Activity implements View.OnClickListener, CommonConstants {

    /**
     * Self reference used as the Context for the push token and device id lookups in appendParams.
     */
    public GradeRuleActivity mActivity;
    private ImageView iv_title_bar_refresh;
    private WebView webview_content;
    private ImageView iv_web_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.activity_grade_rule);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title_bar_refresh = (ImageView) findViewById(R.id.iv_title_bar_refresh);
        webview_content = (WebView) findViewById(R.id.webview_content);

        // 界面加载提示
        iv_web_loading = (ImageView) findViewById(R.id.iv_web_loading);
        // The loading image's background must be an AnimationDrawable or this cast fails. Starting
        // it inside post() waits until the view is attached, so the frames actually play.
        final AnimationDrawable loadingDrawable = (AnimationDrawable) iv_web_loading.getBackground();
        iv_web_loading.post(new Runnable() {

            public void run() {
                loadingDrawable.start();
            }
        });

        tv_title.setText(R.string.grade_rule);

        // The layout's refresh button is shown here, and it stays disabled until the page is
        // mostly loaded.
        iv_title_bar_refresh.setVisibility(View.VISIBLE);// 只是用到了刷新按钮

        webview_content.setWebViewClient(new MyWebViewClient());
        webview_content.setWebChromeClient(new MyWebChromeClient());

        webview_content.loadUrl(appendParams("http://m.beautyapp.example/index.php?app=gmuappaca&mod=Index&act=noCredit&sjbb=1"));

        iv_back.setOnClickListener(this);
        iv_title_bar_refresh.setOnClickListener(this);

        // Registers the activity with the application's activity list.
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 对规则页地址添加参数
     *
     * 参数格式： cannel_id : 推送通道ID，缺省时用IMEI； user_id : 推送用户ID，缺省时用IMSI或IMEI；
     * ysuid : 登录用户ID； version : 应用版本； umeng_channel : 渠道
     *
     * @return
     */
    private String appendParams(String url) {

        // If either push id is missing, both are replaced: the channel id becomes the IMEI, and
        // the user id becomes the IMSI, or the IMEI when no IMSI is available.
        PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);

        String userId, channelId;
        channelId = pushToken.getChannelId();
        userId = pushToken.getUserId();

        if ((channelId == null) || (userId == null)) {
            channelId = CommonUtils.getIMEICode(mActivity);
            userId = CommonUtils.getIMSICode(mActivity);
            if (userId == null) {
                userId = CommonUtils.getIMEICode(mActivity);
            }
        }

        User user = UserInfoKeeper.readUserInfo(this);
        String uid = user.id;
        String appVersion = CommonUtils.getAppVersion(this);
        if (!TextUtils.isEmpty(appVersion)) {
            // Dots in the version become underscores, so "2.3.1" is sent as "2_3_1". An empty or
            // null version is left as is.
            appVersion = appVersion.replace(".", "_");
        }
        String umengChannel = CommonUtils.getMetaValue(this, "UMENG_CHANNEL");

        // The base address already carries a query string, so every parameter starts with '&'. A
        // null value is appended by StringBuffer as the text "null".
        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append("&cannel_id=").append(channelId).append("&user_id=").append(userId).append("&ysuid=")
                .append(uid).append("&version=" + appVersion).append("&umeng_channel=").append(umengChannel);

        return stringBuffer.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_title_bar_refresh:
                webview_content.reload();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mFlag = false;

        // Only a BACK press with web history to return to is taken over; every other key,
        // including BACK on the first page, goes to the default handling, which closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
                && webview_content.canGoBack()) { // 按下的如果是BACK，且网页可以后退
            webview_content.goBack();// 返回前一个页面
            mFlag = true;
        } else {
            mFlag = super.onKeyDown(keyCode, event);
        }
        return mFlag;
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 80 percent or more the loading image is hidden and refresh is enabled. Below
            // that, for example at 40, refresh is disabled so a reload cannot start during a load.
            if (newProgress >= 80) {
                iv_title_bar_refresh.setEnabled(true);
                iv_web_loading.setVisibility(View.GONE);
            } else {
                iv_title_bar_refresh.setEnabled(false);
                iv_web_loading.setVisibility(View.VISIBLE);
            }
        }

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the address here keeps every link inside this WebView
            // instead of handing it to an outside browser.
            view.loadUrl(url);
            return true;
        }
    }

}
