/*
 * Shows one surgery record, fetched by the surgeryId intent extra, with a title-bar action that
 * depends on the record's status. onCreate builds the views and requests the details. The reply
 * arrives on the handler as message 1, is parsed into info, and initData writes it to the views
 * and sets the status field and button. The button then either asks the server to send a review
 * reminder, whose reply comes back as message 35, or opens the edit screen with the parsed record.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.SurgeryDetailsInfo;
import com.ixtevex.beauty.net.api.GiftTaskAPI;
import com.ixtevex.beauty.util.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SurgeryDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	TextView tvOrder;
	TextView tvTime;
	TextView tvDoctor;
	TextView tvObject;
	TextView tvName;
	TextView tvPrice;
	TextView tvReceipt;
	TextView tvImage;
	
	String surgeryId;
	String status;
	SurgeryDetailsInfo info;
	
	BitmapUtils mBitmapUtils;
	
	GiftTaskAPI mGiftTaskAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surgery_details);
		// Passed to both requests unchanged, even when the caller gave no extra.
		surgeryId = getIntent().getStringExtra("surgeryId");
		initView();
	}

	private void initView() {
		showTitle("手术记录");
		showBackBtn(true);
		showRightWhite("");
		showLoadView(true);
		
		tvOrder = (TextView) findViewById(R.id.tv_surgery_details_order);
		tvTime = (TextView) findViewById(R.id.tv_surgery_details_time);
		tvDoctor = (TextView) findViewById(R.id.tv_surgery_details_doctor);
		tvObject = (TextView) findViewById(R.id.tv_surgery_details_object);
		tvName = (TextView) findViewById(R.id.tv_surgery_details_name);
		tvPrice = (TextView) findViewById(R.id.tv_surgery_details_price);
		tvReceipt = (TextView) findViewById(R.id.tv_surgery_details_receipt);
		tvImage = (TextView) findViewById(R.id.tv_surgery_details_image);
		
		mGiftTaskAPI = new GiftTaskAPI(this);
		mBitmapUtils = new BitmapUtils(this);
		
		// The inherited button only gets its label in initData, for status 1 with flag 1 or status
		// 3.
		btnWhiteBg.setOnClickListener(this);
		
		requestDetailsData();
	}

	@Override
	public void onClick(View v) {
		// Acts on the status stored by initData; before the details load, or for any other status,
		// a tap does nothing.
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			if("1".equals(status)){
				requestRemindCheck();
			}else if("3".equals(status)){
				Intent intent = new Intent(this,SurgeryWriteActivity.class);
				// Passes the whole parsed record as the "bean" extra, so SurgeryDetailsInfo must
				// be Parcelable or Serializable.
				intent.putExtra("bean", info);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	private void requestDetailsData() {
		if (mGiftTaskAPI != null) {
			// Message code 1 routes the reply to the details branch of the handler.
			mGiftTaskAPI.requestSurgeryDetailsData(user.id, surgeryId, 1, handler);
		}
	}
	private void requestRemindCheck() {
		// Shows the progress dialog only if it is not already up; the handler dismisses it once
		// the reply arrives.
		if (dialog != null && !dialog.isShowing()) {
			dialog.setDialogTitle("提醒中...");
			dialog.show();
		}
		if (mGiftTaskAPI != null) {
			// Code 35 routes the reply to the reminder branch.
			mGiftTaskAPI.requestSurgeryRemindCheck(user.id, surgeryId, "4", 35, handler);
		}
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				if(response != null && !"".equals(response)){
					try {
						JSONObject jsonObject = new JSONObject(response);
						// This local shadows the status field, which only initData sets.
						String status = jsonObject.optString("status", "0");
						if("1".equals(status)){
							SurgeryDetailsInfo parse = SurgeryDetailsInfo.parse(jsonObject);
							if(parse != null){
								info = parse;
								initData(parse);
							}
						}else{
							// A reply whose status is not 1 leaves info and the views unchanged.
							ToastUtils.showShort(SurgeryDetailsActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(SurgeryDetailsActivity.this, R.string.request_failed_hint);
				}
				break;
			case 35:
				String remind = (String) msg.obj;
				if(remind != null && !"".equals(remind)){
					try {
						JSONObject jsonObject = new JSONObject(remind);
						String status = jsonObject.optString("status", "0");
						if("1".equals(status)){
							ToastUtils.showShort(SurgeryDetailsActivity.this, "已发送提醒,请耐心等待");
						}else{
							ToastUtils.showShort(SurgeryDetailsActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(SurgeryDetailsActivity.this, R.string.request_failed_hint);
				}
				break;

			default:
				break;
			}
			// Runs after every message, so a failed or unparsable reply still clears the load view
			// and dialog.
			showLoadView(false);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
	};
	private void initData(SurgeryDetailsInfo info) {
		if(info != null){
			// Null fields become empty strings so the checks and setText calls below never get
			// null.
			status = (info.getStatus() != null)?info.getStatus():"";
			if("1".equals(status)){// 待提醒审核
				String flag = (info.getFlag() != null)?info.getFlag():"";
				if("1".equals(flag)){
					btnWhiteBg.setText("提醒审核");
					btnWhiteBg.setVisibility(View.VISIBLE);
				}
			}else if("3".equals(status)){
				btnWhiteBg.setText("修改记录");
				btnWhiteBg.setVisibility(View.VISIBLE);
			}
			tvOrder.setText((info.getHostitle() != null)?info.getHostitle():"");
			tvTime.setText((info.getOpttime() != null)?info.getOpttime():"");
			tvDoctor.setText((info.getOptdoctor() != null)?info.getOptdoctor():"");
			tvObject.setText((info.getOptcat() != null)?info.getOptcat():"");
			tvName.setText((info.getOpttitle() != null)?info.getOpttitle():"");
			// A price of 2800 shows as ￥2800; a null price shows nothing.
			tvPrice.setText((info.getOptprice() != null)?"￥"+info.getOptprice():"");
			String receipt = (info.getNote() != null)?info.getNote() : "";
			if(!"".equals(receipt)){
				tvReceipt.setText(""+receipt);
			}else{
				// An empty note shows a gray placeholder instead.
				tvReceipt.setText("暂时没有机构回执");
				tvReceipt.setTextColor(getResources().getColor(R.color.text_gray));
			}
			String imgUrl = (info.getOptimg() != null)?info.getOptimg() : "";
			if(!"".equals(imgUrl)){
				// Loads the receipt image from its URL into the text view; with no URL the view
				// just shows a label.
				mBitmapUtils.display(tvImage, imgUrl);
			}else{
				tvImage.setText("收据图片");
			}
		}
	}
	
	
}
