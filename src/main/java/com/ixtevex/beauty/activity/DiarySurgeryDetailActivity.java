/*
 * Shows one surgery diary: a header with the author, counters, procedure details and photos, and a
 * pull-to-refresh list of the diary's records. onCreate reads the extras "title", "diaryId" and
 * "isEdit", and initView builds the views and listeners. Each onResume and each pull refresh calls
 * requestDetailsData, and its reply reaches the handler, which parses it and hands it to initData
 * for rendering. Follow/unfollow and report requests go through the same DiaryAPI and handler
 * under their own request codes. The field info holds the last parsed detail, and the click
 * handlers that need it do nothing while it is null.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DiarySurgeryDetailAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.DiarySurgeryDetailInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.PicturePreviewWindow;
import com.ixtevex.beauty.view.RemindWindow;
import com.ixtevex.beauty.view.ShareWindow;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日记手术详情
 *
 */
@SuppressLint("HandlerLeak")
public class DiarySurgeryDetailActivity extends BaseActivity implements
		MyListView.OnListLoadListener, View.OnClickListener, RemindWindow.OnPositiveClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Backing list of the adapter; initData refills this same list object rather than replacing
	 * it.
	 */
	List<DiarySurgeryDetailInfo> mList;
	DiarySurgeryDetailAdapter mAdapter;
	MyListView mListView;
	LinearLayout llBottom,llAddRecord;
	ImageButton ibtnShare,ibtnChange;
	String title;
	
	/**
	 * Request codes handed to DiaryAPI and returned as msg.what to the handler; they must stay
	 * distinct so each reply reaches its own case.
	 */
	private static final int TYPW_OF_REFRESH_REQUEST = 1; 	// 详情
	private static final int TYPW_OF_REPORT_REQUEST = 50; 	// 举报
	private static final int TYPW_OF_ATTENTION_REQUEST = 49; // 关注
	
	
	ShareWindow mShareWindow;
	BitmapUtils mBitmapUtils;
	DiaryAPI mDiaryAPI;
	String diaryId;
	/**
	 * Last successfully parsed detail; null until the first refresh succeeds, so click handlers
	 * and request methods check it first.
	 */
	DiarySurgeryDetailInfo info;
	
	/**
	 * Mirrors the follow state on screen; a successful follow reply flips it locally instead of
	 * reloading the detail.
	 */
	boolean isAttention;
	/**
	 * Set from the detail's report flag or after a successful report; while true, the report
	 * button shows a toast instead of the confirm window.
	 */
	boolean isReport;
	/**
	 * 是否为编辑状态
	 */
	String isEdit;
	/**
	 * 手术开始时间
	 */
	String surgeryDate;
	
	// header
	LinearLayout llTopHeader;
	CircleImageView ivTopHeader;
	TextView tvTopName,tvTopInfo,tvTopAttention,tvTopLook,tvTopFavour,tvTopComment,
			 tvTopTitle,tvTopProject,tvTopDate,tvTopHospital,tvTopDoctor,tvTopPrice;
	LinearLayout llTopPicture,llTopPictureLinerylayout,llHospital,llBrowse;
	
	/**
	 * Built in initData only when the first image URL is non-empty; thumbnail clicks do nothing
	 * while it is null.
	 */
	PicturePreviewWindow mPicturePreviewWindow;
	/**
	 * Confirmation window for reporting; its positive button reaches requestReportInterface
	 * through onPositiveClick.
	 */
	RemindWindow reportWindow;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_diary_surgery_detail);
		// The extras are read before initView because initView and setIsEdit use title and isEdit.
		title = getIntent().getStringExtra("title");
		diaryId = getIntent().getStringExtra("diaryId");
		isEdit = getIntent().getStringExtra("isEdit");
		initView();
	}

	private void initView() {
		// Falls back to the default title when the "title" extra is missing.
		showTitle(title != null ? "" + title : "日记详情");
		tvTitle.setEms(8);
		showBackBtn(true);
		showReportBtn(false);
		showShareBtn(true);
		showLoadView(true);
		
		// Right title-bar button adds a record; setIsEdit hides it outside edit mode.
		showRightImage(R.drawable.ic_titlebar_add);
		
		mListView = (MyListView) findViewById(R.id.lv_diary_surgery_details);
		
		// Inflated without a parent and added as a list header, so it scrolls with the records and
		// takes list position 0.
		View headerView = LayoutInflater.from(this).inflate(R.layout.view_diary_surgery_detail_list_header, null);
		llTopHeader = (LinearLayout) headerView.findViewById(R.id.ll_diary_surgery_detail_list_header);
		ivTopHeader = (CircleImageView) headerView.findViewById(R.id.iv_diary_surgery_detail_header);
		tvTopName = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_name);
		tvTopInfo = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_info);
		tvTopAttention = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_attention);
		llBrowse = (LinearLayout) headerView.findViewById(R.id.ll_diary_surgery_detail_browse);
		tvTopLook = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_look);
		tvTopFavour = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_favour);
		tvTopComment = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_comment);
		tvTopTitle = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_title);
		tvTopProject = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_project);
		tvTopDate = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_date);
		tvTopHospital = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_hospital);
		llHospital = (LinearLayout) headerView.findViewById(R.id.ll_diary_surgery_detail_hospital);
		tvTopDoctor = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_doctor);
		tvTopPrice = (TextView) headerView.findViewById(R.id.tv_diary_surgery_detail_price);
		llTopPicture = (LinearLayout) headerView.findViewById(R.id.ll_diary_surgery_detail_picture);
		llTopPictureLinerylayout = (LinearLayout) headerView.findViewById(R.id.ll_diary_surgery_detail_picture_linerylayout);
		mListView.addHeaderView(headerView);
		
		llBottom = (LinearLayout) findViewById(R.id.ll_diary_surgery_details_bottom);
		llAddRecord = (LinearLayout) findViewById(R.id.ll_diary_surgery_details_add_record);
		ibtnShare = (ImageButton) findViewById(R.id.ibtn_diary_surgery_details_share);
		ibtnChange = (ImageButton) findViewById(R.id.ibtn_diary_surgery_details_change);
		
		// Pull-refresh label starts at the current time in "MM月dd日 HH:mm" form.
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setPullRefreshEnable(true);
		// Load-more is off and onLoadMore is empty; every record arrives in the one detail
		// response.
		mListView.setPullLoadEnable(false);
		
		mDiaryAPI = new DiaryAPI(this);
		mBitmapUtils = new BitmapUtils(this);
		
		reportWindow = new RemindWindow(this);
		reportWindow.setTextShowName("", "您确定要举报?", "取消", "确定");
		
		mList = new ArrayList<DiarySurgeryDetailInfo>();
		// Built while surgeryDate is still null because nothing is loaded yet; initData builds a
		// new adapter once the date is known.
		mAdapter = new DiarySurgeryDetailAdapter(this, mList,isEdit,surgeryDate);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnListLoadListener(this);
		mListView.setOnItemClickListener(this);
		
		// This activity handles every click itself and dispatches on the view id in onClick.
		ivReport.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		tvTopAttention.setOnClickListener(this);
		reportWindow.setOnPositiveClickListener(this);
		llAddRecord.setOnClickListener(this);
		ibtnShare.setOnClickListener(this);
		ibtnChange.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		llTopHeader.setOnClickListener(this);
		tvTopHospital.setOnClickListener(this);
		
		// Runs last because it toggles views found above.
		setIsEdit(isEdit);
	}

	/**
	 * 设置是否为编辑状态
	 */
	private void setIsEdit(String isEdit) {
		// Any non-null, non-empty value selects edit mode, so "1" and "0" behave the same.
		if(isEdit != null && !"".equals(isEdit)){
			llAddRecord.setVisibility(View.VISIBLE);
			
			ivReport.setVisibility(View.GONE);
			tvTopAttention.setVisibility(View.GONE);
			llBrowse.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.GONE);
		}else{
			llAddRecord.setVisibility(View.GONE);
			
			ivReport.setVisibility(View.VISIBLE);
			tvTopAttention.setVisibility(View.VISIBLE);
			llBrowse.setVisibility(View.GONE);
			
			// 做隐藏操作
			llBottom.setVisibility(View.GONE);
			ivRight.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on returning from the record, edit and hospital screens, so the
		// detail reloads each time the screen comes back.
		showLoadView(true);
		requestDetailsData();
	}

	private void requestDetailsData() {
		if(mDiaryAPI != null){
			mDiaryAPI.requestDiarySurgeryDetail(user.id, diaryId, TYPW_OF_REFRESH_REQUEST, handler);
		}
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TYPW_OF_REFRESH_REQUEST:
				// DiaryAPI delivers the raw response body as a String in msg.obj.
				String result = (String) msg.obj;
				if(result != null &&! "".equals(result)){
					try {
						JSONObject object = new JSONObject(result);
						// A missing status counts as "0"; only "1" is treated as success.
						String status = object.optString("status", "0");
						if("1".equals(status)){
							
							// If parsing yields null, the previous info and screen are kept.
							DiarySurgeryDetailInfo entity = DiarySurgeryDetailInfo.parse(object);
							if(entity != null){
								info = entity;
								initData(info);
							}
							
						}else{
							ToastUtils.showShort(DiarySurgeryDetailActivity.this, R.string.load_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(DiarySurgeryDetailActivity.this, R.string.load_failed);
				}
				break;
				
			case TYPW_OF_ATTENTION_REQUEST:
				
				String attionResult = (String) msg.obj;
				
				if(attionResult != null && !"".equals(attionResult)){
					try {
						JSONObject object = new JSONObject(attionResult);
						String status = object.optString("status", "0");

						if("1".equals(status)){
							
							// The same request both follows and unfollows, so success flips the
							// flag: true becomes false with the "已取消关注" toast, false becomes true
							// with "关注成功".
							if(isAttention){
								isAttention = false;
								ToastUtils.showShort(DiarySurgeryDetailActivity.this, "已取消关注");
							}else{
								isAttention = true;
								ToastUtils.showShort(DiarySurgeryDetailActivity.this, "关注成功");
							}
							setAttentionStatus(isAttention);
							
						}else{
							ToastUtils.showShort(DiarySurgeryDetailActivity.this, R.string.load_failed);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(DiarySurgeryDetailActivity.this, R.string.load_failed);
				}
				
				break;
			
			case TYPW_OF_REPORT_REQUEST:
				
				String reportResult = (String) msg.obj;
				
				if(reportResult != null && ! "".equals(reportResult)){
					
					try {
						JSONObject object = new JSONObject(reportResult);
						String status = object.optString("status", "0");
						
						if("1".equals(status)){
							// Marks the diary as reported so another tap on the report button only
							// shows a toast.
							isReport = true;
							ToastUtils.showLong(DiarySurgeryDetailActivity.this, "您已经成功举报,真优美会尽快处理您的举报信息,谢谢您的参与.");
						}else{
							ToastUtils.showShort(DiarySurgeryDetailActivity.this, R.string.load_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					ToastUtils.showShort(DiarySurgeryDetailActivity.this, R.string.load_failed);
				}
				
				
				break;
			}
			
			// Runs after every message, whatever its code or result, so the loading view, pull
			// refresh and progress dialog always close.
			showLoadView(false);
			stopListViewLoad();
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
	};

	/**
	 * Each optional server field is read with a null-to-default step, then shown, hidden or badged
	 * based on that value.
	 */
	private void initData(DiarySurgeryDetailInfo info) {
		if(info != null){
			
			String report = "";
			
			if(info.getReport() != null){
				report = info.getReport();
			}
			
			// Report flag "1" means this user has already reported the diary.
			if("1".equals(report)){
				isReport = true;
			}else{
				isReport = false;
			}
			
			// The share window is replaced only when share data is present, and the share buttons
			// do nothing while it is null.
			if(info.getShare() != null){
				mShareWindow = new ShareWindow(this, info.getShare());
			}
			
			String headerImg = "";
			if(info.getHeadurl() != null){
				headerImg = info.getHeadurl();
			}
			if(!"".equals(headerImg)){
				mBitmapUtils.display(ivTopHeader, headerImg);
			}
			
			tvTopName.setText(info.getUname() != null ? info.getUname() : "");

			String vip = "";
			if(info.getVip() != null){
				vip = info.getVip();
			}
			
			// vip "1" adds a badge after the name: the user badge when usertype is "1", otherwise
			// the hospital badge.
			if("1".equals(vip)){
				String userType = "";
				if(info.getUsertype() != null){
					userType = info.getUsertype();
				}
				if("1".equals(userType)){// 用户
					TextUtil.setTextCompoundDrawables(this, tvTopName, 0, 0, R.drawable.ic_user_vip, 0);
				}else{
					TextUtil.setTextCompoundDrawables(this, tvTopName, 0, 0, R.drawable.ic_index_privilege_hospital_vip, 0);
				}
			}
			
			String sex = "";
			if(info.getSex() != null){
				sex = info.getSex();
			}
			// "1" shows as male; any other value, missing included, shows as female.
			if("1".equals(sex)){
				sex = "男";
			}else{
				sex = "女";
			}
			tvTopInfo.setText(sex +"  "+ info.getProvince());
			
			/**	先判断是否为自己的日记，再设置关注状态  */
			String attent = "";
			if(info.getAttention() != null){
				attent = info.getAttention();
			}
			
			// On the reader's own diary the follow button is hidden and isAttention keeps its
			// previous value.
			User user = UserInfoKeeper.readUserInfo(this);
			if(user.id.equals(info.getUid())){
				tvTopAttention.setVisibility(View.GONE);
			}else{
				tvTopAttention.setVisibility(View.VISIBLE);
				
				if("1".equals(attent)){
					isAttention = true;
				}else{
					isAttention = false;
				}
				setAttentionStatus(isAttention);
			}
			
			// Counters are shown as the server sends them, with "0" when absent.
			tvTopLook.setText(info.getLookNum() != null ? info.getLookNum() : "0");
			tvTopFavour.setText(info.getFavourNum() != null ? info.getFavourNum() : "0");
			tvTopComment.setText(info.getCommentNum() != null ? info.getCommentNum() : "0");
			
			tvTopTitle.setText(info.getBlogName() != null ? info.getBlogName() : "");

			String project = "";
			if(info.getSubname() != null){
				project = info.getSubname();
			}
			// Project, date, hospital, doctor and price rows are each made visible only when their
			// value is non-empty.
			if(!"".equals(project)){
				tvTopProject.setVisibility(View.VISIBLE);
				tvTopProject.setText(Html.fromHtml("<html>项目："+"<font color='#999193'>"+project+"</font>"+"</html>"));
			}
			
			// Kept in the field so the adapter rebuilt below receives the surgery date.
			surgeryDate = info.getOpttime() != null ? info.getOpttime() : "";
			if(!"".equals(surgeryDate)){
				tvTopDate.setVisibility(View.VISIBLE);
				tvTopDate.setText(Html.fromHtml("<html>日期："+"<font color='#999193'>"+surgeryDate+"</font>"+"</html>"));
			}
			
			String hospital = "";
			if(info.getOpthospital() != null){
				hospital = info.getOpthospital();
			}
			if(!"".equals(hospital)){
				llHospital.setVisibility(View.VISIBLE);
				
				// optvip "1" adds the hospital badge after the hospital name.
				String optvip = info.getOptvip() != null ? info.getOptvip() : "";
				if("1".equals(optvip)){
					TextUtil.setTextCompoundDrawables(this, tvTopHospital, 0, 0, R.drawable.ic_index_privilege_hospital_vip, 0);
				}
				tvTopHospital.setText(Html.fromHtml("<html><font color='#999193'>"+hospital+"</font></html>"));
			}
			
			String doctor = "";
			if(info.getOptdoctor() != null){
				doctor = info.getOptdoctor();
			}
			if(!"".equals(doctor)){
				tvTopDoctor.setVisibility(View.VISIBLE);
				tvTopDoctor.setText(Html.fromHtml("<html>医生："+"<font color='#999193'>"+doctor+"</font>"+"</html>"));
			}
			
			String price = "";
			if(info.getOptprice() != null){
				price = info.getOptprice();
			}
			if(!"".equals(price)){
				tvTopPrice.setVisibility(View.VISIBLE);
				// The price gets a ￥ prefix, so "3000" shows as "￥3000".
				tvTopPrice.setText(Html.fromHtml("<html>花费："+"<font color='#999193'>￥"+price+"</font>"+"</html>"));
			}
			
			// 排列显示下面的图片
			if(info.getImgList() != null &&! info.getImgList().isEmpty()){
				
				// Only the first URL is checked: an empty first entry hides the whole photo strip
				// even if later entries are filled.
				String url = info.getImgList().get(0);
				if(url.equals("")){
					llTopPictureLinerylayout.setVisibility(View.GONE);
				}else{
					llTopPictureLinerylayout.setVisibility(View.VISIBLE);
					mPicturePreviewWindow = new PicturePreviewWindow(this, info.getImgList());
					
					// Lays out the thumbnails with a 60 dip gap and 4 per row, rebuilding them on
					// each refresh.
					createImagePicture(this, info.getImgList(), llTopPicture, 60, 4);
				}
			}else{
				llTopPictureLinerylayout.setVisibility(View.GONE);
			}
			
			// 列表显示
			if(info.getItemList() != null &&! info.getItemList().isEmpty()){
				
				// Refilled in place, then a new adapter is set so it picks up the surgeryDate read
				// above.
				if(mList != null && !mList.isEmpty()){
					mList.clear();
				}
				mList.addAll(info.getItemList());
				mAdapter.notifyDataSetChanged();
				mAdapter = new DiarySurgeryDetailAdapter(this, mList, isEdit, surgeryDate);
				mListView.setAdapter(mAdapter);
			}else{
				// A missing or empty record list clears the records shown from an earlier load.
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only updates the button's text, color and background; callers keep isAttention themselves.
	 */
	private void setAttentionStatus(boolean isAttention){
		if(isAttention){
			tvTopAttention.setText("已关注");
			tvTopAttention.setTextColor(getResources().getColor(R.color.text_gray));
			tvTopAttention.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_diary_surgery_detail_attention_p));
		}else{
			tvTopAttention.setText("关注");
			tvTopAttention.setTextColor(getResources().getColor(R.color.public_tab_pink));
			tvTopAttention.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_diary_surgery_detail_attention_n));
		}
	}
	/**
	 * 排列布局图片
	 * 
	 * @param institutionList
	 *            图片集合
	 * @param view
	 *            父控件
	 * @param intervalDip
	 *            图片间隔(dip)
	 * @param number
	 *            每层显示的个数
	 */
	private void createImagePicture(Context mContext,
			List<String> institutionList, LinearLayout view,
			int intervalDip, int number) {
		// With no URLs it returns early, leaving any earlier thumbnails in place.
		if (institutionList == null || institutionList.isEmpty()) {
			return;
		}
		// Clears the previous thumbnails so a reload does not add a second set.
		view.removeAllViews();

		for (int j = 0; j < institutionList.size(); j++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.light_gray));
			// Placeholder shown until BitmapUtils finishes loading the real image.
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_private_letter_default));
			// Each listener captures its own index j, so a tap opens the preview at that image.
			MyImagePictureOnClickListener myImagePictureOnClickListener = new MyImagePictureOnClickListener(
					institutionList, j);
			iv.setOnClickListener(myImagePictureOnClickListener);
			// Layout parameters are computed from the index j, the dip gap and the count per row.
			ImageUtils.setImageViewParams(mContext, iv, j, intervalDip, number);
			
			String url = institutionList.get(j);
			if(url != null && !"".equals(url)){
				mBitmapUtils.display(iv, url);
			}else{
				iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_private_letter_default));
			}
				
			view.addView(iv);
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_diary_surgery_details_add_record:
			if(info != null){
				Intent addrecIntent = new Intent(this, DiaryRecordActivity.class);
				addrecIntent.putExtra("diaryId", ""+ info.getBid());
				addrecIntent.putExtra("surgeryDate", ""+ info.getOpttime());
				startActivity(addrecIntent);
			}
			break;
			
		case R.id.ibtn_diary_surgery_details_share:
		// The bottom share button and the title-bar share button take the same path.
		case R.id.title_bar_share:
			CommonUtils.addClickStatistics(DiarySurgeryDetailActivity.this, "mydiary_share");
			if(mShareWindow != null){
				mShareWindow.showWindow(v);
			}
			break;
		case R.id.ibtn_diary_surgery_details_change:
			CommonUtils.addClickStatistics(DiarySurgeryDetailActivity.this, "update_diaryrecord");
			if(info != null){
				Intent changeIntent = new Intent(this, DiaryCreateActivity.class);
				changeIntent.putExtra("diaryId", ""+ info.getBid());
				startActivity(changeIntent);
			}
			break;
			
		// Authors whose usertype is not "1" open HospitalDetailsActivity, with the author uid
		// passed as "hospital_id".
		case R.id.ll_diary_surgery_detail_list_header:
			if(info != null){
				
				String userType = info.getUsertype() != null ? info.getUsertype() : "";
				
				if(! "1".equals(userType)){
					// 点击医院跳转 
					Intent intent = new Intent(this, HospitalDetailsActivity.class);
					intent.putExtra("hospital_id", ""+ info.getUid());
					intent.putExtra("type", ""+ info.getIsAbroad());
					startActivity(intent);
				}
			}
			
			break;
		case R.id.tv_diary_surgery_detail_attention:
			
			// 关注 和 取消关注接口
			requestAttentionInterface();
			
			break;
		case R.id.tv_diary_surgery_detail_hospital:
			if(info != null){
				
				// A missing or non-numeric hid becomes 0, and only positive ids open the hospital:
				// "12" opens it, "abc" or "0" does nothing.
				int hid;
				try{
					hid = info.getHid() != null ? Integer.parseInt(info.getHid()) : 0;
				}catch(NumberFormatException e){
					hid = 0;
				}
				if(hid > 0){
					// 点击医院跳转 
					Intent intent = new Intent(this, HospitalDetailsActivity.class);
					intent.putExtra("hospital_id", ""+ info.getHid());
					intent.putExtra("type", ""+ info.getIsAbroad());
					startActivity(intent);
				}
			}
			break;
		case R.id.iv_title_bar_right:
			CommonUtils.addClickStatistics(DiarySurgeryDetailActivity.this, "add_diaryrecord");
			if(info != null){
				Intent intent = new Intent(this, DiaryRecordActivity.class);
				intent.putExtra("diaryId", ""+ info.getBid());
				intent.putExtra("surgeryDate", ""+ info.getOpttime());
				startActivity(intent);
			}
			break;
		case R.id.iv_title_bar_report:
			// Already-reported diaries get a toast instead of the confirm window.
			if(isReport){
				ToastUtils.showShort(this, "您已经举报过了");
			}else{
				reportWindow.showWindow();
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		
		// Tapping the header row gives a null item here, so the null check skips it; record rows
		// open DiaryRecordDetailActivity with their rid.
		DiarySurgeryDetailInfo entity = (DiarySurgeryDetailInfo) parent.getItemAtPosition(position);
		if(entity != null ){
			Intent intent = new Intent(this,DiaryRecordDetailActivity.class);
			intent.putExtra("title", ""+ title);
			intent.putExtra("recordId", (entity.getRid() != null ? entity.getRid() : ""));
			startActivity(intent);
		}
	}


	/**
	 * The dialog is shown only if it is not already open, and the handler dismisses it when the
	 * reply arrives.
	 */
	private void requestAttentionInterface() {
		if(mDiaryAPI != null && info != null){
			if(dialog != null &&! dialog.isShowing()){
				dialog.setDialogTitle("加载中...");
				dialog.show();
			}
			// Sends the author's uid and usertype; the reply is handled under
			// TYPW_OF_ATTENTION_REQUEST, which flips isAttention.
			mDiaryAPI.requestDiarySurgeryDetailAttention(user.id, ""+info.getUid(), ""+info.getUsertype(), TYPW_OF_ATTENTION_REQUEST, handler);
		}
	}

	
	@Override
	public void onPositiveClick(View v, int flag) {
		requestReportInterface();
	}

	private void requestReportInterface() {
		if(mDiaryAPI != null && info != null){
			if(dialog != null &&! dialog.isShowing()){
				dialog.setDialogTitle("举报中...");
				dialog.show();
			}
			// Reports the diary by its bid; the reply sets isReport in the handler.
			mDiaryAPI.requestDiaryReportInterface(user.id, ""+ info.getBid(), "2", TYPW_OF_REPORT_REQUEST, handler);
		}
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reuses the detail request, and the handler stops the refresh animation
		// when the reply arrives.
		requestDetailsData();
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * 停止ListView刷新或加载更多
	 */
	private void stopListViewLoad() {
		// Both are stopped on every reply because the handler does not track which gesture started
		// the load.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * 我的图片浏览点击事件
	 * 
	 */
	class MyImagePictureOnClickListener implements View.OnClickListener {

		List<String> urlList;
		/**
		 * Index of the tapped thumbnail in the URL list, used as the start page of the preview.
		 */
		int position;

		/**
		 * 对应的图片url集合
		 * 
		 * @param urlList
		 * @param position
		 *            点击 对应的Image的位置
		 */
		public MyImagePictureOnClickListener(List<String> urlList, int position) {
			this.urlList = urlList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The preview window is built in initData; until images have loaded, taps are ignored.
			if (mPicturePreviewWindow != null) {
				mPicturePreviewWindow.showWindow();
				// Opens the pager at the tapped image rather than at the first one.
				mPicturePreviewWindow.showViewPager(position);
			}

		}
	}
}
