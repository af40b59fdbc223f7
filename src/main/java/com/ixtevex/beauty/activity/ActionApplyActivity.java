/*
 * Collects a user's sign-up for an activity. The form is prefilled from the current user; the user
 * picks a date, chooses a sex and fills in name, age and phone before submitting. Submission is
 * validated locally, sent through ActionAPI with handler as the callback, and a reply status of 1
 * shows a success window whose button closes the screen. The FavorAction from the intent extra
 * bean supplies the institution and activity ids.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.FavorAction;
import com.ixtevex.beauty.net.api.ActionAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.RemindWindow;
import com.ixtevex.beauty.view.SelectDateWindow;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ActionApplyActivity extends BaseActivity implements View.OnClickListener, RemindWindow.OnPositiveClickListener, SelectDateWindow.OnSelectDateConfirmListener {

	TextView tvTime;
	EditText etName;
	EditText etAge;
	EditText etTel;
	RadioButton rbtnMan;
	RadioButton rbtnWoman;
	Button btnSubmit;

	/**
	 * Read from the intent in onCreate and may be null; requestSubmitData checks it before using
	 * it.
	 */
	FavorAction info;
	ActionAPI mActionAPI;

	SelectDateWindow mSelectDateWindow;
	// 性别标识
	String sex = "2";

	RemindWindow mRemindWindow;

	/**
	 * Message 1 carries the raw reply string. The progress dialog shown in requestSubmitData is
	 * dismissed after any message, including a JSON parse error, which shows no toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				String response = (String) msg.obj;

				if (response != null && !"".equals(response)) {
					try {
						JSONObject mJsonObject = new JSONObject(response);
						// A missing status reads as an empty string, so it counts as a failure.
						String status = mJsonObject.optString("status", "");
						if ("1".equals(status)) {
							mRemindWindow.showWindow();
						} else {
							ToastUtils.showShort(ActionApplyActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					ToastUtils.showShort(ActionApplyActivity.this, R.string.submit_failed);
				}
				break;

			default:
				break;
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_apply);

		info = (FavorAction) getIntent().getSerializableExtra("bean");
		
		initView();
	}

	private void initView() {
		showTitle("填写报名信息");
		showBackBtn(true);
		this.tvTime = (TextView) findViewById(R.id.tv_action_apply_time);
		this.etName = (EditText) findViewById(R.id.et_action_apply_name);
		this.etAge = (EditText) findViewById(R.id.et_action_apply_age);
		this.etTel = (EditText) findViewById(R.id.et_action_apply_tel);
		this.rbtnMan = (RadioButton) findViewById(R.id.rbtn_action_apply_sex_man);
		this.rbtnWoman = (RadioButton) findViewById(R.id.rbtn_action_apply_sex_woman);
		this.btnSubmit = (Button) findViewById(R.id.btn_action_apply_submit);

		this.mSelectDateWindow = new SelectDateWindow(this);
		this.mRemindWindow = new RemindWindow(this);

		// Only the positive button is kept; its click reaches onPositiveClick, which finishes the
		// screen.
		this.mRemindWindow.setTextShowName("报名成功", "您将收到验证短信,注意查收哦!", "", "知道了");
		this.mRemindWindow.setNegativeButtonGone(true);

		this.mActionAPI = new ActionAPI(this);

		this.tvTime.setOnClickListener(this);
		this.rbtnMan.setOnClickListener(this);
		this.rbtnWoman.setOnClickListener(this);
		this.btnSubmit.setOnClickListener(this);
		this.mRemindWindow.setOnPositiveClickListener(this);
		this.mSelectDateWindow.setOnSelectDateConfirmListener(this);

		initData();

	}

	private void initData() {
		// 年龄
		this.etAge.setText(this.user.age != 0 ? (this.user.age + "")
				: "");
		// 性别
		int gender = this.user.gender;
		// Any gender other than 1, including 0, preselects woman, so sex always matches the
		// checked button.
		if (gender == 1) {
			// 男
			this.sex = "1";
			this.rbtnMan.setChecked(true);
		} else {
			this.sex = "2";
			this.rbtnWoman.setChecked(true);
		}
		// 联系方式
		this.etTel.setText(this.user.mobile != null ? this.user.mobile : "");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_action_apply_time:
			CommonUtils.hideInputKeyboard(this);
			this.mSelectDateWindow.showWindow(v);
			break;
		// sex is tracked apart from the radio buttons, so every click on one of them must update
		// it.
		case R.id.rbtn_action_apply_sex_woman:
			CommonUtils.hideInputKeyboard(this);
			this.sex = "2";
			break;
		case R.id.rbtn_action_apply_sex_man:
			CommonUtils.hideInputKeyboard(this);
			this.sex = "1";
			break;
		case R.id.btn_action_apply_submit:
			String time = this.tvTime.getText().toString().trim();
			String name = this.etName.getText().toString().trim();
			String age = this.etAge.getText().toString().trim();
			String tel = this.etTel.getText().toString().trim();

			// Fields are read trimmed, so input made only of spaces counts as empty during
			// validation.
			boolean isMeetCondition = isMeetCondition(time, name, age, tel);
			if (isMeetCondition) {
				requestSubmitData(time, name, age, tel);
			}

			break;
		default:
			break;
		}
	}

	private void requestSubmitData(String time, String name, String age,
			String tel) {

		// If mActionAPI, info or its hospital is null, the method returns with no dialog and no
		// message.
		if (this.mActionAPI != null && info != null) {

			if (info.hospital != null) {
				this.dialog.setDialogTitle("提交中...");
				this.dialog.show();

				this.mActionAPI.requestActionApplyCommit(user.id,// 用户ID
						info.hospital.id,// 机构ID
						info.id,// 活动ID
						tel,// 联系方式
						time,// 预约时间
						name,// 真实姓名
						age,// 年龄
						sex,// 性别:【1=男,2=女】
						1,// 申请来源
						handler);
			}
		}

	}

	/**
	 * Checks time, name, age and phone in that order and shows a toast only for the first empty
	 * one. Content is not checked beyond being non-empty.
	 */
	private boolean isMeetCondition(String time, String name, String age,
			String tel) {

		boolean isMeetCondition = false;

		if (time == null || "".equals(time)) {
			ToastUtils.showShort(this, "请选择参加活动的时间");
		} else if (name == null || "".equals(name)) {
			ToastUtils.showShort(this, "请输入您的真实姓名");
		} else if (age == null || "".equals(age)) {
			ToastUtils.showShort(this, "请输入您的真实年龄");
		} else if (tel == null || "".equals(tel)) {
			ToastUtils.showShort(this, "请输入您的联系方式");
		} else {
			isMeetCondition = true;
		}
		return isMeetCondition;
	}

	/**
	 * The only positive button wired here belongs to the success window, so the flag is ignored.
	 */
	@Override
	public void onPositiveClick(View v, int flag) {
		// 返回
		finish();
	}

	/**
	 * Only rejects past dates. A day before today gives a negative count, which clears the time
	 * field so validation asks for a time again; today gives 0 and is kept.
	 */
	@Override
	public void onSelectDateConfirm(String result) {
		if (result != null && !"".equals(result)) {
			int daysBetweenNumber = TimeUtils.getDaysBetweenNumber(TimeUtils
					.getCurrentTime("yyyy-MM-dd"), result);
			if (daysBetweenNumber < 0) {
				this.tvTime.setText("");
				ToastUtils.showShort(this, "日期不能早于今天");
			}
		}
	}
}
