/*
 * Shows the details of one promotion. The action id comes from the launching intent, and ActionAPI
 * is asked for the details on every onResume; when a reply with status "1" arrives, the price,
 * countdown, apply button, tags, hospital block and an HTML body are filled in. A single Handler
 * takes every network reply and branches on the request code (1 details, 19 collect toggle, 35
 * comment submit), then always closes the progress dialog and the load view. The parsed
 * FavorAction is kept in info, and the click handlers read it, so they expect a details reply to
 * have arrived first. Collecting flips a local isFollow flag only after the server confirms it,
 * and a stored call state opens the comment window on resume.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.FavorAction;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.net.api.ActionAPI;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CallCommentWindow;
import com.ixtevex.beauty.view.CountDownTextView;
import com.ixtevex.beauty.view.HospitalWindow;
import com.ixtevex.beauty.view.RemindWindow;
import com.ixtevex.beauty.view.ShareWindow;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
@SuppressLint("HandlerLeak") 
public class ActionDetailsActivity extends BaseActivity implements View.OnClickListener, OnekeyShare.OnShareSucceedListener, CallCommentWindow.OnCallCommentListener {
	ImageView ivTop;
	TextView tvNowPrice;
	TextView tvPriceUnit;
	TextView tvOriginalPrice;
	CountDownTextView tvCountDown;
	Button btnApply;
	TextView tvName;
	TextView tvConsumeHint;
	TextView tvTime;
	TextView tvPart;
	TextView tvNum;
	TextView tvCrowd;
	LinearLayout llCrowd;
	LinearLayout llHospitalDetails;
	LinearLayout llHospitalSign;
	TextView tvHospitalName;
	TextView tvHospitalAddress;
	TextView tvHospitalTel;
	TextView tvHospitalSignHint;
	TextView tvInformationHint;
	LinearLayout llInformation;
	Button btnOnlineConsult;
	ImageView ivCallConsult;
	LinearLayout llApplyRead;
	LinearLayout llApplyFlow;
	LinearLayout llApplyHorizontal;
	LinearLayout llApplyVertical;
	TextView tvApplyStatus;
	WebView mWebView;
	TextView tvTagOne;
	TextView tvTagTwo;
	TextView tvTagThree;
	TextView tvViceName;
	TextView tvSelling;
	/**
	 * Read from the "action_id" extra in onCreate and sent with the details, collect and comment
	 * requests.
	 */
	String actionId;
	/**
	 * Matches the collect icon. It is set from the server's isFollow in initData(FavorAction) and
	 * flipped by each successful code-19 reply.
	 */
	boolean isFollow;
	/**
	 * True while the vertical (expanded) apply-flow layout is shown. The screen starts collapsed.
	 */
	boolean isApplyOpen = false;
	HospitalWindow mHospitalWindow;
	
	/**
	 * 活动API
	 * 请求活动数据和收藏活动
	 */
	ActionAPI mPrivilegeAPI;
	
	/**
	 * 填写评论弹框
	 */
	CallCommentWindow mCallCommentWindow;
	RemindWindow mRemindWindow;
	
	/**
	 * 分享弹框
	 */
	ShareWindow mShareWindow;
	
	/**
	 * bitmap
	 */
	BitmapUtils mBitmapUtils;
	/**
	 * Latest successfully parsed details. It stays null until the first code-1 reply with status
	 * "1" and is replaced on each later refresh.
	 */
	FavorAction info;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_action_details);
		// onCreate runs before onResume, so actionId is already set when onResume sends the first
		// details request.
		actionId = getIntent().getStringExtra("action_id");
		initView();
	}
	
	private void initView() {
		// ivShare and ivCollect are not declared in this class and come from BaseActivity's title
		// bar, along with the show* helpers.
		showTitle("美容整形优惠详情");
		showBackBtn(true);
		showShareBtn(true);
		showCollectBtn(true);
		showLoadView(true);
		
		ivTop = (ImageView) findViewById(R.id.iv_action_details_image);
		tvNowPrice = (TextView) findViewById(R.id.tv_action_details_now_price);
		tvPriceUnit = (TextView) findViewById(R.id.tv_action_details_price_unit);
		tvOriginalPrice = (TextView) findViewById(R.id.tv_action_details_original_price);
		tvCountDown = (CountDownTextView) findViewById(R.id.tv_action_details_count_down);
		btnApply = (Button) findViewById(R.id.btn_action_details_apply);
		tvName = (TextView) findViewById(R.id.tv_action_details_name);
		tvConsumeHint = (TextView) findViewById(R.id.tv_action_details_consume_hint);
		tvTime = (TextView) findViewById(R.id.tv_action_details_time);
		tvPart = (TextView) findViewById(R.id.tv_action_details_part);
		tvNum = (TextView) findViewById(R.id.tv_action_details_num);
		tvCrowd = (TextView) findViewById(R.id.tv_action_details_crowd);
		llCrowd = (LinearLayout) findViewById(R.id.ll_action_details_crowd);
		llHospitalDetails = (LinearLayout) findViewById(R.id.ll_action_details_hospital);
		llHospitalSign = (LinearLayout) findViewById(R.id.ll_action_details_hospital_sign);
		tvHospitalName = (TextView) findViewById(R.id.tv_action_details_hospital_name);
		tvHospitalAddress = (TextView) findViewById(R.id.tv_action_details_hospital_address);
		tvHospitalTel = (TextView) findViewById(R.id.tv_action_details_hospital_tel);
		tvHospitalSignHint = (TextView) findViewById(R.id.tv_action_details_sign_hint);
		tvInformationHint = (TextView) findViewById(R.id.tv_action_details_information_hint);
		llInformation = (LinearLayout) findViewById(R.id.ll_action_details_information);
		btnOnlineConsult = (Button) findViewById(R.id.btn_action_details_online_consult);
		ivCallConsult = (ImageView) findViewById(R.id.iv_action_details_call_consult);
		llApplyRead = (LinearLayout) findViewById(R.id.ll_action_details_apply_read);
		llApplyFlow = (LinearLayout) findViewById(R.id.ll_action_details_apply_flow);
		tvApplyStatus = (TextView) findViewById(R.id.tv_action_details_apply_flow_status);
		llApplyHorizontal = (LinearLayout) findViewById(R.id.ll_action_details_apply_flow_horizontal);
		llApplyVertical = (LinearLayout) findViewById(R.id.ll_action_details_apply_flow_vertical);
		mWebView = (WebView) findViewById(R.id.wv_action_details_html);
		tvTagOne = (TextView) findViewById(R.id.tv_action_detail_tag_one);
		tvTagTwo = (TextView) findViewById(R.id.tv_action_detail_tag_two);
		tvTagThree = (TextView) findViewById(R.id.tv_action_detail_tag_three);
		tvViceName = (TextView) findViewById(R.id.tv_action_details_vice_name);
		tvSelling = (TextView) findViewById(R.id.tv_action_details_selling);
		
		mPrivilegeAPI = new ActionAPI(this);
		mBitmapUtils = new BitmapUtils(this);
		mCallCommentWindow = new CallCommentWindow(this);
		mRemindWindow = new RemindWindow(this);
		mHospitalWindow = new HospitalWindow(this);
		// The hospital window is set up once: its negative button opens QaskActivity and its
		// positive button opens FreePhoneActivity.
		mHospitalWindow.setTextShowName("亲爱的，很抱歉该医院暂不支持咨询服务，您可以直接拨打匿名电话或去匿名提问，将会有更多认证医院来解答您的问题，给您带来的不便敬请谅解。", "匿名提问", "匿名电话");
		mHospitalWindow.setOnHospitalNegativeClickListener(new MyOnNegativeClickListener());
		mHospitalWindow.setOnHospitalPositiveClickListener(new MyOnPositiveClickListener());
		
		ivShare.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		llHospitalDetails.setOnClickListener(this);
		llHospitalSign.setOnClickListener(this);
		btnOnlineConsult.setOnClickListener(this);
		ivCallConsult.setOnClickListener(this);
		llApplyRead.setOnClickListener(this);
		llApplyFlow.setOnClickListener(this);
		llInformation.setOnClickListener(this);
		
		mCallCommentWindow.setOnCallCommentListener(this);
		mRemindWindow.setOnPositiveClickListener(new MyRemindOnPositiveClickListener());
		
		// Only fills the two fixed hint texts; the server data is requested later, from onResume.
		initData();
	}
	
	/**
	 * 初始化日记招募和到院签到等固定提示
	 */
	private void initData() {
		// Html.fromHtml turns the font tag into a coloured span, so the amount stands out within
		// the fixed sentence.
		String informationHint = "<html>发表术后日记，得<font color='#DF5583'>100元</font>现金</html>";
		tvInformationHint.setText(Html.fromHtml(informationHint));
		String hospitalSignHint = "<html>到院签到就送<font color='#DF5583'>50</font>优美币</html>";
		tvHospitalSignHint.setText(Html.fromHtml(hospitalSignHint));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any stored call state other than null, "" or "-1" opens the comment window. The state is
		// then reset to "-1", so the same stored state cannot open it again on the next resume.
		if(sp != null) {
			String callPhoneState = sp.getCallPhoneState();
			if(callPhoneState != null && !"-1".equals(callPhoneState) && !"".equals(callPhoneState)) {
				if(mCallCommentWindow != null) {
					mCallCommentWindow.showWindow();
				}
			}
			sp.saveCallPhoneState("-1");
		}
		// Details are requested on every resume, so the screen reloads after returning from the
		// apply, bind or consult screens.
		requestDetailsData();
	}
	
	/**
	 * 请求活动详情数据
	 */
	private void requestDetailsData() {
		showLoadView(true);
		if(mPrivilegeAPI != null) {
			// Request code 1 is the one the handler's first case matches. user comes from
			// BaseActivity.
			mPrivilegeAPI.requestActionDetailsData(user.id, actionId, 1, handler);
		}
	}
	
	/**
	 * Binds a parsed FavorAction to the views. A new ShareWindow is built on every reply, so the
	 * share button does nothing until the first load, because onClick checks mShareWindow for
	 * null. Text fields that arrive null or empty have their views set to GONE.
	 */
	private void initData(FavorAction info) {
		if(info != null) {
			mShareWindow = new ShareWindow(this, info.share);
			mShareWindow.setShareSucceedListener(this);
			// Only the exact string "1" counts as collected. A null value becomes "", so it shows
			// the uncollected icon like any other value.
			String isFollowStatus = info.isFollow != null ? info.isFollow : "";
			if("1".equals(isFollowStatus)) {
				ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_collect));
				isFollow = true;
			} else {
				isFollow = false;
				ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_uncollect));
			}
			//顶部大图
			String imgUrl = info.imageUrl != null ? info.imageUrl : "";
			if(!"".equals(imgUrl)) {
				mBitmapUtils.display(ivTop, imgUrl);
			}
			// The price, countdown and apply button are set by separate helpers, each reading its
			// own fields of info.
			setPriceViewValue(info);
			//设置倒计时状态
			setCountDownStatus(info.finishTime);
			setApplyStatus(info.isValid);
			//标题
			String name = info.name != null ? info.name : "";
			if(!"".equals(name)) {
				tvName.setText("" + name);
			} else {
				tvName.setVisibility(View.GONE);
			}
			//副标题
			String showtxt = info.showtxt != null ? info.showtxt : "";
			if(!"".equals(showtxt)) {
				tvViceName.setText("" + showtxt);
			} else {
				tvViceName.setVisibility(View.GONE);
			}
			//卖点
			String sellpoint = info.sellpoint != null ? info.sellpoint : "";
			if(!"".equals(sellpoint)) {
				tvSelling.setText("" + sellpoint);
			} else {
				tvSelling.setVisibility(View.GONE);
			}
			//消耗优美币
			String consumeHint = "<html>消耗<font color='#FF0000'>" + info.score + "</font>优美币</html>";
			tvConsumeHint.setText(Html.fromHtml(consumeHint));
			//时间
			if(info.beginTime != -1L && info.beginTime != 0L && info.finishTime != -1L && info.finishTime != 0L) {
				String beginTime = TimeUtils.getTime(info.beginTime, "yyyy-MM-dd");
				String finishTime = TimeUtils.getTime(info.finishTime, "yyyy-MM-dd");
				String time = "<html>时间：<font color='#e3675f'>" + beginTime + "</font> 至 <font color='#e3675f'>" + finishTime + "</font></html>";
				tvTime.setText(Html.fromHtml("" + time));
			} else {
				tvTime.setVisibility(View.GONE);
			}
			//适合部位
			if(info.categoryName != null && !"".equals(info.categoryName)) {
				tvPart.setText("适合部位：" + info.categoryName);
			} else {
				tvPart.setVisibility(View.GONE);
			}
			//活动人数
			if(info.limitNumber != -1 && info.limitNumber != 0) {
				tvNum.setText("已有" + info.willnum + "人报名");
			} else {
				tvNum.setVisibility(View.GONE);
			}
			//适合人群
			if(info.fitmen != null && !"".equals(info.fitmen)) {
				tvCrowd.setText("适合人群：" + info.fitmen);  
			} else {
				llCrowd.setVisibility(View.GONE);
			}
			
			//标签云
			List<String> tagList = info.tagList;
			if(tagList != null && !tagList.isEmpty()) {
				tvTagOne.setText("" + tagList.get(0));
				if(tagList.size() > 1) {
					tvTagTwo.setText("" + tagList.get(1));
				}
				if(tagList.size() > 2) {
					tvTagThree.setText("" + tagList.get(2));
				}
			}
			
			setHospitalViewValue(info.hospital);

			//富文本html
			String html = info.remarkDetails != null ? info.remarkDetails : "";
			// The about:blank base URL gives relative links in the HTML no real origin. A null
			// remarkDetails loads an empty page.
			mWebView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
		}
	}
	
	/**
	 * 设置显示价格的控件的值
	 * @param info 活动详情对象
	 */
	private void setPriceViewValue(FavorAction info) {
		// Display priority is discount, then current price, then free. A value of -1 counts as 0.
		// For example, discount 8.5 shows "8.5" with "折"; discount -1 and currentPrice 199.9 shows
		// "199" with "元", because the int cast truncates; both at 0 shows "免费" with an empty unit.
		double discount = 0.0;
		double currentPrice = 0.0;
		if(info != null) {
			String showTxt = info.showTxt != null ? info.showTxt : "";			
			tvNowPrice.setVisibility(View.VISIBLE);
			tvOriginalPrice.setVisibility(View.VISIBLE);
			discount = info.discount != -1 ? info.discount : 0.0;
			//discount>0,显示几折
			if(discount > 0) {
				tvNowPrice.setText(discount + "");
				tvPriceUnit.setText("折");
			} else {
				currentPrice = info.currentPrice != -1 ? info.currentPrice : 0.0;
				//currentPrice>0,显示具体价格
				if(currentPrice > 0) {
					tvNowPrice.setText((int)currentPrice + "");
					tvPriceUnit.setText("元");
				} else {
					//显示免费
					tvNowPrice.setText("免费");
					tvPriceUnit.setText("");
				}
			}
		}
		double originalPrice = info.originalPrice != -1 ? info.originalPrice : 0.0;
		//显示原价
		if(originalPrice > 0) {
			tvOriginalPrice.setText((int)originalPrice + "元");
			// A positive original price is drawn struck through, next to the current price.
			tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		} else {
			tvOriginalPrice.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置倒计时状态
	 * @param endTime 倒计时时间long值
	 */
	private void setCountDownStatus(long endTime) {
		//倒计时
		long finishTime = endTime != 0L && endTime != -1L ? endTime : 0;
		// The day count comes from date strings, so it compares calendar days, not hours. If
		// getDaysBetweenNumber returns 5, the view reads 仅剩5天. At 1 or fewer days the view
		// switches to a live countdown to endTime, and its finish listener reloads the details.
		if(finishTime != 0 && finishTime != -1) {
			String endDate = TimeUtils.getTime(finishTime, "yyyy-MM-dd");
			String currentDate = TimeUtils.getCurrentTime("yyyy-MM-dd");
			int days = TimeUtils.getDaysBetweenNumber(currentDate, endDate);
			if(days > 1) {
				String str = "<html>仅剩<font color='#FF0000'>" + days + "</font>天</html>";
				tvCountDown.setText(Html.fromHtml(str));
			} else {
				tvCountDown.startCountDown(endTime);
				tvCountDown.setOnCountDownFinishListener(new MyOnCountDownFinishListener());
			}
		}
	}
	
	/**
	 * 置活动的报名状态
	 * @param isValid 活动状态  1:进行中 2：已结束 3：已报名 4：名额已满
	 */
	private void setApplyStatus(int isValid) {
		// Codes follow the javadoc. Codes 2–4 disable the button and grey it out. -1 and any
		// unknown code leave the button as it was. Code 1 only sets the text.
		if(isValid != -1) {
			switch (isValid) {
			case 1:
				btnApply.setText("我要报名");
				break;
			case 2:
				btnApply.setText("已结束");
				btnApply.setBackgroundResource(R.drawable.btn_unenable_bg);
				btnApply.setEnabled(false);
				break;
			case 3:
				btnApply.setText("已报名");
				btnApply.setBackgroundResource(R.drawable.btn_unenable_bg);
				btnApply.setEnabled(false);
				break;
			case 4:
				btnApply.setText("名额已满");
				btnApply.setBackgroundResource(R.drawable.btn_unenable_bg);
				btnApply.setEnabled(false);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置医院控件的值
	 * @param info 医院对象
	 */
	private void setHospitalViewValue(HospitalCollect info) {
		// A VIP hospital (isVip == 1) gets the VIP drawable beside its name; otherwise all four
		// drawable arguments are 0. An empty address or phone number hides that line.
		if(info != null) {
			tvHospitalName.setText( info.name != null ? info.name : "");
			if(info.isVip == 1) {
				TextUtil.setTextCompoundDrawables(this, tvHospitalName, 0, 0, R.drawable.ic_index_privilege_hospital_vip, 0);
			} else {
				TextUtil.setTextCompoundDrawables(this, tvHospitalName, 0, 0, 0, 0);
			}
			
			if(info.address != null && !"".equals(info.address)) {
				tvHospitalAddress.setText("" + info.address);
			} else {
				tvHospitalAddress.setVisibility(View.GONE);
			}
			if(info.callNumber != null && !"".equals(info.callNumber)) {
				tvHospitalTel.setText("" + info.callNumber);
			} else {
				tvHospitalTel.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Most branches log a click-statistics key before acting; only the apply-flow toggle does
		// not. The hospital, rule, diary and consult branches read info and info.hospital
		// directly.
		switch (v.getId()) {
		case R.id.title_bar_share:
			CommonUtils.addClickStatistics(this, "share_active");
			if(mShareWindow != null) {
				mShareWindow.showWindow(v);
			}
			break;
		case R.id.iv_title_bar_collect:
			CommonUtils.addClickStatistics(this, "collect_active");
			requestCollectData();
			break;
		case R.id.btn_action_details_apply:
			CommonUtils.addClickStatistics(this, "active_button");
			setApplyRemindStatus(info);
			break;
		case R.id.ll_action_details_hospital:
			CommonUtils.addClickStatistics(this, "hosptital_detail");
			Intent detailsIntent = new Intent(this, HospitalDetailsActivity.class);
			detailsIntent.putExtra("hospital_id", info.hospital.id);
			detailsIntent.putExtra("type", info.isDomestic + "");
			startActivity(detailsIntent);
			break;
		case R.id.ll_action_details_hospital_sign:
			CommonUtils.addClickStatistics(this, "apply_sign_in");
			Intent friendIntent = new Intent(this, FriendPictureActivity.class);
			friendIntent.putExtra("hospitalId", info.hospital.id + "");
			friendIntent.putExtra("hospitalName", info.hospital.name + "");
			startActivity(friendIntent);
			break;
		case R.id.ll_action_details_apply_flow:
			setApplyFlowStatus();
			break;
		case R.id.ll_action_details_apply_read:
			CommonUtils.addClickStatistics(this, "must_read");
			Intent ruleIntent = new Intent(this, WebViewActivity.class);
			ruleIntent.putExtra("title", "报名必读");
			ruleIntent.putExtra("url", info.bmbdUrl != null ? info.bmbdUrl : "");
			startActivity(ruleIntent);
			break;
		case R.id.ll_action_details_information:
			CommonUtils.addClickStatistics(this, "diary_rule");
			Intent newIntent = new Intent(this, PlasticNewsDetailsActivity.class);
			newIntent.putExtra("news_id", info.newId != null ? info.newId : "");
			startActivity(newIntent);
			break;
		case R.id.btn_action_details_online_consult:
			CommonUtils.addClickStatistics(this, "privilege_online");
			// A VIP hospital opens HospitalConsultActivity with type "5" and the action's name,
			// image, id and price; non-VIP hospitals get the HospitalWindow instead. For example,
			// currentPrice 199.9 is sent as head_content "199".
			if(info.hospital != null) {
				if(info.hospital.isVip == 1) {
					Intent consultIntent = new Intent(this, HospitalConsultActivity.class);
					consultIntent.putExtra("titleName", "" + info.name);
					consultIntent.putExtra("typeName", "活动");
					consultIntent.putExtra("hospital_id", "" + info.hospital.id);
					consultIntent.putExtra("type", "5");
					consultIntent.putExtra("head_img", "" + info.imageUrl);
					consultIntent.putExtra("head_id", "" + info.id);
					String currentPrice = "" + (int)info.currentPrice;
					consultIntent.putExtra("head_content", currentPrice);
					startActivity(consultIntent);
				} else {
					if(mHospitalWindow != null) {
						mHospitalWindow.showWindow();
					}
				}
				
			}
			break;
		case R.id.iv_action_details_call_consult:
			CommonUtils.addClickStatistics(this, "privilege_call");
			if(info.hospital != null) {
				Intent callIntent = new Intent(this, FreePhoneActivity.class);
				callIntent.putExtra("tel", info.hospital.callNumber);
				startActivity(callIntent);
			}
			break;
			default:
				break;
		}
	}
	
	/**
	 * 设置报名流程展开状态
	 */
	private void setApplyFlowStatus() {
		// Switches between the horizontal (collapsed) and vertical (expanded) layouts. The label
		// and arrow show what the next tap will do: "展开" while collapsed, "收起" while expanded.
		if(isApplyOpen) {
			llApplyHorizontal.setVisibility(View.VISIBLE);
			llApplyVertical.setVisibility(View.GONE);

			tvApplyStatus.setText("展开");
			TextUtil.setTextCompoundDrawables(this, tvApplyStatus, 0, 0, 0, R.drawable.ic_arrow_down);
			isApplyOpen = false;
		} else {
			llApplyVertical.setVisibility(View.VISIBLE);
			llApplyHorizontal.setVisibility(View.GONE);
			
			tvApplyStatus.setText("收起");
			TextUtil.setTextCompoundDrawables(this, tvApplyStatus, 0, 0, 0, R.drawable.ic_arrow_up);
			isApplyOpen = true;
		}
	}
	
	/**
	 * 设置报名时的提醒状态
	 * @param info 活动详情对象，errorStatus  1：可报名 2：未绑定手机 3：优美币不足 4：邀请人数不够 5：优美币和邀请人数都不足
	 */
	private void setApplyRemindStatus(FavorAction info) {
		// The reminder logic runs only while isValid is 1. The errorStatus codes follow the
		// javadoc. The same number is passed as the window flag, so
		// MyRemindOnPositiveClickListener can choose the screen for the confirm button.
		if(info.isValid == 1) {	
			switch (info.errorStatus) {
			case 1:
				//可报名
				Intent signupIntent = new Intent(this, ActionApplyActivity.class);
				signupIntent.putExtra("bean", info);
				startActivity(signupIntent);
				break;
			case 2:
				//未绑定手机
				showRemindWindow(2, "报名活动需绑定手机", "手机认证用户还会获得多项福利及特价优惠活动提醒", "再看看", "立即绑定");
				break;
			case 3:
				//优美币不足
				showRemindWindow(3, "抱歉,还不符合报名条件哟", "您的优美币不足", "再看看", "我要优美币");
				break;
			case 4:
				//邀请人数不够
				showRemindWindow(4, "抱歉,还不符合报名条件哟", "您的邀请人数不够", "再看看", "去邀请");
				break;
			case 5:
				//优美币和邀请人数都不足
				showRemindWindow(5, "抱歉,还不符合报名条件哟", "1、您的优美币不足\n2、您的邀请人数不够", "再看看", "我要优美币");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 请求收藏数据
	 */
	private void requestCollectData() {
		// The dialog comes from BaseActivity and is only shown if it is not already showing. The
		// request carries no target state; the handler flips the icon based on the local isFollow.
		if(dialog != null && !dialog.isShowing()) {
			dialog.setDialogTitle("收藏中...");
			dialog.show();
		}
		if(mPrivilegeAPI != null) {
			mPrivilegeAPI.requestActionDetailsCollectData(user.id, actionId, 19, handler);
		}
	}
	
	/**
	 * 请求填写评论
	 * @param result 评论内容
	 */
	private void requestCommentResult(String result) {
		if(dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		if(mPrivilegeAPI != null) {
			// Request code 35 is matched by the handler's comment case. This request does not send
			// the user id.
			mPrivilegeAPI.requestCommentResult(actionId, result, 35, handler);
		}
	}
	
	/**
	 * The Handler is created as a field, so it is bound to the Looper of the thread that builds
	 * the activity. msg.obj is expected to be the response body as a String. Case 1 compares
	 * status as a string, while 19 and 35 use optInt. After any message, including the finishTask
	 * reply and unknown codes, the dialog is dismissed and the load view hidden.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String jsonDetails = (String) msg.obj;
				if(jsonDetails != null && !"".equals(jsonDetails)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonDetails);
						String status = jsonObject.optString("status", "0");
						if("1".equals(status)) {
							// info is replaced only when parsing returns an object, so a failed
							// parse keeps the previous details on screen.
							FavorAction parseDetails = FavorAction.parseDetails(jsonObject);
							if(parseDetails != null) {
								info = parseDetails;
								initData(info);
							}
						} else {
							ToastUtils.showShort(ActionDetailsActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(ActionDetailsActivity.this, R.string.request_failed_hint);
				}
				break;
			case 19:
				String collect = (String) msg.obj;
				if(collect != null && !"".equals(collect)) {
					try {
						JSONObject jsonObject = new JSONObject(collect);
						int status = jsonObject.optInt("status", 0);
						if(status == 1) {
							// The icon and flag flip only on status 1. Each confirmed reply
							// toggles between collected and uncollected.
							if(isFollow) {
								ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_uncollect));
								isFollow = false;
							} else {
								ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_collect));
								isFollow = true;
							}
						} else {
							ToastUtils.showShort(ActionDetailsActivity.this, "收藏失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(ActionDetailsActivity.this, "收藏失败");
				}
				break;
			case 35:
				String comment = (String) msg.obj;
				if(comment != null && !"".equals(comment)) {
					try {
						JSONObject jsonObject = new JSONObject(comment);
						int status = jsonObject.optInt("status", 0);
						if(status == 1) {
							ToastUtils.showShort(ActionDetailsActivity.this, R.string.submit_success);
						} else {
							ToastUtils.showShort(ActionDetailsActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(ActionDetailsActivity.this, R.string.submit_failed);
				}
			default:
				break;
			}
			if(dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			showLoadView(false);
		};
	};

	@Override
	public void onCallComment(View v, String result) {
		// Blank comments are dropped without a request.
		if(result != null && !"".equals(result)) {
			requestCommentResult(result);
		}
	}
	
	/**
	 * 显示报名提醒弹框
	 * @param flag 根据不同的标记显示不同的文字和加载不一样的需求
	 * @param title 弹框标题
	 * @param message 弹框内容
	 * @param cancel 取消文本
	 * @param confirm 确认文本
	 */
	public void showRemindWindow(int flag, String title, String message, String cancel, String confirm) {
		// Flag -1 suppresses the window. Otherwise the window stores the flag and hands it back on
		// a positive click.
		if(mRemindWindow != null && flag != -1) {
			mRemindWindow.setTextShowName(flag, title, message, cancel, confirm);
			mRemindWindow.showWindow();
		}
	}
	
	/**
	 * Negative button of the hospital window, shown for non-VIP hospitals: opens the anonymous
	 * question screen.
	 */
	class MyOnNegativeClickListener implements HospitalWindow.OnHospitalNegativeClickListener {

		@Override
		public void onNegativeClick(View v) {
			Intent questionIntent = new Intent(ActionDetailsActivity.this, QaskActivity.class);
			startActivity(questionIntent);
		}
	}
	
	/**
	 * Positive button of the hospital window: opens FreePhoneActivity with the hospital id and
	 * phone number as extras.
	 */
	class MyOnPositiveClickListener implements HospitalWindow.OnHospitalPositiveClickListener {

		@Override
		public void onPositiveClick(View v) {
			Intent callIntent = new Intent(ActionDetailsActivity.this, FreePhoneActivity.class);
			callIntent.putExtra("hospitalId", "" + info.hospital != null ? "" + info.hospital.id : "");
			callIntent.putExtra("tel", "" + info.hospital != null ? "" + info.hospital.callNumber : "");
			startActivity(callIntent);
		}
	}
	
	/**
	 * When the live countdown ends, the text is set to "已结束" and the details are requested again,
	 * so the apply button reflects the server's new isValid.
	 */
	class MyOnCountDownFinishListener implements CountDownTextView.OnCountDownFinishListener {

		@Override
		public void onCountDownFinish() {
			tvCountDown.setText("已结束");
			requestDetailsData();
		}
	}
	
	/**
	 * Flag 2 opens phone binding. Flags 3 and 5 both reach GradeRuleActivity through the shared
	 * case. Flag 4 and any other flag do nothing here.
	 */
	class MyRemindOnPositiveClickListener implements RemindWindow.OnPositiveClickListener {
		
		@Override
		public void onPositiveClick(View v, int flag) {
			switch (flag) {
			case 2:
				//未绑定手机
				CommonUtils.addClickStatistics(ActionDetailsActivity.this, "active_binding");
				Intent bindMobileIntent = new Intent(ActionDetailsActivity.this, BindMobileActivity.class);
				startActivity(bindMobileIntent);
				break;
			case 3:
				//优美币不足
			case 5:
				Intent gradeIntent = new Intent(ActionDetailsActivity.this, GradeRuleActivity.class);
				startActivity(gradeIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 分享成功
	 */
	@Override
	public void onShareSucceed() {
		// Stores a share state and reports task 4 through UserAPI, using the shared handler.
		// Whatever code that reply carries, the handler ends by dismissing the dialog and hiding
		// the load view.
		sp.saveShareState("1", "4");
		UserAPI mUserAPI = new UserAPI(this);
		mUserAPI.finishTask(user.id, 4, -1, handler);
	}
	
}
