/*
 * Shows an HTML string passed in the "action_remark_details" intent extra inside a WebView, titled
 * by the "title" extra or by a default title. The page is loaded with no base URL, and network
 * images stay blocked until the page finishes loading. A looping loading image is shown until load
 * progress reaches 80. Both refresh buttons load the same string again when the network is
 * available. Umeng analytics is told of each resume and pause, and the WebView is detached and
 * destroyed in onDestroy.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动详情界面
 */
public class ActionRemarkDetailsActivity extends Activity implements
		View.OnClickListener, CommonConstants {

	/**
	 * Parent of the WebView, kept so onDestroy can detach it.
	 */
	private RelativeLayout relative_remark_details;// 网页父布局

	private WebView web_remark_details;// 网页对象
	private ImageView iv_loading;// 网页loading图
	private ImageView title_bar_refresh;// 刷新按钮
	private Button btn_refresh;// 加载失败布局中的刷新按钮

	private View view_load_failed;// 加载失败布局

	private String mRemarkDetails;
	private String title;
	private WebSettings mWebSettings;// 网页对象的设置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_remark_details);

		// 查找控件
		ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);// 返回按钮
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		title_bar_refresh = (ImageView) findViewById(R.id.title_bar_refresh);

		relative_remark_details = (RelativeLayout) findViewById(R.id.relative_remark_details);
		web_remark_details = (WebView) findViewById(R.id.web_remark_details);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// A frame animation taken from the loading image's background; it is started in a posted
		// runnable so it begins after the view is attached and laid out.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading
				.getBackground();// 动画图片
		iv_loading.post(new Runnable() {

			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		view_load_failed = findViewById(R.id.view_load_failed);// 网页加载失败
		btn_refresh = (Button) findViewById(R.id.btn_refresh);

		// 获取Intent传过来的值
		Intent dataIntent = getIntent();
		mRemarkDetails = dataIntent.getStringExtra("action_remark_details");
		title = dataIntent.getStringExtra("title");
		tv_title_name.setText((title != null && !"".equals(title)) ? title
				: "活动详情");
		title_bar_refresh.setVisibility(View.VISIBLE);// 顶部栏的刷新按钮显示

		initWebViewConfig();// 初始化网页的相关配置

		// With an empty or missing extra nothing is loaded and the WebView stays blank.
		if (!TextUtils.isEmpty(mRemarkDetails)) {
			web_remark_details.loadDataWithBaseURL(null, mRemarkDetails,
					"text/html", "UTF-8", null);
		}

		title_bar_left.setOnClickListener(this);
		title_bar_refresh.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so that Umeng can count the time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化网页的相关配置
	 */
	private void initWebViewConfig() {
		mWebSettings = web_remark_details.getSettings();
		mWebSettings.setPluginsEnabled(true);// 设置网页是否支持插件
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置网页是否支持Js自动打开网页
		mWebSettings.setAllowFileAccess(true);// 设置网页是否允许访问本地文件
		mWebSettings.setSupportZoom(true);// 设置网页是否支持变焦
		// Paired with onPageFinished, which unblocks network images once the page text has loaded.
		mWebSettings.setBlockNetworkImage(true);// 设置网页是否加载图片 避免闪屏
		mWebSettings.setAppCacheEnabled(false);// 设置网页是否应用缓存地址集
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据
		mWebSettings.setDomStorageEnabled(true);// 设置网页是否开启DomStorage功能

		web_remark_details
				.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 设置网页View控件的滚动条在应用程序中的样式
		web_remark_details.setVerticalScrollBarEnabled(true);// 设置网页是否启用垂直滚动条

		web_remark_details.setHorizontalScrollBarEnabled(false);// 设置网页是否启用水平滚动条
		web_remark_details.setWebViewClient(new MyWebViewClient());// 处理链接跳转和网页加载结束
		web_remark_details.setWebChromeClient(new MyWebChromeClient());// 处理网页加载进度

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_refresh:
		case R.id.title_bar_refresh:
			// When offline the tap only shows a toast; the failure view and the loading image stay
			// as they are.
			if (CommonUtils.isNetworkAvailable(this)) {
				view_load_failed.setVisibility(View.GONE);
				iv_loading.setVisibility(View.VISIBLE);
				// The page is rebuilt from the stored intent string rather than by reload(), so
				// the same content is shown again.
				if (!TextUtils.isEmpty(mRemarkDetails)) {
					web_remark_details.loadDataWithBaseURL(null,
							mRemarkDetails, "text/html", "UTF-8", null);
				}
			} else {
				ToastUtils.showShort(this, R.string.network_connect_failed_hint);
			}
			break;
		case R.id.title_bar_left:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent before destroy() so the layout no longer holds a
		// destroyed view.
		if (relative_remark_details != null && web_remark_details != null) {
			relative_remark_details.removeView(web_remark_details);
			web_remark_details.removeAllViews();
			web_remark_details.destroy();
		}
	}

	/**
	 * 自定义 WebViewClient
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 链接在当前WebView中打开
			// Every link opens in this same WebView instead of being handed to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {// 网页加载结束时
			super.onPageFinished(view, url);
			// mWebSettings is assigned in initWebViewConfig before this client is attached, so it
			// is set by the time this runs.
			mWebSettings.setBlockNetworkImage(false);// 网页加载完毕后再加载图片
		}
	}

	/**
	 * 自定义 WebChromeClient
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {// 网页加载进度变化时
			super.onProgressChanged(view, newProgress);

			// At 80 percent or more the loading image hides and the title refresh button becomes
			// tappable; a later load that reports, say, 50 shows the image again and disables the
			// button until progress reaches 80.
			if (newProgress >= 80) {
				iv_loading.setVisibility(View.GONE);
				title_bar_refresh.setEnabled(true);// 顶部栏的刷新按钮
			} else {
				iv_loading.setVisibility(View.VISIBLE);
				title_bar_refresh.setEnabled(false);// 顶部栏的刷新按钮
			}
		}
	}
}
