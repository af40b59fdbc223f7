/*
 * Screen for adding or editing one diary record: a text description, up to three pictures, a
 * record date with its post-surgery day count, and four star levels. initCreate reads the intent
 * extras, and initView builds the views and requests the dates that already have records (what
 * 54). When a recordId is present, initData also requests the existing record (what 41).
 * Publishing runs onClick → isMeetCondition → uploadingPicture → onUploadingFinishAll →
 * requestPublishContent, and the reply arrives as what 1 on the shared handler. The rating
 * listeners and the date picker write levelArray (satisfaction, swelling, pain, scar) and
 * dateArray ([0] date string, [1] day count), which are sent with the publish request.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseGridPictureActivity;
import com.ixtevex.beauty.models.DiaryRecordInfo;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.util.UploadImageUtils;
import com.ixtevex.beauty.view.RatingView;
import com.ixtevex.beauty.view.RemindWindow;
import com.ixtevex.beauty.view.SelectDateWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日记记录
 */
@SuppressLint("HandlerLeak")
public class DiaryRecordActivity extends BaseGridPictureActivity implements View.OnClickListener
		, SelectDateWindow.OnSelectDateConfirmListener, UploadImageUtils.OnUploadingFinishAllListener, RemindWindow.OnPositiveClickListener, RemindWindow.OnNegativeClickListener, BaseGridPictureActivity.OnImageDownloadCompleteListener {
	// 描述内容
	EditText etContent;
	// 时间
	TextView tvDate;
	// 满意（满意度）
	LinearLayout llSatisfaction;
	// 肿胀（消肿程度）
	LinearLayout llTumidness;
	// 疼痛（疼痛情况）
	LinearLayout llAche;
	// 疤痕（疤痕情况）
	LinearLayout llScar;
	
	// 满意度状态显示
	TextView tvSatisfaction;
	// 肿胀状态显示
	TextView tvTumidness;
	// 疼痛状态显示
	TextView tvAche;
	// 疤痕状态显示
	TextView tvScar;
	
	// 评论星星view集合
	RatingView satisfactionView, tumidnessView, acheView, scarView;
	// 选择日期弹窗
	SelectDateWindow mSelectDateWindow;
	// 判断离开页面提示弹窗
	RemindWindow backWindow;
	
	// 星星状态（1满意2肿胀3疼痛4疤痕）
	int[] levelArray;
	// 日期
	String[] dateArray;
	
	// 类型
	String type, type2;
	// 记录id
	String recordId;
	// 日记id
	String diaryId;
	
	// 照片上传工具
	UploadImageUtils mLoadImageUtils;
	
	// 填写文字内容
	String content;
	
	/**
	 * Timestamps set only in onSelectDateConfirm; until a date is picked they stay 0, so both date
	 * checks in isMeetCondition compare 0 with 0 and pass.
	 */
	long nowTime, surgeryTime, arriveTime;
	
	/**
	 * Surgery date as a "yyyy-MM-dd" string from the intent; every day count and the lower date
	 * bound are derived from it.
	 */
	String surgeryDate;
	
	/**
	 * Dates that already have a record, filled by the what 54 reply; while it is null the
	 * duplicate-date check in isMeetCondition is skipped.
	 */
	List<String> dateList;
	
	// 进入时的图片数据集合
	List<String> originalPathList;
	
	/**
	 * Created in initView before the first request; the request helpers do nothing while it is
	 * null.
	 */
	DiaryAPI mDiaryAPI;
	
	/**
	 * Record loaded in edit mode by the what 41 reply; null for a new record, in which case
	 * isChangeData returns false and the duplicate-date check has no own date to skip.
	 */
	DiaryRecordInfo info;
	
	/**
	 * Verb put into the progress dialog title ("正在" + hintStr + "..."), chosen by initStatus.
	 */
	String hintStr = "";
	
	/**
	 * Hands the picture grid to the base class, which manages the selectable images shown in it.
	 */
	@Override
	protected GridView setGridViewById() {
		// 图片显示gridview
		return (GridView) findViewById(R.id.gv_diary_record_picture);
	}
	
	/**
	 * Runs before initView, so the extras read here (type, recordId and the rest) are already set
	 * when initStatus and initData decide between add and edit mode.
	 */
	@Override
	protected void initCreate() {
		setContentView(R.layout.activity_diary_record);
		
		type = getIntent().getStringExtra("type");
		type2 = getIntent().getStringExtra("type2");
		recordId = getIntent().getStringExtra("recordId");
		diaryId = getIntent().getStringExtra("diaryId");
		surgeryDate = getIntent().getStringExtra("surgeryDate");
	}
	
	/**
	 * Order matters: initStatus needs the extras from initCreate, mDiaryAPI must exist before
	 * requestDateList, and levelArray/dateArray must be allocated before initData writes
	 * dateArray.
	 */
	@Override
	protected void initView() {
		super.initView();
		
		initStatus();
		showBackBtn(true);
		showRightWhite("发布");
		
		// 设置可上传最大图片数量
		setMaxNumber(3);
		
		etContent = (EditText) findViewById(R.id.et_diary_record_content);
		tvDate = (TextView) findViewById(R.id.tv_diary_record_date);
		llSatisfaction = (LinearLayout) findViewById(R.id.ll_diary_record_satisfaction_view);
		llTumidness = (LinearLayout) findViewById(R.id.ll_diary_record_tumidness_view);
		llAche = (LinearLayout) findViewById(R.id.ll_diary_record_ache_view);
		llScar = (LinearLayout) findViewById(R.id.ll_diary_record_scar_view);
		
		tvSatisfaction = (TextView) findViewById(R.id.tv_diary_record_satisfaction_hint);
		tvTumidness = (TextView) findViewById(R.id.tv_diary_record_tumidness_hint);
		tvAche = (TextView) findViewById(R.id.tv_diary_record_ache_hint);
		tvScar = (TextView) findViewById(R.id.tv_diary_record_scar_hint);
		
		satisfactionView = new RatingView(this, ImageUtils.getSatisfactionRatingViewInfo(this, true, 0));
		tumidnessView = new RatingView(this, ImageUtils.getTumidnessRatingViewInfo(this, true, 0));
		acheView = new RatingView(this, ImageUtils.getAcheRatingViewInfo(this, true, 0));
		scarView = new RatingView(this, ImageUtils.getScarRatingViewInfo(this, true, 0));
		
		mSelectDateWindow = new SelectDateWindow(this);
		
		backWindow = new RemindWindow(this);
		// Default prompt; onClick rewrites the text and swaps the positive/negative listeners each
		// time before showing it.
		backWindow.setTextShowName("", "是否放弃编辑?", "否", "是");
		
		mDiaryAPI = new DiaryAPI(this);
		// Reply comes back asynchronously as what 54 and fills dateList.
		requestDateList();
		
		// One entry per rating view; 0 means not rated, and any non-zero entry counts as entered
		// data in isHaveData.
		levelArray = new int[4];
		dateArray = new String[2];
		
		// ibtnBack and btnWhiteBg come from the base class; onClick tells them apart by view id.
		ibtnBack.setOnClickListener(this);
		btnWhiteBg.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		mSelectDateWindow.setOnSelectDateConfirmListener(this);
		satisfactionView.setOnRatingClickListener(new SatisfactionOnRatingClickListener());
		tumidnessView.setOnRatingClickListener(new TumidnessOnRatingClickListener());
		acheView.setOnRatingClickListener(new AcheOnRatingClickListener());
		scarView.setOnRatingClickListener(new ScarOnRatingClickListener());
		backWindow.setOnPositiveClickListener(this);
		setOnImageDownloadCompleteListener(this);
		
		initData();
	}
	
	/**
	 * Called after a successful publish reply; gameScore is the reply's "score" value shown in the
	 * toast. Type "3" opens DiarySurgeryDetailActivity with isEdit "1", type "1" opens
	 * DiarySurgeryInfoActivity with type "2" and the received type2, and other types only toast in
	 * edit mode. The screen finishes in every case.
	 */
	private void setIntent(int gameScore) {
		if (type != null && "3".equals(type)) {
			// 统计
			CommonUtils.addClickStatistics(this, "travel_notes_personal");
			
			ToastUtils.showToastDiaryRecord(this, "添加术后记录成功", gameScore);
			Intent surgeryIntent = new Intent(this, DiarySurgeryDetailActivity.class);
			surgeryIntent.putExtra("diaryId", diaryId + "");
			surgeryIntent.putExtra("isEdit", "1");
			startActivity(surgeryIntent);
		} else if (type != null && "1".equals(type)) {
			ToastUtils.showToastDiaryRecord(this, "创建日记成功", gameScore);
			Intent surgeryIntent = new Intent(this, DiarySurgeryInfoActivity.class);
			surgeryIntent.putExtra("diaryId", diaryId + "");
			surgeryIntent.putExtra("type", "2");
			surgeryIntent.putExtra("type2", type2);
			startActivity(surgeryIntent);
		} else {
			if (recordId != null && !"".equals(recordId)) {
				ToastUtils.showShort(this, "修改成功");
			}
		}
		
		this.finish();
	}

	/**
	 * Type "1" is add mode even when a recordId is given; otherwise a non-empty recordId means
	 * edit mode. Edit mode shows the loading view, which the handler hides once a reply arrives.
	 */
	private void initStatus() {
		if (type != null && "1".equals(type)) {
			showTitle("添加记录");
			hintStr = "发布";
		} else {
			if (recordId != null && !"".equals(recordId)) {
				hintStr = "修改";
				showTitle("修改记录");
				showLoadView(true);
			} else {
				showTitle("添加记录");
				hintStr = "发布";
			}
		}
	}

	/**
	 * Removing the children before adding each RatingView keeps a second call from adding the view
	 * twice.
	 */
	private void initData() {
		// 重新添加星星view
		llSatisfaction.removeAllViews();
		llSatisfaction.addView(satisfactionView);
		llTumidness.removeAllViews();
		llTumidness.addView(tumidnessView);
		llAche.removeAllViews();
		llAche.addView(acheView);
		llScar.removeAllViews();
		llScar.addView(scarView);
		
		// Edit mode defers the date to setData; new mode defaults to today. For example, with
		// surgery five days before today, dateArray becomes {today, "5"} and the label reads
		// "(术后5天)".
		if (recordId != null && !"".equals(recordId)) {
			requestChangeData();
		} else {
			String currentTime = TimeUtils.getCurrentTime("yyyy-MM-dd");
			int optday = TimeUtils.getDaysBetweenNumber(surgeryDate, currentTime);
			
			dateArray[0] = currentTime;
			dateArray[1] = String.valueOf(optday);
			
			tvDate.setText(currentTime + "  (术后" + optday + "天" + ")");
			
			// Today is on or before the surgery day, so the picker is disabled and its compound
			// drawable removed.
			if (optday <= 0) {
				tvDate.setEnabled(false);
				TextUtil.setTextCompoundDrawables(this, tvDate, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Fills the form from a loaded record; null text fields become "" and a level of -1 becomes 0
	 * (unrated). isChangeData applies the same mapping, so an untouched record compares as
	 * unchanged.
	 */
	private void setData(DiaryRecordInfo info) {
		if (info != null) {
			etContent.setText(info.getDescription() != null ? info.getDescription() : "");
			notifyGridViewData(getGridViewImageList(info.getImgList()));
			
			String showtime = info.getShowtime() != null ? info.getShowtime() : "";
			String optday = info.getOptday() != null ? info.getOptday(): "";
			
			dateArray[0] = showtime;
			dateArray[1] = optday;
			
			tvDate.setText(showtime + "  (术后" + optday + "天" + ")");
			
			// Only the exact string "0" disables the date picker here, unlike the numeric <= 0
			// check in initData.
			if ("0".equals(optday)) {
				tvDate.setEnabled(false);
				TextUtil.setTextCompoundDrawables(this, tvDate, 0, 0, 0, 0);
			}
			
			int satisfied = info.getSatisfied() != -1 ? info.getSatisfied() : 0;
			levelArray[0] = satisfied;
			satisfactionView.notifyData(satisfied);
			
			int swelling = info.getSwelling() != -1 ? info.getSwelling() : 0;
			levelArray[1] = swelling;
			tumidnessView.notifyData(swelling);
			
			int pain = info.getPain() != -1 ? info.getPain() : 0;
			levelArray[2] = pain;
			acheView.notifyData(pain);
			
			
			int scar = info.getScar() != -1 ? info.getScar() : 0;
			levelArray[3] = scar;
			scarView.notifyData(scar);
		}
	}
	
	/**
	 * Reply arrives as what 41; user comes from the base class.
	 */
	private void requestChangeData() {
		if (mDiaryAPI != null) {
			mDiaryAPI.requestDiaryGetRecordData(user.id, diaryId, recordId, 41, handler);
		}
	}

	/**
	 * Reply arrives as what 54.
	 */
	private void requestDateList() {
		if (mDiaryAPI != null) {
			mDiaryAPI.requestDiaryGetDateList(diaryId, 54, handler);
		}
	}

	/**
	 * The trimmed text is read into the content field before the switch, so the save path and
	 * later onUploadingFinishAll see the value from this click.
	 */
	@Override
	public void onClick(View v) {
		// 将输入键盘隐藏
		CommonUtils.hideInputKeyboard(this);
		
		content = etContent.getText().toString().trim();
		
		switch (v.getId()) {
			case R.id.title_bar_left:
				// 统计
				CommonUtils.addClickStatistics(this, "record_back");
				
				// With nothing entered, every type except "1" closes directly. Type "1" shows a
				// warning whose positive listener is cleared, so only onNegativeClick reacts.
				if (!isHaveData(content)) {
					if (type != null && !"".equals(type)) {
						if ("3".equals(type) || "2".equals(type)) {
							this.finish();
						} else if ("1".equals(type)) {
							backWindow.setTextShowName("", "添加记录后您的日记才会在公共列表显示，确定放弃添加吗？", "确定", "取消");
							backWindow.setOnNegativeClickListener(this);
							backWindow.setOnPositiveClickListener(null);
							backWindow.showWindow();
						} else {
							this.finish();
						}
					} else {
						this.finish();
					}
				} else {
					// With data entered, edit mode prompts only when isChangeData finds a
					// difference from the loaded record; add mode always prompts.
					if (recordId != null && !"".equals(recordId)) {
						if (isChangeData(info, content)) {
							backWindow.setTextShowName("", "是否放弃编辑?", "否", "是");
							backWindow.setOnPositiveClickListener(this);
							backWindow.setOnNegativeClickListener(null);
							backWindow.showWindow();
						} else {
							this.finish();
						}
					} else {
						backWindow.setTextShowName("", "是否放弃编辑?", "否", "是");
						backWindow.setOnPositiveClickListener(this);
						backWindow.setOnNegativeClickListener(null);
						backWindow.showWindow();
					}
				}
				
				break;
				
			case R.id.btn_title_white_bg:
				// 统计
				CommonUtils.addClickStatistics(this, "record_save");
				
				if (isMeetCondition(content)) {
					uploadingPicture();
				}
				
				break;
		
			case R.id.tv_diary_record_date:
				if (mSelectDateWindow != null) {
					TimeUtils.getDateArray(surgeryDate);
					// Year bounds for the picker: 2000 up to the current year from
					// nowDateArray[0]; the picked date is checked against surgery date and today
					// in onSelectDateConfirm.
					int[] nowDateArray = TimeUtils.getDateArray(null);
					mSelectDateWindow.setDateLimit(2000, nowDateArray[0], -1, -1, -1, -1);
					mSelectDateWindow.showWindow(v);
				}
				
				break;
				
			default:
				break;
		}
	}

	// 是否已填写内容、选择图片或评分
	private boolean isHaveData(String content) {
		// True if the trimmed text is non-empty, an image is selected, or any level is non-zero.
		boolean isChange = false;
		
		if ((content != null && !"".equals(content))
				|| isSelectImage()
				|| isLeveArray(levelArray)) {
			isChange = true;
		}
		
		return isChange;
	}
	
	/**
	 * Compares text first, then images, then the four levels in order, stopping at the first
	 * difference. For example, two original images against three current ones differ in size and
	 * count as a change.
	 */
	private boolean isChangeData(DiaryRecordInfo info, String content) {
		boolean isChange = false;
		 
		if (info != null) {
			String info_content = info.getDescription() != null ? info.getDescription() : "";
			if (!info_content.equals(content)) {
				isChange = true;
			} else {
				List<String> imageData = getImagePathList();
				
				// Images are compared only when both the baseline and the current list are
				// non-empty; otherwise this step never reports a change.
				if (originalPathList != null && !originalPathList.isEmpty()
						&& imageData != null && !imageData.isEmpty()) {
					if (originalPathList.size() == imageData.size()) {
						for (int i=0; i<imageData.size(); i++) {
							if (!(originalPathList.get(i)).equals(imageData.get(i))) {
								isChange = true;
								
								return isChange;
							}
						}
					} else {
						isChange = true;
					}
				}
				
				// Uses the same -1 → 0 mapping as setData so an unrated level matches an untouched
				// star view.
				int satisfied = info.getSatisfied() != -1 ? info.getSatisfied() : 0;
				if (levelArray[0] != satisfied) {
					isChange = true;
				} else {
					int swelling = info.getSwelling() != -1 ? info.getSwelling() : 0;
					if (levelArray[1] != swelling) {
						isChange = true;
					} else {
						int pain = info.getPain() != -1 ? info.getPain() : 0;
						if (levelArray[2] != pain) {
							isChange = true;
						} else {
							int satisfied_couont = info.getScar() != -1 ? info.getScar() : 0;
							if (levelArray[3] != satisfied_couont) {
								isChange = true;
							}
						}
					}
				}
			}
		}
		
		return isChange;
	}
	
	/**
	 * True as soon as one entry is non-zero; for example {0,0,3,0} returns true and {0,0,0,0}
	 * returns false.
	 */
	private boolean isLeveArray(int[] levelArray) {
		boolean isLevelArray = false;
		
		if (levelArray != null && levelArray.length > 0) {
			for (int i = 0; i < levelArray.length; i++) {
				 if (levelArray[i] != 0) {
					 isLevelArray = true;
					 break;
				 }
			 }
		}
		
		return isLevelArray;
	}

	/**
	 * 发表条件判断
	 * @return true: 满足   false：不满足
	 */
	private boolean isMeetCondition(String content) {
		// Checks run in order and the first failure toasts and returns false. The trimmed text
		// must be 10 to 400 characters: 9 is rejected, 10 and 400 are accepted, and 401 is
		// rejected.
		boolean isMeet = false;
		
		// 满足文字描述
		if (content == null || "".equals(content)) {
			ToastUtils.showShort(this, "请描述下今天的恢复情况吧");
			
			return isMeet;
		}
		
		if (content.trim().length() < 10) {
			ToastUtils.showShort(this, "记录内容不少于10个字哦~！");
			
			return isMeet;
		}
		
		if (content.trim().length() > 400) {
			ToastUtils.showShort(this, "记录内容不能超过200个字哦~！");
			
			return isMeet;
		}
		
		if (!isSelectImage()) {
			ToastUtils.showShort(this, "请上传至少一张记录照片");
			
			return isMeet;
		}
		
		// Rejects a date that already has a record, comparing the "yyyy-MM-dd" string in
		// dateArray[0] to each entry from the server; in edit mode the record's own date is
		// skipped.
		if (dateList != null) {
			for (int i=0; i<dateList.size(); i++) {
				if (dateList.get(i).equals(dateArray[0])
						&& !(info != null && dateArray[0].equals(info.getShowtime()))) {
					ToastUtils.showShort(this, "您选择的日期已发过记录");
					
					return isMeet;
				}
			}
		}
		
		// On failure the date is reset to today with its day count before returning, so a retry
		// sends today's date.
		if (arriveTime < surgeryTime) {
			ToastUtils.showShort(this, "记录日期不能早于手术日期哦！");
			
			String currentTime = TimeUtils.getCurrentTime("yyyy-MM-dd");
			int optday = TimeUtils.getDaysBetweenNumber(surgeryDate, currentTime);
			dateArray[0] = currentTime;
			dateArray[1] = String.valueOf(optday);
			
			tvDate.setText(currentTime + "  (术后" + optday + "天" + ")");
			
			return isMeet;
		}
		
		if (arriveTime > nowTime) {
			ToastUtils.showShort(this, "记录日期不能晚于今天");
			
			return isMeet;
		}

		return true;
	}

	/**
	 * Shows the progress dialog, then uploads every image path from the grid; the combined result
	 * comes back through onUploadingFinishAll.
	 */
	private void uploadingPicture() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.setDialogTitle("正在" + hintStr + "...");
			dialog.show();
		}
		
		mLoadImageUtils = new UploadImageUtils(this, getImagePathList());
		mLoadImageUtils.setOnUploadingFinishAllListener(this);
		mLoadImageUtils.startUploading();
	}

	@Override
	public void onUploadingFinishAll(String url) {
		// Publishing only proceeds with a non-empty uploaded URL; otherwise the progress dialog
		// is dismissed.
		if (url != null && !"".equals(url) && !"".equals(content)) {
			requestPublishContent(url);
		} else if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * The dialog is shown again in case it was dismissed meanwhile. A non-empty recordId sends an
	 * update of that record, otherwise null creates a new one; the reply arrives as what 1.
	 */
	private void requestPublishContent(String url) {
		if (dialog != null && !dialog.isShowing()) {
			dialog.setDialogTitle("正在" + hintStr + "...");
			dialog.show();
		}
		
		if (mDiaryAPI != null) {
			if (recordId != null && !"".equals(recordId)) {
				mDiaryAPI.requestDiaryRecord(user.id, diaryId, recordId, content, url, dateArray, levelArray, 1, handler);
			} else {
				mDiaryAPI.requestDiaryRecord(user.id, diaryId, null, content, url, dateArray, levelArray, 1, handler);
			}
		}
	}
	
	/**
	 * surgeryTime and nowTime are refreshed even when the pick is rejected. A rejected date leaves
	 * dateArray and arriveTime unchanged; an accepted one sets all three. For example, a date
	 * three days after surgery yields dateArray {date, "3"}.
	 */
	@Override
	public void onSelectDateConfirm(String select_date) {
		long selectTime = TimeUtils.getTimestamp(select_date, "yyyy-MM-dd");
		surgeryTime = TimeUtils.getTimestamp(surgeryDate, "yyyy-MM-dd");
		
		String current_time = TimeUtils.getCurrentTime("yyyy-MM-dd");
		nowTime = TimeUtils.getTimestamp(current_time, "yyyy-MM-dd");
		
		if (select_date != null && !"".equals(select_date)) {
			if (selectTime < surgeryTime) {
				ToastUtils.showShort(this, "记录日期不能早于手术日期哦！");
			} else if (selectTime > nowTime) {
				ToastUtils.showShort(this, "记录日期不能晚于今天");
			} else {
				arriveTime = selectTime;
				int optday = TimeUtils.getDaysBetweenNumber(surgeryDate, select_date);
				dateArray[0] = select_date;
				dateArray[1] = String.valueOf(optday);
				
				tvDate.setText(select_date + "  (术后" + optday + "天" + ")");
			}
		}
	}
	
	/**
	 * The float level is truncated to an int. Levels 1–5 store into levelArray[0] and show a hint,
	 * and any other non-zero value stores with an empty hint. Level 0 only hides the hint and
	 * leaves the stored value as it was.
	 */
	class SatisfactionOnRatingClickListener implements RatingView.OnRatingClickListener {

		@Override
		public void OnRatingClick(View view, float fLevel) {
			String hintStr = "";
			int level = (int) fLevel;
			switch (level) {
			case 1:
				hintStr = "完全没有";
				break;
				
			case 2:
				hintStr = "有一点";
				break;
				
			case 3:
				hintStr = "还算正常";
				break;
				
			case 4:
				hintStr = "较多";
				break;
				
			case 5:
				hintStr = "很多";
				break;
	
			default:
				break;
			}
			
			if (level == 0) {
				tvSatisfaction.setVisibility(View.GONE);
			} else {
				levelArray[0] = level;
				
				tvSatisfaction.setVisibility(View.VISIBLE);
				tvSatisfaction.setText(hintStr);
			}
		}
		
	}
	
	/**
	 * Returns false when any entry is 0 and true otherwise, including for a null or empty array;
	 * for example {2,3,1,4} gives true.
	 */
	public static boolean isLevelArrayNull(int[] levelArray) {
		boolean isLevelArrayNull = true;
		
		if (levelArray != null && levelArray.length > 0) {
		   for (int i = 0; i < levelArray.length; i++) {
			   if (levelArray[i] == 0) {
				   isLevelArrayNull = false;
				   break;
			   }
		   }
	    }
		
		return isLevelArrayNull;
	}

	/**
	 * Same pattern as the satisfaction listener, writing levelArray[1] and tvTumidness.
	 */
	class TumidnessOnRatingClickListener implements RatingView.OnRatingClickListener {

		@Override
		public void OnRatingClick(View view, float fLevel) {
			String hintStr = "";
			int level = (int) fLevel;
			switch (level) {
			case 1:
				hintStr = "完全不肿";
				break;
				
			case 2:
				hintStr = "好像有肿";
				break;
				
			case 3:
				hintStr = "有点肿";
				break;
				
			case 4:
				hintStr = "真的肿了";
				break;
				
			case 5:
				hintStr = "肿的好厉害";
				break;
	
			default:
				break;
			}
			
			if (level == 0) {
				tvTumidness.setVisibility(View.GONE);
			} else {
				levelArray[1] = level;
				
				tvTumidness.setVisibility(View.VISIBLE);
				tvTumidness.setText(hintStr);
			}
		}
		
	}
	
	/**
	 * Same pattern, writing levelArray[2] and tvAche.
	 */
	class AcheOnRatingClickListener implements RatingView.OnRatingClickListener {

		@Override
		public void OnRatingClick(View view, float fLevel) {
			String hintStr = "";
			int level = (int) fLevel;
			switch (level) {
			case 1:
				hintStr = "完全不疼";
				break;
				
			case 2:
				hintStr = "有点疼";
				break;
				
			case 3:
				hintStr = "感到疼痛";
				break;
				
			case 4:
				hintStr = "明显疼痛";
				break;
				
			case 5:
				hintStr = "太疼了";
				break;
	
			default:
				break;
			}
			
			if (level == 0) {
				tvAche.setVisibility(View.GONE);
			} else {
				levelArray[2] = level;
				
				tvAche.setVisibility(View.VISIBLE);
				tvAche.setText(hintStr);
			}
		}
		
	}
	
	/**
	 * Same pattern, writing levelArray[3] and tvScar.
	 */
	class ScarOnRatingClickListener implements RatingView.OnRatingClickListener {

		@Override
		public void OnRatingClick(View view, float fLevel) {
			String hintStr = "";
			int level = (int) fLevel;
			switch (level) {
			case 1:
				hintStr = "真的无痕";
				break;
				
			case 2:
				hintStr = "疤痕很淡";
				break;
				
			case 3:
				hintStr = "有疤痕";
				break;
				
			case 4:
				hintStr = "疤痕明显";
				break;
				
			case 5:
				hintStr = "疤痕能好吗";
				break;
	
			default:
				break;
			}
			
			if (level == 0) {
				tvScar.setVisibility(View.GONE);
			} else {
				levelArray[3] = level;
				
				tvScar.setVisibility(View.VISIBLE);
				tvScar.setText(hintStr);
			}
		}
		
	}

	/**
	 * Reached from the "是否放弃编辑?" prompt. For type "1" it finishes and, unless type2 is "2", logs a
	 * statistic and opens MyDiaryActivity; any other type just finishes.
	 */
	@Override
	public void onPositiveClick(View view, int flag) {
		if (type !=null && "1".equals(type)) {
			finish();
			if (!"2".equals(type2)) {
				// 统计
				CommonUtils.addClickStatistics(this, "travel_notes_personal");
				
				startActivity(new Intent(DiaryRecordActivity.this, MyDiaryActivity.class));
			}
		} else {
			finish();
		}
	}

	/**
	 * Reached from the type "1" back warning, where the positive listener is cleared; the branches
	 * match onPositiveClick.
	 */
	@Override
	public void onNegativeClick(View view, int flag) {
		if (type !=null && "1".equals(type)) {
			this.finish();
			if (!"2".equals(type2)) {
				// 统计
				CommonUtils.addClickStatistics(this, "travel_notes_personal");
				
				startActivity(new Intent(DiaryRecordActivity.this, MyDiaryActivity.class));
			}
		} else {
			finish();
		}
	}

	// 图片获取回调接口
	@Override
	public void onImageDownloadComplete(List<String> imageData) {
		if (imageData != null && !imageData.isEmpty()) {
			originalPathList = imageData;
		}
	}
	
	/**
	 * Replies are routed by what: 1 is the publish result, 41 the record to edit, 54 the
	 * already-recorded dates. An empty response or a status other than 1 shows the failure toast,
	 * and a JSONException is only printed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String response = null;
			JSONObject jsonObject = null;
			
			switch (msg.what) {
				case 1:
					response = (String) msg.obj;
					
					try {
						if (response != null && !"".equals(response)) {
							jsonObject = new JSONObject(response);
							int status = jsonObject.optInt("status", 0);
							
							// Success ends the screen through setIntent, passing the awarded
							// score.
							if (status == 1) {
								int gameScore = jsonObject.optInt("score", 0);
								setIntent(gameScore);
							} else {
								ToastUtils.showShort(DiaryRecordActivity.this, R.string.request_failed_hint);
							}
						} else {
							ToastUtils.showShort(DiaryRecordActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
					
				case 41:
					response = (String) msg.obj;
					
					try {
						if (response != null && !"".equals(response)) {
							jsonObject = new JSONObject(response);
							int status = jsonObject.optInt("status", 0);
							
							// The parsed record is stored in the info field before setData so that
							// later change and duplicate-date checks see it.
							if (status == 1) {
								DiaryRecordInfo info = DiaryRecordInfo.parse(jsonObject);
								if (info != null) {
									DiaryRecordActivity.this.info = info;
									
									setData(info);
								}
							} else {
								ToastUtils.showShort(DiaryRecordActivity.this, R.string.request_failed_hint);
							}
						} else {
							ToastUtils.showShort(DiaryRecordActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
					
				case 54:
					String date_response = (String) msg.obj;
					
					try {
						if (date_response != null && !"".equals(date_response)) {
							JSONObject jsonObject2 = new JSONObject(date_response);
							int status = jsonObject2.optInt("status", 0);
							
							if (status == 1) {
								// getJSONArray throws when "showtimes" is missing, and the catch
								// then leaves dateList as it was. Each entry is turned into a
								// string so it can be compared with dateArray[0].
								JSONArray jsonArray = jsonObject2.getJSONArray("showtimes");
								dateList = new ArrayList<String>();
								
								for (int i = 0; i < jsonArray.length(); i++) {
									System.out.println(jsonArray.get(i).toString());
									dateList.add(jsonArray.get(i).toString());
								}
							} else {
								ToastUtils.showShort(DiaryRecordActivity.this, R.string.request_failed_hint);
							}
						} else {
							ToastUtils.showShort(DiaryRecordActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
					
			default:
				break;
			}
			
			// Runs after the switch for any what value, hiding the loading view and closing the
			// progress dialog.
			showLoadView(false);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
	};
}
