/*
 * Loads and shows the details of one hospital whose id comes from the launching intent, and routes
 * the user to related screens. onCreate binds the views and sends a details request tagged 1. The
 * shared handler parses the JSON reply into a HospitalCollect with user and share data, builds the
 * share window and fills the views through initData and its helpers. The collect button sends a
 * request tagged 19, and the handler flips isCollect and the icon only when the reply status is
 * "1". Most web-page targets get their URL extended by appendParams with device, user, version and
 * channel parameters.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.FriendPictureInfo;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.Share;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.HospitalDetailsPrivilegeView;
import com.ixtevex.beauty.view.ShareWindow;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 韩国医院详情界面
 * 
 */
@SuppressLint("HandlerLeak")
public class HospitalKoreaDetailsActivity extends BaseActivity implements View.OnClickListener, OnekeyShare.OnShareSucceedListener{
	Button btnError; // 报错
	Button btnOnlineConsult; // 在线咨询
	Button btnWantAppoint; // 医院预约
	Button btnCallConsult; // 电话咨询

	TextView tvHospitalName; // 医院名称
	ImageView ivHospitalHead; // 医院头像
	ImageView ivHospitalVip; // 医院vip标志
	TextView tvHospitalQualification; // 资质
	TextView tvHospitalSerivce; // 服务
	TextView tvConsultCount; // 咨询人数
	TextView tvCollectCount; // 收藏人数

	TextView tvAddress; // 地图导航地址
	TextView tvCall; // 医院电话

	LinearLayout llAddress; // 地图导航
	LinearLayout llCall; // 医院电话
	LinearLayout llExpertTeam; // 专家团队
	LinearLayout llHospitalIntro; // 医院介绍

	LinearLayout llPrivilegeView; // 优惠信息
	LinearLayout llInstitutionLayout; // 医院机构图片布局
	LinearLayout llInstitutionView; // 医院机构图片
	LinearLayout llInstitutionMore; // 更多机构图片

	LinearLayout llFriendLayout; // 到院友图片布局
	LinearLayout llFriendView; // 到院友图片
	LinearLayout llFriendMore; // 到院友更多按钮
	ImageView ivFriendHead; // 到院友头像
	TextView tvFriendName; // 到院友名字
	TextView tvFriendContent; // 到院友内容
	TextView tvFriendTime; // 到院友发布时间

	LinearLayout llBusinessLayout; // 营业时间布局
	TextView tvBusinessContent; // 营业时间

	BitmapUtils mBitmapUtils;
	/**
	 * Stays null until a details reply with status "1" and non-null hospital, user and share data
	 * arrives; most click branches check it before using it.
	 */
	HospitalCollect mHospital;
	HospitalAPI mHospitalAPI;

	/**
	 * Read from the "hospital_id" extra in onCreate and passed unchanged to every request and
	 * child screen; it may be null if the extra is missing.
	 */
	String hospitalId;
	/**
	 * Set from the server's isCollected flag in initData, then flipped only after a successful
	 * collect reply, so it always reflects the last confirmed state.
	 */
	boolean isCollect;
	/**
	 * Created only after a successful details load, so the share click does nothing before then.
	 */
	ShareWindow mShareWindow; // 分享弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_korea_details);

