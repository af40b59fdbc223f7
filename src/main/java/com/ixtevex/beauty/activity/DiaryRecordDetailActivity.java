/*
 * Shows one diary record with its author header, photos, four rating bars, view, favour and
 * comment counts, and a comment list, and lets the viewer favour, share, report, comment on, reply
 * to and delete entries. Each server call goes through DiaryAPI with a what-code (1 detail, 50
 * report, 51 favour, 52 comment, 53 delete) and the shared handler, which parses the JSON status,
 * updates the screen, then hides the load view and stops the list refresh. onResume and
 * pull-to-refresh both reload the detail, and a successful report, comment or delete reloads it
 * again. The reply target fields are shared: reply clicks fill them, the send button reads them,
 * and initReportStatus clears them back to a top-level comment.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DiaryRecordDetailAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.DiaryRecordDetailInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.ixtevex.beauty.view.DiaryRecordDetailListItemView;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.PicturePreviewWindow;
import com.ixtevex.beauty.view.RatingView;
import com.ixtevex.beauty.view.RemindWindow;
import com.ixtevex.beauty.view.ShareWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning for the anonymous inner Handler field below is suppressed for the whole class.
 */
@SuppressLint("HandlerLeak")
public class DiaryRecordDetailActivity extends BaseActivity implements View.OnClickListener,
		MyListView.OnListLoadListener, DiaryRecordDetailAdapter.OnDiaryRecordDetailItemClickListener,
		DiaryRecordDetailListItemView.OnDiaryRecordDetailItemViewClickListener, View.OnTouchListener,
		RemindWindow.OnNegativeClickListener, RemindWindow.OnPositiveClickListener {

	/**
	 * Read from the intent; it may be null or the literal text "null", and initView falls back to
	 * a fixed title in both cases.
	 */
	String title;
	DiaryAPI mDiaryAPI;
	/**
	 * Starts as the intent extra, but sending a top-level comment sets it from info.getRid() and
	 * reply clicks set it from the tapped item, and the detail reload and the favour request both
	 * use whatever value it holds.
	 */
	String recordId;
	/**
	 * Reply target. A null or empty fid means the next send is a top-level comment on the record
	 * (level "1"); a non-empty fid means a reply to a comment (level "2").
	 */
	String bid, fid, receiver, level, rtype;
	/**
	 * Set after a successful comment or delete so that the rebuilt list jumps to its end; only
	 * pull-to-refresh clears it.
	 */
	boolean isComment = false;
	/**
	 * Mirrors the server's "zan" field on each load and is flipped locally when a favour toggle
	 * succeeds.
	 */
	boolean isFavour;

	MyListView mListView;
	LinearLayout llTopHeader, llComment;

	TextView tvContent, tvCancel, tvComment;
	TextView tvTopName, tvTopInfo, tvTopFavour, tvTopReport, tvTopPosition, tvTopTitle, tvTopTime, tvTopLookNumber,
			tvTopFavourNumber, tvTopCommentNumber;
	ImageView ivBottomFavour, ivBottomShare;
	CircleImageView ivTopHeader;
	EditText etContent;
	LinearLayout llTopPicture;

	/** 满意度,及增加满意度评分的横条  */
	LinearLayout llSatisfactionLayout, llSatisfactionView;
	/** 肿胀度,及增加肿胀度评分的横条 */
	LinearLayout llTumidnessLayout, llTumidnessView;
	/** 疼痛,及增加疼痛评分的横条  */
	LinearLayout llAcheLayout, llAcheView;
	/** 伤痕,及增加伤痕评分的横条  */
	LinearLayout llScarLayout, llScarView;

	/**
	 * One RatingView per bar, created once in initView and re-attached to its container on every
	 * load.
	 */
	RatingView satisfactionView, tumidnessView, acheView, scarView;

	/**
	 * A tap on this background behaves like the cancel button of the comment bar.
	 */
	View vBackground;

	ShareWindow mShareWindow;

	/**
	 * reportAndDeleteWindow serves three actions told apart by the flag passed to setTextShowName;
	 * commentWindow asks whether to discard a typed comment.
	 */
	RemindWindow reportAndDeleteWindow, commentWindow;

	DiaryRecordDetailAdapter mAdapter;
	List<DiaryRecordDetailInfo> mList;
	/**
	 * Last successfully parsed detail; it stays null until the first load succeeds, which is why
	 * the click handlers check it.
	 */
	DiaryRecordDetailInfo info;
	/**
	 * Id of the record or comment waiting for confirmation in reportAndDeleteWindow; it is read by
	 * ReportOnPositiveClickListener.
	 */
	String reportAndDeleteId;

	BitmapUtils mBitmapUtils;
	BitmapDisplayConfig mBitmapDisplayConfig;

	/**
	 * Created anew for each image tap.
	 */
	PicturePreviewWindow mPicturePreviewWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_diary_record_detail);

		// Both extras may be missing, in which case the fields are null.
		title = getIntent().getStringExtra("title");
		recordId = getIntent().getStringExtra("recordId");

		initView();
	}

	private void initView() {
		// The fallback title means "record details".
		showTitle(title != null && !title.equals("null") ? title : "记录详情");
		showBackBtn(true);
		showShareBtn(true);

		// The load view stays up until the handler processes its first message.
		showLoadView(true);

		mListView = (MyListView) findViewById(R.id.lv_diary_record_details_list);
		ivBottomFavour = (ImageView) findViewById(R.id.iv_diary_record_detail_favour);
		ivBottomShare = (ImageView) findViewById(R.id.iv_diary_record_detail_share);
		tvContent = (TextView) findViewById(R.id.tv_diary_record_details_content);
		etContent = (EditText) findViewById(R.id.et_diary_record_details_content);
		tvCancel = (TextView) findViewById(R.id.tv_diary_record_detail_cancel);
		tvComment = (TextView) findViewById(R.id.tv_diary_record_detail_comment);
		llComment = (LinearLayout) findViewById(R.id.ll_diary_record_detail_comment);
		vBackground = findViewById(R.id.v_diary_record_detail_bg);

		// The header is inflated without a parent, so its child views must be looked up from
		// listHeader and not from the activity layout.
		View listHeader = LayoutInflater.from(this).inflate(R.layout.view_diary_record_detail_list_header, null);
		llTopHeader = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_list_header);
		ivTopHeader = (CircleImageView) listHeader.findViewById(R.id.iv_diary_record_detail_header);
		tvTopName = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_name);
		tvTopInfo = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_info);
		tvTopFavour = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_favour);
		tvTopPosition = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_position);
		tvTopTitle = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_title);
		tvTopTime = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_time);
		tvTopReport = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_report);
		tvTopLookNumber = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_look_number);
		tvTopFavourNumber = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_favour_number);
		tvTopCommentNumber = (TextView) listHeader.findViewById(R.id.tv_diary_record_detail_comment_number);
		llTopPicture = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_picture);

		llSatisfactionLayout = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_satisfaction);
		llSatisfactionView = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_satisfaction_view);
		llTumidnessLayout = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_tumidness);
		llTumidnessView = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_tumidness_view);
		llAcheLayout = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_ache);
		llAcheView = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_ache_view);
		llScarLayout = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_scar);
		llScarView = (LinearLayout) listHeader.findViewById(R.id.ll_diary_record_detail_scar_view);

		mListView.addHeaderView(listHeader);

		mDiaryAPI = new DiaryAPI(this);
		mBitmapUtils = new BitmapUtils(this);
		mBitmapDisplayConfig = new BitmapDisplayConfig();
		mBitmapDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_default_image_big));
		mBitmapDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_default_image_big));
		// RGB_565 stores two bytes per pixel instead of four, and the maximum size keeps decoded
		// photos no larger than the screen.
		mBitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		mBitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));

		// Each bar starts at value 0; initData sets the real score with notifyData.
		satisfactionView = new RatingView(this, ImageUtils.getSatisfactionRatingViewInfo(this, false, 0));
		tumidnessView = new RatingView(this, ImageUtils.getTumidnessRatingViewInfo(this, false, 0));
		acheView = new RatingView(this, ImageUtils.getAcheRatingViewInfo(this, false, 0));
		scarView = new RatingView(this, ImageUtils.getScarRatingViewInfo(this, false, 0));

		reportAndDeleteWindow = new RemindWindow(this);
		commentWindow = new RemindWindow(DiaryRecordDetailActivity.this);
		// Asks "Sure to give up commenting?"; this activity's onNegativeClick discards the draft
		// and onPositiveClick reopens the comment bar.
		commentWindow.setTextShowName("", "确定放弃评论吗?", "确定", "取消");
		mList = new ArrayList<DiaryRecordDetailInfo>();
		mAdapter = new DiaryRecordDetailAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// The last-refresh label is formatted as month, day, hour and minute.
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));//设置刷新上次刷新时间
		mListView.setPullRefreshEnable(true);
		// Load-more is disabled, which matches the empty onLoadMore.
		mListView.setPullLoadEnable(false);

		mListView.setOnListLoadListener(this);
		mListView.setOnTouchListener(this);
		// The title-bar share button goes to the same share branch of onClick as the bottom share
		// icon.
		ivShare.setOnClickListener(this);
		tvTopReport.setOnClickListener(this);
		tvTopFavour.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvComment.setOnClickListener(this);
		vBackground.setOnClickListener(this);
		mAdapter.setOnDiaryRecordDetailItemClickListener(this);
		mAdapter.setOnDiaryRecordDetailItemViewClickListener(this);

		// The positive button of the report/delete window goes to ReportOnPositiveClickListener,
		// while this activity's own onPositiveClick serves only commentWindow.
		reportAndDeleteWindow.setOnPositiveClickListener(new ReportOnPositiveClickListener());

		llTopHeader.setOnClickListener(this);
		ivBottomFavour.setOnClickListener(this);
		ivBottomShare.setOnClickListener(this);
		tvContent.setOnClickListener(this);
		commentWindow.setOnNegativeClickListener(this);
		commentWindow.setOnPositiveClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so counts and comments are current after returning from another
		// screen.
		requestDetialData();
	}

	private void requestDetialData() {
		if (mDiaryAPI != null) {
			// The "" + prefix turns a null recordId into the text "null". Code 1 routes the reply
			// to the detail case of the handler.
			mDiaryAPI.requestDiaryRecordDetail(user.id, "" + recordId, 1, handler);
		}
	}

	private void initData(DiaryRecordDetailInfo info) {
		if (info != null) {
			if (info.getShare() != null) {
				// A ShareWindow exists only when the detail carries share data; until then share
				// clicks do nothing.
				mShareWindow = new ShareWindow(DiaryRecordDetailActivity.this, info.getShare());
			}
			String headerImg = "";
			if (info.getHeadurl() != null) {
				headerImg = info.getHeadurl();
			}
			if (!("").equals(headerImg)) {
				mBitmapUtils.display(ivTopHeader, headerImg);
			}
			tvTopName.setText(info.getUname() != null ? info.getUname() : "");
			String vip = "";
			if (info.getVip() != null) {
				vip = info.getVip();
			}
			// A badge is drawn only when vip is "1". Usertype "1" gets the user badge and any
			// other value gets the hospital badge.
			if ("1".equals(vip)) {
				String userType = "";
				if (info.getUsertype() != null) {
					userType = info.getUsertype();
				}
				if ("1".equals(userType)) {
					TextUtil.setTextCompoundDrawables(DiaryRecordDetailActivity.this, tvTopName, 0, 0, R.drawable.ic_user_vip, 0);//用户
				} else {
					TextUtil.setTextCompoundDrawables(DiaryRecordDetailActivity.this, tvTopName, 0, 0, R.drawable.ic_index_privilege_hospital_vip, 0);//医院
				}
			}
			// The report link is hidden when the logged-in user wrote the record.
			if ((user.id).equals(info.getUid())) {
				tvTopReport.setVisibility(View.GONE);
			} else {
				tvTopReport.setVisibility(View.VISIBLE);
			}
			String sex = "";
			if (info.getSex() != null) {
				sex = info.getSex();
			}
			// "1" shows male; any other value, including a missing one, shows female.
			if ("1".equals(sex)) {
				sex = "男";
			} else {
				sex = "女";
			}
			// The province is concatenated as it is, so a null province shows as "null".
			tvTopInfo.setText(sex + "  " + info.getProvince());
			String zan = "";
			if (info.getZan() != null) {
				zan = info.getZan();
			}
			if ("1".equals(zan)) {
				isFavour = true;
			} else {
				isFavour = false;
			}
			setFavourStatus(isFavour);
			String day = "";
			if (info.getOptday() != null) {
				day = info.getOptday();
			}
			// "0" shows "day of surgery"; any other value is inserted into "post-op day N", so "3"
			// gives 术后第3天.
			if (day.equals("0")) {
				tvTopPosition.setText("手术当天");
			} else {
				tvTopPosition.setText("术后第" + day + "天");
			}
			tvTopTitle.setText(info.getDescription() != null ? info.getDescription() : "");
			// Photos are rebuilt only when the list is non-empty.
			if (info.getImgList() != null && !info.getImgList().isEmpty()) {
				createImagePicture(this, info.getImgList(), llTopPicture);
			}
			// A missing or empty score becomes "0", which hides the row. Otherwise the text must
			// be numeric for parseInt, so "4" calls notifyData(4).
			String satisfied = "0";
			if (info.getSatisfied() != null && !"".equals(info.getSatisfied())) {
				satisfied = info.getSatisfied();
			}
			if (!"0".equals(satisfied)) {
				llSatisfactionLayout.setVisibility(View.VISIBLE);
				satisfactionView.notifyData(Integer.parseInt(satisfied));

				// Removing before adding is needed because the same RatingView instance is reused
				// on every load, and Android throws if addView gets a view that still has a
				// parent.
				llSatisfactionView.removeAllViews();
				llSatisfactionView.addView(satisfactionView);
			} else {
				llSatisfactionLayout.setVisibility(View.GONE);
			}
			String swelling = "0";
			if (info.getSwelling() != null && !"".equals(info.getSwelling())) {
				swelling = info.getSwelling();
			}
			if (!"0".equals(swelling)) {
				llTumidnessLayout.setVisibility(View.VISIBLE);
				tumidnessView.notifyData(Integer.parseInt(swelling));

				llTumidnessView.removeAllViews();
				llTumidnessView.addView(tumidnessView);
			} else {
				llTumidnessLayout.setVisibility(View.GONE);
			}
			String pain = "0";
			if (info.getPain() != null && !"".equals(info.getPain())) {
				pain = info.getPain();
			}
			if (!"0".equals(pain)) {
				llAcheLayout.setVisibility(View.VISIBLE);
				acheView.notifyData(Integer.parseInt(pain));

				llAcheView.removeAllViews();
				llAcheView.addView(acheView);
			} else {
				llAcheLayout.setVisibility(View.GONE);
			}
			String scar = "0";
			if (info.getScar() != null && !"".equals(info.getScar())) {
				scar = info.getScar();
			}
			if (!"0".equals(scar)) {
				llScarLayout.setVisibility(View.VISIBLE);
				scarView.notifyData(Integer.parseInt(scar));

				llScarView.removeAllViews();
				llScarView.addView(scarView);
			} else {
				llScarLayout.setVisibility(View.GONE);
			}
			tvTopTime.setText(info.getCtime() != null ? info.getCtime() : "");
			// Missing counts display as "0".
			tvTopLookNumber.setText(info.getRcount() != null ? info.getRcount() : "0");
			tvTopFavourNumber.setText(info.getLcount() != null ? info.getLcount() : "0");
			tvTopCommentNumber.setText(info.getComment() != null ? info.getComment() : "0");

			List<DiaryRecordDetailInfo> commentList = info.getCommentList();
			if (commentList != null && !commentList.isEmpty()) {
				// The list contents are replaced, then a fresh adapter is built over the same
				// list. The listeners are registered again because the new adapter starts without
				// them.
				mList.clear();
				mList.addAll(commentList);
				mAdapter.notifyDataSetChanged();
				mAdapter = new DiaryRecordDetailAdapter(this, mList);
				mListView.setAdapter(mAdapter);
				mAdapter.setOnDiaryRecordDetailItemClickListener(this);
				mAdapter.setOnDiaryRecordDetailItemViewClickListener(this);
				System.out.println("刷新了");
				if (isComment) {// 刷新数据后，跳转到底部
					// The header sits at position 0, so selecting getCount() lands on the last
					// comment.
					mListView.setSelection(mAdapter.getCount());
				}
			} else {
				// With no comments the list is emptied, and the adapter is rebuilt and re-wired
				// the same way as above.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mAdapter = new DiaryRecordDetailAdapter(this, mList);
				mListView.setAdapter(mAdapter);
				mAdapter.setOnDiaryRecordDetailItemClickListener(this);
				mAdapter.setOnDiaryRecordDetailItemViewClickListener(this);
			}
		}
	}

	/**
	 * Built on the main thread as a field initializer, so every response runs on the UI thread.
	 * Each case toasts a failure on an empty response and treats only status "1" as success.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:// 记录详情数据
					String response = (String) msg.obj;
					if (response != null && !("").equals(response)) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.optString("status", "0");
							if ("1".equals(status)) {
								// When parse returns null, the previous info and screen are kept.
								DiaryRecordDetailInfo parse = DiaryRecordDetailInfo.parse(jsonObject);
								if (parse != null) {
									info = parse;
									initData(info);
								}
							} else {
								ToastUtils.showShort(DiaryRecordDetailActivity.this, R.string.load_failed);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showShort(DiaryRecordDetailActivity.this, R.string.load_failed);
					}
					// Closes the progress dialog opened by an action request, if one is showing.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				case 50:// 举报
					String report = (String) msg.obj;
					if (report != null && !("").equals(report)) {
						try {
							JSONObject jsonObject = new JSONObject(report);
							String status = jsonObject.optString("status", "0");
							if ("1".equals(status)) {
								ToastUtils.showLong(DiaryRecordDetailActivity.this, "您已经成功举报,真优美会尽快处理您的举报信息,谢谢您的参与.");
								// Reloading refreshes the report flag so a second tap shows
								// "already reported".
								requestDetialData();
							} else {
								ToastUtils.showShort(DiaryRecordDetailActivity.this, "举报失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showShort(DiaryRecordDetailActivity.this, R.string.load_failed);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				case 51:// 收藏
					String favour = (String) msg.obj;
					if (favour != null && !("").equals(favour)) {
						try {
							JSONObject jsonObject = new JSONObject(favour);
							String status = jsonObject.optString("status", "0");
							if ("1".equals(status)) {
								// The state is toggled locally rather than reloaded, which relies
								// on isFavour matching the server before the request.
								if (isFavour) {
									isFavour = false;
								} else {
									isFavour = true;
								}
								setFavourStatus(isFavour);
								ToastUtils.showFavourToast(DiaryRecordDetailActivity.this, isFavour);
							} else {
								ToastUtils.showShort(DiaryRecordDetailActivity.this, R.string.load_failed);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showShort(DiaryRecordDetailActivity.this, R.string.load_failed);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				case 52:// 评论
					String comment = (String) msg.obj;
					if (comment != null && !("").equals(comment)) {
						try {
							JSONObject jsonObject = new JSONObject(comment);
							String status = jsonObject.optString("status", "0");
							if ("1".equals(status)) {
								// Marks the next load to scroll to the end, where the new comment
								// is expected.
								isComment = true;
								ToastUtils.showShort(DiaryRecordDetailActivity.this, "评论成功");
								// Clears the reply target and draft; hideCommentLayout then hides
								// the bar and clears them again.
								initReportStatus();
								hideCommentLayout();
								// the reload dismisses the dialog
								requestDetialData();
								// This break leaves the switch without dismissing the dialog, but
								// the trailing load-view and refresh cleanup below still runs.
								break;
							} else {
								ToastUtils.showShort(DiaryRecordDetailActivity.this, "评论失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							break;
						}
					} else {
						ToastUtils.showShort(DiaryRecordDetailActivity.this, R.string.load_failed);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				case 53:// 删除
					String delete = (String) msg.obj;
					if (delete != null && !("").equals(delete)) {
						try {
							JSONObject jsonObject = new JSONObject(delete);
							String status = jsonObject.optString("status", "0");
							if ("1".equals(status)) {
								// A delete also sets isComment, so the reloaded list jumps to its
								// end.
								isComment = true;
								ToastUtils.showShort(DiaryRecordDetailActivity.this, "删除成功");
								// the reload dismisses the dialog
								requestDetialData();
								break;
							} else {
								ToastUtils.showShort(DiaryRecordDetailActivity.this, "删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							break;
						}
					} else {
						ToastUtils.showShort(DiaryRecordDetailActivity.this, R.string.load_failed);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
			}
			// Runs after every message, including unknown codes, so the load view and the
			// pull-refresh indicators never stay active.
			showLoadView(false);
			stopListViewLoad();
		}

	};

	@Override
	public void onClick(View v) {
		// The draft is read once up front because both the cancel branch and the send branch use
		// it.
		String content = etContent.getText().toString().trim();
		switch (v.getId()) {
			case R.id.tv_diary_record_details_content:// 填写评论框内容
				showCommentLayout();
				break;
			case R.id.iv_diary_record_detail_favour:// 收藏下部
			case R.id.tv_diary_record_detail_favour:// 收藏上部
				requestFavourInterface();
				break;
			case R.id.iv_diary_record_detail_share:
			case R.id.title_bar_share:// 分享
				if (mShareWindow != null) {
					CommonUtils.addClickStatistics(DiaryRecordDetailActivity.this, "share_recorddetails");
					mShareWindow.showWindow(v);
				}
				break;
			case R.id.v_diary_record_detail_bg:
			case R.id.tv_diary_record_detail_cancel:// 取消评论
				// A non-empty draft hides the keyboard and asks for confirmation; an empty one
				// closes the bar at once.
				if (!("").equals(content)) {
					CommonUtils.hideInputKeyboard(DiaryRecordDetailActivity.this);
					commentWindow.showWindow();
				} else {
					hideCommentLayout();
				}
				break;
			case R.id.tv_diary_record_detail_comment:// 评论
				CommonUtils.addClickStatistics(DiaryRecordDetailActivity.this, "comment_send");
				if (content.equals("")) {
					ToastUtils.showShort(DiaryRecordDetailActivity.this, "回复内容不能为空");
				} else {
					// With no fid set, the comment targets the record itself: blog id, author as
					// receiver, record id, level "1" and the author's usertype, with fid passed as
					// null. Otherwise the target stored by a reply click is sent.
					if (fid == null || ("").equals(fid)) {
						if (info != null) {
							bid = info.getBlogid();
							receiver = info.getUid();
							recordId = info.getRid();
							level = "1";
							rtype = info.getUsertype();
							requestCommentInterface(bid, recordId, null, receiver, level, rtype, content);
						}
					} else {
						requestCommentInterface(bid, recordId, fid, receiver, level, rtype, content);
					}
				}
				break;
			case R.id.ll_diary_record_detail_list_header:// 点击上部信息,跳入医院详情
				if (info != null) {
					String hispitalUserType = "";
					if (info.getUsertype() != null) {
						hispitalUserType = info.getUsertype();
					}
					// Any usertype other than "1" opens the hospital screen, with extras
					// "hospital_id" from the uid and "type" from isAbroad.
					if (!"1".equals(hispitalUserType)) {
						Intent detailsIntent = new Intent(DiaryRecordDetailActivity.this, HospitalDetailsActivity.class);
						detailsIntent.putExtra("hospital_id", info.getUid() + "");
						detailsIntent.putExtra("type", info.getIsAbroad() + "");
						startActivity(detailsIntent);
					}
				}
				break;
			case R.id.tv_diary_record_detail_report:// 举报
				if (info == null) {
					break;
				}
				// The record id is stored and the window is opened with flag 3, which routes a
				// confirmation to the record-report request.
				reportAndDeleteId = info.getRid() != null ? info.getRid() : "";
				String report = "";
				if (info.getReport() != null) {
					report = info.getReport();
				}
				if ("1".equals(report)) {
					ToastUtils.showShort(DiaryRecordDetailActivity.this, "您已经举报过了");
				} else {
					// Hides the soft keyboard through the decor view's window token before the
					// confirmation window appears.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
					reportAndDeleteWindow.setTextShowName(3, "", "您确定要举报?", "取消", "确定");
					reportAndDeleteWindow.showWindow();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting a finger on the list resets the reply target. Returning false lets the list
		// still scroll and handle clicks.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				initReportStatus();
				break;
		}
		return false;
	}

	private void requestFavourInterface() {
		if (mDiaryAPI != null) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			// The favour toggle uses the current recordId and code 51.
			mDiaryAPI.requestDiaryRecordDetailFavour(user.id, recordId, 51, handler);
		}
	}

	/**
	 * Updates both favour indicators, the bottom icon and the header text drawable, so they always
	 * agree.
	 */
	private void setFavourStatus(boolean isFavour) {
		if (isFavour) {
			ivBottomFavour.setImageDrawable(DiaryRecordDetailActivity.this.getResources().getDrawable(
					R.drawable.ic_diary_record_detail_favour_p));
			TextUtil.setTextCompoundDrawables(DiaryRecordDetailActivity.this, tvTopFavour, 0, 0,
					R.drawable.ic_view_diary_record_detail_list_header_favour_p, 0);
		} else {
			ivBottomFavour.setImageDrawable(DiaryRecordDetailActivity.this.getResources().getDrawable(
					R.drawable.ic_diary_record_detail_favour_n));
			TextUtil.setTextCompoundDrawables(DiaryRecordDetailActivity.this, tvTopFavour, 0, 0,
					R.drawable.ic_view_diary_record_detail_list_header_favour_n, 0);
		}
	}

	@Override
	public void onDiaryRecordDetailItemClick(int flag, DiaryRecordDetailInfo info) {
		if (info != null) {
			switch (flag) {
				case 0:// 点击第一个用户信息
					String hospitalUserType = "";
					// A missing user type counts as not "1", so the hospital screen opens.
					if (info.getItemOneUserType() != null) {
						hospitalUserType = info.getItemOneUserType();
					}
					if (!"1".equals(hospitalUserType)) {
						String hospitalId = "";
						if (info.getItemOneSendId() != null) {
							hospitalId = info.getItemOneSendId();
						}
						String type = "";
						if (info.getItemOneState() != null) {
							// State "0" or a missing state gives type "1"; any other state, such
							// as "2", gives an empty type.
							if ("0".equals(info.getItemOneState())) {
								type = "1";
							}
						} else {
							type = "1";
						}
						Intent hospitalIntent = new Intent(DiaryRecordDetailActivity.this, HospitalDetailsActivity.class);
						hospitalIntent.putExtra("hospitalId", hospitalId + "");
						hospitalIntent.putExtra("type", type + "");
						startActivity(hospitalIntent);
					}
					break;
				case 1:// 点击第一个举报
					reportAndDeleteId = info.getItemOneId() != null ? info.getItemOneId() : "";
					String report = "";
					if (info.getItemOneReport() != null) {
						report = info.getItemOneReport();
					}
					if ("1".equals(report)) {
						ToastUtils.showShort(DiaryRecordDetailActivity.this, "您已经举报过了");
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
						// Flag 1 routes a confirmation to the comment-report request.
						reportAndDeleteWindow.setTextShowName(1, "", "您确定要举报?", "取消", "确定");
						reportAndDeleteWindow.showWindow();
					}
					break;
				case 2:// 点击第一个删除
					// Deletion skips the already-reported check and asks for confirmation directly
					// with flag 2.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
					reportAndDeleteId = info.getItemOneId() != null ? info.getItemOneId() : "";
					reportAndDeleteWindow.setTextShowName(2, "", "您确定要删除?", "取消", "确定");
					reportAndDeleteWindow.showWindow();
					break;
				case 3:// 点击回复按钮
					// Stores this comment as the reply target with level "2", and both hints
					// become "reply" followed by the commenter's name.
					bid = info.getItemOneDiaryId();
					recordId = info.getItemOneRecordId();
					fid = info.getItemOneId();
					receiver = info.getItemOneSendId();
					level = "2";
					rtype = info.getItemOneUserType();
					tvContent.setHint("回复" + info.getItemOneName());
					etContent.setHint("回复" + info.getItemOneName());
					showCommentLayout();
					break;
			}
		}
	}

	@Override
	public void onDiaryRecordDetailItemViewClick(DiaryRecordDetailInfo info) {
		System.out.println("点击了");
		if (info != null) {
			// Reads the stored user again. If that user's id equals item one's sender id, the tap
			// offers to delete item two; otherwise it prepares a level-2 reply to item two.
			User user = UserInfoKeeper.readUserInfo(DiaryRecordDetailActivity.this);
			if (user.id.equals(info.getItemOneSendId())) {
				reportAndDeleteId = info.getItemTwoId() != null ? info.getItemTwoId() : "";
				reportAndDeleteWindow.setTextShowName(2, "", "您确定要删除?", "取消", "确定");
				reportAndDeleteWindow.showWindow();
			} else {
				bid = info.getItemTwoDiaryId();
				recordId = info.getItemTwoRecordId();
				fid = info.getItemTwoFid();
				receiver = info.getItemTwoReplyId();
				level = "2";
				rtype = info.getItemTwoBtype();
				tvContent.setHint("回复" + info.getItemTwoReplyTitle());
				etContent.setHint("回复" + info.getItemTwoReplyTitle());
				showCommentLayout();
			}
		}
	}

	/**
	 * Code 53 routes the response to the delete case.
	 */
	private void requestDeleteInterface(String mid) {
		if (mDiaryAPI != null) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			mDiaryAPI.requestDiaryRecordDetailDelete(user.id, mid, 53, handler);
		}
	}

	/**
	 * Reports a comment with code 50.
	 */
	private void requestReportInterface(String aboutid) {
		if (mDiaryAPI != null) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			mDiaryAPI.requestDiaryRecordDetailReport(user.id, aboutid, 50, handler);
		}
	}

	/**
	 * Reports the record itself, also with code 50, so both report kinds share one handler case.
	 */
	private void requestReportRecordInterface(String rid) {
		if (mDiaryAPI != null) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			mDiaryAPI.requestDiaryRecordDetailReportRecord(user.id, rid, 50, handler);
		}
	}

	/**
	 * The arguments pass through unchanged; fid is null for a top-level comment. Code 52 routes
	 * the response to the comment case.
	 */
	private void requestCommentInterface(String bid, String rid, String fid, String receiver, String level, String rtype,
										 String content) {
		if (mDiaryAPI != null) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			mDiaryAPI.requestDiaryRecordDetailComment(user.id, bid, rid, fid, receiver, level, rtype, content, 52, handler);
		}
	}

	/**
	 * 图片加载完成后按屏幕宽度缩放显示
	 */
	class MyBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

		/**
		 * Scales each loaded photo to the screen width minus 20dp while keeping its aspect ratio.
		 */
		@Override
		public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config,
									BitmapLoadFrom from) {
			// For example, a 1080px screen at density 3 gives 1080 - 60 = 1020; a 510x340 bitmap
			// becomes height 340 * 1020 / 510 = 680, so 1020x680.
			int widthPixels = DiaryRecordDetailActivity.this.getResources().getDisplayMetrics().widthPixels;
			int dip2px = widthPixels - CommonUtils.dip2px(DiaryRecordDetailActivity.this, 20);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// A bitmap already at the target width is shown unscaled. Multiplying before dividing
			// keeps precision in the integer math.
			if (dip2px - width != 0) {
				height = height * dip2px / width;
				bitmap = Bitmap.createScaledBitmap(bitmap, dip2px, height, true);
			}
			imageView.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
			// A failed load shows the same default image used as the placeholder.
			imageView.setImageDrawable(DiaryRecordDetailActivity.this.getResources().getDrawable(R.drawable.ic_default_image_big));
		}
	}

	/**创建图片{Create a picture*/
	private void createImagePicture(Context mContext, List<String> institutionList, LinearLayout view) {
		// Any old photos are cleared so a reload does not append duplicates. Each image starts
		// with a gray background and the default picture until its load completes.
		if (institutionList != null && !institutionList.isEmpty()) {
			view.removeAllViews();
			for (int i = 0; i < institutionList.size(); i++) {
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.light_gray));
				iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_image_big));//设置一张默认的图片
				// Each listener holds the whole URL list and its own index, so the preview can
				// open at the tapped photo.
				iv.setOnClickListener(new MyImagePictureOnClickListener(institutionList, i));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every image except the first gets a 10dp top gap.
				if (i != 0) {
					params.setMargins(0, CommonUtils.dip2px(mContext, 10), 0, 0);
				}
				iv.setLayoutParams(params);
				String url = institutionList.get(i);
				if (url != null && !("").equals(url)) {
					// The shared config supplies the placeholder and decode limits, and the
					// callback rescales the result.
					mBitmapUtils.display(iv, url, mBitmapDisplayConfig, new MyBitmapLoadCallBack());
				} else {
					iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_image_big));
				}
				view.addView(iv);
			}
		}
	}

	@Override
	public void onRefresh() {
		// A manual pull-refresh does not jump to the end of the list.
		isComment = false;
		requestDetialData();
	}

	@Override
	public void onLoadMore() {
	}

	private void stopListViewLoad() {
		// Both stops are called, although only refresh is enabled.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**初始化评论状态{Initialize the comment status*/
	private void initReportStatus() {
		// Resets the hints to "reply to the original poster" and blanks the target, so the next
		// send becomes a top-level comment on the record.
		tvContent.setText("");
		tvContent.setHint("回复楼主");
		etContent.setText("");
		etContent.setHint("回复楼主");
		fid = "";
		receiver = "";
		bid = "";
		level = "";
		rtype = "";
		CommonUtils.hideInputKeyboard(DiaryRecordDetailActivity.this);// 隐藏键盘
	}

	/**打开评论框{Open the comment box*/
	private void showCommentLayout() {
		// Shows the bar, raises the keyboard and focuses the input so typing starts at once.
		llComment.setVisibility(View.VISIBLE);
		CommonUtils.showInputKeyboard(DiaryRecordDetailActivity.this);
		etContent.requestFocus();
	}

	/**隐藏评论布局{Hide Comments layout*/
	private void hideCommentLayout() {
		llComment.setVisibility(View.GONE);
		initReportStatus();
	}

	@Override
	public void onNegativeClick(View v, int flag) {
		// The flag is ignored; dismissing the discard prompt this way drops the draft and the
		// reply target.
		hideCommentLayout();
	}

	@Override
	public void onPositiveClick(View v, int flag) {
		// The flag is ignored; this reopens the comment bar with the draft still in place.
		showCommentLayout();
	}

	/**
	 * 查看大图
	 */
	class MyImagePictureOnClickListener implements View.OnClickListener {
		List<String> institutionList;
		int position;

		public MyImagePictureOnClickListener(List<String> institutionList, int position) {
			this.institutionList = institutionList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Opens the preview only for a non-empty list and a real index.
			if (institutionList != null && !institutionList.isEmpty() && position != -1) {
				// A new preview window is created for each tap and starts at the tapped photo.
				mPicturePreviewWindow = new PicturePreviewWindow(DiaryRecordDetailActivity.this, institutionList);
				mPicturePreviewWindow.showViewPager(position);
				mPicturePreviewWindow.showWindow();
			}
		}
	}

	/**
	 * 点击确定按钮做举报或者是删除,举报
	 */
	class ReportOnPositiveClickListener implements RemindWindow.OnPositiveClickListener {
		@Override
		public void onPositiveClick(View v, int flag) {
			// flag标志,1:举报评论,2:删除评论,3:举报主楼记录
			if (reportAndDeleteId != null && !("").equals(reportAndDeleteId)) {
				// An empty or null id sends nothing, and flags other than 1, 2 and 3 are ignored.
				switch (flag) {
					case 1:
						requestReportInterface(reportAndDeleteId);
						break;
					case 2:
						requestDeleteInterface(reportAndDeleteId);
						break;
					case 3:
						requestReportRecordInterface(reportAndDeleteId);
						break;
				}
			}
		}
	}
}
