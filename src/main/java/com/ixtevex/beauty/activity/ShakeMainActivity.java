/*
 * Runs a shake-to-win lottery screen: it loads the current round from ShakeAPI, shows the cost,
 * the user's balance and a scrolling list, then watches the accelerometer for a shake. Network
 * replies and timed steps all arrive as messages on mHandler, where most of the screen's state
 * changes happen. A shake unregisters the sensor, starts a two-second fast animation and requests
 * the draw result at the same moment. The flags isRequestState and isLoadData let whichever
 * finishes second, the reply or the animation, open the result dialog. Closing that dialog
 * registers the sensor again and reloads the round.
 */
package com.ixtevex.beauty.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.ShakeLaterInfo;
import com.ixtevex.beauty.models.ShakeMainInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.ShakeAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.DataUtils;
import com.ixtevex.beauty.util.ShakeHorseAnimation;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.ShakeDialog;
import com.ixtevex.beauty.view.ShakeScorllView;
import com.ixtevex.beauty.view.ShareWechatWindow;
import com.ixtevex.beauty.view.ShareWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for its own views, for the result dialog's dismiss and share
 * clicks, and for the loading dialog's keys, so all these callbacks share the fields below
 * directly.
 */
public class ShakeMainActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnDismissListener, ShakeDialog.OnShareClickListener,
		DialogInterface.OnKeyListener, View.OnTouchListener {
	protected static final String TAG = "ShakeMainActivity";

	private TextView tvTitle; // 标题
	private ImageView ivLoading; // 正在加载
	private ImageButton ibtnBack;// 返回

	private LinearLayout llShakeBottom; // 底部滚动view
	
	private ImageView ivAnimation; //中间动画
	private ImageView ivAnimationBg;
	private TextView tvNeed; // 显示消耗多少优美币
	private TextView tvNow; // 显示现有优美币
	private TextView tvHint; // 显示摇一摇提示文字
	private TextView tvNumber; // 数量
	private ImageView ivRule; // 摇奖规则
	private ImageView ivShare; // 本期活动分享；

	private LinearLayout llMyPrize; // 我的奖品
	private LinearLayout llNowPrize; // 本期奖品

	private TextView tvMyPrize; // 我的奖品
	private TextView tvNowPrize;// 本期奖品

	private SensorManager mSensorManager; // 传感器
	private SoundPool mSoundPool; // 声音池
	private Vibrator mVibrator; // 震动；

	private ShakeScorllView mShakeScorllView; // 底部滚动数据view

	private ShakeMainInfo mShakeMainInfo;

	private ShakeLaterInfo mShakeLaterInfo;
	
	/**
	 * Set when the draw reply has been stored in later. It is cleared after the reply is processed
	 * or when the loading dialog receives a key.
	 */
	private boolean isRequestState = false; // 是否已经获取到请求后数据。
	/**
	 * Set once the two-second shake animation has ended, meaning a stored or arriving reply may be
	 * shown now.
	 */
	private boolean isLoadData = false; // 是否处理请求后数据。
	/**
	 * Holds the raw draw reply from its arrival until the animation ends.
	 */
	private String later = "";
	
	/**
	 * Only read in the REQUEST_MAIN_DATA case and never set to true here, so each main data reply
	 * refreshes the text views as well as the bottom list.
	 */
	private boolean isUpdata = false;

	private ShakeDialog mShakeDialog; // 对话框；
	private ShareWindow mShareWindow;// 分享
	private ShareWindow mShareLaterWindow;
	private ShareWechatWindow mShareWechatWindow;
	private LoadingDialog mLoadingDialog; // in_load

	private ShakeAPI mShakeAPI;
	private User mUser;
	private int musicId; // 音铃id

	private ShakeHorseAnimation mShakeHorseAnimation; // 动画

	/**
	 * The back button and any key on the loading dialog clear this, so a draw reply arriving
	 * afterwards is dropped. The next SHAKE sets it again.
	 */
	private boolean isCloseDialog = true; // dialog关闭点击取消按钮为false
	
	/**
	 * onResume and onKey check this before registering the sensor, so neither registers it before
	 * the first round has loaded.
	 */
	private boolean isHomeLoad = false; // 首页数据加载完成并注册传感器后置true

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_main);

		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvTitle.setText("摇一摇 中大奖");
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		((AnimationDrawable) ivLoading.getDrawable()).start();

		ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);

		llShakeBottom = (LinearLayout) findViewById(R.id.ll_shake_main_bottom);
		
		ivAnimation = (ImageView) findViewById(R.id.iv_shake_main_animation);
		tvNeed = (TextView) findViewById(R.id.tv_shake_main_need);
		tvNow = (TextView) findViewById(R.id.tv_shake_main_now_money);
		tvHint = (TextView) findViewById(R.id.tv_shake_main_hint);
		tvNumber = (TextView) findViewById(R.id.iv_shake_main_my_prize_number);
		ivRule = (ImageView) findViewById(R.id.iv_right);
		ivShare = (ImageView) findViewById(R.id.iv_share);

		llMyPrize = (LinearLayout) findViewById(R.id.ll_shake_main_my_prize);
		llNowPrize = (LinearLayout) findViewById(R.id.ll_shake_main_now_prize);
		
		ivAnimationBg = (ImageView) findViewById(R.id.iv_shake_main_animation_bg);

		tvMyPrize = (TextView) findViewById(R.id.tv_shake_main_my_prize);
		tvNowPrize = (TextView) findViewById(R.id.tv_shake_main_now_prize);

		ibtnBack.setOnClickListener(this);
		ivRule.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		llMyPrize.setOnClickListener(this);
		llNowPrize.setOnClickListener(this);
		llMyPrize.setOnTouchListener(this);
		llNowPrize.setOnTouchListener(this);

		mUser = UserInfoKeeper.readUserInfo(this);
		mShakeAPI = new ShakeAPI(this);
		mShakeHorseAnimation = new ShakeHorseAnimation(this, ivAnimation);
		mShakeDialog = new ShakeDialog(this, R.style.Dialog);
		mShakeDialog.setOnDismissListener(this);
		mShakeDialog.setOnShareClickListener(this);
		// Allows up to 10 streams on the system audio stream. load returns the id that
		// setShakeState plays.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		musicId = mSoundPool.load(this, R.raw.music, 1);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mLoadingDialog = new LoadingDialog(this, getResources().getString(
				R.string.in_load), true);
		// Key presses on the loading dialog reach onKey, which abandons the pending draw.
		mLoadingDialog.setOnKeyListener(this);
		
		initAnimBackGroup();
		requestMainData();
	}
	
	private void initAnimBackGroup() {
		// The layout must give this view an AnimationDrawable, or the cast fails. start is posted
		// so it runs from the view's message queue after layout, not during onCreate.
		final AnimationDrawable anim = (AnimationDrawable) ivAnimationBg.getDrawable();
		
		ivAnimationBg.post(new Runnable() {
			
			@Override
			public void run() {
				anim.start();
			}
		});
	}

	private void requestMainData() {
		if (mShakeAPI != null) {
			// mUser, read from UserInfoKeeper, must be non-null here. The 1 passed equals
			// REQUEST_MAIN_DATA, the case that parses this reply.
			mShakeAPI.requestShakeMainData(mUser.id, 1, mHandler);
		}
	}

	private void requestShakeLater() {
		if (mShakeAPI != null && mShakeMainInfo != null) {
			// Needs the round loaded first, because sid comes from mShakeMainInfo. The 6 passed
			// equals REQUEST_LATER_DATA.
			mShakeAPI.requestShakeLaterData(mUser.id,  "" + mShakeMainInfo.getSid(), 6, mHandler);
		}
	}

	/**
	 * Fills the cost, balance and hint texts, using empty text for any null field.
	 */
	private void initData(ShakeMainInfo mShakeMainInfo) {

		String needMoney = "";
		if (mShakeMainInfo.getOnceScore() != null) {
			needMoney = mShakeMainInfo.getOnceScore();
		}

		String myMoney = "";
		if (mShakeMainInfo.getMyScore() != null) {
			myMoney = mShakeMainInfo.getMyScore();
		}

		tvNeed.setText("每次摇奖消耗" + needMoney + "优美币");
		tvNow.setText("现有优美币:" + myMoney);

		tvHint.setText(mShakeMainInfo.getShowText() != null ? mShakeMainInfo
				.getShowText() : "");

		String number = "";
		if (mShakeMainInfo.getShakeNum() != null) {
			number = mShakeMainInfo.getShakeNum();
		}

		// The badge shows only a non-empty count other than "0". For example "3" shows 3, while ""
		// or "0" hides the badge.
		if ((number != null && !"".equals(number))
				&& !"0".equals(number)) {
			tvNumber.setText(number);
			tvNumber.setVisibility(View.VISIBLE);
		} else {
			tvNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * Values for msg.what. 1 and 6 match the numbers passed to ShakeAPI; 5 and 7 are posted only
	 * from this class.
	 */
	protected static final int REQUEST_MAIN_DATA = 1;
	protected static final int REQUEST_LATER_DATA = 6;
	protected static final int SHAKE = 5;
	protected static final int PROFESS_ANIMATION = 7;

	public WeakHandler mHandler = new WeakHandler(this) {
		public void handleMessage(Message msg) {
			// Every case below is skipped while isBreakRequest is set.
			if (!isBreakRequest) {
				switch (msg.what) {
				case REQUEST_MAIN_DATA:
					String mainData = (String) msg.obj;
					if (!TextUtils.isEmpty(mainData)) {
						try {
							JSONObject jsonObject = new JSONObject(mainData);
							int status = jsonObject.optInt("status", 0);
							if (status == 1) {
								mShakeMainInfo = ShakeMainInfo
										.parse(jsonObject);
								if (mShakeMainInfo != null) {
									// The share window is rebuilt from each successful reply, so
									// the share button always uses the latest round.
									mShareWindow = new ShareWindow(
											ShakeMainActivity.this,
											mShakeMainInfo.getShare());
									if (isUpdata) {
										initBottomView(mShakeMainInfo
												.getShakeList());
									} else {
										initData(mShakeMainInfo);
										initBottomView(mShakeMainInfo
												.getShakeList());
									}

									// The first successful load registers the accelerometer. After
									// that, onDismiss, onResume, onKey and the later-data case
									// register it.
									if (!isHomeLoad) {
										if (mShakeDialog != null
												&& !mShakeDialog.isShowing()) {
											if (mSensorManager != null) {
												mSensorManager
														.registerListener(mSensorEventListener,
																mSensorManager
																		.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
																SensorManager.SENSOR_DELAY_NORMAL);
												isHomeLoad = true;
											}
										}
									}
								}
							} else {
								ToastUtils.showShort(ShakeMainActivity.this,
										R.string.request_failed_hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showShort(ShakeMainActivity.this,
								R.string.request_failed_hint);
					}
					// The spinner is hidden after any outcome, including a parse failure.
					ivLoading.setVisibility(View.GONE);
					break;

				// A single shake can produce several sensor readings above the threshold.
				// setShakeState unregisters the listener, and readings that are still queued are
				// then removed.
				case SHAKE:
					CommonUtils.addClickStatistics(ShakeMainActivity.this,
							"shake");
					// Marks this draw as wanted, undoing an earlier cancel by the back button or a
					// loading-dialog key.
					isCloseDialog = true;
					setShakeState();
					mHandler.removeMessages(SHAKE);
					// The request goes out while the two-second animation runs, so the reply may
					// arrive before or after PROFESS_ANIMATION.
					requestShakeLater();
					break;
					
				case REQUEST_LATER_DATA:
					// A reply after a cancel is dropped here without changing the flags or the
					// sensor.
					if (isCloseDialog) {
						isRequestState = true;
						later = (String) msg.obj;
						// Until the animation ends, the reply only waits in later.
						// PROFESS_ANIMATION then resends it as a new message with isLoadData
						// already set.
						if (isLoadData) {
							String laterData = later;
							if (!TextUtils.isEmpty(laterData)) {
								try {
									JSONObject jsonObject = new JSONObject(
											laterData);
									int status = jsonObject
											.optInt("status", 0);
									if (status == 1) {
										int isShake = jsonObject.optInt(
												"isShake", 0);
										// isShake 1 means the reply carries a prize to show. Any
										// other value opens the not-enough-coins dialog instead.
										if (isShake == 1) { // dialog的1、2、3
											mShakeLaterInfo = ShakeLaterInfo
													.parse(jsonObject);
											if (mShakeLaterInfo != null) {
												mShareLaterWindow = new ShareWindow(
														ShakeMainActivity.this,
														mShakeLaterInfo.getShare());
												mShareWechatWindow = new ShareWechatWindow(ShakeMainActivity.this, mShakeLaterInfo.getShare());
												// The balance is taken from the draw reply, not from
												// mShakeMainInfo.
												tvNow.setText("现有优美币:" + mShakeLaterInfo.getMyScore());
												showShakeDialog(mShakeLaterInfo);
											}
										} else {
											mShakeDialog
													.setShowDataOne(
															"亲爱滴,优美币不足哦!",
															"多赚点优美币再来玩吧",
															"大奖等你来拿!", "去赚优美币");
											mShakeDialog.show();
										}
									} else {
										ToastUtils
												.showShort(
														ShakeMainActivity.this,
														R.string.request_failed_hint);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtils.showShort(ShakeMainActivity.this,
										R.string.request_failed_hint);
							}
							// All three values are cleared so the next shake starts with no
							// stale response. This happens for an empty response as well.
							later = "";
							isLoadData = false;
							isRequestState = false;
							// The sensor comes back here only if no result dialog opened.
							// Otherwise onDismiss registers it when the dialog closes.
							if (mShakeDialog != null
									&& !mShakeDialog.isShowing()) {
								if (mSensorManager != null) {
									Log.i("registerListener", "数据处理");
									mSensorManager
											.registerListener(
													mSensorEventListener,
													mSensorManager
															.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
													SensorManager.SENSOR_DELAY_NORMAL);
								}
							}
							if (mLoadingDialog != null
									&& mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
						}
					}
					break;

				// Arrives two seconds after a shake: it stops the fast animation and then pairs
				// with the draw reply.
				case PROFESS_ANIMATION:
					startShakeAnimation(1);
					// The reply is already stored. isLoadData is set before resending, so
					// REQUEST_LATER_DATA processes the reply instead of only storing it again.
					if (isRequestState) {
						isLoadData = true;
						Message msg2 = new Message();
						msg2.obj = later;
						msg2.what = REQUEST_LATER_DATA;
						mHandler.sendMessage(msg2);
					}
					// The reply is still pending. The loading dialog covers the wait, and because
					// isLoadData is already true the reply is processed as soon as it arrives.
					if (!isRequestState) {
						isLoadData = true;
						if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
							mLoadingDialog.show();
						}
					}
					break;
				}
			}
		};
	};

	private SensorEventListener mSensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[SensorManager.DATA_X]; // 设置一个值范围
			float y = values[SensorManager.DATA_Y];
			float z = values[SensorManager.DATA_Z];
			// 19 m/s² is about twice gravity, so a phone at rest, reading about 9.8 on one axis,
			// does not trigger it. For example x = 21 sends SHAKE.
			int medumValue = 19; // 任一轴加速度超过此值视为摇动
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				Message msg = new Message();
				msg.what = SHAKE;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}
	};

	private void showShakeDialog(ShakeLaterInfo mShakeLaterInfo) {
		if (mShakeLaterInfo != null) {
			String type = "";
			if (mShakeLaterInfo.getType() != null) {
				type = mShakeLaterInfo.getType();
			}
			
			// gTime is parsed before type is checked, so Long.parseLong must accept it for every
			// type, including type 1, which does not use it.
			String time = "有效期至" + TimeUtils.getTime(Long.parseLong(mShakeLaterInfo.getgTime()), "yyyy-MM-dd");
			
			// Type 1 is a coin prize. Types 2 and 3 share one layout, with prizeType "1" or "2".
			// Any other type opens no dialog, so the later-data case registers the sensor again at
			// once.
			if ("1".equals(type)) {
				mShakeDialog.setShowDataTwo("不错哦,摇中优美币啦!",
						"" + mShakeLaterInfo.getScore(),
						DataUtils.getRandomLanguage(), "喊小伙伴一起玩");
				mShakeDialog.show();
			} else if ("2".equals(type) || "3".equals(type)) { // 两种dialog一样的
				String strThree = "";
				String title = "";
				String prizeType = "";
				if ("2".equals(type)) {
					CommonUtils.addClickStatistics(this, "shake_share");
					strThree = "还差最后一步,喊" + mShakeLaterInfo.getHelpTime()
							+ "个小伙伴帮你领奖,红包立马到账哦!";
					title = "OMG,竟然摇到了红包大奖!";
					prizeType = "1";
				} else {
					CommonUtils.addClickStatistics(this, "shake_share");
					strThree = "还差最后一步,喊" + mShakeLaterInfo.getHelpTime()
							+ "个小伙伴帮你领奖奖品立马到手哦!";
					title = "OMG,竟然摇到了礼品大奖!";
					prizeType = "2";
				}
				mShakeDialog.setShowDataThree(title, prizeType, "" + mShakeLaterInfo.getPrizeName(), 
						time, 
						changeTimeTextViewColor(
								strThree,
								mShakeLaterInfo.getHelpTime()), "喊小伙伴帮我领");
				mShakeDialog.show();
			}
		}
	}

	/**
	 * Turns pink every substring of str that equals condition, testing all i, j ranges. Example:
	 * str "call 3" with condition "3" matches only i=5, j=6. condition must be non-null whenever
	 * str is non-empty.
	 */
	private SpannableString changeTimeTextViewColor(String str, String condition) {
		SpannableString spannable = new SpannableString(str);
		if (str != null && !"".equals(str)) {
			for (int i = 0; i < str.length(); i++) {
				for (int j = i + 1; j < str.length() + 1; j++) {
					if (condition.equals(str.subSequence(i, j))) {
						spannable
								.setSpan(
										new ForegroundColorSpan(
												getResources().getColor(
														R.color.pink)), i, j,
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}

		return spannable;
	}
	

	/**
	 * A null or empty list leaves the previous scroller in place; otherwise the old one is removed
	 * and replaced.
	 */
	private void initBottomView(List<ShakeMainInfo> shakeList) {
		if (shakeList != null && !shakeList.isEmpty()) {
			mShakeScorllView = new ShakeScorllView(this, shakeList);
			llShakeBottom.removeAllViews();
			llShakeBottom.addView(mShakeScorllView);
		}
	}

	/**
	 * Vibrates for 200 ms, plays the sound once at full volume and speeds up the animation. It
	 * then unregisters the sensor so no further shake counts until the result is handled, and
	 * posts PROFESS_ANIMATION for 2000 ms later.
	 */
	private void setShakeState() {
		mVibrator.vibrate(200);
		mSoundPool.play(musicId, 1, 1, 0, 0, 1);
		startShakeAnimation(2);
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorEventListener);
		}
		mHandler.sendEmptyMessageDelayed(PROFESS_ANIMATION, 2000);
	}

	/**
	 * 1 stops the animation and 2 runs it fast; other values do nothing.
	 */
	private void startShakeAnimation(int speed) {
		switch (speed) {
		case 1:
			mShakeHorseAnimation.stopAnimation();
			break;

		case 2:
			mShakeHorseAnimation.fastAnimation();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shake_main_my_prize:
			Intent intent = new Intent(this, ShakeRecordActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_shake_main_now_prize:
			CommonUtils.addClickStatistics(this, "current_goods");
			// Before the first round loads, this tap only records the statistics event.
			if (mShakeMainInfo == null) {
				break;
			}
			Intent prizeIntent = new Intent(this, WebViewActivity.class);
			prizeIntent.putExtra("title", "本期实物奖品");
			prizeIntent
					.putExtra(
							"url",
							mShakeMainInfo.getShiwuUrl() != null ? mShakeMainInfo
									.getShiwuUrl() : "");
			startActivity(prizeIntent);
			break;

		case R.id.iv_right: // 规则
			if (mShakeMainInfo == null) {
				break;
			}
			Intent ruleIntent = new Intent(this, WebViewActivity.class);
			ruleIntent.putExtra("title", "摇奖规则");
			ruleIntent
					.putExtra(
							"url",
							mShakeMainInfo.getShakeRule() != null ? mShakeMainInfo
									.getShakeRule() : "");
			startActivity(ruleIntent);
			break;

		case R.id.title_bar_left:
			// Cleared before finishing, so a draw reply still in flight is dropped.
			isCloseDialog = false;
			finish();
			break;

		case R.id.iv_share: // 分享
			CommonUtils.addClickStatistics(this, "shake_active_share");
			if (mShareWindow != null) {
				mShareWindow.showWindow(v);
			}
			break;
		}
	}

	/**
	 * Only swaps the label colour on press and release. It returns false so the touch goes on to
	 * onClick. Any view other than llMyPrize is treated as llNowPrize, the only other view using
	 * this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			if (v == llMyPrize) {
				setButtonStatus(1, true);
			} else {
				setButtonStatus(2, true);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (v == llMyPrize) {
				setButtonStatus(1, false);
			} else {
				setButtonStatus(2, false);
			}
			break;
		}
		
		return false;
	}
	
	private void setButtonStatus(int flag, boolean isPressed) {
		switch(flag) {
		case 1:
			if(isPressed) {
				tvMyPrize.setTextColor(getResources().getColor(R.color.text_default));
			} else {
				tvMyPrize.setTextColor(getResources().getColor(R.color.white));
			}
			break;
			
		case 2:
			if(isPressed) {
				tvNowPrize.setTextColor(getResources().getColor(R.color.text_default));
			} else {
				tvNowPrize.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		}
	}

	/**
	 * Runs when the ShakeDialog closes. It resumes shake detection and reloads the round, so the
	 * balance, count and list refresh.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mShakeDialog != null && !mShakeDialog.isShowing()) {
			if (mSensorManager != null) {
				mSensorManager
						.registerListener(
								mSensorEventListener,
								mSensorManager
										.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
								SensorManager.SENSOR_DELAY_NORMAL);
				requestMainData();
			}
		}
	}

	/**
	 * Logs an analytics event with the device id for any flag. Flag 1 then opens the general share
	 * window and flag 2 the WeChat window, both built from the last draw reply and anchored to a
	 * new detached View.
	 */
	@Override
	public void onShareClick(View v, int flag) {
		HashMap<String, String> clickMap = new HashMap<String, String>();
		clickMap.put("device_id", CommonUtils.getIMEICode(this));
		MobclickAgent.onEvent(this, "shake_share", clickMap);
		switch (flag) {
		case 1:
			if (mShareLaterWindow != null) {
				mShareLaterWindow.showWindow(new View(getApplicationContext()));
			}
			break;

		case 2:
			if(mShareWechatWindow != null) {
				mShareWechatWindow.showWindow(new View(getApplicationContext()));
			}
			break;
		}
	}

	/**
	 * Any key on the loading dialog abandons the current draw. It clears isCloseDialog so the
	 * reply is ignored and resets the flags that pair the reply with the animation. Returning
	 * false lets the dialog still handle the key itself.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		isCloseDialog = false;
		isLoadData = false;
		isRequestState = false;
		later = "";

		if (isHomeLoad) {
			if (mShakeDialog != null && !mShakeDialog.isShowing()) {
				if (mSensorManager != null) {
					mSensorManager
							.registerListener(
									mSensorEventListener,
									mSensorManager
											.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
									SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The count badge is hidden on every resume until the next main data reply shows it again.
		tvNumber.setVisibility(View.GONE);
		// The sensor is registered again only after the first round has loaded and while no result
		// dialog is open.
		if (isHomeLoad) {
			if (mShakeDialog != null && !mShakeDialog.isShowing()) {
				if (mSensorManager != null) {
					mSensorManager
							.registerListener(
									mSensorEventListener,
									mSensorManager
											.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
									SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with onResume so no readings arrive while the screen is in the background.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorEventListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

}
