/*
 * Shows the signed-in user's sign-up record for one activity. onCreate wires the views and starts
 * GetSignUpInfoThread, which builds the request parameters, makes a blocking GET, parses the JSON
 * reply and posts a message to mHandler. The handler always hides the loading view, then does one
 * of two things: it binds the UserSignUp, its FavorAction and that action's hospital into the
 * views (4097), or it shows a toast and possibly the retry view (4098 for a rejected or unparsable
 * reply, 4096 for an empty one). Tapping the retry view starts a new thread. mActionId is shared
 * between the thread, which sends it, and the handler, which overwrites it with the returned
 * action id.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.FavorAction;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.models.UserSignUp;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名详情
 * 
 */
public class ActionSignDetailsActivity extends Activity implements
		View.OnClickListener, CommonConstants {
	/**
	 * Public reference to this activity, used by the handler and the background thread wherever a
	 * Context or Activity is needed.
	 */
	public ActionSignDetailsActivity mActivity;
	// views
	private RelativeLayout view_loading;
	private View view_load_failed;
	private ImageView iv_action_image;
	private TextView tv_current_price;
	private TextView tv_province;
	private TextView tv_current_price_unit;
	private TextView tv_original_price;
	private TextView tv_action_name;
	private TextView tv_action_time;
	private TextView tv_hospital_name;
	private TextView tv_name;
	private TextView tv_age;
	private TextView tv_gender;
	private TextView tv_location;
	private TextView tv_mobile;
	private TextView tv_arrive_hospital_time;
	//联系预约医院
	Button btnContactYY;

	// params
	private UserSignUp mUserSignUp;

	/**
	 * Read from the "action_id" extra before the first request and sent as "hdid". After a
	 * successful load it is replaced with favorAction.id, so a later retry sends the server's id.
	 */
	private String mActionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_action_signup_details);
		// 标题栏
		ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		iv_action_image = (ImageView) findViewById(R.id.iv_action_image);
		tv_current_price = (TextView) findViewById(R.id.tv_current_price);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_current_price_unit = (TextView) findViewById(R.id.tv_current_price_unit);
		tv_original_price = (TextView) findViewById(R.id.tv_original_price);
		tv_action_name = (TextView) findViewById(R.id.tv_action_name);
		tv_action_time = (TextView) findViewById(R.id.tv_action_time);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_arrive_hospital_time = (TextView) findViewById(R.id.tv_arrive_hospital_time);
		view_loading = (RelativeLayout) findViewById(R.id.view_loading);
		//联系预约医院
		btnContactYY = (Button) findViewById(R.id.btn_action_signup_details_contact);
		// loading动画
		ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The cast assumes the layout gives iv_loading an animation-list background; any other
		// drawable type makes onCreate throw ClassCastException.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading
				.getBackground();
		// The start call is posted to the view's queue, so the animation begins once the view is
		// attached rather than during onCreate.
		iv_loading.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		view_load_failed = findViewById(R.id.view_load_failed);
		mActionId = getIntent().getStringExtra("action_id");
		// 绑定数据
		tv_title_name.setText("我的报名信息");
		// The request runs on its own thread because HttpUtils.requestGet returns the response
		// synchronously; results come back only through mHandler.
		new GetSignUpInfoThread().start();
		// 添加监听器
		title_bar_left.setOnClickListener(this);
		view_load_failed.setOnClickListener(this);
		btnContactYY.setOnClickListener(this);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			view_loading.setVisibility(View.GONE);
			switch (msg.what) {
			// Success: msg.obj is the UserSignUp assembled by GetSignUpInfoThread. A null object
			// binds nothing, but the loading view is still hidden.
			case 4097:
				mUserSignUp = (UserSignUp) msg.obj;
				// 绑定报名信息数据
				if (mUserSignUp != null) {
					FavorAction favorAction = mUserSignUp.favorAction;
					mActionId = favorAction.id;
					ImageLoader imageLoader = new ImageLoader(mActivity);
					String imageUrl = favorAction.smallImageUrl;
					// The memory cache is checked first. On a miss, the default image is shown
					// until the asynchronous load calls back. The callback ignores a null bitmap
					// or view.
					Bitmap bitmap = imageLoader.getBitmapFromCache(imageUrl);
					if (null == bitmap) {
						iv_action_image.setImageResource(R.drawable.ic_default_image);
						imageLoader.loadImage(imageUrl, iv_action_image,
								new ImageLoader.ImageCallback() {
									@Override
									public void onImageLoad(Bitmap bitmap,
											ImageView imageView, String imageUrl) {
										if (bitmap != null && imageView != null)
											imageView.setImageBitmap(bitmap);
									}
								});
					} else
						iv_action_image.setImageBitmap(bitmap);
					tv_province.setText("【" + favorAction.city + "】");
					double discount = favorAction.discount;
					double currentPrice = favorAction.currentPrice;
					tv_current_price_unit.setVisibility(View.VISIBLE);
					// The price shown is chosen in order: discount, then current price, then free.
					// For example, discount 8.5 shows "8.5" with unit "折". Discount 0 with
					// currentPrice 199.0 shows "199.0" with unit "元". Both at 0 shows "免费" and
					// hides the unit. The unit is made visible first so that a hidden state from
					// an earlier bind does not persist.
					if (discount > 0) {
						tv_current_price.setText(discount + "");
						tv_current_price_unit.setText("折");
					} else if (currentPrice > 0) {
						tv_current_price_unit.setText("元");
						tv_current_price.setText(currentPrice + "");
					} else {
						tv_current_price.setText("免费");
						tv_current_price_unit.setVisibility(View.GONE);
					}
					double originalPrice = favorAction.originalPrice;
					// The original price is shown only when it is positive, and it is struck
					// through. Zero or a negative value hides the view.
					tv_original_price.setVisibility(View.VISIBLE);
					if (originalPrice > 0) {
						tv_original_price.setText("原价" + originalPrice + "元");
						tv_original_price.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
					} else
						tv_original_price.setVisibility(View.GONE);
					tv_action_name.setText(favorAction.name + "");
					// 时间
					String beginTime = TimeUtils.getTime(favorAction.beginTime,
							"yyyy-MM-dd");
					String finishTime = TimeUtils.getTime(
							favorAction.finishTime, "yyyy-MM-dd");
					// For example, "2014-05-01至2014-06-01" is built here; changeTimeTextViewColor
					// then greys only the "至" separator.
					String actionTime = beginTime + "至" + finishTime;
					tv_action_time.setText(changeTimeTextViewColor(actionTime));
					// 医院
					HospitalCollect hospital = favorAction.hospital;
					if (hospital != null) {
						tv_hospital_name.setText(hospital.name + "");
						// Only isVip == 1 draws the VIP icon on the left. Any other value clears
						// all compound drawables, so no icon is left over.
						if (hospital.isVip == 1)
							tv_hospital_name
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.ic_status_vip, 0, 0, 0);
						else
							tv_hospital_name
									.setCompoundDrawablesWithIntrinsicBounds(
											0, 0, 0, 0);
					}
					if (mUserSignUp != null) {
						tv_name.setText(mUserSignUp.name + "");
						tv_age.setText(mUserSignUp.age + "岁");
						int gender = mUserSignUp.gender;
						// Only 1 is shown as "男"; every other value, including 0, is shown as "女".
						if (gender == 1)
							tv_gender.setText("男");
						else
							tv_gender.setText("女");
						tv_location.setText(mUserSignUp.province + " "
								+ mUserSignUp.city);
						tv_mobile.setText(mUserSignUp.linkMobile + "");
						// arriveTime is multiplied by 1000 before formatting, so it is handled as
						// seconds and converted to milliseconds. The long literal keeps the
						// multiplication in long arithmetic.
						tv_arrive_hospital_time.setText("" + TimeUtils.getTime(
								mUserSignUp.arriveTime * 1000l,
								"yyyy-MM-dd HH:mm"));
					}
				}
				break;
			case 4098:
				ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				// The retry view appears only if nothing has been bound yet. If earlier data is on
				// screen, it stays visible and only the toast is shown.
				if (mUserSignUp == null)
					view_load_failed.setVisibility(View.VISIBLE);
				break;
			case 4096:
				ToastUtils.showShort(mActivity,
						R.string.network_connect_failed_hint);
				if (mUserSignUp == null)
					view_load_failed.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/** 设置时间的颜色 **/
	private SpannableString changeTimeTextViewColor(String str) {
		// Every substring is tested, but only a one-character substring can equal "至". Each
		// occurrence at index i therefore gets a grey span over [i, i+1). An empty string comes
		// back with no spans.
		SpannableString spannable = new SpannableString(str);
		if (str != null && !"".equals(str)) {
			for (int i = 0; i < str.length(); i++) {
				for (int j = i + 1; j < str.length() + 1; j++) {
					if ("至".equals(str.subSequence(i, j))) {
						spannable
								.setSpan(
										new ForegroundColorSpan(getResources()
												.getColor(R.color.text_gray)),
										i, j, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
			return spannable;
		}
		return spannable;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.view_load_failed:
			// Retrying swaps the failed view for the loading view before starting a fresh thread.
			// The handler hides the loading view again whatever the outcome.
			view_load_failed.setVisibility(View.GONE);
			view_loading.setVisibility(View.VISIBLE);
			new GetSignUpInfoThread().start();
			break;
		case R.id.btn_action_signup_details_contact:
			intent =new Intent(this,PrivateLetterActivity.class);
			startActivity(intent);
			break;
		}
	}

	private class GetSignUpInfoThread extends Thread {
		@Override
		public void run() {
			// The first ten digits of the millisecond clock are whole seconds since the epoch for
			// current timestamps; for example, 1400000000123 becomes "1400000000".
			String timeString = String
					.valueOf((System.currentTimeMillis())).substring(0, 10);
			// The token is the MD5Utils digest of the seconds string plus the fixed suffix, using
			// mode 2, followed by the plain seconds string.
			String accessToken = MD5Utils.getMD5(timeString + "YOUR_ACCESS_TOKEN_SALT",
					2)
					+ timeString;

			// 获取手机code
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			String channelId = pushToken.getChannelId();
			String userId = pushToken.getUserId();
			// If either stored push id is missing, both are replaced by device identifiers:
			// channelId gets the IMEI and userId gets the IMSI. userId falls back to the IMEI when
			// the IMSI is null.
			if (channelId == null || userId == null) {
				channelId = CommonUtils.getIMEICode(mActivity);
				userId = CommonUtils.getIMSICode(mActivity);

				if (userId == null)
					userId = CommonUtils.getIMEICode(mActivity);
			}

			// 获取用户信息
			User user = UserInfoKeeper.readUserInfo(mActivity);
			String uid = user.id;

			// 获取版本号
			String version = CommonUtils.getAppVersion2(mActivity);

			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("access_token", accessToken);
			requestParams.put("cannel_id", channelId);
			requestParams.put("user_id", userId);
			requestParams.put("version", version);
			// 我的活动id
			requestParams.put("hdid", mActionId);
			requestParams.put("uid", uid);
			String url = "http://m.appserver.example/index.php?app=gmuappaca&mod=NewsApp&act=appMyhd&sjbb=1";
			String response = HttpUtils.requestGet(url, requestParams,
					"UTF-8");
			LogUtils.getLog().d("response:" + response);
			// An empty response is treated as a network failure (4096). A status other than 1, or
			// a JSONException, is treated as a request failure (4098).
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.optInt("status", 0);
					if (status == 1) {
						// The reply carries three sibling objects, "baoming", "huodong" and
						// "hospital". They are joined into a single UserSignUp, with the action
						// and hospital nested beneath it.
						UserSignUp userSignUp = UserSignUp
								.parse(jsonObject.optJSONObject("baoming"));
						userSignUp.favorAction = FavorAction.parse(jsonObject
								.optJSONObject("huodong"));
						userSignUp.favorAction.hospital = HospitalCollect
								.parse(jsonObject.optJSONObject("hospital"));
						Message msg = mHandler.obtainMessage(
								4097, userSignUp);
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(4098);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(4098);
				}
			} else
				mHandler.sendEmptyMessage(4096);
		}
	}
}
