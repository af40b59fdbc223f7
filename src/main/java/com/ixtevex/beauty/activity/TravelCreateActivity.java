/*
 * Lets the user create a new travel note or edit an existing one: a non-empty "travelId" extra
 * selects edit mode, in which the note's current data is fetched and filled into the form. Label
 * choice is handed to TravelLabelActivity, whose result comes back through the shared preferences
 * object sp and is read in onResume into tagDatas. onClick updates the fields that hold the
 * privacy flag and the sync toggles, and the submit button sends them with the form text under
 * message code 35. A single Handler receives both the detail reply (code 1) and the submit reply
 * (code 35), then closes the progress UI.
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
import android.widget.TextView;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.TravelMainInfo;
import com.ixtevex.beauty.net.api.TravelAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.RemindWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑游记，新建游记
 */
@SuppressLint("HandlerLeak")
public class TravelCreateActivity extends BaseActivity implements View.OnClickListener {
	EditText etName;
	EditText etOrganization;
	TextView tvLabel;
	TextView tvPublic;
	TextView tvSecret;
	ImageView ivSina;
	ImageView ivSpace;

	/** 游记Id，为空则创建游记 */
	String travelId;
	/** 是否隐私 1，公开；2，私密 */
	String privateStatus = "1";
	/** 是否同步到新浪 */
	boolean isSelectSina = true;
	/** 是否同步到空间 */
	boolean isSelectSpace = true;
	/** 返回的标签datas； */
	String[] tagDatas;

	/**
	 * Latest note data parsed from a code-1 reply; stays null in create mode.
	 */
	TravelMainInfo info;
	TravelAPI mTravelAPI;
	RemindWindow mRemindWindow;

