/*
 * Shows the last step of sign-up or profile completion, where the user picks facial parts they are
 * happy with and parts they want improved, and says whether they would go to Korea. Two grids
 * share one handler that flips a part's selection when an adapter posts a message. Pressing finish
 * joins the selected ids into comma lists and starts an AsyncTask that posts them with a
 * time-based token. On success it saves the returned user and opens the main tab screen. The back
 * key is held here, so the only way forward is a successful submit.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.BeautyPartListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.BeautyPart;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two part lists, the Korea flag and the joined id strings are all activity state, read later
 * by the background task when it builds the request.
 */
public class RegisterUserFavorActivity extends Activity implements View.OnClickListener, CommonConstants {

	/**
	 * Self reference so the inner task and dialogs can use this activity as their Context.
	 */
	private RegisterUserFavorActivity mActivity;
	private int mLoginType;
	private String mUserId;
	/**
	 * Comma-joined ids built in onClick from the "has" list; empty when nothing is picked, which
	 * is still submitted.
	 */
	private String mHasBeautyIds;
	private String mWantBeautyIds;
	/**
	 * 1 means yes and 0 means no; it is sent as isfuhan and also picks which Korea button is
	 * styled as active.
	 */
	private int mIsAttendKorea = 1;
	private BeautyPartListAdapter mHasBeautyListAdapter;
	private BeautyPartListAdapter mWantBeautyListAdapter;
	private List<BeautyPart> mHasBeautyPartList;
	private List<BeautyPart> mWantBeautyPartList;
	private GridView gv_has_beauty_part_list;
	private GridView gv_want_beauty_part_list;
	private Button btn_korea_yes;
	private Button btn_korea_no;

	// 防止内存泄漏Handler
	private WeakHandler mHandler = new WeakHandler(this) {
		// Each adapter is built with this handler and its own list flag, 1 for the has grid and 2
		// for the want grid; what 4097 carries that flag in arg1 and the tapped BeautyPart in obj.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case 4097:
					int listFlag = msg.arg1;
					BeautyPart beautyPart = (BeautyPart) msg.obj;
					String id = beautyPart.id;
					// Any flag other than 1 goes to the want list, so the two grids never change
					// each other's state.
					if (listFlag == 1) {
						for (int i = 0; i < mHasBeautyPartList.size(); i++) {
							BeautyPart beauty = mHasBeautyPartList.get(i);
							String beautyId = beauty.id;
							int select = beauty.select;
							// Matching is by id, not by object, and every entry with that id is
							// flipped; select 0 becomes 1 and any other value becomes 0.
							if (beautyId.equals(id)) {
								if (select == 0) {
									beauty.select = 1;
								} else {
									beauty.select = 0;
								}
							}
						}
						// Redraws the grid so the new selected state shows at once.
						mHasBeautyListAdapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < mWantBeautyPartList.size(); i++) {
							BeautyPart beauty = mWantBeautyPartList.get(i);
							String beautyId = beauty.id;
							int select = beauty.select;
							if (beautyId.equals(id)) {
								if (select == 0) {
									beauty.select = 1;
								} else {
									beauty.select = 0;
								}
							}
						}
						mWantBeautyListAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_register_user_favor);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		TextView tv_user_favor_tip = (TextView) findViewById(R.id.tv_user_favor_tip);
		gv_has_beauty_part_list = (GridView) findViewById(R.id.gv_has_beauty_part_list);
		gv_want_beauty_part_list = (GridView) findViewById(R.id.gv_want_beauty_part_list);
		btn_korea_yes = (Button) findViewById(R.id.btn_korea_yes);
		btn_korea_no = (Button) findViewById(R.id.btn_korea_no);

		Intent dataIntent = getIntent();
		mUserId = dataIntent.getStringExtra("user_id");
		// A login type of 0 (also the default when the extra is missing) means a normal sign-up
		// and gets the step 3 of 3 title; any other value means completing a profile after another
		// login.
		mLoginType = dataIntent.getIntExtra("login_type", 0);

		// Called twice so each grid gets its own BeautyPart objects; selecting in one grid leaves
		// the other untouched.
		mHasBeautyPartList = getBeautyPartList();
		mWantBeautyPartList = getBeautyPartList();

