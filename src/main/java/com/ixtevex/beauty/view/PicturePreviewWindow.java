/*
 * Full-screen popup that pages through a list of images, with a row of dot indicators below. The
 * constructor builds the popup, pager and adapter once and makes one ImageView and one dot for
 * each URL. The adapter loads each picture only when its page is instantiated: URLs containing
 * "http" go through BitmapUtils with a callback, and other strings are read as local paths. Page
 * changes move the selected dot, and tapping any image dismisses the popup. Callers use
 * showViewPager to choose the page and showWindow to toggle visibility.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.util.ImageUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 * 
 */
public class PicturePreviewWindow {
	/** 准备预览的图片路径集合 **/
	List<String> mImageUrlList;
	/** 预览对话框 **/
	PopupWindow mPop;
	/** 显示预览图片的容器 **/
	ViewPager mViewPager;
	/** viewPager的适配器 **/
	MyPagerAdapter mPagerAdapter;
	/** 下标集合 **/
	LinearLayout mPointLayout;
	/** 保存显示预览图片的view，便于在viewPager的适配器中使用 **/
	List<ImageView> mImageViewList;
	/** 保存下标view的集合 **/
	List<ImageView> mPointViewList;
	/**
	 * Used by the adapter for remote images; the callback field below sets the result or a default
	 * image.
	 */
	BitmapUtils mBitmapUtils;
	/**
	 * Root of the inflated layout, reused as the anchor for showAtLocation.
	 */
	View view;
	Context mContext;
	/**
	 * This field is separate from the local imageUrl in instantiateItem.
	 */
	String imageUrl;

	public PicturePreviewWindow(Context context, List<String> imageUrlList) {
		this.mContext = context;
		this.mImageUrlList = imageUrlList;
		this.mBitmapUtils = new BitmapUtils(context);
		initView();

	}

	/**
	 * 初始化布局
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		// The guard means the layout, popup and lists are built only once per instance.
		if (mPop == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_picture_previe_window, null);
			mViewPager = (ViewPager) view
					.findViewById(R.id.vp_view_picture_previe_pager);
			mPointLayout = (LinearLayout) view
					.findViewById(R.id.ll_view_picture_previe_point);
			mPop = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			// A background drawable is set along with focusable true, so the popup takes key and
			// touch input while outside touches do not dismiss it.
			mPop.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.color.transparent));

			mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);
			mPagerAdapter = new MyPagerAdapter();
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// The lists are created before initViewPagerData, which adds to them.
			mImageViewList = new ArrayList<ImageView>();
			mPointViewList = new ArrayList<ImageView>();
			initViewPagerData(mImageUrlList);
		}
	}

	/**
	 * 显示预览对话框，并根据传入的参数显示指定的图片
	 * 
	 * @param showPosition
	 *            显示指定图片的下标
	 */
	public void showViewPager(int showPosition) {
		// Out-of-range or negative positions above the list size are ignored; this only moves the
		// pager and does not show the popup.
		if (mImageViewList != null && !mImageViewList.isEmpty()
				&& mImageViewList.size() > showPosition) {
			// 设置直接跳转到哪个图片，false表示不显示动画效果
			mViewPager.setCurrentItem(showPosition, false);
		}

	}

	/**
	 * 初始化viewPager的数据
	 * 
	 * @param imageUrlList
	 *            图片路径集合
	 */
	private void initViewPagerData(List<String> imageUrlList) {
		// With a null or empty list no pages or dots are made, and the adapter reports a count of
		// 0.
		if (imageUrlList == null || imageUrlList.isEmpty()) {
			return;
		}
		// 避免重复加载数据
		if (!mImageViewList.isEmpty()) {
			// Clearing first keeps a second call from appending a duplicate set of views.
			mImageViewList.clear();
		}

		for (int i = 0; i < imageUrlList.size(); i++) {
			ViewPager.LayoutParams mLayout = new ViewPager.LayoutParams();
			mLayout.width = LayoutParams.FILL_PARENT;
			mLayout.height = LayoutParams.FILL_PARENT;
			
			ImageView mImageView = new ImageView(mContext);
			// Each page starts with the translucent colour as its background; the bitmap is set
			// later as the image content.
			mImageView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.color.translucent));
			mImageView.setOnClickListener(new MyOnClickListener());
			mImageView.setLayoutParams(mLayout);
			mImageViewList.add(mImageView);

		}

		// Tells the pager the count has changed now that one ImageView exists for each URL.
		mPagerAdapter.notifyDataSetChanged();
		createPoint(mImageViewList);
	}

	/**
	 * 增加对应的下标view，添加到容器中
	 * 
	 * @param mImageViewList
	 */
	private void createPoint(List<ImageView> mImageViewList) {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 10px left margin spaces the dots; one params object is shared by all of them.
		layoutParams.setMargins(10, 0, 0, 0);
		if (!mPointViewList.isEmpty()) {
			mPointViewList.clear();
			mPointLayout.removeAllViews();
		}

		for (int i = 0; i < mImageViewList.size(); i++) {
			ImageView iv = new ImageView(mContext);
			// The first dot starts selected, to match the pager's initial page 0.
			if (i == 0) {
				iv.setImageResource(R.drawable.ic_guide_page_selected);
			} else {
				iv.setImageResource(R.drawable.ic_guide_page_normal);
			}
			iv.setLayoutParams(layoutParams);
			mPointLayout.addView(iv);
			mPointViewList.add(iv);
		}
	}

	public void showWindow() {
		// Calling this again while the popup is showing closes it, so the method toggles.
		if (mPop.isShowing()) {
			mPop.dismiss();
		} else {
			mPop.setAnimationStyle(R.style.picturePreviewWindowAnimation);
			mPop.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	public void dismissWindow() {
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	/**
	 * 点击图片关闭对话框
	 * 
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismissWindow();
		}

	}

	/**
	 * 该类内容是一个View
	 * 
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViewList != null ? mImageViewList.size() : 0;
		}

		/**
		 * 是否是同一个图片资源
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The URL and view lists share indices, so position selects the matching pair.
			String imageUrl = mImageUrlList.get(position);
			ImageView imageView = mImageViewList.get(position);
			if (imageUrl != null && !"".equals(imageUrl)) {
				Bitmap localeBitmap;
				// Any string containing "http" is loaded remotely; anything else is passed to
				// ImageUtils as a local path, and a null result leaves the view blank.
				if (imageUrl.contains("http")) {
					if (mBitmapUtils != null) {
						mBitmapUtils.display(imageView, imageUrl, callBack);
					}
				} else {
					localeBitmap = ImageUtils.getLocaleBitmap(imageUrl);
					if (localeBitmap != null) {
						imageView.setImageBitmap(localeBitmap);
					}
				}

			}

			((ViewPager) container).addView(mImageViewList.get(position));
			return mImageViewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViewList.get(position));
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@SuppressWarnings("deprecation")
		public void onPageSelected(int position) {
			// Only the dot at the selected index gets the selected drawable; all the others are
			// reset to normal.
			for (int i = 0; i < mPointViewList.size(); i++) {
				if (position != i) {
					mPointViewList.get(i).setImageResource(
							R.drawable.ic_guide_page_normal);
				} else {
					mPointViewList.get(i).setImageResource(
							R.drawable.ic_guide_page_selected);
				}
			}
		}

	}

	BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			// On failure the default big image replaces whatever the view held.
			container.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_default_image_big));
		}

	};
}
