/*
 * Shows the grid of users who liked one item, identified by the "rid" and "type" intent extras,
 * and lets the current user toggle their own like. onCreate reads the extras, initView wires the
 * views and requestLikeData asks LikeAPI for the list. Results come back to mHandler as message 1
 * (the JSON list) and message 2 (an avatar bitmap per grid position, posted through the handler
 * given to LikeAdapter). The title-bar heart runs FavourTask; on success it flips favourState,
 * sets isClear and requests the list again so the grid is replaced, not appended.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.adapter.LikeAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.LikeInfo;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.net.api.LikeAPI;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LikeWindow;
import com.ixtevex.beauty.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeActivity extends Activity implements View.OnClickListener, CommonConstants, AdapterView.OnItemClickListener {
	// debug
	protected static final String TAG = "LikeActivity";
	private String rid;
	/**
	 * -1 when the launching intent has no "favourState" extra, otherwise 0 (normal icon) or 1
	 * (selected icon); FavourTask only flips between 0 and 1, so -1 stays -1.
	 */
	private int favourState;
	private String type = "";
	private String likeNum = "";
	/**
	 * False on the first load so results are appended to the empty list; set true after a
	 * successful toggle and never reset, so every later list response replaces mList.
	 */
	private boolean isClear = false;

	private TextView tvTitle;
	private LikeAdapter mLikeAdapter;
	private List<LikeInfo> mList;
	private GridView mGridView;
	private ImageView ibtnBack, ivFavour, ivLoading;
	/**
	 * Avatar cache keyed by grid position, filled by handler message 2 and read in onItemClick
	 * with the same position.
	 */
	private Map<Integer, Bitmap> headBitmap;

	private LikeAPI mLikeAPI;
	private LikeWindow mLikeWindow;
	private SharedPrefsUtils mSharedPrefsUtils;

	/**
	 * Runs on the main thread, so it may touch views and mList directly; LikeAPI and LikeAdapter
	 * post to it from their loaders.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 喜欢列表数据返回
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							// likecount is kept as the raw string, e.g. "12" gives the title "12"
							// followed by the person_like text, and the same string is saved to
							// preferences.
							likeNum = jsonObject.optString("likecount", "");
							tvTitle.setText(likeNum + getResources().getString(R.string.person_like));
							mSharedPrefsUtils.saveLikeNum("" + likeNum);
							Log.i("saveLikeNum", "likeNum:" + likeNum);
							List<LikeInfo> temp = LikeInfo.parseList(jsonObject);
							// After a toggle the old list is dropped first, so the grid shows only
							// the fresh response.
							if (isClear) {
								Log.i(TAG, "清除数据");
								mList.clear();
							}
							// A null or empty page adds nothing, but the adapter is still notified
							// so a cleared list shows as empty.
							if (temp != null && !temp.isEmpty()) {
								mList.addAll(temp);
							}
							mLikeAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.showShort(LikeActivity.this, R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(LikeActivity.this, R.string.request_failed_hint);
				}
				// Reached on every outcome of message 1, including a JSON parse failure, so the
				// spinner never stays visible after a response.
				ivLoading.setVisibility(View.GONE);
				break;

			case 2: // 头像图片加载完成
				Bitmap bmp = (Bitmap) msg.obj;
				int position = msg.arg1;
				// A later bitmap for the same position replaces the earlier one.
				headBitmap.put(position, bmp);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_like);

		rid = getIntent().getStringExtra("rid");
		// Absent extra gives -1, which initFavourButtonState treats as "leave the layout's icon".
		favourState = getIntent().getIntExtra("favourState", -1);
		type = getIntent().getStringExtra("type");

		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		BaseApplication.getInstance().addActivity(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.person_like));
		ibtnBack = (ImageView) findViewById(R.id.iv_back);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		// The cast relies on image_loading_progress being an animation drawable; it is started
		// once here and only shown or hidden afterwards.
		AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
		animationDrawable.start();
		ivFavour = (ImageView) findViewById(R.id.iv_title_bar_favourRight);
		ivFavour.setVisibility(View.VISIBLE);
		mGridView = (GridView) findViewById(R.id.gv_like_gridView);

		ibtnBack.setOnClickListener(this);
		ivFavour.setOnClickListener(this);

		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this, true);
		mLikeAPI = new LikeAPI(this);
		mLikeWindow = new LikeWindow(this);
		mSharedPrefsUtils = SharedPrefsUtils.getElseSharedPreferences(this);
		mList = new ArrayList<LikeInfo>();
		headBitmap = new HashMap<Integer, Bitmap>();
		// The adapter gets mHandler so it can report loaded avatars as message 2.
		mLikeAdapter = new LikeAdapter(this, mList, mGridView, mHandler);
		mGridView.setAdapter(mLikeAdapter);
		mGridView.setOnItemClickListener(this);

		// 根据参数初始化ivFavour按钮状态
		initFavourButtonState(favourState);

		// Called last because the response handler needs mList, mLikeAdapter, tvTitle and
		// ivLoading to be assigned.
		requestLikeData();
	}

	/**
	 * Shows the spinner before each request; handler message 1 hides it again.
	 */
	private void requestLikeData() {
		if (mLikeAPI != null) {
			ivLoading.setVisibility(View.VISIBLE);
			mLikeAPI.requestLikeData(rid, type, 1, mHandler);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束分享
		ShareSDK.stopSDK(this);
	}

	/**
	 * 根据参数初始化ivFavour按钮状态
	 * @param state
	 */
	private void initFavourButtonState(int state) {
		// Values other than 0 and 1 are ignored, so the icon stays as laid out.
		if (state == -1) {
			return;
		}

		if (state == 0) {
			ivFavour.setImageResource(R.drawable.ic_favour_normal);
		} else if (state == 1) {
			ivFavour.setImageResource(R.drawable.ic_favour_selected);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_title_bar_favourRight:
			// 点击喜欢或不喜欢按钮
			new FavourTask().execute();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LikeInfo info = (LikeInfo) parent.getItemAtPosition(position);
		if (info != null) {
			String uName = "";
			// The literal text "null" from the server is treated like a missing name; the same
			// applies to level below.
			if (info.getuName() != null && !"null".equals(info.getuName())) {
				uName = info.getuName();
			}
			String level = "";
			if (info.getLevel() != null && !"null".equals(info.getLevel())) {
				level = info.getLevel();
			}
			// With no avatars cached the window gets a null bitmap; otherwise get(position) can
			// still be null if that cell's avatar has not arrived yet.
			if (headBitmap == null || headBitmap.isEmpty()) {
				mLikeWindow.setTextShowName(null, uName, level);
			} else {
				Bitmap bitmap = headBitmap.get(position);
				mLikeWindow.setTextShowName(bitmap, uName, level);
			}
		}
		mLikeWindow.showWindow(view);
	}

	/**
	 * 处理喜欢与不喜欢按钮的异步任务
	 *
	 */
	private class FavourTask extends AsyncTask<String, Integer, String> {
		private LoadingDialog mLoadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the user cancels the dialog, the task is cancelled, so onPostExecute does not run
			// and favourState stays unchanged.
			mLoadingDialog = new LoadingDialog(LikeActivity.this, R.string.in_submit, true, false, true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(LikeActivity.this, R.string.operate_canceled);
					FavourTask.this.cancel(true);
				}
			});
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// A 13-digit millisecond value keeps its first 10 digits, i.e. whole seconds.
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			// The token is a hash of the seconds plus a fixed salt, followed by the plain seconds,
			// so the receiver can recompute the hash from the suffix.
			String accessToken = MD5Utils.getMD5(timestamp + "YOUR_ACCESS_TOKEN_SALT", 2) + timestamp;

			PushToken pushToken = PushTokenKeeper.readPushToken(LikeActivity.this);
			// The "" + prefix turns a null id into the text "null" instead of failing.
			String channel_id = "" + pushToken.getChannelId();
			String user_id = "" + pushToken.getUserId();
			User user = UserInfoKeeper.readUserInfo(LikeActivity.this);
			String uid = user.id;
			String version = CommonUtils.getAppVersion(LikeActivity.this);

			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("access_token", accessToken); // 加密字段
			searchParams.put("cannel_id", channel_id); // 推送token
			searchParams.put("user_id", user_id); // 推送token
			searchParams.put("version", version); // 版本号
			searchParams.put("rid", rid);
			searchParams.put("uid", uid);
			// The type parameter is sent only for type "2"; any other value omits it.
			if ("2".equals(type)) {
				searchParams.put("type", "2");
			}
			String result = HttpUtils.requestGet("http://m.service.example/index.php?app=gmuappaca&mod=NewsApp&act=appzan&sjbb=1", searchParams, "UTF-8");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result:" + result);
			// HttpUtils signals a failed request with null or the text "failed", both shown as a
			// request failure.
			if (result != null && !"failed".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.optInt("status", 0);
					if (status == 1) {
						// Flips 0 to 1 and 1 to 0, updating the icon to match; -1 is left
						// unchanged but the list is still reloaded.
						if (favourState == 0) {
							ivFavour.setImageResource(R.drawable.ic_favour_selected);
							favourState = 1;
						} else if (favourState == 1) {
							ivFavour.setImageResource(R.drawable.ic_favour_normal);
							favourState = 0;
						}
						mSharedPrefsUtils.saveFavourState("" + favourState);
						// Makes the next list response replace the grid instead of appending the
						// same users again.
						isClear = true;
						requestLikeData();
					} else {
						ToastUtils.showShort(LikeActivity.this, R.string.favour_operate_failed_hint);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(LikeActivity.this, R.string.favour_operate_failed_hint);
				}
			} else {
				ToastUtils.showShort(LikeActivity.this, R.string.request_failed_hint);
			}
		}
	}
}
