/*
 * Lets a signed-in user edit three stored preferences and send them to the server: the beauty
 * parts they already have, the ones they want, and a yes/no choice. initBeautyPartList builds two
 * checklists from the same pair of resource arrays and pre-selects entries from the cached User.
 * Taps on grid items reach mHandler, which flips each item's select flag. The Korea buttons flip
 * mIsAttendKorea. On finish, onClick joins the selected ids into comma strings and starts
 * UpdateUserFavorTask, which posts them in the background, caches the returned user on success and
 * closes the screen.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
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
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title : ModifyUserFavorActivity.java
 * @Type : ModifyUserFavorActivity
 * @Description : 修改用户喜好
 */
public class ModifyUserFavorActivity extends Activity implements View.OnClickListener,CommonConstants {
	
	private GridView gv_has_beauty_part_list;
	private GridView gv_want_beauty_part_list;
	
	private Button btn_korea_yes;
	private Button btn_korea_no;
	
	private ModifyUserFavorActivity mActivity;
	private BeautyPartListAdapter mHasBeautyListAdapter;
	private BeautyPartListAdapter mWantBeautyListAdapter;
	
	/**
	 * The two lists hold separate BeautyPart objects built from the same id array, so toggling an
	 * entry in one grid never changes the other.
	 */
	private List<BeautyPart> mHasBeautyPartList;
	private List<BeautyPart> mWantBeautyPartList;
	
	private String mUserId;
	/**
	 * Filled by the finish button just before UpdateUserFavorTask starts, and read from its
	 * background thread.
	 */
	private String mHasBeautyIds;
	private String mWantBeautyIds;
	
	/**
	 * 1 means the yes button is highlighted and 0 means no; initBeautyPartList overwrites the
	 * default from the cached user.
	 */
	private int mIsAttendKorea = 1;
	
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
		
		// Must run after the button lookups above, since it restyles btn_korea_yes and
		// btn_korea_no, and before the adapters are built, since it creates the lists they
		// display.
		initBeautyPartList();
		
