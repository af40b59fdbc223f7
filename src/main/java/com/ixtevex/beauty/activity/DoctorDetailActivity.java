/*
 * Shows one doctor's profile, fetched by the doctor id from the intent through DoctorAPI and
 * delivered to a Handler as JSON. A successful reply is parsed into DoctorDetailInfo, kept in the
 * info field and written into the header, title, hospital, introduction and honour views. The
 * hospital row, call row and consult row all read info, so they do nothing until that reply has
 * arrived. Consult opens hospital chat for VIP hospitals and otherwise a HospitalWindow whose two
 * buttons lead to anonymous questions or the free-phone screen.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.DoctorDetailInfo;
import com.ixtevex.beauty.net.api.DoctorAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.ixtevex.beauty.view.HospitalWindow;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener {
	CircleImageView ivHeader;
	TextView tvName;
	TextView tvPost;
	TextView tvNumber;
	TextView tvSpeciality;
	LinearLayout llHospital;
	CircleImageView ivHospitalHeader;
	TextView tvHospitalName;
	TextView tvHospitalAddress;
	ImageView ivHospitalArrow;
	TextView tvIntroduce;
	LinearLayout llIntroduce;
	TextView tvHonor;
	LinearLayout llHonor;
	RelativeLayout rlCall;
	RelativeLayout rlConsult;

	String title;
	String doctorId;
	/**
	 * Any non-empty value disables the hospital row and hides its arrow; the value itself is not
	 * otherwise read.
	 */
	String type;

	HospitalWindow mHospitalWindow;

	DoctorAPI mDoctorAPI;
	/**
	 * Null until a parsed reply is stored; every click handler checks it so taps before loading
	 * are ignored.
	 */
	DoctorDetailInfo info;
	BitmapUtils mBitmapUtils;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String Result = (String) msg.obj;
				if (Result != null && !"".equals(Result)) {
					try {
						JSONObject jsonObject = new JSONObject(Result);
						// Reading status as a string accepts both a numeric 1 and the text "1" in
						// the reply.
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							DoctorDetailInfo tempInfo = DoctorDetailInfo.parse(jsonObject);
							if (tempInfo != null) {
								// Only a non-null parse replaces info, so a failed parse keeps any
								// earlier data and leaves the views untouched.
								info = tempInfo;
								setData(info);
							}
						} else {
							ToastUtils.showShort(DoctorDetailActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(DoctorDetailActivity.this, R.string.request_failed_hint);
				}
				break;
			}
			// Hides the load view shown in initView whatever the reply was, including failures.
			showLoadView(false);
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_doctor_detail);
		title = getIntent().getStringExtra("title");
		doctorId = getIntent().getStringExtra("doctorId");
		type = getIntent().getStringExtra("type");
		initView();
	}

	private void initView() {
		showTitle(title != null ? title : "医生详情");
		showBackBtn(true);
		// Shown before the request is made; only the handler hides it.
		showLoadView(true);

		ivHeader = (CircleImageView) findViewById(R.id.iv_doctor_detail_header);
		tvName = (TextView) findViewById(R.id.tv_doctor_detail_name);
		tvPost = (TextView) findViewById(R.id.tv_doctor_detail_post);
		tvNumber = (TextView) findViewById(R.id.tv_doctor_detail_number);
		tvSpeciality = (TextView) findViewById(R.id.tv_doctor_detail_speciality);
		llHospital = (LinearLayout) findViewById(R.id.ll_doctor_detail_hospital);
		ivHospitalHeader = (CircleImageView) findViewById(R.id.iv_doctor_detail_hospital_header);
		tvHospitalName = (TextView) findViewById(R.id.tv_doctor_detail_hospital_name);
		tvHospitalAddress = (TextView) findViewById(R.id.tv_doctor_detail_hospital_address);
		ivHospitalArrow = (ImageView) findViewById(R.id.iv_doctor_detail_hospital_arrow);
		tvIntroduce = (TextView) findViewById(R.id.tv_doctor_detail_introduce_content);
		llIntroduce = (LinearLayout) findViewById(R.id.ll_doctor_detail_introduce);
		tvHonor = (TextView) findViewById(R.id.tv_doctor_detail_honor_content);
		llHonor = (LinearLayout) findViewById(R.id.ll_doctor_detail_honor);
		rlCall = (RelativeLayout) findViewById(R.id.rl_doctor_detail_call);
		rlConsult = (RelativeLayout) findViewById(R.id.rl_doctor_detail_consult);

		mDoctorAPI = new DoctorAPI(this);
		mBitmapUtils = new BitmapUtils(this);

		mHospitalWindow = new HospitalWindow(this);
		mHospitalWindow.setTextShowName("亲爱的，很抱歉该医院暂不支持咨询服务，您可以直接拨打匿名电话或去匿名提问，将会有更多认证医院来解答您的问题，给您带来的不便敬请谅解。", "匿名提问", "匿名电话");
		mHospitalWindow.setOnHospitalNegativeClickListener(new MyOnNegativeClickListener());
		mHospitalWindow.setOnHospitalPositiveClickListener(new MyOnPositiveClickListener());

		llHospital.setOnClickListener(this);
		rlCall.setOnClickListener(this);
		rlConsult.setOnClickListener(this);

		initData();
	}

	private void initData() {
		if (type != null && !"".equals(type)) {
			ivHospitalArrow.setVisibility(View.GONE);
			llHospital.setEnabled(false);
		}
		// No request is sent when the doctor id is null or empty.
		requestDetailData(doctorId);
	}

	private void setData(DoctorDetailInfo info) {
		if (info != null) {
			// Empty image URLs are skipped so BitmapUtils is never asked to load a blank address.
			String headerUrl = info.getPic() != null ? info.getPic() : "";
			if (!"".equals(headerUrl)) {
				mBitmapUtils.display(ivHeader, headerUrl);
			}
			tvName.setText(info.getName() != null ? info.getName() : "");
			tvPost.setText(info.getTitle() != null ? info.getTitle() : "");

			String number = info.getNumber() != null ? info.getNumber() : "";
			// With an empty number the whole label is hidden instead of showing the prefix alone.
			if (!"".equals(number)) {
				tvNumber.setText("职业医生编号：" + number);
			} else {
				tvNumber.setVisibility(View.GONE);
			}

			String other = info.getOther() != null ? info.getOther() : "";
			if (!"".equals(other)) {
				tvSpeciality.setText(Html.fromHtml(other));
			}

			String hospitalUrl = info.getHospitalpicture() != null ? info.getHospitalpicture() : "";
			if (!"".equals(hospitalUrl)) {
				mBitmapUtils.display(ivHospitalHeader, hospitalUrl);
			}
			tvHospitalName.setText(info.getHospitalTitle() != null ? info.getHospitalTitle() : "");
			// Only a null address falls back to the "no address" text; an empty string is shown as
			// empty.
			tvHospitalAddress.setText(info.getHospitalAddress() != null ? info.getHospitalAddress() : "暂无地址信息");
			String note = info.getNote() != null ? info.getNote() : "";
			// The introduction and honour sections are made visible only when their HTML text is
			// non-empty, and the text is rendered with Html.fromHtml.
			if (!"".equals(note)) {
				llIntroduce.setVisibility(View.VISIBLE);
				tvIntroduce.setText(Html.fromHtml("" + note));
			}
			String jl = info.getJl() != null ? info.getJl() : "";
			if (!"".equals(jl)) {
				llHonor.setVisibility(View.VISIBLE);
				tvHonor.setText(Html.fromHtml("" + jl));
			}
		}
	}

	private void requestDetailData(String doctorId) {
		if (mDoctorAPI != null) {
			if (doctorId != null && !"".equals(doctorId)) {
				mDoctorAPI.requestDoctorDetailData(doctorId, 1, handler);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 进入医院详情
		case R.id.ll_doctor_detail_hospital:
			CommonUtils.addClickStatistics(DoctorDetailActivity.this, "doctorview_hospital");
			if (info != null) {
				Intent detailsIntent = new Intent(this, HospitalDetailsActivity.class);
				detailsIntent.putExtra("hospital_id", info.getHospitalId());
				// The abroad flag is passed as a string so the hospital screen receives it as
				// "type".
				detailsIntent.putExtra("type", "" + info.getHospitalIsAbroad());
				startActivity(detailsIntent);
			}
			break;
		// 拨打电话
		case R.id.rl_doctor_detail_call:
			CommonUtils.addClickStatistics(DoctorDetailActivity.this, "doctorview_call");
			if (info != null) {
				Intent callIntent = new Intent(this, FreePhoneActivity.class);
				callIntent.putExtra("hospitalId", "" + info.getHospitalId());
				callIntent.putExtra("tel", "" + info.getHospitalTel());
				startActivity(callIntent);
			}
			break;
		// 进入咨询
		case R.id.rl_doctor_detail_consult:
			CommonUtils.addClickStatistics(DoctorDetailActivity.this, "doctorview_consult");
			if (info != null) {
				// A VIP value of exactly "1" opens the consult screen; null or any other value
				// shows the hospital window instead.
				String vip = info.getHospitalVip() != null ? info.getHospitalVip() : "";
				if ("1".equals(vip)) {
					Intent consultIntent = new Intent(this, HospitalConsultActivity.class);
					consultIntent.putExtra("hospital_id", "" + info.getHospitalId());
					startActivity(consultIntent);
				} else {
					mHospitalWindow.showWindow();
				}
			}
			break;
		}
	}

	// 医院弹窗取消点击
	class MyOnNegativeClickListener implements HospitalWindow.OnHospitalNegativeClickListener {

		@Override
		public void onNegativeClick(View v) {
			// The negative button of the window opens the question screen without needing info.
			Intent questionIntent = new Intent(DoctorDetailActivity.this, QaskActivity.class);
			startActivity(questionIntent);
		}
	}

	// 医院弹窗确定点击
	class MyOnPositiveClickListener implements HospitalWindow.OnHospitalPositiveClickListener {

		@Override
		public void onPositiveClick(View v) {
			// The positive button reuses the call row's route, sending the hospital id and phone
			// as strings to FreePhoneActivity.
			if (info != null) {
				Intent callIntent = new Intent(DoctorDetailActivity.this, FreePhoneActivity.class);
				callIntent.putExtra("hospitalId", "" + info.getHospitalId());
				callIntent.putExtra("tel", "" + info.getHospitalTel());
				startActivity(callIntent);
			}
		}
	}
}
