/*
 * Shows a paged list of friends' photo impressions for the hospital given in the extras, with a
 * full-screen preview of any tapped picture. Pages are requested through HospitalAPI and arrive in
 * handler as code 1, which appends them to mList, the adapter's data. It switches between the list
 * and a no-data panel. The title-bar camera and the supplement button both open
 * FriendPictureSendImpressionActivity with the hospital's name and id. The camera passes type "1"
 * and the supplement button type "2".
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.FriendPictureAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.FriendPictureInfo;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.PicturePreviewWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FriendPictureActivity extends BaseActivity implements MyListView.OnListLoadListener, View.OnClickListener, FriendPictureAdapter.OnPictureItemClickListener {
	MyListView mListView;
	String hospitalName;
	String hospitalId;
	List<FriendPictureInfo> mList;
	FriendPictureAdapter mAdapter;
	PicturePreviewWindow mPicturePreviewWindow;
	HospitalAPI mHospitalAPI;
	// 缺少照片提示view
	LinearLayout llNoData;
	Button btnSupplement;
	// 加载列表页数
	int pageIndex = 1;
	// 是否需要刷新列表
	boolean isRefresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_picture);
		hospitalName = getIntent().getStringExtra("hospitalName");
		hospitalId = getIntent().getStringExtra("hospitalId");
		initView();
	}
	/**
	 * view初始化
	 */
	private void initView() {
		// Without a hospital name the title falls back to a fixed default.
		showTitle(hospitalName != null ? hospitalName : "到院签到");
		showBackBtn(true);
		showCameraBtn(true);
		showLoadView(true);
		mListView = (MyListView) findViewById(R.id.lv_friend_picture_list);
		llNoData = (LinearLayout) findViewById(R.id.ll_friend_picture_no_data);
		btnSupplement = (Button) findViewById(R.id.btn_friend_picture_supplement);
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a reply shows that more pages exist.
		mListView.mFooterView.hide();
		mHospitalAPI = new HospitalAPI(this);
		mList = new ArrayList<FriendPictureInfo>();
		mAdapter = new FriendPictureAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		ivCamera.setOnClickListener(this);
		mListView.setOnListLoadListener(this);
		mAdapter.setOnPictureItemClickListener(this);
		btnSupplement.setOnClickListener(this);
		// The first load runs with isRefresh false, which is harmless because mList is still
		// empty.
		requestFriendListData(1);
	}
	/**
	 * onClick监听管理器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the send screen with type "2", whereas the camera icon below passes "1".
		case R.id.btn_friend_picture_supplement:
			// 补充印象
			Intent supplementIntent = new Intent(this, FriendPictureSendImpressionActivity.class);
			supplementIntent.putExtra("hospitalName", hospitalName);
			supplementIntent.putExtra("hospitalId", hospitalId);
			supplementIntent.putExtra("type", "2");
			startActivity(supplementIntent);
			break;
		case R.id.iv_title_bar_camera:
			Intent cameraIntent = new Intent(this, FriendPictureSendImpressionActivity.class);
			cameraIntent.putExtra("hospitalName", hospitalName);
			cameraIntent.putExtra("hospitalId", hospitalId);
			cameraIntent.putExtra("type", "1");
			startActivity(cameraIntent);
			break;
		}
	}
	/**
	 * 图片预览
	 */
	@Override
	public void onPictureClick(View v, int position, List<String> pictureList) {
		// A new preview window is built on each tap and opened at the tapped picture's index
		// within pictureList.
		mPicturePreviewWindow = new PicturePreviewWindow(this, pictureList);
		mPicturePreviewWindow.showWindow();
		mPicturePreviewWindow.showViewPager(position);
	}
	/**
	 * 请求获取好友印象列表接口
	 * @param page
	 */
	private void requestFriendListData(int page) {
		if (mHospitalAPI != null) {
			// The 1 passed here matches case 1 in handler, where the reply is parsed.
			mHospitalAPI.requestFriendPictureListData(user.id, hospitalId, page, 1, handler);
		}
	}
	@Override
	public void onRefresh() {
		// Restarts at page 1 and sets isRefresh so the reply replaces mList rather than extending
		// it.
		isRefresh = true;
		pageIndex = 1;
		requestFriendListData(pageIndex);
	}
	@Override
	public void onLoadMore() {
		isRefresh = false;
		// The page is advanced before the request; handler steps it back on failure.
		pageIndex ++;
		requestFriendListData(pageIndex);
	}
	/**
	 * 结束ListView加载状态
	 */
	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Status is read as a string, and optString converts a numeric 1 to "1",
						// so both forms match.
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							// A missing "pages" gives -1, so load-more is disabled; e.g. with
							// pages 2, the reply for page 2 disables it.
							int pages = jsonObject.optInt("pages", -1);
							if (pageIndex >= pages) {
								mListView.setPullLoadEnable(false);
								mListView.mFooterView.hide();
							} else {
								mListView.setPullLoadEnable(true);
								mListView.mFooterView.show();
							}
							List<FriendPictureInfo> parseFriendPictureList = FriendPictureInfo.parseFriendPictureList(jsonObject);
							if (parseFriendPictureList != null && !parseFriendPictureList.isEmpty()) {
								// The camera icon returns whenever data arrives, since an earlier
								// empty reply may have hidden it.
								showCameraBtn(true);
								mListView.setVisibility(View.VISIBLE);
								llNoData.setVisibility(View.GONE);
								if(isRefresh){
									mList.clear();
								}
								mList.addAll(parseFriendPictureList);
								mAdapter.notifyDataSetChanged();
							} else {
								// 显示暂无图片view，隐藏标题栏相机图标
								showCameraBtn(false);
								llNoData.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						} else {
							// Undo the load-more increment so the next pull asks for the same
							// page, e.g. 3 → 4 fails → back to 3.
							if (!isRefresh && pageIndex > 1) pageIndex--;
							ToastUtils.showShort(FriendPictureActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						if (!isRefresh && pageIndex > 1) pageIndex--;
						e.printStackTrace();
					}
				} else {
					if (!isRefresh && pageIndex > 1) pageIndex--;
					ToastUtils.showShort(FriendPictureActivity.this, R.string.request_failed_hint);
				}
				break;
			}
			// Runs after every message, so the pull indicators and the loading view always end.
			stopListViewLoad();
			showLoadView(false);
		};
	};
}
