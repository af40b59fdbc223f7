/*
 * Shows a list of plastic-surgery cases in the main frame, with a category list in a sliding menu
 * behind it. The title-bar filter button opens that menu and the post button starts the posting
 * activity. During onCreate, initSlidingMenu fills both frames and sets up the menu, then a
 * one-shot pre-draw listener sizes the menu offset from the measured filter button. switchContent
 * swaps the main fragment, retitles the bar and closes the menu.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.fragments.CaseListFragment;
import com.ixtevex.beauty.fragments.CategotyListFragment;
import com.ixtevex.beauty.models.Category;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.view.SlidingMenu;
import com.ixtevex.beauty.view.slid.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class PlasticCaseIndexActivity extends SlidingFragmentActivity implements View.OnClickListener, CommonConstants {

	private ImageView ivPostMessage;
	/*
	 * 筛选按钮
	 */
	private ImageView ivScreen;

	private TextView tv_title;
	/*
	 * 当前fragment
	 */
	private Fragment mCurrentFragment;

	/**
	 * The pre-draw callback runs before every frame, so this flag makes the offset get set only
	 * once, on the first pass after layout has measured the filter button.
	 */
	private boolean mHasMeasured;
	/*
	 * 拉来菜单
	 */
	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_index);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ivScreen = (ImageView) findViewById(R.id.iv_title_bar_screen);
		ivPostMessage = (ImageView) findViewById(R.id.iv_title_bar_post_message);
		initSlidingMenu();
		tv_title.setText("美容整形案例");
		ivScreen.setVisibility(View.VISIBLE);
		ivPostMessage.setVisibility(View.VISIBLE);
		ivScreen.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (!mHasMeasured) {
							int leftWidth = ivScreen.getMeasuredWidth();
							// The offset is the button width plus 200, so a measured width of 48
							// gives an offset of 248.
							mSlidingMenu.setBehindOffset(leftWidth + 200);
							mHasMeasured = true;
						}
						// Returning true lets the frame draw; the listener stays registered but
						// does nothing after the first pass.
						return true;
					}
				});
		iv_back.setOnClickListener(this);
		ivScreen.setOnClickListener(this);
		ivPostMessage.setOnClickListener(this);
	}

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

	private void initSlidingMenu() {
		/*
		 * 初始化首页
		 */
		Bundle args = new Bundle();
		// Category id 0 loads the unfiltered list, which matches switchContent restoring the
		// default title for id 0.
		args.putInt("category_id", 0);
		mCurrentFragment = CaseListFragment.newInstance(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, mCurrentFragment).commit();
		/*
		 * 初始化分类
		 */
		setBehindContentView(R.layout.fragment_category);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment categoryFragment = CategotyListFragment.newInstance(null);
		fragmentTransaction.replace(R.id.frame_categoty_list, categoryFragment);
		fragmentTransaction.commit();
		/*
		 * 设置拉来菜单
		 */
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(1);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setBehindScrollScale(0.333f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_title_bar_post_message:
			startActivity(new Intent(this, PlasticCasePostMessageActivity.class));
			break;
		case R.id.iv_title_bar_screen:
			mSlidingMenu.showMenu(true);
			break;
		}
	}

	/**
	 * 分类切换
	 * 
	 */
	public void switchContent(Fragment fragment, Category category) {
		// The field is updated before the commit, so it holds the requested fragment even if the
		// transaction throws.
		mCurrentFragment = fragment;
		// A null category leaves the current title unchanged.
		if (category != null) {
			if (category.id == 0) {
				tv_title.setText("美容整形案例");
			} else {
				tv_title.setText("" + category.name);
			}
		}
		// A failed commit, such as one after state has been saved, is only logged, and the menu
		// still closes below.
		try {
			getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
		} catch (Exception e) {
			LogUtils.getLog("Exception:" + e.getMessage());
		}
		getSlidingMenu().showContent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it instead of the one that
		// first created the activity.
		setIntent(intent);
	}
}
