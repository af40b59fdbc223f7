/*
 * Home-screen fragment that shows a banner pager, a row of shortcut entries and a list of
 * privileges, and fetches their data on background threads through IndexAPI. Each request is
 * passed the handler together with an int code, and the handler's switch has cases for codes 40
 * (version), 1 (privileges) and 2 (banner), plus 17 for a delayed push jump that only this
 * fragment posts. On every resume or unhide, initData does one of two things: if a push flag is
 * stored, it shows the loading dialog and schedules the push jump; otherwise it re-requests phone
 * data, banner and privileges. Parsed replies are copied into the lists that back the two
 * adapters. Shortcut clicks log a statistics key before starting their screen, and banner and list
 * clicks start the screen chosen by the item's type or id.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.IndexPagerAdapter;
import com.ixtevex.beauty.adapter.IndexPrivilegeAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.IndexImageInfo;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.models.PushData;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.models.VersionInfo;
import com.ixtevex.beauty.net.api.IndexAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.Utility;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.MyViewPager;
import com.ixtevex.beauty.view.PresentExchangeWindow;
import com.ixtevex.beauty.view.RemindWindow;
import com.ixtevex.beauty.view.UpgradeWindow;
import com.ixtevex.beauty.view.WeChatWindow;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机首页
 */
@SuppressLint("HandlerLeak")
public class IndexFragment extends Fragment implements View.OnClickListener,IndexPagerAdapter.OnIndexPagerClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * View fields are assigned in initView, so they are null until onCreateView has run.
	 */
	MyViewPager mViewPager;
	LinearLayout llPoint;
	TextView tvOrganization,tvExample,tvProject,tvPrivilege,tvGift,tvTask,tvDoctor,tvSign;
	RelativeLayout rlPrivilegeTitle;
	LinearLayout llPrivilegeMore;
	TextView tvTravel,tvInformation,tvIdea;
	ListView mListView;
	TextView tvPrivilegeTotal,tvPrivilegeHobby;
	
	/**
	 * Created in initView; every request method checks it for null before starting its thread.
	 */
	IndexAPI mIndexAPI;
	IndexPagerAdapter pagerAdapter;
	/**
	 * This list is the one handed to pagerAdapter; initViewPagerData clears and refills it in
	 * place so the adapter keeps the same reference.
	 */
	List<IndexImageInfo> pagerList;
	IndexPrivilegeAdapter privilegeAdapter;
	/**
	 * Shared with privilegeAdapter in the same way as pagerList: refilled in place and never
	 * replaced.
	 */
	List<IndexPrivilegeInfo> privilegeList;
	/**
	 * Holds the last banner reply whose status was "1"; it is overwritten on each such reply.
	 */
	IndexImageInfo mIndexImageInfo;
	IndexPrivilegeInfo mIndexPrivilegeInfo;
	/**
	 * Read once per view creation, so the id and sign-in fields used below are not refreshed on
	 * resume.
	 */
	User user;
	BitmapUtils mBitmapUtils;
	UpgradeWindow mUpgradeWindow;
	WeChatWindow mWeChatWindow;
	RemindWindow mVersionRemindWindow;
	PresentExchangeWindow mPresentExchangeWindow;
	LoadingDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the returned view is what the fragment displays.
		View view = inflater.inflate(R.layout.activity_index, null);
		initView(view);
		return view;
	}
	
	/**
	 * Order matters here: find the views, create the helpers, read the user, bind adapters to
	 * empty lists, attach listeners, and only then start the version request whose reply needs
	 * those objects.
	 */
	private void initView(View v){
		mViewPager = (MyViewPager) v.findViewById(R.id.vp_index_banner);
		llPoint = (LinearLayout) v.findViewById(R.id.ll_vp_index_point);
		
		tvOrganization = (TextView) v.findViewById(R.id.tv_index_organization);//机构
		tvExample = (TextView) v.findViewById(R.id.tv_index_example);//案例
		tvProject = (TextView) v.findViewById(R.id.tv_index_project);//项目
		tvPrivilege = (TextView) v.findViewById(R.id.tv_index_privilege);//优惠
		tvGift = (TextView) v.findViewById(R.id.tv_index_gift);//美丽
		tvTask = (TextView) v.findViewById(R.id.tv_index_task);//任务
		tvDoctor = (TextView) v.findViewById(R.id.tv_index_doctor);//医生
		tvSign = (TextView) v.findViewById(R.id.tv_index_sign);
		
		rlPrivilegeTitle = (RelativeLayout) v.findViewById(R.id.rl_index_action_title);
		mListView = (ListView) v.findViewById(R.id.lv_index_action);
		llPrivilegeMore = (LinearLayout) v.findViewById(R.id.ll_index_action_more);//优惠更多
		tvTravel = (TextView) v.findViewById(R.id.tv_index_travel);//手记
		tvInformation = (TextView) v.findViewById(R.id.tv_index_information);//资讯
		tvIdea = (TextView) v.findViewById(R.id.tv_index_idea); //吐槽
		
		tvPrivilegeTotal = (TextView) v.findViewById(R.id.tv_index_action_total);
		tvPrivilegeHobby = (TextView) v.findViewById(R.id.tv_index_action_hobby);
		//对象初始化
		mIndexAPI = new IndexAPI(getActivity());
		mUpgradeWindow = new UpgradeWindow(getActivity());
		mBitmapUtils = new BitmapUtils(getActivity());
		mWeChatWindow = new WeChatWindow(getActivity(), null);
		mPresentExchangeWindow = new PresentExchangeWindow(getActivity());
		// Only the push path in initData shows this dialog, and handler case 17 dismisses it.
		dialog = new LoadingDialog(getActivity(), "正在加载...", true);
		user = UserInfoKeeper.readUserInfo(getActivity());
		//viewPager
		pagerList = new ArrayList<IndexImageInfo>();
		// The adapter also receives the dot container and the pager, so it can drive the indicator
		// itself.
		pagerAdapter = new IndexPagerAdapter(getActivity(),pagerList,llPoint,mViewPager);
		mViewPager.setAdapter(pagerAdapter);
		//listView
		privilegeList = new ArrayList<IndexPrivilegeInfo>();
		privilegeAdapter = new IndexPrivilegeAdapter(getActivity(), privilegeList);
		mListView.setAdapter(privilegeAdapter);
		
		//监听器设置
		tvOrganization.setOnClickListener(this);
		tvExample.setOnClickListener(this);
		tvProject.setOnClickListener(this);
		tvPrivilege.setOnClickListener(this);
		tvGift.setOnClickListener(this);
		tvTask.setOnClickListener(this);
		tvDoctor.setOnClickListener(this);
		tvSign.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
		rlPrivilegeTitle.setOnClickListener(this);
		pagerAdapter.setOnIndexPagerClickListener(this);
		llPrivilegeMore.setOnClickListener(this);
		tvTravel.setOnClickListener(this);
		tvInformation.setOnClickListener(this);
		tvIdea.setOnClickListener(this);
		tvPrivilegeHobby.setOnClickListener(this);

		// The version check runs once per view creation, unlike the requests in initData, which
		// repeat on every resume.
		requestVersionInfo();
	}
	
	/**
	 * Runs on each onResume and on each unhide, so on the normal path the three requests are sent
	 * again every time the page comes back.
	 */
	private void initData(){
		if(isPush()){
			if (dialog != null&&!dialog.isShowing()) {
				dialog.show();
			}
			// Message 17 is delivered 3000 ms later; switchPush then runs and the dialog is
			// dismissed. Example: flag "3" shows the dialog, waits 3 s, then opens case details.
			Message msg = new Message();
			msg.what = 17;
			handler.sendMessageDelayed(msg, 3000);
		}else{
			// Phone data is sent with code 4, for which the handler has no case, so any reply
			// posted with that code falls to default.
			requestCommitPhoneData();//上传用户手机型号数据
			requestViewPagerImage();//请求首页头图
			requestActionData();//请求首页优惠数据
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		initData();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The pending push jump is posted again by initData on the next resume.
		handler.removeMessages(17);
	}
	
	/**
	 * After a show/hide transaction onResume is not called, so a fragment that becomes visible
	 * reloads here instead.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden)
			initData();
	}
	
	/**
	 * Returns true for any non-empty flag other than "0". For example "5" gives true, while "",
	 * "0" and null give false; switchPush resets the flag to "", which sends the next initData
	 * down the normal path.
	 */
	private boolean isPush(){
		PushData mPushData = SharedPrefsUtils.readPushData(getActivity());
		String flag = mPushData.flag;
		if(flag!=null&&!"".equals(flag)&&!"0".equals(flag)){
			return true;
		}
		return false;
	}
	
	/**请求上传手机数据*/
	private void requestCommitPhoneData() {
		// Every request starts its own Thread; the handler field was created on the thread that
		// built the fragment, and handleMessage runs on that thread's Looper.
		if (mIndexAPI != null) {
			new Thread(){
				@Override
				public void run() {
					mIndexAPI.requestCommitPhoneInfo(getActivity(), 4, handler);
				}
			}.start();
		}
	}
	
	/** 请求轮播图片*/
	private void requestViewPagerImage() {
		if (mIndexAPI != null) {
			new Thread(){
				@Override
				public void run() {
					// user.id is read on the worker thread, so it uses whatever User was loaded in
					// initView.
					mIndexAPI.requestIndexViewPagerImage(user.id, 2, handler);
				}
			}.start();
		}
	}
	
	/** 请求首页优惠数据*/
	private void requestActionData() {
		if (mIndexAPI != null) {
			new Thread(){
				@Override
				public void run() {
					// Coordinates come from the static BaseApplication.locationInfo at the time
					// the thread runs.
					String latitude = BaseApplication.locationInfo.getLatitude();
					String longitude = BaseApplication.locationInfo.getLongitude();
					mIndexAPI.requestIndexActionData(user.id, latitude, longitude, 1, handler);
				}
			}.start();
		}
	}
	/**请求版本信息*/
	private void requestVersionInfo() {
		if (mIndexAPI != null) {
			new Thread(){
				@Override
				public void run() {
					// The code 40 passed here matches the version case in handler.
					mIndexAPI.requestVersionInfo(40, handler);
				}
			}.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Three ids open ActionMainActivity: the privilege
		// shortcut and the privilege title both log "active_in", while "more" logs "more_active".
		switch (v.getId()) {
		
		case R.id.tv_index_organization://医院机构
			CommonUtils.addClickStatistics(getActivity(), "hospital_inland");
			startActivity(new Intent(getActivity(),HospitalMainActivity.class));
			break;
		case R.id.tv_index_doctor://医生
			CommonUtils.addClickStatistics(getActivity(), "shake_in");
			startActivity(new Intent(getActivity(),DoctorListSearchActivity.class));
			break;
		case R.id.tv_index_project://整形项目
			CommonUtils.addClickStatistics(getActivity(), "item_enter");
			startActivity(new Intent(getActivity(),PlasticProjectActivity.class));
			break;
		case R.id.tv_index_privilege://整形优惠
			CommonUtils.addClickStatistics(getActivity(), "active_in");
			startActivity(new Intent(getActivity(),ActionMainActivity.class));
			break;
		case R.id.tv_index_gift://关爱公益
			CommonUtils.addClickStatistics(getActivity(), "gift_in");
			startActivity(new Intent(getActivity(),BeautyMainActivity.class));
			break;
		case R.id.tv_index_task://任务奖励
			CommonUtils.addClickStatistics(getActivity(), "task_center");
			startActivity(new Intent(getActivity(),TaskCenterActivity.class));
			break;
		case R.id.tv_index_example://整形案例
			CommonUtils.addClickStatistics(getActivity(), "case_read");
			startActivity(new Intent(getActivity(),PlasticCaseIndexActivity.class));
			break;
		case R.id.tv_index_sign://签到
			CommonUtils.addClickStatistics(getActivity(), "index_sign");
			Intent signIntent = new Intent(getActivity(), SignInActivity.class);
			// The sign-in state and day count come from the user read in initView, not from fresh
			// data.
			signIntent.putExtra("is_sign_in",user.isSignIn);
			signIntent.putExtra("sign_in_days",user.signInDays);
			startActivity(signIntent);
			break;
		case R.id.tv_index_information://整形资讯
			CommonUtils.addClickStatistics(getActivity(), "watch_information");
			startActivity(new Intent(getActivity(),PlasticNewsIndexActivity.class));
			break;
		case R.id.tv_index_travel://整形手记
			CommonUtils.addClickStatistics(getActivity(), "enter_opsdiary");
			startActivity(new Intent(getActivity(), DiaryMainActivity.class));
			break;
		case R.id.tv_index_idea://吐槽
			CommonUtils.addClickStatistics(getActivity(), "advise");
			Intent spitslotIntent = new Intent(getActivity(), PrivateLetterDetailsActivity.class);
			// The feedback screen is opened with relationId "0".
			spitslotIntent.putExtra("relationId", "0");
			startActivity(spitslotIntent);
			break;
		case R.id.rl_index_action_title://优惠标题
			CommonUtils.addClickStatistics(getActivity(), "active_in");
			startActivity(new Intent(getActivity(),ActionMainActivity.class));
			break;
		case R.id.tv_index_action_hobby://偏好卡
			CommonUtils.addClickStatistics(getActivity(), "index_preference");
			startActivity(new Intent(getActivity(),HobbyCardActivity.class));
			break;
		case R.id.ll_index_action_more://优惠更多
			CommonUtils.addClickStatistics(getActivity(), "more_active");
			startActivity(new Intent(getActivity(), ActionMainActivity.class));
			break;
		default:
			break;
		}
	}
	
	// view pager click listener，按头图类型跳转
	@Override
	public void onIndexPagerClick(View v,IndexImageInfo info) {
		// getPagerType is parsed with Integer.parseInt, so a null or non-numeric value throws
		// NumberFormatException. Codes outside 1 to 14 do nothing.
		if(info!=null){
			int type = Integer.parseInt(info.getPagerType());
			switch (type) {
			case 1:
				startActivity(new Intent(getActivity(),BeautyMainActivity.class));
				break;
			case 2:
				Intent taskIntent = new Intent(getActivity(),TaskCenterActivity.class);
				startActivity(taskIntent);
				break;
			case 3://整形优惠
				startActivity(new Intent(getActivity(),ActionMainActivity.class));
				break;
			case 4://整形案例
				startActivity(new Intent(getActivity(),PlasticCaseIndexActivity.class));
				break;
			case 5://整形机构
				// Case 5 only navigates when the flag is non-empty. Flags "1" and "2" are copied
				// into the "type" extra; any other non-empty flag opens details with only
				// hospital_id.
				if(info.getPagerFlag()!=null&&!"".equals(info.getPagerFlag())){
					Intent detailsIntent = new Intent();
					detailsIntent.setClass(getActivity(), HospitalDetailsActivity.class);
					if("1".equals(info.getPagerFlag())){
						detailsIntent.putExtra("type", "1");
					}else if("2".equals(info.getPagerFlag())){
						detailsIntent.putExtra("type", "2");
					}
					detailsIntent.putExtra("hospital_id", info.getPagerId());
					startActivity(detailsIntent);
				}
				break;
			case 6://整形案例详细页
				Intent caseDetailsIntent = new Intent(getActivity(),PlasticCaseDetailsActivity.class);
				caseDetailsIntent.putExtra("case_id", info.getPagerId());
				startActivity(caseDetailsIntent);
				break;
			case 7://整形资讯详细页
				Intent newDetailsIntent = new Intent(getActivity(),PlasticNewsDetailsActivity.class);
				newDetailsIntent.putExtra("news_id", info.getPagerId());
				startActivity(newDetailsIntent);
				break;
			case 8://优惠详细页
				Intent actionDetailsIntent = new Intent(getActivity(),ActionDetailsActivity.class);
				actionDetailsIntent.putExtra("action_id", info.getPagerId());
				startActivity(actionDetailsIntent);
				break;
			case 9://关爱公益 微信服务号
				// Of the banner types, only 9 logs a statistics key.
				CommonUtils.addClickStatistics(getActivity(), "care_public");
				if(mWeChatWindow!=null)
					mWeChatWindow.showWindow(v);
				break;
			case 10:
				Intent beautyIntent = new Intent(getActivity(),BeautyMainActivity.class);
				startActivity(beautyIntent);
				break;
			case 11:
				Intent beautyDetails = new Intent(getActivity(),BeautyPrivilegeDetailsActivity.class);
				beautyDetails.putExtra("activitiesId", info.getPagerId());
				startActivity(beautyDetails);
				break;
			case 12:
				if(mPresentExchangeWindow!=null)
					mPresentExchangeWindow.showWindow();
				break;
			case 13://我的手记
				startActivity(new Intent(getActivity(), DiaryMainActivity.class));
				break;
			case 14://手记日记
				Intent travelDetails = new Intent(getActivity(),DiarySurgeryDetailActivity.class);
				travelDetails.putExtra("diaryId", info.getPagerId());
				// Diary details are opened read-only with isEdit "0".
				travelDetails.putExtra("isEdit", "0");
				startActivity(travelDetails);
				break;
			default:
				break;
			}
		}
		
	}
	
	/** 根据推送标记跳转对应页面，处理后清除标记 */
	private void switchPush() {
		
		// Push data is read again from shared preferences rather than reused from isPush, since
		// the flag may have changed during the 3 s delay.
		PushData mPushData = SharedPrefsUtils.readPushData(getActivity());
		
		if (mPushData.flag != null && !"".equals(mPushData.flag)) {
			// A non-numeric flag throws here before the flag is cleared. A numeric flag without a
			// case, such as 6, starts nothing but is still cleared below.
			int noticeFlag = Integer.parseInt(mPushData.flag);
			switch (noticeFlag) {
			case 1: // 个人中心
				Intent userHomeIntent = new Intent(getActivity(),
						UserHomepageActivity.class);
				startActivity(userHomeIntent);
				break;
			case 2: // 整形优惠
				Intent actionIntent = new Intent(getActivity(),
						ActionMainActivity.class);
				startActivity(actionIntent);
				break;
			case 3: // 案例详情
				String caseId = mPushData.id;
				Intent caseDetailsIntent = new Intent(getActivity(),
						PlasticCaseDetailsActivity.class);
				caseDetailsIntent.putExtra("case_id", caseId);
				startActivity(caseDetailsIntent);
				break;
			case 4: // 资讯详情
				String newsId = mPushData.id;
				Intent newsDetailsIntent = new Intent(getActivity(),
						PlasticNewsDetailsActivity.class);
				newsDetailsIntent.putExtra("news_id", newsId);
				startActivity(newsDetailsIntent);
				break;
			case 5: // 优惠详情
				String actionId = mPushData.id;
				Intent actionDetailsIntent = new Intent(getActivity(),
						ActionDetailsActivity.class);
				actionDetailsIntent.putExtra("action_id", actionId);
				startActivity(actionDetailsIntent);
				break;
			case 9:// qask问答详情页
				String questionId = mPushData.id;
				Intent qaskIntent = new Intent(getActivity(),
						QaskDetailsActivity.class);
				qaskIntent.putExtra("qaskId",
						questionId == null ? "" : questionId);
				startActivity(qaskIntent);
				break;
			case 40: // 摇一摇纪录
				Intent shakeIntent = new Intent(getActivity(),
						ShakeRecordActivity.class);
				startActivity(shakeIntent);
				break;
			}
			// Clearing the flag to "" and writing it back makes isPush return false on the next
			// initData, so the jump happens once per push.
			mPushData.flag = "";
			SharedPrefsUtils.writePushData(getActivity(), mPushData);
		}
		
	}
	
	/** 初始化优惠总数 */
	private void initPrivilegeTotal(IndexPrivilegeInfo info){
		// A null total is treated as ""; an empty total hides the view. Nothing here makes it
		// visible again, so once hidden it stays hidden for the life of this view.
		if(info!=null){
			String provinceTotal = "";
			if(info.getPrivilegeTotal()!=null){
				provinceTotal = info.getPrivilegeTotal();
			}
			if(!"".equals(provinceTotal)){
				tvPrivilegeTotal.setText(provinceTotal+"");
			}else{
				tvPrivilegeTotal.setVisibility(View.GONE);
			}
		}
	}
	
	/** 首页优惠列表展示 */
	private void initPrivilegeList(List<IndexPrivilegeInfo> list){
		// A null or empty reply leaves the previous rows on screen instead of clearing them.
		if(list!=null&&!list.isEmpty()){
			if(!privilegeList.isEmpty())
				privilegeList.clear();
			privilegeList.addAll(list);
			privilegeAdapter.notifyDataSetChanged();
			// The height update is called after notifyDataSetChanged, so it is measured from the
			// new rows.
			Utility.setListViewHeightBasedOnChildren(mListView);
		}
	}
	/** 初始化轮播图*/
	private void initViewPagerData(List<IndexImageInfo> list){
		// As with the privilege list, an empty reply keeps the old banner pages.
		if(list!=null&&!list.isEmpty()){
			if(!pagerList.isEmpty())
				pagerList.clear();
			pagerList.addAll(list);
			pagerAdapter.notifyDataSetChanged();
		}
	}
	/** 是否显示升级提示窗口<br>
	 * levelMsg为1且level不为空时显示；<br>*/
	private void isShowUpgradeWindow(IndexImageInfo info){
		// Shown only when levelMsg is exactly "1" and level is non-empty. For example levelMsg "1"
		// with level "3" calls showWindow("3"). Because it runs on every banner reply, it can
		// reappear on each resume.
		if(info!=null){
			String levelMsg = "";
			if(info.getLevelMsg()!=null){
				levelMsg = info.getLevelMsg();
			}
			String level = "";
			if(info.getLevel()!=null){
				level = info.getLevel();
			}
			if(levelMsg!=null&&!"".equals(levelMsg)&&
					level!=null&&!"".equals(level)&&
					"1".equals(levelMsg)&&mUpgradeWindow!=null){
				mUpgradeWindow.showWindow(level);
			}
		}
	}
	/**
	 * Handler
	 */
	Handler handler = new Handler(){

		// Each case expects msg.obj to be a JSON String; an empty or null string is ignored, and a
		// JSONException only prints the stack trace.
		@Override
		public void handleMessage(Message msg) {
			String result = "";
			JSONObject jsonObject = null;
			switch (msg.what) {
			// The version reply is not checked for status; VersionInfo.parse decides whether a
			// VersionInfo is returned.
			case 40://版本更新
				result = (String) msg.obj;
				if(result!=null&&!"".equals(result)){
					try {
						jsonObject = new JSONObject(result);
						VersionInfo versionInfo = VersionInfo.parse(jsonObject);
						if(versionInfo!=null){
							initVersionHint(versionInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				break;
			case 1://首页优惠数据
				result = (String) msg.obj;
				if(result!=null&&!"".equals(result)){
					try {
						jsonObject = new JSONObject(result);
						// Only replies whose "status" is "1" are applied; a missing status
						// defaults to "" and is skipped.
						String status = jsonObject.optString("status", "");
						if("1".equals(status)){
							IndexPrivilegeInfo info = IndexPrivilegeInfo.parse(jsonObject);
							if(info!=null){
								mIndexPrivilegeInfo = info;
								initPrivilegeTotal(mIndexPrivilegeInfo);
								initPrivilegeList(mIndexPrivilegeInfo.getPrivilegeList());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				break;
			case 2://首页轮播图
				result = (String) msg.obj;
				if(result!=null&&!"".equals(result)){
					try {
						jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status", "");
						if("1".equals(status)){
							IndexImageInfo info = IndexImageInfo.parse(jsonObject);
							if(info!=null){
								mIndexImageInfo = info;
								// The upgrade check runs before the pager is refilled, using the
								// same parsed reply.
								isShowUpgradeWindow(mIndexImageInfo);
								// 设置viewPager数据
								initViewPagerData(mIndexImageInfo.getPagerList());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				break;
			case 17://推送跳转
				// The push jump runs first and the dialog is dismissed afterwards, so the dialog
				// stays up until the new screen has been started.
				switchPush();
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				break;
				
			default:
				break;
			}
			
		}
		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row object comes from the adapter through getItemAtPosition and is cast to
		// IndexPrivilegeInfo; its id becomes the action_id extra.
		IndexPrivilegeInfo info = (IndexPrivilegeInfo) parent.getItemAtPosition(position);
		if(info!=null){
			Intent detailsIntent = new Intent(getActivity(),ActionDetailsActivity.class);
			detailsIntent.putExtra("action_id", info.getId());
			startActivity(detailsIntent);
		}
		
	}
	/** 初始化版本更新信息*/
	private void initVersionHint(VersionInfo info) {
		// Compares the installed version with info.name, where a null name is treated as "", and
		// shows the remind window only when isUpdateVersion reports a newer version.
		if (info != null) {
			String nowVersion = CommonUtils.getAppVersion(getActivity());
			String newVersion = "";
			if (info.name != null) {
				newVersion = info.name;
			}
			boolean updateVersion = VersionInfo.isUpdateVersion(nowVersion, newVersion);
			if (updateVersion) {
				String updateContent = "";
				if (info.updateContent != null) {
					updateContent = info.updateContent;
				}
				// The raw update text passes through getUpdateContent before it is displayed.
				updateContent = VersionInfo.getUpdateContent(updateContent);
				String downloadUrl = "";
				if (info.downloadUrl != null) {
					downloadUrl = info.downloadUrl;
				}
				String isForce = "";// 为"1"时强制更新
				if (info.isForce != null) {
					isForce = info.isForce;
				}
				// With isForce "1", the window is built with the false flag and its negative
				// button is hidden, leaving only the update button. Any other value builds the
				// default window with both buttons.
				if ("1".equals(isForce)) {
					mVersionRemindWindow = new RemindWindow(getActivity(), false);
					mVersionRemindWindow.setNegativeButtonGone(true);
				} else {
					mVersionRemindWindow = new RemindWindow(getActivity());
				}
				mVersionRemindWindow.setTextShowName("发现新版本", updateContent+"", "下次再说", "现在更新");
				// Each window gets a new listener carrying this reply's download URL.
				mVersionRemindWindow.setOnPositiveClickListener(new MyVersionRemindClickListener(downloadUrl));
				mVersionRemindWindow.showWindow();
			}
		}
	}
	/**
	 *  版本更新跳转浏览器下载
	 */
	class MyVersionRemindClickListener implements RemindWindow.OnPositiveClickListener{
		/**
		 * The URL is captured per window when initVersionHint builds the listener.
		 */
		String downloadUrl;
		public MyVersionRemindClickListener(String downloadUrl) {
			super();
			this.downloadUrl = downloadUrl;
		}
		@Override
		public void onPositiveClick(View v, int flag) {
			// An empty URL makes the click do nothing. Otherwise the trimmed URL is opened with
			// ACTION_VIEW, so whichever app handles the link does the download.
			if (downloadUrl != null && !"".equals(downloadUrl)
					) {
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(downloadUrl.trim()));
				startActivity(downloadIntent);
			}
		}
	}

}
