/*
 * Lets the user place a free anonymous call to a number passed in the "tel" extra, or leave the
 * screen. The call button first submits the request through FreePhoneAPI. When handler receives
 * code 1, it hands the number to the phone app as a tel: URI.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.net.api.FreePhoneAPI;

@SuppressLint("HandlerLeak")
public class FreePhoneActivity extends BaseActivity implements View.OnClickListener {
	Button btnCall, btnWaive;
	FreePhoneAPI mFreePhoneAPI;
	String tel;
	String hospitalId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_phone);
		tel = getIntent().getStringExtra("tel");
		hospitalId = getIntent().getStringExtra("hospitalId");
		initView();
	}
	/**
	 * view初始化
	 */
	private void initView() {
		showTitle("免费匿名电话");
		showBackBtn(true);
		btnCall = (Button) findViewById(R.id.btn_free_phone_call);
		btnWaive = (Button) findViewById(R.id.btn_free_phone_waive);
		mFreePhoneAPI = new FreePhoneAPI(this);
		btnCall.setOnClickListener(this);
		btnWaive.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_free_phone_waive:
			finish();
			break;
		case R.id.btn_free_phone_call:
			// A missing or empty number makes the call button do nothing.
			if (tel != null && !"".equals(tel)) {
				requestCommitFreePhoneData();
			}
			break;
		}
	}
	/**
	 * 请求提交免费匿名电话数据
	 */
	private void requestCommitFreePhoneData() {
		if (mFreePhoneAPI != null) {
			// hospitalId 为空时传 "0"
			mFreePhoneAPI.requestFreePhoneData(user.id, hospitalId != null && !"".equals(hospitalId) ? hospitalId : "0", tel, 1, handler);
		}
	}
	Handler handler = new Handler(){
		// Code 1 opens the tel: URI without reading msg.obj; any other code is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel));
				startActivity(callIntent);
				break;
			}
		};
	};
}
