/*
 * Lets the user pick how many units of a gift to exchange and submit a delivery name, phone and
 * address. The gift id, title, stock, unit price and credit arrive as string extras, and initData
 * parses them to start at one unit. The plus and minus handlers keep nowIntegralTotal equal to
 * nowNumTotal times the unit price and switch each other's enabled state. Commit validates the
 * form, shows the loading dialog and sends the request, and the reply on mHandler closes the
 * dialog and, on success, returns to PresentCenterActivity.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.PresentAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentExchangeActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "PresentExchangeActivity";
	private TextView tvTitle;
	private ImageButton ibtnBack;
	private TextView tvExchangeTitle;
	private TextView tvExchangeNumber;
	private TextView tvIntegralNum;
	private Button btnPlus;
	private Button btnMinus;
	private Button btnCommit;
	private EditText etName;
	private EditText etTel;
	private EditText etAddress;
	/**
	 * Count and cost stay in step: nowIntegralTotal is nowNumTotal times the parsed needIntegral,
	 * so 3 units at 200 give 600.
	 */
	private int nowNumTotal;
	private int nowIntegralTotal;
	private PresentAPI mPresentAPI;
	
	private User mUser;
	private String presentId;
	private String presentTitle;
	private String residueNum;
	private String needIntegral;
	private String myIntegral;
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_present_exchange);
		// All five extras are strings; when this screen is opened from PresentDetailActivity, its
		// isExchange has already parsed the price, stock and credit as numbers.
		presentId = getIntent().getStringExtra("presentId");
		presentTitle = getIntent().getStringExtra("presentTitle");
		residueNum = getIntent().getStringExtra("residueNum");
		needIntegral = getIntent().getStringExtra("needIntegral");
		myIntegral = getIntent().getStringExtra("myIntegral");
		initView();
	}
	
	private void initView() {
		BaseApplication.getInstance().addActivity(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvTitle.setText(R.string.exchange_info);
		ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
		ibtnBack.setOnClickListener(this);
		
		tvExchangeTitle = (TextView) findViewById(R.id.tv_present_exchange_title);
		tvExchangeNumber = (TextView) findViewById(R.id.tv_present_exchange_number);
		tvIntegralNum = (TextView) findViewById(R.id.tv_present_exchange_integralNum);
		btnPlus = (Button) findViewById(R.id.btn_present_exchange_plus);
		btnMinus = (Button) findViewById(R.id.btn_present_exchange_minus);
		btnCommit = (Button) findViewById(R.id.btn_present_exchange_commit);
		etName = (EditText) findViewById(R.id.et_present_exchange_trueName);
		etTel = (EditText) findViewById(R.id.et_present_exchange_trueTel);
		etAddress = (EditText) findViewById(R.id.et_present_exchange_trueAddress);
		
		btnPlus.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		
		ShareSDK.initSDK(this, true);
		mPresentAPI = new PresentAPI(this);
		
		mUser = UserInfoKeeper.readUserInfo(this);
		mLoadingDialog = new LoadingDialog(this, getResources().getString(R.string.in_submit), false);
		
		initData();
	}
	
	private void initData(){
		nowNumTotal = 1;
		// parseInt throws on an empty or non-numeric extra, so initData relies on these values
		// being numeric.
		nowIntegralTotal = Integer.parseInt(needIntegral);
		tvExchangeTitle.setText(presentTitle);
		tvExchangeNumber.setText(""+nowNumTotal);
		tvIntegralNum.setText(""+nowIntegralTotal);
		// Minus starts disabled because the count cannot go below one.
		btnMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_minus_p));
		btnMinus.setEnabled(false);
		int myIntegralTemp = Integer.parseInt(myIntegral);
		// Plus is disabled when the credit cannot pay for a second unit; for example, a credit of
		// 350 at a price of 200 is less than 400. The first condition is already covered by the
		// second when the price is positive. Plus is also disabled when no second unit is in stock.
		if(nowNumTotal >= Integer.parseInt(residueNum) ||
				myIntegralTemp == nowIntegralTotal || 
				myIntegralTemp < 2 * nowIntegralTotal){
			btnPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_plus_p));
			btnPlus.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_present_exchange_minus:
			setButtonMinusOperation();
			break;
		case R.id.btn_present_exchange_plus:
			setButtonPlusOperation();
			break;
		case R.id.btn_present_exchange_commit:
			setButtonCommitOperation();
			break;
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}		
	}

	/**
	 * Each tap adds one unit and one unit's price, then locks plus once stock is reached or the
	 * credit cannot pay for one more unit. Stock is also checked at start, so with one left plus
	 * starts disabled.
	 */
	private void setButtonPlusOperation() {
		nowNumTotal++;
		tvExchangeNumber.setText(""+nowNumTotal);
		// With a price of 200, a credit of 700 and a stock of 5, the first tap gives 2 and 400,
		// and 400 plus 200 is within 700, so plus stays on; the next tap gives 3 and 600, and 800
		// exceeds 700, so plus locks.
		nowIntegralTotal += Integer.parseInt(needIntegral);
		tvIntegralNum.setText(""+nowIntegralTotal);
		// Any increase makes a decrease possible again, so minus is re-enabled.
		btnMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_present_exchange_minus_selector));
		btnMinus.setEnabled(true);
		int residueNumTemp = Integer.parseInt(residueNum);
		int myIntegralTemp = Integer.parseInt(myIntegral);
		// Plus is locked once the credit cannot pay for one more unit, so the total never goes
		// past it.
		if(nowNumTotal == residueNumTemp || 
				myIntegralTemp < nowIntegralTotal + Integer.parseInt(needIntegral)){
			btnPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_plus_p));
			btnPlus.setEnabled(false);
		}
	}

	/**
	 * Reverses one plus step and re-enables plus, since the count is now below where it stood.
	 * Minus locks at one unit; for example, 3 and 600 at a price of 200 go to 2 and 400, then to 1
	 * and 200.
	 */
	private void setButtonMinusOperation() {
		nowNumTotal--;
		tvExchangeNumber.setText(""+nowNumTotal);
		nowIntegralTotal -= Integer.parseInt(needIntegral);
		tvIntegralNum.setText(""+nowIntegralTotal);
		btnPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_present_exchange_plus_selector));
		btnPlus.setEnabled(true);
		if(nowNumTotal == 1 || 
				nowIntegralTotal == Integer.parseInt(needIntegral)){
			btnMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_minus_p));
			btnMinus.setEnabled(false);
		}
	}
	
	/**
	 * After trimming, checks the name, the phone and the address in that order and toasts only the
	 * first that is empty; the request goes out only when all three are filled and count and total
	 * are positive.
	 */
	private void setButtonCommitOperation(){
		String name = etName.getText().toString().trim();
		String tel = etTel.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		if(nowNumTotal>0 && nowIntegralTotal>0){
			if(name==null || "".equals(name)){
				ToastUtils.showShort(this, getResources().getString(R.string.write_name));
			}else{
				if(tel==null || "".equals(tel)){
					ToastUtils.showShort(this, getResources().getString(R.string.write_tel));
				}else{
					if(address==null || "".equals(address)){
						ToastUtils.showShort(this, getResources().getString(R.string.write_address));
					}else{
						mLoadingDialog.show();
						// The request is started from the click handler itself; its reply arrives
						// on mHandler, and the 1 passed here is the code the handler's case 1
						// handles.
						mPresentAPI.requestPresentCommit(mUser.id, presentId, String.valueOf(nowNumTotal), 
								String.valueOf(nowIntegralTotal), name, tel, address, 1, mHandler);
					}
				}
			}
		}
	}
	
	public WeakHandler mHandler = new WeakHandler(this) {
		// On status 1, the user is sent to PresentCenterActivity and this screen finishes; any
		// other status or an empty body shows the failure toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					Log.i(TAG, "response:" + result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							ToastUtils.showShort(PresentExchangeActivity.this, getResources().getString(R.string.submit_success));
							Intent intent = new Intent(PresentExchangeActivity.this, PresentCenterActivity.class);
							startActivity(intent);
							finish();
						} else {
							ToastUtils.showShort(PresentExchangeActivity.this, getResources().getString(R.string.submit_failed));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(PresentExchangeActivity.this, getResources().getString(R.string.submit_failed));
				}
				// The dialog closes after every code-1 reply, including JSON errors, which only
				// print a stack trace.
				if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				break;
			}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
