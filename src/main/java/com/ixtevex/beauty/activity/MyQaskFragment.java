/*
 * Fragment that lists the current user's question-and-answer records in a paged pull-to-refresh
 * list. Both the title button and the empty-state button open the question screen. Because it is
 * not a BaseActivity, it finds its own title bar views and runs its own loading animation. The
 * first page is requested when the view is built, on every resume, whenever the fragment is shown
 * again, and on a pull-down; a pull-up asks for the next page. Each reply arrives at the handler
 * as message 1, which reads the page count and rows from QaskList and replaces or appends rows
 * according to isRefresh.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.QaskListAdapter;
import com.ixtevex.beauty.models.Qask;
import com.ixtevex.beauty.models.QaskList;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.QuestionAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyQaskFragment extends Fragment implements MyListView.OnListLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {

	MyListView mListView;
	QaskListAdapter mAdapter;
	List<Qask> mList;
	
	TextView tvTitle,tvTopHint;
	Button btnYellowBg,btnNoData;
	ImageButton ibtnBack;
	LinearLayout llNoData;
	
	int pageIndex = 1;
	/**
	 * Set by each caller before a request and read by the handler when the reply comes back, so it
	 * must match the request in flight.
	 */
	boolean isRefresh = false;				//是否为下拉刷新，为true时清空列表后再添加数据
	
	QuestionAPI mQuestionAPI;
	/**
	 * Read from stored preferences in initView. Its id is sent with every list request.
	 */
	User user;
	
	ImageView ivLoading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_my_qask, null);
		initView ( view );
		return view;
	}
	
	private void initView(View v){
		
		tvTitle = (TextView) v.findViewById(R.id.tv_title_name);
		tvTitle.setVisibility(View.VISIBLE);
		
		btnYellowBg = (Button) v.findViewById(R.id.btn_title_white_bg);
		btnYellowBg.setVisibility(View.VISIBLE);
		
		ibtnBack = (ImageButton) v.findViewById(R.id.title_bar_left);
		ibtnBack.setVisibility(View.GONE);
		
		ivLoading = (ImageView) v.findViewById(R.id.iv_loading);
		ivLoading.setVisibility(View.VISIBLE);
		
		initTitle();
		
		mListView = (MyListView) v.findViewById(R.id.lv_my_qask_list);
		llNoData = (LinearLayout) v.findViewById(R.id.ll_my_qask_noData);
		btnNoData = (Button) v.findViewById(R.id.btn_my_qask_reply);
		tvTopHint = (TextView) v.findViewById(R.id.tv_my_qask_hint);
		
		mQuestionAPI = new QuestionAPI(getActivity());
		
		// The user is read before any request, because requestQaskList uses user.id.
		user = UserInfoKeeper.readUserInfo(getActivity());
		
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		
		mList = new ArrayList<Qask>();
		mAdapter = new QaskListAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);
		btnNoData.setOnClickListener(this);
		btnYellowBg.setOnClickListener(this);
		
		initData();
		
		requestQaskList(1);
	}
	
	private void initTitle() {
		tvTitle.setText("问答记录");
		btnYellowBg.setText("匿名提问");
		
		//初始化首页加载图片
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		// The loading image must be an AnimationDrawable for this cast to work. Starting it is
		// posted to the view's queue so it runs once the view is attached, not during inflation.
		final AnimationDrawable anim = (AnimationDrawable) ivLoading.getDrawable();
		
		ivLoading.post(new Runnable() {
			
			@Override
			public void run() {
				anim.start();
			}
		});
	}

	private void initData() {
		String topHint = "<html>及时<font color='#FF0000'>回应</font>或<font color='#FF0000'>关闭</font>医美机构回复,才能继续提问.</html>";
		// Html.fromHtml turns the font tags into colored spans, so the two marked words show in
		// red.
		tvTopHint.setText(Html.fromHtml(topHint));
	}
	private void requestQaskList(int page){
		if(mQuestionAPI != null){
			// The page sent is read from the pageIndex field, not from the page argument. Every
			// caller sets pageIndex before calling.
			mQuestionAPI.requestList(user.id, pageIndex, 1, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_my_qask_reply:
			startActivity(new Intent(getActivity(), QaskActivity.class));
			break;
		case R.id.btn_title_white_bg:
			CommonUtils.addClickStatistics(getActivity(), "anonymity_ask");	//icon统计
			startActivity(new Intent(getActivity(), QaskActivity.class));
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Qask info = (Qask) parent.getItemAtPosition(position);
		if(info != null){
			// A missing hospital id counts as "0". Any id above zero opens the details with type
			// "3", and anything else uses type "1"; for example, "12" gives "3" and null gives
			// "1".
			int hid = Integer.parseInt(info.hospitalId != null ? info.hospitalId : "0");
			Intent qaskDetailsIntent = new Intent(getActivity(),QaskDetailsActivity.class);
			qaskDetailsIntent.putExtra("qaskId", info.id);
			if(hid > 0){
				qaskDetailsIntent.putExtra("type", "3");
			}else{
				qaskDetailsIntent.putExtra("type", "1");
			}
			
			startActivity(qaskDetailsIntent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		pageIndex = 1;
		isRefresh = true;
		requestQaskList(pageIndex);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if(!hidden){
			pageIndex = 1;
			isRefresh = true;
			requestQaskList(pageIndex);
		}
	}
	
	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		requestQaskList(pageIndex);
	}
	@Override
	public void onLoadMore() {
		pageIndex ++;
		isRefresh = false;
		requestQaskList(pageIndex);
	}
	
	private void stopListViewLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 1:
				String response = (String) msg.obj;
				if(response != null && !"".equals(response)){
					
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.optString("status", "0");
						if("1".equals(status)){
							QaskList info = QaskList.parse(jsonObject);
							if(info != null){
								long totalPage = info.totalPage;
								// When this is the last page, load-more is turned off but the
								// footer is not hidden here.
								if(pageIndex >= totalPage){
									mListView.setPullLoadEnable(false);
								}else{
									mListView.setPullLoadEnable(true);
									mListView.mFooterView.show();
								}
								
								// On a refresh, rows are cleared before the emptiness check. A
								// refresh that returns no records therefore leaves the list empty,
								// with the no-data layout showing.
								if(isRefresh && mList != null && !mList.isEmpty()){
									mList.clear();
								}
								
								List<Qask> tempList = info.qaskList;
								
								if(tempList == null || tempList.isEmpty()){
									//没有数据
									llNoData.setVisibility(View.VISIBLE);
								}else{
									llNoData.setVisibility(View.GONE);
									mList.addAll(tempList);
								}
								
								// The adapter is notified even when nothing was added, so a list
								// cleared on refresh is redrawn.
								mAdapter.notifyDataSetChanged();
							}
						}else{
							// A failed load-more steps the page back, for example from 2 to 1, so
							// the next pull asks for page 2 again.
							if (!isRefresh && pageIndex > 1) pageIndex--;
							ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
						}
						
					} catch (JSONException e) {
						if (!isRefresh && pageIndex > 1) pageIndex--;
						e.printStackTrace();
					}
					
				}else{
					if (!isRefresh && pageIndex > 1) pageIndex--;
					ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
				}
				
				
				break;
			}
			
			stopListViewLoad();
			// The loading animation is hidden after the first reply of any kind.
			ivLoading.setVisibility(View.GONE);
		}
	};

}
