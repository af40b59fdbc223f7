/*
 * Shows a paged, searchable list of doctors for one province and opens a doctor's detail screen on
 * tap. Every fetch goes through requestActionListData with what code 1, and the handler decides
 * from the shared pageIndex and isRefresh fields whether to replace or append rows.
 * Pull-to-refresh, the search key and the clear button all set page 1 with isRefresh true before
 * requesting, while load-more raises pageIndex and leaves isRefresh false. When a load-more fails,
 * the handler lowers pageIndex again so the next attempt asks for the same page.
 */
package com.ixtevex.beauty.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.DoctorDetailActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DoctorListAdapter;
import com.ixtevex.beauty.models.DoctorListInfo;
import com.ixtevex.beauty.net.api.DoctorAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListFragment extends Fragment implements MyListView.OnListLoadListener,
		AdapterView.OnItemClickListener,TextView.OnEditorActionListener,View.OnClickListener{

	private EditText searchEt;
	private Button clear_btn;
	private MyListView mListView;
	List<DoctorListInfo> mList;
	DoctorListAdapter mAdapter;
	DoctorAPI mDoctorAPI;
	ImageView ivNoData;
	ImageView ivLoading;

	/**
	 * One-based page of the latest request; the handler compares it with the server's page count.
	 */
	int pageIndex = 1;
	/**
	 * When true, the handler clears mList before adding the new page, so page 1 replaces the old
	 * rows instead of joining them.
	 */
	boolean isRefresh = false;

	/**
	 * Province of this instance, taken from its own arguments.
	 */
	private String provinceId = "";
	/**
	 * Trimmed search text kept between requests, so refresh and load-more repeat the current
	 * search; the clear button resets it to empty.
	 */
	private String keywords = "";

	@SuppressLint("NewApi")
	public static DoctorListFragment newInstance(Bundle args) {
		DoctorListFragment fragment = new DoctorListFragment();
		fragment.setArguments(args);

		if (args != null) {
			// This field assignment is lost if the system recreates the fragment, but the
			// arguments bundle is kept, so onCreate reads the same key again.
			fragment.provinceId = args.getString("provinceId","");
		}
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			provinceId = args.getString("provinceId","");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_doctor_list, null);

		mDoctorAPI = new DoctorAPI(getActivity());
		
		ivNoData = (ImageView) view.findViewById(R.id.iv_fragment_doctor_list_no_data);
		ivLoading = (ImageView) view.findViewById(R.id.iv_fragment_doctor_list_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		// The drawable set above must be an animation list, or this cast throws
		// ClassCastException.
		AnimationDrawable animation = (AnimationDrawable) ivLoading.getDrawable();
		animation.start();

		mListView = (MyListView) view.findViewById(R.id.fragment_doctor_list_listview);
		searchEt = (EditText) view.findViewById(R.id.fragment_doctor_list_top_et);
		searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEt.setInputType(InputType.TYPE_CLASS_TEXT);
		clear_btn = (Button) view.findViewById(R.id.fragment_doctor_list_top_clear_btn);

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until the handler finds that more pages exist.
		mListView.mFooterView.hide();
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setOnListLoadListener(this);

		mListView.setOnItemClickListener(this);
		searchEt.setOnEditorActionListener(this);
		searchEt.addTextChangedListener(this.textWatcher);
		clear_btn.setOnClickListener(this);

		mList = new ArrayList<DoctorListInfo>();
		mAdapter = new DoctorListAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		// The first request is page 1 with isRefresh false; since mList is still empty, appending
		// gives the same result as replacing.
		requestActionListData(pageIndex, provinceId,keywords);
		return view;
	}

	private void requestActionListData(int page,String provinceId,String keywords) {
		if (mDoctorAPI != null) {
			mDoctorAPI.requestDoctorListData(page,provinceId,keywords, 1, handler);
		}
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;

				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// Status is compared as a string; a missing field reads as "0" and counts
						// as a failure.
						String status = json.optString("status","0");

						if ("1".equals(status)) {
							if (json != null) {
								// With pages = 3, a reply for page 3 disables load-more, while a
								// reply for page 2 keeps it on and shows the footer; a missing
								// pages value reads as 0, so load-more is switched off.
								long totalPage = json.optLong("pages", 0);
								if (pageIndex >= totalPage) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
									mListView.mFooterView.show();
								}

								List<DoctorListInfo> tempList = DoctorListInfo.parseBeanList(json);

								if (tempList != null && !tempList.isEmpty()) {

									// Only a non-empty page makes the list visible again after an
									// empty result has hidden it.
									mListView.setVisibility(View.VISIBLE);

									if (isRefresh) {
										mList.clear();
									}
									mList.addAll(tempList);
									mAdapter.notifyDataSetChanged();

								} else {
									// An empty page hides the whole ListView and leaves mList as
									// it was, whatever mode the request used.
									mListView.setVisibility(View.GONE);
								}
							}
						} else {
							// Rolls back only a failed load-more: if page 3 fails, pageIndex
							// returns to 2 so the next pull asks for page 3 again; a refresh stays
							// at 1.
							if (!isRefresh && pageIndex > 1) pageIndex--;
							ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						// A parse error rolls back the same way but shows no toast.
						if (!isRefresh && pageIndex > 1) pageIndex--;
						e.printStackTrace();
					}

				} else {
					if (!isRefresh && pageIndex > 1) pageIndex--;
					ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
				}

				// Runs after every what-1 reply, success or failure, so the loading image and both
				// pull indicators never stay on.
				ivLoading.setVisibility(View.GONE);
				stopListViewLoad();
				break;
			}

		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// The item is read through the adapter view rather than mList, and a null item is ignored.
		DoctorListInfo info = (DoctorListInfo) parent.getItemAtPosition(position);
		if (info != null) {
			intent = new Intent(getActivity(),DoctorDetailActivity.class);
			// Missing name or id is sent as an empty string, never null.
			intent.putExtra("title", info.getName()!=null ? info.getName() : "");
			intent.putExtra("doctorId", info.getId()!=null ? info.getId() : "");
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		requestActionListData(pageIndex,provinceId ,keywords);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// The page is raised before the request; if it fails, the handler lowers it again.
		pageIndex++;
		requestActionListData(pageIndex, provinceId,keywords);
	}

	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			CommonUtils.addClickStatistics(getActivity(), "select_doctor");
			InputMethodManager imm =
			(InputMethodManager) searchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			// Saved in the field so later refreshes and load-more calls keep this search.
			keywords = searchEt.getText().toString().trim();
			isRefresh = true;
			pageIndex = 1;
			requestActionListData(pageIndex, provinceId,keywords);
			// Returning true consumes the search action; any other action returns false and keeps
			// its default handling.
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_doctor_list_top_clear_btn:
			InputMethodManager imm =
					(InputMethodManager) searchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow( getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			// Clearing "abc" in one step reports count 3 to beforeTextChanged, which shows the
			// button, so it is hidden again explicitly two lines below.
			searchEt.setText("");
			keywords = "";
			clear_btn.setVisibility(View.GONE);
			isRefresh = true;
			pageIndex = 1;
			requestActionListData(pageIndex, provinceId,keywords);
			break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Deleting the only character of "a" gives start 0, count 1, after 0 and hides the
			// button; typing gives count 0 and shows it.
			if (start == 0 && count == 1 && after == 0) {
				clear_btn.setVisibility(View.GONE);
			} else {
				clear_btn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
