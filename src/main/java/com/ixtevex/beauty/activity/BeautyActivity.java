/*
 * Shows a paged, pull-to-refresh list of gift items. initView sets up the list and an adapter over
 * mList, then asks BeautyAPI for page 1, filtered by the "type" extra or the "bid" extra.
 * BeautyAPI delivers the raw response to mHandler as message 1. onRefresh resets to page 1 and
 * marks the load as a refresh, so the list is replaced; onLoadMore advances the page, so results
 * are appended. The handler enables load-more according to the reply's "pages" count, rolls
 * pageIndex back when a load fails, and always stops the list indicators.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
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

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.adapter.BeautyAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.BeautyInfo;
import com.ixtevex.beauty.net.api.BeautyAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyActivity extends BaseActivity implements
		View.OnClickListener, MyListView.OnListLoadListener, AdapterView.OnItemClickListener {
	private BeautyAPI mBeautyAPI;
	/**
	 * The 1-based page last requested. onLoadMore advances it before the reply arrives, and the
	 * handler undoes that advance if the load fails.
	 */
	private int pageIndex = 1;
	private ImageButton ibtnBack;
	private MyListView mListView;
	private TextView tvTitle;
	private BeautyAdapter mAdapter;
	private List<BeautyInfo> mList;
	/**
	 * Decides whether a successful reply replaces mList (refresh) or is appended to it (load
	 * more).
	 */
	private boolean isRefresh = false;
	private ImageView ivLoading;
	private String type;
	
	private String bid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_beauty);
		type = getIntent().getStringExtra("type");
		bid = getIntent().getStringExtra("bid");
		initView();
	}
	
	private void initView(){
		BaseApplication.getInstance().addActivity(this);
		//显示进度条
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		((AnimationDrawable)ivLoading.getDrawable()).start();
		
		ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		showTitle("礼品中心");
		showBackBtn(true);
		showRightBtn("我的礼品");
		mListView = (MyListView) findViewById(R.id.lv_beauty_list);
		ibtnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		//先隐藏掉加载更多按钮
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);
		// ShareSDK is initialised here and stopped in onDestroy.
		ShareSDK.initSDK(this,true);
				
		mBeautyAPI = new BeautyAPI(this);
		mList = new ArrayList<BeautyInfo>();
		mAdapter = new BeautyAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		requestBeautyData(pageIndex);
		
	}
	
	/**
	 * At most one filter is sent: type wins over bid, and an empty string counts as absent. The
	 * fourth argument is always 1. Nothing is requested if mBeautyAPI is null.
	 */
	private void requestBeautyData(int pageNumber){
		if(null != mBeautyAPI){
			if(type != null && !"".equals(type)){
				mBeautyAPI.requestBeautyListData(type,null, pageNumber, 1, mHandler);
			}else{
				if(bid != null && !"".equals(bid))
					mBeautyAPI.requestBeautyListData(null, bid, pageNumber, 1, mHandler);
				else
					mBeautyAPI.requestBeautyListData(null, null, pageNumber, 1, mHandler);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_right:
			Intent beautyIntent = new Intent(this, MyBeautyActivity.class);
			startActivity(beautyIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BeautyInfo beautyInfo = (BeautyInfo) parent.getItemAtPosition(position);
		if(null != beautyInfo){
			Intent intent = new Intent(this, BeautyPrivilegeDetailsActivity.class);
			// The detail screen always receives a non-null "activitiesId", with an empty string
			// standing in for a missing id.
			intent.putExtra("activitiesId", beautyInfo.getId() != null ? beautyInfo.getId() : "");
			startActivity(intent);
		}
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		requestBeautyData(pageIndex);
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		pageIndex += 1;
		isRefresh = false;
		requestBeautyData(pageIndex);
	}
	
	/**
	 * 停止刷新或加载
	 */
	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@SuppressLint("HandlerLeak")
	public WeakHandler mHandler = new WeakHandler(this){
		@Override
		public void handleMessage(Message msg) {
			// isBreakRequest is inherited from BaseActivity; while it is true, every message is
			// dropped, so the list indicators and spinner are left as they are.
			if(!isBreakRequest){
				switch (msg.what) {
				case 1:
					String response = (String) msg.obj;
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.optInt("status", 0);
							int pageNum = jsonObject.optInt("pages", 0);
							if (status == 1) {
								// For example, with "pages" = 3, reaching page 3 disables
								// load-more, while page 2 enables it and shows the footer. A
								// missing "pages" reads as 0, which disables load-more.
								if (pageIndex >= pageNum)
									mListView.setPullLoadEnable(false);
								else {
									mListView.setPullLoadEnable(true);
									mListView.mFooterView.show();
								}
								List<BeautyInfo> beautyList = BeautyInfo
										.parseList(jsonObject);
								// An empty or null page changes nothing. Even on a refresh, the
								// old items stay because the clear happens only when new items
								// arrive.
								if (beautyList != null && !beautyList.isEmpty()) {
									if (isRefresh)
										mList.clear();
									mList.addAll(beautyList);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// For example, a load-more that moved the page from 2 to 3 and
								// then failed drops back to 2, so the next load-more asks for page
								// 3 again. Refreshes and page 1 are never decremented.
								if (!isRefresh && pageIndex > 1) pageIndex--;
								ToastUtils.showShort(BeautyActivity.this,
										R.string.request_failed_hint);
							}
						} catch (JSONException e) {
							if (!isRefresh && pageIndex > 1) pageIndex--;
							e.printStackTrace();
						}
					} else {
						if (!isRefresh && pageIndex > 1) pageIndex--;
						ToastUtils.showShort(BeautyActivity.this,
								R.string.request_failed_hint);
					}
					// Reached on every outcome of message 1, so the refresh and load-more
					// indicators always stop and the initial spinner is hidden after the first
					// reply.
					stopListViewLoad();
					//隐藏掉动画进度条
					ivLoading.setVisibility(View.GONE);
					break;

				default:
					break;
				}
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
	protected void onDestroy() {
		super.onDestroy();
		//停止分享
		ShareSDK.stopSDK(this); 
	}
}
