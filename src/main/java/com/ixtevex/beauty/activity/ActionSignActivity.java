/*
 * Shows one promotional activity passed in the intent as a FavorAction, prefills a sign-up form
 * and submits it to the server. onCreate reads the stored profile, builds the province and city
 * popup from CityDao, then fills the views; every tap is routed through onClick by view id.
 * Changing the phone number reveals a code row: GetValidateCodeTask fetches a code and remembers
 * it together with the number it was sent to, and the submit branch checks both before starting
 * SignUpTask. A successful sign-up is written back through UserSignUpKeeper, so the next visit
 * prefills from it.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.CityListAdapter;
import com.ixtevex.beauty.adapter.ProvinceListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.db.CityDao;
import com.ixtevex.beauty.models.City;
import com.ixtevex.beauty.models.FavorAction;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.Province;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.models.UserSignUp;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.prefs.UserSignUpKeeper;
import com.ixtevex.beauty.task.CountDownTask;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.PromptDialog;
import com.ixtevex.beauty.view.SelectDialog;
import com.ixtevex.beauty.view.date.DateSelectDialog;
import com.ixtevex.beauty.view.date.ScreenInfo;
import com.ixtevex.beauty.view.date.WheelMain;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity acts as the click listener for all its views and dispatches in onClick on the view
 * id; the two AsyncTasks are inner classes that read and write its fields.
 */
public class ActionSignActivity extends Activity implements View.OnClickListener, CommonConstants {
	
	/**
	 * Set first in onCreate and used by listeners and tasks, where a bare this would mean the
	 * inner object rather than the activity.
	 */
	public ActionSignActivity mActivity;
	
	private TextView tv_location;
	private EditText edit_arrive_hospital_time, edit_name, edit_age, edit_mobile, edit_validate_code;
	private LinearLayout linear_mobile, linear_validate_code;
	private TextView tv_change_mobile;
	private View view_validate_line;
	private Button btn_get_validate_code;
	
	/**
	 * Form state shared by onCreate, the area popup listeners, onClick and both tasks. The tasks
	 * read these fields on a background thread after onClick has filled them. mInitialMobile is
	 * the prefilled number; mNewMobile is whatever the mobile box held at the last code request or
	 * submit.
	 */
	private String mActionId, mHospitalId, mCallNumber, mUserId, mName, mAge, mInitialMobile, mNewMobile, mProvinceId, mCityId, mArriveTime;
	/**
	 * mValidateCode and mValidateMobile are only set together, when a code request returns status
	 * 1, and stay null until then; the submit check relies on that null.
	 */
	private String mProvinceName, mCityName, mValidateCode, mInputValidateCode, mValidateMobile;
	/**
	 * Start and end of the activity, copied from the FavorAction. Submit rejects an arrival time
	 * outside this range, with both ends allowed. Both stay 0 when no FavorAction was passed.
	 */
	private long mBeginTime, mFinishTime;
	/**
	 * mGender holds 1 for male or 2 for female. mCountDownTime is the resend lock in seconds.
	 * mGetValidateCodeTime counts successful code requests on this screen and raises the lock from
	 * the third one.
	 */
	private int mGender, mCountDownTime = 120, mGetValidateCodeTime = 0;

	private CityDao mCityDao;
	
	private PopupWindow mSelectAreaWindow;
	private ListView lv_province_list;
	private ListView lv_city_list;
	
	private List<Province> mProvinceList;
	private List<City> mCityList;
	
	private ProvinceListAdapter mProvinceListAdapter;
	private CityListAdapter mCityListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;
		
