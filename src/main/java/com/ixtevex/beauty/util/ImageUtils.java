/*
 * Static image helpers: a background upload that reports to a Handler, conversion between Drawable
 * and Bitmap, size-limited decoding of local files and content URIs, a plain HTTP download, view
 * sizing from the screen width, and RatingViewInfo presets. Both local readers use sampleSize, so
 * decoded images keep their longest side at or below MAX_SIDE. loadBitmap is the download that
 * ImageLoader uses to fill its cache.
 */
package com.ixtevex.beauty.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.RatingViewInfo;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.net.api.AbsCommonAPI;
import com.ixtevex.beauty.net.api.ImageUploadAPI;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 图片工具：转换、缩放、读取、上传，以及评分控件的配置
 */
public class ImageUtils {

	/** 本地图片读取后的最长边 */
	private static final int MAX_SIDE = 1024;

	/**
	 * 上传本地图片（后台线程），结束后向 handler 发送 what、obj=响应字符串（失败为 null）
	 */
	public static void uploadingImage(final Context context, final String imagePath, final int what,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// Request parameters are encoded as UTF-8 and joined onto the upload URL with '&'.
				// The form-field map is empty, and the image travels in the file map under its own
				// file name.
				Map<String, String> params = new ImageUploadAPI(context).getRequestParams();
				String url = CommonConstants.UPLOAD_PICTURE_URL + "&" + AbsCommonAPI.getParams(params, "UTF-8");
				Map<String, File> files = new HashMap<String, File>();
				File file = new File(imagePath);
				files.put(file.getName(), file);
				String response;
				try {
					response = HttpUtils.uploadFile(url, new HashMap<String, String>(), files);
				} catch (Exception e) {
					response = null;
				}
				// The message is sent from the worker thread; the handler's looper decides where
				// it is handled.
				Message msg = handler.obtainMessage(what, response);
				handler.sendMessage(msg);
			}
		}.start();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable already holds a bitmap, so it is returned without drawing.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no size, such as a plain color, report -1. Clamping to 1 keeps
		// createBitmap from getting a zero or negative size.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/** 屏幕宽高 {宽, 高} */
	public static int[] getWindowMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 以当前时间命名的图片名，如 IMG_20150101_120000.jpg */
	public static String getPictureName(String suffix) {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date()) + suffix;
	}

	/** 读取本地图片（按尺寸缩小），失败返回 null */
	public static Bitmap getLocaleBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels. The second
		// pass decodes using the chosen sample size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	private static int sampleSize(BitmapFactory.Options opts) {
		int sample = 1;
		// The sample doubles until the longest side divided by it is at most MAX_SIDE. For
		// example, 3000x2000 gives 3000, then 1500, then 750 at sample 4. If the bounds pass
		// failed, the sizes are not positive and the sample stays 1.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		return sample;
	}

	/** 读取相册或相机返回的图片，失败返回 null */
	public static Bitmap getBitmap(Activity activity, Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The bounds pass consumes this stream, so the URI is opened a second time for the
			// real decode.
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = sampleSize(opts);
			opts.inJustDecodeBounds = false;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** 下载网络图片，失败返回 null */
	public static Bitmap loadBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 15 seconds. decodeStream yields null when the
			// body is not an image, and any exception also gives null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** 按比例缩放 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// The same factor is used on both axes, and the filter flag smooths the result. For
		// example, scale 0.5 turns 400x300 into 200x150.
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 一行 number 张正方形图片中的第 index 张：宽高为 (屏宽 - 间隔) / number，间隔 intervalDip
	 */
	public static void setImageViewParams(Context context, ImageView iv, int index, int intervalDip, int number) {
		// The gap is converted from dip to pixels, and number + 1 gaps are taken from the screen
		// width. For example, width 1080 with a 10px gap and 3 images gives (1080 - 40) / 3 = 346.
		int interval = CommonUtils.dip2px(context, intervalDip);
		int width = getWindowMetrics(context)[0];
		int size = (width - interval * (number + 1)) / number;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		// Only images after the first get a left margin, so the first one starts at the row's
		// edge.
		params.setMargins(index == 0 ? 0 : interval, 0, 0, 0);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/** 横幅图片：宽为屏宽，高为宽的一半 */
	public static void setImageViewParams(Context context, ImageView iv) {
		int width = getWindowMetrics(context)[0];
		// Integer division, so a 1080px width gives a 540px height.
		iv.setLayoutParams(new LinearLayout.LayoutParams(width, width / 2));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Shared builder for every rating preset. Full score is five and the margin is converted from
	 * dip. The platform's empty star fills unreached places, and its filled star is used for full,
	 * half and bad places alike.
	 */
	private static RatingViewInfo ratingInfo(Context context, float score, boolean isEdit, int marginDip) {
		RatingViewInfo info = new RatingViewInfo();
		info.setFullScore(5);
		info.setNowScore(score);
		info.setEdit(isEdit);
		info.setMarginLeft(CommonUtils.dip2px(context, marginDip));
		info.setDefaultPicture(android.R.drawable.star_big_off);
		info.setAllPicture(android.R.drawable.star_big_on);
		info.setHalfPicture(android.R.drawable.star_big_on);
		info.setBadPicture(android.R.drawable.star_big_on);
		return info;
	}

	/** 医院星级（只读） */
	public static RatingViewInfo getStarRatingViewInfo(Context context, float score) {
		return ratingInfo(context, score, false, 2);
	}

	/** 关闭问题时的总评星级（只读） */
	public static RatingViewInfo getQaskCloseStarRatingViewInfo(Context context, float score) {
		return ratingInfo(context, score, false, 2);
	}

	/** 关闭问题时的态度、质量评价（可点选） */
	public static RatingViewInfo getFaceRatingViewInfo(Context context, int score) {
		// The int score widens to float. The editable and diary presets use an 8dip margin, where
		// the read-only star presets use 2.
		return ratingInfo(context, score, true, 8);
	}

	/** 日记满意度 */
	public static RatingViewInfo getSatisfactionRatingViewInfo(Context context, boolean isEdit, int score) {
		return ratingInfo(context, score, isEdit, 8);
	}

	/** 日记肿胀程度 */
	public static RatingViewInfo getTumidnessRatingViewInfo(Context context, boolean isEdit, int score) {
		return ratingInfo(context, score, isEdit, 8);
	}

	/** 日记疼痛程度 */
	public static RatingViewInfo getAcheRatingViewInfo(Context context, boolean isEdit, int score) {
		return ratingInfo(context, score, isEdit, 8);
	}

	/** 日记疤痕程度 */
	public static RatingViewInfo getScarRatingViewInfo(Context context, boolean isEdit, int score) {
		return ratingInfo(context, score, isEdit, 8);
	}
}
