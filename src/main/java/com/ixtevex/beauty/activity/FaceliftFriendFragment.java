/*
 * Shows a paged friend feed in a fragment with pull-to-refresh and load-more, rendered by
 * FaceliftFriendAdapter over the shared mList. Each fetch is asynchronous:
 * requestFaceliftFriendList sends a page number, and handler parses the reply. Depending on
 * isRefresh, the handler either replaces mList or appends to it, and it keeps load-more enabled
 * while pageIndex is below the reported page count. onResume, becoming visible again and pull-down
 * each reset to page 1; load-more advances pageIndex and steps it back if that page fails. Tapping
 * a row opens a detail screen chosen by the item's type, and a back-to-top button shows once the
 * list has scrolled.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.FaceliftFriendAdapter;
import com.ixtevex.beauty.models.FaceliftFriendInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.FaceliftAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 *@Comments: 整形好友列表
 */

@SuppressLint("HandlerLeak")
public class FaceliftFriendFragment extends Fragment implements View.OnClickListener, MyListView.OnListLoadListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String TAG = "FaceliftFriendActivity";
	
	ImageButton ibtnBack;
	TextView tvTitle;
	ImageView ivRight;// 电话薄
	ImageView ivTop;// 返回列表最顶端
	ImageView ivLoading;// 加载中图片
	ImageView ivNoData;// 没有数据时显示的图片
	MyListView mListView;
	
	/**
	 * The same instance is given to the adapter, so it is only changed in place with clear and
	 * addAll followed by notifyDataSetChanged; assigning a new list would leave the adapter on the
	 * old one.
	 */
	List<FaceliftFriendInfo> mList;
	FaceliftAPI mFaceliftAPI;
	User user;
	FaceliftFriendAdapter mAdapter;
	FaceliftFriendInfo myFaceliftFriendInfo;// 我的好友
	
	/**
	 * One-based number of the page most recently requested; handler compares it with the total
	 * page count.
	 */
	int pageIndex = 1;//页码，默认第一页
	/**
	 * Read by handler when the reply arrives: true clears mList before adding the page, false
	 * appends the page to what is already shown.
	 */
	boolean isRefresh = false;//是否刷新历史记录列表
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_facelift_friend, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen reloads from the first page and replaces the rows already shown.
		isRefresh = true;
		pageIndex = 1;
		requestFaceliftFriendList(pageIndex);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called when a transaction shows or hides this fragment; only the change to visible
		// reloads.
		if (!hidden) {
			Log.i(TAG, "onHiddenChanged,false");
			isRefresh = true;
			pageIndex = 1;
			requestFaceliftFriendList(pageIndex);
		}
	}

	private void initView(View v) {
		tvTitle = (TextView) v.findViewById(R.id.tv_title_name);
		tvTitle.setVisibility(View.VISIBLE);
		ivRight = (ImageView) v.findViewById(R.id.iv_title_bar_right);
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_facelift_friends_circle_address_book));
		ibtnBack = (ImageButton) v.findViewById(R.id.title_bar_left);
		ibtnBack.setVisibility(View.GONE);
		ivLoading = (ImageView)v.findViewById(R.id.iv_loading);
		ivLoading.setVisibility(View.VISIBLE);
		initTitle();

		ivNoData = (ImageView) v.findViewById(R.id.iv_no_data);
		mListView = (MyListView) v.findViewById(R.id.lv_facelift_friends_circle_list);
		ivTop = (ImageView) v.findViewById(R.id.iv_facelift_friends_circle_top);

		user = UserInfoKeeper.readUserInfo(getActivity());
		mFaceliftAPI = new FaceliftAPI(getActivity());
		myFaceliftFriendInfo = new FaceliftFriendInfo();
		mList = new ArrayList<FaceliftFriendInfo>();
		mAdapter = new FaceliftFriendAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		// The footer stays hidden until a reply reports that more pages remain.
		mListView.mFooterView.hide();// 隐藏"加载更多"按钮
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setPullRefreshEnable(true);//下拉刷新
		mListView.setPullLoadEnable(true);//上拉加载更多
		
		mListView.setOnItemClickListener(this);
		mListView.setOnListLoadListener(this);
		mListView.setOnScrollListener(this);
		ivTop.setOnClickListener(this);
		ivRight.setOnClickListener(this);

		// Runs with the field defaults, page 1 and isRefresh false; onResume then asks for page 1
		// again with isRefresh true.
		requestFaceliftFriendList(1);
	}
	
	private void initTitle(){
		tvTitle.setText("整友圈-你的美丽新世界");
		ivLoading.setImageResource(R.drawable.image_loading_progress);//加帧动画
		// The cast relies on the resource being an animation list; starting it through post waits
		// until the view is attached, since an AnimationDrawable started during view setup may not
		// run.
		final AnimationDrawable anim = (AnimationDrawable) ivLoading.getDrawable();
	    ivLoading.post(new Runnable() {
	        @Override
	        public void run() {
	            anim.start();
	        }
	    });
	}

	private void requestFaceliftFriendList(int page) {
		// initView assigns mFaceliftAPI after user, so a non-null API also means user has been
		// read.
		if (mFaceliftAPI != null) {
			mFaceliftAPI.requestFaceliftList(user.id, page, 1, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_facelift_friends_circle_top:
			mListView.setSelection(0);
			break;
		case R.id.iv_title_bar_right:
			CommonUtils.addClickStatistics(getActivity(), "address_list");
			startActivity(new Intent(getActivity(), FaceliftFriendTelActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新操作
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		requestFaceliftFriendList(pageIndex);
	}

	/**
	 * 点击"加载更多"按钮操作
	 */
	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Advanced before the reply arrives; handler steps it back if this page fails.
		pageIndex++;
		requestFaceliftFriendList(pageIndex);
	}
	
	/**
	 * 停止刷新，关闭“加载更多”
	 */
	private void stopListViewLoad(){
		// Both are stopped because handler does not record which gesture started the load.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				FaceliftFriendInfo info = FaceliftFriendInfo.parse(result);
				if (info != null) {
					String status = info.getStatus();
					if ("1".equals(status)) {
						
						// A missing page count is treated as 1, which turns load-more off after
						// the first page.
						int totalPages = Integer.parseInt(
							info.getPages() != null?info.getPages() : "1");
						List<FaceliftFriendInfo> historyList = info.getFaceliftFriendList();
						
						// A refresh drops the old rows before the new page is added; a load-more
						// keeps them and appends.
						if (isRefresh && mList != null && !mList.isEmpty()) {
							mList.clear();
						}
						// Checks only the page just received, not the whole of mList.
						if (historyList == null || historyList.isEmpty()) {
							//显示“没有数据”图片
							ivNoData.setVisibility(View.VISIBLE);
						} else {
							ivNoData.setVisibility(View.GONE);
							//设置是否可加载更多
							if (pageIndex >= totalPages) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
								mListView.mFooterView.show();//显示"加载更多"按钮
							}
							
							mList.addAll(historyList);
						}

						mAdapter.notifyDataSetChanged();
					}else{
						// Undoes the increment from onLoadMore so the next load-more retries the
						// same page; for example, a failed page 3 returns pageIndex to 2. A
						// refresh stays at 1.
						if (!isRefresh && pageIndex > 1) pageIndex--;
						ToastUtils.showShort(getActivity(), "获取数据失败");
					}
				}else {
					// A null parse result is reported as a network failure and rolls back the page
					// in the same way.
					if (!isRefresh && pageIndex > 1) pageIndex--;
					ToastUtils.showShort(getActivity(), "网络请求失败");
				}

				break;

			default:
				break;
			}
			// Runs for every message, so the refresh and load-more indicators stop and the loading
			// image hides even after a failure.
			stopListViewLoad();
			ivLoading.setVisibility(View.GONE);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		FaceliftFriendInfo info = (FaceliftFriendInfo) parent.getItemAtPosition(position);
		if (info != null) {
			// A missing type becomes 0, which opens nothing.
			int type = Integer.parseInt(info.getType() != null?info.getType():"0");
			String friendId = "";
			if (info.getFriendid() != null) {
				friendId = info.getFriendid();
			}
			Intent intent = null;
			// The type picks the screen and the extra key that carries the id: 1 news, 2 case, 3
			// action, 4 picture screen with a fallback name, 5 to 8 diary detail with the
			// description as title. Type 0 and any other value do nothing.
			switch (type) {
			case 0:
				break;
			case 1:
				intent = new Intent(getActivity(), PlasticNewsDetailsActivity.class);
				intent.putExtra("news_id", friendId);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(getActivity(), PlasticCaseDetailsActivity.class);
				intent.putExtra("case_id", friendId);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(getActivity(), ActionDetailsActivity.class);
				intent.putExtra("action_id", friendId);
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(getActivity(), FriendPictureActivity.class);
				intent.putExtra("hospitalId", friendId);
				intent.putExtra("hospitalName",
							info.getFriendname() != null?info.getFriendname() : "优蜜签到");
				startActivity(intent);
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				//跳转到手术日记详情页
				intent = new Intent(getActivity(), DiarySurgeryDetailActivity.class);
				intent.putExtra("title", info.getDescription() != null?info.getDescription():"");
				intent.putExtra("diaryId", info.getFriendid() != null?info.getFriendid():"");
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

		// The back-to-top button shows whenever the first visible row is anything but row 0.
		if (firstVisibleItem == 0) {// 在顶部，不显示按钮
			ivTop.setVisibility(View.GONE);
		} else {
			ivTop.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
}
