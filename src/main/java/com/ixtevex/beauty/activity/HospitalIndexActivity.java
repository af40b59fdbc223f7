/*
 * Shows a two-mode hospital browser: a domestic list filtered by province, hospital type and
 * project category, and a Korea list filtered by one of three areas. Network work runs on plain
 * Thread subclasses. Each one builds a time-stamped MD5 access token, calls the server through
 * HttpUtils, parses the JSON into model lists stored in activity fields, and posts an empty
 * message whose code tells mHandler the outcome. mHandler runs on the UI thread, installs the
 * filter tabs once the conditions arrive, and replaces or extends each adapter according to
 * mLoadMode or mKoreaLoadMode. Filter picks, pull-to-refresh, load-more and the area buttons all
 * set the page and mode fields before starting a thread, because the thread reads them when it
 * builds its request.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.HospitalCollectAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.HospitalPrimaryCategory;
import com.ixtevex.beauty.models.HospitalProvince;
import com.ixtevex.beauty.models.HospitalSecondaryCategory;
import com.ixtevex.beauty.models.HospitalType;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.ExpandTabView;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.TabCategoryView;
import com.ixtevex.beauty.view.TabHospitalTypeView;
import com.ixtevex.beauty.view.TabProvinceView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own view clicks and the MyListView refresh and load-more callbacks for both lists,
 * and routes each one by mShowFlag to the domestic or the Korea side.
 */
public class HospitalIndexActivity extends BaseActivity implements View.OnClickListener,MyListView.OnListLoadListener,CommonConstants{

	// 生成access_token用的盐值
	private static final String ACCESS_TOKEN_SALT = "YOUR_ACCESS_TOKEN_SALT";

	/**
	 * Set to this in onCreate so the anonymous listeners, the handler and the worker threads can
	 * pass the activity as a Context.
	 */
	public HospitalIndexActivity mActivity;

	private ImageView iv_title_bar_search;
	private TextView tv_inland;
	private TextView tv_korea;
	private LinearLayout linear_hospital;
	private ExpandTabView view_expand_tab;
	private MyListView lv_hospital_list;
	private HospitalCollectAdapter mHospitalListAdapter;
	private ImageView iv_loading;
	private View view_load_failed;
	/**
	 * Holds the three tab views in the order province, type, category. It is created only when the
	 * conditions load with non-empty lists, and getViewPositon relies on this order to map a tab
	 * to title index 0, 1 or 2.
	 */
	private List<View> mViewList;

	// fragment hospital_korea
	private View fragment_hospital_korea;
	private Button btn_area_jiangnan;
	private Button btn_area_ruicao;
	private Button btn_area_other;
	private MyListView lv_korea_hospital_list;
	private HospitalCollectAdapter mKoreaHospitalListAdapter;
	private ImageView iv_korea_loading;
	
	private TabProvinceView mTabProvinceView; // 省份Tab
	private TabHospitalTypeView mTabHospitalTypeView; // 医院类型Tab
	private TabCategoryView mTabProjectTypeView; // 项目分类Tab
	
	/**
	 * Read from the stored user info in onCreate. It is sent as uid and hashed into every access
	 * token, and the search button opens HospitalSearchActivity only when it is non-null.
	 */
	private String mUserId;
	/**
	 * Longitude and latitude come from the launching intent and are joined as "longitude,latitude"
	 * into the xy parameter when the domestic list is searched by position.
	 */
	private String mLongitude;
	private String mLatitude;
	/**
	 * Province name from the launching intent, matched by substring against the province list in
	 * isCurrentProvince.
	 */
	private String mProvinceName;
	private LoadingDialog mLoadingDialog;
	private List<HospitalCollect> mAllHospitalList = new ArrayList<HospitalCollect>(); // 所有医院
	/**
	 * GetHospitalListThread replaces this with a fresh list for every page before posting success,
	 * and the handler either adopts it as the whole list or appends it.
	 */
	private List<HospitalCollect> mHospitalList = new ArrayList<HospitalCollect>(); // 每页医院
	/**
	 * Ids of the current filter choices. They start as the first entry of each condition list,
	 * change through refreshView, and all three are sent with every domestic list request.
	 */
	private String mProvinceId;
	private String mHospitalTypeId;
	private String mCategoryId;
	private int mShowFlag = 1; // 标记显示的页面 1：国内  2：韩国
	private List<HospitalProvince> mProvinceList; // 省份列表
	private List<HospitalType> mHospitalTypeList; // 医院类型列表
	private List<HospitalPrimaryCategory> mProjectCategoryList; // 项目分类列表
	
	// fragment hospital_korea
	private List<HospitalCollect> mAllKoreaHospitalList = new ArrayList<HospitalCollect>(); // 所有韩国医院
	/**
	 * Null until the first Korea page arrives; each Korea request replaces it with that single
	 * page.
	 */
	private List<HospitalCollect> mKoreaHospitalList;
	private int mKoreaAreaType = 1; // 区域  1：江南  2：瑞草 3：其他
	/**
	 * Korea page counter, advanced by onLoadMore and stepped back when a Korea load-more fails.
	 */
	private int mKoreaPageIndex = 1;
	private int mPageIndex = 1; // 页数
	/**
	 * Every path that starts a domestic request resets this to 10, so the value never changes in
	 * practice.
	 */
	private int mPageSize = 10; // 每页显示条数
	private int mLoadMode = 1; // 加载数据模式  1：刷新  2：加载更多
	private int mKoreaLoadMode = 1; // 加载韩国医院数据模式  1：刷新  2：加载更多



