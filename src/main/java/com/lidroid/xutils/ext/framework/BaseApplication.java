/*
 * Application subclass that sets up shared state in onCreate: the system vibrator, one touch
 * listener that vibrates, and the singleton GlobalException, which other classes reach through the
 * static field ge. setViewVibrator attaches that listener to a view or removes it, depending on
 * isVir at the moment of the call.
 */
package com.lidroid.xutils.ext.framework;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.ext.globalexception.GlobalException;

public class BaseApplication extends Application {

	public static boolean netState = false;
	public static boolean isDebug = false;
	public static boolean isVir = false;

	// 震动
	private static MyVibratorOntouch mVibTouch;
	private static Vibrator mVibrator;
	/**
	 * Vibrator pattern values are milliseconds, alternating between off and on and starting with
	 * an initial delay.
	 */
	private static final long[] pattern = { 100, 10, 100, 50 };

	public static GlobalException ge;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化震动
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mVibTouch = new MyVibratorOntouch();
		// 初始化异常处理
		ge = GlobalException.getInstance();
		ge.init(getApplicationContext());
	}

	/**
	 * The choice depends on isVir at call time, so views configured earlier are not changed when
	 * the flag is toggled later.
	 */
	public static void setViewVibrator(View v) {
		if (v != null) {
			if (isVir)
				v.setOnTouchListener(mVibTouch);
			else
				v.setOnTouchListener(null);
		}
	}

	private class MyVibratorOntouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// A repeat index of -1 plays the pattern once. Returning false below leaves the
				// touch event for the view's own handling.
				mVibrator.vibrate(pattern, -1);
			default:
				break;
			}
			return false;
		}

	}

}
