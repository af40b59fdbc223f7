/*
 * Drives an auto-advancing image carousel with a row of dot indicators. The constructor stores the
 * pager and the dot container, then builds one placeholder ImageView and one dot for each
 * IndexImageInfo; instantiateItem later loads each URL into its view. A background scheduler
 * advances mCurrentPage and sends message 3 to the handler, which scrolls the pager on the
 * handler's thread. The page-change listener writes the same field and repaints the dots. Clicks
 * read mCurrentPage to log an analytics event and pass the matching item to the registered
 * listener.
 */
package com.ixtevex.beauty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.IndexImageInfo;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.view.MyViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页ViewPager Adapter类
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class IndexPagerAdapter extends PagerAdapter {

	// context
	Context mContext;

	// list
	List<ImageView> pointList;
	List<ImageView> imageList;
	List<IndexImageInfo> mList;

	// ll with dot
	LinearLayout llPoint;

	// myViewPager
	MyViewPager mViewPager;

	// bitmapUtils
	BitmapUtils mBitmapUtils;

	// 滑动页码
	int mCurrentPage = 0;

	// ScheduledExecutorService
	ScheduledExecutorService mScheduledExecutorService;

	// listener
	OnIndexPagerClickListener indexPagerClickListener;

	// 滑动换页handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is bound to the looper of the thread that constructs the adapter, so
			// scrolling runs there and not on the scheduler thread that sends message 3; other
			// message codes are ignored.
			switch (msg.what) {
			case 3:
				mViewPager.setAnimationCacheEnabled(false);
				// Scrolls smoothly to the index that ViewPagerTask has already advanced, for
				// example from page 1 to page 2.
				mViewPager.setCurrentItem(mCurrentPage, true);
				break;
			}
		}
	};

	// 定义ViewPager的OnClick接口
	public interface OnIndexPagerClickListener {

		void onIndexPagerClick(View view, IndexImageInfo indexImageInfo);

	}

	// 首页ViewPager的OnClick接口的set方法
	public void setOnIndexPagerClickListener(OnIndexPagerClickListener listener) {
		this.indexPagerClickListener = listener;
	}

	/**
	 * The pager must be non-null, since mInit registers listeners on it. mInit runs before
	 * initData because initData fills the lists that mInit creates.
	 */
	public IndexPagerAdapter(Context context, List<IndexImageInfo> list,
			LinearLayout ll, MyViewPager viewPager) {

		this.mContext = context;
		this.mList = list;
		this.llPoint = ll;
		this.mViewPager = viewPager;

		mInit();
		initData();

	}

	/**
	 * 参数初始化
	 */
	private void mInit() {
		// list
		pointList = new ArrayList<ImageView>();
		imageList = new ArrayList<ImageView>();

		// bitmapUtils
		mBitmapUtils = new BitmapUtils(mContext);

		// ViewPager
		mViewPager.setAnimationSwitchTime(5);
		mViewPager.setOnPageChangeListener(new MyViewPageChangeListener());
		mViewPager.setOnTouchListener(new MyViewPageTouchListener());
		// A single scheduler thread runs ViewPagerTask every 5 seconds after a 5-second start
		// delay; it is shut down when the pager leaves its window with its screen.
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		// Timer
		mScheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(),
				5, 5, TimeUnit.SECONDS);
		mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			// The attach callback does nothing, so a pager that is detached and attached again is
			// not rescheduled and no longer advances by itself.
			@Override
			public void onViewDetachedFromWindow(View v) {
				mScheduledExecutorService.shutdownNow();
			}
		});

	}

	/**
	 * 构造初始化数据
	 */
	private void initData() {

		// A null or empty source leaves imageList untouched, so getCount keeps its earlier size,
		// which is zero on the first build.
		if (mList == null || mList.isEmpty()) {
			return;
		}

		// Clearing first lets notifyDataSetChanged rebuild the views from the current mList
		// instead of appending to the old ones.
		if (imageList != null && !imageList.isEmpty()) {
			imageList.clear();
		}

		for (int i = 0; i < mList.size(); i++) {

			ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
			layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;

			ImageView mImageView = new ImageView(mContext);
			// The default drawable is set as a background, so it stays visible under any bitmap
			// that instantiateItem loads, and alone when none is loaded.
			mImageView
					.setBackgroundDrawable(mContext.getResources().getDrawable(
							R.drawable.iv_index_viewpage_default));
			mImageView.setLayoutParams(layoutParams);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setOnClickListener(new MyImageViewOnClickListener());

			imageList.add(mImageView);

			// createPoint clears and rebuilds the whole dot row on each call. After the loop there
			// is one dot per image, with the first one selected.
			createPoint(imageList);
		}

	}

	/**
	 * 滑动设置点击统计
	 * 
	 * @param currentPage
	 * @param indexImageList
	 */
	private void setClickStatistics(int currentPage,
			List<IndexImageInfo> indexImageList) {
		if (indexImageList == null || indexImageList.isEmpty()) {
			// 如果List为空则直接返回
			return;
		}

		IndexImageInfo info = indexImageList.get(currentPage);

		if (info != null) {

			String type = "";
			if (info.getPagerType() != null) {
				type = info.getPagerType();
			}

			// Event names use 1-based pages: index 0 gives "current_1" and index 2 gives
			// "current_3". A null pager type is sent as an empty string.
			String page = String.valueOf(currentPage + 1);
			HashMap<String, String> clickMap = new HashMap<String, String>();
			clickMap.put("device_id",
					CommonUtils.getIMEICode(mContext));
			clickMap.put("user_id", UserInfoKeeper.readUserInfo(mContext).id);
			clickMap.put("type", type);

			MobclickAgent.onEvent(mContext, "current_" + page, clickMap);
		}

	}

	/**
	 * 创建红点
	 * 
	 * @param mViewList
	 */
	private void createPoint(List<ImageView> mViewList) {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 10-pixel left margin spaces the dots, and every dot shares this one LayoutParams
		// object.
		layoutParams.setMargins(10, 0, 0, 0);

		if (!pointList.isEmpty()) {
			pointList.clear();
			llPoint.removeAllViews();
		}

		for (int i = 0; i < mViewList.size(); i++) {
			ImageView iv = new ImageView(mContext);
			if (i == 0) {
				iv.setImageResource(R.drawable.ic_guide_page_selected);
			} else {
				iv.setImageResource(R.drawable.ic_guide_page_normal);
			}

			iv.setLayoutParams(layoutParams);
			llPoint.addView(iv);

			pointList.add(iv);
		}

	}

	class ViewPagerTask implements Runnable {

		@Override
		public void run() {

			// With one image or none, the index never changes and no message is sent.
			if (mViewPager != null && !imageList.isEmpty()) {
				if (imageList.size() > 1) {
					// Wraps back to the first page: with 3 images, index 2 becomes (2 + 1) % 3 =
					// 0.
					mCurrentPage = (mCurrentPage + 1) % imageList.size();
					handler.sendEmptyMessage(3);
				}
			}

		}

	}

	class MyViewPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Keeping mCurrentPage in step with manual swipes means the next timer tick continues
			// from the page the user stopped on. Click handling also uses this page.
			mCurrentPage = position;

			// 遍历红点
			for (int i = 0; i < pointList.size(); i++) {
				// The modulo maps the position into the dot range. With one dot per image it
				// equals the position, so position 1 of 3 selects only the second dot.
				if (position % pointList.size() != i) {
					pointList.get(i).setImageResource(
							R.drawable.ic_guide_page_normal);
				} else {
					pointList.get(i).setImageResource(
							R.drawable.ic_guide_page_selected);
				}
			}

		}

	}

	class MyViewPageTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Asks the parent, such as a scrolling list, not to intercept the drag. Returning
			// false still lets the pager handle the event itself.
			mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}

	}

	class MyImageViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 页面点击统计
			setClickStatistics(mCurrentPage, mList);

			// The item is chosen by mCurrentPage, not by which view was clicked. The listener gets
			// the view and that item only when both are non-null.
			final IndexImageInfo info = mList.get(mCurrentPage);

			if (indexPagerClickListener != null && info != null) {
				indexPagerClickListener.onIndexPagerClick(v, info);
			}

		}

	}

	/**
	 * initData must run before the base call, so that getCount already reports the new image count
	 * when the pager refreshes.
	 */
	@Override
	public void notifyDataSetChanged() {
		// 数据源发生改变，重新初始化数据
		initData();
		super.notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// 创建元素项

		IndexImageInfo indexImage = mList.get(position);
		// The view returned is the one kept in imageList. isViewFromObject matches by identity, so
		// destroyItem removes this same view. An empty URL leaves the default background showing.
		ImageView imageView = imageList.get(position);

		String imgUrl = indexImage.getPagerImageUrl();

		if (imgUrl != null && !"".equals(imgUrl)) {
			// BitmapUtils
			mBitmapUtils.display(imageView, imgUrl);
		}

		((MyViewPager) container).addView(imageList.get(position));

		return imageList.get(position);

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// 移除元素项
		((MyViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		// Counts the views that were built, not the data items, so the page count only changes
		// after initData runs.
		return imageList != null ? imageList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