	/**
	 * Wires up the views, reads location and province from the intent and the user id from
	 * storage, shows a loading dialog, and starts the condition fetch. The domestic list itself is
	 * requested only after those conditions arrive in mHandler as 4097.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_hospital_index);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_inland = (TextView) findViewById(R.id.tv_inland);
		tv_korea = (TextView) findViewById(R.id.tv_korea);
		iv_title_bar_search = (ImageView) findViewById(R.id.iv_title_bar_search);

		linear_hospital = (LinearLayout) findViewById(R.id.linear_hospital);
		view_expand_tab = (ExpandTabView) findViewById(R.id.view_expand_tab);
		lv_hospital_list = (MyListView) findViewById(R.id.lv_hospital_list);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		final AnimationDrawable animationDrawable = (AnimationDrawable)iv_loading.getBackground();
		// The start call is posted to the view's queue so the animation begins after onCreate has
		// finished and the view is attached.
		iv_loading.post(new Runnable() {
			
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		view_load_failed = findViewById(R.id.view_load_failed);

		fragment_hospital_korea = findViewById(R.id.fragment_hospital_korea);
		btn_area_jiangnan = (Button) findViewById(R.id.btn_area_jiangnan);
		btn_area_ruicao = (Button) findViewById(R.id.btn_area_ruicao);
		btn_area_other = (Button) findViewById(R.id.btn_area_other);
		lv_korea_hospital_list = (MyListView) findViewById(R.id.lv_korea_hospital_list);
		iv_korea_loading = (ImageView) findViewById(R.id.iv_kerea_loading);
		final AnimationDrawable koreaAnimationDrawable = (AnimationDrawable)iv_korea_loading.getBackground();
		iv_korea_loading.post(new Runnable() {
			
			@Override
			public void run() {
				koreaAnimationDrawable.start();
			}
		});

		// Area 1, the default mKoreaAreaType, starts highlighted with 0xfff1f1f1 and the other two
		// buttons are white. The area click handlers keep this one-highlighted pattern.
		btn_area_jiangnan.setBackgroundColor(0xfff1f1f1);
		btn_area_ruicao.setBackgroundColor(Color.WHITE);
		btn_area_other.setBackgroundColor(Color.WHITE);
		
		Intent dataIntent = getIntent();
		mLongitude = dataIntent.getStringExtra("longitude");
		mLatitude = dataIntent.getStringExtra("latitude");
		mProvinceName = dataIntent.getStringExtra("province");
		String provinceName = mProvinceName;
		// The result is dereferenced directly, so a user record must already be stored when this
		// screen opens.
		User user = UserInfoKeeper.readUserInfo(mActivity);
		mUserId = user.id;
		

		// 初始化加载控件
		lv_hospital_list.setPullRefreshEnable(true);
		lv_hospital_list.setPullLoadEnable(true);
		lv_korea_hospital_list.setPullRefreshEnable(true);
		lv_korea_hospital_list.setPullLoadEnable(true);
		
		// The screen opens in domestic mode. The Korea list stays unloaded until its tab is chosen
		// for the first time.
		mShowFlag = 1;

		// Each new dialog replaces this reference. Every domestic and condition handler branch
		// dismisses whatever instance mLoadingDialog holds, while the Korea branches never touch
		// it.
		mLoadingDialog = new LoadingDialog(mActivity, "正在加载...", true, false, true);
		mLoadingDialog.show();

		iv_back.setOnClickListener(this);
		tv_inland.setOnClickListener(this);
		tv_korea.setOnClickListener(this);
		iv_title_bar_search.setOnClickListener(this);
		view_load_failed.setOnClickListener(this);
		btn_area_jiangnan.setOnClickListener(this);
		btn_area_ruicao.setOnClickListener(this);
		btn_area_other.setOnClickListener(this);
		lv_hospital_list.setOnItemClickListener(mHospitalItemClickListener);
		lv_hospital_list.setOnListLoadListener(this);
		lv_korea_hospital_list.setOnItemClickListener(mHospitalItemClickListener);
		lv_korea_hospital_list.setOnListLoadListener(this);

		// Fetches provinces, types and categories in the background; the result arrives as message
		// 4096 or 4097.
		new GetSearchConditionThread().start();

	}

	/**
	 * Applies the outcome codes posted by the three worker threads on the UI thread: 4096/4097 for
	 * conditions, 4112–4115 for the domestic list and 4128–4131 for the Korea list. Nothing
	 * happens while isBreakRequest is true. Every handled message first hides the load-failed
	 * view, so only the failure branches can show it again.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isBreakRequest) {
				view_load_failed.setVisibility(View.GONE);
				
				switch (msg.what) {
				case 4096:// 加载搜索条件失败
					mLoadingDialog.dismiss();

					ToastUtils.showShort(mActivity, R.string.load_failed);
					// The failure view appears only when no conditions were ever loaded. That
					// makes a retry tap refetch the conditions rather than the list.
					if(mProvinceList == null || mProvinceList.size() == 0) {
						view_load_failed.setVisibility(View.VISIBLE);
					}
					break;

				case 4097:// 加载搜索条件成功
					mLoadingDialog.dismiss();

					// The tab views are built even if a list is empty. The tabs are installed, and
					// the first search started, only when every list, including the first
					// category's subcategories, has at least one entry.
					mTabProvinceView = new TabProvinceView(mActivity, mProvinceList);
					mTabHospitalTypeView = new TabHospitalTypeView(mActivity, mHospitalTypeList);
					mTabProjectTypeView = new TabCategoryView(mActivity, mProjectCategoryList);

					if(mProvinceList != null && mProvinceList.size() > 0 &&
							mHospitalTypeList != null && mHospitalTypeList.size() > 0 &&
							mProjectCategoryList != null && mProjectCategoryList.size() > 0 &&
							mProjectCategoryList.get(0).secondaryCategoryList != null &&
							mProjectCategoryList.get(0).secondaryCategoryList.size() > 0) {
						// Defaults come from the first entry of each list, not from the server's
						// check flags. For example, provinces [A, B] with B checked still start on
						// A.
						HospitalProvince hospitalProvince = mProvinceList.get(0);
						mProvinceId = hospitalProvince.areaId;
						HospitalType hospitalType  = mHospitalTypeList.get(0);
						mHospitalTypeId = hospitalType.typeId;
						
						List<HospitalSecondaryCategory> secondaryCategoryList = mProjectCategoryList.get(0).secondaryCategoryList;
						HospitalSecondaryCategory secondaryCategory = secondaryCategoryList.get(0);
						mCategoryId = secondaryCategory.secondaryCategoryId;
						
						mViewList = new ArrayList<View>();
						mViewList.add(mTabProvinceView);
						mViewList.add(mTabHospitalTypeView);
						mViewList.add(mTabProjectTypeView);

						List<String> conditionList = new ArrayList<String>();
						conditionList.add("省份");
						conditionList.add("类型");
						conditionList.add("分类");

						// Titles 0, 1 and 2 follow the order the views were added to mViewList,
						// which getViewPositon depends on.
						view_expand_tab.initSelectView(conditionList, mViewList);
						
						view_expand_tab.setTitle(hospitalProvince.name + "", 0);
						view_expand_tab.setTitle(hospitalType.name + "", 1);
						view_expand_tab.setTitle(secondaryCategory.name + "", 2);
						
						// Starts on page one in refresh mode so that the 4113 branch replaces the
						// list instead of appending to it.
						iv_loading.setVisibility(View.VISIBLE);
						lv_hospital_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
						mPageIndex = 1;
						mPageSize = 10;
						mLoadMode = 1;
						new GetHospitalListThread().start();

					}

					// These listeners sit outside the emptiness check, so they are attached
					// whether or not the tabs were installed. Each selection goes to the matching
					// refreshView overload.
					mTabProvinceView.setOnItemSelectListener(new TabProvinceView.OnItemSelectListener() {

						@Override
						public void onSelect(int position, HospitalProvince hospitalProvince) {
							refreshView(mTabProvinceView, hospitalProvince);
						}
					});

					mTabHospitalTypeView.setOnItemSelectListener(new TabHospitalTypeView.OnItemSelectListener() {

						@Override
						public void onSelect(int position, HospitalType hospitalType) {
							refreshView(mTabHospitalTypeView, hospitalType);
						}
					});

					mTabProjectTypeView.setOnItemSelectListener(new TabCategoryView.OnItemSelectListener() {

						@Override
						public void onSelect(HospitalSecondaryCategory hospitalSecondaryCategory) {
							refreshView(mTabProjectTypeView, hospitalSecondaryCategory);
						}
					});
					
					break;

				case 4112:// 失败
					mLoadingDialog.dismiss();
					
					iv_loading.setVisibility(View.GONE);
					
					// A failed load-more steps the page counter back, so the next attempt asks for
					// the same page. For example, if page 3 fails, mPageIndex returns to 2 and the
					// next increment makes it 3 again.
					if (mLoadMode == 1) {
						lv_hospital_list.stopRefresh();
					} else if (mLoadMode == 2) {
						lv_hospital_list.stopLoadMore();
						if (mPageIndex > 1) mPageIndex--;
					}
					
					// The full-screen failure view appears only when nothing is displayed.
					// Otherwise the existing rows stay and only a toast is shown.
					if(mAllHospitalList == null || mAllHospitalList.size() == 0) {
						view_load_failed.setVisibility(View.VISIBLE);
					}
					ToastUtils.showShort(mActivity, R.string.load_failed);
					break;

				case 4113:// 成功
					mLoadingDialog.dismiss();
					
					iv_loading.setVisibility(View.GONE);
					// Re-enables both pull gestures, which the no-results branch 4115 turns off.
					lv_hospital_list.setPullRefreshEnable(true);
					lv_hospital_list.setPullLoadEnable(true);

					if (mLoadMode == 1) {
						lv_hospital_list.stopRefresh();
						lv_hospital_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
						
						// On refresh, the just-fetched page list becomes the displayed list and
						// gets a new adapter, so the adapter and mAllHospitalList share one
						// object.
						mAllHospitalList = mHospitalList;
						mHospitalListAdapter = new HospitalCollectAdapter(mActivity, mAllHospitalList);
						lv_hospital_list.setAdapter(mHospitalListAdapter);

					} else if (mLoadMode == 2) {
						lv_hospital_list.stopLoadMore();
						
						// Load-more appends the page to that shared list and only notifies the
						// existing adapter, which must already exist from an earlier refresh.
						for (int i = 0; i < mHospitalList.size(); i++) {
							HospitalCollect hospitalCollect = mHospitalList.get(i);
							mAllHospitalList.add(hospitalCollect);
						}
						
						mHospitalListAdapter.notifyDataSetChanged();
					}
					
					break;
				// Posted when status is 1 but the list array is missing or empty. The displayed
				// rows and the page counter are left unchanged.
				case 4114:// 已经到了最后一页
					mLoadingDialog.dismiss();
					
					iv_loading.setVisibility(View.GONE);
					lv_hospital_list.stopLoadMore();
					ToastUtils.showShort(mActivity, "没有更多的医院啦");
					
					break;
				case 4115:// 没有找到医院
					mLoadingDialog.dismiss();
					
					iv_loading.setVisibility(View.GONE);
					// For load-more, no results only ends the footer. For a refresh it shows an
					// empty adapter and disables both pull gestures until a later success turns
					// them back on.
					if (mLoadMode == 2) {
						lv_hospital_list.stopLoadMore();
						
						ToastUtils.showShort(mActivity, "没有更多的医院啦");
					} else {
						lv_hospital_list.stopRefresh();
						
						mAllHospitalList = new ArrayList<HospitalCollect>();
						mHospitalListAdapter = new HospitalCollectAdapter(mActivity, mAllHospitalList);
						lv_hospital_list.setAdapter(mHospitalListAdapter);
						
						lv_hospital_list.setPullRefreshEnable(false);
						lv_hospital_list.setPullLoadEnable(false);
						ToastUtils.showShort(mActivity, "没有找到符合条件的医院");
					}
					
					break;
				// The Korea branches mirror the domestic ones but never touch mLoadingDialog or
				// view_load_failed.
				case 4128:// 失败
					iv_korea_loading.setVisibility(View.GONE);
					if (mKoreaLoadMode == 1) {
						lv_korea_hospital_list.stopRefresh();
					} else if (mKoreaLoadMode == 2) {
						lv_korea_hospital_list.stopLoadMore();
						if (mKoreaPageIndex > 1) mKoreaPageIndex--;
					}

					ToastUtils.showShort(mActivity, R.string.load_failed);
					break;

				case 4129:// 成功
					iv_korea_loading.setVisibility(View.GONE);

					if (mKoreaLoadMode == 1) {
						lv_korea_hospital_list.stopRefresh();
						lv_korea_hospital_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
						
						// Same sharing as the domestic refresh: the fetched Korea page becomes
						// mAllKoreaHospitalList and its adapter's data.
						mAllKoreaHospitalList = mKoreaHospitalList;
						mKoreaHospitalListAdapter = new HospitalCollectAdapter(mActivity, mAllKoreaHospitalList);
						lv_korea_hospital_list.setAdapter(mKoreaHospitalListAdapter);

					} else if (mKoreaLoadMode == 2) {
						lv_korea_hospital_list.stopLoadMore();
						
						for (int i = 0; i < mKoreaHospitalList.size(); i++) {
							HospitalCollect hospitalCollect = mKoreaHospitalList.get(i);
							mAllKoreaHospitalList.add(hospitalCollect);
						}
						
						mKoreaHospitalListAdapter.notifyDataSetChanged();
					}
					break;
				case 4130:// 已经到了最后一页
					iv_korea_loading.setVisibility(View.GONE);
					lv_korea_hospital_list.stopLoadMore();
					ToastUtils.showShort(mActivity, "没有更多的医院啦");
					break;
				// Unlike 4115, a refresh with no results leaves the previous Korea rows in place
				// and keeps pulling enabled.
				case 4131:// 没有找到医院
					iv_korea_loading.setVisibility(View.GONE);
					if (mKoreaLoadMode == 2) {
						lv_korea_hospital_list.stopLoadMore();
						
						ToastUtils.showShort(mActivity, "没有更多的医院啦");
					} else {
						lv_korea_hospital_list.stopRefresh();
						
						ToastUtils.showShort(mActivity, "没有找到符合条件的医院");
					}
					break;
				}
			}
		};
	};

	/**
	 * 刷新选中的省份
	 * 
	 * @param view
	 * @param hospitalProvince
	 */
	private void refreshView(View view, HospitalProvince hospitalProvince) {
		// Collapses the open tab panel before acting on the choice.
		view_expand_tab.onPressBack();
		
		String provinceName = hospitalProvince.name;
		int position = getViewPositon(view);
		// The title and id change only when the picked name differs from the current title and the
		// view is the province tab. The search below runs either way, so picking the same province
		// again still reloads page one.
		if (position >= 0 && !view_expand_tab.getTitle(position).equals(provinceName)) {
			view_expand_tab.setTitle(provinceName, position);

			if(position == 0) {
				mProvinceId = hospitalProvince.areaId;
			}
		}
		searchHospitalList();
	}