		setContentView(R.layout.activity_action_signup);
		
		ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		ImageView iv_action_image = (ImageView) findViewById(R.id.iv_action_image);
		TextView tv_current_price = (TextView) findViewById(R.id.tv_current_price);
		TextView tv_province = (TextView) findViewById(R.id.tv_province);
		TextView tv_current_price_unit = (TextView) findViewById(R.id.tv_current_price_unit);
		TextView tv_original_price = (TextView) findViewById(R.id.tv_original_price);
		TextView tv_action_name = (TextView) findViewById(R.id.tv_action_name);
		TextView tv_action_time = (TextView) findViewById(R.id.tv_action_time);
		TextView tv_willnum = (TextView) findViewById(R.id.tv_willnum);
		TextView tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		LinearLayout linear_arrive_hospital_time = (LinearLayout) findViewById(R.id.linear_arrive_hospital_time);
		edit_arrive_hospital_time = (EditText) findViewById(R.id.edit_arrive_hospital_time);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_age = (EditText) findViewById(R.id.edit_age);
		RadioButton radio_female = (RadioButton) findViewById(R.id.radio_female);
		RadioButton radio_male = (RadioButton) findViewById(R.id.radio_male);
		tv_location = (TextView) findViewById(R.id.tv_location);
		linear_mobile = (LinearLayout) findViewById(R.id.linear_mobile);
		tv_change_mobile = (TextView) findViewById(R.id.tv_change_mobile);
		view_validate_line = findViewById(R.id.view_validate_line);
		linear_validate_code = (LinearLayout) findViewById(R.id.linear_validate_code);
		edit_validate_code = (EditText) findViewById(R.id.edit_validate_code);
		btn_get_validate_code = (Button) findViewById(R.id.btn_get_validate_code);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		ImageView iv_action_call = (ImageView) findViewById(R.id.iv_action_call);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		
		Intent dataIntent = getIntent();
		
		// May be null; everything that depends on it is guarded below, and submit then refuses
		// because mActionId stays null.
		FavorAction favorAction = (FavorAction) dataIntent.getSerializableExtra("favor_action");
		
		User user = UserInfoKeeper.readUserInfo(this);
		mUserId = user.id;
		// A saved sign-up wins over the account profile, so the form reopens with what was last
		// submitted rather than the account data.
		if(!UserSignUpKeeper.isUserSignUpNull(this)) {
			UserSignUp userSignUp = UserSignUpKeeper.readUserSignUpInfo(this);
			mName = userSignUp.name;
			mAge = String.valueOf(userSignUp.age);
			mGender = userSignUp.gender;
			mProvinceId = userSignUp.provinceId;
			mCityId = userSignUp.cityId;
			mInitialMobile = userSignUp.linkMobile;
		} else {
			mName = user.name;
			mAge = String.valueOf(user.age);
			mGender = user.gender;
			mProvinceId = user.provinceId;
			mCityId = user.cityId;
			mInitialMobile = user.mobile;
		}
		
		tv_title_name.setText(R.string.write_signup_info);
		// CityDao has to exist before initSelectAreaWindow queries it. That call also fills
		// mProvinceList, which the lookup further down needs. When the stored province id matches
		// no province, it replaces mProvinceId with the first province's id.
		mCityDao = new CityDao(this);
		initSelectAreaWindow();
		
		if(!TextUtils.isEmpty(mName)) {
			edit_name.setText(mName);
			CommonUtils.setCursorLocation(this, edit_name);
		}
		// An unset int age becomes the text 0 through String.valueOf, so 0 is left blank instead
		// of being shown.
		if(!TextUtils.isEmpty(mAge) && !"0".equals(mAge)) {
			edit_age.setText(mAge);
		}
		// Any value other than 1, including 0 for unset, checks female and sets mGender to 2. The
		// submitted sex is therefore only ever 1 or 2.
		if(mGender == 1) {
			radio_male.setChecked(true);
		} else {
			radio_female.setChecked(true);
			mGender = 2;
		}
		// The label is set only when both the province id and the city id match. If the province
		// matches but no city does, the label keeps its layout text, while mCityList still points
		// at that province's cities.
		if(mProvinceId != null && mCityId != null && mProvinceList != null) {
			for(int i = 0; i < mProvinceList.size(); i++) {
				Province province = mProvinceList.get(i);
				if(mProvinceId.equals(province.areaId)) {
					mProvinceName = province.name;
					mCityList = province.cityList;
					if(mCityList != null) {
						for(int j = 0; j < mCityList.size(); j++) {
							City city = mCityList.get(j);
							if(mCityId.equals(city.areaId)) {
								mCityName = city.name;
								tv_location.setText(mProvinceName + " " + mCityName);
							}
						}
					}
				}
			}
		}
		// The literal text null is treated like an empty number. A known number is locked, so the
		// user has to go through the change link, which requires an SMS code.
		if(!TextUtils.isEmpty(mInitialMobile) && !"null".equals(mInitialMobile)) {
			edit_mobile.setText(mInitialMobile);
			edit_mobile.setEnabled(false);
			edit_mobile.clearFocus();
		}
		
