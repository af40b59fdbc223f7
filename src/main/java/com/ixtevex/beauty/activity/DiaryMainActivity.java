/*
 * Shows a list of surgery diaries in a column list with pull-to-refresh and load-more paging.
 * pageIndex holds the page number. isRefresh records whether the pending reply should replace the
 * list or be appended to it. Both are set before each request and read when the reply reaches the
 * handler. Tapping an entry opens its detail, marked editable when the entry's uid matches the
 * stored user; the white title button opens the create form.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DiaryMainAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.DiaryMainInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.lib.ColumnListView;
import com.ixtevex.beauty.view.lib.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DiaryMainActivity extends BaseActivity implements View.OnClickListener,
		ColumnListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

	// 界面控件
	ColumnListView mListView;

	DiaryAPI mDiaryAPI;
	DiaryMainAdapter mAdapter;
	List<DiaryMainInfo> mList;
	/**
	 * Starts at 1; refresh resets it to 1, and load-more increments it before requesting.
	 */
	int pageIndex = 1;
	/**
	 * False for the first load, so the initial page is appended to the empty list through the
	 * existing adapter.
	 */
	boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_main);
		initView();
	}

	private void initView() {
		showTitle("术后日记");
		showBackBtn(true);// 显示返回按钮
		showRightWhite("创建");// 显示右侧白底按钮
		showLoadView(true);// 显示请求加载中的view
		showNoDataView(false);// 隐藏没有数据view

		btnWhiteBg = (Button) findViewById(R.id.btn_title_white_bg);// 白底按钮

		mListView = (ColumnListView) findViewById(R.id.lv_diary_main);
		mListView.setSelector(getResources().getDrawable(R.color.transparent));
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a reply reports that more pages exist.
		mListView.mFooterView.hide();// 隐藏

		mList = new ArrayList<DiaryMainInfo>();
		mAdapter = new DiaryMainAdapter(DiaryMainActivity.this, mList);
		mListView.setAdapter(mAdapter);
		mDiaryAPI = new DiaryAPI(DiaryMainActivity.this);

		mListView.setXListViewListener(DiaryMainActivity.this);
		mListView.setOnItemClickListener(DiaryMainActivity.this);
		btnWhiteBg.setOnClickListener(DiaryMainActivity.this);

		requestListData(pageIndex);
	}

	private void requestListData(int page) {
		if (mDiaryAPI != null) {
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			// Each requested image is half the screen width, for example 540 on a screen 1080
			// pixels wide.
			int imageWidth = screenWidth / 2;
			mDiaryAPI.requestDiaryMainListData(user.id, page, imageWidth,
					false, 1, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:// 创建日记
			CommonUtils.addClickStatistics(DiaryMainActivity.this, "create_diary");
			Intent diaryCreateIntent = new Intent(DiaryMainActivity.this,
					DiaryCreateActivity.class);
			startActivity(diaryCreateIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {

		DiaryMainInfo info = (DiaryMainInfo) parent
				.getItemAtPosition(position);
		if (info != null) {
			Intent intent = new Intent(DiaryMainActivity.this, DiarySurgeryDetailActivity.class);
			intent.putExtra("title", info.getSubname() != null ? info
					.getSubname() : "");
			intent.putExtra("diaryId", info.getId() != null ? info.getId() : "");
			// This local user shadows the inherited user field; when its id equals the entry's
			// uid, isEdit "1" is added.
			User user = UserInfoKeeper.readUserInfo(DiaryMainActivity.this);
			if (user.id.equals(info.getUid())) {
				intent.putExtra("isEdit", "1");
			}
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		requestListData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request; a failed load-more steps it back again.
		pageIndex++;
		isRefresh = false;
		requestListData(pageIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// 请求术后日记
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							int totalPage = jsonObject.optInt("pages", 0);
							// Load-more is switched off once pageIndex reaches the reported page
							// count; a missing pages value counts as 0, which also switches it
							// off.
							if (pageIndex >= totalPage) {
								mListView.setPullLoadEnable(false);
								mListView.mFooterView.hide();
							} else {
								mListView.setPullLoadEnable(true);
								mListView.mFooterView.show();
							}
							List<DiaryMainInfo> parseList = DiaryMainInfo
									.parseList(jsonObject);
							if (parseList != null && !parseList.isEmpty()) {// 有数据
								showNoDataView(false);
								// A refresh clears the list before adding and installs a new
								// adapter, while a load-more appends and only notifies the
								// existing adapter.
								if (isRefresh) {// 刷新
									mList.clear();
								}
								mList.addAll(parseList);

								if (isRefresh) {// 刷新
									mAdapter = new DiaryMainAdapter(
											DiaryMainActivity.this, mList);
									mListView.setAdapter(mAdapter);
								} else {// 加载
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// This happens even on load-more, leaving the items already loaded
								// in the list.
								showNoDataView(true);// 显示没有数据状态
							}
						} else {
							// Example: a failed request for page 3 sets pageIndex back to 2, so
							// the next load-more asks for page 3 again; refreshes and page 1 are
							// left as they are.
							if (!isRefresh && pageIndex > 1) pageIndex--;
							ToastUtils.showShort(DiaryMainActivity.this,
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						if (!isRefresh && pageIndex > 1) pageIndex--;
						e.printStackTrace();
					}
				} else {
					if (!isRefresh && pageIndex > 1) pageIndex--;
					ToastUtils.showShort(DiaryMainActivity.this, R.string.request_failed_hint);
				}
				break;

			default:
				break;
			}
			// Runs for every message, so the loading view and the list's refresh and load-more
			// indicators stop even after errors.
			showLoadView(false);// 取消请求加载界面
			stopListViewLoad();// 取消listview的刷新加载状态
		}
	};
}
