/*
 * Sends one consultation message to a hospital, optionally tagged with the item it was opened
 * from. onCreate copies the hospital id and the source fields from the intent and shows a source
 * line only when titleName is non-empty. The title-bar button validates the text and calls
 * requestConsult, which posts every field and leaves the result to the handler. The activity
 * finishes on status 1 and otherwise stays open with a toast.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.net.api.AbsCommonAPI;
import com.ixtevex.beauty.net.api.CommonAPI;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询医院：向"hospital_id"的医院发送一条咨询(HOSPITAL_CONSULT_URL)。
 * 从资讯、案例、活动进来时带"type"、"typeName"、"titleName"、"head_id"等，显示为咨询的来源
 */
@SuppressLint("HandlerLeak")
public class HospitalConsultActivity extends BaseActivity implements View.OnClickListener, CommonConstants {

	EditText etContent;
	TextView tvSource;
	CommonAPI mCommonAPI;
	/**
	 * All of these are optional intent extras; any that are null are posted as empty strings.
	 */
	String hospitalId, type, titleName, typeName, headId, headImg, headContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_consult);

		hospitalId = getIntent().getStringExtra("hospital_id");
		type = getIntent().getStringExtra("type");
		titleName = getIntent().getStringExtra("titleName");
		typeName = getIntent().getStringExtra("typeName");
		headId = getIntent().getStringExtra("head_id");
		headImg = getIntent().getStringExtra("head_img");
		headContent = getIntent().getStringExtra("head_content");

		showTitle("咨询医院");
		showBackBtn(true);
		showRightWhite("发送");

		etContent = (EditText) findViewById(R.id.et_hospital_consult_content);
		tvSource = (TextView) findViewById(R.id.tv_hospital_consult_source);
		// The line appears only with a non-empty titleName. For example, typeName "X" and
		// titleName "Y" give the prefix text, then "X", a full-width colon and "Y"; a null
		// typeName just drops the "X" part.
		if (titleName != null && !"".equals(titleName)) {
			tvSource.setVisibility(View.VISIBLE);
			tvSource.setText("咨询" + (typeName != null ? typeName : "") + "：" + titleName);
		} else {
			tvSource.setVisibility(View.GONE);
		}
		btnWhiteBg.setOnClickListener(this);
		mCommonAPI = new CommonAPI(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			// The text is trimmed, so whitespace-only input is rejected before the dialog opens.
			String content = etContent.getText().toString().trim();
			if ("".equals(content)) {
				ToastUtils.showShort(this, "请输入咨询内容");
				return;
			}
			requestConsult(content);
			break;
		}
	}

	private void requestConsult(String content) {
		// The dialog is shown here and dismissed at the top of handleMessage, so each request must
		// end in a message to handler.
		dialog.show();
		// Only the common request parameters go in the URL; all consultation data is sent in
		// postParams.
		String url = mCommonAPI.buildParams(HOSPITAL_CONSULT_URL, AbsCommonAPI.getParams(mCommonAPI.getRequestParams(), "UTF-8"));
		Map<String, String> postParams = new HashMap<String, String>();
		// Every key is always present, with empty strings for absent extras, so the server
		// receives the same set of fields each time.
		postParams.put("hospital_id", hospitalId != null ? hospitalId : "");
		postParams.put("content", content);
		postParams.put("type", type != null ? type : "");
		postParams.put("head_id", headId != null ? headId : "");
		postParams.put("head_img", headImg != null ? headImg : "");
		postParams.put("head_content", headContent != null ? headContent : "");
		// 1 is the message code matched by the handler's only case.
		new RequestThread(url, postParams, 2, 1, handler).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							ToastUtils.showShort(HospitalConsultActivity.this, "咨询已发送");
							finish();
						} else {
							ToastUtils.showShort(HospitalConsultActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(HospitalConsultActivity.this, R.string.submit_failed);
					}
				} else {
					ToastUtils.showShort(HospitalConsultActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