		iv_back.setVisibility(View.GONE);
		if (mLoginType == 0) {
			tv_title.setText("注册（3/3）");
		} else {
			tv_title.setText("完善资料（2/2）");
		}
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.finish);

		mHasBeautyListAdapter = new BeautyPartListAdapter(this, mHasBeautyPartList, 1, mHandler);
		mWantBeautyListAdapter = new BeautyPartListAdapter(this, mWantBeautyPartList, 2, mHandler);
		gv_has_beauty_part_list.setAdapter(mHasBeautyListAdapter);
		gv_want_beauty_part_list.setAdapter(mWantBeautyListAdapter);

		// Starts on yes and styles the buttons to match, the same look onClick applies for yes.
		mIsAttendKorea = 1;
		btn_korea_yes.setBackgroundResource(R.drawable.btn_status_has_bg);
		btn_korea_yes.setTextColor(0xffffffff);
		btn_korea_no.setBackgroundResource(R.drawable.btn_status_no_bg);
		btn_korea_no.setTextColor(0xff545454);

		btn_right.setOnClickListener(this);
		btn_korea_yes.setOnClickListener(this);
		btn_korea_no.setOnClickListener(this);

		// Registers this screen with the application's list of activities.
		BaseApplication.getInstance().addActivity(this);
	}

	/**
	 * 获取部位列表
	 */
	public List<BeautyPart> getBeautyPartList() {
		// The id and name arrays are parallel: entry i of each makes one part, so the name array
		// must be at least as long as the id array or indexing throws.
		String[] idArray = getResources().getStringArray(R.array.question_type_id_array);
		String[] typeNameArray = getResources().getStringArray(R.array.question_type_name_array);
		List<BeautyPart> beautyPartList = new ArrayList<BeautyPart>();
		if (idArray != null) {
			for (int i = 0; i < idArray.length; i++) {
				BeautyPart beautyPart = new BeautyPart();
				beautyPart.id = idArray[i];
				beautyPart.name = typeNameArray[i];
				// Every part starts unselected; only the handler changes this later.
				beautyPart.select = 0;

				beautyPartList.add(beautyPart);
			}
		}
		return beautyPartList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_korea_yes:
			// Restyles only when the value actually changes, so tapping the active button again
			// does nothing.
			if (mIsAttendKorea != 1) {
				mIsAttendKorea = 1;
				btn_korea_yes.setBackgroundResource(R.drawable.btn_status_has_bg);
				btn_korea_yes.setTextColor(0xffffffff);
				btn_korea_no.setBackgroundResource(R.drawable.btn_status_no_bg);
				btn_korea_no.setTextColor(0xff545454);
			}
			break;
			case R.id.btn_korea_no:
			if (mIsAttendKorea != 0) {
				mIsAttendKorea = 0;
				btn_korea_yes.setBackgroundResource(R.drawable.btn_status_no_bg);
				btn_korea_yes.setTextColor(0xff545454);
				btn_korea_no.setBackgroundResource(R.drawable.btn_status_has_bg);
				btn_korea_no.setTextColor(0xffffffff);
			}
			break;
			case R.id.btn_right:
			// Joins selected ids with a trailing comma and then drops it; for example, selecting
			// ids 3 and 7 gives "3,7," and then "3,7".
			StringBuilder hasBuilder = new StringBuilder();
			for (int i = 0; i < mHasBeautyPartList.size(); i++) {
				BeautyPart beauty = mHasBeautyPartList.get(i);
				String beautyId = beauty.id;
				int select = beauty.select;
				if (select == 1) {
					hasBuilder.append(beautyId).append(",");
				}
			}
			if (hasBuilder != null) {
				int length = hasBuilder.length();
				if (length > 0) {
					hasBuilder.deleteCharAt(length - 1);
				}
			}
			mHasBeautyIds = hasBuilder.toString();

			StringBuilder wantBuilder = new StringBuilder();
			for (int i = 0; i < mWantBeautyPartList.size(); i++) {
				BeautyPart beauty = mWantBeautyPartList.get(i);
				String beautyId = beauty.id;
				int select = beauty.select;
				if (select == 1) {
					wantBuilder.append(beautyId).append(",");
				}
			}
			if (wantBuilder != null) {
				int length = wantBuilder.length();
				if (length > 0) {
					wantBuilder.deleteCharAt(length - 1);
				}
			}
			mWantBeautyIds = wantBuilder.toString();

			// Only the want list is required; the has list may be sent empty.
			if (mWantBeautyIds == null || "".equals(mWantBeautyIds)) {
				ToastUtils.showShort(this, "请选择自己不满意的部位");
				return;
			} else {
				// Logs an analytics event with the device code and user id before the submit
				// starts.
				Map<String, String> clickMap = new HashMap<String, String>();
				clickMap.put("device_id", CommonUtils.getIMEICode(this));
				clickMap.put("user_id", mUserId);
				MobclickAgent.onEvent(this, "register_next3", clickMap);

				new SetUserFavorTask().execute();
			}
			break;
			default:
			break;
		}
	}

	/**
	 * 提交用户选择的喜好
	 */
	private class SetUserFavorTask extends AsyncTask<String, Integer, String> {
		/**
		 * A task runs once, so each finish tap creates a new task with its own dialog.
		 */
		private LoadingDialog mLoadingDialog;
		private boolean mIsRunning = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress dialog that the user can cancel; cancelling dismisses it, shows a
			// toast and calls cancel(true), which can interrupt the request.
			mLoadingDialog = new LoadingDialog(mActivity, R.string.submiting, true, false, true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.operate_canceled);
					cancel(true);
				}
			});
			mLoadingDialog.show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing the flag before doInBackground reaches its loop skips the request, and the
			// result stays null.
			mIsRunning = false;
		}

		@Override
		protected String doInBackground(String... params) {
			// 参数
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			StringBuilder tokenBuilder = new StringBuilder();
			// The token is the hash of the seconds value and the salt, with the plain seconds
			// appended after it.
			tokenBuilder.append(MD5Utils.getMD5(timestamp + "YOUR_ACCESS_TOKEN_SALT", 2)).append(timestamp);

			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			// Concatenating with an empty string forces a String; a null value would become the
			// text null.
			String channelId = pushToken.getChannelId() + "";
			String pushUserId = pushToken.getUserId() + "";
			// When no user id came in the Intent, the id from the stored user info is used
			// instead.
			if (mUserId == null || "".equals(mUserId)) {
				User user = UserInfoKeeper.readUserInfo(mActivity);
				mUserId = user.id;
			}

			// URL
			StringBuilder setUserFavorUrlBuilder = new StringBuilder("http://m.app-host.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appAddUserPh&sjbb=1");
			setUserFavorUrlBuilder.append("&access_token=").append(tokenBuilder.toString());
			setUserFavorUrlBuilder.append("&cannel_id=").append(channelId);
			setUserFavorUrlBuilder.append("&user_id=").append(pushUserId);
			setUserFavorUrlBuilder.append("&uid=").append(mUserId);

			String setUserFavorUrl = setUserFavorUrlBuilder.toString();
			Map<String, String> setParams = new HashMap<String, String>();
			setParams.put("whstr", mHasBeautyIds);
			setParams.put("hpstr", mWantBeautyIds);
			// The form body carries the two id lists and the Korea flag as 1 or 0.
			setParams.put("isfuhan", String.valueOf(mIsAttendKorea));

			String result = null;
			// The flag is cleared after the first pass, so the POST runs at most once, and not at
			// all if the task was already cancelled.
			while (mIsRunning) {
				result = HttpUtils.requestPost(setUserFavorUrl, setParams, "UTF-8");

				mIsRunning = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();

			LogUtils.getLog().d("result:" + result);

			// A null result or the text failed counts as a network failure and is reported apart
			// from a server-side rejection.
			if (result == null || "failed".equals(result)) {
				ToastUtils.showShort(mActivity, R.string.submit_failed);
			} else {
				try {
					JSONObject dataObject = new JSONObject(result);
					// A missing status is read as 0 and so treated as a failure.
					int status = dataObject.optInt("status", 0);
					if (status == 1) {
						ToastUtils.showShort(mActivity, R.string.register_success);

						JSONObject jsonObject = dataObject.optJSONObject("userinfo");
						// The userinfo object from the reply is parsed and stored as the current
						// user, replacing what UserInfoKeeper held before.
						User user = User.parse(jsonObject);
						UserInfoKeeper.writeUserInfo(mActivity, user);

						Intent mainIntent = new Intent(mActivity, IndexTabActivity.class);
						startActivity(mainIntent);
						// Finishing removes this screen, so back from the main screen will not
						// return to it.
						finish();

					} else {
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is always consumed here and shows a prompt instead of closing; other keys and
		// actions go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			PromptDialog promptDialog = new PromptDialog(mActivity, R.style.Dialog);
			promptDialog.setValue(R.string.prompt, R.string.favor_set_hint, R.string.know_the);
			promptDialog.setButtonClickListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The two false arguments are passed to the prompt's create method before it is shown.
			promptDialog.create(false, false);
			promptDialog.show();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
