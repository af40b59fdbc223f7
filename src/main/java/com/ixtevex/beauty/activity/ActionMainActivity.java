/*
 * Shows a paged, pull-to-refresh list of offers that can be filtered by area, project and price.
 * On start it requests the three filter option lists, handled as message 20. When that reply
 * arrives, whatever its outcome, it builds a popup for each non-empty list and then requests the
 * first page of offers, handled as message 1. Picking an option stores its id in one of four
 * filter fields, resets to page 1 in refresh mode and requests again. The handler then replaces or
 * extends the shared row list according to isRefresh and pageIndex, and dismissing a popup
 * restores its header's gray, down-arrow look.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.IndexPrivilegeAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.models.ListViewNewBean;
import com.ixtevex.beauty.net.api.ActionAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.ListViewNewWindow;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.SelectActionAreaWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠中心
 */
@SuppressLint("HandlerLeak")
public class ActionMainActivity extends BaseActivity implements View.OnClickListener,
		MyListView.OnListLoadListener, AdapterView.OnItemClickListener {
	/** 优惠列表 */
	MyListView mListView;

	/**
	 * Each filter header is a clickable row plus its label; the label is also handed to the
	 * matching popup window and is recolored when that popup opens or closes.
	 */
	LinearLayout llArea;
	TextView tvArea;
	LinearLayout llProject;
	TextView tvProject;
	LinearLayout llPrice;
	TextView tvPrice;

	IndexPrivilegeAdapter mAdapter;

	/**
	 * Backing list shared with mAdapter; the handler mutates it in place and then notifies the
	 * adapter, so it must not be swapped for a new list without also giving it to the adapter.
	 */
	List<IndexPrivilegeInfo> mList;

	/**
	 * Created in initView before any request; requestConditionData and requestListData do nothing
	 * while it is null.
	 */
	ActionAPI mPrivilegeAPI;
	/** 选择地区弹出框 */
	SelectActionAreaWindow mAreaWindow;
	/** 选择项目弹出框 */
	ListViewNewWindow mProjectWindow;
	/** 选择价格区间弹出框 */
	ListViewNewWindow mPriceWindow;

	/** 当前页 */
	int pageIndex = 1;

	/** 刷新标识 */
	boolean isRefresh = false;
	/** 区域选择第一个列表ID */
	String areaLeftId = "1";
	/** 区域选择第二个列表ID */
	String areaRightId = "";
	/** 项目选择列表ID */
	String projectId = "";
	/** 价格区间选择列表ID */
	String priceId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_main);

		initView();
	}

	private void initView() {
		showTitle("优惠中心");

		showBackBtn(true);

		// The loading view stays up until the first list reply is handled; case 1 of the handler
		// hides it whether that reply succeeds or fails.
		showLoadView(true);

		showRightWhite("偏好卡");

		mListView = (MyListView) findViewById(R.id.lv_action_main_list);
		llArea = (LinearLayout) findViewById(R.id.ll_action_main_area);
		tvArea = (TextView) findViewById(R.id.tv_action_main_area);
		llProject = (LinearLayout) findViewById(R.id.ll_action_main_project);
		tvProject = (TextView) findViewById(R.id.tv_action_main_project);
		llPrice = (LinearLayout) findViewById(R.id.ll_action_main_price);
		tvPrice = (TextView) findViewById(R.id.tv_action_main_price);

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a reply reports more pages than the current one; see case
		// 1 of the handler.
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils
				.getCurrentTime("MM月dd日 HH:mm"));

		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);

		mPrivilegeAPI = new ActionAPI(this);
		mList = new ArrayList<IndexPrivilegeInfo>();
		mAdapter = new IndexPrivilegeAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		btnWhiteBg.setOnClickListener(this);
		llArea.setOnClickListener(this);
		llProject.setOnClickListener(this);
		llPrice.setOnClickListener(this);

		// Only the filter data is requested here; the first list request is sent from the handler
		// after that reply, so the popups exist, when the data allows, before the first page
		// arrives.
		requestConditionData();
	}

	/**
	 * 获取三个搜索栏的数据
	 */
	private void requestConditionData() {
		if (mPrivilegeAPI != null) {
			// 20 is the message code the handler treats as the filter-data reply, so it must match
			// case 20 below.
			mPrivilegeAPI.requestActionMainConditionData(user.id,
					20, handler);
		}
	}

	/**
	 * 获取优惠列表
	 */
	private void requestListData(int page) {
		if (mPrivilegeAPI != null) {
			// Location is sent as "longitude,latitude"; for example, longitude 116.3 and latitude
			// 39.9 give "116.3,39.9".
			String xy = BaseApplication.locationInfo.getLongitude() + ","
					+ BaseApplication.locationInfo.getLatitude();
			// Each call sends all four current filter ids, so changing one filter keeps the
			// others; 1 is the message code handled as the list reply.
			mPrivilegeAPI.requestActionMainListData(page, xy, areaLeftId,
					areaRightId, projectId, priceId,
					1, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_action_main_area:
			// The popups stay null until the filter reply yields a non-empty list for them, so a
			// tap before that, or with empty data, does nothing.
			if (mAreaWindow != null) {
				// The header turns pink with an up arrow while its popup is open;
				// MyOnDismissListener with the same type restores it.
				setSearchButtonStatus(0, true);
				mAreaWindow.showWindow(v);
			}
			break;
		case R.id.ll_action_main_project:
			if (mProjectWindow != null) {
				setSearchButtonStatus(1, true);
				mProjectWindow.showWindow(v);
			}
			break;
		case R.id.ll_action_main_price:
			if (mPriceWindow != null) {
				setSearchButtonStatus(2, true);
				mPriceWindow.showWindow(v);
			}
			break;
		case R.id.btn_title_white_bg:
			// 进入我的偏好卡
			CommonUtils.addClickStatistics(this,
					"youhui_preference");
			startActivity(new Intent(this, HobbyCardActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IndexPrivilegeInfo info = (IndexPrivilegeInfo) parent
				.getItemAtPosition(position);
		// A null item opens nothing; otherwise the offer id travels as the "action_id" extra.
		if (info != null) {
			Intent detailsIntent = new Intent(this, ActionDetailsActivity.class);
			detailsIntent.putExtra("action_id", info.getId());
			startActivity(detailsIntent);
		}
	}

	/**
	 * 设置搜索栏状态
	 * 
	 * @param type 0地点 1项目 2价格
	 * @param isShow 是否为展开状态
	 */
	private void setSearchButtonStatus(int type, boolean isShow) {
		// Type values other than 0, 1 and 2 change nothing.
		switch (type) {
		case 0:
			if (isShow) {
				tvArea.setTextColor(getResources().getColor(
						R.color.public_tab_pink));
				TextUtil.setTextCompoundDrawables(this, tvArea, 0, 0, 0,
						R.drawable.ic_arrow_action_up);
			} else {
				tvArea.setTextColor(getResources()
						.getColor(R.color.text_gray));
				TextUtil.setTextCompoundDrawables(this, tvArea, 0, 0, 0,
						R.drawable.ic_arrow_action_down);
			}
			break;
		case 1:
			if (isShow) {
				tvProject.setTextColor(getResources().getColor(
						R.color.public_tab_pink));
				TextUtil.setTextCompoundDrawables(this, tvProject, 0, 0, 0,
						R.drawable.ic_arrow_action_up);
			} else {
				tvProject.setTextColor(getResources().getColor(
						R.color.text_gray));
				TextUtil.setTextCompoundDrawables(this, tvProject, 0, 0, 0,
						R.drawable.ic_arrow_action_down);
			}
			break;
		case 2:
			if (isShow) {
				tvPrice
						.setTextColor(getResources().getColor(
								R.color.public_tab_pink));
				TextUtil.setTextCompoundDrawables(this, tvPrice, 0, 0, 0,
						R.drawable.ic_arrow_action_up);
			} else {
				tvPrice.setTextColor(getResources()
						.getColor(R.color.text_gray));
				TextUtil.setTextCompoundDrawables(this, tvPrice, 0, 0, 0,
						R.drawable.ic_arrow_action_down);
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh mode makes the next successful list reply clear mList before adding rows.
		isRefresh = true;
		pageIndex = 1;
		requestListData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		// Append mode: a successful reply adds its rows after the ones already shown.
		isRefresh = false;
		// pageIndex is advanced before the reply arrives, and it is stepped back if the request
		// fails.
		pageIndex++;
		requestListData(pageIndex);
	}

	/**
	 * 结束ListView刷新
	 */
	private void stopListViewLoad() {
		// Both indicators are stopped because the handler does not track which gesture started the
		// request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * Created on the main thread, so its messages run there and may touch views. While the
	 * inherited isBreakRequest flag is set, every reply is ignored entirely, including the dialog
	 * dismissal and stopping the list indicators.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isBreakRequest) {
				switch (msg.what) {
				case 20:
					String conditionData = (String) msg.obj;
					if (conditionData != null && !"".equals(conditionData)) {
						try {
							JSONObject jsonObject = new JSONObject(
									conditionData);
							// Only a status of "1" counts as success; a missing status defaults to
							// "" and falls to the failure branch.
							String status = jsonObject.optString("status", "");
							if ("1".equals(status)) {
								// 区域选择数据列表
								List<ListViewNewBean> areaList = ListViewNewBean
										.parseList(jsonObject, "area", "id",
												"title", "province", "area_id",
												"title");
								// A popup is only built for a non-empty list; otherwise the field
								// keeps its old value, null on first load, and that header's tap
								// does nothing.
								if (areaList != null && !areaList.isEmpty()) {
									mAreaWindow = new SelectActionAreaWindow(
											ActionMainActivity.this, tvArea,
											areaList);
									mAreaWindow
											.setOnSelectActionAreaLeftListener(new MyOnSelectActionAreaLeftListener());
									mAreaWindow
											.setOnSelectActionAreaRightListener(new MyOnSelectActionAreaRightListener());
									mAreaWindow
											.setOnSelectActionAreaDismissListener(new MyOnDismissListener(
													0));
								}

								// 项目选择列表
								List<ListViewNewBean> projectList = ListViewNewBean
										.parseList(jsonObject, "category", "id",
												"title");
								if (projectList != null
										&& !projectList.isEmpty()) {
									mProjectWindow = new ListViewNewWindow(
											ActionMainActivity.this, tvProject,
											projectList);
									mProjectWindow
											.setOnListViewNewListener(new MyOnListViewNewListener(
													1));
									mProjectWindow
											.setOnListViewNewDismissListener(new MyOnDismissListener(
													1));
								}
								// 价格区间选择列表
								List<ListViewNewBean> priceList = ListViewNewBean
										.parseList(jsonObject, "price", "id",
												"title");
								if (priceList != null
										&& !priceList.isEmpty()) {
									mPriceWindow = new ListViewNewWindow(
											ActionMainActivity.this, tvPrice,
											priceList);
									mPriceWindow
											.setOnListViewNewListener(new MyOnListViewNewListener(
													2));
									mPriceWindow
											.setOnListViewNewDismissListener(new MyOnDismissListener(
													2));
								}

								// 三个搜索建数据获取完毕，获取对应数据列表
								requestListData(pageIndex);
							} else {// 请求失败
								// On a failed status, a parse error or an empty reply, the offer
								// list is still requested, just without the popups.
								ToastUtils.showShort(ActionMainActivity.this,
										R.string.request_failed_hint);
								requestListData(pageIndex);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							requestListData(pageIndex);
						}
					} else {
						ToastUtils.showShort(ActionMainActivity.this,
								R.string.request_failed_hint);
						requestListData(pageIndex);
					}
					break;
				case 1:
					String actionListData = (String) msg.obj;
					if (!TextUtils.isEmpty(actionListData)) {
						try {
							JSONObject jsonObject = new JSONObject(
									actionListData);
							// Here a missing status defaults to "0", which also fails.
							String status = jsonObject.optString("status", "0");
							if ("1".equals(status)) {
								IndexPrivilegeInfo info = IndexPrivilegeInfo
										.parse(jsonObject);
								if (info != null) {
									int totalPage = info.getPageTotal();
									// For example, pageIndex 3 with totalPage 3 turns off
									// load-more, while pageIndex 2 with totalPage 3 keeps it on
									// and shows the footer.
									if (pageIndex >= totalPage) {
										mListView.setPullLoadEnable(false);
									} else {
										mListView.setPullLoadEnable(true);
										mListView.mFooterView.show();
									}
									// Clearing only after a successful parse keeps the old rows on
									// screen when a refresh fails.
									if (isRefresh) {
										mList.clear();
									}
									List<IndexPrivilegeInfo> tempList = info
											.getPrivilegeList();
									// An empty page hides the whole list and shows the no-data
									// view, even if earlier pages are still held in mList.
									if (tempList != null && !tempList.isEmpty()) {
										mListView.setVisibility(View.VISIBLE);
										showNoDataView(false);
										mList.addAll(tempList);
										mAdapter.notifyDataSetChanged();
									} else {
										mListView.setVisibility(View.GONE);
										showNoDataView(true);
									}
								}
							} else {
								// 请求失败
								if (!isRefresh && pageIndex > 1) pageIndex--;
								ToastUtils.showShort(ActionMainActivity.this,
										R.string.request_failed_hint);
							}
						} catch (JSONException e) {
							// Only a load-more past page 1 is stepped back; for example, a failed
							// request for page 3 leaves pageIndex at 2, so the next load-more asks
							// for page 3 again.
							if (!isRefresh && pageIndex > 1) pageIndex--;
							e.printStackTrace();
						}
					} else {
						if (!isRefresh && pageIndex > 1) pageIndex--;
						ToastUtils.showShort(ActionMainActivity.this,
								R.string.request_failed_hint);
					}
					// Runs for every list reply, success or failure, but not for the filter reply.
					showLoadView(false);
					break;
				}
				// The inherited dialog is shown by the selection listeners; it and the list's
				// indicators are ended after either kind of reply.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				stopListViewLoad();
			}
		};
	};

	/**
	 * 弹出框消失监听器，设置搜索栏状态
	 */
	class MyOnDismissListener implements PopupWindow.OnDismissListener {
		/** 0地点 1项目 2价格 */
		int type;

		/**
		 * Type follows setSearchButtonStatus: 0 for area, 1 for project, 2 for price.
		 */
		public MyOnDismissListener(int type) {
			this.type = type;
		}

		@Override
		public void onDismiss() {
			// Runs whenever the popup closes, whether or not an option was picked.
			setSearchButtonStatus(type, false);
		}

	}

	/**
	 * 地理位置选择监听器
	 */
	class MyOnSelectActionAreaLeftListener implements
			SelectActionAreaWindow.OnSelectActionAreaLeftListener {

		@Override
		public void onSelectActionAreaLeft(ListViewNewBean leftInfo) {
			if (leftInfo != null) {
				// A missing id becomes "" rather than null, so the request never carries a null
				// filter.
				areaLeftId = leftInfo.getId() != null ? leftInfo.getId() : "";
				String areaName = leftInfo.getTitle() != null ? leftInfo
						.getTitle() : "";
				// 若是国内，需要选择城市进行请求
				if ("国内".equals(areaName)) {

				} else {
					// For any other area name the list reloads at once from page 1; areaRightId is
					// not reset here, so the previously chosen city id is still sent.
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
					isRefresh = true;
					pageIndex = 1;
					requestListData(pageIndex);
				}
			}
		}

	}

	/**
	 * 城市选择监听器
	 */
	class MyOnSelectActionAreaRightListener implements
			SelectActionAreaWindow.OnSelectActionAreaRightListener {

		@Override
		public void onSelectActionAreaRight(ListViewNewBean rightInfo) {
			if (rightInfo != null) {
				// Only the city id changes here; areaLeftId keeps the value set from the left
				// list.
				areaRightId = rightInfo.getId() != null ? rightInfo.getId()
						: "";
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				isRefresh = true;
				pageIndex = 1;
				requestListData(pageIndex);
			}
		}

	}

	/**
	 * 项目、价格选择监听器
	 */
	class MyOnListViewNewListener implements ListViewNewWindow.OnListViewNewListener {
		/** 1项目 2价格 */
		int type;

		public MyOnListViewNewListener(int type) {
			this.type = type;
		}

		@Override
		public void onListViewNew(ListViewNewBean info) {
			if (info != null) {
				String id = info.getId() != null ? info.getId() : "";
				// Types other than 1 and 2 change no filter but still reload the list.
				switch (type) {
				case 1:// 项目
					projectId = id;
					break;
				case 2:// 价格
					priceId = id;
					break;
				}
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				// Every selection restarts from page 1 in refresh mode, so the next reply replaces
				// the rows instead of appending them.
				isRefresh = true;
				pageIndex = 1;
				requestListData(pageIndex);
			}
		}

	}
}
