/*
 * Shows a ranking list fetched through UserAPI.requestRichList for the stored user id. A loading
 * animation is shown until the first reply arrives. Each request, whether from the first load, a
 * tap on the failure view or a pull-to-refresh, uses the same message code and mHandler. The
 * handler parses the reply into RichBill items and installs a new adapter. On failure it shows the
 * retry view only when nothing has loaded yet.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.RichBillListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.RichBill;
import com.ixtevex.beauty.models.RichBillList;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RichListActivity extends Activity implements CommonConstants, View.OnClickListener,
		MyListView.OnListLoadListener {
	/**
	 * The list is created with pull-to-refresh enabled and load-more disabled.
	 */
	private MyListView lv_rich_bill_list;
	private ImageView iv_loading;
	private View view_load_failed;
	private UserAPI mUserAPI;
	private String mUserId;
	private RichListActivity mActivity;
	private List<RichBill> mRichBillList;
	private RichBillListAdapter mRichBillListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = RichListActivity.this;
		setContentView(R.layout.activity_rich_list);
		ImageView title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		final Button btn_right = (Button) findViewById(R.id.btn_right);
		lv_rich_bill_list = (MyListView) findViewById(R.id.lv_rich_bill_list);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The loading image's background is expected to be an AnimationDrawable. Starting it is
		// posted so it runs once the view is attached to the window.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
		iv_loading.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		view_load_failed = findViewById(R.id.view_load_failed);
		mUserAPI = new UserAPI(this);
		User user = UserInfoKeeper.readUserInfo(this);
		// mUserId is read once here and reused for every refresh.
		mUserId = user.id;
		tv_title_name.setText(R.string.rich_list);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.present_center);
		lv_rich_bill_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		lv_rich_bill_list.setPullRefreshEnable(true);
		lv_rich_bill_list.setPullLoadEnable(false);
		// 4097 is the message code the handler switches on. mHandler is a field initializer, so it
		// already exists when onCreate runs.
		mUserAPI.requestRichList(mUserId, 4097, mHandler);
		title_bar_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		view_load_failed.setOnClickListener(this);
		lv_rich_bill_list.setOnListLoadListener(this);
		BaseApplication.getInstance().addActivity(this);
	}

	/**
	 * Every reply first hides the loader and the failure view and ends any pull-to-refresh, so the
	 * list never stays stuck in a refreshing state.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			iv_loading.setVisibility(View.GONE);
			view_load_failed.setVisibility(View.GONE);
			lv_rich_bill_list.stopRefresh();
			switch (msg.what) {
			case 4097: {
				String data = (String) msg.obj;
				if (TextUtils.isEmpty(data)) {
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					// The retry view appears only while no list has ever loaded. A failed refresh
					// keeps the old rows and shows just a toast.
					if (mRichBillList == null || mRichBillList.size() == 0) {
						view_load_failed.setVisibility(View.VISIBLE);
					}
				} else {
					try {
						JSONObject jsonObject = new JSONObject(data);
						// A missing status defaults to 0 and is treated as a failure like any
						// value other than 1.
						int status = jsonObject.optInt("status", 0);
						if (status != 1) {
							ToastUtils.showShort(mActivity, R.string.request_failed_hint);
							if (mRichBillList == null || mRichBillList.size() == 0) {
								view_load_failed.setVisibility(View.VISIBLE);
							}
						} else {
							lv_rich_bill_list.setRefreshTime(TimeUtils
									.getCurrentTime("MM月dd日 HH:mm"));
							RichBillList richBills = RichBillList.parse(jsonObject);
							List<RichBill> richBillList = richBills.richBillList;
							mRichBillList = richBillList;
							// A new adapter replaces the old one on each successful reply instead
							// of updating the existing rows.
							mRichBillListAdapter = new RichBillListAdapter(mActivity, mRichBillList, lv_rich_bill_list);
							lv_rich_bill_list.setAdapter(mRichBillListAdapter);
						}
					} catch (JSONException e) {
						LogUtils.getLog().e("JSONException:" + e.getMessage());
						e.printStackTrace();
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
						if (mRichBillList == null || mRichBillList.size() == 0) {
							view_load_failed.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so Umeng analytics records each period the screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_load_failed:
			// Retry swaps the failure view for the loading image and repeats the same request.
			view_load_failed.setVisibility(View.GONE);
			iv_loading.setVisibility(View.VISIBLE);
			mUserAPI.requestRichList(mUserId, 4097, mHandler);
			break;

		case R.id.btn_right:
			// BeautyMainActivity opens only after a successful load has set the list, even if that
			// list is empty.
			if (mRichBillList != null) {
				Intent intent = new Intent(this, BeautyMainActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.title_bar_left:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		mUserAPI.requestRichList(mUserId, 4097, mHandler);
	}

	@Override
	public void onLoadMore() {
	}
}
