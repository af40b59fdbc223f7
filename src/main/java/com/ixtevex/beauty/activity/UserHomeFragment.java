/*
 * Shows the signed-in user's personal page. It first fills the avatar, level badge, name, coin
 * count and background from the locally stored user, then refreshes them from the server whenever
 * the fragment resumes or is shown again. Clicks on rows and buttons open other screens, and most
 * of them also log an analytics event with the device id and user id. Tapping the background opens
 * a popup to take or pick a photo; the photo is cropped, saved to the temp directory, uploaded and
 * then registered as the new background. Worker threads and API calls report back through
 * mHandler, whose message codes chain the upload steps and share state through fields such as
 * mPicturePath and mBackgroundUrl.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.TempFile;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心主页
 */
public class UserHomeFragment extends Fragment implements View.OnClickListener,CommonConstants{

	/** 打开相册的请求码 */
	private static final int REQUEST_CODE_PHOTO_ALBUM = 1;
	/** 拍照的请求码 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 2;
	/** 拍照结果的请求码 */
	private static final int REQUEST_CODE_PHOTO_RESULT = 3;

	private ImageButton ibtnBack;
	private Button btnSign;
	private RelativeLayout relative_user_info_bg;
	private ImageView iv_header, iv_user_level;
	private TextView tv_user_name, tv_beauty_coin, tv_new_qask_count;
	private TextView tv_new_reservation_count;

	/**
	 * Scrolled back to the top on every refresh in initData.
	 */
	private ScrollView mScrollView;
	/**
	 * Built once in initAddPictureView; its three items use this fragment as their listener, so
	 * their clicks also arrive in onClick.
	 */
	private PopupWindow mAddPictureView;
	private UserAPI mUserAPI;
	/**
	 * Target of both the camera capture and the crop. showPicture reads the cropped image back
	 * from it, so it must be set before the crop result arrives.
	 */
	private Uri mImageUri;
	/**
	 * Last picture the user chose. While it is non-null, the server refresh in handleMessage
	 * leaves the background alone, so the new picture is not replaced by the stored one.
	 */
	private Bitmap mPictureBitmap;
	/**
	 * mPicturePath holds the copy saved by showPicture and is the file UploadPictureThread sends;
	 * it keeps its value after an upload.
	 */
	private String mUserId, mPicturePath;
	private String mPictureName;
	/**
	 * Full picture URL from the upload reply; it is held until the background update reports
	 * success and is then written into the stored user.
	 */
	private String mBackgroundUrl;

	/**是否签到*/
	public int mIsSignIn;
	/**签到天数*/
	public int mSignInDays;

	/**
	 * Shared by the avatar and background loads and checked as a cache before any network fetch.
	 */
	private ImageLoader mImageLoader;

