/*
 * Lets the user write one dated text record for a travel journal and send it to the server. When a
 * "bean" record arrives in the intent, its date and text prefill the fields, and its id, address,
 * picture URL and coordinates are sent back unchanged, so saving updates that record. Otherwise
 * the date starts at today and those values go out empty or zero. The title-bar save button checks
 * the fields, shows the base class's progress dialog and calls TravelAPI. The reply reaches
 * handler, which closes the dialog and finishes the screen when status is 1.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.TravelDetailsInfo;
import com.ixtevex.beauty.net.api.TravelAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游记单条记录：新增一条记录，或编辑"bean"传入的记录(保留它的图片和地址)，提交到游记"travelId"
 */
@SuppressLint("HandlerLeak")
public class TravelAddSingleRecordActivity extends BaseActivity implements View.OnClickListener {

	EditText etDate, etContent;
	TravelAPI mTravelAPI;
	TravelDetailsInfo bean;
	String travelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_add_single_record);
		// This is null when the screen opens to add a new record, and every later read checks for
		// that.
		bean = (TravelDetailsInfo) getIntent().getSerializableExtra("bean");
		travelId = getIntent().getStringExtra("travelId");

		showTitle(bean != null ? "编辑记录" : "添加记录");
		showBackBtn(true);
		showRightWhite("保存");

		etDate = (EditText) findViewById(R.id.et_travel_add_single_record_date);
		etContent = (EditText) findViewById(R.id.et_travel_add_single_record_content);
		if (bean != null) {
			etDate.setText(bean.getItemDate() != null ? bean.getItemDate() : "");
			etContent.setText(bean.getItemDescribe() != null ? bean.getItemDescribe() : "");
		} else {
			etDate.setText(TimeUtils.getCurrentTime("yyyy-MM-dd"));
		}
		btnWhiteBg.setOnClickListener(this);
		mTravelAPI = new TravelAPI(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			String date = etDate.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			if ("".equals(date)) {
				ToastUtils.showShort(this, "请输入日期");
				return;
			}
			if ("".equals(content)) {
				ToastUtils.showShort(this, "请输入记录内容");
				return;
			}
			dialog.show();
			// With no bean, rid, address and picture are sent as empty strings and both
			// coordinates as 0.
			String rid = bean != null && bean.getItemId() != null ? bean.getItemId() : "";
			String address = bean != null && bean.getItemAddress() != null ? bean.getItemAddress() : "";
			String imageUrl = bean != null && bean.getItemPicUrl() != null ? bean.getItemPicUrl() : "";
			double latitude = bean != null ? bean.getItemLatitude() : 0;
			double longitude = bean != null ? bean.getItemLongitude() : 0;
			// handler acts only on what == 1, the same value passed here, so the two must change
			// together or the reply is ignored.
			mTravelAPI.requestDiaryAddSingleRecordDataCommit(travelId, rid, date, content, address, imageUrl,
					latitude, longitude, 1, handler);
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so it closes on any message, including
			// codes the switch does not handle.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				// An empty or null reply counts as a network failure. Unparsable JSON or a status
				// other than 1 (a missing status reads as 0) shows submit_failed and keeps the
				// screen open so the user can retry.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							ToastUtils.showShort(TravelAddSingleRecordActivity.this, "保存成功");
							finish();
						} else {
							ToastUtils.showShort(TravelAddSingleRecordActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(TravelAddSingleRecordActivity.this, R.string.submit_failed);
					}
				} else {
					ToastUtils.showShort(TravelAddSingleRecordActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
