/*
 * Shows a page in a WebView with JavaScript on. Link navigation stays inside the view, and the
 * back key steps through page history before leaving the screen. The title and URL come from
 * overridable getters that read the "title" and "url" extras, so subclasses can supply other
 * values.
 */
package com.ixtevex.beauty.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtevex.beauty.framework.BaseActivity;

/**
 * 网页显示页面：显示调用者传入的"title"和"url"
 */
public class WebViewActivity extends BaseActivity {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		showTitle(getPageTitle());
		showBackBtn(true);

		mWebView = (WebView) findViewById(R.id.wv_web_view_content);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());

		String url = getPageUrl();
		// A null or empty URL leaves the view blank instead of loading anything.
		if (url != null && !"".equals(url)) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * 标题，null显示为空
	 */
	protected String getPageTitle() {
		String title = getIntent().getStringExtra("title");
		return title != null ? title : "";
	}

	/**
	 * 要加载的网页地址
	 */
	protected String getPageUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the view has no history, the key falls through to the default handling, which
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& mWebView.canGoBack()) {
			mWebView.goBack(); // 返回网页的上一页
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
