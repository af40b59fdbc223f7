/*
 * Searches news by keyword and shows the paged results in a list that can load further pages. A
 * search tap or a pull-to-load starts a SearchNewsListThread. That thread reads the shared fields
 * mSearchKey, mPageIndex and mPageSize, makes a GET request and reports back through mHandler with
 * one of four message codes. The handler runs on the main thread and hides the loading indicator.
 * It then replaces the list (mLoadMode 1), appends to it (mLoadMode 2) or shows a hint. mLoadMode
 * and mPageIndex must be set before the thread starts, because the handler reads them again to
 * decide how to apply the result.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.PlasticNewsListAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PlasticNews;
import com.ixtevex.beauty.models.PlasticNewsList;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整形资讯搜索页面
 */
public class PlasticNewsSearchActivity extends Activity implements View.OnClickListener,
		MyListView.OnListLoadListener, CommonConstants {

	/**
	 * Kept so the anonymous listener, handler and worker thread can pass the activity as a
	 * Context.
	 */
	private PlasticNewsSearchActivity mActivity;
	
	private EditText et_search_content;
	private TextView tv_news_count;
	private MyListView lv_news_list;
	private ImageView iv_loading;
	
	/**
	 * Set only when the search button is tapped with non-empty text; load-more requests reuse it,
	 * so later pages follow the last submitted keyword even if the text box was edited since.
	 */
	private String mSearchKey;
	/**
	 * 1 means a fresh search whose result replaces the list, 2 means load-more whose result is
	 * appended; the handler reads it when the response arrives.
	 */
	protected int mLoadMode;
	/**
	 * One-based page number sent as page_index; raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;
	
	/**
	 * Null until the first successful search; load-more appends into this same list instance,
	 * which the adapter also holds.
	 */
	private List<PlasticNews> mNewsList;
	private PlasticNewsListAdapter mNewsListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_news_search);	
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		Button btn_search = (Button) findViewById(R.id.btn_search);
		tv_news_count = (TextView) findViewById(R.id.tv_news_count);
		lv_news_list = (MyListView) findViewById(R.id.lv_news_list);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		
		// The loading image's background must be an AnimationDrawable; start() is posted so it
		// runs after the view is attached, because calling it directly in onCreate may not
		// animate.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
		iv_loading.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		
		tv_title.setText(R.string.search);
		
		// Only loading further pages is supported; onRefresh is empty.
		lv_news_list.setPullRefreshEnable(false);
		lv_news_list.setPullLoadEnable(true);
		
		iv_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		lv_news_list.setOnItemClickListener(mNewsItemClickListener);
		lv_news_list.setOnListLoadListener(this);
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
	
	private AdapterView.OnItemClickListener mNewsItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mNewsList != null) {
				// List positions are shifted by one against mNewsList, so position 1 opens the
				// first item.
				PlasticNews news = mNewsList.get(position-1);
				Intent detailsIntent = new Intent(mActivity, PlasticNewsDetailsActivity.class);
				detailsIntent.putExtra("news_id", news.id);
				startActivity(detailsIntent);
			}
		}
	};
	
	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		// 加载更多
		mLoadMode = 2;
		// Incremented before the request so the thread asks for the next page; for example, after
		// page 1 this requests page 2.
		mPageIndex++;	
		new SearchNewsListThread().start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_search:
				mSearchKey = et_search_content.getText().toString().trim();
				// Empty or whitespace-only input only shows a hint and starts no request.
				if (TextUtils.isEmpty(mSearchKey)) {
					ToastUtils.showShort(this, R.string.input_search_news_hint);
				} else {
					CommonUtils.hideKeyboard(this, et_search_content);
					iv_loading.setVisibility(View.VISIBLE);
					// 重新搜索
					mLoadMode = 1;
					// Resets paging so a new keyword always starts from page 1.
					mPageIndex = 1;
					mPageSize = 10;
					new SearchNewsListThread().start();
				}
				break;
		}
	}	
	
	private class SearchNewsListThread extends Thread {
		@Override
		public void run() {
			// Keeps the first ten digits of the millisecond clock, which for a 13-digit value is
			// whole seconds.
			String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			// The token is the MD5 of the seconds string plus a fixed key, followed by the plain
			// seconds string.
			String accessToken = MD5Utils.getMD5(time + "YOUR_ACCESS_KEY", 2) + time;
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			// String concatenation turns these values into text; a null value becomes the text
			// "null".
			String cannelID = pushToken.getChannelId() + "";
			String userID = pushToken.getUserId() + "";
			String version = CommonUtils.getAppVersion(mActivity);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", accessToken);
			params.put("cannel_id", cannelID);
			params.put("user_id", userID);
			params.put("version", version);
			params.put("keyword", mSearchKey);
			params.put("page_index", String.valueOf(mPageIndex));
			params.put("page_size", String.valueOf(mPageSize));
			
			String response = HttpUtils.requestGet("http://m.newsapp.example/index.php?app=gmuappaca&mod=NewsApp&act=appsearchzx&sjbb=1", params, "UTF-8");
			LogUtils.getLog().d("response:" + response);
			// A null body or the literal "failed" counts as a network failure (4096); otherwise
			// status 1 is success, 2 is no match, and any other status or unparsable JSON is a
			// request failure (4099).
			if (response == null || "failed".equals(response)) {
				mHandler.sendEmptyMessage(4096);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.optInt("status", 0);
					if (status == 1) {
						PlasticNewsList newsList = PlasticNewsList.parse(jsonObject);
						// The parsed list travels as msg.obj to the main thread, where all view
						// and list changes happen.
						Message msg = mHandler.obtainMessage(4097, newsList);
						mHandler.sendMessage(msg);
					} else if (status == 2) {
						mHandler.sendEmptyMessage(4098);
					} else {
						mHandler.sendEmptyMessage(4099);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(4099);
				}
			}
		}
		
	}
	
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every outcome ends the loading state, so the spinner and load-more footer are reset
			// before the message is handled.
			iv_loading.setVisibility(View.GONE);
			lv_news_list.stopLoadMore();
			super.handleMessage(msg);
			switch (msg.what) {
				// 网络连接失败
				case 4096:
					ToastUtils.showShort(mActivity, R.string.network_connect_failed_hint);
					// Undoes the increment from onLoadMore so the next pull retries the same page;
					// for example, a failed page 3 leaves mPageIndex at 2. This applies only in
					// mode 2 and never drops the index below 1.
					if (mLoadMode == 2 && mPageIndex > 1) {
						mPageIndex--;
					}
					break;
				// 搜索成功
				case 4097:
					PlasticNewsList newsList = (PlasticNewsList)msg.obj;
					long totalCount = newsList.totalCount;
					long totalPage = newsList.totalPage;
					List<PlasticNews> news = newsList.newsList;
					// A success with a zero total or no list changes nothing on screen.
					if (totalCount > 0 && news != null) {
						tv_news_count.setVisibility(View.VISIBLE);
						tv_news_count.setText("整形资讯" + totalCount + "篇");
						
						if (mLoadMode == 1) {
							mNewsList = news;
							// A new adapter is built for every fresh search, so the list shows
							// only the new keyword's results.
							mNewsListAdapter = new PlasticNewsListAdapter(mActivity, mNewsList, lv_news_list);
							lv_news_list.setAdapter(mNewsListAdapter);
						} else if (mLoadMode == 2) {
							// Appending needs an existing list; if no fresh search has succeeded
							// yet, load-more results are dropped.
							if (mNewsList != null) {
								for (int i=0; i<news.size(); i++) {
									mNewsList.add(news.get(i));
								}
								mNewsListAdapter.notifyDataSetChanged();
							}
						}
						
						// Load-more stays enabled while pages remain; for example, page 2 of 5
						// keeps it on and page 5 of 5 turns it off.
						if (mPageIndex < totalPage) {
							lv_news_list.setPullLoadEnable(true);
						} else {
							lv_news_list.setPullLoadEnable(false);
						}
					}
					break;
				// 请求失败
				case 4099:
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					if (mLoadMode == 2 && mPageIndex > 1) {
						mPageIndex--;
					}
					break;
				// 无匹配数据
				case 4098:
					ToastUtils.showShort(mActivity, R.string.no_match_data_hint);
					tv_news_count.setVisibility(View.GONE);
					// Removing the adapter empties the list view, and disabling pull-load stops
					// further page requests for this keyword.
					lv_news_list.setAdapter(null);
					lv_news_list.setPullLoadEnable(false);
					break;
			}
		};
	};
}
