/*
 * Shows the user's paged contact list and lets each entry be switched between receiving and
 * rejecting updates. List pages are requested through FaceliftAPI and arrive in handler as code 1,
 * where they are appended to mList, which backs the adapter. A tap on an entry's status button
 * goes through onTelStatusClick. For a receiving entry it first asks for confirmation in a
 * RemindWindow, and otherwise it sends the change at once. The reply arrives as code 4, and only
 * then does changeListRejectStatus flip the stored row at the saved position.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.FaceliftFriendTelAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.FaceliftFriendTelInfo;
import com.ixtevex.beauty.net.api.FaceliftAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.RemindWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FaceliftFriendTelActivity extends BaseActivity implements MyListView.OnListLoadListener, FaceliftFriendTelAdapter.OnTelStatusClickListener {
	MyListView mListView;
	FaceliftFriendTelAdapter mAdapter;
	/**
	 * Shared with the adapter: handler appends pages to it and changeListRejectStatus edits its
	 * items in place, each followed by notifyDataSetChanged.
	 */
	List<FaceliftFriendTelInfo> mList;
	FaceliftAPI mFaceliftAPI;
	/**
	 * One popup reused for every entry; each confirmation swaps in a new positive listener bound
	 * to the tapped item.
	 */
	RemindWindow mRemindWindow;
	// 被点击列表item的位置
	int position;
	// 是否需要刷新列表
	boolean isRefresh = false;
	// 加载列表页数
	int pageIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facelift_friend_tel);
		initView();
	}
	/**
	 * view初始化
	 */
	private void initView() {
		showTitle("通讯录");
		showBackBtn(true);
		showLoadView(true);
		mListView = (MyListView) findViewById(R.id.lv_facelift_friend_tel_list);
		mFaceliftAPI = new FaceliftAPI(this);
		mRemindWindow = new RemindWindow(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a list reply shows that more pages exist.
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mList = new ArrayList<FaceliftFriendTelInfo>();
		mAdapter = new FaceliftFriendTelAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnListLoadListener(this);
		mAdapter.setOnTelStatusClickListener(this);
		// The first load runs with isRefresh false, which is harmless because mList is still
		// empty.
		requestTelListData(1);
	}
	/**
	 * 请求获取通联录列表接口
	 * @param page
	 */
	private void requestTelListData(int page) {
		if (mFaceliftAPI != null) {
			// The 1 passed here matches case 1 in handler, where the list reply is parsed.
			mFaceliftAPI.requestFaceliftTelList(user.id, page, 1, handler);
		}
	}
	/**
	 * 请求修改拒收接口
	 * @param recordId
	 */
	private void requestTelRejectData(String recordId) {
		// The dialog is only shown if it is not already visible; handler dismisses it after any
		// reply.
		if (dialog != null && !dialog.isShowing()) {
			dialog.setDialogTitle("修改中...");
			dialog.show();
		}
		if (mFaceliftAPI != null) {
			// The 4 matches case 4 in handler, which applies the status change once the server
			// accepts it.
			mFaceliftAPI.requestFaceliftTelReject(user.id, recordId + "", 4, handler);
		}
	}
	@Override
	public void onTelStatusClick(View v, int position, FaceliftFriendTelInfo info) {
		// Saved so that case 4 in handler knows which row to update; a second tap before the reply
		// replaces it.
		this.position = position;
		if (info != null && mRemindWindow != null) {
			// Null type or status become empty strings, so any status other than "1" (null
			// included) skips the popup and requests the change directly.
			String type = "", status = "";
			if (info.getType() != null) {
				type = info.getType();
			}
			if (info.getStatus() != null) {
				status = info.getStatus();
			}
			// 如果是接收状态，先弹窗确认拒收，否则直接取消拒收
			if ("1".equals(status)) {
				// 如果是机构好友，否则是用户好友
				if ("1".equals(type)) {
					mRemindWindow.setTextShowName("要拒绝该机构的动态消息吗?", "确定后将不能及时收到机构的最新动态", "再考虑一下", "确定");
				} else {
					mRemindWindow.setTextShowName("要拒绝TA的动态消息吗?", "确定后将不能及时收到好友的最新动态", "再考虑一下", "确定");
				}
				// The listener keeps this item, so confirming sends the reject request for its id.
				mRemindWindow.setOnPositiveClickListener(new MyOnPositiveClickListener(info));
				mRemindWindow.showWindow();
			} else {
				// A missing id is sent as an empty string.
				requestTelRejectData(info.getId() != null ? info.getId() : "");
			}
		}
	}
	/**
	 * 改变列表拒绝处理状态
	 * @param position
	 */
	private void changeListRejectStatus(int position) {
		if (mList != null && !mList.isEmpty()) {
			FaceliftFriendTelInfo info = mList.get(position);
			if (info != null) {
				String status = info.getStatus();
				// Toggles "1" (receiving) to "2" (rejected) and back, and logs the new state; e.g.
				// status "1" with type "1" logs is_onoroff "2", stores "2" and shows the rejected
				// toast.
				if ("1".equals(status)) {
					addClickStatistics(this, info.getType() + "", info.getFriendId() + "", "2");
					info.setStatus("2");
					ToastUtils.showShort(this, "已拒收");
				} else {
					addClickStatistics(this, info.getType() + "", info.getFriendId() + "", "1");
					info.setStatus("1");
					ToastUtils.showShort(this, "已取消拒收");
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 友盟开关闭数据添加
	 * @param mContext
	 * @param isHospitalOrUser
	 * @param typeId
	 * @param isOnOrOff
	 */
	private void addClickStatistics(Context mContext, String isHospitalOrUser, String typeId, String isOnOrOff) {
		// Each value is prefixed with "" so a null becomes the text "null" rather than failing the
		// map put.
		HashMap<String, String> clickMap = new HashMap<String, String>();
		clickMap.put("device_id", "" + CommonUtils.getIMEICode(mContext));
		clickMap.put("user_id", "" + user.id);
		clickMap.put("is_hospitaloruser", "" + isHospitalOrUser);
		clickMap.put("type_id", "" + typeId);
		clickMap.put("is_onoroff", "" + isOnOrOff);
		MobclickAgent.onEvent(mContext, "friends_list", clickMap);
	}
	@Override
	public void onRefresh() {
		// Restarts at page 1 and sets isRefresh so the reply replaces mList instead of extending
		// it.
		pageIndex = 1;
		isRefresh = true;
		requestTelListData(pageIndex);
	}
	@Override
	public void onLoadMore() {
		// The page is advanced before the request; handler steps it back if the request fails.
		pageIndex ++;
		isRefresh = false;
		requestTelListData(pageIndex);
	}
	/**
	 * 结束ListView加载状态
	 */
	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	class MyOnPositiveClickListener implements RemindWindow.OnPositiveClickListener{
		FaceliftFriendTelInfo info;
		public MyOnPositiveClickListener(FaceliftFriendTelInfo info){
			this.info = info;
		}
		@Override
		public void onPositiveClick(View v, int flag) {
			if (info != null) {
				requestTelRejectData(info.getId() != null ? info.getId(): "");
			}
		}
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							// 获取总页数，判断是否加载完全
							int pageNum = jsonObject.optInt("pages", 0);
							// e.g. with "pages" 3, the reply for page 3 disables load-more; a
							// missing "pages" reads as 0 and also disables it.
							if (pageIndex >= pageNum) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
								mListView.mFooterView.show();
							}
							List<FaceliftFriendTelInfo> parseList = FaceliftFriendTelInfo.parseList(jsonObject);
							// An empty page shows the no-data view and leaves mList unchanged.
							if (parseList != null && !parseList.isEmpty()) {
								showNoDataView(false);
								if(isRefresh){
									mList.clear();
								}
								mList.addAll(parseList);
								mAdapter.notifyDataSetChanged();
							}else{
								showNoDataView(true);
							}
						} else {
							// Undo the load-more increment so the next pull asks for the same page
							// again, e.g. 2 → 3 fails → back to 2.
							if (!isRefresh && pageIndex > 1) pageIndex--;
							ToastUtils.showShort(FaceliftFriendTelActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						if (!isRefresh && pageIndex > 1) pageIndex--;
						e.printStackTrace();
					}
				} else {
					if (!isRefresh && pageIndex > 1) pageIndex--;
					ToastUtils.showShort(FaceliftFriendTelActivity.this, R.string.request_failed_hint);
				}
				break;
			case 4:
				String string = (String) msg.obj;
				if (string != null && !"".equals(string)) {
					try {
						JSONObject jsonObject = new JSONObject(string);
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							// The row changes locally only after the server returns status 1.
							changeListRejectStatus(position);
						} else {
							ToastUtils.showShort(FaceliftFriendTelActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(FaceliftFriendTelActivity.this, R.string.request_failed_hint);
				}
				break;
			}
			// Runs after every message, whatever its code, so the dialog and both list loading
			// states always end.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			stopListViewLoad();
			showLoadView(false);
		};
	};
}
