/*
 * Lets the user add a new surgery record or edit an existing one, passed in as the serialized
 * "bean" extra; a non-null bean means edit mode. initCreate reads the bean, initView wires the
 * views and calls initData, which either fills the form or requests the hospital list. The save
 * button validates the form, uploads a picked receipt through UploadImageUtils, and sends the add
 * or change request from onUploadingFinishAll. The handler parses every server reply (codes 20 and
 * 35), and a confirmed save ends in the remind window, whose positive button closes the screen.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.framework.BaseAlbumActivity;
import com.ixtevex.beauty.models.ListViewInfo;
import com.ixtevex.beauty.models.SurgeryDetailsInfo;
import com.ixtevex.beauty.net.api.GiftTaskAPI;
import com.ixtevex.beauty.util.DataUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.util.UploadImageUtils;
import com.ixtevex.beauty.view.ListViewWindow;
import com.ixtevex.beauty.view.RemindWindow;
import com.ixtevex.beauty.view.SelectDateWindow;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needed because handler is an anonymous Handler subclass held as a field of the activity.
 */
@SuppressLint("HandlerLeak")
public class SurgeryWriteActivity extends BaseAlbumActivity implements
		View.OnClickListener, ListViewWindow.OnSelectListItemListener,
		ListViewWindow.OnDismissListItemListener,
		UploadImageUtils.OnUploadingFinishAllListener,
		ListViewWindow.OnGetViewListItemListener,
		RemindWindow.OnPositiveClickListener {

	TextView tvHospital, tvTime, tvType, tvInvoice;
	EditText etDoctor, etName, etPrice;
	ListViewWindow hospitalWindow, typeWindow;
	SelectDateWindow mSelectDateWindow;

	UploadImageUtils mUploadImageUtils;

	RemindWindow mRemindWindow;

	GiftTaskAPI mGiftTaskAPI;
	BitmapUtils mBitmapUtils;

	/**
	 * Non-null selects edit mode everywhere: label, disabled hospital field, change request
	 * instead of add request.
	 */
	SurgeryDetailsInfo mSurgeryDetailsInfo;
	/**
	 * Set only by onSelectListItem; only the add request in onUploadingFinishAll reads it, and
	 * nothing is sent if it is still null.
	 */
	ListViewInfo hospitalInfo;

	/**
	 * Label "保存" (add) or "修改" (edit), reused in the button text, dialog titles, the remind
	 * message and failure toasts.
	 */
	String SaveOrChange = "保存";

	@Override
	protected void initCreate() {
		setContentView(R.layout.activity_surgery_write);

		mSurgeryDetailsInfo = (SurgeryDetailsInfo) getIntent()
				.getSerializableExtra("bean");
	}

	@Override
	protected void initView() {
		showTitle("手术记录");
		showBackBtn(true);
		showRightBtn("");
		// Hidden again by setDataValue in edit mode or by the handler once the hospital list reply
		// arrives.
		showLoadView(true);

		tvHospital = (TextView) findViewById(R.id.tv_surgery_write_hospital);
		tvTime = (TextView) findViewById(R.id.tv_surgery_write_time);
		tvType = (TextView) findViewById(R.id.tv_surgery_write_type);
		etDoctor = (EditText) findViewById(R.id.et_surgery_write_dcotor);
		etName = (EditText) findViewById(R.id.et_surgery_write_name);
		etPrice = (EditText) findViewById(R.id.et_surgery_write_price);
		tvInvoice = (TextView) findViewById(R.id.tv_surgery_write_invoice);

		mGiftTaskAPI = new GiftTaskAPI(this);
		mBitmapUtils = new BitmapUtils(this);
		mSelectDateWindow = new SelectDateWindow(this);
		mRemindWindow = new RemindWindow(this);
		// Only the positive button remains, handled by onPositiveClick.
		mRemindWindow.setNegativeButtonGone(true);

		btnRight.setOnClickListener(this);
		tvHospital.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		tvType.setOnClickListener(this);
		tvInvoice.setOnClickListener(this);
		mRemindWindow.setOnPositiveClickListener(this);

		initData();
	}

	private void initData() {
		// Built from the same DataUtils list that getSurgeryTypeId searches to map the chosen
		// title back to its type id.
		typeWindow = new ListViewWindow(this, tvType,
				DataUtils.getProjectTypeList());

		if (mSurgeryDetailsInfo != null) {
			SaveOrChange = "修改";
			tvHospital.setEnabled(false);
			setDataValue(mSurgeryDetailsInfo);
		} else {
			SaveOrChange = "保存";
			requestHospitalData();
		}
		btnRight.setText("" + SaveOrChange);
		btnRight.setVisibility(View.VISIBLE);

		// Must run after SaveOrChange is chosen, since the message embeds the label.
		mRemindWindow.setTextShowName("提醒", "手术记录" + SaveOrChange
				+ "成功,机构会在24小时内审核收据真实性,请您耐心等待.", "", "确定");
	}

	/**
	 * Copies each field from the bean, turning null into an empty string; the hospital row uses
	 * the same "预约"/"活动" prefix rule as onGetViewListItem.
	 */
	private void setDataValue(SurgeryDetailsInfo info) {
		if (info != null) {
			String type = "";
			String title = "";
			if (info.getType() != null) {
				type = info.getType();
			}
			if (info.getHostitle() != null) {
				title = info.getHostitle();
			}

			// Removes the dropdown arrow, since the hospital cannot be changed in edit mode.
			TextUtil.setTextCompoundDrawables(this, tvHospital, 0, 0, 0, 0);
			if ("1".equals(type)) {
				tvHospital.setText("预约  " + title);
			} else {
				tvHospital.setText("活动  " + title);
			}
			tvTime.setText(info.getOpttime() != null ? info.getOpttime() : "");
			etDoctor.setText(info.getOptdoctor() != null ? info
					.getOptdoctor() : "");
			tvType.setText(info.getOptcat() != null ? info.getOptcat() : "");
			etName.setText(info.getOpttitle() != null ? info
					.getOpttitle() : "");
			etPrice.setText(info.getOptprice() != null ? info.getOptprice(): "");
			
			String optimg = "";
			if (info.getOptimg() != null) {
				optimg = info.getOptimg();
			}
			// The receipt image is loaded from its URL only when one is present; otherwise the
			// invoice view keeps its default text.
			if (!("").equals(optimg)) {
				tvInvoice.setText("");
				mBitmapUtils.display(tvInvoice, optimg);
			}

			showLoadView(false);
		}
	}

	private void requestHospitalData() {
		if (mGiftTaskAPI != null) {
			// The reply arrives in handler with what 20, matching the code passed here.
			mGiftTaskAPI.requestSurgeryWriteHospitalData(user.id, 20,
					handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_surgery_write_hospital:
			// hospitalWindow exists only after a non-empty hospital list was parsed, so taps
			// before that do nothing.
			if (hospitalWindow != null) {
				// Arrow turns up while the list is open; onDismissListItem turns it back down.
				TextUtil.setTextCompoundDrawables(this, tvHospital, 0, 0, 0,
						R.drawable.ic_arrow_up);
				hospitalWindow.showWindow(v);
			}
			break;
		case R.id.tv_surgery_write_time:
			if (mSelectDateWindow != null) {
				mSelectDateWindow.showWindow(v);
			}
			break;
		case R.id.tv_surgery_write_type:
			if (typeWindow != null) {
				typeWindow.showWindow(v);
			}
			break;
		case R.id.tv_surgery_write_invoice:// 选择付款收据
			showWindow();
			break;
		case R.id.btn_right:// 保存/修改按钮
				String hospital = tvHospital.getText().toString().trim();
				// Kept in fields rather than locals because the upload finishes asynchronously and
				// onUploadingFinishAll reads them later.
				optTime = tvTime.getText().toString().trim();
				optDoctor = etDoctor.getText().toString().trim();
				optType = tvType.getText().toString().trim();
				optTitle = etName.getText().toString().trim();
				optPrice = etPrice.getText().toString().trim();
				
				if (isMeetCondition(hospital, optTime, optDoctor, optType,
						optTitle, optPrice)) {
					// A newly picked receipt is always uploaded first; without one, edit mode
					// resends the stored image URL, while add mode demands a receipt.
					if (isSelectPicture()) {
						updatePicture();
					} else {
						if (mSurgeryDetailsInfo != null) {
							requestChangeNoPicture(mSurgeryDetailsInfo);
						} else {
							ToastUtils.showShort(this, "请上传付款收据");
						}
					}
				}
			break;
		}
	}

	/** 设置不带图片的修改 */
	private void requestChangeNoPicture(SurgeryDetailsInfo info) {
		// Sends the change with the record's existing image URL; the reply is handled under code
		// 35.
		if (info != null) {
			if (mGiftTaskAPI != null) {
				// Shown only if not already visible; the handler dismisses it after the reply.
				if (dialog != null && !dialog.isShowing()) {
					dialog.setDialogTitle(SaveOrChange + "中...");
					dialog.show();
				}
				mGiftTaskAPI.requestSurgeryWriteChangeData(user.id, ""
						+ mSurgeryDetailsInfo.getId(), optTime, optDoctor,
						"" + getSurgeryTypeId(optType), optTitle, optPrice, ""
								+ mSurgeryDetailsInfo.getOptimg(),
						35, handler);
			}
		}
	}

	private void updatePicture() {
		// With an empty image path nothing is sent and no dialog opens.
		if (getImagePath() != null && !"".equals(getImagePath())) {
				if (dialog != null && !dialog.isShowing()) {
					dialog.setDialogTitle(SaveOrChange + "中...");
					dialog.show();
				}
				List<String> mPathList = new ArrayList<String>();
				mPathList.add(getImagePath());
				// A new uploader per save; it reports back through onUploadingFinishAll.
				mUploadImageUtils = new UploadImageUtils(this, mPathList);
				mUploadImageUtils.setOnUploadingFinishAllListener(this);
				mUploadImageUtils.startUploading();
		}
	}

	/** 判断是否符合条件 */
	private boolean isMeetCondition(String hospital, String time,
			String doctor, String type, String name, String price) {
		// Checks fields in form order and toasts only the first failure, so the user fixes one
		// field at a time.
		boolean isSuccess = false;
		String hospitalHint = getResources().getString(
				R.string.surgery_write_hospital_hint);
		String timeHint = getResources().getString(
				R.string.surgery_write_time_hint);
		String doctorHint = getResources().getString(
				R.string.surgery_write_doctor_hint);
		String typeHint = getResources().getString(
				R.string.surgery_write_type_hint);
		String nameHint = getResources().getString(
				R.string.surgery_write_name_hint);
		String priceHint = getResources().getString(
				R.string.surgery_write_price_hint);
		// Hospital text equal to its hint string counts as not chosen.
		if (hospital == null || "".equals(hospital) || hospitalHint.equals(hospital)) {
			ToastUtils.showShort(this, "请" + hospitalHint);
		} else if (time == null || "".equals(time)) {
			ToastUtils.showShort(this, "请" + timeHint);
		} else {
			
			// The date is pushed to 23:59, so a date passes only after that minute has gone by. At
			// 14:00, today's date gives today 23:59, which is later than now, and is rejected;
			// yesterday's date passes.
			long visitTime = TimeUtils.getTimestamp(optTime+" 23:59", "yyyy-MM-dd HH:mm");
			long currentTime = System.currentTimeMillis();
			if(visitTime>currentTime){
				ToastUtils.showShort(this, "您选择的手术时间有误，请重新选择");
			}else{
				if (doctor == null || "".equals(doctor)) {
					ToastUtils.showShort(this, "请" + doctorHint);
				} else {
					if (type == null || "".equals(type)) {
						ToastUtils.showShort(this, "请" + typeHint);
					} else {
						if (name == null || "".equals(name)) {
							ToastUtils.showShort(this, "请" + nameHint);
						} else {
							if (price == null || "".equals(price)) {
								ToastUtils.showShort(this, "请填写" + priceHint);
							} else {
								isSuccess = true;
							}
						}
					}
				}
			}
		}
		return isSuccess;
	}

	@Override
	protected void showPicture(Bitmap bitmap) {
		if (bitmap != null) {
			tvInvoice.setText("");
			BitmapDrawable mBitmapDrawable = new BitmapDrawable(bitmap);
			tvInvoice.setBackgroundDrawable(mBitmapDrawable);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 20:// 加载医院列表
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A missing status defaults to "0" and is treated as failure.
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							// Row fields are read from the "ydlist" array using the keys "yid",
							// "hid", "title" and "type".
							List<ListViewInfo> list = ListViewInfo.parseList(
									jsonObject, "ydlist", "yid", "hid", "title",
									"type");
							if (list != null && !list.isEmpty()) {
								hospitalWindow = new ListViewWindow(
										SurgeryWriteActivity.this, tvHospital,
										list);
								hospitalWindow
										.setOnGetViewListItemListener(SurgeryWriteActivity.this);
								hospitalWindow
										.setOnSelectListItemListener(SurgeryWriteActivity.this);
								hospitalWindow
										.setOnDismissListItemListener(SurgeryWriteActivity.this);
							}
						} else {
							ToastUtils.showShort(SurgeryWriteActivity.this,
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(SurgeryWriteActivity.this,
							R.string.request_failed_hint);
				}
				break;
			case 35:// 添加/修改手术记录
				result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							// "1" means saved and opens the remind window, "2" means a record for
							// this hospital already exists, and anything else is a failure.
							String resultContent = jsonObject.optString("result", "0");
							if("1".equals(resultContent)){
								if(mRemindWindow != null){
									mRemindWindow.showWindow();
								}
							}else if("2".equals(resultContent)){
								ToastUtils.showShort(SurgeryWriteActivity.this, "您已经添加过该医院的手术了，请耐心等待审核");
							}else{
								ToastUtils.showShort(SurgeryWriteActivity.this, SaveOrChange+"手术失败，请重新添加");
							}
						}else{
							ToastUtils.showShort(SurgeryWriteActivity.this, SaveOrChange+"失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(SurgeryWriteActivity.this, SaveOrChange+"失败");
				}
				break;
			}
			// Runs after every message, including the empty code-35 message from
			// onUploadingFinishAll, so the loading view and dialog always close.
			showLoadView(false);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		};
	};

	@Override
	public void onGetViewListItem(TextView tv, ListViewInfo info) {
		if (info != null && tv != null) {
			String type = "";
			String title = "";
			if (info.getType() != null) {
				type = info.getType();
			}
			if (info.getTitle() != null) {
				title = info.getTitle();
			}
			if ("1".equals(type)) {
				tv.setText("预约  " + title);
			} else {
				tv.setText("活动  " + title);
			}
		}
	}

	@Override
	public void onSelectListItem(ListViewInfo info) {
		if (info != null) {
			hospitalInfo = info;
		}
	}

	@Override
	public void onDismissListItem() {
		TextUtil.setTextCompoundDrawables(this, tvHospital, 0, 0, 0,
				R.drawable.ic_arrow_down);
	}

	@Override
	public void onUploadingFinishAll(String imageUrl) {
		if (mGiftTaskAPI != null && imageUrl != null && !"".equals(imageUrl)) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.setDialogTitle(SaveOrChange + "中...");
				dialog.show();
			}
			if (mSurgeryDetailsInfo != null) {// 修改
				mGiftTaskAPI.requestSurgeryWriteChangeData(user.id, ""
						+ mSurgeryDetailsInfo.getId(), optTime, optDoctor, ""
						+ getSurgeryTypeId(optType), optTitle, optPrice, ""
						+ imageUrl, 35, handler);
			} else {// 添加
				if (hospitalInfo != null) {
					// The add request identifies the hospital by the selected item's elseId, id
					// and type.
					mGiftTaskAPI.requestSurgeryWriteSaveData(user.id, ""
							+ hospitalInfo.getElseId(), ""
							+ hospitalInfo.getId(), ""
							+ hospitalInfo.getType(), optTime, optDoctor, ""
							+ getSurgeryTypeId(optType), optTitle, optPrice, ""
							+ imageUrl, 35, handler);
				}
			}
		} else {
			// No picture URL: the handler closes the dialog and says the save failed.
			handler.obtainMessage(35).sendToTarget();
		}
	}

	/**
	 * Linear search of the project type list by title, returning that item's type. An empty or
	 * unmatched name yields "".
	 */
	private String getSurgeryTypeId(String typeName) {
		if (typeName != null && !"".equals(typeName)) {
			List<ListViewInfo> list = DataUtils.getProjectTypeList();
			for (int i = 0; i < list.size(); i++) {
				String tempName = list.get(i).getTitle();
				if (typeName.equals(tempName)) {
					return "" + list.get(i).getType();
				}
			}
		}
		return "";
	}

	/**
	 * Form values captured on the save click, read later by the request methods.
	 */
	String optTime, optDoctor, optType, optTitle, optPrice;

	@Override
	public void onPositiveClick(View v, int flag) {
			if(mSurgeryDetailsInfo!= null){
				List<Activity> activityList = BaseApplication.getInstance().getActivityList();
				activityList.get(activityList.size()-1).finish();
				activityList.get(activityList.size()-2).finish();
			}else{
				startActivity(new Intent(SurgeryWriteActivity.this, MySurgeryActivity.class));
				finish();
			}
	}
	
}
