/*
 * Provides a form for creating a location by name and address. The right button requires a name,
 * stores a PoiSearchResultInfo built from the entered text through sp, shows a toast and finishes
 * the last two activities in the application's activity list. The title-bar back button opens a
 * RemindWindow confirmation when either field has text, and the window's positive button closes
 * the screen without saving.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.PoiSearchResultInfo;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.RemindWindow;

import java.util.List;

public class TravelMapCreateLoactionActivity extends BaseActivity implements
		View.OnClickListener {

	RemindWindow mRemindWindow;

	EditText etName;
	EditText etAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_map_create_location);
		initView();
	}

	private void initView() {
		showTitle("创建位置");
		showBackBtn(true);
		showRightBtn("创建");

		etName = (EditText) findViewById(R.id.et_travel_map_create_location_name);
		etAddress = (EditText) findViewById(R.id.et_travel_map_create_location_address);

		mRemindWindow = new RemindWindow(this);
		// The positive button of this window goes to MyOnPositiveClickListener, which discards the
		// input and closes the screen.
		mRemindWindow.setTextShowName("", "是否放弃创建位置", "否", "是");

		btnRight.setOnClickListener(this);
		// Routing the back button here lets entered text trigger the confirmation instead of an
		// immediate finish.
		ibtnBack.setOnClickListener(this);
		mRemindWindow.setOnPositiveClickListener(new MyOnPositiveClickListener());
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed, so a name of only spaces counts as empty and fails the check.
		String name = etName.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_right:
			if (isMeetCondition(name, address)) {
				sp.saveTravelMapSearchResult(new PoiSearchResultInfo(
						"" + name, "", "" + address, -1.0, -1.0));
				ToastUtils.showShort(this, "创建成功");
				List<Activity> activityList = BaseApplication.getInstance()
						.getActivityList();
				// Assumes at least two activities are in the list; the last and second-to-last
				// entries are finished, closing this screen and the one below it.
				activityList.get(activityList.size() - 1).finish();
				activityList.get(activityList.size() - 2).finish();
			}
			break;
		case R.id.title_bar_left:
			if (isTextContent(name, address)) {
				if (mRemindWindow != null) {
					mRemindWindow.showWindow();
				}
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only the name is required; address is passed in but not checked.
	 */
	private boolean isMeetCondition(String name , String address){
		boolean meet;
		if (name == null || "".equals(name)) {
			meet = false;
			ToastUtils.showShort(this, "请输入位置名称");
		}else{
			meet = true;
		}
		return meet;
	}

	/**
	 * True if either field has text; for example, an empty name with address "x" still asks for
	 * confirmation before leaving.
	 */
	private boolean isTextContent(String name, String address) {
		return (name != null && !"".equals(name))
				|| (address != null && !"".equals(address));
	}

	class MyOnPositiveClickListener implements
			RemindWindow.OnPositiveClickListener {

		@Override
		public void onPositiveClick(View v, int flag) {
			mRemindWindow.dismissWindow();
			finish();
		}
	}
}
