/*
 * Shows the user's diary list a page at a time, using TravelAPI requests whose replies arrive on
 * the handler as a JSON string. onResume and pull-down reset to page 1 and replace the rows, while
 * load-more asks for the next page and appends it. The handler parses the reply, switches
 * load-more on or off from the "pages" count, fills the adapter or shows the no-data view, and
 * steps pageIndex back after a failed load-more. pageIndex and isRefresh must be set before each
 * request because the handler reads them only when the reply arrives.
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
import com.ixtevex.beauty.adapter.TravelMainAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.TravelMainInfo;
import com.ixtevex.beauty.net.api.TravelAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The warning is suppressed because the anonymous Handler subclass below, as an inner class, keeps
 * a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class TravelMainActivity extends BaseActivity implements
		View.OnClickListener, MyListView.OnListLoadListener,
		AdapterView.OnItemClickListener {

	List<TravelMainInfo> mList;
	TravelMainAdapter mAdapter;
	TravelAPI mTravelAPI;
	MyListView mListView;
	// 是否刷新
	boolean isRefresh = false;
	/**
	 * 1-based page last requested, compared with the reply's "pages" count to decide whether more
	 * pages exist.
	 */
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_main);
		initView();
	}

	private void initView() {
		showBackBtn(true);
		showTitle("术后日记");
		showRightBtn("创建");
		showLoadView(true);

		mListView = (MyListView) findViewById(R.id.lv_travel_main);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a reply reports more pages than the current one.
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);

		mTravelAPI = new TravelAPI(this);
		mList = new ArrayList<TravelMainInfo>();
		mAdapter = new TravelMainAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		btnRight.setOnClickListener(this);
	}

	private void requestMyTravelData(int page) {
		if (mTravelAPI == null) {
			return;
		}
		// Only case 1 of the handler reads a reply, taking msg.obj as the raw response string.
		mTravelAPI.requestMyDiaryData(null, page, 1, handler);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Becomes true only for a status of "1", and decides below whether pageIndex is rolled
			// back.
			boolean loaded = false;
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				if (response != null && !"".equals(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.optString("status");
						// A missing "pages" gives 0, so pageIndex >= pageNum holds and load-more
						// is turned off; with pages 3, page 2 keeps load-more and shows the
						// footer, page 3 turns it off.
						int pageNum = jsonObject.optInt("pages", 0);
						if ("1".equals(status)) {
							loaded = true;
							if (pageIndex >= pageNum) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
								mListView.mFooterView.show();
							}

							List<TravelMainInfo> parseList = TravelMainInfo
									.parseList(jsonObject);
							if (parseList != null && !parseList.isEmpty()) {
								showNoDataView(false);
								mListView.setVisibility(View.VISIBLE);
								// Clearing only on refresh makes page 1 replace the old rows,
								// while later pages are appended after them.
								if (isRefresh) {
									mList.clear();
								}
								mList.addAll(parseList);
								mAdapter.notifyDataSetChanged();
							} else {
								// An empty parsed page hides the list and shows the no-data view,
								// whether it came from a refresh or from a later page.
								mListView.setVisibility(View.GONE);
								showNoDataView(true);
							}
						} else {
							ToastUtils.showShort(TravelMainActivity.this,
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						// A parse error leaves loaded false, so a failed load-more page is still
						// rolled back below.
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(TravelMainActivity.this,
							R.string.request_failed_hint);
				}
				break;
			default:
				break;
			}
			// Example: load-more raises pageIndex from 2 to 3, the reply fails, and it returns to
			// 2, so the next load-more asks for page 3 again; a refresh stays at 1.
			if (!loaded && !isRefresh && pageIndex > 1) {
				pageIndex--;
			}
			// Runs after every message, successful or not, so the pull indicators and the loading
			// view always stop.
			stopListViewLoad();
			showLoadView(false);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from page 1 as a refresh, so the list starts over
		// from its first page.
		pageIndex = 1;
		isRefresh = true;
		requestMyTravelData(pageIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// When this screen comes back to the front, onResume reloads page 1, so a newly
			// created diary can appear.
			startActivity(new Intent(this, DiaryCreateActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TravelMainInfo info = (TravelMainInfo) parent
				.getItemAtPosition(position);
		if (info != null) {
			Intent intent = new Intent(this, TravelDetailsActivity.class);
			// 日记id
			intent.putExtra("diaryId", info.getId());
			// 是否可编辑
			intent.putExtra("isEdit", "0");
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		requestMyTravelData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		// pageIndex moves ahead before the reply arrives, and a failed request moves it back.
		pageIndex++;
		isRefresh = false;
		requestMyTravelData(pageIndex);
	}

	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
