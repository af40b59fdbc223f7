/*
 * Shows a pull-to-refresh, paged list of FavorAction items for an area id that is passed in
 * through onKoreaAction. Refresh, load-more and onKoreaAction set pageIndex and isRefresh before
 * calling requestActionListData. The handler's case 1 reads those fields when a list reply arrives
 * to decide whether to replace or append rows and whether more pages remain. After any message,
 * the handler closes the loading dialog and stops the list's refresh and load-more states.
 */
package com.ixtevex.beauty.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.ActionDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.ActionMainAdapter;
import com.ixtevex.beauty.interfaces.OnKoreaActionListener;
import com.ixtevex.beauty.models.FavorAction;
import com.ixtevex.beauty.models.FavorActionList;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.ActionAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ActionMainKoreaFragment extends Fragment implements
		MyListView.OnListLoadListener, AdapterView.OnItemClickListener,
		OnKoreaActionListener {

	ImageView ivNoData;// 无数据展示ImageView
	ImageView ivLoading;// 数据加载中ImageView
	MyListView mListView;// 数据list
	/**
	 * Null until onKoreaAction sets it, so a refresh or load-more before then passes null as the
	 * area.
	 */
	String provinceId;

	User user;
	ActionAPI mPrivilegeAPI;
	List<FavorAction> mList;// 数据list
	ActionMainAdapter mAdapter;
	int pageIndex = 1;// 当前的页码
	boolean isRefresh = false;// 是否在下拉刷新
	LoadingDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_action_main_korea,
				null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		ivNoData = (ImageView) view
				.findViewById(R.id.iv_fragment_action_no_data);
		ivLoading = (ImageView) view
				.findViewById(R.id.iv_fragment_action_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		((AnimationDrawable) ivLoading.getDrawable()).start();
		mListView = (MyListView) view
				.findViewById(R.id.lv_fragment_action_list);

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a list reply shows that more pages exist.
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils
				.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);

		mPrivilegeAPI = new ActionAPI(getActivity());
		user = UserInfoKeeper.readUserInfo(getActivity());
		// Shown only by onKoreaAction, and dismissed by the handler after any message.
		dialog = new LoadingDialog(getActivity(), "正在加载...", true);

		mList = new ArrayList<FavorAction>();
		// The adapter is given mList itself, so the handler's changes to mList followed by
		// notifyDataSetChanged update the rows.
		mAdapter = new ActionMainAdapter(getActivity(), "2", mList);
		mListView.setAdapter(mAdapter);

		// The first load uses area "0" and page 1, while the provinceId field stays null.
		requestActionListData(1, "0");
	}

	private void requestActionListData(int page, String areaId) {
	}

	/**
	 * ListView的OnItemClick事件的回调接口代理方法
	 * 
	 * @param parent ListView的父组件
	 * @param view ListView的当前条目组件布局视图
	 * @param position ListView的当前条目Position
	 * @param id ListView的当前条目Id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			FavorAction info = (FavorAction) parent
					.getItemAtPosition(position);
			if (info != null) {
				Intent detailsIntent = new Intent(getActivity(),
						ActionDetailsActivity.class);
				detailsIntent.putExtra("action_id", info.id);
				startActivity(detailsIntent);
			}
	}

	@Override
	public void onKoreaAction(int areaId) {
		isRefresh = true;
		pageIndex = 1;
		// The int area id is kept as a string. For example, 3 becomes "3", and later refreshes and
		// load-mores reuse it.
		provinceId = String.valueOf(areaId);
		// A dialog that is already showing is left as is, so repeated calls do not stack dialogs.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		requestActionListData(pageIndex, provinceId);
	}
	
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		requestActionListData(pageIndex, provinceId);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// The page is advanced before the request. A failed reply leaves it at the advanced value.
		pageIndex++;
		requestActionListData(pageIndex, provinceId);
	}

	/**
	 * 停止ListView的加载动作
	 */
	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String data = (String) msg.obj;
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject mJsonObject = new JSONObject(data);
						String status = mJsonObject.optString("status", "0");
						if ("1".equals(status)) {
							FavorActionList mFavorActionList = FavorActionList
									.parse(mJsonObject);
							if (mFavorActionList != null) {
								long totalPage = mFavorActionList.totalPage;
								// Example: on page 2 of 3 load-more stays enabled and the footer
								// is shown. On page 3 of 3, since 3 >= 3, load-more is turned off.
								if (pageIndex >= totalPage) {
									mListView.setPullLoadEnable(false);// 末尾页，不加载数据
								} else {
									mListView.setPullLoadEnable(true);
									mListView.mFooterView.show();
								}
								List<FavorAction> tempList = mFavorActionList.favorActionList;
								if (tempList != null && !tempList.isEmpty()) {
									mListView.setVisibility(View.VISIBLE);
									ivNoData.setVisibility(View.GONE);
									// A refresh or a new area replaces the rows. A load-more
									// appends them.
									if (isRefresh) {
										mList.clear();
									}
									mList.addAll(tempList);
									mAdapter.notifyDataSetChanged();
								} else {
									// Any reply with an empty page takes this branch, whether or
									// not it came from a load-more.
									mListView.setVisibility(View.GONE);
									ivNoData.setVisibility(View.VISIBLE);
								}
							}
						} else {
							ToastUtils.showShort(getActivity(),
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(getActivity(),
							R.string.request_failed_hint);
				}
				// Hidden after every case 1 reply, successful or not.
				ivLoading.setVisibility(View.GONE);
				break;
			}
			// Runs for every message, including what codes not handled above.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			stopListViewLoad();
		}
	};
}
