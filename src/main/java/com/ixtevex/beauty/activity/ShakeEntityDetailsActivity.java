/*
 * Shows the detail screen for one physical-prize record. onCreate reads the "recordId" extra and
 * initView wires the views, starts a loading animation and asks ShakeAPI for the record, with
 * reply code 1 sent to mHandler. mHandler parses the JSON reply, keeps the parsed info, builds the
 * share window and calls initData. initData picks the screen's state (claimed, claimable, still
 * needs helpers, or expired) and sets isClickState, which decides whether the invite button opens
 * the claim form or the share window. onResume reads a shared-preferences flag that
 * ShakeEntityGetActivity sets after a successful claim, then resets it.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.ShakeRecordDetailsAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.ShakeCashDetailsInfo;
import com.ixtevex.beauty.net.api.ShakeAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyGridView;
import com.ixtevex.beauty.view.ShareWechatWindow;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShakeEntityDetailsActivity
 * @Description: 实物礼品详情页面
 */
public class ShakeEntityDetailsActivity extends Activity implements View.OnClickListener{
	private ImageButton ivBack;
	private TextView tvTitle;
	private ImageView ivHead,ivLoading;
	private TextView tvName,tvContent,tvNumberHint,tvShakeHintOne,tvShakeHintTwo;
	private Button btnLook,btnInvite;
	private MyGridView mGridView;
	private LinearLayout llService;
	private ShakeAPI mShakeAPI;
	/**
	 * Passed unchanged to the detail request and saved in onResume when the claim flag is "1"; it
	 * is null if the intent carried no "recordId" extra.
	 */
	private String recordId;
	private BitmapUtils mBitmapUtils;
	/**
	 * Set only when a status-1 reply parses to a non-null object, and forwarded to the claim
	 * screen as the "info" extra; it stays null until then.
	 */
	private ShakeCashDetailsInfo info;
	private ShareWechatWindow mShareWechatWindow;
	/**
	 * Backing list shared with mAdapter, holding one "1" per helper received and one "0" per
	 * remaining slot.
	 */
	private List<String> mList;
	private ShakeRecordDetailsAdapter mAdapter;
	private SharedPrefsUtils mSharedPrefsUtils;
	/**
	 * True only in the claimable case (ifReceive "1", isReceive not "1", needNumber "0"); it
	 * starts false, so a tap before data arrives takes the share branch.
	 */
	private boolean isClickState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_entity_details);
		
		recordId = getIntent().getStringExtra("recordId");
		initView();
	}
	
	private void initView() {
		//把当前Activity加入集合
        BaseApplication.getInstance().addActivity(this);
        //加载动画
  		ivLoading = (ImageView) this.findViewById(R.id.iv_loading);
  		// The cast below needs image_loading_progress to be an animation-list drawable; any other
  		// drawable type throws ClassCastException.
  		ivLoading.setImageResource(R.drawable.image_loading_progress);
  		AnimationDrawable drawable = (AnimationDrawable) ivLoading.getDrawable();
  		//启动动画效果
  		drawable.start();
  		
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvTitle.setText("实物礼品");
		ivBack = (ImageButton) findViewById(R.id.title_bar_left);
		//礼品图片
		ivHead = (ImageView) findViewById(R.id.iv_shake_entity_details_picture);
		tvName = (TextView) findViewById(R.id.tv_shake_entity_details_title);
		tvContent = (TextView) findViewById(R.id.tv_shake_entity_details_content);
		tvNumberHint = (TextView) findViewById(R.id.tv_shake_entity_details_change_hint);
		btnLook = (Button) findViewById(R.id.btn_shake_entity_details_look);
		btnInvite = (Button) findViewById(R.id.btn_shake_entity_details_invite);
		mGridView = (MyGridView) findViewById(R.id.gv_shake_cash_details_array);
		llService = (LinearLayout) findViewById(R.id.ll_shake_entity_details_service);
		tvShakeHintOne = (TextView) findViewById(R.id.tv_shake_details_hint_one);
		tvShakeHintTwo = (TextView) findViewById(R.id.tv_shake_details_hint_two);
		ivBack.setOnClickListener(this);
		btnLook.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
		llService.setOnClickListener(this);
		
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this, true);
		//创建摇现金操作类
		mShakeAPI = new ShakeAPI(this);
		//创建BitmapUtils对象
		mBitmapUtils = new BitmapUtils(this);
		mSharedPrefsUtils = SharedPrefsUtils.getElseSharedPreferences(this);
		mList = new ArrayList<String>();
		// The adapter holds mList itself, so filling mList and then calling notifyDataSetChanged
		// is enough to refresh the grid.
		mAdapter = new ShakeRecordDetailsAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		
		//请求详情数据
		requestEntityDetailsData();
	}
	
	/**
	 * Null text fields become "", so the state checks below compare against "" instead of null.
	 */
	private void initData(ShakeCashDetailsInfo info) {
		if (info != null) {
			//礼品图片
			String imageUrl;
			if (info.getImageUrl() != null) {
				imageUrl = info.getImageUrl();
			}else {
				imageUrl = "";
			}
			// An empty URL skips display, so ivHead keeps whatever image the layout gives it.
			if (!"".equals(imageUrl)) {
				mBitmapUtils.display(ivHead, imageUrl);
			}
			//礼品名称
			String nickName;
			if (info.getPrizeName() != null) {
				nickName = info.getPrizeName();
			}else {
				nickName = "";
			}
			tvName.setText(nickName);
			//礼品说明
			String needMoney;
			if (info.getContentOne() != null) {
				needMoney = info.getContentOne();
			}else {
				needMoney = "";
			}
			tvContent.setText(CommonUtils.changeTimeTextViewColor(this, needMoney, "整形费用", null, R.color.text_default));
			
			String helpNumber, haveNumber, needNumber, ifReceive, isReceive;
			//需要帮助的总次数
			if (info.getHelpNumber() != null) {
				helpNumber = info.getHelpNumber();
			}else {
				helpNumber = "";
			}
			//已被帮助次数
			if (info.getHaveNumber() != null) {
				haveNumber = info.getHaveNumber();
			}else {
				haveNumber = "";
			}
			//还需要帮助次数
			if (info.getNeedNumber() != null) {
				needNumber = info.getNeedNumber();
			}else {
				needNumber = "";
			}
			//是否可领取，1可领取，否则已过期
			if (info.getIfReceive() != null) {
				ifReceive = info.getIfReceive();
			}else {
				ifReceive = "";
			}
			//判断是否领取，0没有，1领取
			if (info.getIsReceive() != null) {
				isReceive = info.getIsReceive();
			}else {
				isReceive = "";
			}
			// Decision order: ifReceive not "1" (including a null that became "") means expired.
			// Otherwise isReceive "1" means claimed, needNumber "0" means claimable, and any other
			// needNumber means the user still needs helpers.
			if ("1".equals(ifReceive)) {
				if ("1".equals(isReceive)) {
					mGridView.setVisibility(View.GONE);
					tvNumberHint.setVisibility(View.GONE);
					tvShakeHintOne.setVisibility(View.GONE);
					tvShakeHintTwo.setVisibility(View.GONE);
					btnInvite.setText("已领取");
					btnInvite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shake_record_details_get_gray));
					btnInvite.setEnabled(false);
				}else {
					//判断还需要几次能兑换，0就是允许兑换，大于零，就是还需要多少次
					if ("0".equals(needNumber)) {
						isClickState = true;
						mGridView.setVisibility(View.GONE);
						tvShakeHintOne.setVisibility(View.GONE);
						tvShakeHintTwo.setVisibility(View.GONE);
						tvNumberHint.setVisibility(View.VISIBLE);
						tvNumberHint.setText("恭喜,达到领取条件");
						btnInvite.setText("立即领取");
						btnInvite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shake_record_details_get_selector));
						btnInvite.setEnabled(true);
					}else {
						isClickState = false;
						mGridView.setVisibility(View.VISIBLE);
						// Appends to mList without clearing it first. For example, help "5" and
						// have "2" yield five cells: two "1" and three "0".
						mList.addAll(getGridViewListData(helpNumber, haveNumber));
						mAdapter.notifyDataSetChanged();
						tvShakeHintOne.setVisibility(View.VISIBLE);
						tvShakeHintTwo.setVisibility(View.VISIBLE);
						tvNumberHint.setVisibility(View.VISIBLE);
						// With haveNumber "2" and needNumber "3" this reads "已得到2个好友的帮助,还差3人即可兑换",
						// and both numbers are coloured pink.
						String numberHint = "已得到" + haveNumber +"个好友的帮助,还差" + needNumber + "人即可兑换";
						tvNumberHint.setText(CommonUtils.changeTimeTextViewColor(this, numberHint, haveNumber, needNumber, R.color.pink));
						btnInvite.setText("立刻找人帮忙");
						btnInvite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shake_record_details_pink_selector));
						btnInvite.setEnabled(true);
					}
				}
			}else {
				mGridView.setVisibility(View.GONE);
				tvShakeHintOne.setVisibility(View.GONE);
				tvShakeHintTwo.setVisibility(View.GONE);
				tvNumberHint.setVisibility(View.GONE);
				btnInvite.setText("已过期");
				btnInvite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shake_record_details_get_gray));
				btnInvite.setEnabled(false);
			}
			
		}
	}
	
	/**
	 * Builds `have` entries of "1" followed by `help - have` entries of "0". If either string is
	 * null or empty the list is empty. Non-numeric text makes Integer.parseInt throw
	 * NumberFormatException. If have exceeds help, the second loop runs zero times and the list
	 * holds only the "1" entries.
	 */
	private List<String> getGridViewListData(String helpNumber, String haveNumber) {
		List<String> list = new ArrayList<String>();
		if (helpNumber != null && !"".equals(helpNumber) && haveNumber != null && !"".equals(haveNumber)) {
			int help, have, residue;
			help = Integer.parseInt(helpNumber);
			have = Integer.parseInt(haveNumber);
			residue = help - have;
			for (int i = 0; i < have; i++) {
				list.add("1");
			}
			List<String> temp = new ArrayList<String>();
			for (int i = 0; i < residue; i++) {
				temp.add("0");
			}
			list.addAll(temp);
			return list;
		}else {
			return list;
		}
	}
	
	private void requestEntityDetailsData() {
		if (mShakeAPI != null) {
			// The literal 1 is the message code that mHandler's case 1 handles.
			mShakeAPI.requestShakeRecordDetailsData(recordId, 1, mHandler);
		}
	}
	
	//接收子线程的消息
	public WeakHandler mHandler = new WeakHandler(this){
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				if (!TextUtils.isEmpty(response)) {
					try {
						//创建JSON对象
						JSONObject jsonObject = new JSONObject(response);
						//获取状态
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							//解析详情数据
							ShakeCashDetailsInfo tempInfo = ShakeCashDetailsInfo.parse(jsonObject);
							// When parse returns null, the earlier info and the screen stay
							// unchanged and no toast is shown.
							if (tempInfo != null) {
								info = tempInfo;
								//分享窗口
								mShareWechatWindow = new ShareWechatWindow(ShakeEntityDetailsActivity.this, info.getShare());
								//显示数据
								initData(info);
							}
						}else {
							ToastUtils.showShort(ShakeEntityDetailsActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					ToastUtils.showShort(ShakeEntityDetailsActivity.this, R.string.request_failed_hint);
				}
				// Runs after the try/catch, so the loading animation is hidden on success, on a
				// failure toast and on a JSONException alike.
				ivLoading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shake_entity_details_invite:
			// The claim path logs the "goods_button" event and opens the form with info. The
			// receiving screen reads info through getSerializableExtra.
			if (isClickState) {
				HashMap<String, String> clickMap = new HashMap<String, String>(); 
				clickMap.put("device_id", CommonUtils.getIMEICode(this));
				MobclickAgent.onEvent(this, "goods_button", clickMap);
				//立即领取
				Intent intent = new Intent(this, ShakeEntityGetActivity.class);
				intent.putExtra("info", info);
				startActivity(intent);
			}else {
				HashMap<String, String> clickMap = new HashMap<String, String>(); 
				clickMap.put("device_id", CommonUtils.getIMEICode(this));
				// On the share path the event is logged even if the share window is still null
				// because no successful reply has arrived; in that case the tap does nothing else.
				MobclickAgent.onEvent(this, "shake_share2", clickMap);
				//显示窗口并传值
				if (mShareWechatWindow != null) {
					mShareWechatWindow.showWindow(v);
				}
			}
			break;
		case R.id.ll_shake_entity_details_service:
			//在线客服
			Intent spitslotIntent = new Intent(this, PrivateLetterDetailsActivity.class);
			// Opens the private-letter screen with relationId "0" for the service entry.
			spitslotIntent.putExtra("relationId", "0");
			startActivity(spitslotIntent);
			break;
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The flag is "1" only after the claim screen's success dialog was confirmed. In that case
		// the screen switches to the claimed look and stores this recordId.
		if (mSharedPrefsUtils != null) {
			String shakeGetState = mSharedPrefsUtils.getShakeGetState();
			if ("1".equals(shakeGetState)) {
				mGridView.setVisibility(View.GONE);
				tvShakeHintOne.setVisibility(View.GONE);
				tvShakeHintTwo.setVisibility(View.GONE);
				tvNumberHint.setVisibility(View.GONE);
				btnInvite.setText("已领取");
				btnInvite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shake_record_details_get_gray));
				btnInvite.setEnabled(false);
				//保存当前列表详情Id
				mSharedPrefsUtils.saveShakeGetId(recordId);
			}
			//重新置空
			mSharedPrefsUtils.saveShakeGetState("-1");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
}
