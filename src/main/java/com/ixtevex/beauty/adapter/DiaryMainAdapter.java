/*
 * Binds DiaryMainInfo entries to diary rows: an after picture with a surgery-day label, an
 * optional before picture, view, like and comment counts, and optional project and hospital names.
 * Pictures go through xUtils BitmapUtils with one shared display config and one shared callback,
 * which scales each loaded bitmap to half the screen width. getView looks up every row view again
 * on each call and stores them in adapter fields. Those fields therefore point only at the row
 * bound most recently.
 */
package com.ixtevex.beauty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DiaryMainInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class DiaryMainAdapter extends BaseAdapter {

	/** Context **/
	Context mContext;
	/** 日记实例集合 **/
	List<DiaryMainInfo> mList;
	/** 网络图片加载工具 **/
	BitmapUtils mBitmapUtils;
	/** 图片显示配置，含加载过程中显示的默认图 **/
	BitmapDisplayConfig mBitmapDisplayConfig;
	/** 后图ImageView **/
	ImageView ivLater;
	/** 后图的手术时间/天 **/
	TextView tvLaterDay;
	/** 术前图的相对布局 **/
	RelativeLayout rlBefore;
	/** 前图ImageView **/
	ImageView ivBefore;
	/** 前图的时间说明 **/
	TextView tvBeforeDay;
	/** 查看 **/
	TextView tvLook;
	/** 赞 **/
	TextView tvFavor;
	/** 评论 **/
	TextView tvComment;
	/** 项目 **/
	TextView tvProject;
	/** 医院 **/
	TextView tvHospital;
	/** 网络请求的回调 **/
	BitmapLoadCallBack<ImageView> callback = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView imageView, String imageUrl,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom loadFrom) {

			// The target width is half the screen in pixels. For example, a 1080 px screen gives
			// 540, and a 1200×800 bitmap becomes 540 × (540·800/1200) = 540×360, keeping its
			// aspect ratio with integer truncation.
			int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
			int imageWidth = screenWidth / 2;
			// 按比例缩放到半屏宽
			int imgWidth = bitmap.getWidth();
			int imgHeight = bitmap.getHeight();
			int designedHeight;
			// A bitmap already exactly half the screen wide is shown without a scaled copy.
			// Narrower bitmaps are enlarged and wider ones are shrunk.
			if (imageWidth - imgWidth != 0) {
				designedHeight = imageWidth * imgHeight / imgWidth;
				bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth,
						designedHeight, true);
			}
			imageView.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView imageView, String imageUrl,
				Drawable drawable) {
			// A failed load shows the same default image that the display config shows while
			// loading.
			imageView.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_default_image));
		}
	};

	public DiaryMainAdapter(Context context, List<DiaryMainInfo> list) {
		this.mContext = context;
		this.mList = list;
		mBitmapUtils = new BitmapUtils(context);
		mBitmapDisplayConfig = new BitmapDisplayConfig();
		mBitmapDisplayConfig.setLoadingDrawable(mContext.getResources()
				.getDrawable(R.drawable.ic_default_image));
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory but
		// drops alpha.
		mBitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		// Decoded bitmaps are capped at the screen size before the callback scales them.
		mBitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(mContext));
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when given, and the row is bound again on every call.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_diary_main, null);
		}

			ivLater = (ImageView) view
					.findViewById(R.id.iv_list_item_diary_main_picture_later);
			tvLaterDay = (TextView) view
					.findViewById(R.id.tv_list_item_diary_main_later_day);
			ivBefore = (ImageView) view
					.findViewById(R.id.iv_list_item_diary_main_picture_before);
			tvBeforeDay = (TextView) view
					.findViewById(R.id.tv_list_item_diary_main_before_day);
			rlBefore = (RelativeLayout) view
					.findViewById(R.id.rl_list_item_diary_main_before);

			tvLook = (TextView) view
					.findViewById(R.id.tv_list_item_diary_main_look);
			tvFavor = (TextView) view
					.findViewById(R.id.tv_list_item_diary_main_favour);
			tvComment = (TextView) view
					.findViewById(R.id.tv_list_item_diary_main_comment);

			tvProject = (TextView) view
					.findViewById(R.id.tv_list_item_diary_main_project);
			tvHospital = (TextView) view
					.findViewById(R.id.tv_list_item_diary_main_hospital);

			DiaryMainInfo diary = mList.get(position);

			// 后图
			String imgLater = diary.getFm() != null ? diary.getFm() : "";
			// An empty fm string shows the default image directly, without a load request.
			if (!"".equals(diary.getFm())) {
				mBitmapUtils.display(ivLater, imgLater, mBitmapDisplayConfig,
						callback);
			} else {
				ivLater.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.ic_default_image));
			}
			String dayLater = diary.getOptday() != null ? diary.getOptday()
					: "0";
			// Optday is compared as text. A missing value or "0" shows the surgery-day label,
			// while for example "7" shows 第7天.
			if (dayLater.equals("0")) {
				tvLaterDay.setText("手术当天");
			} else {
				tvLaterDay.setText("第" + dayLater + "天");
			}

			// 前图
			String imgBefore = diary.getImg() != null ? diary.getImg() : "";
			// With no before image, the whole before layout, label included, is hidden.
			// tvBeforeDay's text is set either way.
			if (!"".equals(imgBefore)) {
				rlBefore.setVisibility(View.VISIBLE);
				mBitmapUtils.display(ivBefore, imgBefore, mBitmapDisplayConfig,
						callback);
			} else {
				rlBefore.setVisibility(View.GONE);
			}
			tvBeforeDay.setText("以前");

			// 查看，赞，评论
			String look = diary.getRcount() != null ? diary.getRcount() : "0";
			// Each count falls back to "0" when its getter returns null.
			tvLook.setText("" + look);
			String favor = diary.getZcount() != null ? diary.getZcount() : "0";
			tvFavor.setText("" + favor);
			String comment = diary.getComment() != null ? diary.getComment()
					: "0";
			tvComment.setText("" + comment);

			String projectStr = diary.getSubname() != null ? diary.getSubname()
					: "";
			// Project and hospital are hidden when null or empty. Both branches set visibility,
			// because a reused row may have been hidden by an earlier position.
			if (!"".equals(projectStr)) {
				tvProject.setVisibility(View.VISIBLE);
				tvProject.setText("" + projectStr);
			} else {
				tvProject.setVisibility(View.GONE);
			}

			String hospitalStr = diary.getOpthospital() != null ? diary
					.getOpthospital() : "";
			if (!"".equals(hospitalStr)) {
				tvHospital.setVisibility(View.VISIBLE);
				tvHospital.setText("" + hospitalStr);
			} else {
				tvHospital.setVisibility(View.GONE);
			}

		return view;
	}
}
