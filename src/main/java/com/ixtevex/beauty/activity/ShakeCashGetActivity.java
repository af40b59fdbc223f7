/*
 * Collects a prize winner's name, phone number and Alipay account plus one invoice photo, uploads
 * the photo, then submits everything together with the prize passed in. initCreate reads the prize
 * from the intent and initView wires the submit button and the picture field. A submit click
 * checks the fields in order, shows the dialog and starts an UploadImageUtils upload.
 * onUploadingFinishAll then either posts an empty message or sends the request whose reply reaches
 * mHandler, which closes the dialog for every message and, on status 1, saves the claim state "1"
 * and finishes.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevex.beauty.framework.BaseAlbumActivity;
import com.ixtevex.beauty.models.ShakeCashDetailsInfo;
import com.ixtevex.beauty.net.api.ShakeAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.util.UploadImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * 红包领取界面：填写姓名、手机号、支付宝账号并上传发票照片后提交。
 * 领取成功后保存领取状态"1"，ShakeCashDetailsActivity返回时据此显示已领取
 */
@SuppressLint("HandlerLeak")
public class ShakeCashGetActivity extends BaseAlbumActivity implements View.OnClickListener,
		UploadImageUtils.OnUploadingFinishAllListener {

	private EditText etName, etPhone, etAlipay;
	private TextView tvPicture;
	private String name, phone, alipay;
	private ShakeAPI mShakeAPI;
	private ShakeCashDetailsInfo info;

	@Override
	protected void initCreate() {
		setContentView(R.layout.activity_shake_cash_get);
		// The prize chosen by the caller; initView still works when the extra is missing, because
		// it shows an empty prize name.
		info = (ShakeCashDetailsInfo) getIntent().getSerializableExtra("info");
	}

	@Override
	protected void initView() {
		showTitle("填写领取信息");
		showBackBtn(true);
		showRightBtn("提交");

		TextView tvName = (TextView) findViewById(R.id.tv_shake_cash_get_prize);
		tvName.setText(info != null && info.getPrizeName() != null ? info.getPrizeName() : "");
		etName = (EditText) findViewById(R.id.et_shake_cash_get_name);
		etPhone = (EditText) findViewById(R.id.et_shake_cash_get_phone);
		etAlipay = (EditText) findViewById(R.id.et_shake_cash_get_alipay);
		tvPicture = (TextView) findViewById(R.id.tv_shake_cash_get_picture);
		// The title bar's right button, labelled 提交 by showRightBtn above, is the submit trigger
		// handled in onClick.
		btnRight.setOnClickListener(this);
		tvPicture.setOnClickListener(this);
		mShakeAPI = new ShakeAPI(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shake_cash_get_picture:// 选择发票照片
			showWindow();
			break;
		case R.id.btn_right:
			// The trimmed values are kept in fields because the submit request is sent later, from
			// onUploadingFinishAll, after the upload has finished.
			name = etName.getText().toString().trim();
			phone = etPhone.getText().toString().trim();
			alipay = etAlipay.getText().toString().trim();
			// Only the first failed check is reported and nothing is uploaded; for example, a
			// filled name with a phone that CommonUtils.isMobile rejects stops at 请输入正确的手机号.
			if ("".equals(name)) {
				ToastUtils.showLong(this, "请输入姓名");
			} else if ("".equals(phone)) {
				ToastUtils.showLong(this, "请输入手机号");
			} else if (!CommonUtils.isMobile(phone)) {
				ToastUtils.showLong(this, "请输入正确的手机号");
			} else if ("".equals(alipay)) {
				ToastUtils.showLong(this, "请输入支付宝账号");
			} else if (!isSelectPicture()) {
				ToastUtils.showLong(this, R.string.shake_cash_get_picture_invoice_hint);
			} else {
				// The dialog stays up through both the upload and the submit; mHandler dismisses
				// it when either the failure message or the server reply arrives.
				dialog.show();
				// The single selected image path is uploaded as a one-element list, so the
				// listener receives one URL.
				UploadImageUtils upload = new UploadImageUtils(this, Collections.singletonList(getImagePath()));
				upload.setOnUploadingFinishAllListener(this);
				upload.startUploading();
			}
			break;
		}
	}

	@Override
	public void onUploadingFinishAll(String imageUrl) {
		if ("".equals(imageUrl)) {
			// The invoice could not be uploaded: the handler closes the dialog and says so.
			mHandler.obtainMessage(1).sendToTarget();
			return;
		}
		// mHandler only acts on what 1, so the reply to this request must arrive with that code
		// and a String obj.
		mShakeAPI.requestShakeGetSubmitData(user.id, info.getId(), info.getPrizeType(), name, phone, alipay, imageUrl, null, 1, mHandler);
	}

	@Override
	protected void showPicture(Bitmap bitmap) {
		// Clearing the placeholder text and using the bitmap as the background turns the field
		// into a preview of the chosen photo.
		tvPicture.setText("");
		tvPicture.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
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
						// A reply without "status" defaults to 0 and counts as a failure.
						if (jsonObject.optInt("status", 0) == 1) {
							sp.saveShakeGetState("1");
							ToastUtils.showShort(ShakeCashGetActivity.this, "领取成功");
							finish();
						} else {
							ToastUtils.showShort(ShakeCashGetActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is only logged: no toast is shown, and
						// the screen stays open with the dialog closed.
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
