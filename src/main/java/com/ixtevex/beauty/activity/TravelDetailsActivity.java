/*
 * Shows one travel journal: its name, author, tags and like count at the top and its records in a
 * list below. The id comes from the "diaryId" extra, falling back to "travelId". An "isEdit" of
 * "1" shows the add button, and the value is also handed to TravelDetailsAdapter ("0" when
 * absent). Details are fetched in onResume and come back to handler as what 1, which rebuilds the
 * header and list. A like tap goes out as what 2, and a successful like triggers the same fetch.
 * The add button opens TravelAddRecordWindow, whose text option starts
 * TravelAddSingleRecordActivity for this journal.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.TravelDetailsAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.TravelDetailsInfo;
import com.ixtevex.beauty.net.api.TravelAPI;
import com.ixtevex.beauty.util.DataUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.TravelAddRecordWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游记详情：显示游记"diaryId"(或"travelId")的信息和记录列表；"isEdit"为"1"时是自己的游记，可添加记录
 */
@SuppressLint("HandlerLeak")
public class TravelDetailsActivity extends BaseActivity implements View.OnClickListener, TravelAddRecordWindow.OnAddRecordClickListener {

	TextView tvName, tvUname, tvTags, tvLike;
	Button btnAdd;
	ListView mListView;
	TravelDetailsAdapter mAdapter;
	List<TravelDetailsInfo> mList;
	TravelAPI mTravelAPI;
	TravelAddRecordWindow mAddRecordWindow;
	/**
	 * travelId stays null if neither extra is set; the requests then send an empty string.
	 */
	String travelId, isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_details);
		travelId = getIntent().getStringExtra("diaryId");
		if (travelId == null) {
			travelId = getIntent().getStringExtra("travelId");
		}
		isEdit = getIntent().getStringExtra("isEdit");

		showTitle("游记详情");
		showBackBtn(true);

		tvName = (TextView) findViewById(R.id.tv_travel_details_name);
		tvUname = (TextView) findViewById(R.id.tv_travel_details_uname);
		tvTags = (TextView) findViewById(R.id.tv_travel_details_tags);
		tvLike = (TextView) findViewById(R.id.tv_travel_details_like);
		btnAdd = (Button) findViewById(R.id.btn_travel_details_add_record);
		mListView = (ListView) findViewById(R.id.lv_travel_details_list);

		mList = new ArrayList<TravelDetailsInfo>();
		// The adapter is built on mList itself, so initData must change this list in place and
		// notify, not replace it.
		mAdapter = new TravelDetailsAdapter(this, mList, isEdit != null ? isEdit : "0");
		mListView.setAdapter(mAdapter);

		// Any isEdit other than exactly "1", null included, hides the add button.
		btnAdd.setVisibility("1".equals(isEdit) ? View.VISIBLE : View.GONE);
		btnAdd.setOnClickListener(this);
		tvLike.setOnClickListener(this);
		mAddRecordWindow = new TravelAddRecordWindow(this);
		mAddRecordWindow.setOnAddRecordClickListener(this);
		mTravelAPI = new TravelAPI(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a record added or edited shows at once.
		mTravelAPI.requestTravelDetailsData(user.id, travelId != null ? travelId : "", 1, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_travel_details_add_record:
			mAddRecordWindow.showWindow(v);
			break;
		case R.id.tv_travel_details_like:
			// The like reply comes back as what 2. On success the handler refetches the details
			// rather than raising the count locally.
			mTravelAPI.requestTravelDetailsLike(user.id, travelId != null ? travelId : "", null, 2, handler);
			break;
		}
	}

	/**
	 * Called by mAddRecordWindow. Only clickType 2 leads anywhere, and it passes this journal's
	 * id, possibly null, as the new record's travelId.
	 */
	@Override
	public void onAddRecordClick(View v, int clickType) {
		// 2: 发表文字记录
		if (clickType == 2) {
			Intent addIntent = new Intent(this, TravelAddSingleRecordActivity.class);
			addIntent.putExtra("travelId", travelId);
			startActivity(addIntent);
		}
	}

	/**
	 * Header fields fall back to empty text, and the like label reads "赞 0" when zcount is null.
	 * Records are cleared before being added, so a repeated fetch replaces the list rather than
	 * appending to it. If DataUtils returns null, the list stays empty.
	 */
	private void initData(TravelDetailsInfo info) {
		tvName.setText(info.getBlogName() != null ? info.getBlogName() : "");
		tvUname.setText(info.getUname() != null ? info.getUname() : "");
		tvTags.setText(info.getTagsName() != null ? info.getTagsName() : "");
		tvLike.setText("赞 " + (info.getZcount() != null ? info.getZcount() : "0"));
		mList.clear();
		List<TravelDetailsInfo> itemList = DataUtils.changeTravelDetailsInfoList(info.getItemList());
		if (itemList != null) {
			mList.addAll(itemList);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * No progress dialog is involved here. In case 1 a JSON error is only logged with no toast,
	 * and a null result from parse leaves the screen as it was.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case 1:
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							TravelDetailsInfo info = TravelDetailsInfo.parse(jsonObject);
							if (info != null) {
								initData(info);
							}
						} else {
							ToastUtils.showShort(TravelDetailsActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(TravelDetailsActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							// Refetching with what 1 reloads the whole page, the list included, so
							// the new like count comes from the server.
							mTravelAPI.requestTravelDetailsData(user.id, travelId != null ? travelId : "", 1, handler);
						} else {
							ToastUtils.showShort(TravelDetailsActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(TravelDetailsActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
