/*
 * Shows the about screen with the app version, two tappable contact lines that open the dialer,
 * and a manual update check. Tapping the check control shows a loading dialog and starts
 * GetVersionThread. That thread fetches version JSON off the main thread and reports back to
 * mHandler: message 4097 with a VersionInfo on success, or 4096 on any failure. mHandler always
 * dismisses the loading dialog first. It then either shows a toast or, when the server version
 * number is larger, opens a SelectDialog whose positive button opens the download address. Screen
 * resume and pause are forwarded to the analytics agent.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.VersionInfo;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.SelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：关于页面
 */
public class AboutActivity extends Activity implements View.OnClickListener,
		CommonConstants {

	/**
	 * Holds the same object as this, set in onCreate so the handler and the dialog listeners can
	 * reach the activity.
	 */
	public AboutActivity mActivity;
	/**
	 * A new dialog is created for each update check and dismissed by mHandler; the field is null
	 * until the first check.
	 */
	private LoadingDialog mLoadingDialog;
	private TextView tvHospitalTel;
	private TextView tvElseTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_about);
		// Registers this screen in the application object's list of activities.
		BaseApplication.getInstance().addActivity(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		TextView tv_check_update = (TextView) findViewById(R.id.tv_check_update);
		this.tvHospitalTel = (TextView) findViewById(R.id.tv_about_tel_hospital);
		this.tvElseTel = (TextView) findViewById(R.id.tv_about_tel_else);
		String appVersion = CommonUtils.getAppVersion(this);

		tv_title.setText(R.string.main_title);
		tv_app_version.setText("(Version:" + appVersion + ")");
		iv_back.setOnClickListener(this);
		tv_check_update.setOnClickListener(this);
		tvHospitalTel.setOnClickListener(this);
		tvElseTel.setOnClickListener(this);

		// Must run after the two contact views are looked up above, because initData writes into
		// them.
		initData();
	}

	private void initData() {
		// Html.fromHtml renders the font tags so the numbers show in colour. The visible text here
		// and the dialed URIs in onClick are separate literals, so both must change together.
		String hospitalTel = "<html>医美机构入驻申请:<font color='#cc3d2'>400-123-4567</font>转<font color='#cc3d2'>20888</font></html>";
		String elseTel = "<html>媒体及其他的合作:<font color='#cc3d2'>400-123-4567</font>转<font color='#cc3d2'>8088</font></html>";
		this.tvHospitalTel.setText(Html.fromHtml(hospitalTel));
		this.tvElseTel.setText(Html.fromHtml(elseTel));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_about_tel_hospital:

			// A comma in a tel URI makes the dialer pause before sending the digits after it, so
			// the extension is sent once the call connects.
			String hospitalTel = "tel:4001234567,20888";
			Intent hospitalIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(hospitalTel));
			startActivity(hospitalIntent);

			break;
		case R.id.tv_about_tel_else:
			String elseTel = "tel:4001234567,8088";
			Intent elseIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(elseTel));
			startActivity(elseIntent);

			break;
		case R.id.tv_check_update:
			// Each press builds a fresh loading dialog. It stays up until mHandler receives either
			// result code from the thread started below.
			mLoadingDialog = new LoadingDialog(mActivity, R.string.in_check,
					true, false, true);
			mLoadingDialog.show();
			new GetVersionThread().start();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 描述：获取版本号相关信息的线程类
	 */
	private class GetVersionThread extends Thread {
		/**
		 * Runs on its own thread so the network request never blocks the UI; it only talks to the
		 * screen through mHandler messages.
		 */
		@Override
		public void run() {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("type", "android");
			String response = HttpUtils
					.requestGet(
							"http://m.vendor.example/version.php?app=webapp&mod=Public&act=returnVersion&type=1001&sjbb=1",
							requestParams, "UTF-8");

			// A null reply, the literal failed, a status other than 1 and malformed JSON all end
			// in message 4096, so the user always gets a toast.
			if (response != null && !"failed".equals(response)) {

				try {
					JSONObject dataObject = new JSONObject(response);
					int status = dataObject.getInt("status");
					if (status == 1) {
						VersionInfo versionInfo = VersionInfo
								.parse(dataObject);
						Message msg = mHandler.obtainMessage(4097,
								versionInfo);
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(4096);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(4096);
				}
			} else {
				mHandler.sendEmptyMessage(4096);
			}
		}
	}

	/**
	 * Receives the thread's result codes. Dismissing the loading dialog before the switch means
	 * both success and failure end the waiting state.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {

			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			switch (msg.what) {
			case 4096:// 网络数据请求失败
				ToastUtils.showShort(mActivity, R.string.get_version_info_failed);
				break;
			case 4097:
				VersionInfo versionInfo = (VersionInfo) msg.obj;
				if (versionInfo != null) {
					// Declared final so the positive button listener below can capture them.
					final String versionName = versionInfo.name;
					String updateContent = versionInfo.updateContent;
					final String downloadUrl = versionInfo.downloadUrl;
					String appVersion = CommonUtils.getAppVersion(mActivity);

					// Both versions become plain integers by removing separators. Local 1.2.3
					// becomes 123 and server 1_2_4 becomes 124, so the dialog appears only when
					// the server number is strictly larger; an equal or smaller number shows the
					// latest-version toast.
					if (versionName != null && appVersion != null) {
						int currentVersion = Integer.parseInt(appVersion
								.replace(".", ""));
						int newVersion = Integer.parseInt(versionName.replace(
								"_", ""));
						if (newVersion > currentVersion) {
							SelectDialog selectDialog = new SelectDialog(
									mActivity, R.style.Dialog);
							// 标题
							selectDialog.setTitle(R.string.find_new_version);
							// A null update text falls back to the default tip resource in the
							// else branch.
							updateContent = getUpdateContent(updateContent);
							if (updateContent != null) {
								selectDialog.setMessage(updateContent);
							} else {
								selectDialog
										.setMessage(R.string.version_update_content_tip);
							}

							// 设置对话框按钮
							selectDialog.setPositiveButton(
									R.string.update_now,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											// A missing or empty address only closes the dialog
											// and opens nothing.
											if (downloadUrl != null
													&& !"".equals(downloadUrl)) {
												Intent downloadIntent = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(downloadUrl
																.trim()));
												startActivity(downloadIntent);
											}

										}
									});
							selectDialog.setNegativeButton(
									R.string.next_time_say,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							// 创建SelectDialog对话框
							selectDialog.create(false, false);
							selectDialog.show();
						} else {
							ToastUtils.showShort(mActivity,
									R.string.the_latest_version_hint);
						}
					} else {
						ToastUtils.showShort(mActivity,
								R.string.the_latest_version_hint);
					}
				} else {
					ToastUtils
							.showShort(mActivity, R.string.the_latest_version_hint);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 描述：对版本更新的内容进行处理
	 * 
	 * @param content
	 *            从服务器获取的更新说明
	 * @return String
	 */
	private String getUpdateContent(String content) {
		// Turns pipe-separated text into lines: a|b|c splits into three pieces, each piece gets a
		// trailing newline, and the final newline is deleted, giving a, b and c on separate lines.
		// Text without a pipe, including null, is returned unchanged.
		if (content != null && content.contains("|")) {
			String[] contentArray = content.split("\\|");
			// A string made only of pipes splits into an empty array, so this length check keeps
			// deleteCharAt from running on an empty builder.
			if (contentArray != null && contentArray.length > 0) {
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < contentArray.length; i++) {
					stringBuilder.append(contentArray[i]).append("\n");
				}
				content = stringBuilder.deleteCharAt(stringBuilder.length() - 1)
						.toString();
			}
		}
		return content;
	}
}
