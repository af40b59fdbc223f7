/*
 * Shows five news categories as tab buttons over one content frame, each tab backed by its own
 * NewsListFragment that is created the first time it is selected and afterwards only hidden and
 * shown. setTabSelection ties the pieces together: it resets all button styles, hides every
 * fragment it holds, highlights the chosen button, adds or shows that tab's fragment and commits.
 * Tab positions 0 to 4 map to news types 1, 6, 8, 9 and 11, the same values passed to each
 * fragment and to the search screen opened from the title-bar search icon. mCurrentPosition
 * records the shown tab so a repeated click does nothing.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.fragments.NewsListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PlasticNewsIndexActivity extends FragmentActivity implements View.OnClickListener {
	
	private FragmentManager mFragmentManager;
	private Button btn_tab_all, btn_tab_news, btn_tab_knowledge, btn_tab_video, btn_tab_korea;
	/**
	 * Fragments placed in the content frame; a null field means that tab has not been added in
	 * this activity instance.
	 */
	private NewsListFragment mTabAllFragment, mTabNewsFragment, mTabKnowledgeFragment, mTabVideoFragment, mTabKoreaFragment;

	/**
	 * -1 means no tab is shown yet, so the first setTabSelection call always runs, whatever
	 * position it gets.
	 */
	private int mCurrentPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_index);
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView iv_title_bar_search = (ImageView) findViewById(R.id.iv_title_bar_search);
		btn_tab_all = (Button) findViewById(R.id.btn_tab_all);
		btn_tab_news = (Button) findViewById(R.id.btn_tab_news);
		btn_tab_knowledge = (Button) findViewById(R.id.btn_tab_knowledge);
		btn_tab_video = (Button) findViewById(R.id.btn_tab_video);
		btn_tab_korea = (Button) findViewById(R.id.btn_tab_korea);
		
		tv_title.setText(R.string.newest_plastic_news);
		iv_title_bar_search.setVisibility(View.VISIBLE);
		
		/** 初始化碎片管理器 */
		mFragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager can still hold fragments under
		// these tags; picking them up here keeps setTabSelection from adding a second copy of a
		// tab.
		mTabAllFragment = (NewsListFragment) mFragmentManager.findFragmentByTag("tab0");
		mTabNewsFragment = (NewsListFragment) mFragmentManager.findFragmentByTag("tab1");
		mTabKnowledgeFragment = (NewsListFragment) mFragmentManager.findFragmentByTag("tab2");
		mTabVideoFragment = (NewsListFragment) mFragmentManager.findFragmentByTag("tab3");
		mTabKoreaFragment = (NewsListFragment) mFragmentManager.findFragmentByTag("tab4");
		// Called after the fields are filled so it hides any recovered fragments; since
		// mCurrentPosition starts at -1 again, a recreated activity always shows tab 0.
		setTabSelection(0);
		
		iv_back.setOnClickListener(this);
		iv_title_bar_search.setOnClickListener(this);
		btn_tab_all.setOnClickListener(this);
		btn_tab_news.setOnClickListener(this);
		btn_tab_knowledge.setOnClickListener(this);
		btn_tab_video.setOnClickListener(this);
		btn_tab_korea.setOnClickListener(this);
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tab_all:
			setTabSelection(0);
			break;
			
		case R.id.btn_tab_news:
			setTabSelection(1);
			break;
			
		case R.id.btn_tab_knowledge:
			setTabSelection(2);
			break;
			
		// Positions follow the order used in setTabSelection, where video is 3 and korea is 4, not
		// the order of these cases.
		case R.id.btn_tab_korea:
			setTabSelection(4);
			break;
			
		case R.id.btn_tab_video:
			setTabSelection(3);
			break;
			
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.iv_title_bar_search:
			// Starts at 1, so a position outside 0 to 4 searches the same type as the first tab;
			// each branch uses the same type number given to that tab's fragment.
			int type = 1;
			if (mCurrentPosition == 0) {
				type = 1;
			} else if (mCurrentPosition == 1) {
				type = 6;
			} else if (mCurrentPosition == 2) {
				type = 8;
			} else if (mCurrentPosition == 3) {
				type = 9;
			} else if (mCurrentPosition == 4) {
				type = 11;
			}
			Intent searchIntent = new Intent(PlasticNewsIndexActivity.this, PlasticNewsSearchActivity.class);
			searchIntent.putExtra("type", type);
			startActivity(searchIntent);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Resets every tab button to a transparent background and the default text colour, so only the
	 * button styled afterwards looks selected.
	 */
	private void initTabPageView() {
		/** 切换tab页时，重置全部按扭的样式 */
		btn_tab_all.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_tab_news.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_tab_knowledge.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_tab_video.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_tab_korea.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		btn_tab_all.setTextColor(getResources().getColor(R.color.text_default));
		btn_tab_news.setTextColor(getResources().getColor(R.color.text_default));
		btn_tab_knowledge.setTextColor(getResources().getColor(R.color.text_default));
		btn_tab_video.setTextColor(getResources().getColor(R.color.text_default));
		btn_tab_korea.setTextColor(getResources().getColor(R.color.text_default));
	}
	
	/**
	 * 根据传入的position来选中tab页
	 * @param position
	 */
	public void setTabSelection(int position) {
		// Reselecting the shown tab returns without touching the buttons or starting a
		// transaction.
		if (position != mCurrentPosition) {
			initTabPageView();
			/** 开启一个Fragment事务 */
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			/** 先隐藏所有的Fragment */
			hideFragments(fragmentTransaction);
			/** 根据position来切换相应的Fragment */
			switch (position) {
			// Every case repeats the same steps for its own tab: highlight its button, then on
			// first use create a fragment with its type and add it under its tag, otherwise show
			// the one already held.
			case 0:
				/** 每个tab页对应的Fragment只添加一次 */
				initTabPageView();
				// Selected look is this drawable plus white text, which initTabPageView undoes on
				// the next switch.
				btn_tab_all.setBackgroundResource(R.drawable.tab_news_selected_bg);
				btn_tab_all.setTextColor(Color.WHITE);
				// The tag given on add is the one onCreate looks up after recreation, so the two
				// must stay in step.
				if (mTabAllFragment == null) {
					Bundle argument = new Bundle();
					argument.putInt("type", 1);
					mTabAllFragment = NewsListFragment.newInstance(argument);
					fragmentTransaction.add(R.id.frame_content, mTabAllFragment, "tab0");
				} else /** 显示出来 */
					fragmentTransaction.show(mTabAllFragment);
				break;

			case 1:
				/** 每个tab页对应的Fragment只添加一次 */
				initTabPageView();
				btn_tab_news.setBackgroundResource(R.drawable.tab_news_selected_bg);
				btn_tab_news.setTextColor(Color.WHITE);
				if (mTabNewsFragment == null) {
					Bundle argument = new Bundle();
					argument.putInt("type", 6);
					mTabNewsFragment = NewsListFragment.newInstance(argument);
					fragmentTransaction.add(R.id.frame_content, mTabNewsFragment, "tab1");
				} else /** 显示出来 */
					fragmentTransaction.show(mTabNewsFragment);
				break;

			case 2:
				/** 每个tab页对应的Fragment只添加一次 */
				initTabPageView();
				btn_tab_knowledge.setBackgroundResource(R.drawable.tab_news_selected_bg);
				btn_tab_knowledge.setTextColor(Color.WHITE);
				if (mTabKnowledgeFragment == null) {
					Bundle argument = new Bundle();
					argument.putInt("type", 8);
					mTabKnowledgeFragment = NewsListFragment.newInstance(argument);
					fragmentTransaction.add(R.id.frame_content, mTabKnowledgeFragment, "tab2");
				} else /** 显示出来 */
					fragmentTransaction.show(mTabKnowledgeFragment);
				break;
				
			// Position 3 is the video tab with type 9, and position 4 below is the korea tab with
			// type 11, matching the search icon's mapping.
			case 3:
				/** 每个tab页对应的Fragment只添加一次 */
				initTabPageView();
				btn_tab_video.setBackgroundResource(R.drawable.tab_news_selected_bg);
				btn_tab_video.setTextColor(Color.WHITE);
				if (mTabVideoFragment == null) {
					Bundle argument = new Bundle();
					argument.putInt("type", 9);
					mTabVideoFragment = NewsListFragment.newInstance(argument);
					fragmentTransaction.add(R.id.frame_content, mTabVideoFragment, "tab3");
				} else /** 显示出来 */
					fragmentTransaction.show(mTabVideoFragment);
				break;
				
			case 4:
				/** 每个tab页对应的Fragment只添加一次 */
				initTabPageView();
				btn_tab_korea.setBackgroundResource(R.drawable.tab_news_selected_bg);
				btn_tab_korea.setTextColor(Color.WHITE);
				if (mTabKoreaFragment == null) {
					Bundle argument = new Bundle();
					argument.putInt("type", 11);
					mTabKoreaFragment = NewsListFragment.newInstance(argument);
					fragmentTransaction.add(R.id.frame_content, mTabKoreaFragment, "tab4");
				} else /** 显示出来 */
					fragmentTransaction.show(mTabKoreaFragment);
				break;

			default:
				break;
			}
			
			// Recorded before the commit so the search icon reads the new tab; the commit below
			// does not throw if state was already saved, but such a change can be lost when the
			// activity is restored.
			mCurrentPosition = position;
			/** 提交事务 */
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	
	/** 将所有的Fragment都设置为隐藏状态 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		// Hides only fragments held in the five fields; a null field is skipped because that tab
		// was never added, so nothing else in the frame is touched here.
		if (mTabAllFragment != null)
			fragmentTransaction.hide(mTabAllFragment);
		if (mTabNewsFragment != null)
			fragmentTransaction.hide(mTabNewsFragment);
		if (mTabKnowledgeFragment != null)
			fragmentTransaction.hide(mTabKnowledgeFragment);
		if (mTabVideoFragment != null)
			fragmentTransaction.hide(mTabVideoFragment);
		if (mTabKoreaFragment != null)
			fragmentTransaction.hide(mTabKoreaFragment);
		
		// Would also hide a visible fragment that the five fields do not reference, such as one
		// restored by the system; support-v4 r7's FragmentManager has no getFragments() to list them.
		List<Fragment> fragmentList = null;
		if (fragmentList != null) {
			for (int i = 0; i < fragmentList.size(); i++) {
				Fragment fragment = fragmentList.get(i);
				if (fragment != null && fragment.isVisible())
					fragmentTransaction.hide(fragment);
			}
		}
	}
	
}
