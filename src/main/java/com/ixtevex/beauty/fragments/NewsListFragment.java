/*
 * A paged list of cosmetic-surgery news articles of one type, loaded from a web service on a
 * background thread. Refresh, retry and load-more each set mLoadMode and mPageIndex and then start
 * GetNewsListThread. The thread builds signed request parameters, calls the service and posts the
 * result to mHandler as code 4096, 4097 or 4098. The handler then either replaces or extends
 * mNewsList, turns load-more on or off against the total page count, or shows an error view.
 * Because the thread reads mPageIndex and mNewsType when it runs, these fields must be set before
 * it is started.
 */
package com.ixtevex.beauty.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.PlasticNewsDetailsActivity;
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
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医美资讯列表
 *
 */
public class NewsListFragment extends Fragment implements View.OnClickListener,
		MyListView.OnListLoadListener, CommonConstants {

	private MyListView lv_news_list;
	private View view_load_failed;
	private List<PlasticNews> mNewsList;
	private int mNewsType;
	private PlasticNewsListAdapter mNewsListAdapter;

	/**
	 * The page that was last requested, counting from 1. Load-more raises it before the request
	 * and the handler lowers it again if that request fails.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;
	/**
	 * 1 means a refresh that replaces the list, and 2 means load-more that appends to it. The
	 * handler uses this to decide how to treat the reply.
	 */
	protected int mLoadMode;
	private ImageView iv_loading;
	/**
	 * Codes: 4096 means no usable response, 4097 means success with a PlasticNewsList in obj, and
	 * 4098 means a non-success status or unparseable JSON. The loading and failure views are
	 * hidden first, for every message.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			iv_loading.setVisibility(View.GONE);
			view_load_failed.setVisibility(View.GONE);
			if (mLoadMode == 1) {
				lv_news_list.stopRefresh();
			} else if (mLoadMode == 2) {
				lv_news_list.stopLoadMore();
				// Undoes the increment from onLoadMore when it fails. For example, a failed
				// request for page 3 sets the index back to 2, so the next pull asks for page 3
				// again.
				if (msg.what == 4096 || msg.what == 4098) {
					mPageIndex -= 1;
				}
			}
			super.handleMessage(msg);

			switch (msg.what) {
			case 4097:
				PlasticNewsList newsList = (PlasticNewsList) msg.obj;
				long totalCount = newsList.totalCount;
				long totalPage = newsList.totalPage;
				List<PlasticNews> nList = newsList.newsList;

				// A reply with a zero total or no list leaves the current entries and the
				// load-more state unchanged.
				if (0 < totalCount && nList != null) {
					if (mLoadMode == 1) {
						lv_news_list.setRefreshTime(TimeUtils
								.getCurrentTime("MM月dd日 HH:mm"));
						// A refresh replaces the whole list and builds a new adapter. If the
						// constructor throws, the exception is swallowed and the previous adapter,
						// or null, is set.
						mNewsList = nList;
						try {
							mNewsListAdapter = new PlasticNewsListAdapter(
									getActivity(), mNewsList, lv_news_list);
						} catch (Exception e) {
						}
						lv_news_list.setAdapter(mNewsListAdapter);
					} else if (mLoadMode == 2
							&& mNewsList != null) {
						// Load-more appends into the same list the adapter already holds, so
						// notifyDataSetChanged is enough to show the new rows.
						for (int i = 0; i < nList.size(); i++) {
							mNewsList.add(nList.get(i));
						}
						mNewsListAdapter.notifyDataSetChanged();
					}

					// Load-more stays on only while pages remain. For example, with totalPage 3,
					// reaching page 3 turns it off.
					if (mPageIndex >= totalPage) {
						lv_news_list.setPullLoadEnable(false);
					} else {
						lv_news_list.setPullLoadEnable(true);
					}
				}
				break;
			case 4098:
				ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
				// The full-screen failure view appears only when there is nothing to show.
				// Otherwise a toast alone keeps the loaded entries visible.
				if (mNewsList == null || 0 == mNewsList.size()) {
					view_load_failed.setVisibility(View.VISIBLE);
				}
				break;
			case 4096:
				ToastUtils.showShort(getActivity(),
						R.string.network_connect_failed_hint);
				if (mNewsList == null || 0 == mNewsList.size()) {
					view_load_failed.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 返回NewsListFragment实例
	 */
	public static NewsListFragment newInstance(Bundle args) {
		NewsListFragment fragment = new NewsListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The news category comes from the "type" argument given to newInstance and defaults to 0.
		// It is sent with every request.
		mNewsType = getArguments().getInt("type", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_list, null);
		lv_news_list = (MyListView) view.findViewById(R.id.lv_news_list);
		iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
		view_load_failed = view.findViewById(R.id.view_load_failed);

		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading
				.getBackground();
		// The frame animation is started in a posted Runnable, so it begins after the view has
		// been attached and laid out.
		iv_loading.post(new Runnable() {

			@Override
			public void run() {
				animationDrawable.start();
			}
		});

		lv_news_list.setPullRefreshEnable(true);
		lv_news_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		lv_news_list.setPullLoadEnable(true);

		// Every new view starts a fresh first-page load.
		mLoadMode = 1;
		mPageIndex = 1;
		mPageSize = 10;
		new GetNewsListThread().start();

		view_load_failed.setOnClickListener(this);
		lv_news_list.setOnItemClickListener(mNewsItemClickListener);
		lv_news_list.setOnListLoadListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_load_failed:
			view_load_failed.setVisibility(View.GONE);
			iv_loading.setVisibility(View.VISIBLE);

			mLoadMode = 1;
			mPageIndex = 1;

			new GetNewsListThread().start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		mLoadMode = 1;
		mPageIndex = 1;
		new GetNewsListThread().start();
	}

	@Override
	public void onLoadMore() {
		mLoadMode = 2;
		// The index is raised before the thread starts, because the thread reads mPageIndex when
		// it builds its parameters.
		mPageIndex += 1;
		new GetNewsListThread().start();
	}

	private AdapterView.OnItemClickListener mNewsItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mNewsList != null) {

				// Rows are offset by one from the positions the list reports, so position 1 maps
				// to mNewsList index 0.
				PlasticNews news = mNewsList.get(position - 1);
				// 跳转到详情界面
				Intent detailsIntent = new Intent(getActivity(),
						PlasticNewsDetailsActivity.class);
				detailsIntent.putExtra("news_id", news.id);
				startActivity(detailsIntent);
			}
		}
	};

	/**
	 * 获取此新闻详细信息列表线程
	 * 
	 */
	private class GetNewsListThread extends Thread {

		@Override
		public void run() {
			// Keeps the first 10 digits of the millisecond clock, which is the current time in
			// whole seconds.
			String timestamp = String.valueOf(System.currentTimeMillis())
					.substring(0, 10);
			// The access token is the MD5 of the timestamp joined with a fixed key, followed by
			// the plain timestamp, so the server can check both parts.
			String accessToken = new StringBuilder(
					String.valueOf(MD5Utils.getMD5(timestamp + "SIGN_KEY_PLACEHOLDER", 2)))
					.append(timestamp).toString();
			PushToken pushToken = PushTokenKeeper
					.readPushToken(getActivity());
			String channelId = pushToken.getChannelId() + "";
			String userId = pushToken.getUserId() + "";

			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("access_token", accessToken);
			searchParams.put("cannel_id", channelId);
			searchParams.put("user_id", userId);
			searchParams.put("version",
					CommonUtils.getAppVersion(getActivity()));
			searchParams.put("type", String.valueOf(mNewsType));
			searchParams.put("page_index",
					String.valueOf(mPageIndex));
			searchParams.put("page_size", String.valueOf(mPageSize));

			String response = HttpUtils.requestGet("http://m.newsapp.example/index.php?app=gmuappaca&mod=NewsApp&act=appindex&sjbb=1",
					searchParams, "UTF-8");
			LogUtils.getLog().d("response:" + response);

			// A null response or the literal text "failed" is treated as a network failure.
			if (response == null || "failed".equals(response)) {
				mHandler.sendEmptyMessage(4096);
			} else {
				try {
					JSONObject jobj = new JSONObject(response);
					int status = jobj.optInt("status", 0);
					if (status == 1) {
						PlasticNewsList newsList = PlasticNewsList.parse(jobj);
						Message msg = mHandler.obtainMessage(
								4097,
								newsList);
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(4098);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(4098);
				}
			}
		}
	}
}
