/*
 * Shows a full-screen translucent popup of five comment buttons and passes the choice on as a
 * string code through OnCallCommentListener. initView builds the popup only when the Context is
 * non-null. With a null Context, mPop stays null and showWindow and dismissWindow do nothing. The
 * shared click listener maps btnJTTDH to "1", btnJTTDC to "2", btnWRJT to "3" and btnXJXX to "4",
 * and sends no code for btnZBPJ.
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

public class CallCommentWindow {
	
	Button btnJTTDH,btnJTTDC,btnWRJT,btnXJXX,btnZBPJ;
	Context context;
	PopupWindow mPop;
	View view;
	
	public CallCommentWindow(Context context){
		this.context = context;
		initView();
	}
	
	private void initView(){
		if(context != null){
			view = LayoutInflater.from(context).inflate(R.layout.view_comment_select_window, null);
			mPop = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			mPop.setBackgroundDrawable(context.getResources().getDrawable(R.color.translucent));
			mPop.setFocusable(true);
			mPop.setTouchable(true);
			// Touches outside the content are not delivered as dismissals, so the popup closes
			// through its buttons or, being focusable, the back key.
			mPop.setOutsideTouchable(false);
			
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
	}
	
	public void showWindow(){
		if(mPop != null){
			if(mPop.isShowing()){
				mPop.dismiss();
			}else{
				// A call while the popup is visible hides it, so repeated calls alternate between
				// showing and hiding.
				mPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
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
	 * As a field initializer this runs before the constructor body calls initView, so the buttons
	 * are never given a null listener.
	 */
	OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_action_comment_jttdh:
				if(callComment != null){
					callComment.onCallComment(v, "1");
				}
				break;
			case R.id.btn_action_comment_wrjt:
				if(callComment != null){
					callComment.onCallComment(v, "3");
				}
				break;
			case R.id.btn_action_comment_jttdc:
				if(callComment != null){
					callComment.onCallComment(v, "2");
				}
				break;
			case R.id.btn_action_comment_xjxx:
				if(callComment != null){
					callComment.onCallComment(v, "4");
				}
				break;
			case R.id.btn_action_comment_zbpj:
				break;
			default:
				break;
			}
			// Placed after the switch, so every tap closes the popup, whether or not a code was
			// sent, including btnZBPJ and any unknown id.
			dismissWindow();
		}
	};
	
	/**
	 * Optional; when null, taps only close the popup.
	 */
	OnCallCommentListener callComment;
	
	public void setOnCallCommentListener(OnCallCommentListener callComment){
		this.callComment = callComment;
	}
	
	public interface OnCallCommentListener{
		public void onCallComment(View v,String result);
	}
}
