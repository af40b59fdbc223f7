/*
 * Shows a paged list of beauty offers loaded through BeautyAPI, with pull-to-refresh and
 * load-more. initView builds the list view and an adapter over the shared mList, then asks for
 * page 1. Every reply comes back to handler as message 0x01 carrying JSON text, which is parsed
 * and either appended or, on refresh, used in place of the old rows. onRefresh and onLoadMore set
 * pageIndex and isRefresh before each request, and the handler reads them when the reply arrives,
 * so a failed load-more can roll pageIndex back. Tapping a row opens the details activity for that
 * row's id.
 */
package com.ixtevex.beauty.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixtevex.beauty.activity.BeautyPrivilegeDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.BeautyAdapter;
import com.ixtevex.beauty.framework.BaseFragment;
import com.ixtevex.beauty.models.BeautyInfo;
import com.ixtevex.beauty.net.api.BeautyAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BeautyCenterFragment extends BaseFragment implements MyListView.OnListLoadListener, AdapterView.OnItemClickListener{

	int pageIndex = 1;
	boolean isRefresh = false;
	BeautyAPI mBeautyAPI;
	MyListView mListView;
	List<BeautyInfo> mList;
	BeautyAdapter mAdapter;
	/**
	 * Only "1" selects the VIP request in requestBeautyData; any other value, including null,
	 * requests the general list.
	 */
	String isVip = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_beauty_center, null);
		// Bundle.getString gives null when "isVip" is absent, and requestBeautyData treats that as
		// non-VIP.
		isVip = getArguments().getString("isVip");
		initView(v);
		return v;
	}
	
	private void initView(View v){
		showLoadView(true, v);
		showNoDataView(false, v);
		
		mListView=(MyListView) v.findViewById(R.id.lv_beauty_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a reply shows that there are more pages than the current
		// one.
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mBeautyAPI=new BeautyAPI(getActivity());
		mList=new ArrayList<BeautyInfo>();
		mAdapter=new BeautyAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);
		
		requestBeautyData(pageIndex);
	}
	
	private void requestBeautyData(int page){
		if(mBeautyAPI!=null){
			// The two calls differ only in the third argument, "2" for VIP and null otherwise; the
			// reply always goes to handler.
			if("1".equals(isVip)){
				mBeautyAPI.requestBeautyListData(null, null, "2", page, 1, handler);
			}else{
				mBeautyAPI.requestBeautyListData(null, null, null, page, 1, handler);
			}
		}
	}

	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01:
				String jsonStr = (String)msg.obj;
				if(!TextUtils.isEmpty(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						int status = jsonObject.optInt("status", 0);
						// "pages" is the total page count. With pageIndex 3 and pages 3, load-more
						// is turned off; with pages 5 it stays on and the footer is shown.
						int pageNum = jsonObject.optInt("pages", 0);
						if(status == 1){
							if(pageIndex>=pageNum){
								mListView.setPullLoadEnable(false);
							}else{
								mListView.setPullLoadEnable(true);
								mListView.mFooterView.show();
							}
							List<BeautyInfo> parseList = BeautyInfo.parseList(jsonObject);
							if(null != parseList && !parseList.isEmpty()){
								ivNoData.setVisibility(View.GONE);
								// Old rows are cleared only when a non-empty page arrives, so an
								// empty refresh keeps them on screen while also showing ivNoData.
								if(isRefresh){
									mList.clear();
								}
								mList.addAll(parseList);
								mAdapter.notifyDataSetChanged();
							}else{
								ivNoData.setVisibility(View.VISIBLE);
							}
						}else{
							// Undoes the increment made in onLoadMore so the next pull asks for
							// the same page again; a failed page 3 goes back to 2. A refresh stays
							// on page 1.
							if(!isRefresh && pageIndex>1) pageIndex--;
							ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						if(!isRefresh && pageIndex>1) pageIndex--;
						e.printStackTrace();
					}
				}else{
					if(!isRefresh && pageIndex>1) pageIndex--;
					ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
				}
				break;
			}
			// Runs for every message, including unknown codes, so the pull indicators and loading
			// image are always cleared.
			stopListViewLoad();
			ivLoading.setVisibility(View.GONE);
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BeautyInfo info = (BeautyInfo)parent.getItemAtPosition(position);
		if (info != null) {
			Intent intent = new Intent(getActivity(), BeautyPrivilegeDetailsActivity.class);
			// A null id is sent as an empty string, so the extra is always present.
			intent.putExtra("activitiesId", info.getId()!=null?info.getId():"");
			startActivity(intent);
		}
	}
	
	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		requestBeautyData(pageIndex);
	}
	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent, and the handler steps it back if the
		// load fails.
		pageIndex ++;
		isRefresh = false;
		requestBeautyData(pageIndex);
	}
	
	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	
}
