/*
 * Shows a hospital's expert team as a web page inside a WebView. The address comes from the
 * "hospital_expert_url" extra with the UserAPI request parameters added on. A frame animation
 * plays while the page loads, and the chrome client hides it and enables the refresh button once
 * progress reaches 90. Links open inside the WebView, the back key steps through the WebView
 * history before leaving the screen, and onResume and onPause report the page to the analytics
 * agent.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.net.api.UserAPI;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述 医生列表
 */
public class HospitalExpertActivity extends Activity implements OnClickListener {

    /**
     * 刷新数据
     */
    private ImageView iv_title_bar_refresh;
    /**
     * 网页显示
     */
    private WebView web_view_page;
    /**
     * WebView加载动画
     */
    private ImageView iv_web_loading;
    /**
     * 用户认证API
     */
    private UserAPI mUserAPI;

    /**
     * Holds this activity itself.
     */
    public HospitalExpertActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_hospital_expert);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title_bar_refresh = (ImageView) findViewById(R.id.iv_title_bar_refresh);
        web_view_page = (WebView) findViewById(R.id.web_view_page);
        iv_web_loading = (ImageView) findViewById(R.id.iv_web_loading);
        // The loading image's background must be an AnimationDrawable, otherwise this cast throws.
        final AnimationDrawable loadingDrawable = (AnimationDrawable) iv_web_loading
                .getBackground();
        // Animation只能在onResume（）之后的阶段或者view的post延迟线程中进行
        iv_web_loading.post(new Runnable() {
            @Override
            public void run() {
                loadingDrawable.start();
            }
        });

        mUserAPI = new UserAPI(this);
        // The UserAPI request parameters are encoded as a UTF-8 query string.
        String reqParams = UserAPI.getParams(mUserAPI.getRequestParams(), "UTF-8");
        // The parameters are joined with "&", so the extra URL must already contain a query part
        // for them to be read as parameters; if the extra is missing, the URL starts with "null".
        String tempUrl = getIntent().getStringExtra("hospital_expert_url");
        // 专家团队页面地址
        final String loadUrl = tempUrl + "&" + reqParams;
        tv_title.setText(R.string.expert_team);

        // 显示刷新图标
        iv_title_bar_refresh.setVisibility(View.VISIBLE);

        // MyWebViewClient keeps navigation inside this WebView, and MyWebChromeClient drives the
        // spinner and the refresh button from the load progress.
        web_view_page.setWebViewClient(new MyWebViewClient());
        web_view_page.setWebChromeClient(new MyWebChromeClient());
        web_view_page.loadUrl(loadUrl);

        // 设置监听器
        iv_back.setOnClickListener(this);
        iv_title_bar_refresh.setOnClickListener(this);
    }

    // 页面统计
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
     * 方法描述：按钮的点击事件
     *
     * @param v 被点击的View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.iv_back:
                finish();
                break;
            // 刷新按钮
            case R.id.iv_title_bar_refresh:
                // 刷新页面数据
                String currentUrl = web_view_page.getUrl();
                // This reloads whatever page the WebView shows now, which after following links
                // may no longer be the first URL.
                web_view_page.loadUrl(currentUrl);
                break;
            default:
                break;
        }
    }

    // 捕获返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the WebView history only while history exists; after that, the
        // default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && web_view_page.canGoBack()) {
            web_view_page.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 90 counts as loaded: at 95 the spinner hides and refresh is enabled, while at 40 the
            // spinner shows and refresh is disabled, so it cannot be tapped during a load.
            if (newProgress >= 90) {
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
            // Loading the URL here and returning true keeps every link inside this WebView rather
            // than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