		tv_title.setText(R.string.favor_set);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.finish);
		tv_user_favor_tip.setText(R.string.user_favor_set_tip);
		
		// Each adapter gets mHandler; the handler reads arg1 == 1 as the "has" grid and any other
		// value as the "want" grid.
		mHasBeautyListAdapter = new BeautyPartListAdapter(mActivity, mHasBeautyPartList, 1,mHandler);
		mWantBeautyListAdapter= new BeautyPartListAdapter(mActivity, mWantBeautyPartList, 2,mHandler);
		gv_has_beauty_part_list.setAdapter(mHasBeautyListAdapter);
		gv_want_beauty_part_list.setAdapter(mWantBeautyListAdapter);
		
		iv_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_korea_yes.setOnClickListener(this);
		btn_korea_no.setOnClickListener(this);
		
		BaseApplication.getInstance().addActivity(this);
	}
	
	private WeakHandler mHandler = new WeakHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 4097:{
					// arg1: 1 = "has" list, otherwise "want" list; toggle the tapped part
					int listFlag = msg.arg1;
					BeautyPart beautyPart = (BeautyPart) msg.obj;
					String id = beautyPart.id;
					// The loop has no break, so every entry whose id matches is toggled; the ids
					// come from one resource array, so normally exactly one matches.
					if(listFlag == 1){
						for (int i = 0; i < mHasBeautyPartList.size(); i++) {
							BeautyPart beauty = mHasBeautyPartList.get(i);
							String beautyId = beauty.id;
							int select = beauty.select;
							if(beautyId.equals(id)){
								if(select == 0){
									beauty.select = 1;
								}else{
									beauty.select = 0;
								}
							}
						}
						mHasBeautyListAdapter.notifyDataSetChanged();
					}else{
						for (int i = 0; i < mWantBeautyPartList.size(); i++) {
							BeautyPart beauty = mWantBeautyPartList.get(i);
							String beautyId = beauty.id;
							int select = beauty.select;
							if(beautyId.equals(id)){
								if(select == 0){
									beauty.select = 1;
								}else{
									beauty.select = 0;
								}
							}
						}
						mWantBeautyListAdapter.notifyDataSetChanged();
					}
				}
					break;
	
				default:
					break;
			}
		}
	};
	
	/**
	 * Reads the cached user once, keeps its id for the upload, and turns its comma-separated id
	 * strings into select flags on fresh lists.
	 */
	public void initBeautyPartList(){
		
		User user = UserInfoKeeper.readUserInfo(mActivity);
		mUserId = user.id;
		String hasBeautyIds = user.hasBeautyIds;
		String wantBeautyIds = user.wantBeautyIds;
		int isToKorea = user.isToKorea;
		String[] hasIds = null;
		String[] wantIds = null;
		// A null or empty string leaves the array null, so nothing is pre-selected; "2,5" splits
		// into {"2","5"}.
		if(hasBeautyIds != null && !"".equals(hasBeautyIds)){
			hasIds = hasBeautyIds.split(",");
		}
		
		if(wantBeautyIds == null || "".equals(wantBeautyIds)){
			wantIds = null;
		}else{
			wantIds = wantBeautyIds.split(",");
		}
		
		// The two arrays are parallel, so the name array must be at least as long as the id array
		// or the loop below throws.
		String[] idArray = getResources().getStringArray(R.array.question_type_id_array);
		String[] typeNameArray = getResources().getStringArray(R.array.question_type_name_array);
		
		mHasBeautyPartList = new ArrayList<BeautyPart>();
		if(idArray != null){
			for (int i = 0; i < idArray.length; i++) {
				BeautyPart beautyPart = new BeautyPart();
				beautyPart.id = idArray[i];
				beautyPart.name = typeNameArray[i];
				beautyPart.select = 0;
				// Stops at the first match, so an id that appears twice in the stored string still
				// just sets select to 1.
				if(hasIds !=null){
					for (int j = 0; j < hasIds.length; j++) {
						if(beautyPart.id.equals(hasIds[j])){
							beautyPart.select = 1;
							break;
						}
					}
				}
				mHasBeautyPartList.add(beautyPart);
			}
		}
		
		mWantBeautyPartList = new ArrayList<BeautyPart>();
		if(idArray != null){
			for (int i = 0; i < idArray.length; i++) {
				BeautyPart beautyPart = new BeautyPart();
				beautyPart.id = idArray[i];
				beautyPart.name = typeNameArray[i];
				beautyPart.select = 0;
				if(wantIds !=null){
					for (int j = 0; j < wantIds.length; j++) {
						if(beautyPart.id.equals(wantIds[j])){
							beautyPart.select = 1;
							break;
						}
					}
				}
				mWantBeautyPartList.add(beautyPart);
			}
		}
		
		// Any value other than 1, including 0 or an unexpected number, selects the "no" button.
		if(isToKorea == 1){
			mIsAttendKorea = 1;
			btn_korea_yes.setBackgroundResource(R.drawable.btn_status_has_bg);
			btn_korea_yes.setTextColor(0xffffffff);
			btn_korea_no.setBackgroundResource(R.drawable.btn_status_no_bg);
			btn_korea_no.setTextColor(0xff545454);
		}else{
			mIsAttendKorea = 0;
			btn_korea_yes.setBackgroundResource(R.drawable.btn_status_no_bg);
			btn_korea_yes.setTextColor(0xff545454);
			btn_korea_no.setBackgroundResource(R.drawable.btn_status_has_bg);
			btn_korea_no.setTextColor(0xffffffff);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_korea_yes:
				// Restyles only when the choice actually changes, so a second tap on the
				// highlighted button does nothing.
				if(mIsAttendKorea != 1){
					mIsAttendKorea = 1;
					btn_korea_yes.setBackgroundResource(R.drawable.btn_status_has_bg);
					btn_korea_yes.setTextColor(0xffffffff);
					btn_korea_no.setBackgroundResource(R.drawable.btn_status_no_bg);
					btn_korea_no.setTextColor(0xff545454);
				}
				break;
			case R.id.btn_korea_no:
				if(mIsAttendKorea != 0){
					mIsAttendKorea = 0;
					btn_korea_yes.setBackgroundResource(R.drawable.btn_status_no_bg);
					btn_korea_yes.setTextColor(0xff545454);
					btn_korea_no.setBackgroundResource(R.drawable.btn_status_has_bg);
					btn_korea_no.setTextColor(0xffffffff);
				}
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_right:
				// Joins the selected ids in grid order with a trailing comma, e.g. "1,4,"; the
				// trailing comma is removed below.
				StringBuilder hasBuilder = new StringBuilder();
				for (int i = 0; i < mHasBeautyPartList.size(); i++) {
					BeautyPart beauty = mHasBeautyPartList.get(i);
					String beautyId = beauty.id;
					int select = beauty.select;
					if(select == 1){
						hasBuilder.append(beautyId).append(",");
					}
				}
				if(hasBuilder != null){
					int length = hasBuilder.length();
					// An empty builder is left as is, so with nothing selected the result is the
					// empty string, not a lone comma.
					if(length > 0){
						hasBuilder.deleteCharAt(length - 1);
					}
				}
				mHasBeautyIds = hasBuilder.toString();
				StringBuilder wantBuilder = new StringBuilder();
				for (int i = 0; i < mWantBeautyPartList.size(); i++) {
					BeautyPart beauty = mWantBeautyPartList.get(i);
					String beautyId = beauty.id;
					int select = beauty.select;
					if(select == 1){
						wantBuilder.append(beautyId).append(",");
					}
				}
				if(wantBuilder != null){
					int length = wantBuilder.length();
					if(length > 0){
						wantBuilder.deleteCharAt(length - 1);
					}
				}
				mWantBeautyIds = wantBuilder.toString();
				// Only the "want" list must be non-empty; an empty "has" list is sent as an empty
				// string.
				if(mWantBeautyIds == null || "".equals(mWantBeautyIds)){
					ToastUtils.showShort(this, R.string.choose_want_beauty_part_hint);
				}else{
					new UpdateUserFavorTask().execute();
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Shows a cancellable loading dialog, sends one POST with the three preference values, then
	 * handles the JSON reply on the UI thread.
	 */
	private class UpdateUserFavorTask extends AsyncTask<String, Integer, String>{
		private LoadingDialog mLoadingDialog;
		private boolean mIsRunning = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity,R.string.submiting,true,false,true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.operate_canceled);
					// Cancelling the task means AsyncTask calls onCancelled instead of
					// onPostExecute, so a late reply never updates the cached user or closes the
					// screen.
					UpdateUserFavorTask.this.cancel(true);
				}
			});
			mLoadingDialog.show();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mIsRunning = false;
		}

		@Override
		protected String doInBackground(String... params) {
			// Takes the first ten digits of the millisecond clock; for a 13-digit millisecond
			// count this leaves whole seconds.
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			// access_token is the hash of the seconds plus a fixed suffix, followed by the plain
			// seconds.
			String token = MD5Utils.getMD5(timestamp + "YOUR_ACCESS_TOKEN_SALT", 2);
			String access_token = token + timestamp;// 传入参数access_token
			PushToken readPushToken = PushTokenKeeper.readPushToken(mActivity);
			// Concatenating with "" gives a string even if the getter returns null, in which case
			// the text "null" is sent.
			String cannel_id = readPushToken.getChannelId() +"" ;
			String user_id = readPushToken.getUserId() + "";
			//修改个人喜好
			StringBuilder setUserFavorUrlBuilder = new StringBuilder("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appAddUserPh&sjbb=1");
			setUserFavorUrlBuilder.append("&access_token=").append(access_token);
			setUserFavorUrlBuilder.append("&cannel_id=").append(cannel_id);
			setUserFavorUrlBuilder.append("&user_id=").append(user_id);
			setUserFavorUrlBuilder.append("&uid=").append(mUserId);
			String setUserFavorUrl = setUserFavorUrlBuilder.toString();
			
			// whstr carries the "has" ids, hpstr the "want" ids, and isfuhan the 1/0 choice.
			Map<String, String> setParams = new HashMap<String, String>();
			setParams.put("whstr", mHasBeautyIds);
			setParams.put("hpstr", mWantBeautyIds);
			setParams.put("isfuhan", String.valueOf(mIsAttendKorea));
			
			String result = null;
			// mIsRunning is cleared after the first request, so the POST is sent at most once.
			while(mIsRunning){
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
			// A null reply or the literal "failed" counts as a transport failure; otherwise the
			// body must be JSON with status 1 to succeed.
			if(result != null && !"failed".equals(result)){
				try {
					JSONObject dataObject = new JSONObject(result);
					int status = dataObject.optInt("status");
					if(status == 1){
						ToastUtils.showShort(mActivity, R.string.set_success);
						// On success the server's userinfo replaces the cached user, so the next
						// screen reads the new preferences.
						JSONObject jsonObject = dataObject.optJSONObject("userinfo");
						User user = User.parse(jsonObject);
						UserInfoKeeper.writeUserInfo(mActivity, user);
						finish();
					}else{
						ToastUtils.showShort(mActivity, R.string.request_failed_hint);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:"+e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				}
			}else{
				ToastUtils.showShort(mActivity, R.string.submit_failed);
			}
		}
		
	}
}
