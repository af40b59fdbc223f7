/*
 * Offers suggested nicknames as radio buttons in a full-screen popup and, on confirm, writes the
 * chosen one into the TextView that opened the popup. The constructor builds one RadioGroup from
 * the list, once. Each radio button's listener stores its string in content, and confirm copies
 * content into tv, the view recorded by showWindow. For a visible change, the steps must come in
 * this order: construction, showWindow with a TextView, a tap on a nickname, then confirm.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.util.CommonUtils;

import java.util.List;

public class ChangeNicknameWindow{

	PopupWindow mPop;
	Context mContext;
	List<String> mList;
	TextView tvTitle,tv;
	LinearLayout llContent;
	Button btnConfirm,btnCancel;
	
	/**
	 * Starts empty, so confirming before picking a name changes nothing, because setTextView skips
	 * empty strings.
	 */
	String content = "";
	
	public ChangeNicknameWindow(Context context,List<String> list){
		this.mContext = context;
		this.mList = list;
		initView();
	}
	
	private void initView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_change_nickname_window, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_change_nickname_title);
		llContent = (LinearLayout) view.findViewById(R.id.ll_change_nickname_content);
		btnConfirm = (Button) view.findViewById(R.id.btn_change_nickname_confirm);
		btnCancel = (Button) view.findViewById(R.id.btn_change_nickname_cancel);
		
		mPop = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mPop.setOutsideTouchable(true);
		mPop.setTouchable(true);
		mPop.setFocusable(true);
		mPop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.translucent));
		
		btnConfirm.setOnClickListener(myOnClickListener);
		btnCancel.setOnClickListener(myOnClickListener);
		
		initData();
	}
	
	private void initData(){
		tvTitle.setText("您的昵称太火爆已被抢注,选择下面相关的个性昵称");
		createView(mList);
	}
	
	private void createView(List<String> list){
		RadioGroup rg = new RadioGroup(mContext);
		// A null or empty list adds no group, leaving llContent with whatever the layout declares.
		if(list != null && !list.isEmpty()){
			for(int i = 0;i<list.size();i++){
				RadioButton rbtn = new RadioButton(mContext);
				rbtn.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.rbtn_change_nickname_selector));
				rbtn.setTextSize(14);
				rbtn.setTextColor(mContext.getResources().getColor(R.color.text_default));
				String str = list.get(i);
				rbtn.setText(str);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.setMargins(0,CommonUtils.dip2px(mContext, 10f),0,0);
				// The first button keeps default params, so the 10dp top margin only separates
				// later buttons; three names give two gaps.
				if(i != 0){
					rbtn.setLayoutParams(params);
				}
				rbtn.setOnClickListener(new MyRadioButtonOnClickListener(str));
				rg.addView(rbtn);
			}
			// Clearing first means the group replaces any placeholder children from the layout.
			llContent.removeAllViews();
			llContent.addView(rg);
		}
	}
	
	private void setTextView(String str){
		// Rejects null, empty and the literal text "null". Also does nothing while tv is null,
		// that is, before showWindow has been called.
		if(str!=null && !"".equals(str) && !"null".equals(str)){
			if(tv != null){
				tv.setText(str);
			}
		}
	}
	
	/**
	 * 显示PopupWindow,并将要修改文字的View控件传进来
	 * @param v
	 */
	public void showWindow(View v){
		// The cast throws ClassCastException if v is not a TextView. The view is stored even when
		// this call hides the popup.
		tv = (TextView) v;
		if(mPop != null){
			if(mPop.isShowing()){
				mPop.dismiss();
			}else{
				mPop.showAtLocation(v, Gravity.CENTER, 0, 0);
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
	
	OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_change_nickname_confirm:
				setTextView(content);
				dismissWindow();
				break;
			case R.id.btn_change_nickname_cancel:
				dismissWindow();
				break;
			default:
				break;
			}
		}
	};
	
	class MyRadioButtonOnClickListener implements OnClickListener{
		
		String str;
		
		public MyRadioButtonOnClickListener(String str) {
			this.str = str;
		}
		
		@Override
		public void onClick(View v) {
			// Only records the pick, and it persists across openings; nothing reaches the target
			// view until confirm is tapped.
			content = str;
		}
	}
}
