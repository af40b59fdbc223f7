/*
 * Shows a small popup card with a user's avatar, name and level badge, placed above a given view
 * and closed by its own close button. The constructor builds the card only when the Context is
 * non-null. setTextShowName fills the card and showWindow positions it; both do nothing if the
 * popup was never built. setTextShowName leaves a field unchanged when its argument is null or
 * empty, so values from an earlier call stay visible.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

/**
 * @Title: CaseDetailsWindow.java
 * @Description: 案例详情中的用户信息窗口
 */
public class CaseDetailsWindow implements View.OnClickListener {
	
	private Context context;
	private PopupWindow mPop;
	
	private CircleImageView ivUserHead;
	private TextView tvUserName;
	private ImageView ivUserLevel;
	private Button btnClose;
	
	private View view;
	
	public CaseDetailsWindow(Context context){
		this.context = context;
		initView();
	}
	
	private void initView() {
		if(context != null){
			view = LayoutInflater.from(context).inflate(R.layout.view_case_detail_window, null);
			// WRAP_CONTENT sizes the card to its layout, unlike the full-screen popups that cover
			// the window.
			mPop = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// An empty BitmapDrawable gives the popup a background that paints nothing, which the
			// focusable popup uses for back-key handling.
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);

			ivUserHead = (CircleImageView) view.findViewById(R.id.iv_case_window_head);
			tvUserName = (TextView) view.findViewById(R.id.tv_case_window_userName);
			ivUserLevel = (ImageView) view.findViewById(R.id.iv_case_window_userLevel);
			btnClose = (Button) view.findViewById(R.id.btn_case_window_close);

			btnClose.setOnClickListener(this);
		}
	}
	
	/**
	 * 设置弹出窗口对象的内容
	 * @param userHead-User对象的头像
	 * @param userName-User对象的昵称
	 * @param userLevel-User对象的等级
	 */
	public void setTextShowName(Bitmap userHead,String userName,String userLevel){
		if(mPop != null){
			if(userHead != null){
				ivUserHead.setImageBitmap(userHead);
			}
			if(userName != null && !"".equals(userName)){
				tvUserName.setText(userName);
			}
			if(userLevel != null && !"".equals(userLevel)){
				// Only the exact strings "1" through "10" select a badge. Any other value, such as
				// "0", "11" or " 3", keeps whatever badge the view already shows.
				if("1".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_01));
				}else if("2".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_02));
				}else if("3".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_03));
				}else if("4".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_04));
				}else if("5".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_05));
				}else if("6".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_06));
				}else if("7".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_07));
				}else if("8".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_08));
				}else if("9".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_09));
				}else if("10".equals(userLevel)){
					ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_10));
				}
			}
		}
	}
	
	/**
	 * 这里只有关闭按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_case_window_close:
			dismissWindow();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示在指定的View控件的上方
	 * @param showView 要显示在的位置
	 */
	public void showWindow(View showView){
		if(mPop != null){
			// The anchor must already be laid out. Before layout its width and height are 0,
			// giving tempWidth 0 and tempHeight -10, so the card's top lands 10 pixels below the
			// anchor's top.
			int width = showView.getWidth();
			int height = showView.getHeight();
			Log.i("location", "width:" + width + ",height:" + height);
			int[] location = new int[2];
			showView.getLocationOnScreen(location);
			// A second call while the card is visible only hides it; the location is computed
			// either way.
			if(mPop.isShowing()){
				mPop.dismiss();
			}else{
				// Worked example: a 90x40 anchor at screen (300, 800) gives tempWidth 30 and
				// tempHeight 40*2.5-10 = 90. The card's top-left lands at (270, 710), to the left
				// of and above the anchor.
				int tempWidth = width/3;
				int tempHeight = (int) ((height) * 2.5) - 10;
				// With NO_GRAVITY the offsets are measured from the window's top-left, matching
				// the screen coordinates from getLocationOnScreen.
				mPop.showAtLocation(showView, Gravity.NO_GRAVITY, location[0]-tempWidth, location[1]-tempHeight);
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
}
