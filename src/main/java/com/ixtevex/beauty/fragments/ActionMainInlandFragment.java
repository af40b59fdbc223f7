/*
 * Shows a pull-to-refresh, paged list of FavorAction items, filtered by a province and a project
 * category that the user picks from two popup windows. On view creation it asks ActionAPI for the
 * filter options with message code 20. The handler then fills the option lists, builds
 * SelectProvinceWindow and SelectProjectWindow, picks a default category and calls
 * requestActionListData for page 1. Choosing a filter, pulling to refresh and loading more all set
 * pageIndex and isRefresh before calling requestActionListData. The handler's case 1 reads those
 * shared fields to decide whether to replace or append rows and whether more pages remain, and
 * isBreakRequest drops replies that arrive while the fragment is paused.
 */
package com.ixtevex.beauty.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.ActionDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.ActionMainAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.FavorAction;
import com.ixtevex.beauty.models.FavorActionList;
import com.ixtevex.beauty.models.HospitalPrimaryCategory;
import com.ixtevex.beauty.models.HospitalProvince;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.ActionAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.SelectProjectWindow;
import com.ixtevex.beauty.view.SelectProvinceWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ActionMainInlandFragment extends Fragment implements
		View.OnClickListener, SelectProvinceWindow.OnSelectProvinceListener,
		SelectProjectWindow.OnSelectProjectListener,
		MyListView.OnListLoadListener, AdapterView.OnItemClickListener {

	ImageView ivNoData;// 无数据展示ImageView
	ImageView ivLoading;// 数据加载中ImageView
	MyListView mListView;// 数据list

	TextView tvProvince;// 城市选择框
	/**
	 * Clickable container that opens the province window. tvProvince inside it shows the arrow.
	 */
	LinearLayout llProvince;
	/**
	 * Stays null until the case 20 reply arrives, so taps before then do nothing.
	 */
	SelectProvinceWindow mSelectProvinceWindow;

	TextView tvProject;// 项目选择框
	LinearLayout llProject;
	/**
	 * Also null until the case 20 reply builds it.
	 */
	SelectProjectWindow mSelectProjectWindow;

	User user;
	ActionAPI mPrivilegeAPI;
	List<HospitalProvince> mProvinceList;
	List<HospitalPrimaryCategory> mProjectList;
	List<FavorAction> mList;// 数据list
	ActionMainAdapter mAdapter;
	/**
	 * Raised by onLoadMore, reset to 1 by a refresh or a filter change, and stepped back by the
	 * handler when a load-more reply fails.
	 */
	int pageIndex = 1;// 当前的页码
	/**
	 * When true, the next successful list reply clears mList before adding rows. When false, the
	 * rows are appended.
	 */
	boolean isRefresh = false;// 是否在下拉刷新
	/**
	 * Empty means no province filter. That is the start value and also the value set when the
	 * entry named "附近" is picked.
	 */
	String provinceId = "";
	String projectId = "0";// 项目类别id
	LoadingDialog dialog;

	/**
	 * Set in onPause and cleared in onResume. While it is true the handler returns at once, which
	 * also skips the dialog dismiss and stopListViewLoad.
	 */
	boolean isBreakRequest = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_action_main_inland, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		ivNoData = (ImageView) view
				.findViewById(R.id.iv_fragment_action_no_data);
		ivLoading = (ImageView) view
				.findViewById(R.id.iv_fragment_action_loading);
		// The animation keeps running until a case 1 reply hides ivLoading. A case 20 reply alone
		// leaves it visible.
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		((AnimationDrawable) ivLoading.getDrawable()).start();
		mListView = (MyListView) view
				.findViewById(R.id.lv_fragment_action_list);
		tvProvince = (TextView) view
				.findViewById(R.id.tv_action_main_inland_province);
		llProvince = (LinearLayout) view
				.findViewById(R.id.ll_action_main_inland_province);

		tvProject = (TextView) view
				.findViewById(R.id.tv_action_main_inland_project);
		llProject = (LinearLayout) view
				.findViewById(R.id.ll_action_main_inland_project);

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
		mProvinceList = new ArrayList<HospitalProvince>();
		mProjectList = new ArrayList<HospitalPrimaryCategory>();
		// Shown only when a filter is picked, and dismissed by the handler after any non-dropped
		// message.
		dialog = new LoadingDialog(getActivity(), "正在加载...", true);

		mList = new ArrayList<FavorAction>();
		// The adapter is given mList itself, so the handler's changes to mList followed by
		// notifyDataSetChanged update the rows.
		mAdapter = new ActionMainAdapter(getActivity(), "1", mList);
		mListView.setAdapter(mAdapter);

		llProvince.setOnClickListener(this);
		llProject.setOnClickListener(this);

		// Starts the chain: the condition reply builds the windows and then triggers the first
		// page request.
		requestConditionData();
	}

	private void requestActionListData(int page, String provinceId,
			String projectId) {
		if (mPrivilegeAPI != null) {
			String areaPoint = BaseApplication.locationInfo.getLongitude() + ","
					+ BaseApplication.locationInfo.getLatitude();
		}
	}

	private void requestConditionData() {
		if (mPrivilegeAPI != null) {
			// 20 is the what code that the handler's case 20 matches. user is read from stored
			// user info in initView.
			mPrivilegeAPI.requestActionMainConditionData(user.id, 20, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_action_main_inland_province:
			if (mSelectProvinceWindow != null) {
				// The arrow points up while the window is open. The dismiss listeners set it back
				// down.
				setArrowStatus(tvProvince, 0);
				mSelectProvinceWindow.showWindow(v);
			}
			break;
		case R.id.ll_action_main_inland_project:
			if (mSelectProjectWindow != null) {
				setArrowStatus(tvProject, 0);
				mSelectProjectWindow.showWindow(v);
			}
			break;
		}
	}

	/**
	 * 初始化搜索参数id
	 */
	private void initSearchId() {
		// 初始化项目 默认请求所有类别项目
		if (!mProjectList.isEmpty()) {
			// The first category from the condition reply becomes the default. If that list is
			// empty, projectId keeps its start value "0".
			projectId = mProjectList.get(0).primaryCategoryId;
		}
	}

	/**
	 * 选择省份的回调接口代理方法
	 * 
	 * @param info 选择的省份信息
	 */
	@Override
	public void OnSelectProvince(HospitalProvince info) {
		// Entries with a null or empty areaId are ignored and trigger no reload.
		if (info != null && info.areaId != null && !"".equals(info.areaId)) {
			if ("附近".equals(info.name)) {
				provinceId = "";
			} else {
				provinceId = info.areaId;
			}
			// Resetting to page 1 with isRefresh makes the reply replace the list instead of
			// appending to it.
			isRefresh = true;
			pageIndex = 1;
			// A dialog that is already showing is left as is, so repeated picks do not stack
			// dialogs.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			requestActionListData(pageIndex, provinceId, projectId);
		}
	}

	/**
	 * 选择项目的回调接口代理方法
	 * 
	 * @param info 选择的项目信息
	 */
	@Override
	public void OnSelectProject(HospitalPrimaryCategory info) {
		if (info != null && info.primaryCategoryId != null
				&& !"".equals(info.primaryCategoryId)) {
			// provinceId keeps its current value, so the two filters combine.
			projectId = info.primaryCategoryId;
			isRefresh = true;
			pageIndex = 1;
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			requestActionListData(pageIndex, provinceId, projectId);
		}

	}

	/**
	 * 设置选择框里面的箭头
	 * 
	 * @param tv 选择框
	 * @param status 0:向上 1:向下
	 */
	private void setArrowStatus(TextView tv, int status) {
		Drawable drawable;
		switch (status) {
		// 向上箭头
		case 0:
			drawable = getResources().getDrawable(R.drawable.ic_arrow_up);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first. Any status other than 0 or 1 leaves the arrow unchanged.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv.setCompoundDrawables(null, null, drawable, null);
			break;
		// 向下箭头
		case 1:
			drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv.setCompoundDrawables(null, null, drawable, null);
			break;
		}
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
			// A null item opens nothing.
			if (info != null) {
				Intent detailsIntent = new Intent(getActivity(),
						ActionDetailsActivity.class);
				// The details screen receives the action's id under the key "action_id".
				detailsIntent.putExtra("action_id", info.id);
				startActivity(detailsIntent);
			}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		requestActionListData(pageIndex, provinceId, projectId);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// The page is advanced before the request. If the reply fails, the handler steps it back
		// so the next load-more asks for the same page again.
		pageIndex++;
		requestActionListData(pageIndex, provinceId, projectId);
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
			if (isBreakRequest) {
				return;
			}
			switch (msg.what) {
			case 1:
				String data = (String) msg.obj;
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject mJsonObject = new JSONObject(data);
						// Status is read as a string here, and only "1" counts as success. Case 20
						// reads the same field as an int.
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
									// A refresh or filter change replaces the rows. A load-more
									// appends them after the existing ones.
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
							// Example: onLoadMore raised pageIndex from 2 to 3 and the request
							// failed, so pageIndex goes back to 2. A refresh, or page 1, is not
							// decremented.
							if (!isRefresh && pageIndex > 1) pageIndex--;
							ToastUtils.showShort(getActivity(),
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						if (!isRefresh && pageIndex > 1) pageIndex--;
						e.printStackTrace();
					}
				} else {
					if (!isRefresh && pageIndex > 1) pageIndex--;
					ToastUtils.showShort(getActivity(),
							R.string.request_failed_hint);
				}
				// Hidden after every case 1 reply, successful or not.
				ivLoading.setVisibility(View.GONE);
				break;
				
			case 20:
				String jsonData = (String) msg.obj;
				if (!TextUtils.isEmpty(jsonData)) {
					try {
						JSONObject mJsonObject = new JSONObject(jsonData);
						if (mJsonObject.optInt("status", 0) == 1) {
							// This local mList shadows the field, so the action list is not
							// touched here.
							List<HospitalProvince> mList = HospitalProvince.parseList(mJsonObject);
							if (mList != null && !mList.isEmpty()) {
								// Parsed provinces are appended to whatever mProvinceList already
								// holds.
								mProvinceList.addAll(mList);
							}

							List<HospitalPrimaryCategory> mList2 = HospitalPrimaryCategory.parseList(mJsonObject);
							if (mList2 != null && !mList2.isEmpty()) {
								mProjectList.addAll(mList2);
							}

							// 根据条件搜索参数创建选择框
							mSelectProvinceWindow = new SelectProvinceWindow(getActivity(),
									tvProvince, mProvinceList);
							mSelectProvinceWindow.setOnSelectProvinceListener(ActionMainInlandFragment.this);
							mSelectProvinceWindow
									.setOnProvinceDismissListener(new MyOnProvinceDismissListener());

							mSelectProjectWindow = new SelectProjectWindow(getActivity(),
									tvProject, mList2);
							mSelectProjectWindow.setOnSelectProjectListener(ActionMainInlandFragment.this);
							mSelectProjectWindow
									.setOnProjectDismissListener(new MyOnProjectDismissListener());

							initSearchId();
							// The literal 1 is used here, while pageIndex keeps its current value,
							// which is 1 at start.
							requestActionListData(1, provinceId, projectId);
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
				break;

			}
			// Runs after every message that was not dropped, including the case 20 reply, so the
			// first condition load also closes the dialog and stops list loading.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			stopListViewLoad();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		isBreakRequest = false;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pausing stops all further handling of replies. onResume sets the flag back to false.
		isBreakRequest = true;
	}

	/**
	 * Turns the province arrow back down when its window closes, in any way.
	 */
	class MyOnProvinceDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			setArrowStatus(tvProvince, 1);
		}
	}

	class MyOnProjectDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			setArrowStatus(tvProject, 1);
		}
	}
}
