/*
 * Shows a doctor search-result screen on a sliding-menu activity: the main area holds a doctor
 * list fragment, and the behind view holds an area fragment. onCreate wires the title bar and
 * calls initSlidingMenu, which installs both fragments and configures the menu. It then waits for
 * the first pre-draw pass to set the menu offset from the screen icon's measured width.
 * switchContent lets callers swap the main fragment and close the menu; the back icon finishes the
 * activity and the screen icon opens the menu.
 */
package com.ixtevex.beauty.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.fragments.DoctorListAreaFragment;
import com.ixtevex.beauty.fragments.DoctorListFragment;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.view.SlidingMenu;
import com.ixtevex.beauty.view.slid.SlidingFragmentActivity;

/**
 *@Comments: 搜索结果列表
 */

public class DoctorListSearchActivity extends SlidingFragmentActivity implements View.OnClickListener, CommonConstants {
	private TextView tv_title;
	private ImageView ivScreen;
	private ImageView ivPostMessage;
	private SlidingMenu mSlidingMenu;
	/**
	 * Set after the first pre-draw pass so the behind offset is computed once; the listener stays
	 * registered and runs before every frame, but skips its work after that.
	 */
	private boolean mHasMeasured;
	private Fragment mDoctorListFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_list_search);
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ivScreen = (ImageView) findViewById(R.id.iv_title_bar_screen);
		ivPostMessage = (ImageView) findViewById(R.id.iv_title_bar_post_message);
		
		// Assigns mSlidingMenu, which the pre-draw listener below and onClick both use.
		initSlidingMenu();
		
		tv_title.setText("医生");
		ivScreen.setVisibility(View.VISIBLE);
		ivPostMessage.setVisibility(View.GONE);
		// The icon's measured width is still zero during onCreate, so the offset is set just
		// before drawing, after layout has measured it; a 60px icon, for example, gives a behind
		// offset of 260.
		ivScreen.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					// 这个回调会在即将开始绘制的时候调用
					@Override
					public boolean onPreDraw() {
						if (!mHasMeasured) {
							int leftWidth = ivScreen.getMeasuredWidth();
							mSlidingMenu.setBehindOffset(leftWidth + 200);
							mHasMeasured = true;
						}
						// Returning true lets the current draw pass go ahead.
						return true;
					}
				});

		iv_back.setOnClickListener(this);
		ivScreen.setOnClickListener(this);
		ivPostMessage.setOnClickListener(this);
	}

	private void initSlidingMenu() {

		// set the Above View Fragment
		// 设置已打开时的内容
		Bundle argument = new Bundle();
		argument.putInt("category_id", 0);
		mDoctorListFragment = DoctorListFragment.newInstance(null);
		// 开启事务，fragment的控制是由事务来实现的
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.activity_doctor_list_search_content,
						mDoctorListFragment).commit();

		// set the Behind View Fragment
		// 设置打开后的导航菜单
		setBehindContentView(R.layout.fragment_category);
		
		//Replace the old behind view with this new one
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment doctorListAreaFragment = DoctorListAreaFragment.newInstance(null);
        fragmentTransaction.replace(R.id.frame_categoty_list, doctorListAreaFragment);
        fragmentTransaction.commit();

		// customize the SlidingMenu
		//自定义属性值
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(1);// 设置是左滑还是右滑，还是左右都有
		mSlidingMenu.setFadeDegree(0.35f);// 设置淡入淡出的比例
		mSlidingMenu.setTouchModeAbove(1);// 设置滑动的屏幕范围
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);// 设置阴影图片
		mSlidingMenu.setFadeEnabled(true);// 设置滑动时的渐变
		mSlidingMenu.setBehindScrollScale(0.333f);// 设置滑动时拖拽效果

	}

	/**
	 * 切换fragment
	 * @param fragment
	 */
    public void switchContent(Fragment fragment){
    	// Keeps the field pointing at whichever fragment is now shown in the content area.
    	mDoctorListFragment = fragment;
        try {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.activity_doctor_list_search_content,
							fragment).commit();
		} catch (Exception e) {
			// A commit that throws, for example after the activity state has been saved, is only
			// logged, and the menu is still closed below.
			LogUtils.getLog("Exception:" + e.getMessage());
		}
        getSlidingMenu().showContent();
    }

	@Override
	public void onClick(View v) {
		// Only the back and screen icons act here; the post-message icon is registered but hidden
		// and falls through with no case.
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_title_bar_screen:
			mSlidingMenu.showMenu(true);
			break;
		}
		
	}
	
	
	
	
}
