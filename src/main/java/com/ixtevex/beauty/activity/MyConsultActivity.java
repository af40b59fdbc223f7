/*
 * Lists the user's consultations in pages of 20, with pull-to-refresh and load-more, and opens a
 * chat screen for a tapped entry. onCreate, onRefresh, onLoadMore and a click on the failure view
 * all call requestMyConsult with reply code 4097, setting mLoadMode first. mHandler reads
 * mLoadMode to choose which list indicator to stop and whether the page replaces the list or is
 * appended. On a refresh the handler builds a new adapter over the returned list. A load-more
 * appends into that list and advances mPageIndex, but only when mConsultList from an earlier
 * refresh exists.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.ConsultListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.Consult;
import com.ixtevex.beauty.models.ConsultList;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.ConsultAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyConsultActivity extends Activity implements View.OnClickListener,
        MyListView.OnListLoadListener, CommonConstants {

	/**
	 * Holds this activity so the anonymous handler and item listener can pass it as a Context.
	 */
	public MyConsultActivity mActivity;
	private TextView tv_title_name; // 标题的名称
	private MyListView lv_my_consult_list; // 用来放置问诊列表的ListView
	private View view_loading;		       // 正在加载页面
	private View view_load_failed;	       // 加载失败页面	
	private View view_no_data;
	private List<Consult> mConsultList;
	private ConsultListAdapter mConsultListAdapter;
	private ConsultAPI mConsultAPI;
	private String mUserId;
	/**
	 * The last page received successfully; load-more asks for the page after it.
	 */
	private int mPageIndex = 1;
	private final int PAGE_SIZE = 20;
	private int mLoadMode = 1;	// 1：刷新，2：加载更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_my_consult);
		
		ImageButton title_bar_left = (ImageButton)findViewById(R.id.title_bar_left);
		tv_title_name = (TextView)findViewById(R.id.tv_title_name);
		lv_my_consult_list = (MyListView)findViewById(R.id.lv_my_consult_list);
		view_loading = findViewById(R.id.view_loading);
		
		ImageView iv_loading = (ImageView)findViewById(R.id.iv_loading);
		// The animation is the image view's background and is started from a posted Runnable, so
		// it runs after onCreate finishes rather than during it.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading
				.getBackground();
		iv_loading.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		view_load_failed = findViewById(R.id.view_load_failed);
		view_no_data = findViewById(R.id.view_no_data);
		
		mConsultAPI = new ConsultAPI(this);
		User user = UserInfoKeeper.readUserInfo(this);
		// The user id is read once here and reused for every request this screen makes.
		mUserId = user.id;
		
		tv_title_name.setText(R.string.my_consult);
		
		lv_my_consult_list.setPullRefreshEnable(true);
		lv_my_consult_list.setPullLoadEnable(false);
		lv_my_consult_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm:ss"));
		
		view_loading.setVisibility(View.VISIBLE);
		mLoadMode = 1;
		mPageIndex = 1;
		// 4097 is the reply code; mHandler only acts on messages with this what value.
		mConsultAPI.requestMyConsult(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
		
		title_bar_left.setOnClickListener(this);
		view_load_failed.setOnClickListener(this);
		lv_my_consult_list.setOnListLoadListener(this);
		lv_my_consult_list.setOnItemClickListener(mOnConsultItemClickListener);
		
        BaseApplication.getInstance().addActivity(this);
	}
	/** 处理从后台获得的数据 */
	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        // Every reply first hides the loading and no-data views, so a later successful reply
	        // removes an earlier no-data view.
	        view_loading.setVisibility(View.GONE);
	        view_no_data.setVisibility(View.GONE);
	        String response=(String) msg.obj;
	        LogUtils.getLog().d("response:"+response);
	        switch (msg.what) {
	            case 4097:
	            	// Only the indicator for the current mode is stopped: refresh for mode 1,
	            	// load-more for mode 2.
	            	if(mLoadMode==1){
	            		lv_my_consult_list.stopRefresh();
	            	}else if(mLoadMode==2){
	            		lv_my_consult_list.stopLoadMore();
	            	}
	            	
	            	if(!TextUtils.isEmpty(response)){
	            		try {
							JSONObject jsonObject=new JSONObject(response);
							int status = jsonObject.optInt("status", 0);
							if(status==1){
								ConsultList consults = ConsultList.parse(jsonObject);
								// The page advances only after a successful status, the
								// counterpart of onLoadMore requesting mPageIndex + 1.
								if(mLoadMode==2){
									mPageIndex++;
								}
								int totalCount = consults.totalCount;
								int totalPage = consults.totalPage;								
								List<Consult> consultList = consults.consultList;
								
								// A totalCount of 0 shows the no-data view and leaves the list and
								// its paging state as they were.
								if(totalCount>0){
									if(mLoadMode==1){
										lv_my_consult_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm:ss"));
										
										// A refresh replaces the list object and builds a new
										// adapter instead of clearing and refilling the old one.
										mConsultList = consultList;
										mConsultListAdapter = new ConsultListAdapter(mActivity, mConsultList);
										lv_my_consult_list.setAdapter(mConsultListAdapter);
									}else if(mLoadMode==2){
										if(mConsultList!=null&&consultList!=null){
											for(int i=0;i<consultList.size();i++){
												mConsultList.add(consultList.get(i));
											}
											mConsultListAdapter.notifyDataSetChanged();
										}
									}
									// With mPageIndex 2 and totalPage 3, load-more stays on. After
									// the next load-more, mPageIndex becomes 3 and load-more is
									// turned off.
									if(mPageIndex<totalPage){
                        				lv_my_consult_list.setPullLoadEnable(true);
                        			} else {
                        				lv_my_consult_list.setPullLoadEnable(false);
                        			}
                        		} else {
                        			view_no_data.setVisibility(View.VISIBLE);
                        		}							
							}else{
								// A bad status, like bad JSON or an empty reply, only shows a
								// toast and leaves mPageIndex unchanged, so the next load-more
								// asks for the same page.
								ToastUtils.showShort(mActivity, R.string.request_failed_hint);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showShort(mActivity, R.string.request_failed_hint);
						}
	            	}else{
	            		ToastUtils.showShort(mActivity, R.string.request_failed_hint);
	            	}
	            	break;
	        }  
	    }
	};
	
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
	public void onClick(View v) {
		switch (v.getId()) {
		// Retrying from the failure view restarts at page 1 in refresh mode.
		case R.id.view_load_failed:
			view_load_failed.setVisibility(View.GONE);
			view_loading.setVisibility(View.VISIBLE);
			mLoadMode = 1;
			mPageIndex = 1;
			mConsultAPI.requestMyConsult(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
			break;
		case R.id.title_bar_left:
			finish();
			break;
		}
	}
	
	private AdapterView.OnItemClickListener mOnConsultItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mConsultList!=null){
				// Row positions are one ahead of mConsultList indexes: tapping position 1 reads
				// element 0.
				Consult consult = mConsultList.get(position-1);
				HospitalCollect hospital = consult.hospital;
				
				Intent consultChatIntent = new Intent(mActivity, ConsultChatActivity.class);
				consultChatIntent.putExtra("consult_id", consult.id);
				// consult_id is always sent, and the hospital extras only when the consultation
				// has a hospital.
				if(hospital!=null){
					consultChatIntent.putExtra("hospital_id", hospital.id);
					consultChatIntent.putExtra("hospital_name", hospital.name);
					consultChatIntent.putExtra("is_vip", hospital.isVip);
				}
				startActivity(consultChatIntent);
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// Refresh resets to page 1, and on success the whole list is replaced.
		mLoadMode = 1;
		mPageIndex = 1;
		mConsultAPI.requestMyConsult(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
	}
	@Override
	public void onLoadMore() {
		mLoadMode = 2;
		// The page number advances only when the page arrives, so a failed request is retried.
		mConsultAPI.requestMyConsult(mUserId, mPageIndex + 1, PAGE_SIZE, 4097, mHandler);
	}
}