	/**
	 * Verb spliced into the title, the right button, the discard prompt and the result toasts;
	 * isCreate() must set it before any of them is built.
	 */
	String hintStr = "创建";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_create);

		// Null or empty means create mode; isCreate() and requestTravelData() both test this
		// field.
		travelId = getIntent().getStringExtra("travelId");
		initView();
	}

	private void initView() {
		// Called here only for its effect on hintStr; the boolean result is used later by the
		// submit handler.
		isCreate();
		showTitle(hintStr + "变美游记");
		showRightBtn(hintStr + "");
		showBackBtn(true);

		etName = (EditText) findViewById(R.id.et_travel_create_name);
		etOrganization = (EditText) findViewById(R.id.et_travel_create_organization);
		tvLabel = (TextView) findViewById(R.id.tv_travel_create_label);
		tvPublic = (TextView) findViewById(R.id.tv_travel_create_public);
		tvSecret = (TextView) findViewById(R.id.tv_travel_create_secret);
		ivSina = (ImageView) findViewById(R.id.iv_travel_create_sina);
		ivSpace = (ImageView) findViewById(R.id.iv_travel_create_space);

		mTravelAPI = new TravelAPI(this);
		mRemindWindow = new RemindWindow(this);
		// The prompt text is fixed at this point, so hintStr must already be set by the isCreate()
		// call above.
		mRemindWindow.setTextShowName("", "是否放弃" + hintStr, "否", "是");

		tvLabel.setOnClickListener(this);
		tvPublic.setOnClickListener(this);
		tvSecret.setOnClickListener(this);
		ivSina.setOnClickListener(this);
		ivSpace.setOnClickListener(this);
		ibtnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		mRemindWindow.setOnPositiveClickListener(new MyOnPositiveClickListener());

		// Does nothing in create mode; in edit mode the reply arrives on handler with code 1 and
		// fills the form through initData.
		requestTravelData(travelId);
	}

	/** 创建或者修改 */
	private boolean isCreate() {
		boolean result = true;
		if (travelId == null || "".equals(travelId)) {
			hintStr = "创建";
			result = true;
		} else {
			hintStr = "修改";
			result = false;
		}
		return result;
	}

	/**
	 * Copies server values into the form, treating null strings as empty. It rebuilds tagDatas as
	 * {name, id}, so a submit without reopening the label screen still sends the existing label.
	 * Any privacy value other than "1", including a missing one, is shown and stored as private
	 * "2".
	 */
	private void initData(TravelMainInfo info) {
		if (info != null) {
			etName.setText(info.getTravelName() != null ? info.getTravelName() : "");
			etOrganization.setText(info.getTravelTargetName() != null ? info.getTravelTargetName() : "");

			String labelName = info.getTravelLabel() != null ? info.getTravelLabel() : "";
			String labelId = info.getTravelLabelId() != null ? info.getTravelLabelId() : "";
			tagDatas = new String[] { labelName, labelId };
			tvLabel.setText(labelName);
			TextUtil.setTextCompoundDrawables(this, tvLabel, 0, 0, R.drawable.ic_travel_create_label_left,
					R.drawable.ic_arrow_right);

			String isPrivate = info.getIsPublic() != null ? info.getIsPublic() : "";
			if ("1".equals(isPrivate)) {
				// 公开
				privateStatus = "1";
				setPrivateButtonStatus(1);
			} else {
				// 私密
				privateStatus = "2";
				setPrivateButtonStatus(2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		CommonUtils.hideInputKeyboard(this);
		// Texts are trimmed, so a field holding only spaces counts as empty for both the discard
		// check and the validation.
		String travelName = "" + etName.getText().toString().trim();
		String organizationName = "" + etOrganization.getText().toString().trim();
		String labelName = "" + tvLabel.getText().toString().trim();

		switch (v.getId()) {
		case R.id.title_bar_left:
			// 离开
			if (isTextContent(travelName, organizationName, labelName)) {
				if (mRemindWindow != null) {
					mRemindWindow.showWindow();
				}
			} else {
				finish();
			}
			break;
		case R.id.btn_right:
			// 创建游记
			CommonUtils.addClickStatistics(this, "travel_notes_create");
			// Validation requires only the name and a label; the organization field may be empty.
			if (isTextTrue(travelName, organizationName, labelName)) {
				requestCreateOrChangeTravel(travelName, organizationName);
			}
			break;
		case R.id.tv_travel_create_label:
			// 标签
			String labelStr = tvLabel.getText().toString().trim();
			Intent tabelIntent = new Intent(this, TravelLabelActivity.class);
			// The current label text is passed so the label screen can preselect it; the new
			// choice comes back through sp and is read in onResume.
			tabelIntent.putExtra("labelStr", labelStr != null ? labelStr : "");
			startActivity(tabelIntent);
			break;
		case R.id.tv_travel_create_public:
			// 公开
			privateStatus = "1";
			setPrivateButtonStatus(1);
			break;
		case R.id.tv_travel_create_secret:
			// 私密
			privateStatus = "2";
			setPrivateButtonStatus(2);
			break;
		case R.id.iv_travel_create_sina:
			// 分享至新浪
			setShareButtonStatus(1);
			break;
		case R.id.iv_travel_create_space:
			// 分享至空间
			setShareButtonStatus(2);
			break;
		}
	}

	/** 已填写内容监测 */
	private boolean isTextTrue(String travelName, String organizationName, String labelName) {
		// Checks the name first, then the label, and toasts only for the first missing item; for
		// example, an empty name with no label shows only the name prompt.
		boolean result = false;
		if (travelName == null || "".equals(travelName)) {
			ToastUtils.showShort(this, "请填写游记名称");
		} else {
			if (labelName == null || "".equals(labelName)) {
				ToastUtils.showShort(this, "请添加标签");
			} else {
				result = true;
			}
		}
		return result;
	}

	/** 是否已经填写了内容 */
	private boolean isTextContent(String travelName, String organizationName, String labelName) {
		boolean result = false;
		if ((travelName != null && !"".equals(travelName)) || (organizationName != null && !"".equals(organizationName))
				|| (labelName != null && !"".equals(labelName))) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/** 请求游记数据 */
	private void requestTravelData(String travelId) {
		if (travelId != null && !"".equals(travelId)) {
			showLoadView(true);
			mTravelAPI.requestGetTravelData(travelId, 1, handler);
		}
	}

	/** 创建或者修改游记 */
	private void requestCreateOrChangeTravel(String travelName, String organizationName) {
		// Returns without sending anything when no label data is held in tagDatas or the progress
		// dialog is absent.
		if (mTravelAPI != null && tagDatas != null && tagDatas.length > 0 && dialog != null) {
			// Edit passes the existing id and create passes null; both send tagDatas[0] as the
			// label name and tagDatas[1] as the label id, with reply code 35.
			if (travelId != null && !"".equals(travelId)) {
				// 修改
				dialog.setDialogTitle("修改中...");
				dialog.show();
				mTravelAPI.requestTravelCreateOrChange(user.id, travelId, travelName, organizationName, ""
						+ tagDatas[0], "" + tagDatas[1], privateStatus, 35, handler);
			} else {
				// 创建
				dialog.setDialogTitle("创建中...");
				dialog.show();
				mTravelAPI.requestTravelCreateOrChange(user.id, null, travelName, organizationName, "" + tagDatas[0],
						"" + tagDatas[1], privateStatus, 35, handler);
			}
		}
	}

	/** 保存“同步”选项的设置状态 */
	private void saveSysnSinaAndSpaceStatus() {
		// Writes "1" only for options left selected; a deselected option writes nothing, so any
		// value saved earlier stays as it was.
		if (isSelectSina) {
			sp.saveTravelCreateSysnSina("1");
		}
		if (isSelectSpace) {
			sp.saveTravelCreateSysnSpace("1");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs when returning from TravelLabelActivity, which is how the chosen labels are
		// picked up.
		initLabel();
	}

	/** 初始化标签数据 */
	private void initLabel() {
		if (sp != null) {
			// Labels saved by the label screen's finish button; the whole array replaces tagDatas
			// and element 0 is shown as the label text.
			String[] labels = sp.getTravelCreateLabel();
			if (labels != null && labels.length > 0) {
				tagDatas = labels;
				tvLabel.setText("" + labels[0]);
				TextUtil.setTextCompoundDrawables(this, tvLabel, 0, 0, R.drawable.ic_travel_create_label_left,
						R.drawable.ic_arrow_right);
			} else if (tagDatas == null) {
				// With no stored selection and no label already held in tagDatas, the label text
				// is cleared.
				tvLabel.setText("");
				TextUtil.setTextCompoundDrawables(this, tvLabel, 0, 0, 0, R.drawable.ic_arrow_right);
			}
			// Clears the stored selection after reading it, so a later resume without a new choice
			// keeps the current tagDatas instead of reapplying an old result.
			sp.saveTravelCreateLabel(null);
		}
	}

	/**
	 * 设置私秘状态按钮
	 * 
	 * @param type 1，公开；2，私密
	 */
	private void setPrivateButtonStatus(int type) {
		// The chosen option gets a light gray background and a tick on the right; the other goes
		// white with no tick. Types other than 1 and 2 change nothing.
		switch (type) {
		case 1:
			// 公开
			tvPublic.setBackgroundColor(getResources().getColor(R.color.light_gray));
			TextUtil.setTextCompoundDrawables(this, tvPublic, 0, 0, R.drawable.ic_travel_create_setting_public,
					R.drawable.ic_travel_create_setting_tick);
			tvSecret.setBackgroundColor(getResources().getColor(R.color.white));
			TextUtil.setTextCompoundDrawables(this, tvSecret, 0, 0, R.drawable.ic_travel_create_setting_private, 0);
			break;
		case 2:
			// 私密
			tvSecret.setBackgroundColor(getResources().getColor(R.color.light_gray));
			TextUtil.setTextCompoundDrawables(this, tvSecret, 0, 0, R.drawable.ic_travel_create_setting_private,
					R.drawable.ic_travel_create_setting_tick);
			tvPublic.setBackgroundColor(getResources().getColor(R.color.white));
			TextUtil.setTextCompoundDrawables(this, tvPublic, 0, 0, R.drawable.ic_travel_create_setting_public, 0);
			break;
		}
	}

	/**
	 * 设置分享按钮
	 * 
	 * @param type 1，分享到新浪；2，分享到空间
	 */
	private void setShareButtonStatus(int type) {
		// Each call flips the flag and its icon: the _n icon when turned off, the _p icon when
		// turned on. Both flags start true.
		switch (type) {
		case 1:
			if (isSelectSina) {
				ivSina.setImageDrawable(getResources().getDrawable(R.drawable.ic_travel_create_sina_n));
				isSelectSina = false;
			} else {
				ivSina.setImageDrawable(getResources().getDrawable(R.drawable.ic_travel_create_sina_p));
				isSelectSina = true;
			}
			break;
		case 2:
			if (isSelectSpace) {
				ivSpace.setImageDrawable(getResources().getDrawable(R.drawable.ic_travel_create_space_n));
				isSelectSpace = false;
			} else {
				ivSpace.setImageDrawable(getResources().getDrawable(R.drawable.ic_travel_create_space_p));
				isSelectSpace = true;
			}
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 is the note detail request and code 35 the create-or-change request; both
			// expect a JSON string in msg.obj.
			switch (msg.what) {
			case 1:
				// 游记详情
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A missing status defaults to "0", so only an explicit "1" counts as
						// success.
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							JSONObject objectBlog = jsonObject.optJSONObject("blog");
							// A null parse result leaves the form unchanged and shows no message.
							TravelMainInfo tempInfo = TravelMainInfo.parseItem(objectBlog);
							if (tempInfo != null) {
								info = tempInfo;
								initData(info);
							}
						} else {
							ToastUtils.showShort(TravelCreateActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(TravelCreateActivity.this, R.string.request_failed_hint);
				}
				break;
			case 35:
				// 创建或者修改
				String result35 = (String) msg.obj;
				if (result35 != null && !"".equals(result35)) {
					try {
						JSONObject jsonObject = new JSONObject(result35);
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							// 保存同步到微博和空间
							saveSysnSinaAndSpaceStatus();

							// This local shadows the field. The isCreate() check below still reads
							// the field, so the branch depends on how the screen was opened, not
							// on the returned id. A missing blogid gives "0".
							String travelId = jsonObject.optString("blogid", "0");
							ToastUtils.showShort(TravelCreateActivity.this, hintStr + "成功");
							// 创建成功，跳转到游记详情（编辑展示）
							if (isCreate()) {
								Intent intent = new Intent(TravelCreateActivity.this, TravelDetailsActivity.class);
								intent.putExtra("travelId", travelId != null ? travelId : "");
								intent.putExtra("isEdit", "1");
								startActivity(intent);
							}
							// The screen closes after success in both modes; in create mode the
							// detail screen is opened first with the edit flag set.
							finish();
						} else {
							ToastUtils.showShort(TravelCreateActivity.this, hintStr + "失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(TravelCreateActivity.this, hintStr + "失败");
				}
				break;
			default:
				break;
			}
			// Runs after every message, including failures and JSON errors, so the progress dialog
			// and loading view are closed once a reply has been handled.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			showLoadView(false);
		}
	};

	/** 放弃编辑窗口点击事件监听类 */
	class MyOnPositiveClickListener implements RemindWindow.OnPositiveClickListener {
		@Override
		public void onPositiveClick(View v, int flag) {
			// Confirming the discard prompt closes it and leaves without saving anything.
			mRemindWindow.dismissWindow();
			finish();
		}
	}
}
