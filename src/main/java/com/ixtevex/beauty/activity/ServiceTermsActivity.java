/*
 * Shows the service terms page in a WebView. onCreate builds the page address from the stored push
 * token's channel and user ids and the app version, keeps it in mServiceTermsUrl and loads it.
 * MyWebChromeClient uses load progress to switch the animated loading image and the refresh
 * button. MyWebViewClient keeps link navigation inside the same WebView. onClick reloads the
 * current page or falls back to the built address.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;

/**
 * 服务协议
 */
public class ServiceTermsActivity extends Activity implements View.OnClickListener {

	/**
	 * Set once in onCreate; refresh falls back to it when the WebView reports no current URL.
	 */
	private String mServiceTermsUrl;
	
	private ImageView iv_title_bar_refresh;
	private WebView web_view_content;
	private ImageView iv_web_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_protocal);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_bar_refresh = (ImageView) findViewById(R.id.iv_title_bar_refresh);
		web_view_content = (WebView) findViewById(R.id.web_view_content);
		iv_web_loading = (ImageView) findViewById(R.id.iv_web_loading);

		// The cast only works if the layout gives this image an animation-list background; any
		// other drawable throws ClassCastException here.
		final AnimationDrawable loadingDrawable = (AnimationDrawable) iv_web_loading.getBackground();
		// Starting is posted to the view's queue rather than called directly, so it runs after
		// onCreate has returned and the view is attached.
		iv_web_loading.post(new Runnable() {
			public void run() {
				loadingDrawable.start();
			}
		});
		
		tv_title.setText(R.string.service_terms);
		iv_title_bar_refresh.setVisibility(View.VISIBLE);
		
		// The clients are installed before loadUrl below, so the first load already reports
		// progress to MyWebChromeClient.
		initWebViewConfig();
		
		PushToken pushToken = PushTokenKeeper.readPushToken(this);
		String github = pushToken.getChannelId();
		String google = pushToken.getUserId();
		String version = CommonUtils.getAppVersion(this);
		if (!TextUtils.isEmpty(version)) {
			// For example "2.1.0" becomes "2_1_0"; an empty version is left as is, and a null one
			// is appended below as the text "null".
			version = version.replace(".", "_");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("http://m.beautyapp.example/index.php?app=gmuappaca&mod=Login&act=appwaring&sjbb=1");
		// The parameter names are used as spelled; a null id is appended as the text "null".
		sb.append("&cannel_id=").append(github);
		sb.append("&user_id=").append(google);
		sb.append("&version=").append(version);
		mServiceTermsUrl = sb.toString();
		LogUtils.getLog().d("mServiceTermsUrl:"+mServiceTermsUrl);
		web_view_content.loadUrl(mServiceTermsUrl);
		
		iv_back.setOnClickListener(this);
		iv_title_bar_refresh.setOnClickListener(this);
		BaseApplication.getInstance().addActivity(this);
	}
	
	private void initWebViewConfig() {
		WebSettings settings = web_view_content.getSettings();
		settings.setBuiltInZoomControls(true);
		// 不阻塞网络图片的下载
		settings.setBlockNetworkImage(false);
		// 自动加载图片
		settings.setLoadsImagesAutomatically(true);
		web_view_content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web_view_content.setVerticalScrollBarEnabled(true);
		web_view_content.setHorizontalScrollBarEnabled(false);
		// 为了让WebView能够响应超链接
		web_view_content.setWebViewClient(new MyWebViewClient());
		web_view_content.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * 拦截页面
	 */
	private class MyWebViewClient extends WebViewClient {

		/**
		 * Loading the link in the same view and returning true keeps every navigation inside this
		 * WebView instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		/**
		 * Only progress 100 hides the loader and enables refresh; any lower value shows the loader
		 * and disables refresh, so refresh is blocked while a page is still loading.
		 */
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				iv_title_bar_refresh.setEnabled(true);
				iv_web_loading.setVisibility(View.GONE);
			} else {
				iv_title_bar_refresh.setEnabled(false);
				iv_web_loading.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_refresh:
			// After link navigation getUrl is the last page visited, so refresh reloads that page;
			// before any page is committed it is null or empty and the built address is used.
			String url = web_view_content.getUrl();
			if(url == null || "".equals(url)){
				web_view_content.loadUrl(mServiceTermsUrl);
			}else{
				web_view_content.loadUrl(url);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
