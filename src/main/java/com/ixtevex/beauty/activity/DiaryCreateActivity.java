/*
 * Form screen that either creates a surgery diary or, when the intent carries a non-empty diaryId,
 * loads that diary and edits it. The project (four strings) and hospital (two strings) are chosen
 * in separate picker activities. onResume copies their stored results into projectArray and
 * hospitalArray. The title, date and visibility are kept in this screen. Pressing next validates
 * the fields and sends one create-or-change request, whose reply reaches the handler as what 1.
 * The edit-mode load reply arrives as what 41. A successful create-or-change reply opens the next
 * step with the returned blog id and finishes this screen.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.DiaryCreateInfo;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.RemindWindow;
import com.ixtevex.beauty.view.SelectDateWindow;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own clicks, to the back prompt's positive button and to the date picker's
 * confirm; initView registers all three.
 */
@SuppressLint("HandlerLeak")
public class DiaryCreateActivity extends BaseActivity implements
		View.OnClickListener, RemindWindow.OnPositiveClickListener,
		SelectDateWindow.OnSelectDateConfirmListener {

	// 日记创建顶部图片
	final String DIARY_CREATE_TOP_PICTURE_URL = "http://m.diaryapp.example/data/upload/youji/shuhou_top.jpg";
	/**
	 * Page opened in WebViewActivity when the top image is tapped; the constant above is the image
	 * that initData loads into that view.
	 */
	final String DIARY_CREATE_TOP_PICTURE_WEB_URL = "http://m.diaryapp.example/index.php?app=gmuappaca&mod=Public&act=optExplain";

	ImageView ivTop;// 顶部图片
	LinearLayout llTitle;// 标题布局；
	EditText etTitle;// 标题输入
	TextView tvPublic;// 公开
	TextView tvPrivate;// 私密
	TextView tvProject;// 所做项目
	TextView tvDate;// 手术日期
	TextView tvHospital;// 服务机构

	String hintStr = "";// 提示文字："创建" 或 "修改"
	String diaryId;// 如果是null，创建日记； 不为null，根据日记id修改日记
	/**
	 * Not read here; it is passed unchanged to whichever next-step activity setIntent opens.
	 */
	String type2;
	String privateStatus = "1";// 1：公开， 2私密

	SelectDateWindow mSelectDateWindow;
	DiaryAPI mDiaryAPI;
	BitmapUtils mBitmapUtils;
	/**
	 * Index 0 id, 1 category, 2 subcategory, 3 project name shown in tvProject; index 3 is read
	 * directly, so any array the part picker stores must hold at least four entries.
	 */
	String[] projectArray;
	/**
	 * Index 0 hospital id, 1 hospital name shown in tvHospital; index 1 is read directly, so
	 * stored arrays need at least two entries.
	 */
	String[] hospitalArray;
	RemindWindow backWindow;// 返回提示窗口

	/**
	 * Both are refreshed from the views at the start of every onClick; date is later forwarded as
	 * surgeryDate when a new diary moves on.
	 */
	String title;
	String date;
	/**
	 * Set true by onSelectDateConfirm when the picked date is empty or later than today, and false
	 * otherwise.
	 */
	Boolean DateIsOut = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_create);
		// A null or empty diaryId selects create mode; every later mode branch repeats this same
		// check.
		diaryId = getIntent().getStringExtra("diaryId");
		type2 = getIntent().getStringExtra("type2");
		// Stored picker results are reset to null on entry, so onResume (which takes any non-empty
		// stored array) only shows choices made after this screen opened.
		sp.saveDiarySelectPartResult(null);
		sp.saveDiarySelectHospitalResult(null);
		initView();
	}

	private void initView() {
		// Must run before backWindow is built below, because the prompt text is assembled once
		// from hintStr and never updated.
		initStatus();

		showBackBtn(true);// 显示返回按钮
		// The right button is the next-step trigger handled under btn_right in onClick.
		showRightBtn("下一步");// 显示右侧第一按钮

		ivTop = (ImageView) findViewById(R.id.iv_diary_create_top);
		etTitle = (EditText) findViewById(R.id.et_diary_create_title);
		llTitle = (LinearLayout) findViewById(R.id.ll_diary_create_title);
		tvPublic = (TextView) findViewById(R.id.tv_diary_create_public);
		tvPrivate = (TextView) findViewById(R.id.tv_diary_create_private);
		tvProject = (TextView) findViewById(R.id.tv_diary_create_project);
		tvDate = (TextView) findViewById(R.id.tv_diary_create_date);
		tvHospital = (TextView) findViewById(R.id.tv_diary_create_hospital);

		mSelectDateWindow = new SelectDateWindow(this);
		mDiaryAPI = new DiaryAPI(this);
		mBitmapUtils = new BitmapUtils(this);
		// Sized to match the picker results, so the indexed reads in setData and
		// requestCreateOrChange stay in range before any picker returns.
		projectArray = new String[4];
		hospitalArray = new String[2];
		backWindow = new RemindWindow(this);
		// The prompt text is fixed here. In create mode it asks whether to abandon creating; in
		// edit mode it asks whether to abandon modifying.
		backWindow.setTextShowName("", "是否放弃" + hintStr + "?", "否", "是");

		btnRight.setOnClickListener(this);
		tvPublic.setOnClickListener(this);
		tvPrivate.setOnClickListener(this);
		tvProject.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		tvHospital.setOnClickListener(this);
		ivTop.setOnClickListener(this);
		ibtnBack.setOnClickListener(this);
		backWindow.setOnPositiveClickListener(this);
		mSelectDateWindow.setOnSelectDateConfirmListener(this);

		initData();
	}

	private void initStatus() {
		if (diaryId != null && !"".equals(diaryId)) {
			showTitle("修改日记");
			// The load view stays up until the handler hides it after the reply arrives.
			showLoadView(true);// 修改日记请求数据中
			hintStr = "修改";
		} else {
			hintStr = "创建";
			showTitle("创建日记");
		}
	}

	private void initData() {
		mBitmapUtils.display(ivTop, DIARY_CREATE_TOP_PICTURE_URL);

		// Only edit mode shows the title row and fetches the existing diary; create mode hides the
		// row, so isMeetCondition and isHaveData ignore the title there.
		if (diaryId != null && !"".equals(diaryId)) {// 修改
			llTitle.setVisibility(View.VISIBLE);
			requestChangeData(diaryId);
		} else {// 创建
			llTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据日记id请求后台修改日记的数据<br/>
	 * 
	 * @param bid
	 *            日记id
	 */
	private void requestChangeData(String bid) {
		if (mDiaryAPI != null && bid != null && !"".equals(bid)) {
			// The reply comes back on the handler as what 41, where it is parsed and passed to
			// setData.
			mDiaryAPI.requestDiaryGetData(user.id, bid, 41, handler);
		}
	}

	/**
	 * 设置修改日记的内容
	 * 
	 * @param info
	 *            修改的日记内容
	 */
	private void setData(DiaryCreateInfo info) {
		// Missing fields fall back to empty strings, and a missing visibility falls back to "1".
		// Any visibility other than "1" is shown as private.
		if (info != null) {
			etTitle.setText(info.getBlogName() != null ? info.getBlogName()// 标题
					: "");
			projectArray[0] = info.getCat() != null ? info.getCat() : "";// id
			projectArray[1] = info.getCategory() != null ? info.getCategory()// 标准cat名
					: "";
			projectArray[2] = info.getSubcategory() != null ? info
					.getSubcategory() : "";
			projectArray[3] = info.getSubname() != null ? info.getSubname() : "";// 项目名

			tvProject.setText("" + projectArray[3]);
			tvDate.setText(info.getOptTime() != null ? info.getOptTime() : "");// 时间
			hospitalArray[0] = info.getOptHid() != null ? info.getOptHid() : "";
			hospitalArray[1] = info.getOptHospital() != null ? info
					.getOptHospital() : "";

			tvHospital.setText("" + hospitalArray[1]);
			privateStatus = info.getIsShow() != null ? info.getIsShow() : "1";
			if ("1".equals(privateStatus)) {// 公开
				setPrivateButtonStatus(1);
			} else {// 私密
				setPrivateButtonStatus(2);
			}
		}
	}

	private void setIntent(String blogid) {
		// Branches on the original diaryId, not on blogid. Edit mode continues to the surgery info
		// screen, and create mode continues to the record screen with the chosen date. finish()
		// runs in both cases, so back does not return to this form.
		if (diaryId != null && !"".equals(diaryId)) {// 修改日记
			Intent infoIntent = new Intent(DiaryCreateActivity.this,
					DiarySurgeryInfoActivity.class);
			infoIntent.putExtra("type", "1");
			infoIntent.putExtra("type2", type2);
			infoIntent.putExtra("diaryId", blogid);
			startActivity(infoIntent);
		} else {// 创建日记
			Intent nextIntent = new Intent(DiaryCreateActivity.this,
					DiaryRecordActivity.class);
			nextIntent.putExtra("diaryId", blogid);
			nextIntent.putExtra("type", "1");
			nextIntent.putExtra("type2", type2);
			nextIntent.putExtra("surgeryDate", "" + date);
			startActivity(nextIntent);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again after returning from the part or hospital picker. A non-empty stored array
		// replaces the local one wholesale and its display entry is shown; a null or empty array
		// keeps the previous choice.
		if (sp != null) {
			String[] array = sp.getDiarySelectPartResult();
			if (array != null && array.length > 0) {
				projectArray = array;
				tvProject.setText("" + projectArray[3]);
			}
			String[] array2 = sp.getDiarySelectHospitalResult();
			if (array2 != null && array2.length > 0) {
				hospitalArray = array2;
				tvHospital.setText("" + hospitalArray[1]);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// All four fields are captured on every click, so title and date always reflect the views
		// at the most recent click.
		title = etTitle.getText().toString().trim();// 标题
		String project = tvProject.getText().toString().trim();// 所做项目
		date = tvDate.getText().toString().trim();// 手术日期
		String hospital = tvHospital.getText().toString().trim();// 服务机构

		switch (v.getId()) {
		case R.id.iv_diary_create_top:
			Intent ruleIntent = new Intent(DiaryCreateActivity.this,
					WebViewActivity.class);
			ruleIntent.putExtra("title", "介绍");
			ruleIntent.putExtra("url", DIARY_CREATE_TOP_PICTURE_WEB_URL);
			startActivity(ruleIntent);
			break;
		case R.id.tv_diary_create_project:// 所做项目

			Intent selectPartIntent = new Intent(DiaryCreateActivity.this,
					DiarySelectPartActivity.class);
			startActivity(selectPartIntent);
			break;
		case R.id.tv_diary_create_date:// 手术日期
			
			if (mSelectDateWindow != null) {
				// Only the year of today's date is passed as an upper bound, with -1 for the other
				// limits. Dates later than today are caught again in onSelectDateConfirm and
				// isMeetCondition.
				int[] nowDateArray = TimeUtils.getDateArray(null);
				// 手术日期 不超过现在日期
					mSelectDateWindow.setDateLimit(2000, nowDateArray[0], -1,
							-1, -1, -1);
					mSelectDateWindow.showWindow(v);
	
			}
			break;
		case R.id.tv_diary_create_hospital:// 服务机构
			Intent selectHospitalIntent = new Intent(DiaryCreateActivity.this,
					DiarySelectHospitalActivity.class);
			startActivity(selectHospitalIntent);
			break;
		case R.id.tv_diary_create_public:// 公开
			privateStatus = "1";
			setPrivateButtonStatus(1);
			break;
		case R.id.tv_diary_create_private:// 私密
			privateStatus = "2";
			setPrivateButtonStatus(2);
			break;
		case R.id.btn_right:// 下一步
			// The statistic is recorded on every press, before validation.
			CommonUtils.addClickStatistics(DiaryCreateActivity.this, "creat_next");
			// isMeetCondition shows its own toast for the first failing field, so nothing more is
			// shown here when it fails.
			if (isMeetCondition(title, project, date, hospital)) {
					requestCreateOrChange(title, date);
				
			}
			break;
		case R.id.title_bar_left:
			// With any entered data, back asks for confirmation through backWindow, whose positive
			// button finishes the screen in onPositiveClick; with no data the screen closes at
			// once.
			if (isHaveData(title, project, date, hospital)) {// 有数据
				if (backWindow != null) {
					backWindow.showWindow();
				}
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives both API replies on the main thread, with msg.obj holding the raw JSON text.
	 * Whatever the outcome, the load view and the progress dialog are cleared after the switch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// 创建或修改日记
				String blogidString = (String) msg.obj;
				if (blogidString != null && !"".equals(blogidString)) {
					try {
						JSONObject jsonObject = new JSONObject(blogidString);
						int status = jsonObject.optInt("status", 0);
						// Only status 1 counts as success; a missing status defaults to 0 and is
						// treated as a failure.
						if (status == 1) {
							// A missing blogid becomes an empty string and is still passed on to
							// the next screen.
							String blogid = jsonObject.optString("blogid", "");
							setIntent(blogid);

						} else {
							ToastUtils.showShort(DiaryCreateActivity.this,
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(DiaryCreateActivity.this,
							R.string.request_failed_hint);
				}
				break;
			case 41:
				String dataString = (String) msg.obj;
				if (dataString != null && !"".equals(dataString)) {
					try {
						JSONObject jsonObject = new JSONObject(dataString);
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							DiaryCreateInfo parse = DiaryCreateInfo
									.parse(jsonObject);
							if (parse != null) {
								setData(parse);
							}
						} else {
							ToastUtils.showShort(DiaryCreateActivity.this,
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(DiaryCreateActivity.this,
							R.string.request_failed_hint);
				}
				break;

			default:
				break;
			}
			showLoadView(false);
			if (dialog != null && dialog.isShowing()) {// 取消加载窗
				dialog.dismiss();
			}
		};
	};

	/**
	 * 判断是否有数据<br/>
	 * 
	 * @param title
	 *            日记标题； 创建为null
	 * @param project
	 *            所做项目
	 * @param date
	 *            手术日期
	 * @param hospital
	 *            服务机构
	 * @return true:有数据，响应返回操作； false：无数据，直接finish
	 */
	private boolean isHaveData(String title, String project, String date,
			String hospital) {
		// The title counts only in edit mode, because create mode hides it; any one non-empty
		// project, date or hospital is enough. Example: in create mode with only a date chosen
		// this returns true, so back shows the prompt.
		if ((diaryId != null && !"".equals(diaryId) && (title != null && !""
				.equals(title)))
				|| (project != null && !"".equals(project))
				|| (date != null && !"".equals(date))
				|| (hospital != null && !"".equals(hospital))) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否满足创建或修改条件<br/>
	 * 
	 * @param title
	 *            日记标题； 创建为null
	 * @param project
	 *            所做项目
	 * @param date
	 *            手术日期
	 * @param hospital
	 *            服务机构
	 * @return true:满足条件，请求； false：不满足提示，不请求
	 */
	private boolean isMeetCondition(String title, String project, String date,
			String hospital) {
		// Checks in order: title (edit mode only), project, date present, date not after today,
		// and hospital. It toasts the first failure and returns false. Example: with a project
		// chosen and tomorrow's date, it stops at the date-after-today check.
		if (diaryId != null && !"".equals(diaryId) && (title == null || ""
				.equals(title))) {// 修改日记，标题必须不为空
			ToastUtils.showShort(DiaryCreateActivity.this, "请输入日记标题");
		} else if (project == null || "".equals(project)) {// 所做项目
			ToastUtils.showShort(DiaryCreateActivity.this, "请选择所做项目");
		} else {
			 // Both dates are reduced to yyyy-MM-dd timestamps, so a surgery dated today compares
			 // equal to now and passes.
			 long arriveTime = TimeUtils.getTimestamp(date, "yyyy-MM-dd");
			 long nowTime = TimeUtils.getTimestamp(TimeUtils.getCurrentTime("yyyy-MM-dd"), "yyyy-MM-dd");
			if (date == null||"".equals(date)) {// 手术日期
				ToastUtils.showShort(DiaryCreateActivity.this, "请选择手术日期");
			} else if(arriveTime > nowTime ){	
				ToastUtils.showShort(DiaryCreateActivity.this, "手术日期不能晚于今天");
			}else if (hospital == null || "".equals(hospital)) {// 服务机构
				ToastUtils.showShort(DiaryCreateActivity.this, "请选择服务机构");
				} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置隐私按钮的显示样式<br/>
	 * 
	 * @param type
	 *            1:公开； 2：私密
	 */
	private void setPrivateButtonStatus(int type) {
		// The chosen option gets a light gray background and a tick icon, and the other option is
		// reset to white without a tick; values other than 1 or 2 change nothing.
		switch (type) {
		case 1:// 公开
			tvPublic.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			TextUtil.setTextCompoundDrawables(DiaryCreateActivity.this,
					tvPublic, 0, 0, R.drawable.ic_diary_create_public,
					R.drawable.ic_travel_create_setting_tick);
			tvPrivate.setBackgroundColor(getResources().getColor(
					R.color.white));
			TextUtil.setTextCompoundDrawables(DiaryCreateActivity.this,
					tvPrivate, 0, 0, R.drawable.ic_diary_create_private, 0);
			break;
		case 2:// 私密
			tvPrivate.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			TextUtil.setTextCompoundDrawables(DiaryCreateActivity.this,
					tvPrivate, 0, 0, R.drawable.ic_diary_create_private,
					R.drawable.ic_travel_create_setting_tick);
			tvPublic
					.setBackgroundColor(getResources().getColor(R.color.white));
			TextUtil.setTextCompoundDrawables(DiaryCreateActivity.this,
					tvPublic, 0, 0, R.drawable.ic_diary_create_public, 0);
			break;
		}
	}

	/**
	 * 发送创建或修改日记<br/>
	 * 
	 * @param title
	 *            日记标题； 创建为null
	 * @param date
	 *            日记日期
	 */
	private void requestCreateOrChange(String title, String date) {
		if (mDiaryAPI != null) {
			// Shown only if not already showing; the handler dismisses it when the reply arrives.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			if (projectArray != null && projectArray.length > 0) {
				if (hospitalArray != null && hospitalArray.length > 0) {
					// The two calls differ only in the id argument: the diary id for a change,
					// null for a new diary. Either reply reaches the handler as what 1.
					if (diaryId != null && !"".equals(diaryId)) {
						mDiaryAPI.requestDiaryCreateOrChange(user.id, diaryId,
								title, "" + projectArray[0],
								"" + projectArray[1], "" + projectArray[2],
								"" + projectArray[3], date,
								"" + hospitalArray[0], "" + hospitalArray[1],
								privateStatus, null, null, null, 1, handler);
					} else {
						mDiaryAPI.requestDiaryCreateOrChange(user.id, null,
								title, "" + projectArray[0],
								"" + projectArray[1], "" + projectArray[2],
								"" + projectArray[3], date,
								"" + hospitalArray[0], "" + hospitalArray[1],
								privateStatus, null, null, null, 1, handler);
					}
				}
			}
		}
	}

	@Override
	public void onPositiveClick(View v, int flag) {
		// Only backWindow registers this callback, so confirming it abandons the form.
		finish();
	}

	@Override
	public void onSelectDateConfirm(String result) {
		// Applies the same rule as isMeetCondition: an empty result, or a date later than today,
		// shows a toast and sets DateIsOut to true.
		long arriveTime = TimeUtils.getTimestamp(result, "yyyy-MM-dd");
		long nowTime = TimeUtils.getTimestamp(TimeUtils.getCurrentTime("yyyy-MM-dd"), "yyyy-MM-dd");
		if (result == null||"".equals(result)) {// 手术日期
			ToastUtils.showShort(DiaryCreateActivity.this, "请选择手术日期");
			DateIsOut = true;
		}else{
			if(arriveTime > nowTime){
			ToastUtils.showShort(DiaryCreateActivity.this, "手术日期不能晚于今天");
			DateIsOut = true;
			}else{
				DateIsOut = false;
			}
			}
		}
	


}
