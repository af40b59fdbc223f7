/*
 * Shows the user's collected actions in a paged, pull-to-refresh list and opens the details screen
 * for a tapped item. Page requests go through MyCollectAPI with the fragment's handler. The
 * handler parses the JSON reply, then either replaces the list on refresh or appends to it on load
 * more, depending on isRefresh. pageIndex and isRefresh are shared by the listener callbacks and
 * the handler, so each request sets them before it is sent.
 */
package com.ixtevex.beauty.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.ActionDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.IndexPrivilegeAdapter;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.MyCollectAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ActionCollectFragment extends Fragment implements MyListView.OnListLoadListener, AdapterView.OnItemClickListener {

	MyListView mListView;
	LoadingDialog dialog; 
	ImageView ivLoading, ivNoData;
	IndexPrivilegeAdapter mAdapter;
	MyCollectAPI mMyCollectAPI;
	List<IndexPrivilegeInfo> mList;
	User user;
	/**
	 * Page currently requested, starting at 1; reset on refresh and resume, incremented on load
	 * more.
	 */
	int pageIndex = 1;
	/**
	 * True when the pending response should replace the list rather than extend it.
	 */
	boolean isRefresh = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_action_collect, null);
		
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		ivNoData = (ImageView) view.findViewById(R.id.iv_fragment_action_no_data);
		ivLoading = (ImageView) view.findViewById(R.id.iv_fragment_action_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		((AnimationDrawable)ivLoading.getDrawable()).start();
		mListView = (MyListView) view.findViewById(R.id.lv_fragment_action_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a response shows that more pages exist.
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);
		mMyCollectAPI = new MyCollectAPI(getActivity());
		user = UserInfoKeeper.readUserInfo(getActivity());
		dialog = new LoadingDialog(getActivity(), "正在加载...", true);
		
		mList = new ArrayList<IndexPrivilegeInfo>();
		mAdapter = new IndexPrivilegeAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		// Loads the first page as soon as the views are set up.
		requestActionListData(1);
		
	}
	
	private void requestActionListData(int page) {
		if (mMyCollectAPI != null) {
			// Sends the id of the user read from UserInfoKeeper in initView, so initView must run
			// before any request.
			mMyCollectAPI.requestMyCollectActionListData(user.id, page, 1, handler);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IndexPrivilegeInfo info = (IndexPrivilegeInfo) parent.getItemAtPosition(position);
		if (info != null) {
			Intent detailsIntent = new Intent(getActivity(), ActionDetailsActivity.class);
			detailsIntent.putExtra("action_id", info.getId());
			startActivity(detailsIntent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to the fragment reloads page 1 and replaces the current list.
		isRefresh = true;
		pageIndex = 1;
		requestActionListData(pageIndex);
	}
	
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		requestActionListData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Incremented before sending; the handler steps it back if this page fails.
		pageIndex++;
		requestActionListData(pageIndex);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages whose what is 1 are parsed; the dialog is dismissed for any message.
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						String status = json.optString("status", "0");
						if ("1".equals(status)) {
							IndexPrivilegeInfo parse = IndexPrivilegeInfo.parse(json);
							if (parse != null) {
								
								int totalPage = parse.getPageTotal();
								// Load more stays on only while pages remain: with totalPage 3,
								// pageIndex 3 turns it off, while pageIndex 2 keeps it on and
								// shows the footer.
								if (pageIndex >= totalPage) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
									mListView.mFooterView.show();
								}
								
								List<IndexPrivilegeInfo> tempList = parse.getPrivilegeList();
								
								// An empty or missing page hides the list and shows the no-data
								// image, on load more as well as on refresh.
								if (tempList == null || tempList.isEmpty()) {
									mListView.setVisibility(View.GONE);
									ivNoData.setVisibility(View.VISIBLE);
								} else {
									mListView.setVisibility(View.VISIBLE);
									ivNoData.setVisibility(View.GONE);
									// A refresh clears the old rows first, so page 1 replaces the
									// previous content instead of being added to it.
									if (isRefresh) {
										mList.clear();
									}
									mList.addAll(tempList);
									mAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// A failed load more steps the page number back so the next attempt
							// asks for the same page; failing on page 3 leaves pageIndex at 2,
							// while refreshes stay at 1.
							if (!isRefresh && pageIndex > 1) pageIndex--;
							ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						if (!isRefresh && pageIndex > 1) pageIndex--;
						e.printStackTrace();
					}
					
				} else {
					if (!isRefresh && pageIndex > 1) pageIndex--;
					ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
				}
				// The loading animation is hidden once a what-1 response arrives, whether it
				// succeeded or failed.
				ivLoading.setVisibility(View.GONE);
				break;
			}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		};
	};
}
