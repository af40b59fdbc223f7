/*
 * Edits a diary's surgery details (doctor name, price and up to the grid's pictures) and saves
 * them through DiaryAPI, with every network reply coming back to one Handler keyed by message
 * code. On start it always asks for the reward score, and for type "1" or "3" it also loads the
 * existing diary to prefill the form. Saving first validates the fields; selected images are
 * uploaded by UploadImageUtils, whose callback then sends the save request with the returned URLs.
 * A successful save, the skip link and some back or abandon paths open DiarySurgeryDetailActivity
 * for the same diary and finish this screen.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseGridPictureActivity;
import com.ixtevex.beauty.models.DiaryCreateInfo;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.util.UploadImageUtils;
import com.ixtevex.beauty.view.RemindWindow;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DiarySurgeryInfoActivity extends BaseGridPictureActivity implements View.OnClickListener, RemindWindow.OnPositiveClickListener, UploadImageUtils.OnUploadingFinishAllListener {

	/** 姓名 */
	EditText etDoctor;
	/** 金额 */
	EditText etPrice;
	/** 分数 */
	TextView tvScoreHint;
	/** 底部按钮 */
	TextView tvBottomSkip;

	/**
	 * Launch mode from the intent; "1", "2" and "3" change which buttons show, whether data is
	 * loaded and where back navigation goes.
	 */
	String type;
	/** 日记ID */
	String diaryId;
	/**
	 * When this is "2", back and abandon only finish the screen and do not open the detail page.
	 */
	String type2;

	/**
	 * Trimmed form text captured on each click, so the save sent after an asynchronous image
	 * upload uses the values present when the button was pressed.
	 */
	String doctor;
	String price;

	UploadImageUtils mLoadImageUtils;
	RemindWindow mRemindWindow;

	DiaryAPI mDiaryAPI;
	/**
	 * The message codes match those passed to DiaryAPI: 1 is the save reply, 41 the diary data and
	 * 48 the score; every message, success or not, ends by hiding the load view and dismissing the
	 * progress dialog.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				String addResult = (String) msg.obj;
				if (addResult != null && !"".equals(addResult)) {
					try {
						JSONObject jsonObject = new JSONObject(addResult);
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							int score = jsonObject.optInt("score", 0);
							// The score toast is skipped for type "1" or a zero score, for example
							// score 0 gives the plain "saved" toast.
							if (!"1".equals(type) && score != 0) {
								ToastUtils.showToastDiaryRecord(
										DiarySurgeryInfoActivity.this, "保存成功",
										score);
							} else {
								ToastUtils.showShort(
										DiarySurgeryInfoActivity.this, "保存成功");
							}
							// Opening the detail page and then calling finish removes this form
							// from the back stack, so back from the detail page does not return
							// here.
							Intent recordDetailIntent = new Intent(
									DiarySurgeryInfoActivity.this,
									DiarySurgeryDetailActivity.class);
							recordDetailIntent.putExtra("diaryId",
									"" + diaryId);
							recordDetailIntent.putExtra("type", "1");
							recordDetailIntent.putExtra("isEdit", "1");
							startActivity(recordDetailIntent);
							finish();

						} else {
							ToastUtils.showShort(
									DiarySurgeryInfoActivity.this,
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(DiarySurgeryInfoActivity.this,
							R.string.request_failed_hint);
				}
				break;
			case 41:

				String getDataResult = (String) msg.obj;
				if (getDataResult != null && !"".equals(getDataResult)) {
					try {
						JSONObject jsonObject = new JSONObject(getDataResult);
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							DiaryCreateInfo info = DiaryCreateInfo
									.parse(jsonObject);
							if (info != null) {
								setData(info);
							}
						} else {
							ToastUtils.showShort(
									DiarySurgeryInfoActivity.this,
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(DiarySurgeryInfoActivity.this,
							R.string.request_failed_hint);
				}
				break;
			case 48:
				String getScoreResult = (String) msg.obj;
				// An empty or failed score reply shows nothing, leaving the hint as it was.
				if (getScoreResult != null && !"".equals(getScoreResult)) {
					try {
						JSONObject jsonObject = new JSONObject(getScoreResult);
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							int score = jsonObject.optInt("score", 0);
							// With score 20 the hint reads the fill-in prompt, a line break, then
							// "可奖励" and "20优美币" in pink.
							String scoreHint = "<html>填写好医生、价格、术前照片<br>可奖励</br>"
									+ "<font color='#f24981'>" + score
									+ "优美币</font></html>";
							tvScoreHint.setText(Html.fromHtml(scoreHint));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// Runs after every case, including the failure toasts, so a pending request never
			// leaves the spinner or dialog stuck.
			showLoadView(false);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	@Override
	protected GridView setGridViewById() {
		return (GridView) findViewById(R.id.gv_diary_surgery_info_picture);
	}

	@Override
	protected void initCreate() {
		setContentView(R.layout.activity_diary_surgery_info);
		type = getIntent().getStringExtra("type");
		diaryId = getIntent().getStringExtra("diaryId");
		type2 = getIntent().getStringExtra("type2");

	}

	@Override
	protected void initView() {
		super.initView();
		showTitle("手术信息");
		showBackBtn(true);
		showRightWhite("保存");
		setMaxNumber(3);
		tvScoreHint = (TextView) findViewById(R.id.tv_diary_surgery_info_score);
		etDoctor = (EditText) findViewById(R.id.et_diary_surgery_info_doctor);
		etPrice = (EditText) findViewById(R.id.et_diary_surgery_info_price);
		tvBottomSkip = (TextView) findViewById(R.id.tv_diary_surgery_info_skip);
		mDiaryAPI = new DiaryAPI(this);
		mRemindWindow = new RemindWindow(this);
		mRemindWindow.setTextShowName("", "是否放弃编辑?", "否", "是");
		mRemindWindow.setOnPositiveClickListener(this);
		ibtnBack.setOnClickListener(this);

		tvBottomSkip.setOnClickListener(this);
		btnWhiteBg.setOnClickListener(this);
		initData();
	}

	private void initData() {
		requestScoreData();
		tvBottomSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		// Type "1" loads the diary with the load view shown and hides both skip and back; type "3"
		// loads without the load view and hides only skip; type "2" just hides back.
		if ("1".equals(type)) {
			// 底部的跳过按钮不显示
			tvBottomSkip.setVisibility(View.GONE);
			showLoadView(true);
			requestChangeData(diaryId);
			ibtnBack.setVisibility(View.GONE);
		} else if ("3".equals(type)) {
			requestChangeData(diaryId);
			tvBottomSkip.setVisibility(View.GONE);
		} else if ("2".equals(type)) {
			ibtnBack.setVisibility(View.GONE);
		}

	}

	/**
	 * 数据回显
	 * 
	 * @param info
	 *            设置数据
	 */
	private void setData(DiaryCreateInfo info) {
		if (info != null) {
			etDoctor.setText(info.getOptDoctor() != null ? info.getOptDoctor()
					: "");
			etPrice.setText(info.getOptPrice() != null ? info.getOptPrice()
					: "");
			// Replaces the grid contents with the diary's stored images, converted to the grid's
			// list format.
			notifyGridViewData(getGridViewImageList(info.getImageList()));
		}
	}

	/**
	 * 获取分数
	 */
	private void requestScoreData() {
		if (mDiaryAPI != null) {
			mDiaryAPI.requestDiarySurgeryInfoScoreData(user.id,
					48, handler);
		}
	}

	/**
	 * 获取日记数据
	 * 
	 * @param bid
	 */
	private void requestChangeData(String bid) {
		if (mDiaryAPI != null) {
			if (bid != null && !"".equals(bid)) {
				mDiaryAPI.requestDiaryGetData(user.id, bid,
						41, handler);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Read before the switch because both the back check and the save validation need the
		// current text.
		doctor = etDoctor.getText().toString().trim();
		price = etPrice.getText().toString().trim();
		CommonUtils.hideInputKeyboard(this);

		switch (v.getId()) {
		case R.id.title_bar_left:
			if (isHaveData(doctor, price)) {
				mRemindWindow.showWindow();
			} else {
				if ("1".equals(type) || "2".equals(type)) {
					if (!"2".equals(type2)) {
						Intent recordDetailIntent = new Intent(this,
								DiarySurgeryDetailActivity.class);
						recordDetailIntent.putExtra("diaryId", "" + diaryId);
						recordDetailIntent.putExtra("type", "1");
						recordDetailIntent.putExtra("isEdit", "1");
						startActivity(recordDetailIntent);
					}

					finish();
				} else {
					finish();
				}
			}
			break;
		case R.id.btn_title_white_bg:
			CommonUtils.addClickStatistics(this, "ops_save");
			// Empty price counts as 0; text that does not parse as an int, such as "abc" or
			// "99999999999", becomes -1 so the range check rejects it, and "1500000" parses but
			// fails the 1000000 limit.
			int priceCont;
			if (price.equals("")) {
				priceCont = 0;
			} else {
				try {
					priceCont = Integer.valueOf(price);
				} catch (NumberFormatException e) {
					// 超出范围的价格按无效处理
					priceCont = -1;
				}
			}

			// Checks run in order and stop at the first failure: doctor length over 6 by
			// TextUtil.count, then price range, then all three inputs empty.
			if (TextUtil.count(doctor) > 6) {
				ToastUtils.showShort(this, "请输入医生的真实姓名");
			} else if (priceCont > 1000000 || priceCont < 0) {
				ToastUtils.showShort(this, "请输入真实的手术价格~");
			} else if (doctor.equals("") && price.equals("")
					&& getImagePathList().size() < 1) {
				ToastUtils.showShort(this, "请至少填写一项~");
			} else {

				// Pictures are uploaded first and the save is sent from onUploadingFinishAll;
				// without pictures the save goes out at once with no file list.
				if (isSelectImage()) {
					uploadingPicture();
				} else {
					requestCreateOrChange(doctor, price, null);
				}
			}
			break;

		case R.id.tv_diary_surgery_info_skip:
			CommonUtils.addClickStatistics(this, "jump_ops");
			Intent recordDetailIntent = new Intent(this,
					DiarySurgeryDetailActivity.class);
			recordDetailIntent.putExtra("diaryId", "" + diaryId);
			recordDetailIntent.putExtra("type", "1");
			recordDetailIntent.putExtra("isEdit", "1");
			startActivity(recordDetailIntent);
			finish();
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadingPicture() {
		// The dialog stays open through upload and save and is closed by the handler when the save
		// reply arrives.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		mLoadImageUtils = new UploadImageUtils(this, getImagePathList());
		mLoadImageUtils.setOnUploadingFinishAllListener(this);
		mLoadImageUtils.startUploading();
	}

	@Override
	public void onUploadingFinishAll(String imageUrls) {
		// An empty or null URL string sends no save request; a failed result goes to the handler,
		// which shows the error and closes the progress dialog.
		if (imageUrls != null && !"".equals(imageUrls)) {
			requestCreateOrChange(doctor, price, imageUrls);
		} else {
			handler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * 创建或编辑
	 * 
	 * @param doctor
	 * @param price
	 * @param userfile
	 */
	private void requestCreateOrChange(String doctor, String price,
			String userfile) {
		if (mDiaryAPI != null) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			// An empty or null diary id is sent as null instead of an empty string; both calls use
			// code 1 so the reply reaches the save case.
			if (diaryId != null && !"".equals(diaryId)) {
				mDiaryAPI.requestDiaryCreateOrChange(user.id, diaryId, null,
						null, null, null, null, null, null, null, null,
						doctor, price, userfile, 1, handler);
			} else {
				mDiaryAPI.requestDiaryCreateOrChange(user.id, null, null, null,
						null, null, null, null, null, null, null, doctor,
						price, userfile, 1, handler);
			}

		}
	}

	/**
	 * True when either field has text or an image is selected, which makes back show the abandon
	 * prompt instead of leaving directly.
	 */
	private boolean isHaveData(String doctor, String price) {
		if ((doctor == null || "".equals(doctor))
				&& (price == null || "".equals(price)) && !isSelectImage()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onPositiveClick(View v, int flag) {
		// Confirming abandon follows the same route as back with no data: types "1" and "2" open
		// the detail page unless type2 is "2", then the screen always finishes.
		if (("1".equals(type) || "2".equals(type)) && !"2".equals(type2)) {
			Intent recordDetailIntent = new Intent(this,
					DiarySurgeryDetailActivity.class);
			recordDetailIntent.putExtra("diaryId", "" + diaryId);
			recordDetailIntent.putExtra("type", "1");
			recordDetailIntent.putExtra("isEdit", "1");
			startActivity(recordDetailIntent);
		}

		finish();
	}
}