	/**
	 * 刷新选中的医院类型
	 * 
	 * @param view
	 * @param hospitalType
	 */
	private void refreshView(View view, HospitalType hospitalType) {
		view_expand_tab.onPressBack();
		
		String typeName = hospitalType.name;
		int position = getViewPositon(view);
		// Same rule as the province overload, except the id is stored only when the view sits at
		// position 1.
		if (position >= 0 && !view_expand_tab.getTitle(position).equals(typeName)) {
			view_expand_tab.setTitle(typeName, position);

			if(position == 1) {
				mHospitalTypeId = hospitalType.typeId;
			}
		}
		searchHospitalList();
	}

	/**
	 * 刷新选中的项目分类
	 * 
	 * @param view
	 * @param hospitalSecondaryCategory
	 */
	private void refreshView(View view, HospitalSecondaryCategory hospitalSecondaryCategory) {
		view_expand_tab.onPressBack();
		
		String categoryName = hospitalSecondaryCategory.name;
		int position = getViewPositon(view);
		// Same rule again, with the subcategory id stored only at position 2.
		if (position >= 0 && !view_expand_tab.getTitle(position).equals(categoryName)) {
			view_expand_tab.setTitle(categoryName, position);

			if(position == 2) {
				mCategoryId = hospitalSecondaryCategory.secondaryCategoryId;
			}
		}
		searchHospitalList();
	}

