/*
 * Shows a two-column, paged list of cases for one category, taken from the "category_id" argument.
 * Each load starts a GetCaseListThread, which builds signed GET parameters from mPageIndex,
 * mPageSize and mCategoryType, parses the JSON off the main thread and posts a coded message to
 * mHandler. mHandler reads mLoadMode to decide whether to replace or append rows in mCaseList,
 * which the adapter shares, and which pull indicator to stop. Callers set mLoadMode and mPageIndex
 * before starting the thread. onPause sets isBreakRequest so replies that arrive while paused are
 * ignored until onResume clears it.
 */
package com.ixtevex.beauty.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.PlasticCaseDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.PlasticCaseColumnListAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PlasticCase;
import com.ixtevex.beauty.models.PlasticCaseList;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.pla.ImageFetcher;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.lib.ColumnListView;
import com.ixtevex.beauty.view.lib.PLA_AbsListView;
import com.ixtevex.beauty.view.lib.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseListFragment extends Fragment implements CommonConstants, View.OnClickListener, ColumnListView.IXListViewListener, PLA_AbsListView.OnScrollListener, PLA_AdapterView.OnItemClickListener{
	
	private static final String TAG = "CaseListFragment";
	private ColumnListView lv_column_case_list;
	private PlasticCaseColumnListAdapter mCaseColumnAdapter;
	private List<PlasticCase> mCaseList;
	private int mCategoryType;
	
	private ImageView iv_loading;
	private View view_load_failed;
	private View view_no_data;
	private ImageFetcher mImageFetcher;
	private ImageView ivBackTop;
	
	/**
	 * 1-based page number sent as "page_index"; load-more raises it and failures lower it again.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 20;
	/**
	 * PULL_REFRESH replaces the rows with the reply and LOAD_MORE appends to them; the handler
	 * reads it when the reply arrives.
	 */
	private int mLoadMode = 1;
	private static final int PULL_REFRESH = 1;
	private static final int LOAD_MORE = 2;
	private boolean isBreakRequest = false;
	
	
	/**
	 * Handles the three codes GetCaseListThread posts. It first hides every status view and stops
	 * the indicator that matches mLoadMode, then shows whichever view the code calls for.
	 */
	private WeakHandler mHandler = new WeakHandler(this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While paused, the whole message is dropped, rows included, so a page fetched then is
			// lost and mPageIndex is not rolled back.
			if(false == isBreakRequest){
				iv_loading.setVisibility(View.GONE);
				view_load_failed.setVisibility(View.GONE);
				view_no_data.setVisibility(View.GONE);
				if(mLoadMode == PULL_REFRESH){
					lv_column_case_list.stopRefresh();
				}else if(mLoadMode == LOAD_MORE){
					lv_column_case_list.stopLoadMore();
				}
				switch (msg.what) {
				// request failed
				case 4096:
					// Undoes onLoadMore's increment so the next pull asks for the same page again.
					if (mLoadMode == LOAD_MORE && mPageIndex > 1) mPageIndex --;
					ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
					// The failure view appears only when there is nothing to show; otherwise the
					// toast alone reports the error.
					if (null == mCaseList || mCaseList.size()==0) {
						view_load_failed.setVisibility(View.VISIBLE);
					}
					break;
				// case list loaded
				case 4097:
					PlasticCaseList plasticCaseList = (PlasticCaseList) msg.obj;
					long totalCount = plasticCaseList.totalCount;
					long totalPage = plasticCaseList.totalPage;
					List<PlasticCase> caseList = plasticCaseList.caseList;
					// A status-1 reply with totalCount 0 leaves the list unchanged and shows
					// neither rows nor the no-data view.
					if (totalCount > 0) {
						// On page 2 of totalPage 2 load-more is turned off; on page 1 of 3 the
						// footer is shown and load-more stays on.
						if (mPageIndex >= totalPage) {
							lv_column_case_list.setPullLoadEnable(false);
						} else {
							lv_column_case_list.mFooterView.show();
							lv_column_case_list.setPullLoadEnable(true);
						}
						if (mLoadMode == PULL_REFRESH) {
							if(null != mCaseList && null != caseList){
								mCaseList.clear();
								mCaseList.addAll(caseList);
								mCaseColumnAdapter.notifyDataSetChanged();
							}
						} else if (mLoadMode == LOAD_MORE) {
							if(null != mCaseList && null != caseList){
								mCaseList.addAll(caseList);
								mCaseColumnAdapter.notifyDataSetChanged();
							}
						}
						// The back-to-top icon appears after any non-empty load; onScroll hides it
						// again when the first item is visible.
						ivBackTop.setVisibility(View.VISIBLE);
					}
					break;
				// server reported no cases
				case 4098:
					view_no_data.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
	};
	
	public static CaseListFragment newInstance(Bundle args) {
		final CaseListFragment f = new CaseListFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the argument is missing; the value is sent as "type" in every
		// request.
		mCategoryType = getArguments().getInt("category_id", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_case_list, null);
		lv_column_case_list = (ColumnListView) view.findViewById(R.id.lv_column_case_list);
		iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
		// The loading image's background must be an AnimationDrawable. Starting it is posted so it
		// runs once the view is attached.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
		iv_loading.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		view_load_failed = view.findViewById(R.id.view_load_failed);
		view_no_data = view.findViewById(R.id.view_no_data);
		ivBackTop = (ImageView) view.findViewById(R.id.iv_back_top);
		lv_column_case_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		lv_column_case_list.setPullRefreshEnable(true);
		lv_column_case_list.setPullLoadEnable(true);
		lv_column_case_list.setOnScrollListener(this);
		lv_column_case_list.setOnItemClickListener(this);
		lv_column_case_list.mFooterView.hide();
		ivBackTop.setOnClickListener(this);
		
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.ic_default_image);
		
		view_load_failed.setOnClickListener(this);
		lv_column_case_list.setXListViewListener(this);
		mCaseList = new ArrayList<PlasticCase>();
		// The adapter holds mCaseList itself, so the handler changes rows by editing that list and
		// then calling notifyDataSetChanged.
		mCaseColumnAdapter = new PlasticCaseColumnListAdapter(getActivity(), mCaseList, lv_column_case_list, mImageFetcher, mHandler);
		lv_column_case_list.setAdapter(mCaseColumnAdapter);
		
		// The first load is treated as a refresh of page 1, so its reply replaces the empty list.
		mLoadMode = PULL_REFRESH;
		mPageIndex = 1;
		mPageSize = 20;
		new GetCaseListThread().start();
		
		return view;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        isBreakRequest = false;
        // Lets the shared ImageFetcher run its tasks again after a pause.
        mImageFetcher.setExitTasksEarly(false);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry after a failed first load: the loading image comes back and page 1 is requested as
		// a refresh.
		case R.id.view_load_failed:
			view_load_failed.setVisibility(View.GONE);
			iv_loading.setVisibility(View.VISIBLE);
			mLoadMode = PULL_REFRESH;
			mPageIndex = 1;
			mPageSize = 20;
			new GetCaseListThread().start();
			break;
		case R.id.iv_back_top:
			// Attaches a new adapter over the same mCaseList in place of the old one; no request
			// is made and the rows stay the same.
			mCaseColumnAdapter = new PlasticCaseColumnListAdapter(getActivity(), mCaseList, lv_column_case_list, mImageFetcher, mHandler);
			lv_column_case_list.setAdapter(mCaseColumnAdapter);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			ivBackTop.setVisibility(View.GONE);
		}else{
			ivBackTop.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		
	}

	@Override
	public void onRefresh() {
		mLoadMode = PULL_REFRESH;
		mPageIndex = 1;
		mPageSize = 20;
		new GetCaseListThread().start();
	}

	@Override
	public void onLoadMore() {
		mLoadMode = LOAD_MORE;
		mPageIndex ++;
		mPageSize = 20;
		new GetCaseListThread().start();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // From now until onResume, mHandler ignores replies from threads that are still running.
	    isBreakRequest = true;
	}

	/**
	 * Runs on its own thread and reads the fragment's fields only when run starts, so values set
	 * just before start() are the ones sent.
	 */
	private class GetCaseListThread extends Thread{
		
		@Override
		public void run() {
			// The first 10 digits of a 13-digit millisecond time are the whole seconds.
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(
					0, 10);
			String staticStr = "YOUR_API_SALT";
			// access token: MD5 of timestamp plus salt, followed by the timestamp
			String accessToken = MD5Utils.getMD5(timestamp + staticStr, 2) + timestamp;
			PushToken pushToken = PushTokenKeeper.readPushToken(getActivity());
			// Concatenating with "" turns the channel id and user id into strings whatever their
			// types are.
			String cannel_id = "" + pushToken.getChannelId();
			String user_id = "" + pushToken.getUserId();
			
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("access_token", accessToken);
			paramsMap.put("cannel_id", cannel_id);
			paramsMap.put("user_id", user_id);
			paramsMap.put("version", CommonUtils.getAppVersion(getActivity()));
			paramsMap.put("type", String.valueOf(mCategoryType));
			paramsMap.put("page_index", String.valueOf(mPageIndex));
			paramsMap.put("page_size", String.valueOf(mPageSize));
			String response = HttpUtils.requestGet("http://m.beautyclinic.example/index.php?app=gmuappaca&mod=NewsApp&act=appnote&sjbb=1", paramsMap, "UTF-8");
			
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.optInt("status", 0);
					// Status 1 posts 4097 with the parsed list, status 2 posts 4098 for no data,
					// and any other status posts 4096 as a failure.
					if (status == 1) {
						PlasticCaseList caseList = PlasticCaseList.parse(jsonObject);
						Message message = mHandler.obtainMessage(4097, caseList);
						mHandler.sendMessage(message);
					} else if (status == 2) {
						mHandler.sendEmptyMessage(4098);
					} else {
						mHandler.sendEmptyMessage(4096);
					}
				} catch (JSONException e) {
					LogUtils.getLog().d("JSONException:" + e.getMessage());
					e.printStackTrace();
					// A reply that cannot be parsed is reported the same way as a failed request.
					mHandler.sendEmptyMessage(4096);
				}
			} else {
				mHandler.sendEmptyMessage(4096);
			}
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		PlasticCase info = (PlasticCase) parent.getItemAtPosition(position);
		if(null != info){
			Intent detailsIntent = new Intent(getActivity(), PlasticCaseDetailsActivity.class);
			// Passes the case's id to the details activity under "case_id".
			detailsIntent.putExtra("case_id", info.id);
			startActivity(detailsIntent);
		}
	}
	
}
