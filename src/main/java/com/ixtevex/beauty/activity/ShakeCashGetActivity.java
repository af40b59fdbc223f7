package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.ShakeCashDetailsInfo;
import com.ixtevex.beauty.net.api.ShakeAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包领取界面：填写姓名、手机号和支付宝账号后提交。
 * 领取成功后保存领取状态"1"，ShakeCashDetailsActivity返回时据此显示已领取
 */
@SuppressLint("HandlerLeak")
public class ShakeCashGetActivity extends BaseActivity implements View.OnClickListener {

	private EditText etName, etPhone, etAlipay;
	private ShakeAPI mShakeAPI;
	private ShakeCashDetailsInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_cash_get);
		info = (ShakeCashDetailsInfo) getIntent().getSerializableExtra("info");

		showTitle("填写领取信息");
		showBackBtn(true);
		showRightBtn("提交");

		TextView tvName = (TextView) findViewById(R.id.tv_shake_cash_get_prize);
		tvName.setText(info != null && info.getPrizeName() != null ? info.getPrizeName() : "");
		etName = (EditText) findViewById(R.id.et_shake_cash_get_name);
		etPhone = (EditText) findViewById(R.id.et_shake_cash_get_phone);
		etAlipay = (EditText) findViewById(R.id.et_shake_cash_get_alipay);
		btnRight.setOnClickListener(this);
		mShakeAPI = new ShakeAPI(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			String name = etName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();
			String alipay = etAlipay.getText().toString().trim();
			if ("".equals(name)) {
				ToastUtils.showLong(this, "请输入姓名");
			} else if ("".equals(phone)) {
				ToastUtils.showLong(this, "请输入手机号");
			} else if (!CommonUtils.isMobile(phone)) {
				ToastUtils.showLong(this, "请输入正确的手机号");
			} else if ("".equals(alipay)) {
				ToastUtils.showLong(this, "请输入支付宝账号");
			} else {
				dialog.show();
				mShakeAPI.requestShakeGetSubmitData(user.id, info.getId(), info.getPrizeType(), name, phone, alipay, null, null, 1, mHandler);
			}
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							sp.saveShakeGetState("1");
							ToastUtils.showShort(ShakeCashGetActivity.this, "领取成功");
							finish();
						} else {
							ToastUtils.showShort(ShakeCashGetActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(ShakeCashGetActivity.this, R.string.submit_failed);
				}
				break;
			}
		};
	};
}
