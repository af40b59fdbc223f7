/*
 * Shows a paged list of overseas hospitals split into three categories, chosen by three buttons
 * that set type to "1", "2" or "3". Page 1 of type "1" is requested as soon as the view is built.
 * A button click, pull-to-refresh and load-more then reuse requestListData with the shared
 * pageIndex and isRefresh. A single Handler clears the list on page-1 loads, appends parsed rows
 * and turns load-more on or off from totalPages. It also steps pageIndex back after a failed
 * load-more and hides the loading page and list animations after every message.
 */
package com.ixtevex.beauty.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.HospitalCollectAdapter;
import com.ixtevex.beauty.framework.BaseFragment;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: HospitalKoreaFragment.java
 * @Description: 新医院列表界面的国外医院
 */
@SuppressLint("HandlerLeak")
public class HospitalKoreaFragment extends BaseFragment implements
		View.OnClickListener, MyListView.OnListLoadListener, AdapterView.OnItemClickListener {

	MyListView mListView; // 列表
	HospitalAPI mHospitalAPI; // 医院相关网络请求
	List<HospitalCollect> mList; // 数据源
	HospitalCollectAdapter mAdapter; // Adapter
	int pageIndex = 1; // 当前页数
	boolean isRefresh = false; // 判断是否刷新数据

	String type = "1"; // 筛选类型: "1", "2", "3"
	/**
	 * Clicking llJn, llRc or llQt selects type "1", "2" or "3" and marks that layout as selected.
	 */
	LinearLayout llJn;
	TextView tvJn;
	LinearLayout llRc;
	TextView tvRc;
	LinearLayout llQt;
	TextView tvQt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hospital_korea, null);
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		showLoadView(true, view); // 加载页
		showNoDataView(false, view); // 无数据页面

		mListView = (MyListView) view
				.findViewById(R.id.lv_hospital_korea_list);
		llJn = (LinearLayout) view.findViewById(R.id.ll_hospital_korea_jn);
		tvJn = (TextView) view.findViewById(R.id.tv_hospital_korea_jn);
		llRc = (LinearLayout) view.findViewById(R.id.ll_hospital_korea_rc);
		tvRc = (TextView) view.findViewById(R.id.tv_hospital_korea_rc);
		llQt = (LinearLayout) view.findViewById(R.id.ll_hospital_korea_qt);
		tvQt = (TextView) view.findViewById(R.id.tv_hospital_korea_qt);

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);

		mHospitalAPI = new HospitalAPI(getActivity());
		mList = new ArrayList<HospitalCollect>();
		mAdapter = new HospitalCollectAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);

		llJn.setOnClickListener(this);
		llRc.setOnClickListener(this);
		llQt.setOnClickListener(this);

		// No filter data is needed first, so page 1 of type "1" is requested right away.
		requestListData(pageIndex);
	}

	/**
	 * @Description: 获取国外医院列表
	 * @return void
	 */
	private void requestListData(int page) {
		if (mHospitalAPI != null) {
			// The handler reads what value 1 as this list response.
			mHospitalAPI.requestHospitalKoreaListData(user.id, type, page, 1,
					handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hospital_korea_jn:
			type = "1";
			setSearchButtonStatus(0);
			break;
		case R.id.ll_hospital_korea_rc:
			type = "2";
			setSearchButtonStatus(1);
			break;
		case R.id.ll_hospital_korea_qt:
			type = "3";
			setSearchButtonStatus(2);
			break;
		default:
			break;
		}
		// Any click, including one on the button already selected, shows the loading page and
		// reloads from page 1, replacing the current rows.
		showLoadView(true, null);
		// 重新获取数据
		pageIndex = 1;
		isRefresh = true;
		requestListData(pageIndex);
	}

	/**
	 * The chosen layout gets the default_bg background and the other two get white; flags other
	 * than 0 to 2 leave all three unchanged.
	 */
	private void setSearchButtonStatus(int flag) {
		switch (flag) {
		case 0:
			llJn.setBackgroundDrawable(getResources().getDrawable(
					R.color.default_bg));
			llRc.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			llQt.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			break;
		case 1:
			llRc.setBackgroundDrawable(getResources().getDrawable(
					R.color.default_bg));
			llJn.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			llQt.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			break;
		case 2:
			llQt.setBackgroundDrawable(getResources().getDrawable(
					R.color.default_bg));
			llJn.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			llRc.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HospitalCollect info = (HospitalCollect) parent
				.getItemAtPosition(position);
		if (info != null) {
			// 统计点击量
			CommonUtils.addClickStatistics(getActivity(),
					"hospital_list", "" + info.id);
			Intent detailsIntent = new Intent(getActivity(),
					HospitalDetailsActivity.class);
			// Sends type "2" to the details screen, where the domestic list sends "1".
			detailsIntent.putExtra("type", "2");
			detailsIntent.putExtra("hospital_id", info.id + "");
			startActivity(detailsIntent);
		}
	}

	/**
	 * @Description: Handler回调函数
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 获取列表数据回调
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// 状态码
						String status = jsonObject.optString("status", "");
						// 总页数
						int totalPage = jsonObject.optInt("totalPages", 0);
						// With totalPages 3, page 2 keeps load-more on and shows the footer; page
						// 3, or a missing totalPages read as 0, turns it off.
						if (pageIndex >= totalPage) {// 如果已经是最后一页LoadMore就不可用
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							mListView.mFooterView.show();
						}
						if (isRefresh) { // 是刷新数据，则清空当前数据
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
						if ("1".equals(status)) {// 请求成功
							List<HospitalCollect> list = HospitalCollect
									.parseKoreaList(jsonObject);
							if (list != null && !list.isEmpty()) {
								mListView.setVisibility(View.VISIBLE);
								showNoDataView(false, null);
								mList.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else {
								// 如果没有列表信息则显示无数据视图
								mListView.setVisibility(View.GONE);
								showNoDataView(true, null);
							}
						} else if ("2".equals(status)) {
							mListView.setVisibility(View.GONE);
							showNoDataView(true, null);
						} else {
							// A load-more that gets an unknown status is also stepped back (for
							// example page 4 to 3), so the next load-more retries page 4.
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
				break;
			default:
				break;
			}
			// Runs after every message and hides the loading page shown by initView or a button
			// click.
			showLoadView(false, null);
			// 停止listview动作
			stopListViewLoad();
		};
	};

	@Override
	public void onRefresh() {
		isRefresh = true; // 下拉刷新时，清空数据
		pageIndex = 1;
		requestListData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false; // 加载更多时，不清空数据
		pageIndex++; // 加载更多时，请求下一页的数据,所以请求参数加1
		requestListData(pageIndex);
	}

	/**
	 * @Description: 停止listview加载动作
	 * @return void
	 */
	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

}
