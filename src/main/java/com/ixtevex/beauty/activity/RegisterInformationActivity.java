/*
 * Collects a new user's sex, birth date and area, submits them, and moves on to the category
 * screen. Clicks on the two layouts open date and area pop-up windows, which are handed the
 * content TextViews; their confirm callbacks come back into this activity, and the area ids are
 * kept in fields. The next button requires both TextViews to be non-empty. It then sends sex, the
 * birthday text and the area ids through DiaryAPI with what code 35. The handler parses the JSON
 * reply, saves the returned user id on success and opens RegisterTagActivity. The login link
 * leaves for LoginMainActivity instead.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.SelectAreaWindow;
import com.ixtevex.beauty.view.SelectDateWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, date-confirm and area-result listener, so every callback from the buttons
 * and both pop-up windows lands in the methods below.
 */
public class RegisterInformationActivity extends BaseActivity implements
		View.OnClickListener, SelectDateWindow.OnSelectDateConfirmListener,
		SelectAreaWindow.OnAreaResultClickListener {

	/**性别选择*/
	private Button register_information_man_btn ,register_information_woman_btn;

	/**出生日期布局*/
	private RelativeLayout register_information_birth_layout;
	/**所在地布局*/
	private RelativeLayout register_information_location_layout;
	/**立即登录*/
	private TextView register_information_login_tv;
	/**出生日期选择内容*/
	private TextView register_information_birth_tv_content;
	/**所在地区内容*/
	private TextView register_information_location_tv_content;
	/**下一步*/
	private Button register_information_next_btn;
	/**性别*/
	private String sex = "1";
	/**地区选择弹窗*/
	private SelectAreaWindow mSelectAreaWindow;
	/**选择日期弹窗*/
	private SelectDateWindow mSelectDateWindow;
	private DiaryAPI mDiaryAPI;
	/**
	 * Set only when a confirmed date is not after today; submission reads the birth TextView
	 * rather than this field.
	 */
	private String myBirthDay;
	/**
	 * Filled by onAreaResultClick and sent as-is by submitData, so it stays null until an area has
	 * been picked.
	 */
	private String provinceId;
	private String cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_information);
		stopReceiver();
		initView();
	}

	private void initView() {
		showTitle("填写资料");
		showBackBtn(false);
		register_information_birth_layout = (RelativeLayout) findViewById(R.id.register_information_birth_layout);
		register_information_location_layout = (RelativeLayout) findViewById(R.id.register_information_location_layout);
		register_information_login_tv = (TextView) findViewById(R.id.register_information_login_tv);
		register_information_birth_tv_content = (TextView) findViewById(R.id.register_information_birth_tv_content);
		register_information_location_tv_content = (TextView) findViewById(R.id.register_information_location_tv_content);
		register_information_next_btn = (Button) findViewById(R.id.register_information_next_btn);
		register_information_man_btn = (Button) findViewById(R.id.register_information_man_btn);
		register_information_woman_btn = (Button) findViewById(R.id.register_information_woman_btn);
		mSelectDateWindow = new SelectDateWindow(this);
		mSelectAreaWindow = new SelectAreaWindow(this);
		mDiaryAPI = new DiaryAPI(this);
		register_information_birth_layout.setOnClickListener(this);
		register_information_location_layout.setOnClickListener(this);
		register_information_login_tv.setOnClickListener(this);
		register_information_next_btn.setOnClickListener(this);
		register_information_man_btn.setOnClickListener(this);
		register_information_woman_btn.setOnClickListener(this);

		mSelectDateWindow.setOnSelectDateConfirmListener(this);
		mSelectAreaWindow.setOnAreaResultClickListener(this);
		// Runs last, because it needs the login TextView that was looked up above.
		initData();
	}

	private void initData() {
		// Draws the login link underlined.
		register_information_login_tv.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_information_man_btn://男
			// The swap happens only on an actual change: from the default "1", tapping woman swaps
			// both backgrounds and sets "2", and tapping woman again does nothing.
			if(!sex.equals("1")){
				register_information_man_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_information_man_btn_s));
				register_information_woman_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_information_woman_btn_n));
				sex = "1";
			}
			break;
		case R.id.register_information_woman_btn://女
			if(sex.equals("1")){
				register_information_man_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_information_man_btn_n));
				register_information_woman_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_information_woman_btn_s));
				sex = "2";
			}
			break;
		case R.id.register_information_birth_layout://出生日期布局
			// The windows are created in initView, so the null checks only matter if a click
			// arrives before that.
			if (mSelectDateWindow != null) {
				mSelectDateWindow.showWindow(register_information_birth_tv_content);
			}
			break;
		case R.id.register_information_location_layout://所在地布局
			if (mSelectAreaWindow != null) {
				mSelectAreaWindow
						.showWindow(register_information_location_tv_content);
			}
			break;
		case R.id.register_information_login_tv://直接登录
			CommonUtils.addClickStatistics(this, "olduser_enter");
			Intent intent = new Intent(RegisterInformationActivity.this,
					LoginMainActivity.class);
			startActivity(intent);
			// Finishing removes the form from the back stack, so returning from login does not
			// reopen it.
			finish();
			break;
		case R.id.register_information_next_btn://下一步，跳到选择用户分类的状态下
			CommonUtils.addClickStatistics(this, "newuser_next");
			String birthDay = register_information_birth_tv_content.getText()
					.toString().trim();
			String location = register_information_location_tv_content.getText()
					.toString().trim();
			// Only the shown texts are checked, after trimming; the area ids themselves are not
			// checked here.
			if(birthDay.equals("") || location.equals("")){
				ToastUtils.showShort(this, "请完整填写资料再进行下一步");
			}else{
				submitData(sex, birthDay, provinceId, cityId);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 完善用户资料
	 * @param sex
	 * @param newbirthday
	 * @param provinceId
	 * @param cityId
	 */
	private void submitData(String sex, String newbirthday, String provinceId, String cityId) {
		if (mDiaryAPI != null) {
			// 35 is echoed back as msg.what and matched by the handler below.
			mDiaryAPI.submitData(RegisterInformationActivity.this, sex, newbirthday, provinceId, cityId, 35, handler);
		}
	}


	/**
	 * Created with the no-argument constructor while the activity is built, so replies are handled
	 * on that thread and can touch views and start activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String response;
			switch (msg.what) {
			case 35://完善用户资料
				response = (String) msg.obj;// 请求返回结果
				if (response != null && !"".equals(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.optInt("status", 0);
						int result = jsonObject.optInt("result", 0);
						// Both fields must be 1; a missing key defaults to 0 and counts as
						// failure.
						if (status == 1 && result == 1) {
							//接着完成选择项目信息
							User tempUser = User.parse(jsonObject.optJSONObject("userinfo"));
							/** 保存用户编号 **/
							if (tempUser != null) {
								// Stored as a string so RegisterTagActivity can read it back with
								// getHalfUserTempId and attach the chosen categories to this user.
								sp.saveHalfUserTempId(tempUser.id + "");
							}
							Intent intent = new Intent(RegisterInformationActivity.this, RegisterTagActivity.class);
							startActivity(intent);
							finish();
						} else {
							ToastUtils.showShort(RegisterInformationActivity.this,
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						// A malformed reply is only printed, with no toast, and the user stays on
						// this screen.
						e.printStackTrace();
					}
				} else {					ToastUtils.showShort(RegisterInformationActivity.this,
						R.string.request_failed_hint);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onSelectDateConfirm(String result) {
		// Both sides are parsed at day resolution with the same pattern, so picking today passes
		// the check below and tomorrow fails it.
		long arriveTime = TimeUtils.getTimestamp(result, "yyyy-MM-dd");
		long nowTime = TimeUtils.getTimestamp(TimeUtils.getCurrentTime("yyyy-MM-dd"), "yyyy-MM-dd");
		if (result != null && !"".equals(result)) {
			if(arriveTime > nowTime){
				ToastUtils.showShort(RegisterInformationActivity.this, "出生日期不能晚于今天");
				// Clearing the text makes the next-button check fail until a valid date is chosen.
				register_information_birth_tv_content.setText("");
			}else{
				myBirthDay = result;
			}
		} else {
			// Shown when the window confirms with an empty string.
			ToastUtils.showShort(RegisterInformationActivity.this, "请选择手术日期");
		}
	}

	@Override
	public void onAreaResultClick(String provinceName, String provinceId,
			String cityName, String cityId) {
		// The names are not kept here; only the ids are stored for submission.
		this.provinceId = provinceId;
		this.cityId = cityId;
	}

}
