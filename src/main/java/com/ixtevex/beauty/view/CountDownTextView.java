/*
 * A TextView that counts down to a given end time, showing the time left each second and telling
 * an optional listener when the end is reached. startCountDown starts a background thread that,
 * while isStart holds, compares the end time with the current clock. It then posts either a
 * display message or a finish message to the handler. The handler is created with the view, so the
 * text is updated on that thread rather than on the worker. Reaching the end or detaching the view
 * ends the loop.
 */
package com.ixtevex.beauty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixtevex.beauty.util.TimeUtils;

import java.util.Date;

/**
 * @Title: CountDownTextView.java
 * @Description: 倒计时view
 */
@SuppressLint("HandlerLeak")
public class CountDownTextView extends TextView {

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				// msg.obj carries the remaining milliseconds from the worker thread as a boxed
				// Long.
				long surplusTime = (Long) msg.obj;
				setText("仅剩 " + TimeUtils.converLongTimeToStr(surplusTime));
			    break;
			case 1110:
				if(onCountDownFinishListener != null){
					onCountDownFinishListener.onCountDownFinish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	public CountDownTextView(Context context) {
		super(context);
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CountDownTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
	}
	
	/**
	 * Nothing here sets it back to true, so after a finish or a detach, a new startCountDown
	 * thread exits without posting anything.
	 */
	boolean isStart = true;
	
	public void startCountDown(final long endTime){
		// An end time of 0 or -1 starts no thread and leaves the text as it is.
		if(endTime != 0 && endTime != -1){
			new Thread(){
				@Override
				public void run() {
					while (isStart) {
						// Both values are epoch milliseconds. An end 90,000 ms away posts 90000,
						// then about 89000 a second later, since each pass sleeps one second.
						long surplusTime = endTime - new Date().getTime();
						if(surplusTime > 0){
							Message msg = new Message();
							msg.what = 291;
							msg.obj = surplusTime;
							handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(1110);
							// Clearing the flag here ends the loop, so each thread posts the
							// finish message once.
							isStart = false;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The screen is gone: the countdown thread stops at its next pass.
		isStart = false;
	}

	OnCountDownFinishListener onCountDownFinishListener;
	
	public void setOnCountDownFinishListener(OnCountDownFinishListener listener){
		this.onCountDownFinishListener = listener;
	}
	
	public interface OnCountDownFinishListener{
		public void onCountDownFinish();
	}
}
