/*
 * Shows one project's details, with a strip of tabs for its sub-classes. The activity reads the
 * category ids from its launch intent and asks PlasticProjectAPI for the details, passing mHandler
 * to receive the reply. The handler's case 1 parses the JSON, sets the title and share window, and
 * calls initData. initData builds one tab per sub-class and shows the fragment for the tab whose
 * id equals twoLevelId. Clicking a tab highlights it, scrolls it toward the centre, fills its
 * fragment's arguments and swaps that fragment in.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.fragments.PlasticProjectDetailsFragment;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PlasticProjectDetailsInfo;
import com.ixtevex.beauty.net.api.PlasticProjectAPI;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.ShareWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整形项目详情页
 */
public class PlasticProjectDetailsActivity extends BaseActivity implements
		View.OnClickListener , OnekeyShare.OnShareSucceedListener{
	private static final String TAG = PlasticProjectDetailsActivity.class.getSimpleName();
	
	private TextView tvTitle;
	private ImageButton ivBack;
	private PlasticProjectAPI mPlasticProjectAPI;
	/**
	 * Set by mHandler from a successful response; initData reads the tab list from it.
	 */
	private PlasticProjectDetailsInfo info;
	
	private LinearLayout topButtonLayout ;/*** 顶部按钮栏 ****/
	private ImageView ivLoading;
	private ImageView ivShare;
	
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Stays null until details arrive, so the share button does nothing before then.
	 */
	private ShareWindow mShareWindow;
	private int screenWidth;/**屏幕宽度***/
	
	private String oneLevelId ;/**一级ID***/
	/**
	 * Chooses the tab that starts selected and the one that gets the full details bundle;
	 * initData, setFragmentBundle and MyOnPreDrawListener compare it with each class id.
	 */
	private String twoLevelId ;/**二级ID***/

    /**
     * Parsed as an int when opening the question screen; when empty, that screen is not opened.
     */
    private String type;
    private String type_name;

    private RelativeLayout rlNearbyHospital;
    private RelativeLayout rlConsult;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plastic_project_details);

        // PlasticProjectSearchActivity sends no "title" extra, so type_name can be null when
        // opened from there.
        type = getIntent().getStringExtra("type");
        type_name = getIntent().getStringExtra("title");
		oneLevelId = getIntent().getStringExtra("oneLevelId");
		twoLevelId = getIntent().getStringExtra("twoLevelId");
		initView();

	}
	
	
	/**
	 * 初始化view
	 */
	@SuppressWarnings("deprecation")
	private void initView(){
		BaseApplication.getInstance().addActivity(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// The resource must be an AnimationDrawable for the cast below; the spinner runs until
		// mHandler hides the view.
		ivLoading.setImageResource(R.drawable.image_loading_progress) ;
		((AnimationDrawable)ivLoading.getDrawable()).start() ;
		ivBack = (ImageButton) findViewById(R.id.title_bar_left);
		ivShare = (ImageView) findViewById(R.id.title_bar_share) ;
		ivShare.setVisibility(View.VISIBLE) ;
		topButtonLayout = (LinearLayout) findViewById(R.id.ll_plastic_project_details_textView) ;
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.sv_plastic_project_details_top) ;
		rlConsult = (RelativeLayout) findViewById(R.id.rl_plastic_project_detail_fjyy);
        rlNearbyHospital = (RelativeLayout) findViewById(R.id.rl_plastic_project_detail_zxzx);
        rlNearbyHospital.setOnClickListener(this);
        rlConsult.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this, true);
		// Used by setLocation to centre a tab on screen.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth() ;
		mPlasticProjectAPI = new PlasticProjectAPI(this) ;
		// Sent last, because the reply uses tvTitle, ivLoading and topButtonLayout, which must
		// already be bound.
		requestDetailsData(oneLevelId, twoLevelId);
	}
	
	

	

	/***
	 * 根据类型的ID 请求数据
	 * @param oneLevelId
	 * @param twoLevelId
	 */
	private void requestDetailsData(String oneLevelId ,String twoLevelId ){
		// No request is sent when either id is null or empty. The search screen turns missing or
		// "null" ids into empty strings, which stop here.
		if(mPlasticProjectAPI != null && oneLevelId!= null && !"".equals(oneLevelId) 
				&& twoLevelId != null && !"".equals(twoLevelId)){
			mPlasticProjectAPI.requestPlasticProjectDetails(oneLevelId, twoLevelId, 1, mHandler);
		}
	}

	
	/**
	 * 初始化数据
	 */
	private void initData(PlasticProjectDetailsInfo info){
		if(info != null){
			List<PlasticProjectDetailsInfo> mList = info.getClassList() ;
			if(mList != null && !mList.isEmpty()){
				/**设置button***/
				List<TextView> viewList = new ArrayList<TextView>();
				
				// All tabs share one viewList that grows during the loop. Each listener keeps the
				// same list reference, so by click time the list holds every tab. Each tab gets
				// its own fragment, created once and reused on later clicks.
				for(int i=0 ; i < mList.size() ;i++ ){
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT) ;
					lp.setMargins(10, 0, 0, 0) ;
					TextView tv = new TextView(this) ;
					tv.setGravity(Gravity.CENTER) ;
					tv.setPadding(8, 8, 8, 8) ;
					String title = mList.get(i).getClassTitle();
					String id = mList.get(i).getClassId() ;
					// The server may send the literal text "null", which is shown as an empty
					// label.
					title = (title == null || "null".equals(title))?"":title ;
					tv.setText(title) ;
					tv.setSingleLine() ;
					tv.setTextSize(14) ;
					tv.setLayoutParams(lp) ;
					
					viewList.add(tv) ;
					PlasticProjectDetailsFragment mFragment = new PlasticProjectDetailsFragment() ;
					tv.setOnClickListener(new MyTopOnClickListener(mFragment, viewList, info ,id)) ;
					ViewTreeObserver vto = tv.getViewTreeObserver() ;
					// Each tab gets a pre-draw listener, but only the tab matching twoLevelId
					// scrolls, and only once (see isFirst).
					vto.addOnPreDrawListener(new MyOnPreDrawListener(tv ,  id)) ;
					topButtonLayout.addView(tv) ;
					// Only the matching tab is highlighted and shown at once, with the full info
					// bundle. If no class id matches, no fragment appears until a tab is clicked.
					if(twoLevelId.equals(id)){
						setTextViewState(viewList , tv) ;
						Bundle mBundle = new Bundle() ;
						mBundle.putSerializable("bean", info) ;
						mFragment.setArguments(mBundle) ;
						switchFragment(mFragment) ;
					}
				}
				
				// With a single class there is nothing to switch between, so the strip is hidden.
				if(mList.size() <2){
					topButtonLayout.setVisibility(View.GONE) ;
				}
			} 
		}
	}
	
	
	/****
	 * 设置Fragment 的bundle
	 */
	private void setFragmentBundle(List<TextView> viewList , PlasticProjectDetailsInfo info, View v , String oneLevelId ,String twoId ,  Fragment fragment){
		// Finds the clicked tab and sets its fragment's arguments only while the fragment is not
		// visible. The class matching the field twoLevelId gets the full info. Others get only
		// oneLevelId and their own id. Any exception from setArguments, such as on an
		// already-active fragment, is dropped and the old arguments stay.
		if(viewList != null && !viewList.isEmpty()){
			TextView tv = null ;
			for(int i=0 ; i < viewList.size() ; i++ ){
				tv = viewList.get(i) ;
				if(tv == v){
					if(!fragment.isVisible()){
						try {
							if(twoLevelId.equals(twoId)){
								Bundle mBundle = new Bundle() ;
								mBundle.putSerializable("bean", info) ;
								fragment.setArguments(mBundle) ;
							}else{
								Bundle mBundle = new Bundle() ;
								mBundle.putString("oneLevelId", oneLevelId) ;
								mBundle.putString("twoLevelId", twoId) ;
								fragment.setArguments(mBundle) ;
							}
						} catch (Exception e) {
						}
						
					}
				}
			}
		}
	}
	
	
	/****
	 * 设置被点击的Button 的状态
	 * 
	 */
	private void setTextViewState(List<TextView> viewList , View v ){
		// Exactly one tab, the clicked one, gets white text on the selector background; every
		// other tab is reset to black on transparent.
		if(viewList != null && !viewList.isEmpty()){
			TextView tv ;
			for(int i=0 ;i < viewList.size() ;i++){
				tv = viewList.get(i) ;
				if(tv == v){
					tv.setTextColor(getResources().getColor(R.color.white)) ;
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_version_check_selector)) ;
				}else{
					tv.setTextColor(getResources().getColor(R.color.black)) ;
					tv.setBackgroundColor(getResources().getColor(R.color.transparent)) ;
				}
			}
		}
	}
	
	
	/**
	 * Pre-draw fires on every frame and the listener is never removed, so this flag limits the
	 * automatic scroll to the first draw.
	 */
	boolean isFirst = true;
	/***
	 * 进入按钮的时候
	 * 设置它在 HorizontalScrollView 里面的位置
	 */
	private void setLocation(View v ){
		final int toX ;
		int[] location = new int[2] ;
		v.getLocationOnScreen(location) ;
		final int width = v.getWidth() ;
		// Offset that centres the tab. Example: screenWidth 1080, tab at x=900, width 120 gives
		// 900-540+60=420, a scroll of 420 pixels right. A tab left of centre gives a negative
		// value and scrolls left.
		toX = location[0] - (screenWidth/2) + (width/2) ;
		if(mHorizontalScrollView != null ){
			// Posted so the scroll runs after the current layout and draw pass.
			mHorizontalScrollView.post(new Runnable() {
				@Override
				public void run() {
					mHorizontalScrollView.smoothScrollBy(toX, 0) ;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_bar_left:
				finish() ;
				break ;
			case R.id.title_bar_share:
                // Each click handler here logs an analytics event tagged with the device's IMEI.
                HashMap<String, String> clickMap = new HashMap<String, String>();
                clickMap.put("device_id", CommonUtils.getIMEICode(this));
                MobclickAgent.onEvent(this, "item_share", clickMap);
				if(mShareWindow != null)
					mShareWindow.showWindow(v) ;
				break ;
            case R.id.rl_plastic_project_detail_fjyy:
                HashMap<String, String> fjyyMap = new HashMap<String, String>();
                fjyyMap.put("device_id", CommonUtils.getIMEICode(this));
                MobclickAgent.onEvent(this, "item_nearhospital", fjyyMap);
                Intent hospitalIntent = new Intent(this, HospitalMainActivity.class);
                startActivity(hospitalIntent);
                break;
            case R.id.rl_plastic_project_detail_zxzx:
                HashMap<String, String> clickMap2 = new HashMap<String, String>();
                clickMap2.put("device_id", CommonUtils.getIMEICode(this));
                MobclickAgent.onEvent(this, "item_ask", clickMap2);
                // The question screen needs a category id, so without a type the click only logs
                // the event.
                if(type != null && !"".equals(type)) {
                    Intent intent = new Intent(this, QaskActivity.class);
                    intent.putExtra("question_category_id", Integer.parseInt(type));
                    intent.putExtra("type_name", type_name);
                    startActivity(intent);
                }
                break;
		}
	}
	
	
	
	/***
	 * 切换Fragment
	 */
	public void switchFragment(Fragment fragment){
        // Any exception from the transaction, such as a commit after the state is saved, is
        // dropped and the current fragment stays.
        try {
            FragmentManager mFragmentManager = getSupportFragmentManager() ;
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction() ;
            // Replaces whatever fragment occupies the content area, so only one tab's fragment is
            // shown at a time.
            mFragmentTransaction.replace(R.id.fl_plastic_project_details_content, fragment) ;
            mFragmentTransaction.commit() ;
        } catch (Exception e) {

        }

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this) ;
	}
	
	/**
	 * Receives both the details reply and the share-task reply; only message 1 is handled.
	 */
	public WeakHandler mHandler = new WeakHandler(this){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					String response = (String) msg.obj;
					if(!TextUtils.isEmpty(response)){
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Any status other than 1 leaves the screen empty apart from hiding
							// the spinner.
							if(jsonObject.optInt("status",0)== 1){
								info = PlasticProjectDetailsInfo.parse(jsonObject) ;
								if(info != null){
									String title = info.getBigTitle() ;
									tvTitle.setText(title == null || "null".equals(title)?"":title) ;
									// Built from the parsed share data; from here on the share
									// button opens it.
									mShareWindow = new ShareWindow(PlasticProjectDetailsActivity.this, info.getShare());
									mShareWindow.setShareSucceedListener(PlasticProjectDetailsActivity.this) ;
									initData(info) ;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else{
						ToastUtils.showShort(PlasticProjectDetailsActivity.this, R.string.request_failed_hint);
					}
					// Runs for every message 1, including empty replies and JSON errors, so the
					// spinner always stops.
					ivLoading.setVisibility(View.GONE);
					break;
			}
		};
	};


	
	
	/**
	 * Holds one tab's fragment and class id; repeated clicks reuse the same fragment instance.
	 */
	class MyTopOnClickListener implements View.OnClickListener{
		private PlasticProjectDetailsFragment fragment;
		private List<TextView> viewList;
		private PlasticProjectDetailsInfo info ;
		private String twoId ;
		public MyTopOnClickListener(PlasticProjectDetailsFragment fragment , List<TextView> viewList , PlasticProjectDetailsInfo info , String twoId){
			this.fragment = fragment;
			this.viewList = viewList ;
			this.twoId = twoId ;
			this.info = info ;
		}
		@Override
		public void onClick(View v) {
			setTextViewState(viewList, v) ;
			setLocation(v);
			// Arguments are set before switchFragment so they are in place before the fragment is
			// added.
			setFragmentBundle(viewList, info , v , oneLevelId , twoId , fragment) ;
			switchFragment(fragment);
		}
	}
	
	
	class MyOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
		private TextView tv ;
		private String twoId ;
		public MyOnPreDrawListener(TextView tv ,String twoId){
			this.tv = tv ;
			this.twoId = twoId ;
		}
		@Override
		public boolean onPreDraw() {
			// Returning true lets drawing go ahead; the listener only reacts for the initially
			// selected tab.
			if(twoLevelId.equals(twoId)){
				if(isFirst){
					setLocation(tv);
					isFirst = false ;
				}
			}
			return true;
		}
	}


	@Override
	public void onShareSucceed() {
		sp.saveShareState("1", "9");
		new UserAPI(this).finishTask(user.id, 9, -1, mHandler);
	}
}
