/*
 * Collects a name, phone and address to claim the prize passed in as the "info" extra. Tapping the
 * right title button runs isTextNullHint, and only when it returns true does requestSubmitData
 * show the loading dialog and send the request, with reply code 1 sent to mHandler. On status 1 a
 * prompt is shown whose confirm writes claim state "1" to shared preferences and finishes.
 * ShakeEntityDetailsActivity reads that state in its onResume.
 */
package com.ixtevex.beauty.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.ShakeCashDetailsInfo;
import com.ixtevex.beauty.net.api.ShakeAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.PromptDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShakeEntityGetActivity
 * @Description: 实物领取界面
 */
public class ShakeEntityGetActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton ivBack;
	private TextView tvTitle, tvService;
	private Button btnSubmit;
	private EditText etName, etPhone, etAddress;
	private ShakeAPI mShakeAPI;
	/**
	 * Opened with ACTION_VIEW when tvService is tapped, so the dialer is shown with this URI.
	 */
	private String serviceTel = "tel:4000000000,3";
	private ShakeCashDetailsInfo info;
	private SharedPrefsUtils mSharedPrefsUtils;
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_entity_get);
		
		// Supplied by the details screen; requestSubmitData reads its id and prize type.
		info = (ShakeCashDetailsInfo) getIntent().getSerializableExtra("info");
		initView();
	}
	
	private void initView() {
        //把当前Activity加入集合
        BaseApplication.getInstance().addActivity(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvTitle.setText("填写领取信息");
		btnSubmit = (Button) findViewById(R.id.btn_right);
		btnSubmit.setVisibility(View.VISIBLE);
		btnSubmit.setText("提交");
		ivBack = (ImageButton) findViewById(R.id.title_bar_left);
		
		etName = (EditText) findViewById(R.id.et_shake_entity_get_name);
		etPhone = (EditText) findViewById(R.id.et_shake_entity_get_phone);
		etAddress = (EditText) findViewById(R.id.et_shake_entity_get_address);
		
		tvService = (TextView) findViewById(R.id.tv_shake_cash_details_service);
		ivBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		tvService.setOnClickListener(this);
		
		//创建摇现金操作类
		mShakeAPI = new ShakeAPI(this);
		mSharedPrefsUtils = SharedPrefsUtils.getElseSharedPreferences(this);
		//创建加载对话框
		mLoadingDialog = new LoadingDialog(this, getResources().getString(R.string.in_submit), false);
	}
	
	//接收子线程的消息
	public WeakHandler mHandler = new WeakHandler(this){
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Handles only message code 1, the submit reply.
			case 1:
				String response = (String) msg.obj;
				if (!TextUtils.isEmpty(response)) {
					try {
						//创建JSON对象
						JSONObject jsonObject = new JSONObject(response);
						//获取状态
						int status = jsonObject.optInt("status", 0);
						//判断
						if (status == 1) {
							//弹窗
							showPrompt("领取成功", "宝贝儿，恭喜你成功领取到礼品，我们会陆续进行信息审核，礼品兑换人数较多，礼品未收到的亲们请耐心等候！记得每天都来摇一摇，把最好的礼物和好闺蜜一起分享！", "知道了");
						}else {
							ToastUtils.showShort(ShakeEntityGetActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					ToastUtils.showShort(ShakeEntityGetActivity.this, R.string.submit_failed);
				}
				//隐藏加载窗口
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		String name, phone, address;
		boolean textNullHint;
		switch (v.getId()) {
		case R.id.tv_shake_cash_details_service:
			//客服电话
			Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceTel));
			startActivity(callIntent);
			break;
		case R.id.btn_right:
			//确认提交
			name = etName.getText().toString().trim();
			phone = etPhone.getText().toString().trim();
			address = etAddress.getText().toString().trim();
			textNullHint = isTextNullHint(name, phone, address);
			if (textNullHint) {
				requestSubmitData(name, phone, address);
			}
			break;
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void requestSubmitData(String name, String phone, String address) {
		if (mShakeAPI != null) {
			// The isShowing check keeps a repeated tap from calling show on a dialog that is
			// already showing.
			if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
			// The final 1 matches case 1 in mHandler. The two nulls fill parameters this form does
			// not collect.
			mShakeAPI.requestShakeGetSubmitData(user.id, info.getId(), info.getPrizeType(), name, phone, null, null, address, 1, mHandler);
		}
	}
	
	
	public void showPrompt(String title, String message, String confirmMsg) {
		PromptDialog promptDialog = new PromptDialog(this, R.style.Dialog);
		promptDialog.setValue(title, message, confirmMsg);
		// Writing "1" before finish is what lets the details screen switch to its claimed state in
		// onResume.
		promptDialog.setButtonClickListener(new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mSharedPrefsUtils != null) {
					mSharedPrefsUtils.saveShakeGetState("1");
				}
				dialog.dismiss();
				finish();
			}
		});
		promptDialog.create(true, false);
		promptDialog.show();
	}
	
	/**
	 * Checks the fields in order (name, phone present, phone accepted by CommonUtils.isMobile,
	 * address) and stops at the first failure with its own toast. For example, a filled name with
	 * an empty phone shows "请输入手机号" and returns false. The method returns true only when every
	 * check passes.
	 */
	private boolean isTextNullHint(String name, String phone, String address) {
		boolean b = false;
		if (name != null && !"".equals(name)) {
			if (phone != null && !"".equals(phone)) {
				if (CommonUtils.isMobile(phone)) {
					if (address != null && !"".equals(address)) {
						b = true;
					}else {
						ToastUtils.showLong(this, "请输入收货地址");
					}
				} else {
					ToastUtils.showLong(this, "请输入正确的手机号");
				}
			}else {
				ToastUtils.showLong(this, "请输入手机号");
			}
		}else {
			ToastUtils.showLong(this, "请输入姓名");
		}
		return b;
	}
	
}
