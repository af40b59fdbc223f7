/*
 * A button that, on each tap, notifies an optional listener and then, if counting down is enabled,
 * disables itself and counts down before re-enabling as a resend button. The countdown runs on the
 * handler. Each message 0 decrements time, redraws the label and posts the next message one second
 * later. When time reaches zero, the button is restored and time is reset to 60.
 */
package com.ixtevex.beauty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ixtevex.beauty.activity.R;

/**
 * @Title: CountDownCodeButton.java
 * @Description: 倒计时验证码按钮
 */
@SuppressLint("HandlerLeak")
public class CountDownCodeButton extends Button implements View.OnClickListener {
	
	int time = 60;//倒计时的总时间，默认是60
	/**
	 * When cleared through setIsCountDown, a tap only calls the listener and the button stays
	 * enabled.
	 */
	boolean isCountDown = true;//是否启动倒计时
	
	public CountDownCodeButton(Context context) {
		super(context);
		initView();
	}
	
	public CountDownCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		this.setOnClickListener(this);
	}
	
	public void setIsCountDown(boolean isCountDown){
		this.isCountDown = isCountDown;
	}

	@Override
	public void onClick(View v) {
		if(onCountDownCodeClick != null){
			onCountDownCodeClick.onCountDownCodeClick(v);
		}
		if(isCountDown){
			// Disabling the button blocks further taps, so only one chain of delayed messages runs
			// at a time.
			setEnabled(false);
			setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_register_send_code_no_bg));
			handler.sendEmptyMessage(0);
		}
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Worked example: from 60, the first tick at once shows 59. The 60th tick, about
				// 59 seconds later, brings time to 0 and shows "重新获取".
				time--;
				if(time > 0){
					setText("  剩余" + time + "秒  ");
					handler.sendEmptyMessageDelayed(0, 1000);
				}else{
					setText("重新获取");
					setEnabled(true);
					setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_or_register_code_selector));
					time = 60;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Called before the countdown starts, and called even when counting down is turned off.
	 */
	OnCountDownCodeClickListener onCountDownCodeClick;
	
	public void setOnCountDownCodeClickListener(OnCountDownCodeClickListener onCountDownCodeClick){
		this.onCountDownCodeClick = onCountDownCodeClick;
	}
	
	public interface OnCountDownCodeClickListener{
		public void onCountDownCodeClick(View v);
	}
}
