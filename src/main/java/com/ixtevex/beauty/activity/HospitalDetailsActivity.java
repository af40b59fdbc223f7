/*
 * Shows one hospital or institution's detail page, fetches its data and lets the user collect it,
 * share it, contact it and open related screens. onCreate reads the hospital id and a type flag
 * from the intent, binds every view in initView, sets the type-dependent layout, then starts one
 * details request whose JSON reply reaches handler. A successful reply is parsed into mHospital, a
 * ShareWindow is built from it, and initData(HospitalCollect) fills the header, ratings, image
 * strips and the privilege, case, news and friend sections. The collect button, the share button
 * and most other click paths depend on mHospital, which stays null until that reply parses.
 * Collect toggling and share reporting also post their replies to the same handler.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.FriendPictureInfo;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.models.PlasticCase;
import com.ixtevex.beauty.models.PlasticCaseList;
import com.ixtevex.beauty.models.PlasticNews;
import com.ixtevex.beauty.models.PlasticNewsList;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.Share;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.HospitalDetailsCaseView;
import com.ixtevex.beauty.view.HospitalDetailsInformationView;
import com.ixtevex.beauty.view.HospitalDetailsPrivilegeView;
import com.ixtevex.beauty.view.HospitalWindow;
import com.ixtevex.beauty.view.RatingView;
import com.ixtevex.beauty.view.ShareWindow;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构详情
 */
@SuppressLint("HandlerLeak")
public class HospitalDetailsActivity extends BaseActivity implements View.OnClickListener, OnekeyShare.OnShareSucceedListener {

	/**
	 * Read once from the "hospital_id" extra in onCreate and forwarded as the hospital key to
	 * every request and child screen.
	 */
	String hospitalId;
	/**
	 * The "1" default is always overwritten in onCreate. If the intent has no "type" extra this
	 * becomes null, and every "1".equals(type) check then takes the non-"1" branch.
	 */
	String type = "1";
	/**
	 * Stays null until the handler parses a details reply with status "1" and non-null hospital,
	 * user and share objects. Click cases that need hospital data test this first and otherwise do
	 * nothing.
	 */
	HospitalCollect mHospital;
	
	TextView tvHospitalName;
	ImageView ivHospitalHead;
	ImageView ivHospitalVip;
	TextView tvConsultCount;
	TextView tvCollectCount;
	TextView tvAddress;
	TextView tvCollect;
	LinearLayout llExpertTeam;
	LinearLayout llHospitalIntro;
	Button btnError;
	
	TextView tvOnlineConsult;
	TextView tvWantAppoint;
	TextView tvCallConsult;
	TextView tvFriendPicture;
	
	LinearLayout llInstitutionLayout;
	LinearLayout llInstitutionView;
	LinearLayout llInstitutionMore;
	
	LinearLayout llFriendLayout;
	LinearLayout llFriendView;
	RelativeLayout rlFriendMore;
	TextView tvFriendName;
	TextView tvFriendContent;
	TextView tvFriendTime;
	ImageView ivFriendHead;
	
	LinearLayout llBusinessLayout;
	TextView tvBusinessContent;
	
	LinearLayout llRatingView;
	TextView tvRatingCount;
	TextView tvRatingScore;
	TextView tvAttitude;
	TextView tvAboveAttitude;
	TextView tvSpeed;
	TextView tvAboveSpeed;
	TextView tvQuality;
	TextView tvAboveQuality;
	LinearLayout llSynthesizeRating;
	LinearLayout llTopRating;
	LinearLayout llAptitudeAndService;
	TextView tvAptitude;
	TextView tvService;
	
	LinearLayout llPrivilegeLayout;
	LinearLayout llPrivilegeView;
	RelativeLayout rlPrivilegeMore;
	TextView tvPrivilegeTotal;
	LinearLayout llCaseLayout;
	LinearLayout llCaseView;
	RelativeLayout rlCaseMore;
	TextView tvCaseTotal;
	LinearLayout llInformationLayout;
	LinearLayout llInformationView;
	RelativeLayout rlInformationMore;
	TextView tvInformationTotal;
	