		if(favorAction != null) {
			
			mActionId = favorAction.id; 
			
			ImageLoader imageLoader = new ImageLoader(this);
			
			String imageUrl = favorAction.smallImageUrl;
			// A cached bitmap is shown at once. Otherwise a placeholder shows until the loader's
			// callback delivers the image, and the callback ignores a null bitmap.
			Bitmap bitmap = imageLoader.getBitmapFromCache(imageUrl);
			if(bitmap == null) {
				iv_action_image.setImageResource(R.drawable.ic_default_image);
				imageLoader.loadImage(imageUrl, iv_action_image, new ImageLoader.ImageCallback() {
					
					@Override
					public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
						if(bitmap != null && imageView != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			} else {
				iv_action_image.setImageBitmap(bitmap);
			}
			
			// The city is wrapped in full-width brackets before the activity name.
			tv_province.setText("【" + favorAction.city + "】");
			
			//isTxt为1表示文字模式，显示showTxt字段；否则显示折扣、现价或免费
			String isTxt = favorAction.isTxt;
			if("1".equals(isTxt)) {
				//文字模式
				tv_current_price.setVisibility(View.GONE);
				tv_current_price_unit.setVisibility(View.GONE);
				tv_original_price.setVisibility(View.VISIBLE);
				String showTxt = favorAction.showTxt != null ? favorAction.showTxt : "";
				tv_original_price.setText(showTxt + "");
			} else {
				// A positive discount wins, then a positive current price with the yuan unit, and
				// otherwise the free label with no unit. Example: with discount 0 and current
				// price 99.0 the view shows 99.0 with 元.
				double discount = favorAction.discount; //折扣
				double currentPrice = favorAction.currentPrice; //现价
				tv_current_price_unit.setVisibility(View.VISIBLE);
				
				if(discount > 0) {
					//显示折扣
					tv_current_price.setText(discount + "");
					tv_current_price_unit.setText("折");
				} else if(currentPrice > 0) {
					//不显示折扣，显示现价
					tv_current_price_unit.setText("元");
					tv_current_price.setText(currentPrice + "");
				} else {
					//免费
					tv_current_price.setText("免费");
					tv_current_price_unit.setVisibility(View.GONE);
				}
				
				double originalPrice = favorAction.originalPrice;
				tv_original_price.setVisibility(View.VISIBLE);
				// Example: an original price of 200.0 reads 原价200.0元. A price of 0 or less hides
				// the view, even though it was made visible just above.
				if(originalPrice > 0) {
					tv_original_price.setText("原价" + originalPrice + "元");
					tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
				} else {
					//隐藏原价
					tv_original_price.setVisibility(View.GONE);
				}
			}
			
			tv_action_name.setText("" + favorAction.name);
			
			mBeginTime = favorAction.beginTime;
			mFinishTime = favorAction.finishTime;
			
			String beginTime = TimeUtils.getTime(mBeginTime, "yyyy-MM-dd");
			String finishTime = TimeUtils.getTime(mFinishTime, "yyyy-MM-dd");
			// Both ends are formatted as yyyy-MM-dd and joined by 至, which changeTimeTextViewColor
			// then greys out.
			String actionTime = beginTime + "至" + finishTime;
			tv_action_time.setText(changeTimeTextViewColor(actionTime));
			
			tv_willnum.setText("已有" + favorAction.willnum + "人报名");
			
			HospitalCollect hospital = favorAction.hospital;
			if(hospital != null) {
				mHospitalId = hospital.id;
				tv_hospital_name.setText("" + hospital.name);
				// An isVip value of 1 puts the VIP icon to the left of the name. Any other value
				// clears the compound drawables.
				if(hospital.isVip == 1) {
					tv_hospital_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_vip, 0, 0, 0);
				} else {
					tv_hospital_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				// Stays null without a hospital, and the call button then does nothing.
				mCallNumber = hospital.callNumber;
			}
			
			tv_change_mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置下滑线
		}
		
		title_bar_left.setOnClickListener(this);
		linear_arrive_hospital_time.setOnClickListener(this);
		edit_arrive_hospital_time.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_change_mobile.setOnClickListener(this);
		btn_get_validate_code.setOnClickListener(this);
		iv_action_call.setOnClickListener(this);
		// Only the female button has a listener. Checking it sets 2 and unchecking it sets 1, so a
		// male choice is recorded when female is cleared.
		radio_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					mGender = 2;
				} else {
					mGender = 1;
				}
			}
		});
		btn_submit.setOnClickListener(this);
		
		BaseApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Returns the text with every 至 coloured text_gray. The nested loops test every substring, but
	 * only a one-character slice can equal 至, so each hit spans i to i+1. Example: for A至B the
	 * span covers index 1 to 2. An empty string gets no span.
	 */
	private SpannableString changeTimeTextViewColor(String str){
		SpannableString spannable = new SpannableString(str);
		if(str != null && !"".equals(str)){
            for(int i=0;i<str.length();i++){
            	for(int j = i + 1; j<str.length() + 1; j++){
            		if("至".equals(str.subSequence(i, j))){
            			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_gray));
            			spannable.setSpan(span, i, j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            		}
            	}
            }
		}
		return spannable;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking: each onResume call is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Builds the area popup once. It loads the provinces from CityDao and preselects the province
	 * whose areaId matches mProvinceId, or else the first one. It writes that choice back into
	 * mProvinceId, mProvinceName and mCityList so the city list opens on its cities.
	 */
	private void initSelectAreaWindow() {
		
		View view_province_city_list = LayoutInflater.from(this).inflate(R.layout.view_province_city_list, null);
		mSelectAreaWindow = new PopupWindow(view_province_city_list, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		lv_province_list = (ListView) view_province_city_list.findViewById(R.id.lv_province_list);
		lv_city_list = (ListView) view_province_city_list.findViewById(R.id.lv_city_list);
		
		mProvinceList = mCityDao.queryProvinceList();
		if(mProvinceList != null && mProvinceList.size() > 0) {
			mProvinceListAdapter = new ProvinceListAdapter(this, mProvinceList);
			lv_province_list.setAdapter(mProvinceListAdapter);
			Province province = mProvinceList.get(0);
			for(Province p : mProvinceList) {
				if(p.areaId != null && p.areaId.equals(mProvinceId)) {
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
		
		mSelectAreaWindow.setAnimationStyle(R.style.SelectAreaPopupWindowAnimation);
		// Setting a background together with outside touch lets a tap outside the popup close it.
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		mSelectAreaWindow.setBackgroundDrawable(colorDrawable);
		mSelectAreaWindow.setOutsideTouchable(true);
		mSelectAreaWindow.setFocusable(false); //让捕捉返回键事件
		
		// Province taps go to the listener below. City taps on this first adapter go to
		// mOnCityItemClickListener; later city adapters get their own listener.
		mProvinceListAdapter.setOnItemClickListener(mOnProvinceItemClickListener);
		mCityListAdapter.setOnItemClickListener(mOnCityItemClickListener);
	}
	
	/**
	 * Picking a province clears the city, so submit refuses until a city is chosen. It shows the
	 * province alone in the label and swaps in a new city adapter for that province. The new
	 * adapter needs its own listener, which does the same work as mOnCityItemClickListener.
	 */
	private ProvinceListAdapter.OnItemClickListener mOnProvinceItemClickListener = new ProvinceListAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			Province province = mProvinceList.get(position);
			
			mProvinceId = province.areaId;
			mProvinceName = province.name;
			mCityList = province.cityList;
			mCityId = null;
			mCityName = null;
			tv_location.setText(mProvinceName);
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
	
	/**
	 * Completes a choice made in the city list built by initSelectAreaWindow: it stores the city,
	 * closes the popup and shows the province and city separated by a space.
	 */
	private CityListAdapter.OnItemClickListener mOnCityItemClickListener = new CityListAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			City city = mCityList.get(position);
			
			mCityId = city.areaId;
			mCityName = city.name;
			mSelectAreaWindow.dismiss();
			tv_location.setText(mProvinceName + " " + mCityName);
		}
	};
	
	@Override
	public void onBackPressed() {
		// A first back press closes an open area popup, and only a later press leaves the screen.
		if(mSelectAreaWindow != null && mSelectAreaWindow.isShowing()) {
			mSelectAreaWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			
			break;
			
		// The row and the field open the same picker, seeded with the current time. Calendar.MONTH
		// is zero-based and is passed as is. The chosen text goes into the field, and submit later
		// parses it with the pattern yyyy-MM-dd HH:mm.
		case R.id.linear_arrive_hospital_time:
		case R.id.edit_arrive_hospital_time:
			
			CommonUtils.hideKeyboard(this, edit_name);
			
			LayoutInflater inflater = LayoutInflater.from(this);
			final View timepickerview = inflater.inflate(R.layout.view_timepicker, null);
			
			ScreenInfo screenInfo = new ScreenInfo(this);
			final WheelMain wheelMain = new WheelMain(timepickerview, true);
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar=Calendar.getInstance();   
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			wheelMain.initDateTimePicker(year, month, day, hour, minute);
			
			DateSelectDialog dateSelectDialog = new DateSelectDialog(this, R.style.Dialog);
			dateSelectDialog.setTitle("选择时间");
			dateSelectDialog.setView(timepickerview);
			dateSelectDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					edit_arrive_hospital_time.setText(wheelMain.getTime());
				}
			});
			dateSelectDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dateSelectDialog.show(true, false);
			
			break;
			
		case R.id.tv_location:
			
			CommonUtils.hideKeyboard(this, edit_name);
			
			if(mSelectAreaWindow != null) {
				// The popup is centred on the screen; the view only anchors it to the window.
				mSelectAreaWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			
			break;
			
		case R.id.tv_change_mobile:
			
			// Works as a toggle keyed on the code row's visibility. When the row is visible a
			// change is in progress, so a tap cancels it, restores and relocks the original number
			// and hides the code row. When the row is hidden, the user is asked to confirm first.
			if(linear_validate_code.getVisibility() == View.VISIBLE) {
				linear_mobile.setBackgroundResource(R.drawable.single_item_default_bg_selector);
				tv_change_mobile.setText(R.string.change_mobile);
				tv_change_mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置下滑线
				view_validate_line.setVisibility(View.GONE);
				linear_validate_code.setVisibility(View.GONE);
				// Concatenating with an empty string passes text to setText even when
				// mInitialMobile is null.
				edit_mobile.setText("" + mInitialMobile);
				edit_mobile.setEnabled(false);
				edit_mobile.clearFocus();
			} else {
				final SelectDialog selectDialog = new SelectDialog(this, R.style.Dialog);
				selectDialog.setTitle("您确定要更换手机号吗？");
				selectDialog.setMessage("更换需要进行短信验证哦");
				// The positive button is the cancel action and the negative button starts the
				// change, so swapping the listeners would invert the dialog.
				selectDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				selectDialog.setNegativeButton("确定更换", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						linear_mobile.setBackgroundResource(R.drawable.single_item_top_bg_selector);
						tv_change_mobile.setText(R.string.cancel_change);
						tv_change_mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置下滑线
						view_validate_line.setVisibility(View.VISIBLE);
						linear_validate_code.setVisibility(View.VISIBLE);
						edit_mobile.setText("");
						edit_mobile.setEnabled(true);
						edit_mobile.requestFocus();
					}
				});
				selectDialog.create(true, false);
				selectDialog.show();
			}
			
			break;
			
		case R.id.btn_get_validate_code:
			
			// The checks run in order: empty, bad format, then unchanged from the prefilled
			// number. Only a new, valid number starts the request, and the task sends the number
			// stored in mNewMobile.
			mNewMobile = edit_mobile.getText().toString().trim();
			if(TextUtils.isEmpty(mNewMobile)) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(mActivity, "请输入您的联系号码");
			} else if(!CommonUtils.isMobileNumber(mNewMobile)) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(mActivity, "您输入的手机号格式不正确");
			} else if(mNewMobile.equals(mInitialMobile)) {
				edit_mobile.requestFocus();
				ToastUtils.showShort(mActivity, "您的手机号没有任何改动，请输入新的手机号！");
			} else {
				new GetValidateCodeTask().execute();
			}
			
			break;
			
		case R.id.iv_action_call:
			
			if(!TextUtils.isEmpty(mCallNumber)) {
				// ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does
				// not place the call.
				Intent callIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:" + mCallNumber));
				startActivity(callIntent);
			}
			
			break;
			
		case R.id.btn_submit:
			
			CommonUtils.addClickStatistics(this, "info_submit");
			
			// Both ids come only from the FavorAction, so without one nothing can be submitted.
			if(mActionId == null || mHospitalId == null) {
				ToastUtils.showShort(this, R.string.request_failed_hint);
				break;
			}
			
			mArriveTime = edit_arrive_hospital_time.getText().toString();
			mName = edit_name.getText().toString().trim();
			mAge = edit_age.getText().toString().trim();
			mNewMobile = edit_mobile.getText().toString().trim();
			
			// Validation runs top to bottom and stops at the first failure, focusing the matching
			// field where there is one. Example: an arrival one minute before mBeginTime fails the
			// range check before the name is looked at.
			if(TextUtils.isEmpty(mArriveTime)) {
				ToastUtils.showShort(mActivity, "请选择您的到院时间");
			} else {
				long arriveTime = TimeUtils.getTimestamp(mArriveTime, "yyyy-MM-dd HH:mm");
				if(arriveTime < mBeginTime || arriveTime > mFinishTime) {
					ToastUtils.showShort(mActivity, "到院时间不在活动时间范围内，请重新选择");
				} else if(TextUtils.isEmpty(mName)) {
					edit_name.requestFocus();
					ToastUtils.showShort(mActivity, "请输入您的称呼");
				} else if(CommonUtils.getCharLength(mName) > 20) {
					edit_name.requestFocus();
					ToastUtils.showShort(mActivity, "称呼长度不能超过20个字符");
				} else if(TextUtils.isEmpty(mAge)) {
					edit_age.requestFocus();
					ToastUtils.showShort(mActivity, "请输入您的年龄");
				} else if(!isAge(mAge)) {
					edit_age.requestFocus();
					ToastUtils.showShort(mActivity, "您输入的年龄不符合规范");
				} else if(mProvinceId == null || mCityId == null) {
					ToastUtils.showShort(mActivity, "请选择所在的城市");
				} else if(TextUtils.isEmpty(mNewMobile)) {
					edit_mobile.requestFocus();
					ToastUtils.showShort(mActivity, "请输入您的联系号码");
				} else if(!CommonUtils.isMobileNumber(mNewMobile)) {
					edit_mobile.requestFocus();
					ToastUtils.showShort(mActivity, "您输入的手机号格式不正确");
				}else if(linear_validate_code.getVisibility() == View.VISIBLE) {
					//显示状态，需要检查验证码
					mInputValidateCode = edit_validate_code.getText().toString().trim();
					if(TextUtils.isEmpty(mInputValidateCode)) {
						edit_validate_code.requestFocus();
						ToastUtils.showShort(this, R.string.validate_code_null_hint);
					} else if(mValidateCode == null || !mValidateCode.equals(mInputValidateCode) || !mNewMobile.equals(mValidateMobile)) {
						edit_validate_code.requestFocus();
						ToastUtils.showShort(this, R.string.validate_code_error_hint);
					} else {
						new SignUpTask().execute();
					}
				} else {
					new SignUpTask().execute();
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Accepts only plain digits forming a value from 1 to 120. Examples: 25 passes, while 0, 121
	 * and 2a fail. Null or empty input returns false before the pattern runs.
	 */
	public boolean isAge(String age){
		if(age != null && !"".equals(age)){
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isAge = pattern.matcher(age);
			if(isAge.matches()){
				int date = Integer.parseInt(age);
				if(date <= 120 && date >0){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Requests an SMS code for mNewMobile. On success it stores the code and its number in the
	 * activity and locks the request button with a countdown.
	 */
	private class GetValidateCodeTask extends AsyncTask<String, Integer, String> {

		private LoadingDialog mLoadingDialog;
		/**
		 * onCancelled clears this flag, so a cancel before doInBackground reaches its loop skips
		 * the request. The loop itself runs the request at most once.
		 */
		private boolean mIsRunning = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity, R.string.getting, true, false, true);
			// Cancelling the dialog cancels the task. AsyncTask then calls onCancelled instead of
			// onPostExecute, so no code is stored.
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.operate_canceled);
					cancel(true);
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
			// Seconds since the epoch, taken as the first 10 digits of the 13-digit millisecond
			// count. The token is the MD5 of those seconds plus the salt, with the seconds
			// appended in plain text.
			String timeStamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			String accessToken = MD5Utils.getMD5(timeStamp + "YOUR_ACCESS_TOKEN_SALT", 2) + timeStamp;
			
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			String channelId = pushToken.getChannelId();
			String userId = pushToken.getUserId();
			// If either push value is missing, both are replaced: the channel with getIMEICode,
			// and the user with getIMSICode, or with getIMEICode when that returns null.
			if(channelId == null || userId == null) {
				channelId = CommonUtils.getIMEICode(mActivity);
				userId = CommonUtils.getIMSICode(mActivity);
				if(userId == null) {
					userId = CommonUtils.getIMEICode(mActivity);
				}
			}
			String version = CommonUtils.getAppVersion2(mActivity);
			
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("access_token", accessToken);
			requestParams.put("cannel_id", channelId);
			requestParams.put("user_id", userId);
			requestParams.put("version", version);
			requestParams.put("tel", mNewMobile);
			
			String result = null;
			while(mIsRunning) {
				result = HttpUtils.requestGet("http://m.service.example/index.php?app=gmuappaca&mod=NewsApp&act=checkcode&sjbb=1", requestParams, "UTF-8");
				mIsRunning = false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any parsing, so every outcome closes it.
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result received");
			if(!TextUtils.isEmpty(result)) {
				try {
					JSONObject dataObject = new JSONObject(result);
					// A missing status counts as 0, a failure. Status 1 stores the code and the
					// number it belongs to and starts the lock. Statuses 2 and 3 show their own
					// hints, and any other value shows nothing.
					int status = dataObject.optInt("status", 0);
					if(status == 0) {
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					} else if(status == 1) {
						ToastUtils.showShort(mActivity, "包含验证码的短信已发送至" + mNewMobile);
						mValidateCode = dataObject.optString("code");
						mValidateMobile = mNewMobile;
						mGetValidateCodeTime ++;
						// The lock is reset to 120 on each success and raised to 180 from the
						// third one. Example: the third success makes the count 3, so
						// CountDownTask gets 180000 ms in 1000 ms ticks.
						mCountDownTime = 120;
						if(mGetValidateCodeTime >= 3) {
							mCountDownTime = 180;
						}
						new CountDownTask(mCountDownTime * 1000, 1000L, btn_get_validate_code, 1).start();
					} else if(status == 2) {
						ToastUtils.showShort(mActivity, R.string.get_code_failed);
					} else if(status == 3) {
						ToastUtils.showShort(mActivity, R.string.mobile_format_error_hint);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				}
			} else {
				ToastUtils.showShort(mActivity, R.string.network_connect_failed_hint);
			}
		}
	}
	
	/**
	 * Sends the sign-up. The auth values go into the URL query and the form fields into the POST
	 * body. It reads the fields that the submit branch of onClick filled and validated.
	 */
	private class SignUpTask extends AsyncTask<String, Integer, String> {

		private LoadingDialog mLoadingDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity, "正在提交...", false, false, true);
			mLoadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String timeStamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			String accessToken = MD5Utils.getMD5(timeStamp + "YOUR_ACCESS_TOKEN_SALT", 2) + timeStamp;
			
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			String channelId = pushToken.getChannelId();
			String userId = pushToken.getUserId();
			if(channelId == null || userId == null) {
				channelId = CommonUtils.getIMEICode(mActivity);
				userId = CommonUtils.getIMSICode(mActivity);
				if(userId == null) {
					userId = CommonUtils.getIMEICode(mActivity);
				}
			}
			String version = CommonUtils.getAppVersion2(mActivity);
			
			StringBuilder requestUrl = new StringBuilder("http://m.service.example/index.php?app=gmuappaca&mod=NewsApp&act=appAddbm&sjbb=1");
			requestUrl.append("&access_token=").append(accessToken);
			requestUrl.append("&cannel_id=").append(channelId);
			requestUrl.append("&user_id=").append(userId);
			requestUrl.append("&version=").append(version);
			
			Map<String, String> requestParams = new HashMap<String, String>();
			// Name and age were trimmed and validated before this task started, and sex is sent as
			// the number 1 or 2.
			requestParams.put("uid", mUserId);
			requestParams.put("hid", mHospitalId);
			requestParams.put("hdid", mActionId);
			requestParams.put("name", mName);
			requestParams.put("mobile", mNewMobile);
			requestParams.put("dtime", mArriveTime);
			requestParams.put("age", mAge);
			requestParams.put("sex", String.valueOf(mGender));
			requestParams.put("province", mProvinceId);
			requestParams.put("city", mCityId);
			
			return HttpUtils.requestPost(requestUrl.toString(), requestParams, "UTF-8");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result:" + result);
			if(!TextUtils.isEmpty(result)) {
				try {
					JSONObject dataObject = new JSONObject(result);
					int status = dataObject.optInt("status", 0);
					// Only status 1 counts as success, and it saves what was submitted so that
					// onCreate prefills from it next time.
					if(status == 1) {
						//保存报名者信息
						UserSignUp userSignUp = new UserSignUp();
						userSignUp.userId = mUserId;
						userSignUp.name = mName;
						// The age is parsed only when numeric; otherwise that field of the saved
						// record is not set here.
						if(CommonUtils.isNumeric(mAge)) {
							userSignUp.age = Integer.parseInt(mAge);
						}
						userSignUp.gender = mGender;
						userSignUp.provinceId = mProvinceId;
						userSignUp.cityId = mCityId;
						userSignUp.linkMobile = mNewMobile;
						UserSignUpKeeper.writeUserSignUpInfo(mActivity, userSignUp);
						
						PromptDialog promptDialog = new PromptDialog(mActivity, R.style.Dialog);
						promptDialog.setValue("报名成功", "带有报名确认的短信已发送至您的手机" + mNewMobile + "，请注意查收。\n到院后出示此短信即可", "知道了");
						// The dialog's single button finishes the activity, so the screen closes
						// only after the user acknowledges.
						promptDialog.setButtonClickListener(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						promptDialog.create(false, false);
						promptDialog.show();
					} else {
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				}
			} else {
				// An empty reply, which includes a failed connection, shows the same failure hint
				// as a bad status.
				ToastUtils.showShort(mActivity, R.string.request_failed_hint);
			}
		}
	}
}
