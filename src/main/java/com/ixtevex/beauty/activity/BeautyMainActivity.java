/*
 * Holds the gift centre and the VIP area as two instances of the same fragment, told apart only by
 * an "isVip" argument of "0" or "1". A tab click picks one, and switchFragment hides whichever is
 * visible and then adds or shows the chosen one. The header shows the user's name with a VIP or
 * non-VIP icon. The right button opens the user's gifts, and the link below the name opens the
 * task centre.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.fragments.BeautyCenterFragment;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.util.TextUtil;

/**
 * 类描述： 兑换美优界面
 */
public class BeautyMainActivity extends BaseActivity
		implements BaseActivity.OnLeftAndRightTabClickListener, View.OnClickListener{

	BeautyCenterFragment beautyCenterFragment;
	/**
	 * Same class as beautyCenterFragment; only the "isVip" argument set on its first add makes it
	 * the VIP list.
	 */
	BeautyCenterFragment vipAreaFragment;

	TextView tvUserName;
	
	TextView tvIllumeVip;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_beauty_main);
		initView();
	}

	private void initView() {

		// The tab titles match the flags in onLeftAndRightTabClick: 0 for the left tab, 1 for the
		// right.
		showLeftAndRightTabBtn("礼品中心", "VIP专区", this);
		showBackBtn(true);
		showRightBtn("我的礼品");
		
		tvUserName = (TextView) findViewById(R.id.tv_beauty_main_user_name);
		tvIllumeVip = (TextView) findViewById(R.id.tv_beauty_main_illume_vip);
		
		beautyCenterFragment = new BeautyCenterFragment();
		vipAreaFragment = new BeautyCenterFragment();
		btnRight.setOnClickListener(this);
		tvIllumeVip.setOnClickListener(this);
		// user comes from BaseActivity and must already be set here, because initData reads its
		// name and isVip fields.
		initData();
		Bundle bundle = new Bundle();
		bundle.putString("isVip", "0");
		// Shows the gift centre first, matching tab flag 0.
		switchFragment(beautyCenterFragment, bundle);
	}
	
	private void initData(){
		tvUserName.setText(user.name != null ? user.name : "");
		String isVip = (user.isVip != null ? user.isVip : "");
		// Only the exact string "1" counts as VIP. A null isVip becomes "" and takes the non-VIP
		// branch, which also turns the link into an underlined "成为VIP".
		if("1".equals(isVip)){
			TextUtil.setTextCompoundDrawables(BeautyMainActivity.this, tvUserName, 0, 0, R.drawable.ic_index_privilege_hospital_vip, 0);
		} else {
			TextUtil.setTextCompoundDrawables(BeautyMainActivity.this, tvUserName, 0, 0, R.drawable.ic_index_privilege_hospital_vip_false, 0);
			tvIllumeVip.setText("成为VIP");
			tvIllumeVip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right: // 我的礼品
			Intent intent = new Intent(BeautyMainActivity.this, MyBeautyActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_beauty_main_illume_vip: // 成为VIP
			Intent vipActivity = new Intent(BeautyMainActivity.this, TaskCenterActivity.class);
			startActivity(vipActivity);
			break;
		}
	}
	/**
	 * tab切换监听
	 */
	@Override
	public void onLeftAndRightTabClick(int flag) {
		switch (flag) {
		case 0: // 礼品中心
			Bundle taskBundle = new Bundle();
			taskBundle.putString("isVip", "0");
			switchFragment(beautyCenterFragment, taskBundle);
			break;
		case 1: // vip专区
			Bundle vipBundle = new Bundle();
			vipBundle.putString("isVip", "1");
			switchFragment(vipAreaFragment, vipBundle);
			break;
		}
	}
	
	/**
	 * The bundle is applied only when the fragment is first added. Later switches just show the
	 * existing instance and ignore the bundle.
	 */
	public void switchFragment(Fragment fragment, Bundle bundle) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Visible fragments are hidden in the same transaction, so the two fragments share one
			// container without overlapping.
			hideFragment(ft);
	
			if (!fragment.isAdded()) { // 如果未被添加，则先添加后展示
				if (bundle != null) {
					fragment.setArguments(bundle);
				}
				ft.add(R.id.fl_beauty_main_content, fragment);
				ft.commit();
			} else {
				ft.show(fragment);
				ft.commit();
			}
		} catch (Exception e) {
		}
	}
	
	public void hideFragment(FragmentTransaction ft) {
		// Only fragments that report visible are hidden. One added by a transaction that has not
		// yet run reports not visible and is skipped.
		if (beautyCenterFragment != null && beautyCenterFragment.isVisible()) {
			ft.hide(beautyCenterFragment);
		}
		if (vipAreaFragment != null && vipAreaFragment.isVisible()) {
			ft.hide(vipAreaFragment);
		}
	}

}