	/**
	 * Built only in the handler after a successful details parse, so the share click shows nothing
	 * before then.
	 */
	ShareWindow mShareWindow;
	BitmapUtils mBitmapUtils;
	HospitalAPI mHospitalAPI;
	/**
	 * Local view of whether this hospital is collected. initData sets it from the server's
	 * isCollected, and each successful collect reply flips it. It decides which drawable and which
	 * toast are shown.
	 */
	boolean isCollect;
	/**
	 * Popup shown by the online-consult click when the hospital is not VIP. Its two buttons lead
	 * to anonymous question and anonymous call screens.
	 */
	HospitalWindow mHospitalWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_details);
		
		// If the caller sends no "hospital_id", this is null and every request and intent below
		// carries null.
		hospitalId = getIntent().getStringExtra("hospital_id");
		type = getIntent().getStringExtra("type");
		
		initView();
	}

	private void initView() {
		showTitle("机构详情");
		showBackBtn(true);
		showShareBtn(true);
		// The loading view stays up until handler runs, and handler hides it after every message,
		// whether it succeeded or failed.
		showLoadView(true);
		
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_details_name);
		ivHospitalHead = (ImageView) findViewById(R.id.iv_hospital_details_head);
		ivHospitalVip = (ImageView) findViewById(R.id.iv_hospital_details_vip);
		tvConsultCount = (TextView) findViewById(R.id.tv_hospital_details_consult_count);
		tvCollectCount = (TextView) findViewById(R.id.tv_hospital_details_collect_count);
		tvAddress = (TextView) findViewById(R.id.tv_hospital_details_address);
		tvCollect = (TextView) findViewById(R.id.tv_hospital_details_collect);
		llExpertTeam = (LinearLayout) findViewById(R.id.ll_hospital_details_expert_team);
		llHospitalIntro = (LinearLayout) findViewById(R.id.ll_hospital_details_hospital_intro);
		btnError = (Button) findViewById(R.id.btn_hospital_details_error);
		
		tvOnlineConsult = (TextView) findViewById(R.id.tv_hospital_details_online_consult);
		tvWantAppoint = (TextView) findViewById(R.id.tv_hospital_details_want_appoint);
		tvCallConsult = (TextView) findViewById(R.id.tv_hospital_details_call_consult);
		tvFriendPicture = (TextView) findViewById(R.id.tv_hospital_details_friend_sign);
		
		llInstitutionLayout = (LinearLayout) findViewById(R.id.ll_hospital_details_institution_layout);
		llInstitutionView = (LinearLayout) findViewById(R.id.ll_hospital_details_institution_picture_view);
		llInstitutionMore = (LinearLayout) findViewById(R.id.ll_hospital_details_institution_more);
		
		llFriendLayout = (LinearLayout) findViewById(R.id.ll_hospital_details_friend);
		llFriendView = (LinearLayout) findViewById(R.id.ll_hospital_details_look_friend_picture_view);
		rlFriendMore = (RelativeLayout) findViewById(R.id.ll_hospital_look_friend_more);
		tvFriendName = (TextView) findViewById(R.id.tv_hospital_details_look_friend_name);
		tvFriendContent = (TextView) findViewById(R.id.tv_hospital_details_look_friend_content);
		tvFriendTime = (TextView) findViewById(R.id.tv_hospital_details_look_friend_time);
		ivFriendHead = (ImageView) findViewById(R.id.iv_hospital_details_look_friend_head);
		
		llBusinessLayout = (LinearLayout) findViewById(R.id.ll_hospital_details_business_time);
		tvBusinessContent = (TextView) findViewById(R.id.tv_hospital_details_business_time);
		llRatingView = (LinearLayout) findViewById(R.id.ll_hospital_details_rating);
		tvRatingCount = (TextView) findViewById(R.id.tv_hospital_details_rating);
		tvRatingScore = (TextView) findViewById(R.id.tv_hospital_details_rating_score);
		tvAttitude = (TextView) findViewById(R.id.tv_hospital_details_attitude);
		tvAboveAttitude = (TextView) findViewById(R.id.tv_hospital_details_above_attitude);
		tvSpeed = (TextView) findViewById(R.id.tv_hospital_details_speed);
		tvAboveSpeed = (TextView) findViewById(R.id.tv_hospital_details_above_speed);
		tvQuality = (TextView) findViewById(R.id.tv_hospital_details_quality);
		tvAboveQuality = (TextView) findViewById(R.id.tv_hospital_details_above_quality);
		llSynthesizeRating = (LinearLayout) findViewById(R.id.ll_hospital_details_synthesize_rating);
		llTopRating = (LinearLayout) findViewById(R.id.ll_hospital_details_top_rating);
		llAptitudeAndService = (LinearLayout) findViewById(R.id.ll_hospitals_details_aptitude_and_service);
		tvAptitude = (TextView) findViewById(R.id.tv_hospital_details_aptitude);
		tvService = (TextView) findViewById(R.id.tv_hospital_details_service);
		
		llPrivilegeLayout = (LinearLayout) findViewById(R.id.ll_hospital_details_privilege_layout);
		llPrivilegeView = (LinearLayout) findViewById(R.id.ll_hospital_details_privilege_view);
		rlPrivilegeMore = (RelativeLayout) findViewById(R.id.rl_hospital_details_privilege_more);
		tvPrivilegeTotal = (TextView) findViewById(R.id.tv_hospital_details_privilege_total);
		llCaseLayout = (LinearLayout) findViewById(R.id.ll_hospital_details_case_layout);
		llCaseView = (LinearLayout) findViewById(R.id.ll_hospital_details_case_view);
		rlCaseMore = (RelativeLayout) findViewById(R.id.rl_hospital_details_case_more);
		tvCaseTotal = (TextView) findViewById(R.id.tv_hospital_details_case_total);
		llInformationLayout = (LinearLayout) findViewById(R.id.ll_hospital_details_information_layout);
		llInformationView = (LinearLayout) findViewById(R.id.ll_hospital_details_information_view);
		rlInformationMore = (RelativeLayout) findViewById(R.id.rl_hospital_details_information_more);
		tvInformationTotal = (TextView) findViewById(R.id.tv_hospital_details_information_total);
		
		// The API, bitmap loader and popup are created before initData and requestDetailsData run,
		// because both use them.
		mHospitalAPI = new HospitalAPI(this);
		mBitmapUtils = new BitmapUtils(this);
		mHospitalWindow = new HospitalWindow(this);
		// The first argument is the popup's message. The other two are the button labels, which
		// MyOnNegativeClickListener and MyOnPositiveClickListener handle.
		mHospitalWindow.setTextShowName("亲爱的，很抱歉该医院暂不支持咨询服务，您可以直接拨打匿名电话或去匿名提问，将会有更多认证医院来解答您的问题，给您带来的不便敬请谅解。",
				"匿名提问", "匿名电话");
		mHospitalWindow.setOnHospitalNegativeClickListener(new MyOnNegativeClickListener());
		mHospitalWindow.setOnHospitalPositiveClickListener(new MyOnPositiveClickListener());
		
		// All of these views share this activity as their listener. onClick(View) tells them apart
		// by view id, so a new clickable view needs both a registration here and a case there.
		ivShare.setOnClickListener(this);
		llExpertTeam.setOnClickListener(this);
		llHospitalIntro.setOnClickListener(this);
		btnError.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		tvCollect.setOnClickListener(this);
		tvOnlineConsult.setOnClickListener(this);
		tvWantAppoint.setOnClickListener(this);
		tvCallConsult.setOnClickListener(this);
		tvFriendPicture.setOnClickListener(this);
		llInstitutionMore.setOnClickListener(this);
		rlFriendMore.setOnClickListener(this);
		rlPrivilegeMore.setOnClickListener(this);
		rlCaseMore.setOnClickListener(this);
		rlInformationMore.setOnClickListener(this);
		
		// Sets the type-dependent visibility before the request is sent, so the layout is already
		// right while loading.
		initData();
		requestDetailsData();
	}

	private void initData() {
		// Type "1" hides business hours and the aptitude/service row and shows the appointment
		// button and the top rating row. Any other value, including null, does the reverse.
		if ("1".equals(type)) {
			llBusinessLayout.setVisibility(View.GONE);
			tvWantAppoint.setVisibility(View.VISIBLE);
			llTopRating.setVisibility(View.VISIBLE);
			llAptitudeAndService.setVisibility(View.GONE);
		} else {
			tvWantAppoint.setVisibility(View.GONE);
			llBusinessLayout.setVisibility(View.VISIBLE);
			llTopRating.setVisibility(View.GONE);
			llAptitudeAndService.setVisibility(View.VISIBLE);
		}
	}
	
	private void requestDetailsData(){
		if (null != mHospitalAPI) {
			// The code 1 passed here selects the handler case that parses the details JSON.
			mHospitalAPI.requestHospitalDetailsData(user.id, hospitalId, 1, handler);
		}
	}
	
	private void requestDetailsCollect(){
		// Shows the progress dialog only if it is not already up. The handler dismisses it after
		// any message.
		if (null != dialog && !dialog.isShowing()) {
			dialog.setDialogTitle("收藏中...");
			dialog.show();
		}
		
		if (null != mHospitalAPI) {
			// Code 19 selects the handler case that processes the collect reply. The request sends
			// no current collect state, and the reply is read using isCollect.
			mHospitalAPI.requestHospitalDetailsCollect(user.id, hospitalId, 19, handler);
		}
	}
	
	/**
	 * Fills the page from a parsed hospital. A null argument leaves the page unchanged.
	 */
	private void initData(HospitalCollect info){
		if (null != info) {
			// Only ever makes the VIP badge visible. When isVip is not 1, the badge keeps the
			// visibility it has in the layout.
			if (info.isVip == 1) {
				ivHospitalVip.setVisibility(View.VISIBLE);
			}
			tvHospitalName.setText((null != info.name) ? info.name : "");
			if (null != info.imageUrl && !"".equals(info.imageUrl)) {
				mBitmapUtils.display(ivHospitalHead, info.imageUrl);
			}
			
			// An empty or null star becomes "0" before parsing. For example "4.5" gives a 4.5f
			// rating. Non-numeric text would make Float.parseFloat throw NumberFormatException.
			String star = (!TextUtils.isEmpty(info.star)) ? info.star : "0";
			RatingView mRatingView = new RatingView(this, ImageUtils.getStarRatingViewInfo(this, Float.parseFloat(star)));
			llRatingView.addView(mRatingView);
			
			String aptitude = info.qualification;
			String service = info.service;
			// The literal text "null" is treated like a missing value, so only the "资质：" label is
			// shown. The same applies to service on the next line.
			tvAptitude.setText((null != aptitude && !"".equals(aptitude) && !"null".equals(aptitude)) ? "资质：" + aptitude : "资质：");
			tvService.setText((null != service && !"".equals(service) && !"null".equals(service)) ? "服务：" + service : "服务：");
			
			// For example pingNum "12" shows "12评". Null becomes "0", and "0" hides the count.
			String rateCount = (null != info.pingNum) ? info.pingNum : "0";
			if (null != rateCount && !"0".equals(rateCount)) {
				tvRatingCount.setVisibility(View.VISIBLE);
				tvRatingCount.setText(rateCount + "评");
			} else {
				tvRatingCount.setVisibility(View.GONE);
			}
			
			// 态度
			String attitude = (null != info.attitude && !"0".equals(info.attitude)) ? info.attitude : "0.0";
			// 速度
			String speed = (null != info.speed && !"0".equals(info.speed)) ? info.speed : "0.0";
			// 质量
			String quality = (null != info.quality && !"0".equals(info.quality)) ? info.quality : "0.0";
			// A null or "0" score is shown as "0.0". For example attitude "4.8", speed "0" and
			// quality null give "态度 4.8  速度 0.0  质量 0.0".
			tvRatingScore.setText("态度 " + attitude + "  速度 " + speed + "  质量 " + quality);
			
			// -1 is treated as "no value" and shown as 0. For example 25 gives "25人咨询". The
			// collect count below follows the same rule.
			String consultCount = (info.consultCount != -1) ? (info.consultCount + "人咨询") : "0人咨询";
			tvConsultCount.setText(consultCount);
			
			String collectCount = (info.collectCount != -1) ? (info.collectCount + "人收藏") : "0人收藏";
			tvCollectCount.setText(collectCount);
			
			// A null address shows a fixed placeholder. An empty string still shows just "地址：".
			String address = (null != info.address) ? "地址：" + info.address : "地址：暂无地址信息";
			tvAddress.setText(address);
			
			// Only the value 1 counts as collected. This sets both the icon and the isCollect flag
			// that the collect reply logic reads later.
			if (info.isCollected == 1) {
				isCollect = true;
				TextUtil.setTextCompoundDrawables(this, tvCollect, R.drawable.iv_hospital_details_collect_p, 0, 0, 0);
			} else {
				isCollect = false;
				TextUtil.setTextCompoundDrawables(this, tvCollect, R.drawable.iv_hospital_details_collect_n, 0, 0, 0);
			}
			
			// Business hours are never shown for type "1", even if the reply contains them.
			if ("1".equals(type)) {
				llBusinessLayout.setVisibility(View.GONE);
			} else {
				// 营业时间
				String businessTime = (null != info.businessTime) ? info.businessTime : "";
				// Each "/" starts a new line. For example "9:00-12:00/14:00-18:00" is shown as two
				// lines. After replacement, an empty value hides the section.
				businessTime = businessTime.replace("/", "\n");
				if (!"".equals(businessTime)) {
					llBusinessLayout.setVisibility(View.VISIBLE);
					tvBusinessContent.setText("" + businessTime);
				} else {
					llBusinessLayout.setVisibility(View.GONE);
				}
			}
			
			// Institution images use sizing arguments 50 and 4, and friend images use 95 and 3.
			// All of them pass unchanged to ImageUtils.setImageViewParams.
			createInstitutionOrFriendView(info.institutionList, llInstitutionLayout, llInstitutionView, 50, 4);
			initPrivilegeView(info.privilegeInfo);
			initCaseView(info.caseInfo);
			initInformationView(info.newsInfo);
			initFriendView(info.friendPictureInfo);
			
		}
	}
	
	/**
	 * 机构图片 / 好友图片
	 */
	private void createInstitutionOrFriendView(List<String> list, LinearLayout linearLayout, LinearLayout llView, int dps, int num) {
		// Fills a horizontal image strip with one ImageView per URL. For a null or empty list it
		// returns at once, so the section keeps its layout visibility and any earlier images.
		if (null != list && !list.isEmpty()) {
			linearLayout.setVisibility(View.VISIBLE);
			// Clears earlier images so that a second fill does not append duplicates.
			llView.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				ImageView ivPicture = new ImageView(this);
				ivPicture.setBackgroundDrawable(getResources().getDrawable(R.color.light_gray));
				// The placeholder is set before loading, so it shows while the image downloads or
				// if the download fails.
				ivPicture.setImageDrawable(getResources().getDrawable(R.drawable.ic_private_letter_default));
				// The item index i is passed along with dps and num, so the helper can set each
				// image's layout parameters by position.
				ImageUtils.setImageViewParams(this, ivPicture, i, dps, num);
				
				String url = list.get(i);
				if (null != url && !"".equals(url)) {
					mBitmapUtils.display(ivPicture, url);
				} else {
					ivPicture.setImageDrawable(getResources().getDrawable(R.drawable.ic_private_letter_default));
				}
				
				llView.addView(ivPicture);
			}
		}
	}
	
	/**
	 * 获取医院相关_特惠
	 * @param info
	 */
	private void initPrivilegeView(IndexPrivilegeInfo info) {
		if (null != info) {
			String temp = "";
			// For example a total of "7" shows "(7)". Null or "0" shows no count at all.
			if (null != info.getPrivilegeTotal() && !"0".equals(info.getPrivilegeTotal())) {
				temp = "(" + info.getPrivilegeTotal() + ")";
			}
			
			tvPrivilegeTotal.setText(temp);
			createPrivilegeView(info.getPrivilegeList());
		}
	}
	
	private void createPrivilegeView(List<IndexPrivilegeInfo> list){
		// Builds one clickable row per non-null item and skips null entries. A null or empty list
		// leaves the section as it was.
		if (null != list && !list.isEmpty()) {
			llPrivilegeLayout.setVisibility(View.VISIBLE);
			llPrivilegeView.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				IndexPrivilegeInfo info = list.get(i);
				if (null != info) {
					HospitalDetailsPrivilegeView view = new HospitalDetailsPrivilegeView(this, info);
					// Each row gets its own listener holding its item, so a click opens the detail
					// screen for that exact item.
					view.setOnClickListener(new PrivilegeViewOnClickListener(info));
					
					llPrivilegeView.addView(view);
				}
			}
		}
	}
	
	/**
	 * Opens ActionDetailsActivity for the privilege it was built with.
	 */
	class PrivilegeViewOnClickListener implements View.OnClickListener {
		private IndexPrivilegeInfo info;
		
		public PrivilegeViewOnClickListener(IndexPrivilegeInfo info) {
			this.info = info;
		}
		
		@Override
		public void onClick(View v) {
			if (null != info) {
				Intent intent = new Intent(HospitalDetailsActivity.this, ActionDetailsActivity.class);
				// A null id is sent as an empty string, not as null.
				intent.putExtra("action_id", (null != info.getId()) ? info.getId() : "");
				startActivity(intent);
			}
			
		}
		
	}
	
	/**
	 * 获取医院相关_案例
	 * @param info
	 */
	private void initCaseView(PlasticCaseList info) {
		if (null != info) {
			String temp = "";
			// Same count rule as the privilege total: for example "3" gives "(3)", and null or "0"
			// gives nothing.
			if (null != info.allCount && !"0".equals(info.allCount)) {
				temp = "(" + info.allCount + ")";
			}
			
			tvCaseTotal.setText(temp);
			createCaseView(info.caseList);
		}
	}
	
	private void createCaseView(List<PlasticCase> list){
		// Same pattern as createPrivilegeView: the section is shown, cleared, then refilled,
		// skipping null cases.
		if (null != list && !list.isEmpty()) {
			llCaseLayout.setVisibility(View.VISIBLE);
			llCaseView.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				PlasticCase info = list.get(i);
				if (null != info) {
					HospitalDetailsCaseView view = new HospitalDetailsCaseView(this, info);
					view.setOnClickListener(new CaseViewOnClickListener(info));
					
					llCaseView.addView(view);
				}
			}
		}
	}
	
	/**
	 * Opens PlasticCaseDetailsActivity with the case id it was built with.
	 */
	class CaseViewOnClickListener implements View.OnClickListener {
		private PlasticCase info;
		
		public CaseViewOnClickListener(PlasticCase info) {
			this.info = info;
		}
		
		@Override
		public void onClick(View v) {
			if (null != info) {
				Intent intent = new Intent(HospitalDetailsActivity.this, PlasticCaseDetailsActivity.class);
				// The id is passed as is, including null.
				intent.putExtra("case_id", info.id);
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 获取医院相关_资讯
	 * @param info
	 */
	private void initInformationView(PlasticNewsList info) {
		if (null != info) {
			String temp = "";
			// Same count rule as the other sections, applied to the news total.
			if (null != info.allCount && !"0".equals(info.allCount)) {
				temp = "(" + info.allCount + ")";
			}
			
			tvInformationTotal.setText(temp);
			createInformationView(info.newsList);
		}
	}
	
	private void createInformationView(List<PlasticNews> list){
		if (null != list && !list.isEmpty()) {
			llInformationLayout.setVisibility(View.VISIBLE);
			llInformationView.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				PlasticNews info = list.get(i);
				if (null != info) {
					HospitalDetailsInformationView view = new HospitalDetailsInformationView(this, info);
					view.setOnClickListener(new InformationViewOnClickListener(info));
					
					llInformationView.addView(view);
				}
			}
		}
	}
	
	/**
	 * Opens PlasticNewsDetailsActivity with the news id it was built with.
	 */
	class InformationViewOnClickListener implements View.OnClickListener {
		private PlasticNews info;
		
		public InformationViewOnClickListener(PlasticNews info) {
			this.info = info;
		}
		
		@Override
		public void onClick(View v) {
			if (null != info) {
				Intent intent = new Intent(HospitalDetailsActivity.this, PlasticNewsDetailsActivity.class);
				intent.putExtra("news_id", info.id);
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 机构：判断是否是一个正数
	 */
	public static boolean isPositiveNumber(String str) {
		// Returns true for zero and any positive number, and false for null, "" or negatives. For
		// example "0" gives true and "-1.5" gives false.
		boolean isPositiveNumber = false;
		if (null != str && !"".equals(str)) {
			// Non-numeric text makes Float.parseFloat throw NumberFormatException rather than
			// return false.
			float temp = Float.parseFloat(str);
			if (temp >= 0) {
				isPositiveNumber = true;
			}
		}
		return isPositiveNumber;
	}
	
	// 好友炫耀
	private void initFriendView(FriendPictureInfo info){
		// Fills the friend section: avatar, name, note, formatted time and a strip of friend
		// images. A null argument changes nothing.
		if (null != info) {
			String friendHead = (null != info.getFriendHead()) ? info.getFriendHead() : "";
			if (!"".equals(friendHead)) {
				mBitmapUtils.display(ivFriendHead, friendHead);
			}
			
			tvFriendName.setText((null != info.getFriendName()) ? info.getFriendName() : "");
			tvFriendContent.setText((null != info.getFriendNote()) ? info.getFriendNote() : "");
			String cTime = (null != info.getFriendCTime()) ? info.getFriendCTime() : "";
			// The creation time must be numeric text and is parsed as a long for
			// TimeUtils.getShowTime2 with the "yyyy-MM-dd" pattern. Empty gives "", and
			// non-numeric text throws NumberFormatException.
			cTime = TextUtils.isEmpty(cTime) ? "" : TimeUtils.getShowTime2(Long.parseLong(cTime), "yyyy-MM-dd");
			tvFriendTime.setText((null != cTime) ? cTime : "");
			
			// The friend strip becomes visible only when the list has images. Otherwise its
			// section keeps its layout visibility.
			createInstitutionOrFriendView(info.getFriendList(), llFriendLayout, llFriendView, 95, 3);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Dispatches by view id. Cases that use hospital fields either check mHospital or fall
		// back to defaults, while id-only cases such as the expert team work before the details
		// reply arrives.
		switch (view.getId()) {
		case R.id.tv_hospital_details_address:
			// 地址
			if (null == mHospital) {
				break;
			}
			Intent routeIntent = new Intent(this, HospitalRouteDetailsActivity.class);
			// Concatenating with "" turns a null routeUrl into the text "null". appendParams then
			// adds the tracking pairs to it.
			routeIntent.putExtra("routeUrl", appendParams(mHospital.routeUrl + ""));
			routeIntent.putExtra("hospitalName", (mHospital.name != null) ? mHospital.name : "查看地图");
			// Empty or literal "null" coordinates are sent as -1. For example "113.26" is sent as
			// 113.26. Latitude below follows the same rule.
			double longitude = (TextUtils.isEmpty(mHospital.longitude) || "null".equals(mHospital.longitude)) ? -1 : Double.parseDouble(mHospital.longitude);
			routeIntent.putExtra("longitude", longitude);
			double latitude = (TextUtils.isEmpty(mHospital.latitude) || "null".equals(mHospital.latitude)) ? -1 : Double.parseDouble(mHospital.latitude);
			routeIntent.putExtra("latitude", latitude);
			startActivity(routeIntent);
			break;

		case R.id.tv_hospital_details_collect:
			// 收藏
			if (null != mHospital) {
				// Only possible after the details reply, so isCollect already reflects the
				// server's isCollected value.
				requestDetailsCollect();
			}
			break;

		case R.id.ll_hospital_details_hospital_intro:
			// 机构简介
			if (null == mHospital) {
				break;
			}
			Intent introntent = new Intent(this, HospitalIntroActivity.class);
			String introUrl = (null != mHospital.introUrl) ? mHospital.introUrl : "";
			introntent.putExtra("hospital_intro_url", appendParams(introUrl));
			startActivity(introntent);
			break;

		case R.id.ll_hospital_details_expert_team:
			// 专家团队
			Intent teamIntent = new Intent(this, HospitalDoctorActivity.class);
			// Prefixing "" turns a null id into the text "null".
			teamIntent.putExtra("hospitalId", "" + hospitalId);
			startActivity(teamIntent);
			break;

		case R.id.ll_hospital_details_institution_more:
			// 机构全部图片
			Intent intent = new Intent(this, InstitutionPictureActivity.class);
			intent.putExtra("hospitalId", hospitalId);
			startActivity(intent);
			break;
		
		case R.id.rl_hospital_details_privilege_more:
			// 医院相关_特惠
			intent = new Intent(this, HospitalCorrelationActivity.class);
			// The same HospitalCorrelationActivity is used for three lists. The "type" extra
			// selects them: "1" here for privileges, "0" for cases and "2" for news.
			intent.putExtra("hospitalName", (null != mHospital && null != mHospital.name) ? mHospital.name : "医院相关");
			intent.putExtra("hospitalId", hospitalId);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.rl_hospital_details_case_more:
			// 医院相关_案例
			intent = new Intent(this, HospitalCorrelationActivity.class);
			intent.putExtra("hospitalName", (null != mHospital && null != mHospital.name) ? mHospital.name : "医院相关");
			intent.putExtra("hospitalId", hospitalId);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.rl_hospital_details_information_more:
			// 医院相关_资讯
			intent = new Intent(this, HospitalCorrelationActivity.class);
			intent.putExtra("hospitalName", (null != mHospital && null != mHospital.name) ? mHospital.name : "医院相关");
			intent.putExtra("hospitalId", hospitalId);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
			
		case R.id.ll_hospital_look_friend_more:
			// 好友闪照
			intent = new Intent(this, FriendPictureActivity.class);
			intent.putExtra("hospitalId", hospitalId);
			intent.putExtra("hospitalName", (null != mHospital && null != mHospital.name) ? mHospital.name : "");
			startActivity(intent);
			break;
			
		case R.id.btn_hospital_details_error:
			// 错误上报
			if (null != user.id && null != hospitalId) {
				// Runs only when both the user id and the hospital id are non-null. Otherwise the
				// click does nothing.
				Intent errorIntent = new Intent(this, HospitalReportErrorActivity.class);
				errorIntent.putExtra("user_id", user.id);
				errorIntent.putExtra("hospital_id", hospitalId);
				startActivity(errorIntent);
			}
			break;

		case R.id.tv_hospital_details_online_consult:
			// 在线咨询
			CommonUtils.addClickStatistics(this, "inline_ask", hospitalId);
			// The click statistic is recorded first, so it is counted even when mHospital is still
			// null and nothing opens.
			if (null != mHospital) {
				// Only VIP hospitals (isVip 1) open the consult screen. Others get the popup
				// offering an anonymous question or call.
				if (mHospital.isVip == 1) {
					Intent consultIntent = new Intent(HospitalDetailsActivity.this, HospitalConsultActivity.class);
					consultIntent.putExtra("user_id", user.id);
					consultIntent.putExtra("hospital_id", hospitalId);
					consultIntent.putExtra("hospital_abroad", mHospital.isAbroad);
					startActivity(consultIntent);
				} else {
					if (null != mHospitalWindow) {
						mHospitalWindow.showWindow();
					}
				}
			}
			break;

		case R.id.tv_hospital_details_call_consult:
			// 匿名电话
			CommonUtils.addClickStatistics(this, "anonymity_call", hospitalId);
			if (null != mHospital) {
				Intent callIntent = new Intent(HospitalDetailsActivity.this, FreePhoneActivity.class);
				callIntent.putExtra("hospitalId", "" + hospitalId);
				// callNumber is passed as is, including null. The popup's positive button instead
				// replaces null with "".
				callIntent.putExtra("tel", mHospital.callNumber);
				startActivity(callIntent);
			}
			break;

		case R.id.tv_hospital_details_want_appoint:
			// 就诊预约
			CommonUtils.addClickStatistics(this, "see_doctor", hospitalId);
			// The appointment button is only visible for type "1", but this case still checks that
			// details have loaded.
			if (null != mHospital) {
				Intent intentAppoint = new Intent(this, HospitalReservationActivity.class);
				intentAppoint.putExtra("hospital_id", hospitalId);
				String hospitalName = (null != mHospital.name) ? mHospital.name : "";
				intentAppoint.putExtra("hospitalName", hospitalName);
				startActivity(intentAppoint);
			}
			break;

		case R.id.tv_hospital_details_friend_sign:
			// 好友签到
			CommonUtils.addClickStatistics(this, "sign_in", hospitalId);
			// Unlike the other contact actions, this one opens even before details load, using an
			// empty name.
			intent = new Intent(this, FriendPictureSendImpressionActivity.class);
			String hospitalName = (null != mHospital && null != mHospital.name) ? mHospital.name : "";
			intent.putExtra("hospitalName", hospitalName);
			intent.putExtra("hospitalId", "" + hospitalId);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
			
		case R.id.title_bar_share:
			// 分享
			if (null != mHospital && null != mHospital.share && null != mShareWindow) {
				// The share popup exists only after a successful details parse. All three checks
				// guard against clicks made while loading.
				mShareWindow.showWindow(view);
			}
			break;

		default:
			break;
		}
	}
	
	// APP推广链接拼接
	private String appendParams(String url){
		// Appends tracking query pairs to url and returns the result. Each pair starts with "&",
		// so the output is url followed by
		// "&cannel_id=…&user_id=…&ysuid=…&version=…&umeng_channel=…".
		PushToken pushToken = PushTokenKeeper.readPushToken(this);
		
		String channelId = pushToken.getChannelId();
		String userId = pushToken.getUserId();
		
		// If either stored push value is missing, both are replaced: the channel id by the IMEI,
		// and the user id by the IMSI, or by the IMEI if there is no IMSI.
		if (null == channelId || null == userId) {
			channelId = CommonUtils.getIMEICode(this);
			
			String imei = CommonUtils.getIMSICode(this);
			if (null == imei) {
				imei = CommonUtils.getIMEICode(this);
			}
			userId = imei;
		}
		
		// Reads the stored user again instead of using the activity's user field. The local
		// variable hides that field inside this method.
		User user = UserInfoKeeper.readUserInfo(this);
		String uid = user.id;
		
		String version = CommonUtils.getAppVersion(this);
		// Dots become underscores, so version "2.3.1" is sent as "2_3_1". An empty or null version
		// is left as it is.
		if (!TextUtils.isEmpty(version)) {
			version = version.replace(".", "_");
		}
		
		String umengChannel = CommonUtils.getMetaValue(this, "UMENG_CHANNEL");
		
		StringBuffer sBuffer = new StringBuffer(url);
		// A null value is appended as the text "null", because StringBuffer.append and string
		// concatenation both behave that way.
		sBuffer.append("&cannel_id=").append(channelId).append("&user_id=").append(userId).append("&ysuid=").append(uid).append("&version=" + version).append("&umeng_channel=").append(umengChannel);
		
		return sBuffer.toString();
	}
	
	/**
	 * A true argument means the failed request was a cancel, so the cancel-failed message is
	 * shown. Otherwise the add-failed message is shown.
	 */
	private void showCollectFailed(boolean isCollect) {
		if (isCollect) {
			ToastUtils.showShort(this, R.string.cancel_collect_failed);
		} else {
			ToastUtils.showShort(this, R.string.add_collect_failed);
		}
	}
	
	/**
	 * Receives the results of the details request (1), the collect request (19) and the share task
	 * report. After every message, including failures and unknown codes, it closes the dialog and
	 * hides the loading view.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				String result = (String) msg.obj;
				
				// An empty or null reply is treated as a load failure. Malformed JSON is only
				// printed, and no toast is shown for it.
				if (null != result && !"".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						
						String status = obj.optString("status", "");
						
						// Only status "1" counts as success. A missing status reads as "" and
						// shows the load-failed toast.
						if ("1".equals(status)) {
							HospitalCollect hospital = HospitalCollect.parse(obj);
							
							User user = User.parse(obj.optJSONObject("userinfo"));
							
							Share share = Share.parse(obj.optJSONObject("fenxiang"));
							
							// All three parsed parts must be non-null. Otherwise mHospital stays
							// null, the page stays empty and no toast is shown.
							if (null != hospital && null != user && null != share) {
								hospital.user = user;
								hospital.share = share;
								mHospital = hospital;
								
								// The share window is created here because it needs the parsed
								// share data. The activity is registered so that onShareSucceed
								// runs after a successful share.
								mShareWindow = new ShareWindow(HospitalDetailsActivity.this, mHospital.share);
								mShareWindow.setShareSucceedListener(HospitalDetailsActivity.this);
								
								// Renders the page only after mHospital, the share window and the
								// user are all in place.
								initData(mHospital);
							}
						} else {
							ToastUtils.showShort(HospitalDetailsActivity.this, R.string.load_failed);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(HospitalDetailsActivity.this, R.string.load_failed);
				}
				break;
			case 19:
				
				String collectStr = (String) msg.obj;
				
				if (null != collectStr && !"".equals(collectStr)) {
					try {
						JSONObject obj = new JSONObject(collectStr);
						String status = obj.optString("status", "");
						if ("1".equals(status)) {
							// On success the icon, toast and flag change to the opposite state.
							// For example, collected (true) becomes the outline icon, the
							// cancel-success toast and false.
							if (isCollect) {
								TextUtil.setTextCompoundDrawables(HospitalDetailsActivity.this, tvCollect, R.drawable.iv_hospital_details_collect_n, 0, 0, 0);
								ToastUtils.showShort(HospitalDetailsActivity.this, R.string.cancel_collect_success);
								isCollect = false;
							} else {
								TextUtil.setTextCompoundDrawables(HospitalDetailsActivity.this, tvCollect, R.drawable.iv_hospital_details_collect_p, 0, 0, 0);
								ToastUtils.showShort(HospitalDetailsActivity.this, R.string.add_collect_success);
								isCollect = true;
							}
						} else {
							// A non-"1" status leaves isCollect and the icon unchanged, so the
							// toast names the action that was tried.
							showCollectFailed(isCollect);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// An empty reply is handled like a failed status, but malformed JSON is only
					// printed with no toast.
					showCollectFailed(isCollect);
				}
				break;

			default:
				break;
			}
			
			// The dialog is checked before dismissing because only the collect request opens it.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			showLoadView(false);
		}

	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces the stored intent. hospitalId and type were read in onCreate, so the page
		// keeps showing the first hospital.
		setIntent(intent);
	}

	/**
	 * Negative button of the non-VIP popup: opens the anonymous question screen with no extras.
	 */
	class MyOnNegativeClickListener implements HospitalWindow.OnHospitalNegativeClickListener {

		@Override
		public void onNegativeClick(View v) {
			// 匿名提问
			Intent intent = new Intent(HospitalDetailsActivity.this, QaskActivity.class);
			startActivity(intent);
		}

	}
	
	/**
	 * Positive button of the non-VIP popup: opens the free call screen for this hospital.
	 */
	class MyOnPositiveClickListener implements HospitalWindow.OnHospitalPositiveClickListener {

		@Override
		public void onPositiveClick(View v) {
			// 免费通话
			Intent intent = new Intent(HospitalDetailsActivity.this, FreePhoneActivity.class);
			intent.putExtra("hospitalId", "" + hospitalId);
			// mHospital is non-null here, because the popup is shown only from the consult click
			// after its null check.
			intent.putExtra("tel", (null != mHospital.callNumber) ? mHospital.callNumber : "");
			startActivity(intent);
		}
		
	}

	@Override
	public void onShareSucceed() {
		// Called by the share window after a successful share. It saves the share state through
		// sp, then reports the task through UserAPI. The reply goes to handler, which runs its
		// final dialog and loading cleanup for it.
		sp.saveShareState("1", "8");
		
		// 网络请求
		new UserAPI(this).finishTask(user.id, 8, -1, handler);
	}
	
}
