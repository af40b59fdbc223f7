/*
 * Searches plastic-surgery cases by keyword and shows them in a paged list that grows when the
 * user pulls up for more. A search click or a load-more pull sets mLoadMode and mPageIndex, then
 * starts a SearchCaseListThread. That thread builds the request parameters, reads the HTTP GET
 * response and posts a result code to mHandler. The handler runs on the main thread, hides the
 * loading image, and then replaces the list (mode 1), appends to it (mode 2) or shows a failure
 * toast. Tapping a row opens the details screen with that case's id.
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
import com.ixtevex.beauty.adapter.PlasticCaseListAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PlasticCase;
import com.ixtevex.beauty.models.PlasticCaseList;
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

public class PlasticCaseSearchActivity extends Activity implements View.OnClickListener, MyListView.OnListLoadListener, CommonConstants {

	private PlasticCaseSearchActivity mActivity;
	private EditText et_search_content;
	private TextView tv_case_count;
	private MyListView lv_case_list;
	private PlasticCaseListAdapter mCaseListAdapter;
	private ImageView iv_loading;
	
	/**
	 * Keyword of the current search; it is set only on a search click, so load-more pages reuse
	 * the same keyword.
	 */
	private String mSearchKey;
	/**
	 * Backing list handed to mCaseListAdapter; load-more results are appended to it in place and
	 * become visible after notifyDataSetChanged.
	 */
	private List<PlasticCase> mCaseList;
	/**
	 * 1-based page number sent as page_index; it is raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;
	/**
	 * 1 marks a new search and 2 a load-more; the handler reads it to choose between replacing and
	 * appending results, and to decide whether to roll back mPageIndex.
	 */
	protected int mLoadMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_case_search);
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		Button btn_search = (Button) findViewById(R.id.btn_search);
		tv_case_count = (TextView) findViewById(R.id.tv_case_count);
		lv_case_list = (MyListView) findViewById(R.id.lv_case_list);
		
		// loading图标
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The loading image's background must be an AnimationDrawable or this cast throws;
		// starting is posted to the view's queue so it runs after the view is attached.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
		iv_loading.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		
		tv_title.setText(R.string.search);
		
		// Only pull-up paging is used, which is why onRefresh is left empty.
		lv_case_list.setPullRefreshEnable(false);
		lv_case_list.setPullLoadEnable(true);
		
		iv_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		lv_case_list.setOnItemClickListener(mCaseItemClickListener);
		lv_case_list.setOnListLoadListener(this);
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
	
	/**下拉刷新监听*/
	@Override
	public void onRefresh() {
	}

	/**上拉加载更多监听*/
	@Override
	public void onLoadMore() {
		mLoadMode = 2;// 加载更多
		// Advance before the request so the thread asks for the next page; the handler undoes this
		// on a network or request failure, so if page 3 fails the index returns to 2 and the next
		// pull asks for 3 again.
		mPageIndex ++;
		new SearchCaseListThread().start();
	}
	
	/**按钮点击监听*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Trimmed so a keyword made only of spaces counts as empty and is rejected with a
			// hint.
			mSearchKey = et_search_content.getText().toString().trim();
			if (TextUtils.isEmpty(mSearchKey)) {
				ToastUtils.showShort(this, R.string.input_search_condition_hint);
				return;
			}
			CommonUtils.hideKeyboard(this, et_search_content);
			iv_loading.setVisibility(View.VISIBLE);
			mLoadMode = 1;// 新的搜索
			// A new search restarts paging from page 1, and mode 1 makes its results replace the
			// old list rather than append to it.
			mPageIndex = 1;
			mPageSize = 10;// page_size默认值为10
			new SearchCaseListThread().start();
			break;
			
		case R.id.iv_back:
			CommonUtils.hideKeyboard(this, et_search_content);
			finish();
			break;

		default:
			break;
		}
	}

	private WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// These run for every result code, so the spinner and the load-more footer are cleared
			// whether the request worked or not.
			iv_loading.setVisibility(View.GONE);
			lv_case_list.stopLoadMore();
			super.handleMessage(msg);
			switch (msg.what) {
			case 4096: // 网络连接失败
				ToastUtils.showShort(mActivity, R.string.network_connect_failed_hint);
				if (mLoadMode == 2) mPageIndex --;
				break;
				
			case 4099: // 请求失败
				ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				if (mLoadMode == 2) mPageIndex --;
				break;
				
			case 4098: // 结果集为空
				ToastUtils.showShort(mActivity, R.string.no_match_data_hint);
				tv_case_count.setVisibility(View.GONE);
				// Status 2 from the server: the shown results are removed and paging stops until
				// the next search turns it back on.
				lv_case_list.setAdapter(null);
				lv_case_list.setPullLoadEnable(false);
				break;

			case 4097: // 请求成功
				PlasticCaseList caseList = (PlasticCaseList) msg.obj;
				long totalCount = caseList.totalCount;
				long totalPage = caseList.totalPage;
				List<PlasticCase> plasticCaseList = caseList.caseList;
				// A success with zero total or no list changes nothing beyond the spinner and
				// footer already cleared above.
				if (totalCount > 0 && plasticCaseList != null) {
					tv_case_count.setVisibility(View.VISIBLE);
					tv_case_count.setText("整形案例" + totalCount + "篇");
					
					// Mode 1 builds a fresh adapter around the new page; mode 2 appends to the
					// existing list, and is skipped when no first page has been stored yet.
					if (mLoadMode == 1) {
						mCaseList = plasticCaseList;
						mCaseListAdapter = new PlasticCaseListAdapter(mActivity, mCaseList, lv_case_list);
						lv_case_list.setAdapter(mCaseListAdapter);
					} else if (mLoadMode == 2) {
						if (mCaseList != null) {
							for (int i=0; i< plasticCaseList.size(); i++) {
								mCaseList.add(plasticCaseList.get(i));
							}
							mCaseListAdapter.notifyDataSetChanged();
						}
					}
					// Paging stops once the page just loaded reaches the server's page count; with
					// totalPage 3, pull-up is disabled after page 3 arrives and stays enabled
					// after pages 1 and 2.
					if (mPageIndex >=totalPage) {
						lv_case_list.setPullLoadEnable(false);
					} else {
						lv_case_list.setPullLoadEnable(true);
					}
				}
				break;
				
			default:
				break;
			}
		}
		
	};
	
	private AdapterView.OnItemClickListener mCaseItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mCaseList != null) {
				// Row positions are taken as one ahead of list indexes, so position 1 opens
				// mCaseList element 0.
				PlasticCase plasticCase = mCaseList.get(position - 1);
				Intent detailsIntent = new Intent(mActivity, PlasticCaseDetailsActivity.class);
				detailsIntent.putExtra("case_id", plasticCase.id);
				startActivity(detailsIntent);
			}
		}
	};
	
	/**
	 * Runs off the main thread because it waits for the HTTP response before continuing; every UI
	 * change goes back through mHandler messages.
	 */
	private class SearchCaseListThread extends Thread {
		@Override
		public void run() {
			// The first ten digits of the current 13-digit millisecond count, which drops the last
			// three digits and leaves whole seconds.
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			// The hash of timestamp plus key is followed by the plain timestamp in the same
			// string.
			String accessToken = MD5Utils.getMD5(timestamp + "YOUR_SECRET_KEY", 2) + timestamp;

			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			// Concatenating with an empty string turns a null id into the text null instead of
			// throwing.
			String channelId = "" + pushToken.getChannelId();
			String userId = "" + pushToken.getUserId();
			
			String version = CommonUtils.getAppVersion(mActivity);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", accessToken);
			params.put("cannel_id", channelId);
			params.put("user_id", userId);
			params.put("version", version);
			
			params.put("keyword", mSearchKey);
			params.put("page_index", String.valueOf(mPageIndex));
			params.put("page_size", String.valueOf(mPageSize));
			
			String response = HttpUtils.requestGet("http://m.beauty-app.example/index.php?app=gmuappaca&mod=NewsApp&act=appalsearch&sjbb=1", params, "UTF-8");
			LogUtils.getLog().d("response:" + response);
			// A null response or the literal text failed is reported as a connection failure
			// (4096); anything else must parse as JSON.
			if (response != null && !"failed".equals(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing status defaults to 0, which falls through to the generic
					// request-failed code.
					int status = jsonObject.optInt("status", 0);
					if (status == 1) { // 请求成功
						PlasticCaseList caseList = PlasticCaseList.parse(jsonObject);
						Message msg = mHandler.obtainMessage(4097, caseList);
						mHandler.sendMessage(msg);
					} else if (status == 2) { // 请求完成，但结果集为空
						mHandler.sendEmptyMessage(4098);
					} else {
						mHandler.sendEmptyMessage(4099);
					}
				} catch (JSONException e) {
					// Unparsable JSON is reported as a request failure, not a network failure.
					e.printStackTrace();
					mHandler.sendEmptyMessage(4099);
				}
			} else {
				mHandler.sendEmptyMessage(4096);
			}
		}
	}

}
