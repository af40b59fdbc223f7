/*
 * Shows a paged list of domestic hospitals that can be narrowed by area, treatment project and
 * hospital nature. Creating the view builds the list and requests the filter data first. Only when
 * that response arrives are the three popup pickers built, the first area chosen and page 1 of the
 * list requested. Picking a filter, pulling to refresh and loading more all go through
 * requestListData. One Handler receives both responses and uses pageIndex and isRefresh to decide
 * whether to clear or append, whether more pages exist, and whether a failed page must be stepped
 * back.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.HospitalCollectAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.framework.BaseFragment;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.ListViewNewBean;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.ListViewNewWindow;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: HospitalInlandFragment.java
 * @Description: 新医院列表界面的国内医院
 */
@SuppressLint("HandlerLeak")
public class HospitalInlandFragment extends BaseFragment implements
        MyListView.OnListLoadListener, AdapterView.OnItemClickListener, View.OnClickListener {

    MyListView mListView; // 列表
    HospitalAPI mHospitalAPI; // 医院相关网络请求
    /**
     * The one list instance given to the adapter; it is only cleared or appended to, each time
     * followed by notifyDataSetChanged, and is never reassigned.
     */
    List<HospitalCollect> mList; // 数据源
    HospitalCollectAdapter mAdapter; // Adapter
    /**
     * Shared with the handler: onLoadMore raises it before the request, and the handler compares
     * it with totalPages and lowers it again after a failed load-more.
     */
    int pageIndex = 1; // 当前页数
	/**
	 * True for page-1 requests (refresh or a new filter), so the handler empties mList before
	 * adding the response; false for load-more, which appends.
	 */
	boolean isRefresh = false; // 判断是否刷新数据
    
    /**
     * Each popup stays null until the filter-data response has a non-empty list for it, so taps on
     * its button do nothing before then.
     */
    ListViewNewWindow areaWindow; // 地区选择框
    ListViewNewWindow projectWindow; // 项目选择框
    ListViewNewWindow natureWindow; // 医院性质选择框

    /**
     * These stay empty strings until a popup choice sets them, except areaId, which the filter
     * response presets to the first area; all three are sent unchanged with every list request.
     */
    String areaId = ""; //地区ID
    String natureId = ""; // 医院性质ID
    String projectId = ""; // 项目ID

    LinearLayout llArea; // 地区点击按钮
    TextView tvArea; // 地区名称
    LinearLayout llProject; // 项目点击按钮
    TextView tvProject; // 项目名称
    LinearLayout llNature; // 医院性质点击按钮
    TextView tvNature; // 医院性质名称

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hospital_inland, null);
		initView(view);
		return view;
	}

    /**
     * 初始化控件
     */
    private void initView(View view) {
        // The loading page stays up until the handler hides it after a response.
        showLoadView(true, view); // 加载页
        showNoDataView(false, view); // 无数据页面
        
        mListView = (MyListView) view.findViewById(R.id.lv_hospital_inland_list);
        
        llArea = (LinearLayout) view.findViewById(R.id.ll_hospital_inland_area);
        tvArea = (TextView) view.findViewById(R.id.tv_hospital_inland_area);
        llProject = (LinearLayout) view.findViewById(R.id.ll_hospital_inland_project);
        tvProject = (TextView) view.findViewById(R.id.tv_hospital_inland_project);
        llNature = (LinearLayout) view.findViewById(R.id.ll_hospital_inland_nature);
        tvNature = (TextView) view.findViewById(R.id.tv_hospital_inland_nature);
        
        // The footer starts hidden and is shown only once the handler learns that more pages
        // exist.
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
        
        llArea.setOnClickListener(this);
        llProject.setOnClickListener(this);
        llNature.setOnClickListener(this);
        
        // Only the filter data is requested here; the handler makes the first list request once
        // that data arrives, so the request can carry the first area ID.
        requestSearchData();
    }

    /**
     * @Description: 获取顶部搜索相关数据
     * @return void
     */
	private void requestSearchData() {
		if (mHospitalAPI != null) {
			// The handler treats what value 20 as this filter response and 1 as list data,
			// matching the numbers passed in these two requests.
			mHospitalAPI.requestHospitalInlandSearchData(user.id, 20, handler);
		}
	}
    
    /**
	 * @Description: 获取国内医院列表
	 * @return void
	 */
	private void requestListData(int page) {
		if (mHospitalAPI != null) {
			// Sent as "longitude,latitude"; for example, longitude 116.5 and latitude 39.9 give
			// "116.5,39.9".
			String xy = BaseApplication.locationInfo.getLongitude() + ","
					+ BaseApplication.locationInfo.getLatitude();
			mHospitalAPI.requestHospitalInlandListData(user.id, xy, areaId,
					natureId, projectId, page, 1, handler);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is looked up through the parent rather than through mList, and rows that give
		// no HospitalCollect are skipped by the null check.
		HospitalCollect info = (HospitalCollect) parent
				.getItemAtPosition(position);
		if (info != null) {
			// 统计点击量
			CommonUtils.addClickStatistics(getActivity(),
					"hospital_list", "" + info.id);
			Intent detailsIntent = new Intent(getActivity(),
					HospitalDetailsActivity.class);
			// This list sends type "1"; HospitalKoreaFragment sends "2" to the same activity.
			detailsIntent.putExtra("type", "1");
			detailsIntent.putExtra("hospital_id", info.id + "");
			startActivity(detailsIntent);
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_hospital_inland_area: // 点击地区
                if (areaWindow != null) {
                    // The button is highlighted before the popup opens, and MyOnDismissListener
                    // restores it when the popup closes.
                    setSearchButtonStatus(0, true);
                    areaWindow.showWindow(v);
                }
                break;
            case R.id.ll_hospital_inland_project: // 点击项目
                if (projectWindow != null) {
                    setSearchButtonStatus(1, true);
                    projectWindow.showWindow(v);
                }
                break;
            case R.id.ll_hospital_inland_nature: // 点击医院类型
                if (natureWindow != null) {
                    setSearchButtonStatus(2, true);
                    natureWindow.showWindow(v);
                }
                break;
            default:
                break;
        }
    }

	/**
     * @Description: 设置按钮状态
     * @param type
     * @param isShow
     * @return void
     */
    private void setSearchButtonStatus(int type, boolean isShow) {
        // Type 0, 1 and 2 select the area, project and nature button. isShow true gives pink text
        // with an up arrow, false gives gray text with a down arrow, and any other type changes
        // nothing.
        switch (type) {
            case 0: //点击地区
                if (isShow) {
                    tvArea.setTextColor(getResources().getColor(R.color.public_tab_pink));
                    TextUtil.setTextCompoundDrawables(getActivity(), tvArea, 0, 0, 0, R.drawable.ic_arrow_action_up);
                }else {
                    tvArea.setTextColor(getResources().getColor(R.color.text_gray));
                    TextUtil.setTextCompoundDrawables(getActivity(), tvArea, 0, 0, 0, R.drawable.ic_arrow_action_down);
                }
                break;
            case 1: // 点击项目
                if (isShow) {
                    tvProject.setTextColor(getResources().getColor(R.color.public_tab_pink));
                    TextUtil.setTextCompoundDrawables(getActivity(), tvProject, 0, 0, 0, R.drawable.ic_arrow_action_up);
                }else {
                    tvProject.setTextColor(getResources().getColor(R.color.text_gray));
                    TextUtil.setTextCompoundDrawables(getActivity(), tvProject, 0, 0, 0, R.drawable.ic_arrow_action_down);
                }
                break;
            case 2: // 点击医院类型
                if (isShow) {
                    tvNature.setTextColor(getResources().getColor(R.color.public_tab_pink));
                    TextUtil.setTextCompoundDrawables(getActivity(), tvNature, 0, 0, 0, R.drawable.ic_arrow_action_up);
                }else {
                    tvNature.setTextColor(getResources().getColor(R.color.text_gray));
                    TextUtil.setTextCompoundDrawables(getActivity(), tvNature, 0, 0, 0, R.drawable.ic_arrow_action_down);
                }
                break;
            default:
                break;
        }
    }


	/**
	 * Attached to each popup with its button index (0 area, 1 project, 2 nature); a pick stores
	 * the chosen ID in the matching filter field and reloads the list from page 1.
	 */
	class MyOnListViewNewListener implements ListViewNewWindow.OnListViewNewListener {

        int type; // 哪个按钮

        public MyOnListViewNewListener(int type) {
            this.type = type;
        }

        @Override
        public void onListViewNew(ListViewNewBean info) {
            if (info != null) {
                String id = "";
                // A null ID is stored as an empty string, the same ID as the 全部 entry added to the
                // project list.
                if (info.getId() != null) {
                    id = info.getId();
                }
                 switch (type) {
                    case 0: // 城市
                        areaId = id;
                        break;
                    case 1: // 项目
                        projectId = id;
                        break;
                    case 2: // 医院性质
                        natureId = id;
                        break;
                    default:
                        break;
                }
                // 显示加载框
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                // 重新获取列表数据
				isRefresh = true;
				pageIndex = 1;
				requestListData(pageIndex);
            }
        }
    }
    
    @Override
    public void onRefresh() {
    	// Requests page 1 with isRefresh set, so the handler replaces the whole list.
    	isRefresh = true; 
		pageIndex = 1; // 重置页数
		requestListData(pageIndex);
    }

    @Override
    public void onLoadMore() {
    	isRefresh = false; // 获取下一页时不清空数据
		// Raised before the request. If the response is empty or not valid JSON, the handler
		// lowers it again (for example 3 back to 2), so the next load-more asks for page 3 again.
		pageIndex++;
		requestListData(pageIndex);
    }


    /**
	 * @Description: 停止listview加载动作
	 * @return void
	 */
	private void stopListViewLoad() {
		// Both animations are stopped after every message, whichever gesture started the request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}


	/**
	 * When its popup closes, it returns the button whose index it holds to the gray, down-arrow
	 * look.
	 */
	class MyOnDismissListener implements PopupWindow.OnDismissListener {

        int type;

        public MyOnDismissListener(int type) {
            this.type = type;
        }

        @Override
        public void onDismiss() {
            setSearchButtonStatus(type,false);
        }
    }

    /**
     * @Description: Handler回调函数
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unused")
		public void handleMessage(Message msg) {
            switch (msg.what) {
            case 20: // 获取搜索数据回调
            	String response = (String) msg.obj;
				if (response != null && !"".equals(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.optString("status", "");
                        if ("1".equals(status)) {
                            // Each list is read from its own JSON key with its own ID field: area
                            // from province/area_id, project from category/id and nature from
                            // types/type, all titled by title.
                            List<ListViewNewBean> areaList = ListViewNewBean.parseList(jsonObject, "province", "area_id", "title");
                            if (areaList != null && !areaList.isEmpty()) {
                                areaWindow = new ListViewNewWindow(getActivity(), tvArea, areaList);
                                areaWindow.setOnListViewNewListener(new MyOnListViewNewListener(0));
                                areaWindow.setOnListViewNewDismissListener(new MyOnDismissListener(0));
                            }
                            List<ListViewNewBean> projectList = ListViewNewBean.parseList(jsonObject, "category", "id", "title");
                            if (projectList != null && !projectList.isEmpty()) {
                                // The project picker gets a leading 全部 entry with an empty ID, so
                                // choosing it sets projectId back to its starting empty value.
                                projectList.add(0, new ListViewNewBean("", "全部", false, null));
                                projectWindow = new ListViewNewWindow(getActivity(), tvProject, projectList);
                                projectWindow.setOnListViewNewListener(new MyOnListViewNewListener(1));
                                projectWindow.setOnListViewNewDismissListener(new MyOnDismissListener(1));
                            }
                            List<ListViewNewBean> natureList = ListViewNewBean.parseList(jsonObject, "types", "type", "title");
                            if (natureList != null && !natureList.isEmpty()) {
                                natureWindow = new ListViewNewWindow(getActivity(), tvNature, natureList);
                                natureWindow.setOnListViewNewListener(new MyOnListViewNewListener(2));
                                natureWindow.setOnListViewNewDismissListener(new MyOnDismissListener(2));
                            }
                            // 先获取第一个地区的医院列表
                            if (areaList != null && !areaList.isEmpty()) {
                                // The list starts filtered to the first area; pageIndex is still 1
                                // here, so page 1 is requested.
                                areaId = areaList.get(0).getId() + "";
                            }
                            requestListData(pageIndex);
                        } else {
                            ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                            showLoadView(false, null);
                        }
					} catch (JSONException e) {
						// A filter response that is not valid JSON builds no popups and makes no
						// list request.
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(getActivity(),
							R.string.request_failed_hint);
					showLoadView(false, null);
				}
                break;
            case 1: // 获取列表数据回调
            	String result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// 状态码
						String status = jsonObject.optString("status", "");
						// 总页数
						int totalPage = jsonObject.optInt("totalPages", 0);
						// totalPages defaults to 0, so a response without it turns load-more off.
						// With totalPages 5, page 2 keeps load-more on and shows the footer, while
						// page 5 turns it off.
						if (pageIndex >= totalPage) {// 如果已经是最后一页LoadMore就不可用
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							mListView.mFooterView.show();
						}
						// A refresh or new filter drops the old rows here, before the new page is
						// parsed and appended.
						if (isRefresh) { // 是刷新数据，则清空当前数据
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
						if ("1".equals(status)) {// 请求成功
							List<HospitalCollect> list = HospitalCollect
									.parseInlandList(jsonObject);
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
							// Status "2" is handled as an empty result and shows the no-data view.
							mListView.setVisibility(View.GONE);
							showNoDataView(true, null);
						} else {
							ToastUtils.showShort(getActivity(),
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Only a failed load-more page is stepped back; a refresh is already at
						// page 1.
						if (!isRefresh && pageIndex > 1) {
							pageIndex--;
						}
					}
				} else {
					ToastUtils.showShort(getActivity(),
							R.string.request_failed_hint);
					if (!isRefresh && pageIndex > 1) {
						pageIndex--;
					}
				}
				// The loading page is hidden after a list response, or when the filter-data
				// response is empty or has another status and so brings no list request.
				showLoadView(false, null);
                break;
            default:
                break;
            }
            // 取消显示加载框
            if (dialog!=null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // 停止listview动作
            stopListViewLoad();
        };
    };


}
