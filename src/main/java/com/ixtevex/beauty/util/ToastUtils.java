/*
 * Shows Android toasts in two ways. Text messages go through one shared static Toast. Each
 * showMessage call starts a thread whose only job is to post a runnable to a main-looper Handler.
 * Under mSynObject, that runnable either rewrites the text and duration of the existing Toast or
 * creates it, then shows it, so quick successive messages replace one another instead of queueing.
 * The remaining methods inflate custom layouts for sign-in rewards, like, favour and diary-record
 * feedback. Each of them builds its own centred short Toast, which the shared one and
 * cancelCurrentToast never touch.
 */
package com.ixtevex.beauty.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevex.beauty.activity.R;

public class ToastUtils {
	/**
	 * Because the Handler is bound to the main looper, the shared toast is always created and
	 * updated on the UI thread, whatever thread the caller is on.
	 */
	static Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The Toast is created on the first message and reused afterwards, so it keeps the Context
	 * passed to that first call.
	 */
	static Toast mToast = null;
	/**
	 * The posted runnables hold this lock while they check, create or update mToast.
	 */
	static Object mSynObject = new Object();

	public static void showShort(Context context, String message) {
		showMessage(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String message) {
		showMessage(context, message, Toast.LENGTH_LONG);
	}

	public static void showShort(Context context, int messageId) {
		showMessage(context, messageId, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, int messageId) {
		showMessage(context, messageId, Toast.LENGTH_LONG);
	}

	private static void showMessage(final Context context, final int messageId,final  int duration) {
           new Thread(new Runnable() {
			
			@Override
			public void run() {
				 mHandler.post(new Runnable() {
		                public void run() {

		                    synchronized (mSynObject) {
		                        if (mToast != null) {
		                            // On an existing toast, setText(int) resolves messageId as a
		                            // string resource.
		                            mToast.setText(messageId);
		                            mToast.setDuration(duration);
		                           
		                        } else {
		                            mToast = Toast.makeText(context, messageId, duration);
		                        }
		                        mToast.show();
		                    }
		                }
		            });
			}
		}).start();
       
    }
	
	private static void showMessage(final Context context, final String message, final int duration) {
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				mHandler.post(new Runnable() {
		            public void run() {

		                synchronized (mSynObject) {
		                    if (mToast != null) {
		                        mToast.setText(message);
		                        mToast.setDuration(duration);
		                       
		                    } else {
		                        mToast = Toast.makeText(context, message, duration);
		                    }
		                    mToast.show();
		                }
		            }
		        });
			}
		}).start();
       
    }

	/** 取消当前Toast */
	public static void cancelCurrentToast() {
		// This affects only the shared text toast, not the custom-view toasts built below.
		if (mToast != null) {
			mToast.cancel();
		}
	}
	
	/**
	 * 显示签到美币及魅力Toast
	 * @param addCoin 增加的美币数
	 * @param charm 增加的魅力值，大于0时显示
	 */
	public static void showCoinAndCharmToast(Context mContext, int addCoin, int charm)
	{
		View toastView = LayoutInflater.from(mContext).inflate(R.layout.view_sign_in_toast, null);
		TextView tvAddCoinCount = (TextView) toastView.findViewById(R.id.tv_add_beauty_coin_count);
		TextView tvcharm = (TextView) toastView.findViewById(R.id.tv_usercp);
		TextView tvCharmCount = (TextView) toastView.findViewById(R.id.tv_add_usercp_count);
		tvAddCoinCount.setText("+"+addCoin);
		// The charm label and count become visible only when charm is positive, so 5 shows "+5";
		// zero and negative values keep the layout's default visibility.
		if(charm != -1 && charm > 0)
		{
			tvcharm.setVisibility(View.VISIBLE);
			tvCharmCount.setVisibility(View.VISIBLE);
			tvCharmCount.setText("+"+charm);
		}
		// Each call creates its own Toast with a custom view, centred on screen and independent of
		// mToast.
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}
	
	/**
	 * 游记喜欢取消喜欢Toast
	 * @param isLike true:已喜欢；false:已取消喜欢
	 */
	public static void showLikeToast(Context context ,boolean isLike)
	{

		View view = LayoutInflater.from(context).inflate(R.layout.view_like_toast, null);
		ImageView picture = (ImageView) view.findViewById(R.id.iv_like_toast_picture);
		TextView title = (TextView) view.findViewById(R.id.tv_like_toast_title);
		if(isLike)
		{
			picture.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_travel_details_bottom_like_p));
			title.setText("已喜欢");
		}
		else {
			picture.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_travel_details_bottom_like_cancel));
			title.setText("已取消喜欢");
		}

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	
	}
	
	/**
	 * 游记记录提示
	 * @param context
	 * @param title 游记标题
	 * @param coin 获得的美币数
	 */
	public static void showToastDiaryRecord(Context context, String title, int coin)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.view_toast_diary_record, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_toast_diary_record_title);
		TextView tvCoin = (TextView) view.findViewById(R.id.tv_toast_diary_record_coin);
		// A null or empty title, or a coin of -1 or 0, leaves the layout's default text in place.
		if(title != null && !"".equals(title))
			tvTitle.setText(title);
		if(coin != -1 && coin != 0)
			tvCoin.setText("+"+coin);
		
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * 游记赞提示Toast
	 * @param context
	 * @param isFavour true:已赞；false:已取消赞
	 */
	public static void showFavourToast(Context context ,boolean isFavour)
	{

		// Reuses the like layout and icons, and only the caption differs from showLikeToast.
		View view = LayoutInflater.from(context).inflate(R.layout.view_like_toast, null);
		ImageView picture = (ImageView) view.findViewById(R.id.iv_like_toast_picture);
		TextView title = (TextView) view.findViewById(R.id.tv_like_toast_title);
		if(isFavour)
		{
			picture.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_travel_details_bottom_like_p));
			title.setText("已赞");
		}
		else {
			picture.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_travel_details_bottom_like_cancel));
			title.setText("已取消赞");
		}

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	
	}
}