	/**
	 * Private message count from the last details reply (the sixincount key), passed to the
	 * message screen; it stays 0 until a reply arrives.
	 */
	int mPrivateNumber = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params of the layout's root tag are not
		// resolved against a container.
		View view = inflater.inflate(R.layout.activity_user_homepage, null);
		initView(view);
		return view;
	}

	/**
	 * Binds views, builds the photo popup and draws the cached user data before any network call,
	 * so the page is filled at once; the reply to initData later overwrites these values.
	 */
	private void initView(View v) {
		ibtnBack = (ImageButton) v.findViewById(R.id.title_bar_left);
		ibtnBack.setVisibility(View.GONE);
		TextView tv_title_name = (TextView) v.findViewById(R.id.tv_title_name);
		relative_user_info_bg = (RelativeLayout) v.findViewById(R.id.relative_user_info_bg);
		btnSign = (Button) v.findViewById(R.id.btn_sign_in);
		Button btn_user_info = (Button) v.findViewById(R.id.btn_user_info);
		iv_header = (ImageView) v.findViewById(R.id.iv_header);
		iv_user_level = (ImageView) v.findViewById(R.id.iv_user_level);
		tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
		tv_beauty_coin = (TextView) v.findViewById(R.id.tv_beauty_coin);
		RelativeLayout relative_my_qask = (RelativeLayout) v.findViewById(R.id.relative_my_qask);
		tv_new_qask_count = (TextView) v.findViewById(R.id.tv_new_qask_count);
		RelativeLayout relative_my_consult = (RelativeLayout) v.findViewById(R.id.relative_my_consult);
		RelativeLayout relative_my_reservation = (RelativeLayout) v.findViewById(R.id.relative_my_reservation);
		tv_new_reservation_count = (TextView) v.findViewById(R.id.tv_new_reservation_count);
		RelativeLayout relative_task_center = (RelativeLayout) v.findViewById(R.id.relative_task_center);
		RelativeLayout relative_my_collect = (RelativeLayout) v.findViewById(R.id.relative_my_collect);
		RelativeLayout relative_invite_friends = (RelativeLayout) v.findViewById(R.id.relative_invite_friends);
		RelativeLayout relative_write_invite_code = (RelativeLayout) v.findViewById(R.id.relative_write_invite_code);
		RelativeLayout relative_my_action = (RelativeLayout) v.findViewById(R.id.relative_my_action);
		RelativeLayout relativeMyBeauty = (RelativeLayout) v.findViewById(R.id.relative_my_beauty);
		RelativeLayout relative_system_settings = (RelativeLayout) v.findViewById(R.id.relative_system_settings);
		RelativeLayout rlMyPrivateLetter = (RelativeLayout) v.findViewById(R.id.relative_my_private_letter);
		RelativeLayout rlMyTravel = (RelativeLayout) v.findViewById(R.id.rl_user_home_my_travel);
		RelativeLayout rlHobbyCard = (RelativeLayout) v.findViewById(R.id.relative_hobby_card);
		//我的手术
		RelativeLayout rlMySurgery = (RelativeLayout)v.findViewById(R.id.rl_user_home_my_surgery);
		RelativeLayout rlEnter = (RelativeLayout)v.findViewById(R.id.relative_hospital_enter);

		mScrollView = (ScrollView) v.findViewById(R.id.sv_user_homepage);

		// Created here because initData, which runs from onResume after the view exists, uses it.
		mUserAPI = new UserAPI(getActivity());
		// Makes sure the temp directory exists before the album crop or showPicture write files
		// into it.
		TempFile.createDirectory(TempFile.getDirectory());
		initAddPictureView();

		tv_title_name.setText(R.string.user_homepage);

		// The stored user may be out of date; it only seeds the UI until the details reply
		// arrives.
		User user = UserInfoKeeper.readUserInfo(getActivity());
		mUserId = user.id;
		String headerUrl = user.headerUrl;
		String backgroundUrl = user.backgroundUrl;

		mImageLoader = new ImageLoader(getActivity());

		// A cached avatar is shown at once. Otherwise the placeholder stays until the async load
		// calls back, and an empty URL always leaves the placeholder.
		if (!TextUtils.isEmpty(headerUrl)) {
			Bitmap headerBitmap = mImageLoader.getBitmapFromCache(headerUrl);
			if (headerBitmap == null) {
				iv_header.setImageResource(R.drawable.ic_header_client);
				mImageLoader.loadImage(headerUrl, iv_header, new ImageLoader.ImageCallback() {
					@Override
					public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
						if (bitmap != null && imageView != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			} else {
				iv_header.setImageBitmap(headerBitmap);
			}
		} else {
			iv_header.setImageResource(R.drawable.ic_header_client);
		}

		int level = user.level;
		setUserLevel(level);

		// There is no else branch, so with no background URL the layout keeps its default
		// background.
		if (!TextUtils.isEmpty(backgroundUrl)) {
			Bitmap backgroundBitmap = mImageLoader.getBitmapFromCache(backgroundUrl);
			if (backgroundBitmap == null) { // 缓存中没有，网络下载
				// The download runs on a separate thread and only hands the bitmap to mHandler
				// under code 16385, which sets it on the view and ignores a null result.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = mImageLoader.loadImageFromUrl(backgroundUrl);
						Message msg = mHandler.obtainMessage(16385, bitmap);
						mHandler.sendMessage(msg);
					}
				}).start();
			} else { // 缓存中有直接显示
				relative_user_info_bg.setBackgroundDrawable(ImageUtils.bitmapToDrawable(backgroundBitmap));
			}
		}

		// Concatenating with an empty string turns a null name into the text null instead of
		// throwing.
		tv_user_name.setText("" + user.name);
		tv_beauty_coin.setText("优美币" + user.beautyCoinCount);

		relative_user_info_bg.setOnClickListener(this);
		btnSign.setOnClickListener(this);
		btn_user_info.setOnClickListener(this);
		iv_header.setOnClickListener(this);
		relative_my_qask.setOnClickListener(this);
		relative_my_consult.setOnClickListener(this);
		relative_my_reservation.setOnClickListener(this);
		relative_task_center.setOnClickListener(this);
		relative_my_collect.setOnClickListener(this);
		relative_invite_friends.setOnClickListener(this);
		relative_write_invite_code.setOnClickListener(this);
		relative_my_action.setOnClickListener(this);
		relativeMyBeauty.setOnClickListener(this);
		relative_system_settings.setOnClickListener(this);
		rlMyPrivateLetter.setOnClickListener(this);
		rlMyTravel.setOnClickListener(this);
		rlHobbyCard.setOnClickListener(this);
		rlMySurgery.setOnClickListener(this);
		rlEnter.setOnClickListener(this);
		BaseApplication.getInstance().addActivity(getActivity());
	}

	/**
	 * Maps levels 1 to 10 to their badges; any other value, such as 0, 11 or a negative level,
	 * falls back to the level-1 badge.
	 */
	private void setUserLevel(int level) {
		switch (level) {
		case 1:
			iv_user_level.setImageResource(R.drawable.ic_level_01);
			break;
		case 2:
			iv_user_level.setImageResource(R.drawable.ic_level_02);
			break;
		case 3:
			iv_user_level.setImageResource(R.drawable.ic_level_03);
			break;
		case 4:
			iv_user_level.setImageResource(R.drawable.ic_level_04);
			break;
		case 5:
			iv_user_level.setImageResource(R.drawable.ic_level_05);
			break;
		case 6:
			iv_user_level.setImageResource(R.drawable.ic_level_06);
			break;
		case 7:
			iv_user_level.setImageResource(R.drawable.ic_level_07);
			break;
		case 8:
			iv_user_level.setImageResource(R.drawable.ic_level_08);
			break;
		case 9:
			iv_user_level.setImageResource(R.drawable.ic_level_09);
			break;
		case 10:
			iv_user_level.setImageResource(R.drawable.ic_level_10);
			break;
		default:
			iv_user_level.setImageResource(R.drawable.ic_level_01);
			break;
		}
	}

	/**
	 * Runs on every resume and every time the fragment is unhidden, so the analytics resume call
	 * and the details request can happen several times per visit. Without a network, no request is
	 * made and the cached values from initView stay on screen.
	 */
	private void initData() {
		MobclickAgent.onResume(getActivity());

		if (CommonUtils.isNetworkAvailable(getActivity())) {
			// The reply is delivered to mHandler with code 4097, which the handler's first branch
			// parses.
			mUserAPI.requestUserDetails(mUserId, 4097, mHandler);
		}

		if (mScrollView != null) {
			// 将ScrollView滚动到顶部
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.scrollTo(0, 0);
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			initData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * One listener serves both the page rows and the popup items; ids not listed here are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_user_info_bg: // 背景
			// The popup is always built in initView before any listener is set, so this check only
			// matters if that order changes.
			if (mAddPictureView != null) {
				mAddPictureView.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.btn_sign_in: // 签到
			// Without a network the tap does nothing and gives no feedback.
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				CommonUtils.addClickStatistics(getActivity(), "myspace_sign");
				Intent intent = new Intent(getActivity(), SignInActivity.class);
				// Both values come from the last details reply and are 0 if no reply has arrived
				// yet.
				intent.putExtra("is_sign_in", mIsSignIn);
				intent.putExtra("sign_in_days", mSignInDays);
				startActivity(intent);
			}
			break;
		case R.id.btn_user_info: // 资料
		// The info button and the avatar share one case, so both log the same event and open the
		// same screen.
		case R.id.iv_header: // 头像
			// Each logged event carries the device id and mUserId, which was read from the stored
			// user in initView.
			HashMap<String, String> clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(getActivity()));
			clickMap.put("user_id", mUserId);
			MobclickAgent.onEvent(getActivity(), "myspace_databtn", clickMap);

			Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
			startActivity(userInfoIntent);
			break;
		case R.id.relative_my_qask: // 消息

			Intent qaskIntent = new Intent(getActivity(), MessageMainActivity.class);
			// Passes the private message count from the last refresh.
			qaskIntent.putExtra("privateNumber", mPrivateNumber);
			startActivity(qaskIntent);
			break;
		case R.id.relative_my_reservation: // 预约
			clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(getActivity()));
			clickMap.put("user_id", mUserId);
			MobclickAgent.onEvent(getActivity(), "myspace_appoint", clickMap);

			Intent reservationIntent = new Intent(getActivity(), MyReservationActivity.class);
			startActivity(reservationIntent);
			break;
		case R.id.relative_my_collect: // 收藏
			clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(getActivity()));
			clickMap.put("user_id", mUserId);
			MobclickAgent.onEvent(getActivity(), "myspace_collect", clickMap);

			Intent collectIntent = new Intent(getActivity(), MyCollectActivity.class);
			startActivity(collectIntent);
			break;
		case R.id.relative_my_consult: // 历史资讯
			clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(getActivity()));
			clickMap.put("user_id", mUserId);
			MobclickAgent.onEvent(getActivity(), "my_history_ask", clickMap);

			Intent consultIntent = new Intent(getActivity(), MyConsultActivity.class);
			startActivity(consultIntent);
			break;
		case R.id.relative_task_center: // 任务中心
			clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(getActivity()));
			clickMap.put("user_id", mUserId);
			MobclickAgent.onEvent(getActivity(), "task_center", clickMap);
			Intent taskCenter = new Intent(getActivity(), TaskCenterActivity.class);
			startActivity(taskCenter);
			break;
		case R.id.relative_hobby_card: // 兴趣卡号
			Intent hobbyIntent = new Intent(getActivity(), HobbyCardActivity.class);
			startActivity(hobbyIntent);
			break;
		case R.id.rl_user_home_my_travel: // 我的旅行
			CommonUtils.addClickStatistics(getActivity(), "travel_notes_personal");
			Intent travelIntent = new Intent(getActivity(), MyDiaryActivity.class);
			startActivity(travelIntent);
			break;
		case R.id.relative_invite_friends: // 邀请好友
			clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(getActivity()));
			clickMap.put("user_id", mUserId);
			MobclickAgent.onEvent(getActivity(), "myspace_invitefriend", clickMap);

			Intent inviteFriends = new Intent(getActivity(), InviteFriendsActivity.class);
			startActivity(inviteFriends);
			break;
		case R.id.relative_write_invite_code: // 写邀请码
			clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(getActivity()));
			clickMap.put("user_id", mUserId);
			MobclickAgent.onEvent(getActivity(), "myspace_writenumber", clickMap);

			Intent writeInviteCode = new Intent(getActivity(), WriteInviteCodeActivity.class);
			startActivity(writeInviteCode);
			break;
		case R.id.relative_my_action: // 我的活动
			clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(getActivity()));
			clickMap.put("user_id", mUserId);
			MobclickAgent.onEvent(getActivity(), "myspace_activity", clickMap);

			Intent myAction = new Intent(getActivity(), MyActionListActivity.class);
			startActivity(myAction);
			break;
		case R.id.rl_user_home_my_surgery: // 我的手术
			Intent mySurgery = new Intent(getActivity(), MySurgeryActivity.class);
			startActivity(mySurgery);

			break;
		case R.id.relative_my_beauty: // 我的关注
			Intent beautyIntent = new Intent(getActivity(), MyBeautyActivity.class);
			startActivity(beautyIntent);
			break;
		case R.id.relative_my_private_letter: // 私信
			Intent privateLetter = new Intent(getActivity(), PrivateLetterActivity.class);
			startActivity(privateLetter);
			break;
		case R.id.relative_hospital_enter: // 加入我们
			Intent enterIntent = new Intent(getActivity(),EnterActivity.class);
			startActivity(enterIntent);
			break;
		case R.id.relative_system_settings: // 系统设置
			Intent systemSettings = new Intent(getActivity(), SettingsActivity.class);
			startActivity(systemSettings);
			break;

		case R.id.tv_take_photo: // 拍照	

			mAddPictureView.dismiss();

			// The capture file goes into the camera folder on external storage under a time-based
			// name. mImageUri keeps that path so the crop started after the camera returns can
			// find it.
			mPictureName = getPictureName(".jpg");
			mImageUri = Uri.fromFile(new File(CommonUtils.getSdCardDir() + "/DCIM/Camera/" + mPictureName));

			Intent intent_take_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent_take_photo.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent_take_photo, REQUEST_CODE_TAKE_PHOTO);
			break;
		case R.id.tv_photo_album: // 从相册选择

			mAddPictureView.dismiss();

			// The picker returns a content URI in the result data, and onActivityResult passes it
			// to the crop as its source.
			Intent intent_photo_album = new Intent(Intent.ACTION_PICK, null);
			intent_photo_album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent_photo_album, REQUEST_CODE_PHOTO_ALBUM);
			break;
		case R.id.btn_cancel: // 取消
			mAddPictureView.dismiss();
			break;
		}
	}

	private void initAddPictureView() {
		View view_select_menu = LayoutInflater.from(getActivity()).inflate(R.layout.view_add_picture_menu, null);
		// MATCH_PARENT in both directions lets the menu layout cover the whole screen.
		mAddPictureView = new PopupWindow(view_select_menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		TextView tv_take_photo = (TextView) view_select_menu.findViewById(R.id.tv_take_photo);
		TextView tv_photo_album = (TextView) view_select_menu.findViewById(R.id.tv_photo_album);
		Button btn_cancel = (Button) view_select_menu.findViewById(R.id.btn_cancel);

		// A background drawable is set so that outside touches can dismiss the popup. Focusable
		// lets it take key input such as the back key.
		ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
		mAddPictureView.setBackgroundDrawable(colorDrawable);
		mAddPictureView.setOutsideTouchable(true);
		mAddPictureView.setFocusable(true);
		mAddPictureView.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);

		tv_take_photo.setOnClickListener(this);
		tv_photo_album.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * 
	 * @param orgUri
	 *            原图的Uri
	 * @param desUri
	 *            目标图的Uri
	 * @param aspectX
	 *            裁剪框X方向的比例
	 * @param aspectY
	 *            裁剪框Y方向的比例
	 * @param width
	 *            剪切图的宽度
	 * @param height
	 *            剪切图的高度
	 */
	public void cropPicture(Uri orgUri, Uri desUri, int aspectX, int aspectY, int width, int height, int requestCode) {
		// The cropped image comes back through onActivityResult under requestCode. Because both
		// return-data and EXTRA_OUTPUT are set, the crop app is asked both to return the data in
		// the result and to write it to desUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds IMG_, then a 14-digit stamp from year down to second, then the suffix. Two calls
	 * within the same second return the same name and therefore the same path.
	 */
	private String getPictureName(String suffix) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss", Locale.CHINESE);
		return dateFormat.format(date) + suffix;
	}

	/**
	 * Reads the cropped image from mImageUri, shows it as the background, saves a copy under a
	 * fresh name and starts the upload. If no bitmap is decoded and no path was saved earlier, no
	 * upload starts.
	 */
	private void showPicture() {
		if (mImageUri != null) {
			mPictureBitmap = ImageUtils.getBitmap(getActivity(), mImageUri);
			if (mPictureBitmap != null) {
				relative_user_info_bg.setBackgroundDrawable(ImageUtils.bitmapToDrawable(mPictureBitmap));
				mPictureName = getPictureName(".jpg");
				// The path is built from the same name passed to saveBitmap. UploadPictureThread
				// reads the file at this path and attaches nothing if the file does not exist.
				mPicturePath = TempFile.getDirectory() + "/" + mPictureName;
				TempFile.saveBitmap(mPictureBitmap, mPictureName);
			}
		}

		if (!TextUtils.isEmpty(mPicturePath)) { // 上传图片
			new UploadPictureThread().start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PHOTO_ALBUM: // 打开相册
			if (data != null) {
				Uri orgUri = data.getData();
				mPictureName = getPictureName(".jpg");
				// The album crop writes to a new file in the temp directory, so mImageUri now
				// points there instead of at the camera folder.
				mImageUri = Uri.fromFile(new File(TempFile.getDirectory() + "/" + mPictureName));
				// Asks for a 2:1 crop frame with a 500 by 500 output.
				cropPicture(orgUri, mImageUri, 2, 1, 500, 500, REQUEST_CODE_PHOTO_RESULT); // 2比1
			}
			break;
		case REQUEST_CODE_TAKE_PHOTO: // 拍照
			// The camera image is cropped in place: source and target are both the mImageUri set
			// before the camera started.
			cropPicture(mImageUri, mImageUri, 2, 1, 500, 500, REQUEST_CODE_PHOTO_RESULT); // 2比1
			break;
		case REQUEST_CODE_PHOTO_RESULT: // 拍照结果
			if (data != null) {
				showPicture();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TempFile.deleteTemp(".jpg");
	}

	/**
	 * Builds a signed upload request from the push token, a timestamp in seconds and the user id,
	 * sends the saved picture with the file map, and hands the raw reply to mHandler under code
	 * 8193, or null if the upload failed.
	 */
	private class UploadPictureThread extends Thread {
		@Override
		public void run() {
			PushToken pushToken = PushTokenKeeper.readPushToken(getActivity());
			// String concatenation turns null ids into the text null instead of failing.
			String channelId = "" + pushToken.getChannelId();
			String userId = "" + pushToken.getUserId();
			// The first ten digits of the millisecond clock give whole seconds while that value
			// has thirteen digits. For example, 1234567890123 becomes 1234567890.
			String timeStamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			// The token is the MD5 helper applied to the timestamp, a fixed string and the user
			// id, joined in that order, so the receiving side must join them the same way.
			String accessToken = MD5Utils.getMD5(timeStamp + "YOUR_ACCESS_TOKEN_SALT" + mUserId, 1);

			String version = CommonUtils.getAppVersion(getActivity());
			if (!TextUtils.isEmpty(version)) {
				// Dots become underscores; for example, 2.3.1 becomes 2_3_1. An empty or null
				// version is left as it is.
				version = version.replace(".", "_");
			}

			// The query carries the stored user id as uid and the push token's user id as user_id,
			// so both ids are sent.
			String url = "http://m.appserver.example/index.php?app=gmuappaca&mod=Index&act=uploadNativePic&sjbb=1&uid=" + mUserId
					+ "&time_stamp=" + timeStamp + "&access_token=" + accessToken + "&user_id=" + userId
					+ "&cannel_id=" + channelId + "&version=" + version;

			Map<String, String> textMap = new HashMap<String, String>();
			Map<String, File> fileMap = new HashMap<String, File>();

			// Files are keyed by their own name. With no saved file the map stays empty and is
			// still passed to the upload call.
			if (mPicturePath != null) {
				File file = new File(mPicturePath);
				if (file != null && file.exists()) {
					fileMap.put(file.getName(), file);
				}
			}

			String response;
			try {
				// An IOException becomes a null response so the handler still gets a message; its
				// empty-text check then skips it.
				response = HttpUtils.uploadFile(url, textMap, fileMap);
			} catch (IOException e) {
				e.printStackTrace();
				response = null;
			}
			Message msg = mHandler.obtainMessage(8193, response);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Collects every async result of the page so views are updated in one place. Codes 4097
	 * (details), 8193 (upload), 12289 (background update) and 16385 (downloaded background bitmap)
	 * select the branch.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 4097:
				String response = (String) msg.obj;
				LogUtils.getLog().d("response:" + response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Fields are only applied when status is 1. Any other status, a missing
						// user or bad JSON leaves the page as it was.
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							JSONObject userinfo = jsonObject.optJSONObject("userinfo");
							User user = User.parse(userinfo);
							if (user != null) {
								// The counts sit outside userinfo in the reply and are copied onto
								// the user before it is stored, so readers of the stored user see
								// them; missing keys become 0.
								user.newMsgCount = jsonObject.optInt("mscount", 0);
								user.qaskNewMsgCount = jsonObject.optInt("kwcount", 0);
								user.consultNewMsgCount = jsonObject.optInt("zxcount", 0);
								user.reservationNewMsgCount = jsonObject.optInt("yycount", 0);
								mPrivateNumber = jsonObject.optInt("sixincount", 0);
								UserInfoKeeper.writeUserInfo(getActivity(), user);

								mIsSignIn = user.isSignIn;//是否签到
								mSignInDays = user.signInDays;//签到天数
								// A value of 3 shows the already-signed label; every other value
								// shows the sign-in label.
								if (mIsSignIn == 3) {
									btnSign.setText(R.string.has_signed);
								} else {
									btnSign.setText(R.string.sign_in);
								}

								/** 未读消息数量 */
								if (user.newMsgCount > 0) {
									tv_new_qask_count.setVisibility(View.VISIBLE);
									// Counts above 99 are capped: 150 shows 99+ and 42 shows 42.
									// Zero or a negative count hides the badge.
									if (user.newMsgCount > 99) {
										tv_new_qask_count.setText("99+");
									} else {
										tv_new_qask_count.setText("" + user.newMsgCount);
									}
								} else {
									tv_new_qask_count.setVisibility(View.GONE);
								}

								String headerUrl = user.headerUrl;
								if (!TextUtils.isEmpty(headerUrl)) {
									Bitmap headerBitmap = mImageLoader.getBitmapFromCache(headerUrl);
									if (headerBitmap == null) {
										iv_header.setImageResource(R.drawable.ic_header_client);
										mImageLoader.loadImage(headerUrl, iv_header, new ImageLoader.ImageCallback() {
											@Override
											public void onImageLoad(Bitmap bitmap, ImageView imageView,
													String imageUrl) {
												if (bitmap != null && imageView != null) {
													imageView.setImageBitmap(bitmap);
												}
											}
										});
									} else {
										iv_header.setImageBitmap(headerBitmap);
									}
								} else {
									iv_header.setImageResource(R.drawable.ic_header_client);
								}

								int level = user.level;
								setUserLevel(level);

								final String backgroundUrl = user.backgroundUrl;
								// Skipped once a picture has been chosen here, so a refresh does
								// not swap the new picture back to the stored background.
								if (!TextUtils.isEmpty(backgroundUrl) && mPictureBitmap == null) {
									Bitmap backgroundBitmap = mImageLoader.getBitmapFromCache(backgroundUrl);
									// Also downloads again when the cached bitmap was recycled,
									// since a recycled bitmap cannot be drawn.
									if (backgroundBitmap == null || backgroundBitmap.isRecycled()) { // 缓存中没有，网络下载
										new Thread(new Runnable() {
											@Override
											public void run() {
												Bitmap bitmap = mImageLoader.loadImageFromUrl(backgroundUrl);
												Message msg = mHandler.obtainMessage(16385, bitmap);
												mHandler.sendMessage(msg);
											}
										}).start();
									} else { // 缓存中有直接显示
										relative_user_info_bg.setBackgroundDrawable(ImageUtils
												.bitmapToDrawable(backgroundBitmap));
									}
								}

								tv_user_name.setText("" + user.name);
								// Gender 1 or 2 adds an icon to the right of the name. Any other
								// value leaves whatever drawable the view already had.
								if (user.gender == 1) {
									tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
											R.drawable.ic_user_home_male, 0);
									tv_user_name.setCompoundDrawablePadding(20);
								} else if (user.gender == 2) {
									tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
											R.drawable.ic_user_home_female, 0);
									tv_user_name.setCompoundDrawablePadding(20);
								}

								tv_beauty_coin.setText("优美币 " + user.beautyCoinCount);

								// Same rule as the message badge: counts above 99 show 99+, and
								// zero hides the badge.
								if (user.reservationNewMsgCount > 0) {
									tv_new_reservation_count.setVisibility(View.VISIBLE);
									if (user.reservationNewMsgCount > 99) {
										tv_new_reservation_count.setText("99+");
									} else {
										tv_new_reservation_count.setText("" + user.reservationNewMsgCount);
									}
								} else {
									tv_new_reservation_count.setVisibility(View.GONE);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 8193: // 上传图片结果
				String result = (String) msg.obj;

				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.optInt("status", 0);
						if (status == 1) {
							JSONObject data = json.optJSONObject("data");
							// picurl goes to the update request, while fullpicurl is kept for the
							// stored user once that request succeeds.
							String fileName = data.optString("picurl", "");
							mBackgroundUrl = data.optString("fullpicurl", "");

							// 联网上传背景
							mUserAPI.updateBackground(mUserId, fileName, 12289, mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 12289: // 更新背景结果
				String responseStr = (String) msg.obj;
				if (!TextUtils.isEmpty(responseStr)) {
					try {
						JSONObject json = new JSONObject(responseStr);
						int status = json.optInt("status", 0);
						if (status == 1) {
							// Only the stored user changes here; the background view already shows
							// the picture set in showPicture.
							if (!TextUtils.isEmpty(mBackgroundUrl)) {
								User user = UserInfoKeeper.readUserInfo(getActivity());
								user.backgroundUrl = mBackgroundUrl;
								UserInfoKeeper.writeUserInfo(getActivity(), user);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 16385:
				Bitmap bitmap = (Bitmap) msg.obj;
				// Bitmaps from either download thread arrive here. Null or recycled ones are
				// dropped, and the current background stays.
				if (bitmap != null && !bitmap.isRecycled()) {
					relative_user_info_bg.setBackgroundDrawable(ImageUtils.bitmapToDrawable(bitmap));
				}
				break;
			}
		}
	};

}
