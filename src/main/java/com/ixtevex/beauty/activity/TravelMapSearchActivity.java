/*
 * Runs a map screen that searches for points of interest while the user types. Each text change
 * passes the whole current text to startPoiSearch in the base class, and results come back through
 * onPoiSearchResult to fill the list. The first location fix places the user's marker on the map.
 * Tapping a result saves it through sp and closes the screen, and the create-location row opens
 * the form for a custom location.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.TravelMapSearchAdapter;
import com.ixtevex.beauty.framework.BaseMapActivity;
import com.ixtevex.beauty.models.PoiSearchResultInfo;

import java.util.ArrayList;
import java.util.List;

public class TravelMapSearchActivity extends BaseMapActivity implements
		TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener,
		BaseMapActivity.OnPoiSearchResultListener {

	private static final String TAG = "TravelMapSearchActivity";

	EditText etSearch;
	ListView mListView;
	LinearLayout llCreateLoaction;
	TravelMapSearchAdapter mAdapter;
	List<PoiSearchResultInfo> mList;
	String content = "";
	/**
	 * Only the first location fix moves the location view; later fixes are ignored once this is
	 * false.
	 */
	boolean isFirst = true;

	@Override
	protected MapView setMapView() {
		return (MapView) findViewById(R.id.mv_travel_map_search_map);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_travel_map_search);
		showTitle("位置");
		showBackBtn(true);
		etSearch = (EditText) findViewById(R.id.et_travel_map_search_content);
		mListView = (ListView) findViewById(R.id.lv_travel_map_search_list);
		llCreateLoaction = (LinearLayout) findViewById(R.id.ll_travel_map_search_createLocation);

		mList = new ArrayList<PoiSearchResultInfo>();
		mAdapter = new TravelMapSearchAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		etSearch.addTextChangedListener(this);
		mListView.setOnItemClickListener(this);
		llCreateLoaction.setOnClickListener(this);
		setOnPoiSearchResultListener(this);
	}

	@Override
	protected void locationFinishResult(BDLocation location) {
		if (isFirst) {
			setMyLocationView(location.getLatitude(), location.getLongitude());
			isFirst = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.i(TAG, "afterTextChanged");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.i(TAG, "beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.i(TAG, "onTextChanged");
		// Every keystroke starts a new search with the full text, including an empty string after
		// the field is cleared.
		content = s.toString() + "";
		// 设置drawableLeft
		if ("".equals(content)) {
			setEditTextDrawableLeft(etSearch, true);
		} else {
			setEditTextDrawableLeft(etSearch, false);
		}
		startPoiSearch(content);
	}

	@Override
	public void onPoiSearchResult(List<PoiSearchResultInfo> resultList) {
		// Null or empty results leave the previous rows in place rather than clearing the list.
		if (resultList != null && !resultList.isEmpty()) {
			mList.clear();
			mList.addAll(resultList);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void setEditTextDrawableLeft(EditText et, boolean isShow) {
		Drawable drawLeft = getResources().getDrawable(
				R.drawable.ic_travel_add_single_record_address);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set here to its
		// minimum size.
		drawLeft.setBounds(0, 0, drawLeft.getMinimumWidth(),
				drawLeft.getMinimumHeight()); // 设置宽和高
		if (isShow) {
			et.setCompoundDrawables(drawLeft, null, null, null);
		} else {
			et.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_travel_map_search_createLocation:
			// On success the create screen finishes itself and the activity below it in the
			// application's activity list.
			startActivity(new Intent(this, TravelMapCreateLoactionActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PoiSearchResultInfo info = (PoiSearchResultInfo) parent
				.getItemAtPosition(position);
		if (info != null) {
			// A tapped result is stored through sp and the screen closes at once; null items are
			// ignored.
			sp.saveTravelMapSearchResult(info);
			finish();
		}
	}
}
