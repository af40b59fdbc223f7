/*
 * Shows the current user's sign-up record for one activity, identified by the intent extra
 * actionId. initView shows a loading view and immediately requests the record. The handler parses
 * a status 1 reply into ActionCheckApplyInfo, keeps it in mInfo, fills the views, and hides the
 * loading view after any reply. The top block opens the activity's details only once mInfo is set,
 * and the contact button opens a private letter screen.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.ActionCheckApplyInfo;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.net.api.ActionAPI;
import com.ixtevex.beauty.util.ActionUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ActionCheckApplyActivity extends BaseActivity implements View.OnClickListener {

	TextView tvDTime;
	TextView tvName;
	TextView tvAge;
	TextView tvMoblie;
	RadioButton rbtnWoman;
	RadioButton rbtnMan;
	Button btnContact;
	LinearLayout llTopAction;

	/**
	 * Null if the extra is absent; it is passed unchanged to the request.
	 */
	String actionId;
	ActionAPI mPrivilegeAPI;
	ActionUtil mActionUtil;
	/**
	 * Stays null until a successful reply, which is why onClick checks it before reading the
	 * activity info.
	 */
	ActionCheckApplyInfo mInfo;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// 处理数据
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A missing status defaults to 0, so it is treated as a failed request.
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							ActionCheckApplyInfo parse = ActionCheckApplyInfo
									.parse(jsonObject);
							if (parse != null) {
								mInfo = parse;
								initData(mInfo);
							}
						} else {
							ToastUtils.showShort(
									ActionCheckApplyActivity.this,
									R.string.request_failed_hint);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(ActionCheckApplyActivity.this,
							R.string.request_failed_hint);

				}
				break;
			default:
				break;

			}

			// Runs after every message, so a failed or malformed reply still ends the loading
			// state; a JSONException shows no toast.
			showLoadView(false);

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_apply_details);
		actionId = getIntent().getStringExtra("actionId");
		initView();
	}

	private void initView() {

		showTitle("我的报名信息");
		showBackBtn(true);
		showLoadView(true);
		this.tvDTime = (TextView) findViewById(R.id.tv_action_apply_details_dtime);
		this.tvName = (TextView) findViewById(R.id.tv_action_apply_details_name);
		this.tvAge = (TextView) findViewById(R.id.tv_action_apply_details_age);
		this.rbtnWoman = (RadioButton) findViewById(R.id.rbtn_apply_details_sex_woman);
		this.rbtnMan = (RadioButton) findViewById(R.id.rbtn_action_apply_details_sex_man);
		this.tvMoblie = (TextView) findViewById(R.id.tv_action_apply_details_moblie);
		this.btnContact = (Button) findViewById(R.id.btn_action_apply_details_contact);
		this.llTopAction = (LinearLayout) findViewById(R.id.ll_action_apply_details_top);
		this.mPrivilegeAPI = new ActionAPI(this);
		this.mActionUtil = new ActionUtil(this);
		this.btnContact.setOnClickListener(this);
		this.llTopAction.setOnClickListener(this);
		// Must come after the views and mPrivilegeAPI are set up, because the reply fills these
		// views through the handler.
		requestApplyData();

	}

	private void requestApplyData() {
		if (this.mPrivilegeAPI != null) {
			this.mPrivilegeAPI.requestActionApplyDetailsData(this.user.id,
					this.actionId, 1, this.handler);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_action_apply_details_contact:
			Intent spitslotIntent = new Intent(this,
					PrivateLetterDetailsActivity.class);
			// The relation id is always the fixed string 0 here, independent of the loaded record.
			spitslotIntent.putExtra("relationId", "0");
			startActivity(spitslotIntent);
			break;
		case R.id.ll_action_apply_details_top:
			// Before the reply arrives, or after a failed one, tapping the top block does nothing.
			if (mInfo != null) {
				IndexPrivilegeInfo actionInfo = mInfo.getActionInfo();
				if (actionInfo != null) {
					Intent actionIntent = new Intent(this,
							ActionDetailsActivity.class);
					actionIntent.putExtra("action_id", actionInfo.getId());
					startActivity(actionIntent);
				}
			}
			break;
		default:
			break;
		}

	}

	private void initData(ActionCheckApplyInfo info) {

		if (info != null) {
			// ----------活动信息----------
			IndexPrivilegeInfo actionInfo = info.getActionInfo();
			if (actionInfo != null) {
				this.mActionUtil.setActionViewById(actionInfo, 837);
			}

			// ----------预约信息----------
			// 活动时间
			String time = TimeUtils
					.getTime(
							Long
									.parseLong(info.getDtime() != null ? info
											.getDtime() : "0"),
							"yyyy-MM-dd   HH:mm       E");
			// time was formatted from dtime, with a null dtime read as 0 before formatting.
			this.tvDTime.setText(time + "");
			// 姓名
			this.tvName.setText(info.getName() != null ? info.getName() : "");
			// 年龄
			this.tvAge.setText(info.getAge() != null ? info.getAge() : "");
			// 性别
			String sex = info.getSex() != null ? info.getSex() : "";
			// Only 1 means man; any other value, including a missing one, checks woman.
			if ("1".equals(sex)) {
				this.rbtnMan.setChecked(true);
			} else {
				this.rbtnWoman.setChecked(true);
			}
			// 电话
			this.tvMoblie.setText(info.getMobile() != null ? info.getMobile()
					: "");
		}
	}
}
