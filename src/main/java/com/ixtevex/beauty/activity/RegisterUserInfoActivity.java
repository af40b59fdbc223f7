/*
 * Collects a new user's nickname, gender, birthday and province/city, posts them to the server,
 * and then opens the favor-selection screen. onCreate reads the login type, prefilled nickname,
 * avatar URL and gender from the launching intent. It then builds the gender toggle and the area
 * popup and routes every button through onClick. The province and city list listeners fill the
 * shared selection fields, which the "next" branch of onClick checks before starting
 * SetUserInfoTask. That task sends a signed request on a background thread, and on a status of 1
 * it saves the returned user and finishes this screen.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.CityListAdapter;
import com.ixtevex.beauty.adapter.ProvinceListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.db.CityDao;
import com.ixtevex.beauty.models.City;
import com.ixtevex.beauty.models.Province;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.models.UserToken;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.prefs.UserTokenKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.PromptDialog;
import com.ixtevex.beauty.view.SexSelectWindow;
import com.ixtevex.beauty.view.date.DateSelectDialog;
import com.ixtevex.beauty.view.date.ScreenInfo;
import com.ixtevex.beauty.view.date.WheelMain;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册用户信息界面
 */
public class RegisterUserInfoActivity extends Activity implements
		View.OnClickListener, CommonConstants, SexSelectWindow.OnSexResultClickListener {

	private static final String TAG = "RegisterUserInfoActivity";

	/**
	 * Reference to this activity, used as the Context by the anonymous listeners and by the inner
	 * task.
	 */
	private RegisterUserInfoActivity mActivity;
	private EditText edit_nickname;
	private Button btnBirthday, btnSex;
	/**
	 * Filled by the area popup. mProvinceId is set to the first province at startup, but mCityId
	 * stays null until a city row is tapped, so submitting needs an explicit city choice.
	 */
	private String mProvinceId, mCityId, mProvinceName, mCityName;
	private Button btn_province_city;
	private PopupWindow mSelectAreaWindow;
	private ListView lv_province_list, lv_city_list;
	/**
	 * Loaded once from CityDao. Each Province carries its own cityList, which backs the right-hand
	 * list.
	 */
	private List<Province> mProvinceList;
	private List<City> mCityList;
	private ProvinceListAdapter mProvinceListAdapter;
	private CityListAdapter mCityListAdapter;
	
	private RelativeLayout relative_female;
	private TextView tv_female;
	private RelativeLayout relative_male;
	private TextView tv_male;
	
	private SexSelectWindow mSexSelectWindow;
	
	private String mNickName;
	private String mUserHeaderUrl;
	
	/**
	 * 0 means the registration flow, and any other value means completing a profile. It picks the
	 * title and is passed on to the next screen.
	 */
	private int mLoginType;
	// 1 男, 2 女
	private int mGender = 1;
	/**
	 * Copied from the birthday button text on submit, in yyyy-MM-dd form when a date was picked.
	 */
	private String mUserBirthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_register_user_info);
		
		BaseApplication.getInstance().addActivity(this);
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		
		edit_nickname = (EditText) findViewById(R.id.edit_nickname);
		btnBirthday = (Button) findViewById(R.id.btn_birthday);
		btn_province_city = (Button) findViewById(R.id.btn_province_city);
		
		relative_female = (RelativeLayout) findViewById(R.id.relative_female);
		tv_female = (TextView) findViewById(R.id.tv_female);
		relative_male = (RelativeLayout) findViewById(R.id.relative_male);
		tv_male = (TextView) findViewById(R.id.tv_male);
		
		TextView tv_nickname_tip = (TextView) findViewById(R.id.tv_nickname_tip);
		TextView tv_gender_select_tip = (TextView) findViewById(R.id.tv_gender_select_tip);
		
		btnSex = (Button) findViewById(R.id.btn_sex);
		
		Intent dataIntent = getIntent();
		// A missing extra defaults to 0, which is treated as registration.
		mLoginType = dataIntent.getIntExtra("login_type", 0);
		mNickName = dataIntent.getStringExtra("nickname");
		mUserHeaderUrl = dataIntent.getStringExtra("user_header_url");
		// A missing extra yields 0. Any value other than 1 falls into the female branch below and
		// is normalized to 2.
		mGender = dataIntent.getIntExtra("user_sex", 0);
		
		// Must run before the title and listener setup, because it creates the province and city
		// adapters that the popup relies on.
		initSelectAreaWindow();
		
		// The back arrow is hidden. Leaving the screen is handled by onKeyDown instead.
		iv_back.setVisibility(View.GONE);
		if (mLoginType == 0) {// 注册
			tv_title.setText("注册（2/3）");
		} else {
			tv_title.setText("完善资料（1/2）");
		}
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.next_step);
		
		// Html.fromHtml renders a leading pink asterisk that marks the field as required.
		tv_nickname_tip.setText(Html.fromHtml("<html><font color='#FB8CA5'>*</font>" + "填写靠谱的昵称会得到更多医生和达人的青睐" + "</html>"));
		tv_gender_select_tip.setText(Html.fromHtml("<html><font color='#FB8CA5'>*</font>" + "性别一经确认提交后，将不能更改" + "</html>"));
		
		if (!TextUtils.isEmpty(mNickName)) {
			edit_nickname.setText(mNickName);
			CommonUtils.setCursorLocation(this, edit_nickname);
		}
		
		// Paints the initial toggle state the same way the relative_male and relative_female click
		// branches do.
		if (mGender == 1) {
			relative_female.setBackgroundResource(R.drawable.btn_female_normal_bg);
			tv_female.setTextColor(0xffff9ebb);
			tv_female.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_female_unselected, 0, 0, 0);
			relative_male.setBackgroundResource(R.drawable.btn_male_selected_bg);
			tv_male.setTextColor(Color.WHITE);
			tv_male.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_male_selected, 0, 0, 0);
			
		} else {
			// Normalizes every non-male value to 2 so the gender sent to the server is always 1 or
			// 2.
			mGender = 2;
			relative_female.setBackgroundResource(R.drawable.btn_female_selected_bg);
			tv_female.setTextColor(Color.WHITE);
			tv_female.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_female_selected, 0, 0, 0);
			relative_male.setBackgroundResource(R.drawable.btn_male_normal_bg);
			tv_male.setTextColor(0xffaeceff);
			tv_male.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_male_unselected, 0, 0, 0);
		}
		
		mSexSelectWindow = new SexSelectWindow(this);

		btn_right.setOnClickListener(this);
		btn_province_city.setOnClickListener(this);
		relative_female.setOnClickListener(this);
		relative_male.setOnClickListener(this);
		btnSex.setOnClickListener(this);
		btnBirthday.setOnClickListener(this);

		// The popup reports its choice back through onSexResultClick, which reuses the toggle
		// branches of onClick.
		mSexSelectWindow.setOnSexResultClickListener(this);
	}

	/**
	 * 初始化地区选择弹出框
	 */
	private void initSelectAreaWindow() {

		View view_province_city_list = LayoutInflater.from(this).inflate(
				R.layout.view_province_city_list, null);

		mSelectAreaWindow = new PopupWindow(view_province_city_list,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		lv_province_list = (ListView) view_province_city_list
				.findViewById(R.id.lv_province_list);
		lv_city_list = (ListView) view_province_city_list
				.findViewById(R.id.lv_city_list);

		CityDao cityDao = new CityDao(this);
		// Each returned Province already holds its city list, so no further query is made when a
		// province is tapped.
		mProvinceList = cityDao.queryProvinceList();

		if (mProvinceList != null && mProvinceList.size() > 0) {
			mProvinceListAdapter = new ProvinceListAdapter(this, mProvinceList);
			lv_province_list.setAdapter(mProvinceListAdapter);

			// Preselects the first province so the city list has rows the first time the popup
			// opens. No city is chosen yet.
			Province province = mProvinceList.get(0);
			mProvinceId = province.areaId;
			mProvinceName = province.name;
			mCityList = province.cityList;
			mCityListAdapter = new CityListAdapter(this, mCityList);
			lv_city_list.setAdapter(mCityListAdapter);
		}

		mSelectAreaWindow.setAnimationStyle(R.style.SelectAreaPopupWindowAnimation);

		// A transparent background drawable is what lets a PopupWindow close on an outside touch
		// when setOutsideTouchable is true.
		ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
		mSelectAreaWindow.setBackgroundDrawable(colorDrawable);

		mSelectAreaWindow.setOutsideTouchable(true);
		// Non-focusable, so key events still reach the activity, which is why onBackPressed and
		// onKeyDown dismiss the popup themselves.
		mSelectAreaWindow.setFocusable(false);

		mProvinceListAdapter.setOnItemClickListener(mOnProvinceItemClickListener);
		mCityListAdapter.setOnItemClickListener(mOnCityItemClickListener);
	}

	@Override
	public void onBackPressed() {
		// Closes the area popup first, so the first back press only hides it.
		if (mSelectAreaWindow != null && mSelectAreaWindow.isShowing()) {
			mSelectAreaWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 点击事件监听器
	 */
	@Override
	public void onClick(View v) {

		// One handler serves all buttons and is also called directly from onSexResultClick.
		switch (v.getId()) {
		case R.id.btn_province_city:
			// Hides the soft keyboard so it does not cover the centered popup.
			CommonUtils.hideKeyboard(this, edit_nickname);
			if (mSelectAreaWindow != null) {
				mSelectAreaWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.btn_sex:
			if (mSexSelectWindow != null) {
				mSexSelectWindow.showWindow(v);
			}
			break;
		case R.id.relative_female:
			CommonUtils.hideKeyboard(this, edit_nickname);
			// Repaints only when the gender actually changes, so repeated taps leave the views as
			// they are.
			if (mGender != 2) {
				mGender = 2;
				relative_female.setBackgroundResource(R.drawable.btn_female_selected_bg);
				tv_female.setTextColor(Color.WHITE);
				tv_female.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_female_selected, 0, 0, 0);
				relative_male.setBackgroundResource(R.drawable.btn_male_normal_bg);
				tv_male.setTextColor(0xffaeceff);
				tv_male.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_male_unselected, 0, 0, 0);
			}
			break;
		case R.id.relative_male:
			if (mGender != 1) {
				mGender = 1;
				relative_female.setBackgroundResource(R.drawable.btn_female_normal_bg);
				tv_female.setTextColor(0xffff9ebb);
				tv_female.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_female_unselected, 0, 0, 0);
				relative_male.setBackgroundResource(R.drawable.btn_male_selected_bg);
				tv_male.setTextColor(Color.WHITE);
				tv_male.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_male_selected, 0, 0, 0);
			}
			break;
		case R.id.btn_birthday:
			showSelectorDateDialog();
			break;
		case R.id.btn_right:
			// Fields are read only at submit time and stored for SetUserInfoTask to use on its
			// background thread.
			mNickName = edit_nickname.getText().toString().trim();
			mUserBirthday = btnBirthday.getText().toString().trim();
			if (TextUtils.isEmpty(mNickName)) {
				edit_nickname.requestFocus();
				ToastUtils.showShort(this, R.string.nickname_null_hint);
				return;
			}
			
			// The accepted range is 4 to 16 inclusive, as counted by CommonUtils.getCharLength.
			// For example, a count of 3 is rejected and a count of 16 passes.
			int nickLength = CommonUtils.getCharLength(mNickName);
			if (nickLength < 4) {
				edit_nickname.requestFocus();
				ToastUtils.showShort(this, R.string.nickname_length_too_short_hint);
				return;
			}
			
			if (nickLength > 16) {
				edit_nickname.requestFocus();
				ToastUtils.showShort(this, R.string.nickname_length_too_short_hint);
				return;
			}
			
			// The button still shows its placeholder prompt when no date was picked, so that text
			// counts as empty.
			if (TextUtils.isEmpty(mUserBirthday) || "请选择".equals(mUserBirthday)) {
				ToastUtils.showShort(this, R.string.age_null_hint);
				return;
			}
			
			// mCityId is set only by a city row tap, so this also catches a user who opened the
			// popup and picked only a province.
			if (mProvinceId == null || mCityId == null) {
				ToastUtils.showShort(this, R.string.select_area);
				return;
			}
			
			CommonUtils.hideKeyboard(this, edit_nickname);
			
			// Sends an analytics event tagged with the device IMEI before the request starts.
			HashMap<String, String> clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(this));
			
			MobclickAgent.onEvent(this, "register_next2", clickMap);
			
			// A new task is created on each tap, because an AsyncTask instance can execute only
			// once.
			new SetUserInfoTask().execute();
			break;

		default:
			break;
		}
	}

	/**
	 * 选择性别回调函数
	 */
	@Override
	public void onSexResultClick(String result) {
		// Null or empty results are ignored. "男" selects male, and any other non-empty text
		// selects female, through the same onClick branches as a direct tap.
		if (result != null && !"".equals(result)) {
			if ("男".equals(result)) {
				onClick(relative_male);
			} else {
				onClick(relative_female);
			}
		}
	}

	/**
	 * 显示选择时间的对话框
	 */
	private void showSelectorDateDialog() {
		
		CommonUtils.hideKeyboard(this, edit_nickname);
		
		// init timepicker
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.view_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// If the button already holds a valid yyyy-MM-dd date, the wheel starts there. Otherwise
		// it starts at today's date.
		String time = btnBirthday.getText().toString().trim();
		if (time != null && !"".equals(time) && !"请选择".equals(time)) {
			if (TimeUtils.isDate(time, "yyyy-MM-dd")) {
				try {
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					calendar.setTime(format.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed through unchanged. For example, 1990-03-15
		// gives year 1990, month 2 and day 15.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		wheelMain.initDateTimePicker(year, month, day);
		final DateSelectDialog dateSelectDialog = new DateSelectDialog(this, R.style.Dialog);
		dateSelectDialog.setTitle("选择出生日期");
		dateSelectDialog.setView(timepickerview);
		dateSelectDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Writes the wheel's value to the button, and the submit branch later
						// reads it back as mUserBirthday.
						btnBirthday.setText(wheelMain.getTime());
					}
				});
		dateSelectDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dateSelectDialog.show(true, false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back key presses are always consumed here. With the popup closed, a prompt explains that
		// the profile must be completed, and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mSelectAreaWindow != null && mSelectAreaWindow.isShowing()) {
				mSelectAreaWindow.dismiss();
			} else {
				PromptDialog promptDialog = new PromptDialog(mActivity, R.style.Dialog);
				promptDialog.setValue(R.string.prompt, R.string.perfect_data_hint, R.string.know_the);
				promptDialog.setButtonClickListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				promptDialog.create(false, false);
				promptDialog.show();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 省份项点击事件监听器
	 */
	private ProvinceListAdapter.OnItemClickListener mOnProvinceItemClickListener = new ProvinceListAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			// Switches the city list to the tapped province's cities with a fresh adapter. Its
			// inline listener does the same as mOnCityItemClickListener.
			Province province = mProvinceList.get(position);
			mProvinceId = province.areaId;
			mProvinceName = province.name;
			mCityList = province.cityList;
			mCityListAdapter = new CityListAdapter(mActivity, mCityList);
			lv_city_list.setAdapter(mCityListAdapter);
			mCityListAdapter.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							City city = mCityList.get(position);
							mCityId = city.areaId;
							mCityName = city.name;
							mSelectAreaWindow.dismiss();
							
							// Shows the selection as the province name and city name separated by
							// a space.
							btn_province_city.setText(mProvinceName + " " + mCityName);
						}
					});
		}
	};

	/**
	 * 城市项点击事件监听器
	 */
	private CityListAdapter.OnItemClickListener mOnCityItemClickListener = new CityListAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			// Attached only to the adapter built in initSelectAreaWindow. Provinces tapped later
			// get their own inline listener.
			City city = mCityList.get(position);
			mCityId = city.areaId;
			mCityName = city.name;
			
			mSelectAreaWindow.dismiss();
			btn_province_city.setText(mProvinceName + " " + mCityName);
		}
	};
	
	/**
	 * Posts the collected profile and handles the JSON reply on the UI thread. A loading dialog
	 * stays up until onPostExecute, and the user can cancel it.
	 */
	private class SetUserInfoTask extends AsyncTask<String, Integer, String> {

		private LoadingDialog mLoadingDialog;
		/**
		 * Guards the request loop, which posts once and then clears the flag.
		 */
		private boolean mIsRunning = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity, R.string.submiting, true, false, true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.operate_canceled);
					// cancel(true) interrupts the worker. AsyncTask then calls onCancelled instead
					// of onPostExecute, so no result is handled.
					SetUserInfoTask.this.cancel(true);
				}
			});
			mLoadingDialog.show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mIsRunning = false;
		}

		@Override
		protected String doInBackground(String... params) {
			// The first 10 digits of the millisecond clock give epoch seconds, for example
			// 1700000000123 becomes 1700000000.
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			// The token is the MD5 of the seconds plus a fixed suffix, with the plain seconds
			// appended. This lets the server rebuild the hash from the same timestamp.
			String accessToken = MD5Utils.getMD5(timestamp + "YOUR_TOKEN_SALT", 2) + timestamp;
			
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			String channelId = pushToken.getChannelId();
			String userId = pushToken.getUserId();
			// Without both push ids, the channel falls back to the IMEI, and the user falls back
			// to the IMSI, or to the IMEI when the IMSI is null.
			if (channelId == null || userId == null) {
				channelId = CommonUtils.getIMEICode(mActivity);
				userId = CommonUtils.getIMSICode(mActivity);
				if (userId == null) {
					userId = CommonUtils.getIMEICode(mActivity);
				}
			}
			
			// The account id saved in UserInfoKeeper by an earlier step identifies whose profile
			// is updated.
			String uid = UserInfoKeeper.readUserInfo(mActivity).id;

			StringBuilder builder = new StringBuilder("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appDoSetUserInfo&sjbb=1");
			// Values are appended to the query string without URL encoding.
			builder.append("&access_token=").append(accessToken);
			builder.append("&cannel_id=").append(channelId);
			builder.append("&user_id=").append(userId);
			builder.append("&uid=").append(uid);
			String setUserInfoUrl = builder.toString();

			String result = null;
			Map<String, String> requestParams = new HashMap<String, String>();
			String timeMilliscond = TimeUtils.getChangeDateToMilliscond(TimeUtils
					.getChangeStringToDate(mUserBirthday));
			// Drops the last three digits to turn milliseconds into seconds, for example
			// "631152000000" becomes "631152000".
			String timeSub = timeMilliscond.substring(0, timeMilliscond.length() - 3);
			requestParams.put("birthday", timeSub);
			requestParams.put("uname", mNickName);
			requestParams.put("sex", String.valueOf(mGender));
			requestParams.put("province", mProvinceId);
			requestParams.put("city", mCityId);
			requestParams.put("headurl", mUserHeaderUrl);

			LogUtils.getLog().d("setUserInfoUrl:" + setUserInfoUrl);
			// Runs the blocking POST exactly once. A null result means the request failed.
			while (mIsRunning) {
				result = HttpUtils.requestPost(setUserInfoUrl, requestParams, "UTF-8");
				mIsRunning = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mLoadingDialog.dismiss();

			LogUtils.getLog().d("result:" + result);

			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject dataObject = new JSONObject(result);
					// optInt defaults to 0, so a missing status counts as failure. Only 1 is
					// success.
					int status = dataObject.optInt("status", 0);
					if (status == 1) {
						JSONObject userObject = dataObject.optJSONObject("userinfo");
						User user = User.parse(userObject);
						// Replaces the stored user with the server's copy before moving on.
						UserInfoKeeper.writeUserInfo(mActivity, user);
						
						Intent favorIntent = new Intent(mActivity, RegisterUserFavorActivity.class);
						favorIntent.putExtra("user_id", user.id);
						favorIntent.putExtra("login_type", mLoginType);
						startActivity(favorIntent);
						
						// Finishes this screen so the back key cannot return to it from the favor
						// screen.
						mActivity.finish();
					} else {
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					}
				} catch (JSONException e) {
					// Malformed JSON shows the same failure toast as a non-1 status or an empty
					// reply.
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				}
			} else {
				ToastUtils.showShort(mActivity, R.string.request_failed_hint);
			}
		}
	}
}
