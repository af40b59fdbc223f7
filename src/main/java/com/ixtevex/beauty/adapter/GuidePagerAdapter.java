/*
 * Pages a ViewPager through views the caller built, one per page. Each view is added when its page
 * is created and removed when the page is destroyed. The page object is the view itself, which is
 * why isViewFromObject compares by identity.
 */
package com.ixtevex.beauty.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 引导页ViewPager Adapter类，每页是调用者传进来的一个View
 */
public class GuidePagerAdapter extends PagerAdapter {

	List<View> mViewList;

	public GuidePagerAdapter(List<View> viewList) {
		this.mViewList = viewList;
	}

	/**
	 * container is cast to ViewPager here and in destroyItem, so this adapter works only when
	 * attached to a ViewPager.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mViewList.get(position));
		return mViewList.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViewList.get(position));
	}

	@Override
	public int getCount() {
		return mViewList != null ? mViewList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
