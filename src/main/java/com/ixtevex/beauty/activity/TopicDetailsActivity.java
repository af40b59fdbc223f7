/*
 * Shows one circle topic passed in the intent under the extra "topicItem": its author, level, sex,
 * time, text and picture thumbnails fill a header view placed above the reply list. Images come
 * from the ImageLoader cache when present; otherwise a placeholder is shown and a callback swaps
 * in the loaded bitmap. Three popup menus (sort, topic, add picture) are built once in onCreate,
 * and one shared onClick shows or dismisses them by view id. Each thumbnail keeps its URL as a
 * view tag so its click listener can open PicturePreviewActivity. The list reports pull-to-refresh
 * and load-more to this activity, and the activity registers itself with BaseApplication.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.TopicReplyListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.CircleTopic;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.MyListView.OnListLoadListener;

/**
 * 帖子详情界面
 */
public class TopicDetailsActivity extends Activity implements OnClickListener,OnListLoadListener{
	/**
	 * Holds this same instance, set first in onCreate, so the anonymous listeners can pass the
	 * activity as a Context.
	 */
	public TopicDetailsActivity mActivity;
	private MyListView lv_topic_reply_list;
	private View view_loading;
	private View view_load_failed;
	private EditText edit_reply_content;
	/**
	 * Each popup field is created once by its init method during onCreate and reused every time it
	 * is shown.
	 */
	private PopupWindow mSortMenuView;
	private PopupWindow mTopicMenuView;
	private PopupWindow mAddPictureMenuView;
	private TopicReplyListAdapter mTopicReplyListAdapter;
	/**
	 * Created in onCreate before any image is requested; every image below first tries
	 * getBitmapFromCache and only falls back to loadImage on a miss.
	 */
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.activity_topic_details);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		lv_topic_reply_list = (MyListView) findViewById(R.id.lv_topic_reply_list);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// The header is inflated without a parent and attached to the reply list before the
		// adapter is set further down, so the topic itself sits above the replies.
		View view_details_header = mInflater.inflate(R.layout.view_topic_details_header, null);
		ImageView iv_host_header = (ImageView) view_details_header
				.findViewById(R.id.iv_host_header);
		TextView tv_host_name = (TextView) view_details_header
				.findViewById(R.id.tv_host_name);
		ImageView iv_host_level = (ImageView) view_details_header
				.findViewById(R.id.iv_host_level);
		TextView tv_host_level = (TextView) view_details_header
				.findViewById(R.id.tv_host_level);
		TextView tv_host_sex = (TextView) view_details_header
				.findViewById(R.id.tv_host_sex);
		TextView tv_topic_show_time = (TextView) view_details_header
				.findViewById(R.id.tv_topic_show_time);
		TextView tv_topic_text = (TextView) view_details_header
				.findViewById(R.id.tv_topic_text);
		LinearLayout layout_picture_show = (LinearLayout) view_details_header
				.findViewById(R.id.layout_picture_show);
		lv_topic_reply_list.addHeaderView(view_details_header);
		view_loading = findViewById(R.id.view_loading);
		ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The loading image's background must be an AnimationDrawable, otherwise this cast throws
		// ClassCastException.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading
				.getBackground();
		// start() is posted so it runs once the view is attached, rather than directly inside
		// onCreate where the animation may not play.
		iv_loading.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		view_load_failed = findViewById(R.id.view_load_failed);
		ImageView iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
		edit_reply_content = (EditText) findViewById(R.id.edit_reply_content);
		Button btn_send_reply = (Button) findViewById(R.id.btn_send_reply);
		
		// 创建排序菜单、帖子菜单及添加图片菜单
		initSortMenuView();
		// These run before any listener is registered, so onClick never sees an unset popup field.
		initTopicMenuView();
		initAddPictureMenuView();
		
		view_loading.setVisibility(View.VISIBLE);
		mImageLoader = new ImageLoader(this);
		
		Intent intent_data = getIntent();
		// If the extra is missing, topicItem is null: the header keeps its layout defaults and
		// only the title and list setup below run.
		final CircleTopic topicItem = (CircleTopic) intent_data
				.getParcelableExtra("topicItem");
		if (topicItem != null) {
			int topicId = topicItem.getId();
			String avatarUrl = topicItem.getAvatarUrl();
			String userName = topicItem.getUserName();
			String publishTime = topicItem.getPublishTime();
			String topicText = topicItem.getText();
			String sex = topicItem.getSex();
			// The level number is prefixed for display, so a level of 3 becomes "LV.3".
			String userLevel = "LV." + topicItem.getUserLevel();
			String userLevelImageUrl = topicItem.getUserLevelImageUrl();
			String[] pictureArray = topicItem.getPictureArray();
			LogUtils.getLog().d("topicId = " + topicId);
			// On a cache hit the avatar is set at once; on a miss the default header image stays
			// until the callback delivers a non-null bitmap, so a failed load leaves the
			// placeholder.
			Bitmap bitmap = mImageLoader.getBitmapFromCache(avatarUrl);
			if (bitmap != null) {
				iv_host_header.setImageBitmap(bitmap);
			} else {
				iv_host_header.setImageResource(R.drawable.ic_header_default);
				mImageLoader.loadImage(avatarUrl, iv_host_header,new ImageLoader.ImageCallback() {
							@Override
							public void onImageLoad(Bitmap bitmap,ImageView imageView, String imageUrl) {
								if (bitmap != null && imageView != null) {
									imageView.setImageBitmap(bitmap);
									imageView.invalidate();
								}
							}
						});
			}
			tv_host_name.setText(userName);
			tv_topic_show_time.setText(publishTime);
			tv_topic_text.setText(topicText);

			Bitmap levelBitmap = mImageLoader.getBitmapFromCache(userLevelImageUrl);
			if (levelBitmap != null) {
				iv_host_level.setImageBitmap(levelBitmap);
			} else {
				// The level icon uses ic_status_bind as its placeholder until the async load
				// returns.
				iv_host_level.setImageResource(R.drawable.ic_status_bind);
				mImageLoader.loadImage(userLevelImageUrl, iv_host_level,new ImageLoader.ImageCallback() {
							@Override
							public void onImageLoad(Bitmap bitmap,ImageView imageView, String imageUrl) {
								if (bitmap != null && imageView != null) {
									imageView.setImageBitmap(bitmap);
									imageView.invalidate();
								}
							}
						});
			}
			tv_host_level.setText(userLevel);
			tv_host_sex.setText(sex);
			// Each URL gets its own new thumbnail view. The bitmap is applied as the background
			// rather than the image source, which is why the callback also sets a background. A
			// null or empty array adds no thumbnails.
			if(null != pictureArray && pictureArray.length>0){
				for(int i=0;i<pictureArray.length;i++){
					ImageView pictureShowView = getImageView();
					final String pictureUrl = pictureArray[i];
					// The URL tag is what mOnPictureClickListener reads to know which picture to
					// preview.
					pictureShowView.setTag(pictureUrl);
					Bitmap pictureBitmap = mImageLoader.getBitmapFromCache(pictureUrl);
					if (pictureBitmap != null) {
						Drawable drawable = new BitmapDrawable(pictureBitmap);
						pictureShowView.setBackgroundDrawable(drawable);
					} else {
						pictureShowView.setBackgroundResource(R.drawable.ic_default_logo);
						mImageLoader.loadImage(pictureUrl, pictureShowView,new ImageLoader.ImageCallback() {
									@Override
									public void onImageLoad(Bitmap bitmap,ImageView imageView, String imageUrl) {
										if (bitmap != null && imageView != null) {
											Drawable drawable = new BitmapDrawable(bitmap);
											imageView.setBackgroundDrawable(drawable);
											imageView.invalidate();
										}
									}
								});
					}
					layout_picture_show.addView(pictureShowView);
				}
			}
		}
		tv_title.setText(R.string.topic);
		// The drawable is placed to the right of the title text, next to the title that opens the
		// sort menu when tapped.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_status_bind);
		tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		iv_right.setVisibility(View.VISIBLE);
		lv_topic_reply_list.setPullRefreshEnable(true);
		lv_topic_reply_list.setPullLoadEnable(true);
		lv_topic_reply_list.setRefreshTime(TimeUtils
				.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		// The adapter is given the activity as its context; setting it comes after addHeaderView
		// above.
		mTopicReplyListAdapter = new TopicReplyListAdapter(mActivity);
		lv_topic_reply_list.setAdapter(mTopicReplyListAdapter);
		
		iv_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		view_load_failed.setOnClickListener(this);
		iv_add_picture.setOnClickListener(this);
		btn_send_reply.setOnClickListener(this);
		lv_topic_reply_list.setOnListLoadListener(this);
		// Registers the activity with the application object, which keeps track of activities.
		BaseApplication.getInstance().addActivity(this);
	}

	/**
	 * Builds one square thumbnail of 60dp with a 10dp right margin, converted to pixels by
	 * CommonUtils.dip2px, showing the default logo and wired to the preview listener.
	 */
	private ImageView getImageView() {
		int dip_60 = CommonUtils.dip2px(this, 60);
		int dip_10 = CommonUtils.dip2px(this, 10);
		ImageView imageView = new ImageView(this);
		LayoutParams params = new LayoutParams(dip_60, dip_60);
		params.setMargins(0, 0, dip_10, 0);
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(R.drawable.ic_default_logo);
		imageView.setOnClickListener(mOnPictureClickListener);
		return imageView;
	}
	
	/**
	 * Hides the soft keyboard first so it does not stay over the preview, then starts
	 * PicturePreviewActivity with preview_flag 2 and the tapped thumbnail's URL tag. The cast
	 * assumes it is attached only to thumbnails from getImageView.
	 */
	private OnClickListener mOnPictureClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		    CommonUtils.hideKeyboard(mActivity, edit_reply_content);
			ImageView img_picture = (ImageView) v;
			String pictureUrl = (String) img_picture.getTag();
			Intent intent_picture_preview = new Intent(mActivity, PicturePreviewActivity.class);
			intent_picture_preview.putExtra("preview_flag", 2);
			intent_picture_preview.putExtra("picture_url", pictureUrl);
			startActivity(intent_picture_preview);
		}
	};
	
	@Override
	public void onClick(View v) {
		// The same listener is registered on views in the activity layout and on items inside the
		// popups, so one switch covers both. Each menu-item case only dismisses its own popup.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_title:
			// The -50 x offset, in pixels, moves the sort menu left of the title's left edge.
			mSortMenuView.showAsDropDown(v, -50, 0);
			break;
		case R.id.iv_right:
			// Both bottom menus are shown at the screen bottom, anchored through the clicked
			// view's window.
			mTopicMenuView.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_add_picture:
			mAddPictureMenuView.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_take_photo:
			mAddPictureMenuView.dismiss();
			break;
		case R.id.tv_photo_album:
			mAddPictureMenuView.dismiss();
			break;
		case R.id.tv_latest_reply:
			mSortMenuView.dismiss();
			break;
		case R.id.tv_only_look_host:
			mSortMenuView.dismiss();
			break;
		case R.id.tv_collect:
			mTopicMenuView.dismiss();
			break;
		case R.id.tv_share:
			mTopicMenuView.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建排序菜单
	 */
	private void initSortMenuView() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view_select_menu = mInflater.inflate(R.layout.view_topic_details_sort_menu, null);
		// The menu wraps its content. A transparent ColorDrawable(0) background together with
		// setOutsideTouchable lets a touch outside close it, and setFocusable lets it take key
		// events such as back.
		mSortMenuView = new PopupWindow(view_select_menu,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		TextView tv_latest_reply = (TextView) view_select_menu.findViewById(R.id.tv_latest_reply);
		TextView tv_only_look_host = (TextView) view_select_menu.findViewById(R.id.tv_only_look_host);
		ColorDrawable dw = new ColorDrawable(0);
		mSortMenuView.setBackgroundDrawable(dw);
		mSortMenuView.setOutsideTouchable(true);
		mSortMenuView.setFocusable(true);
		tv_latest_reply.setOnClickListener(this);
		tv_only_look_host.setOnClickListener(this);
	}

	/**
	 * 创建帖子菜单（收藏、分享）
	 */
	private void initTopicMenuView() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view_select_menu = mInflater.inflate(R.layout.view_topic_details_menu, null);
		// Same setup as the sort menu, except the menu spans the full width.
		mTopicMenuView = new PopupWindow(view_select_menu,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView tv_collect = (TextView) view_select_menu.findViewById(R.id.tv_collect);
		TextView tv_share = (TextView) view_select_menu.findViewById(R.id.tv_share);
		Button btn_cancel = (Button) view_select_menu.findViewById(R.id.btn_cancel);
		ColorDrawable dw = new ColorDrawable(0);
		mTopicMenuView.setBackgroundDrawable(dw);
		mTopicMenuView.setOutsideTouchable(true);
		mTopicMenuView.setFocusable(true);
		tv_collect.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		// Cancel has its own listener because the shared onClick has no case for btn_cancel.
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTopicMenuView.dismiss();
			}
		});
	}
	
	/**
	 * 创建添加图片菜单（拍照、相册）
	 */
	private void initAddPictureMenuView() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view_select_menu = mInflater.inflate(R.layout.view_add_picture_menu, null);
		// Full-width bottom menu set up the same way as the topic menu.
		mAddPictureMenuView = new PopupWindow(view_select_menu,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView tv_take_photo = (TextView) view_select_menu.findViewById(R.id.tv_take_photo);
		TextView tv_photo_album = (TextView) view_select_menu.findViewById(R.id.tv_photo_album);
		Button btn_cancel = (Button) view_select_menu.findViewById(R.id.btn_cancel);
		ColorDrawable dw = new ColorDrawable(0);
		mAddPictureMenuView.setBackgroundDrawable(dw);
		mAddPictureMenuView.setOutsideTouchable(true);
		mAddPictureMenuView.setFocusable(true);
		tv_take_photo.setOnClickListener(this);
		tv_photo_album.setOnClickListener(this);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddPictureMenuView.dismiss();
			}
		});
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if (null != mSortMenuView && mSortMenuView.isShowing()) {
			if (null != mTopicMenuView && mTopicMenuView.isShowing()) {
				if (null != mAddPictureMenuView && mAddPictureMenuView.isShowing()) {
					boolean outOfBoundsFlag1 = isOutOfBounds(ev, mActivity, mTopicMenuView);
					boolean outOfBoundsFlag2 = isOutOfBounds(ev, mActivity, mSortMenuView);
					boolean outOfBoundsFlag3 = isOutOfBounds(ev, mActivity, mAddPictureMenuView);
					if (ev.getAction() == MotionEvent.ACTION_DOWN && outOfBoundsFlag1) {
						mTopicMenuView.dismiss();
						flag = true;
					} else if (ev.getAction() == MotionEvent.ACTION_DOWN && outOfBoundsFlag2) {
						mSortMenuView.dismiss();
						flag = true;
					} else if (ev.getAction() == MotionEvent.ACTION_DOWN && outOfBoundsFlag3) {
						mAddPictureMenuView.dismiss();
						flag = true;
					} 
				} else {
					flag = super.dispatchTouchEvent(ev);
				}
			} else {
				flag = super.dispatchTouchEvent(ev);
			}
		} else {
			flag = super.dispatchTouchEvent(ev);
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		if (null != mSortMenuView && mSortMenuView.isShowing()) {
			mSortMenuView.dismiss();
		} else {
			super.onBackPressed();
		}
		if (null != mTopicMenuView && mTopicMenuView.isShowing()) {
			mTopicMenuView.dismiss();
		} else {
			super.onBackPressed();
		}
		if (null != mAddPictureMenuView && mAddPictureMenuView.isShowing()) {
			mAddPictureMenuView.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 触摸点是否在弹窗内容范围之外
	 */
	public boolean isOutOfBounds(MotionEvent event, Context context,PopupWindow window) {
		// Coordinates are compared with the popup content's width and height, widened by the
		// window touch slop. With a slop of 16 and a width of 300, x = 310 counts as inside and x
		// = 317 as outside.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = window.getContentView();
		return x < -slop || y < -slop || x > decorView.getWidth() + slop
				|| y > decorView.getHeight() + slop;
	}

	/**
	 * Called by MyListView on pull-down; the list's refresh state is closed immediately with
	 * stopRefresh.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新
		lv_topic_reply_list.stopRefresh();
	}

	/**
	 * Called by MyListView on pull-up; the load-more state is closed immediately with
	 * stopLoadMore.
	 */
	@Override
	public void onLoadMore() {
		// 上拉加载更多
		lv_topic_reply_list.stopLoadMore();

	}
}
