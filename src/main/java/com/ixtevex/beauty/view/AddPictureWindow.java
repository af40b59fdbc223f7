/*
 * Shows a full-screen popup at the bottom of the screen with two picture sources and a cancel
 * button, and tells an optional listener which source was tapped. The constructor inflates the
 * layout and routes every button to onClick. onClick calls the listener with 0 for the photo entry
 * or 1 for the album entry, then closes the popup. showWindow anchors to the hosting Activity's
 * decor view, so the Context passed in must be an Activity.
 */
package com.ixtevex.beauty.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

/**
 * @Title: AddPictureWindow.java
 * @Description: 添加图片弹出层
 */
public class AddPictureWindow implements View.OnClickListener {
	
	private PopupWindow mPop;
	private Context mContext;
	
	private TextView tvPhoto,tvAlbum;
	private Button btnCancel;
	
	private View view;
	
	public AddPictureWindow(Context context){
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		view = LayoutInflater.from(mContext).inflate(R.layout.view_add_picture_menu, null);
		// MATCH_PARENT in both directions makes the popup cover the whole window.
		mPop = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		tvPhoto = (TextView) view.findViewById(R.id.tv_take_photo);
		tvAlbum = (TextView) view.findViewById(R.id.tv_photo_album);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		// A transparent drawable gives the popup a background without painting anything, so the
		// outside-touch and back-key closing set below can take effect.
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		mPop.setBackgroundDrawable(colorDrawable);
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
		
		tvPhoto.setOnClickListener(this);
		tvAlbum.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_take_photo:
			if(pictureClick != null){
				pictureClick.onPictureClick(v,0);
			}
			dismissWindow();
			break;
		case R.id.tv_photo_album:
			if(pictureClick != null){
				pictureClick.onPictureClick(v,1);
			}
			dismissWindow();
			break;
		case R.id.btn_cancel:
			dismissWindow();
			break;

		default:
			break;
		}
	}
	
	public void showWindow(){
		if(mPop != null){
			if(mPop.isShowing()){
				mPop.dismiss();
			}else{
				// Casting mContext throws ClassCastException for a non-Activity Context. Calling
				// showWindow while the popup is visible hides it instead, so the method acts as a
				// toggle.
				mPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	public void dismissWindow(){
		if(mPop != null){
			if(mPop.isShowing()){
				mPop.dismiss();
			}
		}
	}
	
	/**
	 * May stay null; onClick checks it and still closes the popup.
	 */
	OnPictureClickListener pictureClick;
	
	public void setOnPictureClickListener(OnPictureClickListener pictureClick){
		this.pictureClick = pictureClick;
	}
	
	public interface OnPictureClickListener{
		public void onPictureClick(View v,int whichPicture);
	}
}
