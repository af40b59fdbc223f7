/*
 * Shows a prize-record screen with four tabs, each backed by its own ShakeRecordFragment that
 * receives a "type" argument from "0" to "3". initView finds the title bar and tab views, creates
 * all four fragments up front and opens the "0" fragment. onClick then maps each tab to a
 * highlight index and a fragment. switchFragment hides every visible fragment and either adds the
 * chosen one the first time or shows it again, so each fragment is created once and kept in the
 * container rather than replaced. ShareSDK is started in initView and stopped in onDestroy.
 */
package com.ixtevex.beauty.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.fragments.ShakeRecordFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的奖品
 *
 */
public class ShakeRecordActivity extends FragmentActivity implements View.OnClickListener {
	private ImageButton ivBack;
	private TextView tvTitle;
	private TextView tvAll;
	private TextView tvMoney;
	private TextView tvCash;
	private TextView tvEntity;
	/**
	 * hideFragment reads these four fields, so they must be assigned before any switchFragment
	 * call; initView does this before opening the first tab.
	 */
	private ShakeRecordFragment allFragment;
	private ShakeRecordFragment moneyFragment;
	private ShakeRecordFragment cashFragment;
	private ShakeRecordFragment entityFragment;

	
	@Override
	protected void onCreate(Bundle arg0) {
		// Passing null rather than arg0 means the superclass restores no saved fragments, so the
		// four instances created in initView are the only ones in the container.
		super.onCreate(null);
		setContentView(R.layout.activity_shake_record);
		initView();
	}
	
	private void initView(){
		BaseApplication.getInstance().addActivity(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);;
		tvTitle.setText("我的奖品");
		ivBack = (ImageButton) findViewById(R.id.title_bar_left);
		tvAll = (TextView) findViewById(R.id.tv_shake_record_all);
		tvMoney = (TextView) findViewById(R.id.tv_shake_record_money);
		tvCash = (TextView) findViewById(R.id.tv_shake_record_cash);
		tvEntity = (TextView) findViewById(R.id.tv_shake_record_entity);
		ivBack.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		tvMoney.setOnClickListener(this);
		tvCash.setOnClickListener(this);
		tvEntity.setOnClickListener(this);

		// 初始化ShareSDK
		ShareSDK.initSDK(this, true);

		// All four fragments are built eagerly; each gets its arguments only when it is first
		// added.
		allFragment = new ShakeRecordFragment();
		moneyFragment = new ShakeRecordFragment();
		cashFragment = new ShakeRecordFragment();
		entityFragment = new ShakeRecordFragment();

		// 打开全部奖品Fragment
		Bundle bundleAll = new Bundle();
		bundleAll.putString("type", "0");
		// No setButtonChlickEffect call is made here, so the tab backgrounds keep their layout
		// values until a tab is clicked.
		switchFragment(allFragment, bundleAll);
	}

	@Override
	public void onClick(View v) {
		// Each tab builds a fresh Bundle, but switchFragment uses it only on the fragment's first
		// add. A second click on the money tab just shows the existing fragment, which keeps its
		// original "1".
		switch (v.getId()) {
		case R.id.tv_shake_record_all:
			setButtonChlickEffect(0);
			Bundle bundleAll = new Bundle();
			bundleAll.putString("type", "0");
			switchFragment(allFragment, bundleAll);
			break;
		case R.id.tv_shake_record_money:
			setButtonChlickEffect(1);
			Bundle bundleMoney = new Bundle();
			bundleMoney.putString("type", "1");
			switchFragment(moneyFragment, bundleMoney);
			break;
		case R.id.tv_shake_record_cash:
			setButtonChlickEffect(2);
			Bundle bundleCash = new Bundle();
			bundleCash.putString("type", "2");
			switchFragment(cashFragment, bundleCash);
			break;
		case R.id.tv_shake_record_entity:
			setButtonChlickEffect(3);
			Bundle bundleEntity = new Bundle();
			bundleEntity.putString("type", "3");
			switchFragment(entityFragment, bundleEntity);
			break;
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * flag follows the tab order all=0, money=1, cash=2, entity=3. The chosen tab gets the _p
	 * drawable and the other three get _n, and any other value changes nothing.
	 */
	private void setButtonChlickEffect(int flag) {
		switch (flag) {
		case 0:
			tvAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_p));
			tvMoney.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			tvCash.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			tvEntity.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			break;
		case 1:
			tvMoney.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_p));
			tvAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			tvCash.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			tvEntity.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			break;
		case 2:
			tvCash.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_p));
			tvMoney.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			tvAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			tvEntity.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			break;
		case 3:
			tvEntity.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_p));
			tvCash.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			tvMoney.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			tvAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_shake_record_title_n));
			break;
		default:
			break;
		}

	}

	/**
	 * Only fragments that are currently visible are hidden. Fragments not yet added report
	 * isVisible false and are skipped.
	 */
	public void hideFragment(FragmentTransaction ft) {
		if (allFragment != null && allFragment.isVisible()) {
			ft.hide(allFragment);
		}
		if (moneyFragment != null && moneyFragment.isVisible()) {
			ft.hide(moneyFragment);
		}
		if (cashFragment != null && cashFragment.isVisible()) {
			ft.hide(cashFragment);
		}
		if (entityFragment != null && entityFragment.isVisible()) {
			ft.hide(entityFragment);
		}
	}

	/**
	 * fragment切换
	 * 
	 * @param fragment
	 * @param bundle
	 */
	public void switchFragment(Fragment fragment, Bundle bundle) {
		try {
			// Hiding and then adding or showing within one transaction leaves only the chosen
			// fragment visible. For example, going from all to cash hides allFragment, then adds
			// cashFragment on the first visit or shows it on later visits.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			hideFragment(ft);
			if (!fragment.isAdded()) {
				fragment.setArguments(bundle);
				ft.add(R.id.fl_shake_record_content, fragment);
				ft.commit();
			} else {
				ft.show(fragment);
				ft.commit();
			}
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics resume call pairs with the onPause call below, so each visible period of
		// the screen is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the SDK that was started in initView, matching that call once per activity.
		ShareSDK.stopSDK(this);
	}

}
