/*
 * Renders the user's task center (avatar, nickname, coin count, ranking, sign-in progress and a
 * done/undone label per task) and sends taps on each task row to the screen that performs that
 * task. onCreate binds the views and renders from the inherited user alone, with no task info yet.
 * Each onResume shows a coin toast for any pending share result, clears that result, and, when the
 * network is up, requests task status with the handler as callback. The handler parses the reply
 * into a TaskCenterInfo, replaces and saves the user, and renders again with both user and task
 * info, where setGiftFlowStatus paints the gift flow from a status code.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.TaskCenterInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning is suppressed because the handler field below is an anonymous Handler subclass
 * that keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class TaskCenterActivity extends BaseActivity implements View.OnClickListener {

	TextView tvNickname, tvMoney, tvRanking;
	CircleImageView ivHeader;
	Button btnChange, btnLook;
	/**
	 * Status labels written by initData; tvGiftHint and the two flow titles are also restyled by
	 * setGiftFlowStatus.
	 */
	TextView tvGiftHint, tvOrderTitle, tvSurgeryTitle, tvSurgeryLine,
			tvSignStatus, tvInviteStatus;
	TextView tvHospitalStatus, tvDiaryStatus, tvDetailStatus, tvProjectStatus,
			tvInformationStatus, tvHobbyStatus;
	TextView tvDataTitle, tvPhoneTitle, tvThirdTitle;
	TextView tvDataStatus, tvPhoneStatus, tvThirdStatus;
	/**
	 * Stage icons of the gift flow; setGiftFlowStatus swaps their drawables for each status code.
	 */
	ImageView ivOrderStatus, ivSurgeryStatus, ivGiftGet;

	/**
	 * Task rows, each registered with this activity as click listener; the data, phone and
	 * third-account rows are disabled once initData sees their task done.
	 */
	RelativeLayout rlGiftTask, rlSignButton, rlInviteButton, rlInformationButton,
			rlDetailButton, rlProjectButton, rlPhoneButton,
			rlThirdButton, rlDataButton, rlHospitalButton, rlDiaryButton,
			rlHobbyButton;
	BitmapUtils mBitmapUtils;
	UserAPI mUserAPI;
	TaskCenterInfo mTaskCenterInfo;
	/**
	 * Sign-in target used by initData: for example 3 consecutive days shows "3/7", while 7 or more
	 * shows the finished string instead.
	 */
	final int TOTAL_SIGN_IN_DAYS = 7;//一周7天
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_center);
		initView();
	}

	/**
	 * Binds every view, makes this activity the one click listener for all rows and buttons,
	 * creates the image loader and API client, then renders with null task info, so only the
	 * user-based fields are filled until the network reply arrives.
	 */
	private void initView() {
		showTitle("任务中心");
		showBackBtn(true);
		showRightBtn("怎么玩?");
		ivHeader = (CircleImageView) findViewById(R.id.iv_user_header);
		tvNickname = (TextView) findViewById(R.id.tv_user_nickname);
		tvMoney = (TextView) findViewById(R.id.tv_beauty_coin_count);
		tvRanking = (TextView) findViewById(R.id.tv_rich_list_info);

		btnChange = (Button) findViewById(R.id.btn_to_exchange);
		btnLook = (Button) findViewById(R.id.btn_to_look);

		tvGiftHint = (TextView) findViewById(R.id.tv_task_center_gift_two_hint);
		tvOrderTitle = (TextView) findViewById(R.id.tv_task_center_gift_flow_order);
		ivOrderStatus = (ImageView) findViewById(R.id.iv_task_center_gift_flow_order);
		tvSurgeryTitle = (TextView) findViewById(R.id.tv_task_center_gift_flow_surgery);
		ivSurgeryStatus = (ImageView) findViewById(R.id.iv_task_center_gift_flow_surgery);
		tvSurgeryLine = (TextView) findViewById(R.id.tv_task_center_gift_flow_surgery);
		rlGiftTask = (RelativeLayout) findViewById(R.id.rl_task_center_gift);
		ivGiftGet = (ImageView) findViewById(R.id.iv_task_center_gift_get);

		tvSignStatus = (TextView) findViewById(R.id.tv_sign_in_status);
		rlSignButton = (RelativeLayout) findViewById(R.id.relative_sign_in);

		tvInviteStatus = (TextView) findViewById(R.id.tv_invite_friends_status);
		rlInviteButton = (RelativeLayout) findViewById(R.id.relative_invite_friends);

		tvHospitalStatus = (TextView) findViewById(R.id.tv_task_center_share_hospital_status);
		rlHospitalButton = (RelativeLayout) findViewById(R.id.rl_task_center_share_hospital);

		tvDiaryStatus = (TextView) findViewById(R.id.tv_task_center_share_diary_status);
		rlDiaryButton = (RelativeLayout) findViewById(R.id.rl_task_center_share_diary);

		tvDetailStatus = (TextView) findViewById(R.id.tv_task_center_share_details_status);
		rlDetailButton = (RelativeLayout) findViewById(R.id.rl_task_center_share_details);

		tvProjectStatus = (TextView) findViewById(R.id.tv_task_center_share_project_status);
		rlProjectButton = (RelativeLayout) findViewById(R.id.rl_task_center_share_project);

		tvInformationStatus = (TextView) findViewById(R.id.tv_task_center_share_information_status);
		rlInformationButton = (RelativeLayout) findViewById(R.id.rl_task_center_share_information);

		tvDataStatus = (TextView) findViewById(R.id.tv_perfect_user_info_status);
		tvDataTitle = (TextView) findViewById(R.id.tv_perfect_user_info);
		rlDataButton = (RelativeLayout) findViewById(R.id.relative_perfect_user_info);

		tvPhoneStatus = (TextView) findViewById(R.id.tv_bind_mobile_status);
		tvPhoneTitle = (TextView) findViewById(R.id.tv_bind_mobile);
		rlPhoneButton = (RelativeLayout) findViewById(R.id.relative_bind_mobile);

		tvThirdStatus = (TextView) findViewById(R.id.tv_bind_third_account_status);
		tvThirdTitle = (TextView) findViewById(R.id.tv_bind_third_account);
		rlThirdButton = (RelativeLayout) findViewById(R.id.relative_bind_third_account);

		tvHobbyStatus = (TextView) findViewById(R.id.tv_perfect_hobby_card_status);
		rlHobbyButton = (RelativeLayout) findViewById(R.id.relative_perfect_hobby_card);
		
		// The title's right button, labelled just above, shares the same onClick dispatcher as the
		// rows.
		btnRight.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		btnLook.setOnClickListener(this);
		rlSignButton.setOnClickListener(this);
		rlInviteButton.setOnClickListener(this);
		rlHospitalButton.setOnClickListener(this);
		rlDiaryButton.setOnClickListener(this);
		rlDetailButton.setOnClickListener(this);
		rlProjectButton.setOnClickListener(this);
		rlInformationButton.setOnClickListener(this);
		rlDataButton.setOnClickListener(this);
		rlPhoneButton.setOnClickListener(this);
		rlThirdButton.setOnClickListener(this);
		rlHobbyButton.setOnClickListener(this);
		rlGiftTask.setOnClickListener(this);

		mBitmapUtils = new BitmapUtils(this);
		// onResume requests task status only when mUserAPI is non-null, so creating it here is
		// what enables the request.
		mUserAPI = new UserAPI(this);
		// Renders from the user field inherited from BaseActivity; the task section is skipped
		// because the second argument is null.
		initData(user, null);
	}
	
	/**
	 * The user section and the task section each run only when their argument is non-null, so a
	 * null user still lets the task labels update. Numeric user fields treat -1 as unknown and
	 * show 0; task flags count as done only when exactly "1", so null, empty or any other value
	 * shows the unfinished label.
	 */
	private void initData(User user, TaskCenterInfo mTaskCenterInfo) {
		if(user != null) {
			//更新用户头像
			String headerUrl = (null != user.headerUrl) ? user.headerUrl : "";
			if (!"".equals(headerUrl)) {
				mBitmapUtils.display(ivHeader, headerUrl);
			} else {
				ivHeader.setImageResource(R.drawable.ic_header_client);
			}
			
			//更新用户昵称
			String nickname = (null != user.name) ? user.name : "";
			tvNickname.setText(nickname);
			
			// Only the string "1" gets the VIP icon on the right; every other value clears the
			// compound drawables, so an icon from an earlier render does not stay after the status
			// changes.
			String isVip = (null != user.isVip) ? user.isVip  : "";
			//设置VIP等级的小图标
			if("1".equals(isVip)) {
				TextUtil.setTextCompoundDrawables(TaskCenterActivity.this,tvNickname,0,0,R.drawable.ic_index_privilege_hospital_vip,0);
			}else {
				TextUtil.setTextCompoundDrawables(TaskCenterActivity.this,tvNickname,0,0,0,0);
			}
			
			//更新优美币数量
			long beautyCoinCount = (-1 != user.beautyCoinCount) ? user.beautyCoinCount : 0;
			tvMoney.setText("优美币：" + beautyCoinCount);
			
			//更新财富榜排名
			int ranking = (-1 != user.ranking) ? user.ranking : 0;
			tvRanking.setText("财富榜：第" + ranking + "位");
			
			//更新连续签到天数
			if(user.signInDays < TOTAL_SIGN_IN_DAYS) {//连续签到天数小于7天
				tvSignStatus.setText(user.signInDays + "/" + TOTAL_SIGN_IN_DAYS);
			}else {//连续签到天数不小于7天，则签到任务完成
				tvSignStatus.setText(R.string.has_finished);
			}
			
			//更新邀请人数
			int inviteCount = (-1 != user.inviteCount) ? user.inviteCount : 0;
			tvInviteStatus.setText("已邀请" + inviteCount + "人");
		}
		
		//优美币+VIP会员 的优美币
		if(mTaskCenterInfo != null) {
			String giftScore = (null != mTaskCenterInfo.getGiftScore()) ? mTaskCenterInfo.getGiftScore() : "";
			// Builds HTML in which the gift coin amount and the word VIP are red; a null score
			// leaves an empty red span before the text.
			String htmlGiftHint = "<html>"
					+ "<font color='#FF0000'>"
					+ giftScore
					+ "</font>"
					+ "优美币+"
					+ "<font color='#FF0000'>"
					+ "VIP"
					+ "</font>"
					+ "会员资格</html>";
			tvGiftHint.setText(Html.fromHtml(htmlGiftHint));
			
			// A null status becomes empty, which setGiftFlowStatus maps to "0" and leaves the flow
			// views unchanged.
			String giftStatus = (null != mTaskCenterInfo.getGiftStatus()) ? mTaskCenterInfo.getGiftStatus() : "";
			setGiftFlowStatus(giftStatus);
			
			//朋友圈晒积分任务完成状态
			String isMomentShare = (null != mTaskCenterInfo.getIsMomentShare()) ? mTaskCenterInfo.getIsMomentShare() : "";
			// A finished share task shows empty text rather than a finished label; only unfinished
			// tasks show "未完成".
			tvHospitalStatus.setText("1".equals(isMomentShare) ? "" : "未完成");
			
			//晒案例
			String isAnLiShare = (null != mTaskCenterInfo.getIsAnLi()) ? mTaskCenterInfo.getIsAnLi() : "";
			tvDiaryStatus.setText("1".equals(isAnLiShare) ? "" : "未完成");
			
			//晒医院
			String isHospitalShare = (null != mTaskCenterInfo.getIsHospital()) ? mTaskCenterInfo.getIsHospital() : "";
			tvDetailStatus.setText("1".equals(isHospitalShare) ? "" : "未完成");
			
			//晒项目
			String isXiangmuShare = (null != mTaskCenterInfo.getIsXiangMu()) ? mTaskCenterInfo.getIsXiangMu() : "";
			tvProjectStatus.setText("1".equals(isXiangmuShare) ? "" : "未完成");
			
			//晒资讯
			String isZixunShare = (null != mTaskCenterInfo.getIsZiXun()) ? mTaskCenterInfo.getIsZiXun() : "";
			tvInformationStatus.setText("1".equals(isZixunShare) ? "" : "未完成");
			
			//完善爱好卡
			String isHobbyCartShare = (null != mTaskCenterInfo.getIsHobbyCard()) ? mTaskCenterInfo.getIsHobbyCard() : "";
			tvHobbyStatus.setText("1".equals(isHobbyCartShare) ? "" : "未完成");
			
			//完善个人资料
			String isFinishInfo = (null != mTaskCenterInfo.getIsFinishInfo()) ? mTaskCenterInfo.getIsFinishInfo() : "";
			// When done, the row is disabled, its title and background turn grey, and taps no
			// longer open the profile screen. The else branch sets only the label; it neither
			// re-enables the row nor restores its colours.
			if("1".equals(isFinishInfo)) {
				tvDataStatus.setText("已完成");
				rlDataButton.setEnabled(false);
				tvDataTitle.setTextColor(getResources().getColor(R.color.text_gray));
				rlDataButton.setBackgroundColor(getResources().getColor(R.color.task_center_bg_false_color));
			}else {
				tvDataStatus.setText("未完成");
			}
			
			//绑定手机号
			String isBindMobile = (null != mTaskCenterInfo.getIsBindMobile()) ? mTaskCenterInfo.getIsBindMobile() : "";
			// Same done/undone handling as the profile row, applied to the phone row.
			if("1".equals(isBindMobile)) {
				tvPhoneStatus.setText("已完成");
				rlPhoneButton.setEnabled(false);
				tvPhoneTitle.setTextColor(getResources().getColor(R.color.text_gray));
				rlPhoneButton.setBackgroundColor(getResources().getColor(R.color.task_center_bg_false_color));
			}else {
				tvPhoneStatus.setText("未完成");
			}
			
			//绑定第三方账号
			String isBindAccount = (null != mTaskCenterInfo.getIsBindAccount()) ? mTaskCenterInfo.getIsBindAccount() : "";
			// Same done/undone handling, applied to the third-party account row.
			if("1".equals(isBindAccount)) {
				tvThirdStatus.setText("已完成");
				rlThirdButton.setEnabled(false);
				tvThirdTitle.setTextColor(getResources().getColor(R.color.text_gray));
				rlThirdButton.setBackgroundColor(getResources().getColor(R.color.task_center_bg_false_color));
			}else {
				tvThirdStatus.setText("未完成");
			}
		}
	}
	
	/*
	 * type:1--订单步骤进行中
	 * 	    2--手术步骤进行中
	 *  	3--礼包已领取
	 */
	private void setGiftFlowStatus(String type) {
		// Null or empty is mapped to "0", which reaches the default case; a non-numeric string
		// makes parseInt throw NumberFormatException.
		if (null == type || "".equals(type)) {
			type = "0";
		}
		// Each case sets only some of the flow views. For example case 3 leaves tvOrderTitle's
		// colour as the layout or an earlier call set it, and case 2 leaves the order title colour
		// from case 1.
		switch (Integer.parseInt(type)) {
		case 1:
			tvOrderTitle.setTextColor(getResources().getColor(
					R.color.task_center_gift_flow_text_color));
			ivOrderStatus.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_task_center_gift_flow_now));
			tvSurgeryTitle.setTextColor(getResources().getColor(
					R.color.task_center_gift_flow_line_gray_color));
			ivSurgeryStatus.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_task_center_gift_flow_p));
			tvSurgeryLine.setBackgroundDrawable(getResources().getDrawable(
					R.color.task_center_gift_flow_line_gray_color));
			ivGiftGet.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_task_center_gift_get_n));
			break;
		case 2:
			tvSurgeryTitle.setTextColor(getResources().getColor(
					R.color.task_center_gift_flow_text_color));
			ivSurgeryStatus.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_task_center_gift_flow_now));
			tvSurgeryLine.setBackgroundDrawable(getResources().getDrawable(
					R.color.task_center_gift_flow_text_color));
			ivOrderStatus.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_task_center_gift_flow_n));
			ivGiftGet.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_task_center_gift_get_n));
			break;
		case 3:
			ivGiftGet.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_task_center_gift_get_y));
			ivOrderStatus.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_task_center_gift_flow_n));
			tvSurgeryTitle.setTextColor(getResources().getColor(
					R.color.task_center_gift_flow_text_color));
			ivSurgeryStatus.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_task_center_gift_flow_n));
			tvSurgeryLine.setBackgroundDrawable(getResources().getDrawable(
					R.color.task_center_gift_flow_text_color));
			break;
		default:
			break;
		}

	}

	/**
	 * Runs on first display and again on return from any task screen, so coin rewards and task
	 * status refresh after each task.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//领取优美币
		if(sp != null) {
			// Index 0 holds the share result and index 1 the share type; a reward toast appears
			// only when the result is neither empty nor "-1".
			String netShare = sp.getShareState()[0];
			String shareType = sp.getShareState()[1];
			if(!"".equals(netShare) && !"-1".equals(netShare)){
				// Type "4" gives a 50-coin toast; any other type gives 20.
				if("4".equals(shareType)){//邀请好友
					ToastUtils.showCoinAndCharmToast(this, 50,0);
				}else {
					ToastUtils.showCoinAndCharmToast(this, 20,0);
				}
			}
			// Resets the share state to "-1" after each check, so the same reward toast cannot
			// appear on the next resume.
			sp.saveShareState("-1","");
		}
		
		// Shows the loading view before requesting; the handler hides it when a reply arrives,
		// unless isBreakRequest is set, in which case the loader stays shown.
		if(CommonUtils.isNetworkAvailable(this) && (mUserAPI != null)) {
			showLoadView(true);
			mUserAPI.requestTaskStatus(user.id, 1, handler);
		}
	}
	
	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread and may touch views directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// When the inherited isBreakRequest flag is set, every message is dropped, including
			// the step that hides the loading view.
			if (!isBreakRequest) {
				switch (msg.what) {
				// Only what == 1 is handled; any other code just hides the loading view.
				case 1://任务状态请求成功
					String result = (String) msg.obj;
					// An empty result skips parsing with no toast; a malformed body only prints
					// the stack trace, also with no toast.
					if(!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = jsonObject.optInt("status", 0);
							// A missing status defaults to 0 and is reported as a failed request.
							if(status == 1) {
								TaskCenterInfo mTaskCenterInfo = TaskCenterInfo.parse(jsonObject);
								if(mTaskCenterInfo != null) {
									//更新用户信息
									User newUser = mTaskCenterInfo.getUser();
									// If the parsed info has no user, neither the user nor the
									// task labels update and no message is shown.
									if(newUser != null) {
										user = newUser;
										// The new user is saved before rendering, so screens that
										// read the stored user info later see the fresh coins,
										// ranking and sign-in data.
										UserInfoKeeper.writeUserInfo(TaskCenterActivity.this, user);
										initData(user, mTaskCenterInfo);
									}
								}else {
									ToastUtils.showShort(TaskCenterActivity.this, R.string.request_failed_hint);
								}
							}else {
								ToastUtils.showShort(TaskCenterActivity.this, R.string.request_failed_hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				default:
					break;
				}
				showLoadView(false);
			}
		}
	};

	/**
	 * Dispatches by view id. Most rows log an analytics event carrying getIMEICode's result and
	 * the user id before starting the target screen. The gift, case, hospital, project, news and
	 * how-to-play targets start with no event, and the hobby card logs through
	 * CommonUtils.addClickStatistics instead.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_to_exchange:
			//友盟
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("device_id", CommonUtils.getIMEICode(this));
			map.put("user_id", user.id);
			MobclickAgent.onEvent(TaskCenterActivity.this, "exchange_btn", map);
			
			Intent presentIntent = new Intent(TaskCenterActivity.this,
					BeautyMainActivity.class);
			startActivity(presentIntent);
			break;

		case R.id.btn_to_look:
			//友盟
			HashMap<String, String> richMap = new HashMap<String, String>();
			richMap.put("device_id", CommonUtils.getIMEICode(this));
			richMap.put("user_id", user.id);
			MobclickAgent.onEvent(TaskCenterActivity.this, "rich_list", richMap);
			
			Intent richIntent = new Intent(TaskCenterActivity.this,
					RichListActivity.class);
			startActivity(richIntent);
			break;

		case R.id.rl_task_center_gift:
			Intent giftIntent = new Intent(TaskCenterActivity.this,
					GiftTaskActivity.class);
			startActivity(giftIntent);
			break;

		case R.id.relative_invite_friends:
			//友盟
			HashMap<String, String> inviteMap = new HashMap<String, String>();
			inviteMap.put("device_id", CommonUtils.getIMEICode(this));
			inviteMap.put("user_id", user.id);
			MobclickAgent.onEvent(TaskCenterActivity.this, "invite_friend", inviteMap);
			
			Intent inviteIntent = new Intent(TaskCenterActivity.this,
					InviteFriendsActivity.class);
			startActivity(inviteIntent);
			break;

		case R.id.relative_sign_in:
			//友盟
			HashMap<String, String> signMap = new HashMap<String, String>();
			signMap.put("device_id", CommonUtils.getIMEICode(this));
			signMap.put("user_id", user.id);
			MobclickAgent.onEvent(TaskCenterActivity.this, "index_sign", signMap);
			
			Intent signInIntent = new Intent(TaskCenterActivity.this,
					SignInActivity.class);
			// Passes the sign-in flag and day count from the latest user, which the handler
			// refreshes on each successful resume.
			signInIntent.putExtra("is_sign_in", user.isSignIn);
			signInIntent.putExtra("sign_in_days", user.signInDays);
			startActivity(signInIntent);
			break;

		case R.id.relative_perfect_user_info:
			//友盟
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("device_id", CommonUtils.getIMEICode(this));
			dataMap.put("user_id", user.id);
			MobclickAgent.onEvent(TaskCenterActivity.this, "perfect_data", dataMap);
			
			Intent userInfoIntent = new Intent(TaskCenterActivity.this,
					UserInfoActivity.class);
			startActivity(userInfoIntent);
			break;

		case R.id.relative_perfect_hobby_card://爱好卡
			CommonUtils.addClickStatistics(TaskCenterActivity.this,"task_preference");
			startActivity(new Intent(TaskCenterActivity.this, HobbyCardActivity.class));
			break;

		// This row's label reads tvHospitalStatus, which initData fills from the moment-share
		// flag, while it opens the action screen.
		case R.id.rl_task_center_share_hospital://晒爱生活
			//友盟
			HashMap<String, String> actionMap = new HashMap<String, String>();
			actionMap.put("device_id", CommonUtils.getIMEICode(this));
			actionMap.put("user_id", user.id);
			MobclickAgent.onEvent(TaskCenterActivity.this, "circlefriend_share", actionMap);
			
			Intent actionIntent = new Intent(TaskCenterActivity.this,
					ActionMainActivity.class);
			startActivity(actionIntent);
			break;

		case R.id.rl_task_center_share_diary://晒案例
			Intent caseIntent = new Intent(TaskCenterActivity.this,
					PlasticCaseIndexActivity.class);
			startActivity(caseIntent);
			break;

		// This row's label is tvDetailStatus, filled from the hospital-share flag.
		case R.id.rl_task_center_share_details://晒医院
			Intent hospitalIntent = new Intent(TaskCenterActivity.this,
					HospitalMainActivity.class);
			startActivity(hospitalIntent);
			break;

		case R.id.rl_task_center_share_project://晒项目
			Intent projectIntent = new Intent(TaskCenterActivity.this,
					PlasticProjectActivity.class);
			startActivity(projectIntent);
			break;

		case R.id.rl_task_center_share_information://晒资讯
			Intent newsIntent = new Intent(TaskCenterActivity.this,
					PlasticNewsIndexActivity.class);
			startActivity(newsIntent);
			break;
			
		case R.id.relative_bind_mobile://绑定手机
			//友盟
			HashMap<String, String> phoneMap = new HashMap<String, String>();
			phoneMap.put("device_id", CommonUtils.getIMEICode(this));
			phoneMap.put("user_id", user.id);
			MobclickAgent.onEvent(TaskCenterActivity.this, "binding_phone", phoneMap);
			
			Intent bindMobileIntent = new Intent(TaskCenterActivity.this,BindMobileActivity.class);
			startActivity(bindMobileIntent);
			break;
			
		case R.id.relative_bind_third_account://绑定第三方账号
			//友盟
			HashMap<String, String> thirdMap = new HashMap<String, String>();
			thirdMap.put("device_id", CommonUtils.getIMEICode(this));
			thirdMap.put("user_id", user.id);
			MobclickAgent.onEvent(TaskCenterActivity.this, "binding_three", thirdMap);
			
			Intent bindAccountIntent = new Intent(TaskCenterActivity.this,BindAccountActivity.class);
			startActivity(bindAccountIntent);
			break;
			
		// btn_right is the id of the title's right button registered in initView.
		case R.id.btn_right://怎么玩
			Intent gradeIntent = new Intent(TaskCenterActivity.this,GradeRuleActivity.class);
			startActivity(gradeIntent);
			break;
		default:
			break;
		}

	}

}
