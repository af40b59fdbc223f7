/*
 * Shows the current user's post-surgery diaries in a paged pull-to-refresh list and lets the user
 * make one diary public. Each load goes through requestListData, which asks DiaryAPI for a page;
 * the reply comes back to the handler as message 1, which parses the JSON, turns load-more on or
 * off, and replaces or appends rows. Callers set pageIndex and isRefresh before each request, and
 * the handler reads them when the reply arrives, so they must describe the request in flight.
 * Making a diary public runs from the adapter's item-view click, through a confirmation window, to
 * a request answered as message 55, which then reloads the first page.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ixtevex.beauty.adapter.MyDiaryAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.DiaryMainInfo;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.RemindWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyDiaryActivity extends BaseActivity implements View.OnClickListener, MyListView.OnListLoadListener, 
							AdapterView.OnItemClickListener, MyDiaryAdapter.OnMyDiarylItemViewClickListener{

	MyListView mListView;
	MyDiaryAdapter mAdapter;
	List<DiaryMainInfo> mList;
	DiaryAPI mDiaryAPI;
	
	RemindWindow reportAndDeleteWindow;
	/**
	 * 1-based number of the page last requested. When a load-more fails, the handler steps it back
	 * so the next load-more asks for the same page again.
	 */
	int pageIndex = 1;
	boolean isRefresh = false;				//是否为下拉刷新，为true时清空列表后再添加数据
	
	/**
	 * These hold the diary picked in onMyDiarylItemClick until the confirmation window's positive
	 * button is pressed. While bid is empty, that press does nothing.
	 */
	String isshow = "";
	String bid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_diary);
		
		initView();
		
	}
	
	private void initView(){
		
		showTitle("我的术后日记");
		showBackBtn(true);
		showRightWhite("创建");
		
		showLoadView(true);
		showNoDataView(false);
		
		mListView = (MyListView) findViewById(R.id.lv_my_diary);
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a reply shows there are more pages than the one loaded.
		mListView.mFooterView.hide();
		
		mDiaryAPI = new DiaryAPI(this);
		
		reportAndDeleteWindow = new RemindWindow(this);
		
		mList = new ArrayList<DiaryMainInfo>();
		mAdapter = new MyDiaryAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		btnWhiteBg.setOnClickListener(this);
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);
		mAdapter.setOnMyDiarylItemViewClickListener(this);
		
		// The positive button sends the diary held in bid, so bid must be set before the window is
		// shown.
		reportAndDeleteWindow.setOnPositiveClickListener(new ReportOnPositiveClickListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The list is requested again from the first page on every return to this screen,
		// so edits made in other screens show up.
		pageIndex = 1;
		isRefresh = true;
		requestListData(pageIndex);
		
	}
	
	private void requestListData(int page){
		if(mDiaryAPI != null){
			// Images are requested at half the screen width; for example, a 1080 px wide screen
			// asks for 540 px images.
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			int imageWidth = screenWidth / 2;
			// The 1 passed just before the handler matches the case in which the handler parses
			// the list reply.
			mDiaryAPI.requestDiaryMainListData(user.id, page, imageWidth, true, 1, handler);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_white_bg:
			CommonUtils.addClickStatistics(this, "create_mydiary");	//icon统计
			Intent infoIntent = new Intent(this, DiaryCreateActivity.class);
			infoIntent.putExtra("type2", "2");
			startActivity(infoIntent);
			
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// A null item, such as a row with no data behind it, opens nothing.
		DiaryMainInfo info = (DiaryMainInfo) parent.getItemAtPosition(position);
		if(info != null){
			Intent intent = new Intent(this, DiarySurgeryDetailActivity.class);
			// Null title or id values are sent as empty strings, so the detail screen always
			// receives a string extra.
			intent.putExtra("title", info.getSubname() != null ? info.getSubname() : "");
			intent.putExtra("diaryId", info.getId() != null ? info.getId() : "");
			intent.putExtra("isEdit", "1");
			startActivity(intent);
		}
	}
	
	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		requestListData(pageIndex);
	}
	@Override
	public void onLoadMore() {
		// The page number moves forward before the request. If the request fails, the handler
		// moves it back.
		pageIndex ++;
		isRefresh = false;
		requestListData(pageIndex);
	}
	
	private void stopListViewLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * The handler is created along with the activity, so replies are handled on the main thread,
	 * where the list views can be updated.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 1:
				String result = (String) msg.obj;
				if(result != null && !"".equals(result)){
					
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status", "0");
						if("1".equals(status)){
							// If "pages" is missing it counts as 0, which turns load-more off. For
							// example, with pages 3, being on page 3 turns load-more off, while
							// being on page 2 turns it on and shows the footer.
							int totalPage = jsonObject.optInt("pages", 0);
							if(pageIndex >= totalPage){
								mListView.setPullLoadEnable(false);
								mListView.mFooterView.hide();
							}else{
								mListView.setPullLoadEnable(true);
								mListView.mFooterView.show();
							}
							List<DiaryMainInfo> parseList = DiaryMainInfo.parseList(jsonObject);
							// An empty page shows the no-data view and leaves the current rows
							// untouched, even on a refresh.
							if(parseList == null || parseList.isEmpty()){
								//服务器上没有数据
								showNoDataView(true);
							}else{
								//有数据
								showNoDataView(false);
								if(isRefresh){
									mList.clear();
								}
								mList.addAll(parseList);
								mAdapter.notifyDataSetChanged();
								// On a refresh, setting the adapter again after notifying redraws
								// the list from its top.
								if(isRefresh){
									mListView.setAdapter(mAdapter);
								}
							}
						}else{
							// A failed load-more moves pageIndex back, for example from 3 to 2, so
							// the next pull asks for page 3 again. A refresh stays on page 1.
							if(!isRefresh && pageIndex > 1) pageIndex --;
							ToastUtils.showShort(MyDiaryActivity.this, R.string.request_failed_hint);
						}
						
					} catch (JSONException e) {
						if(!isRefresh && pageIndex > 1) pageIndex --;
						e.printStackTrace();
					}
					
				}else{
					if(!isRefresh && pageIndex > 1) pageIndex --;
					ToastUtils.showShort(MyDiaryActivity.this, R.string.request_failed_hint);
				}
				
				
				break;
				
			case 55:
				String report = (String) msg.obj;
				System.out.println(report);
				if(report != null && !"".equals(report)){
					try {
						JSONObject jsonObject = new JSONObject(report);
						String status = jsonObject.optString("status", "0");
						if("1".equals(status)){
							
							//公开成功
							ToastUtils.showLong(MyDiaryActivity.this, "您的术后日记已公开");
							// After a diary is made public, the first page is requested again as a
							// refresh so the list shows its new state.
							pageIndex = 1;
							isRefresh = true;
							requestListData(pageIndex);
							
						}else{
							ToastUtils.showShort(MyDiaryActivity.this, "术后日记公开失败");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					ToastUtils.showShort(MyDiaryActivity.this, R.string.load_failed);
				}
				
				//关闭加载Dialog
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				
				break;
			}
			
			// This runs after every message, so the loading view and both pull indicators stop
			// whatever the outcome.
			showLoadView(false);
			stopListViewLoad();
		}
	};

	@Override
	public void onMyDiarylItemClick(int flag,DiaryMainInfo info) {
		if(info != null){
			switch(flag){
			case 0:		//公开
				
				isshow = info.getIsshow();
				bid = info.getId();
				
				reportAndDeleteWindow.setTextShowName(1,"", "确定公开您的术后日记吗", "再看看", "确定");
				reportAndDeleteWindow.showWindow();

				break;
			}
			
		}
	}
	
	class ReportOnPositiveClickListener implements RemindWindow.OnPositiveClickListener{

		@Override
		public void onPositiveClick(View v, int flag) {
			// Nothing is sent unless a diary id was stored by onMyDiarylItemClick.
			if(bid == null || "".equals(bid)) return;
			switch(flag){
			case 1:
				//确定公开
				requestReportInterface(bid);
				break;
			}
		}
		
	}
	
	private void requestReportInterface(String bid){
		if(mDiaryAPI != null){
		
			// The dialog is shown only if it is not already showing, and case 55 of the handler
			// closes it.
			if(dialog != null && !dialog.isShowing()){
				dialog.show();
			}
			// Asks for the diary's isshow value to become "1". The reply comes back to the handler
			// as message 55.
			mDiaryAPI.requestChangeDiaryIsshowData(bid, "1", 55, handler);
			
		}
	}

}
