/*
 * Builds the home screen. On create it binds the views and wires this activity as the click
 * listener for the shortcut entries. It then starts two background requests whose results come
 * back through the handler field: message 1 carries the activity list, and message 2 carries the
 * banner, news and upgrade data. Parsed data is copied into the lists the pager and list adapters
 * already hold, and the adapters are notified. On resume, a stored push record with a usable flag
 * shows the dialog, and 3 seconds later message 17 opens the pushed screen and clears the flag.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.IndexPagerAdapter;
import com.ixtevex.beauty.adapter.IndexPrivilegeAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.IndexImageInfo;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.models.PushData;
import com.ixtevex.beauty.net.api.IndexAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.Utility;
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
 * 首页
 */
@SuppressLint("HandlerLeak")
public class IndexActivity extends BaseActivity implements View.OnClickListener,
		IndexPagerAdapter.OnIndexPagerClickListener,RemindWindow.OnNegativeClickListener,AdapterView.OnItemClickListener {
	TextView tvMessageTitleOne, tvMessageContentOne,
	tvMessageTitleTwo, tvMessageContentTwo,
	tvOrganization,tvExample,tvProject,tvPrivilege,tvGift,tvTask,tvShake,tvSign,tvPrivilegeTitle;
	LinearLayout llMessageOne,llMessageTwo;
	LinearLayout llPoint;
	MyViewPager mViewPager;
	ImageView ivMessageOne,ivMessageTwo;

	/**
	 * Built over pagerList, llPoint and mViewPager in initView. The adapter keeps the same list
	 * instance, so initViewPagerData refills that list rather than replacing it.
	 */
	IndexPagerAdapter pagerAdapter;// Vp适配器
	List<IndexImageInfo> pagerList;//Vp数据
	
	ListView mListView;//活动ListView
	IndexPrivilegeAdapter privilegeAdapter;//适配器
	/**
	 * The same instance is passed to privilegeAdapter, so it must only be cleared and refilled,
	 * never reassigned.
	 */
	List<IndexPrivilegeInfo> privilegeList;//数据
	
	IndexAPI mIndexAPI;
	
	UpgradeWindow mUpgradeWindow;// 检测更新对话框
	BitmapUtils mBitmapUtils;
	WeChatWindow mWeChatWindow;
	PresentExchangeWindow mPresentExchangeWindow;//赠品兑换对话框
	

	/**
	 * Last parsed message-2 response. It is null until a status "1" reply parses. The news click
	 * cases in onClick check it, so taps before that do nothing.
	 */
	IndexImageInfo info;//Vp,Upgrade,InforMation所需数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		initView();
	}

	private void initView() {
		tvMessageTitleOne = (TextView) findViewById(R.id.tv_index_message_one_title);
		tvMessageContentOne = (TextView) findViewById(R.id.tv_index_message_one_content);
		tvMessageTitleTwo = (TextView) findViewById(R.id.tv_index_message_two_title);
		tvMessageContentTwo = (TextView) findViewById(R.id.tv_index_message_two_content);
		llMessageOne = (LinearLayout) findViewById(R.id.ll_index_message_one);
		llMessageTwo = (LinearLayout) findViewById(R.id.ll_index_message_two);
		mViewPager = (MyViewPager) findViewById(R.id.vp_index_banner);
		llPoint = (LinearLayout) findViewById(R.id.ll_vp_index_point);
		ivMessageOne = (ImageView) findViewById(R.id.iv_index_message_one_picture);
		ivMessageTwo = (ImageView) findViewById(R.id.iv_index_message_two_picture);
		tvOrganization = (TextView) findViewById(R.id.tv_index_organization);
		tvExample = (TextView) findViewById(R.id.tv_index_example);
		tvProject = (TextView) findViewById(R.id.tv_index_project);
		tvPrivilege = (TextView) findViewById(R.id.tv_index_privilege);
		tvGift = (TextView) findViewById(R.id.tv_index_gift);
		tvTask = (TextView) findViewById(R.id.tv_index_task);
		tvShake = (TextView) findViewById(R.id.tv_index_shake);
		tvSign = (TextView) findViewById(R.id.tv_index_sign);
		tvPrivilegeTitle = (TextView) findViewById(R.id.tv_index_action_title);
		mListView = (ListView) findViewById(R.id.lv_index_action);
		
		// Everything the later steps use is created before the requests start at the end of
		// initView. A fast reply reaching the handler therefore never finds a null adapter or
		// list.
		mIndexAPI = new IndexAPI(this);
		mUpgradeWindow = new UpgradeWindow(this);
		mBitmapUtils = new BitmapUtils(this);
		mWeChatWindow = new WeChatWindow(this, null);
		mPresentExchangeWindow = new PresentExchangeWindow(this);
		pagerList = new ArrayList<IndexImageInfo>();
		pagerAdapter = new IndexPagerAdapter(this, pagerList, llPoint,
				mViewPager);
		mViewPager.setAdapter(pagerAdapter);
		privilegeList = new ArrayList<IndexPrivilegeInfo>();
		privilegeAdapter = new IndexPrivilegeAdapter(this, privilegeList);
		mListView.setAdapter(privilegeAdapter);

		llMessageOne.setOnClickListener(this);
		llMessageTwo.setOnClickListener(this);
		tvOrganization.setOnClickListener(this);
		tvExample.setOnClickListener(this);
		tvProject.setOnClickListener(this);
		tvPrivilege.setOnClickListener(this);
		tvGift.setOnClickListener(this);
		tvTask.setOnClickListener(this);
		tvShake.setOnClickListener(this);
		tvSign.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		tvPrivilegeTitle.setOnClickListener(this);
		
		// The pager adapter reports banner taps here, and onIndexPagerClick opens the screen for
		// each banner type.
		pagerAdapter.setOnIndexPagerClickListener(this);

		requestViewPagerImage();//请求ViewPager数据
		requestActionData();//请求活动特权Action栏目数据
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only the first one. switchPush clears the stored flag after
		// routing, so a given push is handled once.
		if(isPush()){
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			// Message code 17 is the push case in handler. The 3000 ms delay keeps the dialog
			// visible before switchPush navigates and the handler dismisses it.
			Message msg = new Message();
			msg.what = 17;
			handler.sendMessageDelayed(msg, 3000);
		}
	}
	
	/**
	 * 判断是否是从推送消息进入应用的
	 * @return
	 */
	private boolean isPush() {
		// The flag counts as a push when it is not null, not "", and not "0". For example, "4"
		// returns true, while "0" returns false and no dialog is shown.
		PushData mPushData = SharedPrefsUtils.readPushData(this);
		String flag = mPushData.flag;
		if(flag == null || "".equals(flag) || "0".equals(flag)){
			return false;
		}
		return true;
	}
	
	/**
	 * 联网请求ViewPager数据
	 */
	private void requestViewPagerImage() {
		// The network call runs on a new thread so it stays off the UI thread. The result reaches
		// handler with what 2, which parses it on the handler's thread.
		if (mIndexAPI != null) {
			new Thread() {
				public void run() {
					mIndexAPI.requestIndexViewPagerImage(user.id, 2, handler);
				};
			}.start();
		}
	}
	/**
	 * 联网请求活动与特权Action栏目数据
	 */
	private void requestActionData(){
		if(mIndexAPI != null){
			new Thread(){
				public void run() {
					// Coordinates come from the application-wide location info as strings, read on
					// the worker thread just before the request.
					String latitude = BaseApplication.locationInfo.getLatitude();
					String longitude = BaseApplication.locationInfo.getLongitude();
					mIndexAPI.requestIndexActionData(user.id, latitude, longitude, 1, handler);
				};
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_index_message_one:
			//跳转第一个message详情页
			if(info == null || info.getInformationList() == null || info.getInformationList().isEmpty())break;
			Intent messageOneIntent = new Intent(IndexActivity.this,PlasticNewsDetailsActivity.class);
			messageOneIntent.putExtra("news_id", "" + info.getInformationList().get(0).getInformationId());
			startActivity(messageOneIntent);
			break;
		case R.id.ll_index_message_two:
			//跳转第二个message详情页
			if(info == null || info.getInformationList() == null || info.getInformationList().size() < 2)break;
			Intent messageTwoIntent = new Intent(IndexActivity.this,PlasticNewsDetailsActivity.class);
			messageTwoIntent.putExtra("news_id", "" + info.getInformationList().get(1).getInformationId());
			startActivity(messageTwoIntent);
			break;
		case R.id.tv_index_organization:
			//跳转至机构界面
			CommonUtils.addClickStatistics(IndexActivity.this, "hospital_inland");
			Intent hospitalIntent = new Intent(IndexActivity.this,HospitalIndexActivity.class);
			// Each location value is prefixed with "" so it is sent as a String extra, even when
			// the getter returns null (giving "null").
			hospitalIntent.putExtra("longitude", "" + BaseApplication.locationInfo.getLongitude());
			hospitalIntent.putExtra("latitude", ""+BaseApplication.locationInfo.getLatitude());
			hospitalIntent.putExtra("province", ""+BaseApplication.locationInfo.getProvince());
			startActivity(hospitalIntent);
			break;
		case R.id.tv_index_example://整形案例
			CommonUtils.addClickStatistics(IndexActivity.this, "case_read");
			startActivity(new Intent(IndexActivity.this,PlasticCaseIndexActivity.class));
			break;
		case R.id.tv_index_project://整形项目
			CommonUtils.addClickStatistics(IndexActivity.this, "item_enter");
			startActivity(new Intent(IndexActivity.this,PlasticProjectActivity.class));
			break;
		case R.id.tv_index_privilege://活动特权
			CommonUtils.addClickStatistics(IndexActivity.this, "active_in");
			startActivity(new Intent(IndexActivity.this,ActionMainActivity.class));
			break;
		case R.id.tv_index_gift://整形赠品
			CommonUtils.addClickStatistics(IndexActivity.this, "gift_in");
			startActivity(new Intent(IndexActivity.this,BeautyActivity.class));
			break;
		case R.id.tv_index_task://任务中心
			CommonUtils.addClickStatistics(IndexActivity.this, "task_center");
			startActivity(new Intent(IndexActivity.this,TaskCenterActivity.class));
			break;
		case R.id.tv_index_shake://摇一摇抽奖
			CommonUtils.addClickStatistics(IndexActivity.this, "shake_in");
			startActivity(new Intent(IndexActivity.this,ShakeMainActivity.class));
			break;
		case R.id.tv_index_sign://签到领积分
			CommonUtils.addClickStatistics(IndexActivity.this, "index_sign");
			Intent signIntent = new  Intent(IndexActivity.this,SignInActivity.class);
			// The sign-in state and day count are passed from the inherited user object for the
			// sign-in screen to read.
			signIntent.putExtra("is_sign_in", user.isSignIn);
			signIntent.putExtra("sign_in_days", user.signInDays);
			startActivity(signIntent);
			break;
		// Does the same as the tv_index_privilege case, with the same statistics key "active_in".
		case R.id.tv_index_action_title://活动与特权
			CommonUtils.addClickStatistics(IndexActivity.this, "active_in");
			startActivity(new Intent(IndexActivity.this,ActionMainActivity.class));
			break;
		default:break;
		}
	}
	//IndexPagerAdatper中的Item点击物件实现
	@Override
	public void onIndexPagerClick(View v, IndexImageInfo info) {
		if(info != null){
			// The pager type arrives as a string and is parsed to an int. Type -1 returns without
			// action, and unlisted numbers fall to default and do nothing.
			int type = Integer.parseInt(info.getPagerType());
			switch(type){
			case -1: return;
			case 1://整形赠品
				startActivity(new Intent(IndexActivity.this,BeautyActivity.class));
				break;
			case 2://任务中心
				Intent taskIntent = new Intent(IndexActivity.this,TaskCenterActivity.class);
				startActivity(taskIntent);
				break;
			case 3://活动特权
				startActivity(new Intent(IndexActivity.this,ActionMainActivity.class));
				break;
			case 4://整形案例
				startActivity(new Intent(IndexActivity.this,PlasticCaseIndexActivity.class));
				break;
			case 5://机构
				// An organization banner needs a flag. Only "1" or "2" is copied into the "type"
				// extra. Any other non-empty flag still opens the details screen, just without
				// "type".
				if(info.getPagerFlag() == null || "".equals(info.getPagerFlag()))return;
				Intent detailsIntent = new Intent();
				detailsIntent.setClass(IndexActivity.this, HospitalDetailsActivity.class);
				if("1".equals(info.getPagerFlag())){
					detailsIntent.putExtra("type", "1");
				}else if("2".equals(info.getPagerFlag())){
					detailsIntent.putExtra("type", "2");
				}
				detailsIntent.putExtra("hospital_id", info.getPagerId());
				startActivity(detailsIntent);
				break;
			case 6://案例详情
				Intent caseDetailsIntent = new  Intent(IndexActivity.this,PlasticCaseDetailsActivity.class);
				caseDetailsIntent.putExtra("case_id", info.getPagerId());
				startActivity(caseDetailsIntent);
				break;
			case 7://新闻资讯
				Intent newDetailsIntent = new Intent(IndexActivity.this,PlasticNewsDetailsActivity.class);
				newDetailsIntent.putExtra("news_id", info.getPagerId());
				startActivity(newDetailsIntent);
				break;
			case 8://活动专题
				Intent actionDetailsIntent = new Intent(IndexActivity.this,ActionDetailsActivity.class);
				actionDetailsIntent.putExtra("action_id", info.getPagerId());
				startActivity(actionDetailsIntent);
				break;
			case 9://关注公众号
				CommonUtils.addClickStatistics(IndexActivity.this, "care_public");
				// Unlike the other cases, this one shows a window anchored on the tapped view
				// instead of starting an activity.
				if(mWeChatWindow != null){
					mWeChatWindow.showWindow(v);
				}
				break;
			case 10://整形商城
				Intent beautyIntent = new Intent(IndexActivity.this,BeautyActivity.class);
				startActivity(beautyIntent);
				break;
			case 11://赠品详情
				Intent intent = new Intent(IndexActivity.this,BeautyPrivilegeDetailsActivity.class);
				intent.putExtra("activitiesId", info.getPagerId());
				startActivity(intent);
				break;
			case 12://赠品兑换
				if(mPresentExchangeWindow != null){
					mPresentExchangeWindow.showWindow();
				}
				break;
			default:break;
			}
		}

	}
	
	/**
	 * Called only from handler message 17. It maps the stored numeric flag to a screen and passes
	 * the stored id where the screen needs one. For example, flag "4" with id "88" opens the news
	 * details with news_id "88".
	 */
	private void switchPush() {
		PushData mPushData = SharedPrefsUtils.readPushData(this);
		// A null or empty flag returns before the write-back below, so nothing is saved.
		if(mPushData.flag == null || "".equals(mPushData.flag))return;
		int noticeFlag = Integer.parseInt(mPushData.flag);
		switch(noticeFlag){
			// Flags 0, 7 and 8 and any unlisted value open nothing, but still reach the flag reset
			// below.
			case 0:break;
			case 1://用户主页
				Intent userHomeIntent = new Intent(IndexActivity.this,UserHomepageActivity.class);
				startActivity(userHomeIntent);
				break;
			case 2://特权活动
				Intent actionIntent = new Intent(IndexActivity.this,ActionMainActivity.class);
				startActivity(actionIntent);
				break;
			case 3://案例详情
				String caseId = mPushData.id;
				Intent caseDetailsIntent = new  Intent(IndexActivity.this,PlasticCaseDetailsActivity.class);
				caseDetailsIntent.putExtra("case_id", caseId);
				startActivity(caseDetailsIntent);
				break;
			case 4://新闻详情
				String newsId = mPushData.id;
				Intent newsDetailsIntent = new Intent(IndexActivity.this,PlasticNewsDetailsActivity.class);
				newsDetailsIntent.putExtra("news_id", newsId);
				startActivity(newsDetailsIntent);
				break;
			case 5://活动专题
				String actionId = mPushData.id;
				Intent actionDetailsIntent = new Intent(IndexActivity.this,ActionDetailsActivity.class);
				actionDetailsIntent.putExtra("action_id", actionId);
				startActivity(actionDetailsIntent);
				break;
			case 7:break;
			case 8:break;
			case 9://问题详情
				String questionId = mPushData.id;
				Intent qaskIntent = new Intent(IndexActivity.this,QaskDetailsActivity.class);
				qaskIntent.putExtra("push_type", 1);
				// A null question id is replaced with "" so the extra is always a non-null String.
				if(questionId == null)questionId = "";
				qaskIntent.putExtra("qask_id", questionId);
				startActivity(qaskIntent);
				break;
			case 40://摇一摇记录
				Intent shakeIntent = new Intent(IndexActivity.this, ShakeRecordActivity.class);
				startActivity(shakeIntent);
				break;
		}
		// Clearing and saving the flag makes isPush false on the next resume, which stops the
		// dialog and redirect from repeating.
		mPushData.flag = "";
		SharedPrefsUtils.writePushData(this, mPushData);
	}
	
	/**
	 * 初始化Action栏目数据
	 * @param list
	 */
	private void initPrivilegeList(List<IndexPrivilegeInfo> list) {
		// A null or empty reply keeps the rows already shown instead of blanking the list.
		if(list == null || list.isEmpty())return;
		if(!privilegeList.isEmpty()){
			privilegeList.clear();
		}
		privilegeList.addAll(list);
		privilegeAdapter.notifyDataSetChanged();
		// Recomputes the ListView height from its children after the adapter update, so it must
		// run after notifyDataSetChanged.
		Utility.setListViewHeightBasedOnChildren(mListView);
	}

	/**
	 * 初始化ViewPager数据
	 * @param list
	 */
	private void initViewPagerData(List<IndexImageInfo> list) {
		// Same rule as initPrivilegeList: an empty reply keeps the current banners.
		if(list == null || list.isEmpty())return;
		if(!pagerList.isEmpty()){
			pagerList.clear();
		}
		pagerList.addAll(list);
		pagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 判断是否版本更新
	 * @param info
	 */
	private void isShowUpgradeWindow(IndexImageInfo info) {
		
		// The upgrade window is shown only when levelMsg is exactly "1" and level is non-empty.
		// level is passed to showWindow. Null fields are first turned into "", which fails the
		// empty checks.
		if(info != null){
		String levelMsg = "";
		String level = "";
		if(info.getLevelMsg() != null)levelMsg = info.getLevelMsg();
		if(info.getLevel() != null)level = info.getLevel();
			if(levelMsg != null && !"".equals(levelMsg) && level != null && !"".equals(level)){
				if("1".equals(levelMsg)){//有版本更新
					if(mUpgradeWindow != null){
						mUpgradeWindow.showWindow(level);
					}
				}
			}
		}
	}

	/**
	 * 初始化快讯数据
	 * @param list
	 */
	private void initInformation(List<IndexImageInfo> list) {
		// The first item fills row one and the second item, if present, fills row two. Any further
		// items are ignored, and a one-item list leaves row two as it was.
		if(list != null && !list.isEmpty()){
			setInformationData(tvMessageTitleOne,tvMessageContentOne,ivMessageOne,list.get(0));
			if(list.size() > 1){
				setInformationData(tvMessageTitleTwo,tvMessageContentTwo,ivMessageTwo,list.get(1));
			}
		}
	}

	private void setInformationData(TextView title,TextView content,ImageView iv,IndexImageInfo info) {
		if(info != null){
			String title_info = info.getInformationTitle() != null ? info.getInformationTitle(): "";
			String disc = info.getInformationDisc() != null ? info.getInformationDisc() : "";
			String pictureUrl = info.getInformationSlimg() != null ? info.getInformationSlimg() : "";
			title.setText(title_info);
			content.setText(disc);
			// With no picture URL, the image view keeps whatever it showed before. Only a
			// non-empty URL is loaded through BitmapUtils.
			if(!"".equals(pictureUrl)){
				mBitmapUtils.display(iv, pictureUrl);
			}
		}
	}

	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		  	boolean flag = true;
	        // A back press is consumed (flag stays true) and shows the inherited exit window
	        // instead of closing the activity. Every other key goes to the superclass.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

	        		if (exitWindow != null) {
	        			exitWindow.showWindow();
	        		}

	        } else {
	            flag = super.onKeyDown(keyCode, event);
	        }
	        return flag;
	    }

	@Override
	public void onNegativeClick(View v, int flag) {
		// Ignores both the view and the flag, and calls finish on the application instance for any
		// negative click.
		BaseApplication.getInstance().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row object comes from the adapter through the parent view, and its id opens the
		// matching activity details screen.
		IndexPrivilegeInfo info = (IndexPrivilegeInfo) parent.getItemAtPosition(position);
		if(info != null){
			Intent detailsIntent = new Intent(IndexActivity.this,ActionDetailsActivity.class);
			detailsIntent.putExtra("action_id", info.getId());
			startActivity(detailsIntent);
		}
	}
	
	/**
	 * 处理网络请求消息
	 */
	 Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// While the inherited isBreakRequest flag is set, every message is dropped, including
			// push message 17. In that case the dialog shown by onResume is not dismissed here.
			if(isBreakRequest){return;}
			switch(msg.what){
			case 1:
				String response1 = (String) msg.obj;
				if(response1 != null && !"".equals(response1)){
					try {
						JSONObject jsonObject1 = new JSONObject(response1);
						String status1 = jsonObject1.optString("status", "");
						// Only status "1" replies are used. Other statuses, empty bodies and
						// malformed JSON leave the list unchanged, and a JSON error is only
						// printed.
						if("1".equals(status1)){
							List<IndexPrivilegeInfo> parseList = IndexPrivilegeInfo.parseList(jsonObject1);
							initPrivilegeList(parseList);//初始化Action栏目
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				break;
			case 2://Index图像初始化
				String response = (String) msg.obj;
				if(response != null && !"".equals(response)){
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.optString("status", "");
						if("1".equals(status)){
							IndexImageInfo parse = IndexImageInfo.parse(jsonObject);
							if(parse != null){
								// info is replaced only after a successful parse. It then drives
								// the upgrade check, the banners and the news rows, in that order.
								info = parse;
								isShowUpgradeWindow(info);//是否版本更新
								initViewPagerData(info.getPagerList());//ViewPager
								initInformation(info.getInformationList());//快讯
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 17://处理推送消息跳转
				switchPush();
				// The dialog shown in onResume is dismissed after routing, and only if it is still
				// showing.
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				break;
		}
		};
	};
}
