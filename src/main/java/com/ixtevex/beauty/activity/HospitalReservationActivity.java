/*
 * Collects a hospital appointment from the user (name, sex, birthday, province and city, phone,
 * visit time and remark) and posts it to the server. onCreate binds the views, prefills them from
 * the stored User in initData, then builds the province and city popup from the CityDao data. On
 * submit, onClick checks the fields in a fixed order and starts ReservationThread. That thread
 * signs and sends the request off the UI thread and reports back through mHandler with codes 4096,
 * 4097 or 4098. Selection state lives in the activity's fields, shared by the popup listeners, the
 * submit check and the thread.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.CityListAdapter;
import com.ixtevex.beauty.adapter.ProvinceListAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.db.CityDao;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.City;
import com.ixtevex.beauty.models.Province;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.SelectDateWindow;
import com.ixtevex.beauty.view.SelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院预约
 * 
 */
public class HospitalReservationActivity extends Activity implements View.OnClickListener, CommonConstants {

	/**
	 * Set to this in onCreate so anonymous listeners and the handler can pass the activity as a
	 * Context; it is null before onCreate runs.
	 */
	public HospitalReservationActivity mActivity;
	/**
	 * A new dialog is created on every accepted submit, and mHandler closes whichever one is
	 * showing, whatever the result.
	 */
	private LoadingDialog mLoadingDialog;

	/** 主界面 */
	private EditText et_name, et_phone_number, et_reservation_remark, edit_visit_time;
	/**
	 * Only radio_female has a change listener, and it sets mSex for both states: "2" when checked
	 * and "1" when unchecked.
	 */
	private RadioButton radio_female, radio_male;
	/**
	 * Shows "province city", or just the province while a city is still unchosen after a province
	 * change.
	 */
	private TextView tv_location;
	private TextView tvBirthday;

	/** 城市dao类 */
	private CityDao mCityDao;

	/** 省份列表数据 */
	private List<Province> mProvinceList;
	/** 城市列表数据 */
	private List<City> mCityList;
	/** 省份列表适配器 */
	private ProvinceListAdapter mProvinceListAdapter;
	/** 城市列表适配器 */
	private CityListAdapter mCityListAdapter;
	/** 选择区域的弹出窗口 */
	private PopupWindow mSelectAreaWindow;
	/** 省份城市列表控件 */
	private ListView lv_province_list, lv_city_list;

	/** 访问时间 */
	private String mVisitDateTime;
	/** 预约备注信息 */
	private String mReservationRemark;

	/** 用户ID */
	private String mUserId;
	/** 医院ID */
	private String mHospitalId;
	/** 用户 */
	private User mUser;
	/** 联系人姓名 */
	private String mName;
	/** 联系人性别 */
	private String mSex;
	/** 联系人联系方式 */
	private String mMobile;

	/** 出生日期 */
	private String mBirthday;
	/** 省份ID */
	private String mProvinceId;
	/** 省份名称 */
	private String mProvinceName;
	/** 城市ID */
	private String mCityId;
	/** 城市名称 */
	private String mCityName;

	/**
	 * Used for the birthday field, whose text is read back as yyyy-MM-dd on submit.
	 */
	SelectDateWindow mSelectDateWindow;
	/**
	 * Built with the extra true flag and used for the visit time, whose text is parsed as
	 * yyyy-MM-dd HH:mm on submit.
	 */
	SelectDateWindow mSelectTimeWindow;
	
	/**
	 * Taken from the launching intent and only passed on to FriendPictureActivity after a
	 * successful submit; it may be null.
	 */
	String hospitalName;

	/**
	 * Receives the result codes sent by ReservationThread: 4097 when the server returns status 1,
	 * 4098 for any other status or unparseable JSON, and 4096 for an empty response.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is closed before the switch, so every code, including unknown
			// ones, ends the "submitting" state.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {

			case 4097:
				showCommitSucceedDialog(HospitalReservationActivity.this);
				break;

			case 4096:
				ToastUtils.showShort(mActivity, R.string.reservation_failed_hint);
				break;

			case 4098:
				ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_hospital_reservation);

		/** 顶部控件 */
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		/** 主界面控件 */
		et_name = (EditText) findViewById(R.id.et_name);

