/*
 * Shows an animated full-screen comment-choice popup, anchored to a view given at construction,
 * and hands the chosen code to OnCommentResultClickListener. The shared click listener maps
 * btnJTTDH to "1", btnJTTDC to "2", btnWRJT to "3" and btnXJXX to "4". For these it stores the
 * code, notifies the listener and closes the popup; btnZBPJ closes it without a code. It inflates
 * the same layout as CallCommentWindow, but its listener receives only the code, not the tapped
 * View.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtevex.beauty.activity.R;

public class CommentSelectWindow{
	
	private PopupWindow mPop;
	private Context mContext;
	
	private Button btnJTTDH,btnJTTDC,btnWRJT,btnXJXX,btnZBPJ;
	
	/**
	 * Anchor passed to showAtLocation; it must be attached to a window by the time showWindow
	 * runs.
	 */
	private View tempView;
	
	public CommentSelectWindow(Context context, View view){
		this.mContext = context;
		this.tempView = view;
		initView();
	}
	
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_comment_select_window, null);
		mPop = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mPop.setOutsideTouchable(true);
		mPop.setTouchable(true);
		mPop.setFocusable(true);
		mPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
		
		btnJTTDH = (Button) view.findViewById(R.id.btn_action_comment_jttdh);
		btnJTTDC = (Button) view.findViewById(R.id.btn_action_comment_jttdc);
		btnWRJT = (Button) view.findViewById(R.id.btn_action_comment_wrjt);
		btnXJXX = (Button) view.findViewById(R.id.btn_action_comment_xjxx);
		btnZBPJ = (Button) view.findViewById(R.id.btn_action_comment_zbpj);
		
		btnJTTDH.setOnClickListener(myOnClickListener);
		btnJTTDC.setOnClickListener(myOnClickListener);
		btnWRJT.setOnClickListener(myOnClickListener);
		btnXJXX.setOnClickListener(myOnClickListener);
		btnZBPJ.setOnClickListener(myOnClickListener);
	}
	
	/**
	 * Holds the last code sent; a btnZBPJ tap leaves it unchanged.
	 */
	private String result;//点击按钮得到的结果
	
	/**
	 * As a field initializer this exists before the constructor calls initView, so the buttons are
	 * wired to a non-null listener.
	 */
	OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_action_comment_jttdh:
				result = "1";
				if(resultClick != null){
					resultClick.onCommentResultClick(result);
				}
				dismissWindow();
				break;
			case R.id.btn_action_comment_wrjt:
				result = "3";
				if(resultClick != null){
					resultClick.onCommentResultClick(result);
				}
				dismissWindow();
				break;
			case R.id.btn_action_comment_zbpj:
				dismissWindow();
				break;
			case R.id.btn_action_comment_jttdc:
				result = "2";
				if(resultClick != null){
					resultClick.onCommentResultClick(result);
				}
				dismissWindow();
				break;
			case R.id.btn_action_comment_xjxx:
				result = "4";
				if(resultClick != null){
					resultClick.onCommentResultClick(result);
				}
				dismissWindow();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Optional; when null, a code is still stored in result and the popup still closes.
	 */
	OnCommentResultClickListener resultClick;
	
	public void setOnCommentResultClickListener(OnCommentResultClickListener resultClick){
		this.resultClick = resultClick;
	}
	
	public interface OnCommentResultClickListener{
		public void onCommentResultClick(String result);
	}
	
	public void showWindow(){
		if(mPop != null){
			if(mPop.isShowing()){
				mPop.dismiss();
			}else{
				// A call while visible hides the popup, so repeated calls toggle it.
				mPop.showAtLocation(tempView, Gravity.BOTTOM, 0, 0);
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
