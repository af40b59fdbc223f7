/*
 * Daily sign-in screen with seven day icons, a sign-in button and the user's coin balance.
 * onCreate reads the inherited user object to set the button state and mark the first signInDays
 * icons as signed. A click on the sign-in button, when isSignIn is not 3, shows a loading dialog
 * and calls UserAPI.signIn with request code 4097 and mHandler. The handler parses the JSON reply,
 * updates user.signInDays and isSignIn, refreshes the button and icons, and saves the user through
 * UserInfoKeeper. Throughout, isSignIn equal to 3 is treated as signed today.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements CommonConstants, View.OnClickListener {
	private ImageView iv_sign_day01;
	private ImageView iv_sign_day02;
	private ImageView iv_sign_day03;
	private ImageView iv_sign_day04;
	private ImageView iv_sign_day05;
	private ImageView iv_sign_day06;
	private ImageView iv_sign_day07;
	private Button btn_sign_in;
	private TextView tvExplain;
	private Button btnPresent;

	private SignInActivity mActivity;
	private UserAPI mUserAPI;
	private LoadingDialog mLoadingDialog;

	/**
	 * Holds the seven day icons in order, so index i lines up with index i of both drawable
	 * arrays.
	 */
	private List<ImageView> mImageViewList;
	/**
	 * Normal and pressed drawables are parallel arrays of seven entries, one per day from 0 to 6.
	 * They must stay the same length as mImageViewList, or the icon loops will index out of range.
	 */
	private final int[] SIGN_IN_IMAGE_NORMAL_ARRAY = { R.drawable.ic_signin_day01_normal,
			R.drawable.ic_signin_day02_normal, R.drawable.ic_signin_day03_normal, R.drawable.ic_signin_day04_normal,
			R.drawable.ic_signin_day05_normal, R.drawable.ic_signin_day06_normal, R.drawable.ic_signin_day07_normal };
	private final int[] SIGN_IN_IMAGE_PRESSED_ARRAY = { R.drawable.ic_signin_day01_pressed,
			R.drawable.ic_signin_day02_pressed, R.drawable.ic_signin_day03_pressed,
			R.drawable.ic_signin_day04_pressed, R.drawable.ic_signin_day05_pressed,
			R.drawable.ic_signin_day06_pressed, R.drawable.ic_signin_day07_pressed };

	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// When the inherited isBreakRequest flag is set, the reply is dropped without touching
			// the dialog or the views.
			if (isBreakRequest) {
				return;
			}
			switch (msg.what) {
			// 4097 matches the request code that onClick passes to signIn.
			case 4097:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				String response = (String) msg.obj;
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A missing "status" defaults to 0, which falls into the failure branch.
						int status = jsonObject.optInt("status", 0);
						// 签到成功
						if (status == 1) {
							// Status 1 is a new sign-in: the server's qdday becomes the streak
							// count, defaulting to 0, and the coin toast is shown for that count.
							user.signInDays = jsonObject.optInt("qdday", 0);
							user.isSignIn = 3;
							promptSignInSuccess(user.signInDays);
							btn_sign_in.setText(R.string.today_has_signed);
							btn_sign_in.setEnabled(false);
							updateData(user.signInDays);
						}else if(status == 2) {
							// 今天已经签过
							user.signInDays = jsonObject.optInt("qdday", 0);
							// Status 2 updates the same state as status 1 but shows a plain toast
							// instead of the coin reward.
							user.isSignIn = 3;
							ToastUtils.showShort(mActivity, R.string.today_has_signed);
							btn_sign_in.setText(R.string.today_has_signed);
							btn_sign_in.setEnabled(false);
							updateData(user.signInDays);
						} else {
							ToastUtils.showShort(mActivity, R.string.request_failed_hint);
						}
						// This runs for every reply that parses, including failure statuses, so
						// the user object is saved even when nothing changed.
						UserInfoKeeper.writeUserInfo(mActivity, user);
					} catch (JSONException e) {
						LogUtils.getLog().e("JSONException:" + e.getMessage());
						e.printStackTrace();
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					}
				} else {
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_user_sign_in);
		BaseApplication.getInstance().addActivity(this);

		// 设置右边的图片为礼物
		showRightImage(R.drawable.ic_sign_in_gift);

		ImageView title_bar_left = (ImageView) findViewById(R.id.title_bar_left);

		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		iv_sign_day01 = (ImageView) findViewById(R.id.iv_sign_day01);
		iv_sign_day02 = (ImageView) findViewById(R.id.iv_sign_day02);
		iv_sign_day03 = (ImageView) findViewById(R.id.iv_sign_day03);
		iv_sign_day04 = (ImageView) findViewById(R.id.iv_sign_day04);
		iv_sign_day05 = (ImageView) findViewById(R.id.iv_sign_day05);
		iv_sign_day06 = (ImageView) findViewById(R.id.iv_sign_day06);
		iv_sign_day07 = (ImageView) findViewById(R.id.iv_sign_day07);
		btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
		btnPresent = (Button) findViewById(R.id.btn_right);
		btnPresent.setVisibility(View.VISIBLE);
		tvExplain = (TextView) findViewById(R.id.tv_sign_explain);

		title_bar_left.setOnClickListener(this);
		btn_sign_in.setOnClickListener(this);
		btnPresent.setOnClickListener(this);
		// ivRight comes from the base class and has id iv_title_bar_right, which onClick routes to
		// BeautyMainActivity.
		ivRight.setOnClickListener(this);

		mUserAPI = new UserAPI(mActivity);
		tv_title_name.setText("打卡抢优美币");
		// 优美币数量无效时不显示
		tvExplain.setText(user.beautyCoinCount != -1L ? "你有"
				+ user.beautyCoinCount + "优美币,优美币可以兑换礼品,参加特价活动" : "");

		mImageViewList = new ArrayList<ImageView>();
		mImageViewList.add(iv_sign_day01);
		mImageViewList.add(iv_sign_day02);
		mImageViewList.add(iv_sign_day03);
		mImageViewList.add(iv_sign_day04);
		mImageViewList.add(iv_sign_day05);
		mImageViewList.add(iv_sign_day06);
		mImageViewList.add(iv_sign_day07);

		
		if (user.isSignIn == 3) {
			btn_sign_in.setText(R.string.today_has_signed);
			btn_sign_in.setEnabled(false);
		} else {
			btn_sign_in.setText(R.string.sign_in_now);
		}

		// Icons are drawn only for streaks from 1 to 7. Each icon is set to pressed first, then
		// reset to normal from index signInDays onward. For example, 3 marks icons 0–2 as signed
		// and 3–6 as normal. A value of 0 or above 7 leaves the layout icons unchanged.
		if (user.signInDays > 0 && user.signInDays <= SIGN_IN_IMAGE_PRESSED_ARRAY.length) {
			for (int i = 0; i < mImageViewList.size(); i++) {
				mImageViewList.get(i).setImageResource(SIGN_IN_IMAGE_PRESSED_ARRAY[i]);
				if (i >= user.signInDays) {
					mImageViewList.get(i).setImageResource(SIGN_IN_IMAGE_NORMAL_ARRAY[i]);
				}
			}
		}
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

	/**
	 * Toast提示
	 */
	public void promptSignInSuccess(int signInCount) {
		View toastView = LayoutInflater.from(this).inflate(R.layout.view_sign_in_toast, null);
		TextView tv_add_beauty_coin_count = (TextView) toastView.findViewById(R.id.tv_add_beauty_coin_count);
		TextView tv_usercp = (TextView) toastView.findViewById(R.id.tv_usercp);
		tv_usercp.setVisibility(View.GONE);

		TextView tv_add_usercp_count = (TextView) toastView.findViewById(R.id.tv_add_usercp_count);
		tv_add_usercp_count.setVisibility(View.GONE);

		// The reward is chosen locally by tier: a count of 0 or 1 gives 5, 2 to 5 gives 10,
		// exactly 6 gives 15, and 7 or more gives 100. For example, a count of 4 shows "+10".
		int addCoin = 0;
		if (signInCount < 2) {
			addCoin = 5;
		} else if (signInCount <6) {
			addCoin = 10;
		} else if (signInCount <7) {
			addCoin = 15;
		} else {
			// 连续签到7天及以上奖励100
			addCoin = 100;
		}
		tv_add_beauty_coin_count.setText("+" + addCoin);
		// A Toast with a custom inflated view is centred on screen and carries only the coin line,
		// because both usercp views are hidden above.
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}

	/**
	 * 已经签到的天数,前几天标记为已签
	 * 
	 * @param singInDays
	 */
	private void updateData(int singInDays) {
		// Unlike onCreate, there is no upper bound here. A streak of 7 or more marks all seven
		// icons as signed, because i >= singInDays never holds for any i below 7.
		if (singInDays > 0) {
			for (int i = 0; i < mImageViewList.size(); i++) {
				mImageViewList.get(i).setImageResource(SIGN_IN_IMAGE_PRESSED_ARRAY[i]);
				if (i >= singInDays) {
					mImageViewList.get(i).setImageResource(SIGN_IN_IMAGE_NORMAL_ARRAY[i]);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sign_in:
			CommonUtils.addClickStatistics(this, "promptly_sign");
			// Once isSignIn is 3, clicks only record the statistic and send no request.
			if (user.isSignIn != 3) {
				mLoadingDialog = new LoadingDialog(this, R.string.in_signing, false);
				mLoadingDialog.show();
				mUserAPI.signIn(user.id, 4097, mHandler);
			}
			break;
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.iv_title_bar_right:
			Intent beautyIntent = new Intent(this, BeautyMainActivity.class);
			startActivity(beautyIntent);
			break;
		default:
			break;
		}
	}
}
