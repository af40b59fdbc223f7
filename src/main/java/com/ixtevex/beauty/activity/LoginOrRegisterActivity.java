/*
 * Drives the SMS verification step of phone login or registration. On creation it reads the phone
 * number from the intent, restores the stored code state and send time from sp, and requests a new
 * code unless one was sent within the last minute. A background thread checks the stored send time
 * once a second and posts to handler, which updates the resend button on the main thread. handler
 * also receives the code-send (25) and login (1) replies from LoginAPI. Submitting compares the
 * typed code with messageCode before asking LoginAPI to log in or register, and a successful reply
 * saves the user and opens IndexTabActivity.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.LoginAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.RemindWindow;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginOrRegisterActivity extends BaseActivity implements
		View.OnClickListener, RemindWindow.OnNegativeClickListener {
	ImageView ivBack;
	Button btnFinish;
	EditText etCode;
	Button btnSend;
	LoginAPI mLoginAPI;
	String mobile;
	RemindWindow mRemindWindow;
	TextView tvCodeHint, tvPhoneHint;
	final String serviceTel = "4001234567,3";
	/**
	 * Read from sp in initData; the value "1" hides the voice-code hint and skips the SMS request,
	 * and makes submit only show the dialog.
	 */
	String messageCodeStatus;
	String stateCode = "86";
	/**
	 * Starts empty, then is filled from sp in initData and replaced by every successful code reply
	 * (what 25).
	 */
	String messageCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_or_register);
		mobile = getIntent().getStringExtra("phone");
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_login_or_register_back);
		btnFinish = (Button) findViewById(R.id.btn_login_or_regishter_finish);
		etCode = (EditText) findViewById(R.id.et_login_or_register_code);
		btnSend = (Button) findViewById(R.id.btn_login_or_regishter_send);
		tvCodeHint = (TextView) findViewById(R.id.tv_login_or_regishter_code_hint);
		tvPhoneHint = (TextView) findViewById(R.id.tv_login_register_hint_phone);
		mLoginAPI = new LoginAPI(LoginOrRegisterActivity.this);
		// Starts disabled; only message 32 from the polling thread turns it back on, once more
		// than 60 seconds have passed since the last send.
		setSendButtonStatus(false);
		mRemindWindow = new RemindWindow(LoginOrRegisterActivity.this);
		mRemindWindow.setTextShowName("正在获取验证码", "确定退出?", "退出", "取消");
		ivBack.setOnClickListener(LoginOrRegisterActivity.this);
		btnFinish.setOnClickListener(LoginOrRegisterActivity.this);
		btnSend.setOnClickListener(LoginOrRegisterActivity.this);
		tvCodeHint.setOnClickListener(LoginOrRegisterActivity.this);
		mRemindWindow.setOnNegativeClickListener(LoginOrRegisterActivity.this);
		// 给底下加上一条线
		tvCodeHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		initData();
		// Started after initData so the first check already sees the send time saved by
		// sendMessageCode.
		setCountDownThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		tvPhoneHint.setText("验证码已发至" + mobile);
		if (sp != null) {
			messageCodeStatus = sp.getMessageCodeState();
			messageCode = sp.getLoginOrRegisterCode("" + mobile);
			long codeTime = sp.getCodeTime();
			// Zero and -1 both mean no send time is stored, so a code is requested at once.
			// Example: a send 45000 ms ago is not above 60000, so only the toast shows and no new
			// code is sent.
			if (codeTime != 0 && codeTime != -1) {
				Date dat = new Date();
				long newTime = dat.getTime();
				if (newTime - codeTime > 1 * 60 * 1000) {
					// 大于一分钟可以再次获取验证码
					sendMessageCode();
				} else {
					ToastUtils.showShort(LoginOrRegisterActivity.this,
							"验证码已发送,请耐心等待");
				}
			} else {
				sendMessageCode();
			}
		}
	}

	private void setSendButtonStatus(boolean isEnabled) {
		if (isEnabled) {
			btnSend.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_login_or_register_code_selector));
		} else {
			btnSend.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_login_register_send_code_no_bg));
		}
		btnSend.setEnabled(isEnabled);
	}

	/**
	 * Loop flag for the polling thread; cleared in onDestroy so the loop ends within about a
	 * second.
	 */
	boolean isStartThread = true;

	/**
	 * 定时查询验证码有效期
	 */
	private void setCountDownThread() {
		// The thread never touches views; it only posts messages, so every UI change runs on the
		// main thread through handler.
		new Thread() {
			public void run() {
				while (isStartThread) {
					setRestartSendCode();
					try {
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

	}

	/**
	 * 用于判断验证码的有效期 大于1分钟的话，获取的按钮可以被点击
	 */
	private void setRestartSendCode() {
		if (sp != null) {
			long codeTime = sp.getCodeTime();
			if (codeTime != 0 && codeTime != -1) {
				// 说明已经获取过一次验证码
				Date dat = new Date();
				long newTime = dat.getTime();
				// Elapsed whole seconds. Example: 42500 ms since the send gives 42, so message 33
				// carries 60 - 42 = 18 and the button reads 剩余18秒. From 61 seconds on, message 32
				// is posted every second.
				int time = (int) ((newTime - codeTime) / 1000);
				if (time > 1 * 60) {
					// 表示超过60秒，用户可以再次获取验证码
					handler.sendEmptyMessage(32);
				} else {
					Message msg = new Message();
					msg.what = 33;
					msg.arg1 = 1 * 60 - time;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void sendMessageCode() {
		// With status "1" no request goes out, yet the send time is still saved below, so the
		// 60-second countdown starts either way.
		if ("1".equals(messageCodeStatus)) {
			tvCodeHint.setVisibility(View.GONE);
		} else {
			tvCodeHint.setVisibility(View.VISIBLE);
			// 走正常的短信验证码接口
			requestZymSendMessageCode(mobile, null);
		}
		// The polling thread, initData and isCodeOvertime all measure their 60 seconds from this
		// saved time.
		sp.saveCodeTime(new Date().getTime());
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 */
	private void requestZymSendMessageCode(String mobile, String code) {
		if (mLoginAPI != null && mobile != null && !"".equals(mobile)) {
			// A non-empty code selects the voice call path; both paths reply to handler with what
			// 25.
			if (code != null && !"".equals(code)) {
				// code值不为空时，走语音通将验证
				mLoginAPI.requestSendMessageCode(mobile, code, 25, handler);
				ToastUtils.showShort(LoginOrRegisterActivity.this,
						"语音验证码将以4001234567电话的形式通知您，请注意接听");
			} else {
				mLoginAPI.requestSendMessageCode(mobile, null, 25, handler);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_or_register_back:
			// 返回键
			CommonUtils.addClickStatistics(LoginOrRegisterActivity.this,
					"code_back");
			// Within 60 seconds of the last send the confirm window opens instead of closing; its
			// negative button reaches onNegativeClick, which finishes.
			if (mRemindWindow != null && !isCodeOvertime()) {
				// 验证码还在有效期内,弹出退出提示框
				mRemindWindow.showWindow();
			} else {
				finish();
			}

			break;
		case R.id.btn_login_or_regishter_send:
			// 重新获取验证码
			sendMessageCode();
			// Disabled right after sending; the next check posts 33 to show the remaining seconds
			// until 32 enables it again.
			setSendButtonStatus(false);
			break;
		case R.id.btn_login_or_regishter_finish:
			// 登录或注册
			CommonUtils.hideInputKeyboard(LoginOrRegisterActivity.this);
			CommonUtils.addClickStatistics(LoginOrRegisterActivity.this,
					"user_phone");
			String code = etCode.getText().toString().trim();
			if (code != null && !"".equals(code)) {
				// With status "1" only the progress dialog is shown; this branch sends no login
				// request.
				if ("1".equals(messageCodeStatus)) {
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
				} else if (messageCode.equals(code)) {
					// 走正常的短信验证码接口
					requestLoginOrRegister(mobile);
				} else {
					// Also reached when no code has been received yet and messageCode is still
					// empty.
					ToastUtils.showShort(LoginOrRegisterActivity.this,
							R.string.validate_code_error_hint);
				}

			} else {
				ToastUtils.showShort(LoginOrRegisterActivity.this, "请输入验证码");
			}
			break;
		case R.id.tv_login_or_regishter_code_hint:
			CommonUtils.addClickStatistics(LoginOrRegisterActivity.this,
					"voice_listen");
			// The voice path resends the code already held, so it only runs after a code reply has
			// filled messageCode.
			if (messageCode != null && !"".equals(messageCode)) {
				requestZymSendMessageCode(mobile, messageCode);
			}
			break;

		}
	}

	/**
	 * 登录或注册
	 * 
	 * @param phone
	 */
	private void requestLoginOrRegister(String phone) {
		// The dialog stays up until the what 1 reply is handled, which dismisses it on every path.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		if (mLoginAPI != null) {
			mLoginAPI.requestLoginOrRegisterData(LoginOrRegisterActivity.this,
					phone, 1, handler);
		}
	}

	/**
	 * 判断验证码是否过期，过期的话，不再弹窗直接返回上一级界面
	 * 
	 * @return true 过期 false 没过期
	 */
	private boolean isCodeOvertime() {
		// Starts true so a null sp or no stored send time counts as expired and lets back close
		// the screen directly.
		boolean result = true;
		if (sp != null) {
			long codeTime = sp.getCodeTime();
			if (codeTime != 0 && codeTime != -1) {
				Date dat = new Date();
				long newTime = dat.getTime();
				int time = (int) ((newTime - codeTime) / 1000);
				if (time > 1 * 60) {
					// 表示超过60秒，验证码已经过期
					result = true;
				} else {
					result = false;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onNegativeClick(View v, int flag) {
		finish();
	}

	/**
	 * Created on the main thread, so messages from the polling thread and LoginAPI are handled
	 * there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String request = (String) msg.obj;
				if (request != null && !"".equals(request)) {
					try {
						JSONObject jsonObject = new JSONObject(request);
						// A missing status defaults to "0" and is treated as failure.
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							String isNew = jsonObject.optString("isnew", "0");
							User info = User.parse(jsonObject
									.optJSONObject("userinfo"));
							// If userinfo does not parse, nothing is saved and the screen stays
							// open; the dialog is still dismissed below.
							if (info != null) {
								// 保存用户信息
								UserInfoKeeper.writeUserInfo(
										LoginOrRegisterActivity.this, info);
								// Both branches open IndexTabActivity; only the toast differs
								// between new and returning users.
								if ("1".equals(isNew)) {
									// 新用户
									ToastUtils.showShort(
											LoginOrRegisterActivity.this, "注册成功");
									startActivity(new Intent(
											LoginOrRegisterActivity.this,
											IndexTabActivity.class));
								} else {
									// 老用户
									ToastUtils.showShort(
											LoginOrRegisterActivity.this, "登录成功");
									startActivity(new Intent(
											LoginOrRegisterActivity.this,
											IndexTabActivity.class));
								}
								finish();
							}

						} else {
							ToastUtils.showShort(
									LoginOrRegisterActivity.this,
									R.string.load_failed);
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(LoginOrRegisterActivity.this,
							R.string.load_failed);
				}

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 32:
				// 用户可以再次点击获取验证码
				setSendButtonStatus(true);
				btnSend.setText("重新获取");
				break;
			case 33:
				// 设置获取按钮不可用
				int time = msg.arg1;
				btnSend.setText("剩余" + time + "秒");
				break;
			case 25:
				String code = (String) msg.obj;
				if (code != null && !"".equals(code)) {
					try {
						JSONObject jsonObject = new JSONObject(code);
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							// 获取成功，保存验证码
							messageCode = jsonObject.optString("code", "");
							sp.saveLoginOrRegisterCode("" + mobile, ""
									+ messageCode);
						} else {
							ToastUtils.showShort(LoginOrRegisterActivity.this,
									R.string.get_code_failed);
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(LoginOrRegisterActivity.this,
							R.string.get_code_failed);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling loop; messages it has already posted may still reach handler.
		isStartThread = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same choice as the back icon in onClick; returning true consumes the key so the default
		// back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 按下的如果是BACK
			if (mRemindWindow != null && !isCodeOvertime()) {
				// 验证码还在有效期内,弹出退出提示框
				mRemindWindow.showWindow();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