		radio_female = (RadioButton) findViewById(R.id.radio_female);
		radio_male = (RadioButton) findViewById(R.id.radio_male);
		tvBirthday = (TextView) findViewById(R.id.tv_hospital_reservation_birthday);

		tv_location = (TextView) findViewById(R.id.tv_location);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);

		edit_visit_time = (EditText) findViewById(R.id.edit_visit_time);
		et_reservation_remark = (EditText) findViewById(R.id.et_reservation_remark);

		// 顶部控件初始化数据
		tv_title.setText(R.string.reservation_visit);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.submit);
		Intent dataIntent = getIntent();
		// May be null if the extra is absent, and then the submit button does nothing, because
		// onClick requires mHospitalId.
		mHospitalId = dataIntent.getStringExtra("hospital_id");
		hospitalName = dataIntent.getStringExtra("hospitalName");
		mUser = UserInfoKeeper.readUserInfo(HospitalReservationActivity.this);
		mCityDao = new CityDao(this);
		mSelectDateWindow = new SelectDateWindow(this);
		mSelectTimeWindow = new SelectDateWindow(this, true);
		// Must run after the views are found, since it writes into them, and before
		// initSelectAreaWindow, which reads the mProvinceId it sets.
		initData();
		// 初始化选择城市
		initSelectAreaWindow();

		iv_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		edit_visit_time.setOnClickListener(this);
		tvBirthday.setOnClickListener(this);
		// Sex defaults to "2" in initData, so an untouched form submits as female unless the
		// stored user has gender 1.
		radio_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSex = "2";
				} else {
					mSex = "1";
				}
			}
		});
	}

	/**
	 * Prefills from the stored user and picks a starting region: the user's province and city ids,
	 * or else the first province and that province's first city. The matching names are then found
	 * in the province list and shown in tv_location. Without a stored user, mUserId stays null and
	 * submit is blocked.
	 */
	private void initData() {
	    // 默认选中女性
		mSex = "2";
		if (mUser != null) {
			mUserId = mUser.id;
			mMobile = mUser.mobile;

			mProvinceId = mUser.provinceId;
			mCityId = mUser.cityId;
			String name = mUser.name;
			// A name of "" or "-1" is left out, so the field starts empty rather than showing that
			// value.
			if (name != null && !"".equals(name) && !"-1".equals(name)) {
				mName = name;
				et_name.setText("" + mName);
			}
			// The phone field stays editable only when the stored mobile is empty or the literal
			// "null". A known number is filled in and locked.
			if (TextUtils.isEmpty(mMobile) || "null".equals(mMobile)) {
				et_phone_number.setEnabled(true);
			} else {
				et_phone_number.setText("" + mUser.mobile);
				et_phone_number.setEnabled(false);
			}
			int sexFlag = mUser.gender;
			if (sexFlag == 1) {
				radio_male.setChecked(true);
				mSex = "1";
			} else {
				radio_female.setChecked(true);
				mSex = "2";
			}
			String birthday = mUser.birthday;
			if (birthday != null && !"".equals(birthday)) {
				// The stored birthday is a millisecond timestamp string. A value that formats into
				// a 1970 date, such as "0", is not shown, so the user must still pick a birthday.
				String time = TimeUtils.getTime(Long.parseLong(birthday), "yyyy-MM-dd");
				if (!time.contains("1970")) {
					mBirthday = time;
					tvBirthday.setText("" + mBirthday);
				}
			}
		}
		mProvinceList = mCityDao.queryProvinceList();
		List<String> provinceList = new ArrayList<String>();
		for (int i = 0; i < mProvinceList.size(); i++) {
			provinceList.add(mProvinceList.get(i).name);
		}

		// Defaults to the first province; this assumes queryProvinceList returned at least one
		// entry.
		if (mProvinceId == null) {
			Province province = mProvinceList.get(0);
			mProvinceId = province.areaId;
		}
		if (mCityDao != null) {
			mCityList = mCityDao.queryCityList(mProvinceId);
			List<String> cityList = new ArrayList<String>();
			for (int i = 0; i < mCityList.size(); i++) {
				cityList.add(mCityList.get(i).name);
			}
			if (mCityId == null) {
				mCityId = mCityList.get(0).areaId;
			}
			// Names are taken from the cityList inside the matching Province, not from the list
			// just queried. tv_location is set only when both ids match an entry.
			if (mProvinceId != null && mCityId != null && mProvinceList != null) {
				for (int i = 0; i < mProvinceList.size(); i++) {
					Province province = mProvinceList.get(i);
					if (mProvinceId.equals(province.areaId)) {
						mProvinceName = province.name;
						mCityList = province.cityList;
						if (mCityList != null) {
							for (int j = 0; j < mCityList.size(); j++) {
								City city = mCityList.get(j);
								if (mCityId.equals(city.areaId)) {
									mCityName = city.name;
									tv_location.setText(mProvinceName + " " + mCityName);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化城市区域的弹出窗口
	 */
	private void initSelectAreaWindow() {

		// Shown later from onClick on tv_location. The province list fills the left ListView and
		// the chosen province's cities fill the right one.
		View view_province_city_list = LayoutInflater.from(this).inflate(
				R.layout.view_province_city_list, null);
		mSelectAreaWindow = new PopupWindow(view_province_city_list, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		lv_province_list = (ListView) view_province_city_list.findViewById(R.id.lv_province_list);
		lv_city_list = (ListView) view_province_city_list.findViewById(R.id.lv_city_list);

		// The province list is queried again here. The selection starts at the province matching
		// mProvinceId, falling back to the first entry, so the city column opens on the prefilled
		// province.
		mProvinceList = mCityDao.queryProvinceList();
		if (mProvinceList != null && mProvinceList.size() > 0) {
			mProvinceListAdapter = new ProvinceListAdapter(this, mProvinceList);
			lv_province_list.setAdapter(mProvinceListAdapter);
			Province province = mProvinceList.get(0);
			for (Province p : mProvinceList) {
				if (mProvinceId != null && mProvinceId.equals(p.areaId)) {
					province = p;
					break;
				}
			}
			mProvinceId = province.areaId;
			mProvinceName = province.name;
			mCityList = province.cityList;
			mCityListAdapter = new CityListAdapter(this, mCityList);
			lv_city_list.setAdapter(mCityListAdapter);
		}
		/** 弹出框设置 */
		mSelectAreaWindow.setAnimationStyle(R.style.SelectAreaPopupWindowAnimation);
		// A transparent background is set alongside outside-touchable, so a tap outside the popup
		// dismisses it. With focusable false, key presses still reach the activity.
		ColorDrawable dw = new ColorDrawable(0);
		mSelectAreaWindow.setBackgroundDrawable(dw);
		mSelectAreaWindow.setOutsideTouchable(true);
		mSelectAreaWindow.setFocusable(false);

		// Both adapters are created only inside the non-empty branch above, so these calls rely on
		// the province list not being empty.
		mProvinceListAdapter.setOnItemClickListener(mOnProvinceItemClickListener);
		mCityListAdapter.setOnItemClickListener(mOnCityItemClickListener);
	}

	@Override
	public void onBackPressed() {
		// Back closes the area popup first; only a second back leaves the screen.
		if (mSelectAreaWindow != null && mSelectAreaWindow.isShowing()) {
			mSelectAreaWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/** 省份列表点击事件 */
	private ProvinceListAdapter.OnItemClickListener mOnProvinceItemClickListener = new ProvinceListAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			// Switching province clears mCityId and mCityName, so submit is refused with
			// "请选择所在的城市" until a city in the new province is tapped.
			Province province = mProvinceList.get(position);
			mProvinceId = province.areaId;
			mProvinceName = province.name;
			mCityList = province.cityList;
			mCityId = null;
			mCityName = null;
			tv_location.setText(mProvinceName);
			// The city adapter is replaced, so a new listener is attached to it. The one set in
			// initSelectAreaWindow belonged only to the first adapter.
			mCityListAdapter = new CityListAdapter(mActivity, mCityList);
			lv_city_list.setAdapter(mCityListAdapter);

			mCityListAdapter.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					City city = mCityList.get(position);
					mCityId = city.areaId;
					mCityName = city.name;
					mSelectAreaWindow.dismiss();
					tv_location.setText(mProvinceName + " " + mCityName);
				}
			});
		}
	};

	/** 城市列表点击事件 */
	private CityListAdapter.OnItemClickListener mOnCityItemClickListener = new CityListAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			// Reads mCityList, which the province listener swaps, so the position is taken from
			// the list currently shown.
			City city = mCityList.get(position);
			mCityId = city.areaId;
			mCityName = city.name;
			mSelectAreaWindow.dismiss();
			tv_location.setText(mProvinceName + " " + mCityName);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_location:// 选择所在城市
			// Hides the keyboard before the popup opens at the screen center, so it is not
			// covered.
			CommonUtils.hideKeyboard(this, et_name);
			if (mSelectAreaWindow != null) {
				mSelectAreaWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.tv_hospital_reservation_birthday:// 选择出生日期
			if (mSelectDateWindow != null) {
				mSelectDateWindow.showWindow(v);
			}
			break;
		case R.id.edit_visit_time:// 选择访问时间
			CommonUtils.hideKeyboard(this, edit_visit_time);
			if (mSelectTimeWindow != null) {
				mSelectTimeWindow.showWindow(v);
			}
			break;
		case R.id.iv_back:
			showPromptDialog(this);
			break;
		case R.id.btn_right:

			// Submit is ignored silently when there is no user id or hospital id. Otherwise the
			// fields are read, trimmed and checked in order, and only the first failing check
			// shows a toast.
			if (mUserId != null && mHospitalId != null) {
				mName = et_name.getText().toString().trim();
				mBirthday = tvBirthday.getText().toString().trim();
				mMobile = et_phone_number.getText().toString().trim();
				mVisitDateTime = edit_visit_time.getText().toString().trim();
				mReservationRemark = et_reservation_remark.getText().toString().trim();
				if (TextUtils.isEmpty(mName)) {
					et_name.requestFocus();
					ToastUtils.showShort(mActivity, "请输入您的称呼");
				} else if (CommonUtils.getCharLength(mName) > 20) {
					et_name.requestFocus();
					ToastUtils.showShort(mActivity, "称呼长度不能超过20个字符");
				} else if (TextUtils.isEmpty(mBirthday)) {
					ToastUtils.showShort(mActivity, "请选择您的出生日期");
				} else if (mProvinceId == null || mCityId == null) {
					ToastUtils.showShort(mActivity, "请选择所在的城市");
				} else if (TextUtils.isEmpty(mMobile)) {
					et_phone_number.requestFocus();
					ToastUtils.showShort(mActivity, "请输入您的联系号码");
				} else if (!CommonUtils.isMobileNumber(mMobile)) {
					et_phone_number.requestFocus();
					ToastUtils.showShort(mActivity, "您输入的手机号格式不正确");
				} else if (TextUtils.isEmpty(mVisitDateTime)) {
					ToastUtils.showShort(mActivity, "请选择您的预约时间");
				} else {
					// The visit time must be strictly after now. A time equal to the current
					// millisecond is refused too.
					long visitTime = TimeUtils.getTimestamp(mVisitDateTime, "yyyy-MM-dd HH:mm");
					long currentTime = System.currentTimeMillis();
					if (visitTime <= currentTime) {
						ToastUtils.showShort(mActivity, "您选择的预约时间有误，请重新选择");
					} else {
						CommonUtils.hideKeyboard(mActivity, et_phone_number);
						mLoadingDialog = new LoadingDialog(mActivity, "正在提交...", false, false, true);
						mLoadingDialog.show();
						// The network call runs on a worker thread. The UI is updated only by the
						// messages this thread sends to mHandler.
						new ReservationThread().start();
					}
				}
			}
			break;

		}
	}

	/** 预约的线程 */
	private class ReservationThread extends Thread {
		@Override
		public void run() {
			// Keeps the first 10 digits of the 13-digit millisecond clock, which is whole seconds:
			// 1234567890123 becomes "1234567890". The same string goes into the token and the
			// time_stamp URL parameter.
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			// The token is the MD5 of timestamp, a fixed salt and user id, in that order, so the
			// server can rebuild it from the uid and time_stamp sent in the URL.
			String accessToken = MD5Utils.getMD5(timestamp + "YOUR_ACCESS_TOKEN_SALT" + mUserId, 1);
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("hid", mHospitalId);
			requestParams.put("name", mName);
			requestParams.put("sex", mSex);
			// The birthday is sent as converted by TimeUtils.getDecadeTimestamp from the
			// yyyy-MM-dd text, not as the raw text.
			requestParams.put("birthday",
					TimeUtils.getDecadeTimestamp(mBirthday, "yyyy-MM-dd"));
			requestParams.put("province", mProvinceId);
			requestParams.put("city", mCityId);
			requestParams.put("tel", mMobile);
			// The visit time is sent as the yyyy-MM-dd HH:mm text the user picked.
			requestParams.put("ytime", mVisitDateTime);
			requestParams.put("note", mReservationRemark);

			String baseUrl = "https://m.app.example/index.php?";
			String url = baseUrl + "app=gmuappaca&mod=HospitalApp&act=addYuyue&sjbb=1&uid=" + mUserId
					+ "&time_stamp=" + timestamp + "&access_token=" + accessToken;
			String response = HttpUtils.requestPost(url, requestParams, "UTF-8");
			LogUtils.getLog().d("response:" + response);
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing status counts as 0, so any reply without status 1 is reported as a
					// failed request (4098).
					int status = jsonObject.optInt("status", 0);
					if (status == 1) {
						mHandler.sendEmptyMessage(4097);
					} else {
						mHandler.sendEmptyMessage(4098);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(4098);
				}
			} else {
				// An empty or null response is reported as a reservation failure (4096),
				// separately from server-side failures.
				mHandler.sendEmptyMessage(4096);
			}
		}
	}

	/**
	 * 展示是否退出弹出框
	 */
	public void showPromptDialog(Context context) {
		// Used both by back handling and by the back icon. Confirming finishes the activity and
		// cancel only closes the dialog.
		SelectDialog selectDialog = new SelectDialog(context, R.style.Dialog);
		selectDialog.setTitle(R.string.prompt);
		selectDialog.setMessage(R.string.confirm_giveup_reservation_hint);
		selectDialog.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						HospitalReservationActivity.this.finish();
					}
				});
		selectDialog.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		selectDialog.create(true, false);
		selectDialog.show();
	}

	/**
	 * Shown only for code 4097. Both buttons finish this activity. The positive one also opens
	 * FriendPictureActivity with the hospital id and name, using "" when the name is null.
	 */
	public void showCommitSucceedDialog(Context context) {
		SelectDialog selectDialog = new SelectDialog(context, R.style.Dialog);
		selectDialog.setTitle(R.string.hospital_reservation_commit_succeed_title);
		selectDialog.setMessage(R.string.hospital_reservation_commit_succeed_content);
		selectDialog.setPositiveButton(R.string.hospital_reservation_commit_succeed_yes, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						HospitalReservationActivity.this.finish();
						Intent friendIntent = new Intent(HospitalReservationActivity.this,
								FriendPictureActivity.class);
						friendIntent.putExtra("hospitalId", mHospitalId);
						friendIntent.putExtra("hospitalName", hospitalName != null ? hospitalName : "");
						HospitalReservationActivity.this.startActivity(friendIntent);
					}
				});
		selectDialog.setNegativeButton(R.string.hospital_reservation_commit_succeed_no, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						HospitalReservationActivity.this.finish();
					}
				});
		selectDialog.create(true, false);
		selectDialog.show();
	}

	/**
	 * 判断是否年龄
	 */
	public boolean isAge(String age) {
		// Accepts only digit-only text with a value from 1 to 120: "30" passes, while "0", "121"
		// and "-5" fail.
		boolean isAge = false;
		Pattern pattern;
		if (age != null && !"".equals(age)) {
			// The pattern also matches empty text, which is why the empty check above comes first.
			pattern = Pattern.compile("[0-9]*");
			if (pattern.matcher(age).matches()) {
				int ageInt = Integer.parseInt(age);
				if (ageInt <= 120 && ageInt > 0) {
					isAge = true;
				}
			}
		}
		return isAge;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back on ACTION_DOWN and returns true, so the key goes no further. The open popup
		// is closed first, or else the confirm-exit dialog is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mSelectAreaWindow != null && mSelectAreaWindow.isShowing()) {
				mSelectAreaWindow.dismiss();
			} else {
				showPromptDialog(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
