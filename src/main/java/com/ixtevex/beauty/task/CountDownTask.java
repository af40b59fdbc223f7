/*
 * Runs a countdown on a Button. Each tick shows the seconds left and disables the button with a
 * greyed background, and on finish the button is re-enabled with text for requesting again. mType
 * selects which pair of backgrounds is used.
 */
package com.ixtevex.beauty.task;

import android.os.CountDownTimer;
import android.widget.Button;

import com.ixtevex.beauty.activity.R;

public class CountDownTask extends CountDownTimer {
	private Button mButton;
	private int mType;
	
	public CountDownTask(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		mButton = button;
	}

	public CountDownTask(long millisInFuture, long countDownInterval, Button button, int type) {
		super(millisInFuture, countDownInterval);
		mButton = button;
		mType = type;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division floors the seconds, so 59,500 ms left shows 59.
		mButton.setText("剩余" + millisUntilFinished / 1000 + "秒");
		mButton.setEnabled(false);
		if (mType == 1) {
			mButton.setBackgroundResource(R.drawable.btn_action_unable_bg);
		} else {
			mButton.setBackgroundResource(R.drawable.btn_unenable_bg);
		}
	}

	@Override
	public void onFinish() {
		mButton.setText("重新获取");
		mButton.setEnabled(true);
		if (mType == 1) {
			mButton.setBackgroundResource(R.drawable.btn_action_validate_code_bg_selector);
		} else {
			mButton.setBackgroundResource(R.drawable.btn_phone_consult_bg_selector);
		}
	}

}
