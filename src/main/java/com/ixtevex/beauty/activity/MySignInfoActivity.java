/*
 * Shows the user's saved sign-up details (name, age, gender, location, contact mobile) on a
 * read-only screen. The details are reloaded from UserSignUpKeeper on every resume, so edits made
 * in MySignInfoUpdateActivity appear on return. Stored province and city ids are turned into
 * display names through the province list from CityDao. The title-bar button opens the update
 * screen, and the left button closes this one.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.db.CityDao;
import com.ixtevex.beauty.models.City;
import com.ixtevex.beauty.models.Province;
import com.ixtevex.beauty.models.UserSignUp;
import com.ixtevex.beauty.prefs.UserSignUpKeeper;

import java.util.List;

public class MySignInfoActivity extends Activity implements View.OnClickListener {

	private TextView tv_name;
	private TextView tv_age;
	private TextView tv_gender;
	private TextView tv_location;
	private TextView tv_mobile;

	private String mName;
	private String mCityId, mProvinceId;
	private String mCityName, mProvinceName;
	private int mAge, mGender;
	private String mLinkMobile;

	private List<Province> mProvinceList;
	private List<City> mCityList;
	private CityDao mCityDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_signup_manager);
		ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		Button btn_right = (Button) findViewById(R.id.btn_right);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		
		mCityDao = new CityDao(this);

		tv_title_name.setText(R.string.my_signup_info);
		btn_right.setText(R.string.update);
		btn_right.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the views after returning from the
		// update screen.
		initUserSignInfo();
	}

	private void initUserSignInfo() {
		UserSignUp mUserSignUp = UserSignUpKeeper.readUserSignUpInfo(this);
		// When nothing is stored, the fields keep whatever an earlier resume loaded, and the
		// checks below then leave the views alone.
		if (mUserSignUp != null) {
			mName = mUserSignUp.name;
			mAge = mUserSignUp.age;
			mGender = mUserSignUp.gender;
			mProvinceId = mUserSignUp.provinceId;
			mCityId = mUserSignUp.cityId;
			mLinkMobile = mUserSignUp.linkMobile;
		}
		
		if (!TextUtils.isEmpty(mName)) {
			tv_name.setText(mName);
		}
		
		// An age of 0 counts as unset and leaves the view's text unchanged; 25 displays as "25岁".
		if (mAge != 0) {
			tv_age.setText(mAge + "岁");
		}
		
		// Only codes 1 and 2 have labels; any other value clears the text.
		if (mGender == 1) {
			tv_gender.setText("男");
		} else if (mGender == 2) {
			tv_gender.setText("女");
		} else {
			tv_gender.setText("");
		}
		
		mProvinceList = mCityDao.queryProvinceList();
		// Resolves the city in two steps: first the province whose areaId matches, then a city
		// inside that province's cityList. The location text is set only when both ids match, so
		// an unknown id leaves the previous text in place.
		if(mProvinceId != null && mCityId != null && mProvinceList != null) {
			for(int i=0; i<mProvinceList.size(); i++) {
				Province province = mProvinceList.get(i);
				if(mProvinceId.equals(province.areaId)) {
					mProvinceName = province.name;
					mCityList = province.cityList;
					
					if(mCityList != null) {
						for(int j=0; j<mCityList.size(); j++) {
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
		
		// A literal "null" string is treated the same as an empty number.
		if (!TextUtils.isEmpty(mLinkMobile)
				&& !"null".equals(mLinkMobile)) {
			tv_mobile.setText(mLinkMobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			Intent updateIntent = new Intent(MySignInfoActivity.this,
					MySignInfoUpdateActivity.class);
			startActivity(updateIntent);
			break;
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
}
