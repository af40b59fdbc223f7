/*
 * Lists the current user's reservations in a paged pull-to-refresh list. The title button opens
 * the hospital list, and tapping a row opens that reservation's details. The first page is
 * requested once, when the view is set up; after that, pulls refresh the list or load the next
 * page. UserAPI replies arrive at the handler as message 1, which sets load-more from the total
 * page count and replaces or appends rows according to isRefresh. The pageIndex and isRefresh
 * fields are set before each request and read by the handler, so they must match the request in
 * flight.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixtevex.beauty.adapter.ReservationListAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.Reservation;
import com.ixtevex.beauty.models.ReservationList;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyReservationActivity extends BaseActivity implements View.OnClickListener, MyListView.OnListLoadListener, AdapterView.OnItemClickListener {

	MyListView mListView;
	ReservationListAdapter mAdapter;
	List<Reservation> mList;

	UserAPI mUserAPI;
	int pageIndex = 1;
	/**
	 * Read by the handler when the reply arrives to decide whether to clear rows before adding the
	 * new page.
	 */
	boolean isRefresh = false;				//是否为下拉刷新，为true时清空列表后再添加数据
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		
		setContentView(R.layout.activity_my_reservation);
		
		initView();
		
	}

	private void initView(){
		showTitle("我的预约");
		showBackBtn(true);
		showRightWhite("预约机构");
		showLoadView(true);
		
		mListView = (MyListView) findViewById(R.id.lv_my_reservation_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		
		mUserAPI = new UserAPI(this);
		
		mList = new ArrayList<Reservation>();
		mAdapter = new ReservationListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);
		btnWhiteBg.setOnClickListener(this);
		
		// The list is loaded here only. There is no onResume reload, so returning to this screen
		// keeps the rows already shown.
		requestListData(1);
	}
	
	private void requestListData(int page){
		if(mUserAPI != null){
			mUserAPI.requestMyReservation(user.id, page, 1, handler);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_white_bg: 
			startActivity(new Intent(this, HospitalMainActivity.class));
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Reservation info = (Reservation) parent.getItemAtPosition(position);
		if(info != null){
			Intent detailsIntent = new Intent(this, ReservationDetailsActivity.class);
			detailsIntent.putExtra("reservation_id", info.id);
			// The details screen gets the reservation id together with its hospital's id and name.
			detailsIntent.putExtra("hospitalId", info.hospital.id);
			detailsIntent.putExtra("hospitalName", info.hospital.name);
			startActivity(detailsIntent);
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
		pageIndex ++;
		isRefresh = false;
		requestListData(pageIndex);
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
				// TextUtils.isEmpty treats both null and "" as a failed reply.
				if(!TextUtils.isEmpty(response)){
					
					try {
						JSONObject jsonObject = new JSONObject(response);
						// The status is read as a number. optInt also accepts a number written as
						// a string, so "1" counts as success too.
						int status = jsonObject.optInt("status", 0);
						if(status == 1){
							ReservationList reservations = ReservationList.parse(jsonObject);
							
							// For example, with totalPage 2, page 1 turns load-more on and shows
							// the footer, while page 2 turns it off.
							if(pageIndex >= reservations.totalPage){
								mListView.setPullLoadEnable(false);
								
							}else{
								mListView.setPullLoadEnable(true);
								mListView.mFooterView.show();
							}
							
							List<Reservation> parseList = reservations.reservationList;
							
							// An empty page shows the no-data view and keeps the rows already
							// loaded.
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
							}
						}else{
							// A failed load-more moves pageIndex back so the next pull asks for
							// the same page again. A refresh stays on page 1.
							if (!isRefresh && pageIndex > 1) pageIndex--;
							ToastUtils.showShort(MyReservationActivity.this, R.string.request_failed_hint);
						}
						
					} catch (JSONException e) {
						if (!isRefresh && pageIndex > 1) pageIndex--;
						e.printStackTrace();
					}
					
				}else{
					if (!isRefresh && pageIndex > 1) pageIndex--;
					ToastUtils.showShort(MyReservationActivity.this, R.string.request_failed_hint);
				}
				
				
				break;
			}
			
			// This runs after every reply, so the pull indicators and the loading view are always
			// cleared.
			stopListViewLoad();
			showLoadView(false);
		}
	};
	
}