	/**
	 * 搜索医院列表
	 */
	private void searchHospitalList() {
		// Starts over at page one in refresh mode, so the 4113 branch replaces the list. The new
		// dialog is dismissed by any domestic outcome message.
		mLoadMode = 1;
		mPageIndex = 1;
		mPageSize = 10;
		
		mLoadingDialog = new LoadingDialog(mActivity, "正在查找...", false, false, true);
		mLoadingDialog.show();
		new GetHospitalListThread().start();
	}

	/**
	 * 获取view在tab列表中的位置，找不到时返回-1
	 * 
	 * @param view
	 * @return
	 */
	private int getViewPositon(View view) {
		// Compares by reference, so only the exact tab instances added in the 4097 branch match.
		// mViewList must be non-null, which is true only after the conditions loaded with
		// non-empty lists.
		int position = -1;
		for (int i = 0; i < mViewList.size(); i++) {
			if (mViewList.get(i) == view) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry target: it refetches the conditions if none were loaded, and otherwise repeats the
		// domestic search from page one.
		case R.id.view_load_failed:
			if(mProvinceList == null || mProvinceList.size() == 0) {
				mLoadingDialog = new LoadingDialog(mActivity, "正在加载...", false, false, true);
				mLoadingDialog.show();
				new GetSearchConditionThread().start();
			} else {
				searchHospitalList();
			}
			break;
		case R.id.iv_back:
			// Each title-bar tap first tries onPressBack. When that reports an open panel was
			// closed, the tap does nothing else.
			if (!view_expand_tab.onPressBack()) {
				finish();
			}
			break;
		case R.id.tv_inland:
			if (!view_expand_tab.onPressBack()) {
				// Tapping the mode that is already active does nothing.
				if(mShowFlag == 1) {
					return;
				}
				
				mShowFlag = 1;
				tv_inland.setBackgroundResource(R.drawable.ic_status_selected_bg);
				tv_korea.setBackgroundResource(R.drawable.ic_status_unselected_bg);
				tv_inland.setTextColor(Color.WHITE);
				tv_korea.setTextColor(0xff545454);
				
				iv_title_bar_search.setVisibility(View.VISIBLE);
				linear_hospital.setVisibility(View.VISIBLE);
				fragment_hospital_korea.setVisibility(View.GONE);
				
				// Switching back to domestic mode retries the condition fetch only if it never
				// succeeded. A loaded list is kept as it was.
				if(mProvinceList == null || mProvinceList.size() == 0) {
					mLoadingDialog = new LoadingDialog(mActivity, "正在加载...", false, false, true);
					mLoadingDialog.show();
					new GetSearchConditionThread().start();
				}
				
			}
			break;
		case R.id.tv_korea:
			if (!view_expand_tab.onPressBack()) {
				if(mShowFlag == 2) {
					return;
				}
				// The analytics event with device and user ids is sent only on an actual switch to
				// Korea mode.
				HashMap<String, String> clickMap = new HashMap<String, String>();
				clickMap.put("device_id", CommonUtils.getIMEICode(this));
				clickMap.put("user_id", mUserId);
				MobclickAgent.onEvent(this, "Korea_exchange", clickMap);
				
				mShowFlag = 2;
				tv_inland.setBackgroundResource(R.drawable.ic_status_unselected_bg);
				tv_korea.setBackgroundResource(R.drawable.ic_status_selected_bg);
				tv_inland.setTextColor(0xff545454);
				tv_korea.setTextColor(Color.WHITE);
				
				iv_title_bar_search.setVisibility(View.GONE);
				linear_hospital.setVisibility(View.GONE);
				fragment_hospital_korea.setVisibility(View.VISIBLE);

				// The Korea list is fetched from area 1, page 1 only while it is still empty.
				// Later switches reuse the rows already loaded.
				if(mAllKoreaHospitalList == null || mAllKoreaHospitalList.size() == 0) {
					mKoreaAreaType = 1;
					mKoreaPageIndex = 1;
					mKoreaLoadMode = 1;
					
					iv_korea_loading.setVisibility(View.VISIBLE);
					new GetKoreaHospitalListThread().start();
				}
				
			}
			
			break;
		case R.id.iv_title_bar_search:
			// This analytics event fires on every tap, even when the tap only closes an open panel
			// or the user id is null.
			HashMap<String, String> clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(this));
			clickMap.put("user_id", mUserId);
			MobclickAgent.onEvent(this, "hospital_search", clickMap);
			if (!view_expand_tab.onPressBack()) {
				if(mUserId != null) {
					Intent searchIntent = new Intent(mActivity, HospitalSearchActivity.class);
					searchIntent.putExtra("user_id", mUserId);
					startActivity(searchIntent);
				}
			}
			
			break;
		case R.id.btn_area_jiangnan:
			// Each area button ignores a tap on the current area. Otherwise it moves the
			// highlight, resets to page 1 in refresh mode and refetches for that area. These
			// buttons do not go through onPressBack.
			if (mKoreaAreaType == 1) {
				return;
			}
			
			btn_area_jiangnan.setBackgroundColor(0xfff1f1f1);
			btn_area_ruicao.setBackgroundColor(Color.WHITE);
			btn_area_other.setBackgroundColor(Color.WHITE);

			mKoreaAreaType = 1;
			mKoreaPageIndex = 1;
			mKoreaLoadMode = 1;
			
			iv_korea_loading.setVisibility(View.VISIBLE);
			new GetKoreaHospitalListThread().start();

			break;
		case R.id.btn_area_ruicao:
			if (mKoreaAreaType == 2) {
				return;
			}
			
			btn_area_jiangnan.setBackgroundColor(Color.WHITE);
			btn_area_ruicao.setBackgroundColor(0xfff1f1f1);
			btn_area_other.setBackgroundColor(Color.WHITE);

			mKoreaAreaType = 2;
			mKoreaPageIndex = 1;
			mKoreaLoadMode = 1;
			
			iv_korea_loading.setVisibility(View.VISIBLE);
			new GetKoreaHospitalListThread().start();

			break;
		case R.id.btn_area_other:
			if (mKoreaAreaType == 3) {
				return;
			}
			
			btn_area_jiangnan.setBackgroundColor(Color.WHITE);
			btn_area_ruicao.setBackgroundColor(Color.WHITE);
			btn_area_other.setBackgroundColor(0xfff1f1f1);

			mKoreaAreaType = 3;
			mKoreaPageIndex = 1;
			mKoreaLoadMode = 1;
			
			iv_korea_loading.setVisibility(View.VISIBLE);
			new GetKoreaHospitalListThread().start();

			break;
		}
	
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// The pull gesture reloads page one of whichever list is visible. In Korea mode the
		// current area is kept.
		if(mShowFlag == 1) {
			
			// 加载国内医院
			mPageIndex = 1;
			mPageSize = 10;
			mLoadMode = 1;
			new GetHospitalListThread().start();
			
		} else if(mShowFlag == 2) {
			
			// 加载韩国医院
			mKoreaPageIndex = 1;
			mKoreaLoadMode = 1;
			new GetKoreaHospitalListThread().start();
			
		}
	}


	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// Load-more is ignored until at least one row is shown. The counter is advanced before the
		// thread starts because the thread reads it when building the request, and a failure steps
		// it back.
		if(mShowFlag == 1) {
			
			// 加载国内医院
			if (mAllHospitalList != null && mAllHospitalList.size() > 0) {
				mPageIndex++;
				mPageSize = 10;
				mLoadMode = 2;
				new GetHospitalListThread().start();
			}
			
			
		} else if(mShowFlag == 2) {
			
			// 加载韩国医院
			if (mAllKoreaHospitalList != null && mAllKoreaHospitalList.size() > 0) {
				mKoreaPageIndex++;
				mKoreaLoadMode = 2;
				new GetKoreaHospitalListThread().start();
			}
			
		}
	}
	
	/**
	 * 点击返回按钮时相应事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open tab panel. Only when no panel was open does the default back
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (view_expand_tab.onPressBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private AdapterView.OnItemClickListener mHospitalItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position is reduced by one before indexing the current mode's list, so
			// adapter position 1 maps to the first hospital.
			if(mShowFlag == 1) {
				
				HospitalCollect hospitalCollect = mAllHospitalList.get(position - 1);
				String hospitalId = hospitalCollect.id;
				Intent detailsIntent = new Intent(mActivity, HospitalDetailsActivity.class);
				// 国内
				detailsIntent.putExtra("type", "1");
				detailsIntent.putExtra("hospital_id", hospitalId);
				startActivity(detailsIntent);
				
			} else if(mShowFlag == 2) {
				
				HospitalCollect hospitalCollect = mAllKoreaHospitalList.get(position - 1);
				String hospitalId = hospitalCollect.id;
				Intent detailsIntent = new Intent(mActivity, HospitalDetailsActivity.class);
				// 韩国
				detailsIntent.putExtra("type", "2");
				detailsIntent.putExtra("hospital_id", hospitalId);
				startActivity(detailsIntent);
			}
			
		}
	};
	
	/**
	 * 获取搜索医院条件
	 * 
	 */
	private class GetSearchConditionThread extends Thread {

		@Override
		public void run() {

			// Keeps the first ten digits of the millisecond clock, which is whole seconds while
			// the clock has thirteen digits; for example 1234567890123 becomes "1234567890". The
			// same string is sent as time_stamp and hashed into access_token, so both come from
			// one clock reading.
			String timeStamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			String accessToken = MD5Utils.getMD5(timeStamp + ACCESS_TOKEN_SALT + mUserId, 1);
			Map<String, String> conditionParams = new HashMap<String, String>();
			conditionParams.put("uid", mUserId);
			conditionParams.put("time_stamp", timeStamp);
			conditionParams.put("access_token", accessToken);

			String uri = "http://m.hospital-api.example/index.php?app=gmuappaca&mod=HospitalApp&act=getSearchType&sjbb=1";
			// A null response or the text "failed" counts as a network failure and is reported as
			// 4096.
			String response = HttpUtils.requestGet(uri, conditionParams, "UTF-8");
			LogUtils.getLog().d("response:" + response);
			if (response != null && !"failed".equals(response)) {
				try {
					JSONObject dataObject = new JSONObject(response);
					int status = dataObject.optInt("status");
					// Only status 1 fills the lists; any other status posts 4096.
					if (status == 1) {
						// Each list is a new instance written on this thread and read by the
						// handler after 4097. A missing or empty array leaves that list empty,
						// which keeps the tabs from being installed.
						mProvinceList = new ArrayList<HospitalProvince>();
						JSONArray provinceArray = dataObject.optJSONArray("province");
						if (provinceArray != null && provinceArray.length() > 0) {

							for (int i = 0; i < provinceArray.length(); i++) {
								JSONObject provinceObject = provinceArray.optJSONObject(i);
								String name = provinceObject.optString("title");
								String areaId = provinceObject.optString("area_id");
								int check = provinceObject.optInt("check");
								
								HospitalProvince hospitalProvince = new HospitalProvince();
								hospitalProvince.name = name;
								hospitalProvince.areaId = areaId;

								// A check value of 1 marks the server's preselected entry; any
								// other value, including a missing field read as 0, means
								// unchecked.
								if (check == 1) {
									hospitalProvince.isChecked = true;
								} else {
									hospitalProvince.isChecked = false;
								}
								mProvinceList.add(hospitalProvince);
							}

						}
						
						
						mHospitalTypeList = new ArrayList<HospitalType>();
						JSONArray typeArray = dataObject.optJSONArray("types");
						if (typeArray != null && typeArray.length() > 0) {
							
							for (int i = 0; i < typeArray.length(); i++) {
								JSONObject hospitalTypeObject = typeArray.optJSONObject(i);
								String name = hospitalTypeObject.optString("title");
								String typeId = hospitalTypeObject.optString("type");
								int check = hospitalTypeObject.optInt("check");
								
								HospitalType hospitalType = new HospitalType();
								hospitalType.name = name;
								hospitalType.typeId = typeId;
								
								if (check == 1) {
									hospitalType.isChecked = true;
								} else {
									hospitalType.isChecked = false;
								}
								mHospitalTypeList.add(hospitalType);
							}
							
						}
						
						
						mProjectCategoryList = new ArrayList<HospitalPrimaryCategory>();
						JSONArray categoryArray = dataObject.optJSONArray("category");
						if (categoryArray != null && categoryArray.length() > 0) {
							
							for (int i = 0; i < categoryArray.length(); i++) {
								JSONObject categotyObject = categoryArray.optJSONObject(i);
								String name = categotyObject.optString("title");
								String primaryCategoryId = categotyObject.optString("id");
								int check = categotyObject.optInt("check");
								
								// Subcategories are nested in each primary category's data array.
								// A category without one gets an empty list, which blocks tab
								// setup if it is the first category.
								List<HospitalSecondaryCategory> secondaryCategoryList = new ArrayList<HospitalSecondaryCategory>();
								JSONArray secondaryCategoryArray = categotyObject.optJSONArray("data");
								if (secondaryCategoryArray != null && secondaryCategoryArray.length() > 0) {
									
									for (int j = 0; j < secondaryCategoryArray.length(); j++) {
										JSONObject secondaryCategoryObject = secondaryCategoryArray.optJSONObject(j);
										String secondaryName = secondaryCategoryObject.optString("title");
										String secondaryCategoryId = secondaryCategoryObject.optString("id");
										int secondaryCheck = secondaryCategoryObject.optInt("check");
										
										HospitalSecondaryCategory hospitalSecondaryCategory = new HospitalSecondaryCategory();
										hospitalSecondaryCategory.name = secondaryName;
										hospitalSecondaryCategory.secondaryCategoryId = secondaryCategoryId;
										if (secondaryCheck == 1) {
											hospitalSecondaryCategory.isChecked = true;
										} else {
											hospitalSecondaryCategory.isChecked = false;
										}

										secondaryCategoryList.add(hospitalSecondaryCategory);
									}
									
								}
								
								HospitalPrimaryCategory hospitalPrimaryCategory = new HospitalPrimaryCategory();
								hospitalPrimaryCategory.name = name;
								hospitalPrimaryCategory.primaryCategoryId = primaryCategoryId;
								if (check == 1) {
									hospitalPrimaryCategory.isChecked = true;
								} else {
									hospitalPrimaryCategory.isChecked = false;
								}
								hospitalPrimaryCategory.secondaryCategoryList = secondaryCategoryList;
								
								mProjectCategoryList.add(hospitalPrimaryCategory);
							}
							
						}
						
						// 4097 is posted even if some arrays were empty; the handler checks the
						// lists for emptiness.
						mHandler.sendEmptyMessage(4097);
					} else {
						mHandler.sendEmptyMessage(4096);
					}

				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(4096);
				}
			} else {
				mHandler.sendEmptyMessage(4096);
			}
		};
	}

	
	/**
	 * 获取医院列表
	 * 
	 */
	private class GetHospitalListThread extends Thread {

		@Override
		public void run() {

			String xy = mLongitude + "," + mLatitude;

			String timeStamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);

			String accessToken = MD5Utils.getMD5(timeStamp + ACCESS_TOKEN_SALT + mUserId, 1);
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("uid", mUserId);
			searchParams.put("time_stamp", timeStamp);
			searchParams.put("access_token", accessToken);

			// With no selected province or no province list there is nothing to search, so failure
			// 4112 is posted before any request is made.
			if (mProvinceId == null || mProvinceList == null || mProvinceList.isEmpty()) {
				mHandler.sendEmptyMessage(4112);
				return;
			}

			// 选中第一个省份或当前所在省份时按坐标查找
			if (mProvinceId.equals(mProvinceList.get(0).areaId) || isCurrentProvince()) {
				searchParams.put("province", mProvinceList.get(0).areaId);
				searchParams.put("xy", xy);
			} else {
				searchParams.put("province", mProvinceId);
				
			}
			
			searchParams.put("types", mHospitalTypeId);
			searchParams.put("subid", mCategoryId);
			searchParams.put("page_index", String.valueOf(mPageIndex));
			searchParams.put("page_size", String.valueOf(mPageSize));

			String uri = "http://m.hospital-api.example/index.php?app=gmuappaca&mod=HospitalApp&act=getHospitalList&sjbb=1";
			String response = HttpUtils.requestGet(uri, searchParams, "UTF-8");
			LogUtils.getLog().d("response:" + response);
			if (response != null && !"failed".equals(response)) {
				try {
					JSONObject hospitalObject = new JSONObject(response);
					int status = hospitalObject.optInt("status");
					// Status 1 with rows posts 4113, status 1 with no rows posts 4114, and status
					// 2 posts 4115. Any other status, a parse error or a network failure posts
					// 4112.
					if (status == 1) {
						
						String imageUrlHead = hospitalObject.optString("imgurl");
						JSONArray dataArray = hospitalObject.optJSONArray("list");
						if (dataArray != null && dataArray.length() > 0) {
							
							// A fresh page list is assigned before the handler is notified, so the
							// handler sees only the page just fetched.
							mHospitalList = new ArrayList<HospitalCollect>();
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject dataObject = dataArray.optJSONObject(i);
								String id = dataObject.optString("hosid");
								String title = dataObject.optString("title");
								String address = dataObject.optString("address");
								String zizhi = dataObject.optString("zizhi");
								String pictureUrl = dataObject.optString("picture");
								String isDiscount = dataObject.optString("isDiscount");
								int distance = dataObject.optInt("distance");
								int isVipFlag = dataObject.optInt("vip");
								String star = dataObject.optString("star");

								HospitalCollect hospitalCollect = new HospitalCollect();
								hospitalCollect.id = id;
								hospitalCollect.name = title;
								hospitalCollect.address = address;
								hospitalCollect.qualification = zizhi;
								hospitalCollect.star = star;
								// Picture paths are joined to the response-level imgurl prefix. An
								// empty path stays empty rather than becoming the bare prefix.
								if(!TextUtils.isEmpty(pictureUrl)) {
									hospitalCollect.imageUrl = new StringBuilder(imageUrlHead).append(pictureUrl).toString();
								} else {
									hospitalCollect.imageUrl = pictureUrl;
								}
								
								// Distances in metres above 1000 become kilometres plus remaining
								// metres: 2350 gives 2公里350米, and exactly 1000 gives 1000米. Zero
								// or a missing value leaves distance unset.
								if(distance > 0) {
									if(distance > 1000) {
										hospitalCollect.distance = String.valueOf(new StringBuilder(String.valueOf(distance / 1000)).append("公里").append(distance % 1000).append("米").toString());
									} else {
										hospitalCollect.distance = new StringBuilder().append(distance).append("米").toString();
									}
								}
								hospitalCollect.isVip = isVipFlag;
								hospitalCollect.isDiscount = isDiscount;
								mHospitalList.add(hospitalCollect);
							}

							mHandler.sendEmptyMessage(4113);
						} else {
							mHandler.sendEmptyMessage(4114);
						}
					} else if(status == 2){
						mHandler.sendEmptyMessage(4115);
					} else {
						mHandler.sendEmptyMessage(4112);
					}

				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(4112);
				}
			} else {
				mHandler.sendEmptyMessage(4112);
			}
		};
	}
	
	/**
	 * 获取韩国医院列表
	 * 
	 */
	private class GetKoreaHospitalListThread extends Thread {

		@Override
		public void run() {

			String timeStamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);

			String accessToken = MD5Utils.getMD5(timeStamp + ACCESS_TOKEN_SALT + mUserId, 1);
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("uid", mUserId);
			searchParams.put("time_stamp", timeStamp);
			searchParams.put("access_token", accessToken);
			// The area choice 1 to 3 is sent as type. Unlike the domestic request, no page size is
			// sent.
			searchParams.put("type", String.valueOf(mKoreaAreaType));
			searchParams.put("page_index", String.valueOf(mKoreaPageIndex));

			String uri = "http://m.hospital-api.example/index.php?app=gmuappaca&mod=HospitalApp&act=koreaView&sjbb=1";
			String response = HttpUtils.requestGet(uri, searchParams, "UTF-8");
			LogUtils.getLog().d("response:" + response);
			if (response != null && !"failed".equals(response)) {
				try {
					JSONObject hospitalObject = new JSONObject(response);
					int status = hospitalObject.optInt("status");
					if (status == 1) {
						
						String imageUrlHead = hospitalObject.optString("imgurl");
						
						// Korea rows are read from data rather than list, use id instead of hosid,
						// and take their qualification text from category.
						JSONArray dataArray = hospitalObject.optJSONArray("data");
						if (dataArray != null && dataArray.length() > 0) {
							
							// As in the domestic thread, the page list is replaced before 4129 is
							// posted.
							mKoreaHospitalList = new ArrayList<HospitalCollect>();
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject dataObject = dataArray.optJSONObject(i);
								String id = dataObject.optString("id");
								String title = dataObject.optString("title");
								String address = dataObject.optString("address");
								String zizhi = dataObject.optString("category");
								String pictureUrl = dataObject.optString("picture");
								int isVipFlag = dataObject.optInt("vip");
								String star = dataObject.optString("star");

								HospitalCollect hospitalCollect = new HospitalCollect();
								hospitalCollect.id = id;
								hospitalCollect.name = title;
								hospitalCollect.address = address;
								hospitalCollect.qualification = zizhi;
								hospitalCollect.imageUrl = pictureUrl;
								hospitalCollect.star = star;
								if(hospitalCollect.imageUrl != null) {
									hospitalCollect.imageUrl = new StringBuilder(imageUrlHead).append(hospitalCollect.imageUrl).toString();
								}
								
								hospitalCollect.isVip = isVipFlag;
								mKoreaHospitalList.add(hospitalCollect);
							}

							mHandler.sendEmptyMessage(4129);
						} else {
							mHandler.sendEmptyMessage(4130);
						}
					} else if(status == 2){
						mHandler.sendEmptyMessage(4131);
					} else {
						mHandler.sendEmptyMessage(4128);
					}

				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(4128);
				}
			} else {
				mHandler.sendEmptyMessage(4128);
			}
		};
	}
	
	/**
	 * 判断是否是当前省份
	 * @return
	 */
	private boolean isCurrentProvince() {
		
		// Returns true only when an entry's id equals mProvinceId and that entry's name and the
		// intent's province name contain one another, for example 广东 in the list and 广东省 from the
		// intent. An empty or null intent province always gives false. mProvinceList must be
		// non-null, which the caller checks first.
		boolean isCurrentProvince = false;
		
		if(!TextUtils.isEmpty(mProvinceName)) {
			for (int i = 0; i < mProvinceList.size(); i++) {
				HospitalProvince hospitalProvince = mProvinceList.get(i);
				String provinceName = hospitalProvince.name;
				String provinceId = hospitalProvince.areaId;
				if(mProvinceId != null && mProvinceId.equals(provinceId) 
						&& (mProvinceName.contains(provinceName) || provinceName.contains(mProvinceName))) {
					
					isCurrentProvince = true;
					break;
				}
			}
		}
		return isCurrentProvince;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only replaces the stored intent. Coordinates, province name and user id were read in
		// onCreate and are not read again here.
		setIntent(intent);
	}

}
