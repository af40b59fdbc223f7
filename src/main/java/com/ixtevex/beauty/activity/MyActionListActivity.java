/*
 * Shows the user's own discount list in a pull-to-refresh list that loads page by page.
 * requestListData asks ActionAPI for one page, and the reply arrives as a what == 1 message on
 * handler, which parses it, appends or replaces rows and stops the list's spinners. onRefresh and
 * onLoadMore change the shared pageIndex and isRefresh before each request, and the handler reads
 * them to decide whether to clear the list, whether more pages remain, and whether to roll back a
 * failed page. Tapping a row opens ActionCheckApplyActivity with that row's id.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.MyActionListAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.net.api.ActionAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title : MyActionListActivity.java
 * @Type : MyActionListActivity
 * @Description : 我的整形优惠列表
 */
@SuppressLint("HandlerLeak")
public class MyActionListActivity extends BaseActivity implements MyListView.OnListLoadListener, AdapterView.OnItemClickListener{
	MyListView mListView;
	MyActionListAdapter mAdapter;
	ActionAPI mPrivilegeAPI;
	List<IndexPrivilegeInfo> mList;
	/**
	 * The page most recently requested; onLoadMore moves it forward before sending, so failures
	 * must move it back.
	 */
	int pageIndex = 1;
	/**
	 * True while a pull-to-refresh reply is pending, which makes the handler replace rows instead
	 * of appending them.
	 */
	boolean isRefresh = false;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_action);
		initView();
	}

	private void initView(){
		showTitle("我的整形优惠");
		showBackBtn(true);
		showLoadView(true);
		mListView = (MyListView) findViewById(R.id.lv_my_action_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mList = new ArrayList<IndexPrivilegeInfo>();
		mAdapter = new MyActionListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mPrivilegeAPI = new ActionAPI(this);
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);
		// The first load runs with isRefresh false, which is fine because the list is still empty.
		requestListData(pageIndex);
	}
	
	private void requestListData(int page){
		if(mPrivilegeAPI != null){
			// The reply is delivered to handler as a message whose obj is the raw response string.
			mPrivilegeAPI.requestMyActionListData(user.id, page, 1, handler);
		}
	}
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:{
					String str = (String) msg.obj;
					if(str != null && !"".equals(str)){
						try {
							JSONObject jsonObject = new JSONObject(str);
							int status = jsonObject.optInt("status", 0);
							if(status == 1){
								int pageNum = jsonObject.optInt("pages", 0);
								IndexPrivilegeInfo parse = IndexPrivilegeInfo.parse(jsonObject);
								if(parse != null){
									// Load-more is turned off once the current page reaches the
									// server's page count, e.g. pageIndex 3 with pages 3.
									if(pageIndex >= pageNum){
										mListView.setPullLoadEnable(false);
									}else{
										mListView.setPullLoadEnable(true);
										mListView.mFooterView.show();
									}
									List<IndexPrivilegeInfo> tempList = parse.getPrivilegeList();
									// An empty page on any request shows the no-data view and
									// leaves the existing rows unchanged.
									if(tempList == null || tempList.isEmpty()){
										showNoDataView(true);
									}else{
										showNoDataView(false);
										if(isRefresh){
											mList.clear();
										}
										mList.addAll(tempList);
										mAdapter.notifyDataSetChanged();
									}
								}else{
									ToastUtils.showShort(MyActionListActivity.this, R.string.request_failed_hint);
								}
							}else{
								// Undoes the increment from onLoadMore so the next pull retries
								// the same page, e.g. a failed page 3 sets pageIndex back to 2.
								if (!isRefresh && pageIndex > 1) pageIndex--;
								ToastUtils.showShort(MyActionListActivity.this, R.string.request_failed_hint);
							}
						} catch (JSONException e) {
							if (!isRefresh && pageIndex > 1) pageIndex--;
							e.printStackTrace();
						}
					}else{
						if (!isRefresh && pageIndex > 1) pageIndex--;
						ToastUtils.showShort(MyActionListActivity.this, R.string.request_failed_hint);
					}
				}
					break;

				default:
					break;
			}
			// Runs for every message, including failures, so the spinners never stay stuck.
			showLoadView(false);
			stopListViewLoad();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IndexPrivilegeInfo info = (IndexPrivilegeInfo) parent.getItemAtPosition(position);
		if(info != null){
			//跳转到优惠预约页面
			Intent acitonSignUpIntent = new Intent(this,ActionCheckApplyActivity.class);
			acitonSignUpIntent.putExtra("actionId", info.getId());
			startActivity(acitonSignUpIntent);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1, and the handler clears the old rows when the reply
		// arrives.
		pageIndex = 1;
		isRefresh = true;
		requestListData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		isRefresh = false;
		requestListData(pageIndex);
	}

	private void stopListViewLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
}