		Intent intent = getIntent();
		// Must be read before initView, because initView ends by sending the details request that
		// uses hospitalId.
		hospitalId = intent.getStringExtra("hospital_id");
		initView();
	}

	private void initView() {
		showTitle("医院详情");
		showBackBtn(true);
		showShareBtn(true);
		showCollectBtn(true);
		// The loading view stays up until the handler hides it at the end of handleMessage, which
		// happens for every reply, including failures.
		showLoadView(true);

		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_details_name);
		ivHospitalHead = (ImageView) findViewById(R.id.iv_hospital_details_head);
		ivHospitalVip = (ImageView) findViewById(R.id.iv_hospital_details_vip);
		tvHospitalQualification = (TextView) findViewById(R.id.tv_hospital_details_qualification);
		tvHospitalSerivce = (TextView) findViewById(R.id.tv_hospital_details_service);
		tvConsultCount = (TextView) findViewById(R.id.tv_hospital_details_consult_count);
		tvCollectCount = (TextView) findViewById(R.id.tv_hospital_details_collect_count);

		tvAddress = (TextView) findViewById(R.id.tv_hospital_details_address);
		tvCall = (TextView) findViewById(R.id.tv_hospital_details_call);
		llAddress = (LinearLayout) findViewById(R.id.ll_hospital__details_address);
		llCall = (LinearLayout) findViewById(R.id.ll_hospital_details_call);
		llExpertTeam = (LinearLayout) findViewById(R.id.ll_hospital_details_expert_team);
		llHospitalIntro = (LinearLayout) findViewById(R.id.ll_hospital_details_hospital_intro);

		btnError = (Button) findViewById(R.id.btn_hospital_details_error);
		btnOnlineConsult = (Button) findViewById(R.id.btn_hospital_details_online_consult);
		btnWantAppoint = (Button) findViewById(R.id.btn_hospital_details_want_appoint);
		btnCallConsult = (Button) findViewById(R.id.btn_hospital_details_call_consult);

		llPrivilegeView = (LinearLayout) findViewById(R.id.ll_hospital_details_privilege);

		llInstitutionLayout = (LinearLayout) findViewById(R.id.ll_hospital_details_institution);
		llInstitutionView = (LinearLayout) findViewById(R.id.ll_hospital_details_institution_picture);
		llInstitutionMore = (LinearLayout) findViewById(R.id.ll_hospital_details_institution_more);

		llFriendLayout = (LinearLayout) findViewById(R.id.ll_hospital_details_friend);
		llFriendView = (LinearLayout) findViewById(R.id.ll_hospital_details_look_friend_picture);
		llFriendMore = (LinearLayout) findViewById(R.id.ll_hospital_look_friend_more);
		tvFriendName = (TextView) findViewById(R.id.tv_hospital_details_look_friend_name);
		tvFriendContent = (TextView) findViewById(R.id.tv_hospital_details_look_friend_content);
		tvFriendTime = (TextView) findViewById(R.id.tv_hospital_details_look_friend_time);
		ivFriendHead = (ImageView) findViewById(R.id.iv_hospital_details_look_friend_head);

		llBusinessLayout = (LinearLayout) findViewById(R.id.ll_hospital_details_business_time);
		tvBusinessContent = (TextView) findViewById(R.id.tv_hospital_details_business_time);

		// 设置监听
		ivShare.setOnClickListener(this);
		// The share and collect icons come from the base activity's title bar; their clicks land
		// in the same onClick switch as the page's own views.
		ivCollect.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		llCall.setOnClickListener(this);
		llExpertTeam.setOnClickListener(this);
		llHospitalIntro.setOnClickListener(this);
		btnError.setOnClickListener(this);
		btnOnlineConsult.setOnClickListener(this);
		btnWantAppoint.setOnClickListener(this);
		btnCallConsult.setOnClickListener(this);
		llInstitutionMore.setOnClickListener(this);
		llFriendMore.setOnClickListener(this);
		// Built before requestDetailsData runs; without it the null check there would skip the
		// request and the loading view would never be hidden.
		mHospitalAPI = new HospitalAPI(this);

		// Created before the request is sent so initData and the image helpers can display URLs as
		// soon as the reply arrives.
		mBitmapUtils = new BitmapUtils(this);
		// 请求服务器
		requestDetailsData();
	}

	private void requestDetailsData() {
		if (mHospitalAPI != null) {
			// The tag 1 selects the details branch of handleMessage; user is the logged-in user
			// held by the base activity.
			mHospitalAPI.requestHospitalDetailsData(user.id, hospitalId, 1, handler);
		}

	}

	/**
	 * A single request serves both adding and cancelling; the handler decides which one happened
	 * by reading isCollect, so isCollect must not change while the request is pending.
	 */
	private void requestDetailsCollect() {
		// 提示
		if (dialog != null && !dialog.isShowing()) {
			dialog.setDialogTitle("收藏中...");
			dialog.show();
		}

		if (mHospitalAPI != null) {
			// Tag 19 routes the reply to the collect branch of handleMessage.
			mHospitalAPI.requestHospitalDetailsCollect(user.id, hospitalId, 19, handler);
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on that thread and may touch views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				// An empty or null reply only shows a toast; the break still reaches the code
				// after the switch that hides the loading view.
				if (json == null || "".equals(json)) {
					ToastUtils.showShort(HospitalKoreaDetailsActivity.this, R.string.load_failed);
					break;
				}

				try {
					JSONObject jsonObject = new JSONObject(json);
					String result = jsonObject.optString("status", "");
					if ("1".equals(result)) {
						HospitalCollect hospital = HospitalCollect.parse(jsonObject);
						User mUser = User.parse(jsonObject.optJSONObject("userinfo"));
						Share share = Share.parse(jsonObject.optJSONObject("fenxiang"));

						// All three parts must parse; if any is null nothing is shown, no toast
						// appears and mHospital stays null, so guarded buttons keep doing nothing.
						if (hospital != null && mUser != null && share != null) {
							hospital.user = mUser;
							hospital.share = share;
							mHospital = hospital;
							mShareWindow = new ShareWindow(HospitalKoreaDetailsActivity.this, mHospital.share);
							mShareWindow.setShareSucceedListener(HospitalKoreaDetailsActivity.this); // 设置分享成功后监听
							initData(mHospital);
						}

					} else {

						ToastUtils.showShort(HospitalKoreaDetailsActivity.this, R.string.load_failed);
					}

				} catch (JSONException e) {
					// A malformed reply is only logged; the loading view is still hidden below,
					// leaving an empty page.
					e.printStackTrace();
				}
				break;

			case 19: // 收藏和取消收藏
				String collect = (String) msg.obj;
				if (collect == null || "".equals(collect)) {
					// The current state picks the message: with isCollect true the failure is
					// reported as a failed cancel, otherwise as a failed add.
					showCollectFailed(isCollect);
					break;
				}

				try {
					JSONObject jsonObject = new JSONObject(collect);
					String result = jsonObject.optString("status", "");
					if ("1".equals(result)) {
						// 切换收藏图标，并保存收藏状态
						if (isCollect) { // 取消收藏
							ivCollect.setImageResource(R.drawable.ic_status_uncollect);
							ToastUtils.showShort(HospitalKoreaDetailsActivity.this, R.string.cancel_collect_success);
							isCollect = false;

						} else { // 添加收藏
							ivCollect.setImageResource(R.drawable.ic_status_collect);
							ToastUtils.showShort(HospitalKoreaDetailsActivity.this, R.string.add_collect_success);
							isCollect = true;

						}

					} else {
						showCollectFailed(isCollect);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

			// Runs after every message, whatever its tag, so any reply delivered to this handler
			// closes the progress dialog and the loading view.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// 隐藏加载View
			showLoadView(false);
		}
	};

	private void initData(HospitalCollect info) {
		if (info != null) {
			// Reads mHospital rather than info; both are the same object because the handler
			// assigns mHospital before calling here. The VIP mark is only ever made visible, never
			// hidden again.
			if (mHospital.isVip == 1) { // 是vip医院
				ivHospitalVip.setVisibility(View.VISIBLE);
			}

			tvHospitalName.setText(info.name != null ? info.name : "");
			// 显示医院图片
			if (info.imageUrl != null && !"".equals(info.imageUrl)) {
				mBitmapUtils.display(ivHospitalHead, info.imageUrl);
			}

			tvHospitalQualification.setText(info.qualification != null ? "资质：" + info.qualification : "资质：");
			tvHospitalSerivce.setText(info.service != null ? "服务：" + info.service : "服务：暂无服务");
			// -1 marks a missing count and is shown as zero; for example consultCount 12 gives
			// "12人咨询", while -1 gives "0人咨询".
			tvConsultCount.setText(info.consultCount != -1 ? info.consultCount + "人咨询" : "0人咨询");
			tvCollectCount.setText(info.collectCount != -1 ? info.collectCount + "人收藏" : "0人收藏");

			// 地址
			tvAddress.setText(info.address != null ? "地址：" + info.address : "地址：");
			// 电话
			tvCall.setText("匿名电话");
			// 是否收藏 1表示已收藏
			if (mHospital.isCollected == 1) {
				isCollect = true;
				ivCollect.setImageResource(R.drawable.ic_status_collect);

			} else {
				isCollect = false;
				ivCollect.setImageResource(R.drawable.ic_status_uncollect);
			}

			// 营业时间
			String businessTime = info.businessTime != null ? info.businessTime : "";
			// A "/" in the server text separates lines, so "9:00-18:00/周日休息" is shown on two
			// lines; the check below then hides the block if the text is empty.
			businessTime = businessTime.replace("/", "\n");
			if (!"".equals(businessTime)) {
				llBusinessLayout.setVisibility(View.VISIBLE);
				tvBusinessContent.setText("" + businessTime);

			} else {
				llBusinessLayout.setVisibility(View.GONE);
			}

			// 显示医院机构图片，每行按4张计算宽度
			createItemView(mHospital.institutionList, llInstitutionLayout, llInstitutionView, 50, 4);
			// 显示优惠信息
			createPrivilegeView(mHospital.privilegeInfo != null ? mHospital.privilegeInfo.getPrivilegeList() : null);

			// 到院友权限图片
			initFriendView(mHospital.friendPictureInfo);

		}

	}

	/**
	 * 到院友部分
	 * 
	 */
	private void initFriendView(FriendPictureInfo info) {
		// 到院友权限图片
		if (info != null) {
			// The friend block is shown whenever friend info exists, even if its picture list
			// turns out to be empty.
			llFriendLayout.setVisibility(View.VISIBLE);
			// 显示头像
			String friendIconUrl = info.getFriendHead() != null ? info.getFriendHead() : "";
			if (!"".equals(friendIconUrl)) {
				mBitmapUtils.display(ivFriendHead, friendIconUrl);
			}

			// 显示名字
			tvFriendName.setText(info.getFriendName() != null ? info.getFriendName() : "");
			// 显示内容
			tvFriendContent.setText(info.getFriendNote() != null ? info.getFriendNote() : "");
			// 时间
			String NTime = TextUtils.isEmpty(info.getFriendCTime()) ? "" : TimeUtils.getShowTime2(Long.parseLong(info.getFriendCTime()),
					"yyyy-MM-dd");
			// The creation time is a numeric string passed as a long to TimeUtils and formatted as
			// "yyyy-MM-dd"; an empty time gives an empty label.
			tvFriendTime.setText(NTime == null ? "" : NTime);

			// 显示到院友图片，每行按3张计算宽度
			createItemView(info.getFriendList(), llFriendLayout, llFriendView, 95, 3);

		} else {
			llFriendLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 动态创建imageview，并加到LinearLayout中
	 * 
	 * @param institutionList
	 *            图片集合
	 * @param contentLayout
	 *            所属布局
	 * @param childLayout
	 *            图片所属布局
	 * @param px
	 *            显示图片的布局内容区域距离屏幕边缘间隔
	 * @param number
	 *            每行图片数
	 */
	private void createItemView(List<String> institutionList, LinearLayout contentLayout, LinearLayout childLayout, int px, int number) {
		// With no pictures the method returns before touching the content layout, so that layout
		// keeps whatever visibility the XML gave it.
		if (institutionList == null || institutionList.isEmpty()) {
			return;
		}

		contentLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < institutionList.size(); i++) {
			// Each call appends new views to childLayout without removing old ones, so it is meant
			// to run once per loaded page.
			ImageView iv = new ImageView(this);

			// The gray background and default icon act as a placeholder until BitmapUtils finishes
			// loading the real image.
			iv.setBackgroundDrawable(getResources().getDrawable(R.color.light_gray));
			iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_private_letter_default));
			// 设置ImageView的参数
			setImageViewParams(this, iv, i, px, number);

			// 显示
			String url = institutionList.get(i);
			// Empty entries keep the default icon instead of starting a load with an empty URL.
			if (url == null || "".equals(url)) {
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_private_letter_default));
			} else {
				mBitmapUtils.display(iv, url);
			}

			childLayout.addView(iv);
		}
	}

	/**
	 * 设置ImageView的参数
	 * 
	 * @param mContext
	 * @param iv
	 * @param position
	 * @param px
	 * @param number
	 */
	public static void setImageViewParams(Context mContext, ImageView iv, int position, int px, int number) {
		// The width is the screen width minus px dp of side spacing, split evenly by number, and
		// the height is 7/8 of that width using integer division. For example, with a 1080 px
		// screen, number 4 and dip2px(50) returning 150: (1080 - 150) / 4 = 232 wide, 232 * 7 / 8
		// = 203 high.
		int width = mContext.getResources().getDisplayMetrics().widthPixels; // 屏幕宽
		int imageWidth = (width - CommonUtils.dip2px(mContext, px)) / number; // 单个图片的宽
		int height = imageWidth * 7;
		int imageHeight = height / 8; // 单个图片的高

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the first image in a row sits flush; each later one gets a 10 dp left margin to
		// space the images apart.
		if (position != 0) {
			params.setMargins(CommonUtils.dip2px(mContext, 10.0F), 0, 0, 0);
		}
		params.width = imageWidth;
		params.height = imageHeight;

		iv.setLayoutParams(params);
	}

	/**
	 * 创建优惠信息
	 * 
	 * @param privilegeList
	 */
	private void createPrivilegeView(List<IndexPrivilegeInfo> privilegeList) {

		// An empty or null list leaves the privilege area at its XML visibility and adds no views.
		if (privilegeList == null || privilegeList.isEmpty()) {
			return;
		}

		llPrivilegeView.setVisibility(View.VISIBLE);
		for (int i = 0; i < privilegeList.size(); i++) {
			final IndexPrivilegeInfo hospital = privilegeList.get(i);

			// Null entries in the list are skipped, so the number of views can be smaller than the
			// list size.
			if (hospital != null) {
				HospitalDetailsPrivilegeView view = new HospitalDetailsPrivilegeView(this, hospital);
				// 设置监听
				view.setOnClickListener(new PrivilegeViewOnClickListener(hospital));

				// 添加到父视类中
				llPrivilegeView.addView(view);
			}
		}

	}

	/**
	 * PrivilegeView的监听器
	 * 
	 */
	class PrivilegeViewOnClickListener implements View.OnClickListener {
		/**
		 * Holds the item given to this view so the click opens the matching action details page.
		 */
		private IndexPrivilegeInfo hospitalCollect;

		public PrivilegeViewOnClickListener(IndexPrivilegeInfo hospitalCollect) {
			this.hospitalCollect = hospitalCollect;
		}

		public void onClick(View v) {
			if (hospitalCollect != null) {
				Intent intent = new Intent(HospitalKoreaDetailsActivity.this, ActionDetailsActivity.class);
				// A missing id is sent as an empty string rather than null.
				intent.putExtra("action_id", hospitalCollect.getId() != null ? hospitalCollect.getId() : "");
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hospital__details_address: // 地图路线导航
			if (mHospital != null) {
				// Coordinates default to 0 when the server sends an empty value or the literal
				// text "null".
				double longitude = 0;
				double latitude = 0;
				if (!TextUtils.isEmpty(mHospital.longitude) && !"null".equals(mHospital.longitude)) {
					longitude = Double.parseDouble(mHospital.longitude);
				}

				if (!TextUtils.isEmpty(mHospital.latitude) && !"null".equals(mHospital.latitude)) {
					latitude = Double.parseDouble(mHospital.latitude);
				}

				Intent intent2 = new Intent(HospitalKoreaDetailsActivity.this, HospitalRouteDetailsActivity.class);
				// The route page gets the server URL extended by appendParams with device, user,
				// version and channel parameters.
				intent2.putExtra("routeUrl", appendParams(mHospital.routeUrl)); // 地图导航h5地址
				intent2.putExtra("hospitalName", mHospital.name); // 医院名字
				intent2.putExtra("longitude", longitude); // 医院经度
				intent2.putExtra("latitude", latitude); // 医院纬度
				intent2.putExtra("hospital_province", mHospital.province); // 医院所属省份
				intent2.putExtra("hospital_city", mHospital.city); // 医院所属城市

				startActivity(intent2);

			}
			break;

		case R.id.ll_hospital_details_call: // 免费电话
			// 事件打点统计
			HashMap<String, String> map = new HashMap<String, String>();
			// The analytics event is recorded before the null check, so taps are counted even
			// before the details have loaded.
			map.put("device_id", CommonUtils.getIMEICode(this));
			map.put("user_id", user.id);
			MobclickAgent.onEvent(this, "hospital_phonenumber", map);
			if (mHospital != null) {
				Intent intent = new Intent(this, FreePhoneActivity.class);
				intent.putExtra("tel", mHospital.callNumber);
				startActivity(intent);
			}
			break;

		case R.id.ll_hospital_details_institution_more: // 机构图片列表
			// The picture list only needs hospitalId, so it opens even if the details request
			// failed.
			Intent intent = new Intent(this, InstitutionPictureActivity.class);
			intent.putExtra("hospitalId", hospitalId);
			startActivity(intent);
			break;

		case R.id.ll_hospital_details_expert_team: // 专家团队
			if (mHospital != null) {
				Intent intent2 = new Intent(this, HospitalExpertActivity.class);
				intent2.putExtra("hospital_expert_url", appendParams(mHospital.expertTeamUrl));
				startActivity(intent2);
			}
			break;

		case R.id.ll_hospital_details_hospital_intro: // 医院介绍
			if (mHospital != null) {
				Intent intent2 = new Intent(this, HospitalIntroActivity.class);
				intent2.putExtra("hospital_intro_url", appendParams(mHospital.introUrl));
				startActivity(intent2);
			}
			break;

		case R.id.ll_hospital_look_friend_more: // 到院友列表
			Intent intent3 = new Intent(this, FriendPictureActivity.class);
			intent3.putExtra("hospitalId", hospitalId);
			// Before the details have loaded the name is empty.
			String hospitalName = mHospital != null && mHospital.name != null ? mHospital.name : "";
			intent3.putExtra("hospitalName", hospitalName);
			startActivity(intent3);
			break;

		case R.id.btn_hospital_details_error: // 报错
			// Both ids are required; if either is null the tap does nothing.
			if (user.id != null && hospitalId != null) {
				Intent intent4 = new Intent(this, HospitalReportErrorActivity.class);
				intent4.putExtra("user_id", user.id);
				intent4.putExtra("hospital_id", hospitalId);

				startActivity(intent4);
			}

			break;

		case R.id.btn_hospital_details_online_consult: // 在线咨询
			// 事件打点统计
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("device_id", CommonUtils.getIMEICode(this));
			map2.put("user_id", user.id);
			MobclickAgent.onEvent(this, "hospital_consult", map2);
			if (mHospital != null) {
				Intent intent4 = new Intent(this, HospitalConsultActivity.class);
				intent4.putExtra("user_id", user.id);
				intent4.putExtra("hospital_id", hospitalId);
				// The abroad flag from the loaded details is passed on, which is why this branch
				// waits for mHospital.
				intent4.putExtra("hospital_abroad", mHospital.isAbroad);

				startActivity(intent4);
			}

			break;

		case R.id.btn_hospital_details_want_appoint: // 医院预约
			// 事件打点统计
			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("device_id", CommonUtils.getIMEICode(this));
			map3.put("user_id", user.id);
			MobclickAgent.onEvent(this, "hospital_appoint", map3);
			if (mHospital != null) {
				Intent intent4 = new Intent(this, HospitalReservationActivity.class);
				intent4.putExtra("hospital_id", hospitalId);
				startActivity(intent4);
			}

			break;

		case R.id.btn_hospital_details_call_consult: // 电话咨询
			// 事件打点统计
			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("device_id", CommonUtils.getIMEICode(this));
			map4.put("user_id", user.id);
			MobclickAgent.onEvent(this, "hospital_phone", map4);
			if (mHospital != null) {
				Intent intent5 = new Intent(this, FreePhoneActivity.class);
				intent5.putExtra("tel", mHospital.callNumber);
				startActivity(intent5);
			}
			break;

		case R.id.title_bar_share:
			// The share window exists only after a successful load, so both checks guard taps made
			// before the data arrives.
			if (mHospital != null && mHospital.share != null) {
				if (mShareWindow != null) {
					mShareWindow.showWindow(v);
				}
			}

			break;

		case R.id.iv_title_bar_collect:
			if (mHospital != null) {
				// Collecting needs loaded details, because the reply handling depends on
				// isCollect, which initData sets from the server.
				requestDetailsCollect();
			}
			break;
		}
	}

	/**
	 * 拼接url地址的参数
	 * 
	 * @param url
	 * @return
	 */
	private String appendParams(String url) {
		// The push token's channel and user ids are preferred; if either is null, both are
		// replaced by IMEI and IMSI, and a null IMSI falls back to IMEI again.
		PushToken pushToken = PushTokenKeeper.readPushToken(this);
		String device_id = pushToken.getChannelId();
		String device_id2 = pushToken.getUserId();
		if (device_id == null || device_id2 == null) {
			device_id = CommonUtils.getIMEICode(this);
			device_id2 = CommonUtils.getIMSICode(this);
			if (device_id2 == null) {
				device_id2 = CommonUtils.getIMEICode(this);
			}
		}
		// Reads the stored user afresh, shadowing the activity's user field inside this method.
		User user = UserInfoKeeper.readUserInfo(this);
		String sUid = user.id;
		String appVersion = CommonUtils.getAppVersion(this);
		if (!TextUtils.isEmpty(appVersion)) {
			// Dots in the version become underscores, so "2.3.1" is sent as "2_3_1".
			appVersion = appVersion.replace(".", "_");
		}
		String mVersion = appVersion;
		String umeng_channel = CommonUtils.getMetaValue(this, "UMENG_CHANNEL");

		// Every parameter starts with "&", so the given URL is expected to already carry a query
		// string; null values are appended as the text "null" by StringBuffer.
		StringBuffer strBuffer = new StringBuffer(url);
		strBuffer.append("&cannel_id=").append(device_id).append("&user_id=").append(device_id2).append("&ysuid=").append(sUid)
				.append("&version=" + mVersion).append("&umeng_channel=").append(umeng_channel);

		return strBuffer.toString();
	}

	/**
	 * 收藏失败提示
	 * 
	 */
	private void showCollectFailed(boolean isCollect) {
		// The flag passed in is the state before the failed request, so true means the cancel
		// failed and false means the add failed.
		if (isCollect) { // 是否已收藏
			ToastUtils.showShort(this, R.string.cancel_collect_failed);

		} else {
			ToastUtils.showShort(this, R.string.add_collect_failed);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this new intent instead of the one that
		// first started the activity.
		super.onNewIntent(intent);
		// 重新设置intent，
		// 那么在接下来的getIntent()方法中得到的intent就是最新的intent
		setIntent(intent);
	}

	/**
	 * The finish-task call uses this activity's handler, so its reply passes through
	 * handleMessage, which dismisses the dialog and hides the loading view afterwards.
	 */
	@Override
	public void onShareSucceed() {
		// 分享成功后完成分享任务
		new UserAPI(HospitalKoreaDetailsActivity.this).finishTask(user.id, 8, -1, handler);
	}
}
