/*
 * A drop-down popup that offers four text options. Clicking an option highlights it, reports its
 * index (0 to 3) to the listener and closes the popup. The constructor builds the popup and wires
 * all four options to this object's onClick. showWindow toggles the popup below an anchor view,
 * and setLocation sizes it relative to the screen. The highlight and the callback happen only when
 * a listener is set, but the popup closes on every click.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

/**
 * 
 * 韩国索引搜索窗口
 */

public class KoreaSearchWindow implements OnClickListener{

	PopupWindow mPop;
	Context context;

	/**
	 * The four options, indexed 0 to 3 in this order for both the highlight and the callback.
	 */
	TextView tvOne;
	TextView tvTwo;
	TextView tvThree;
	TextView tvFour;

	OnKoreaSearchListener koreaSearch;


	public KoreaSearchWindow(Context context) {
		super();
		this.context = context;
		// mPop is always null in a fresh constructor, so this block always runs and builds the
		// popup once per instance.
		if(mPop == null){
			View view = LayoutInflater.from(context).inflate(R.layout.view_korea_search_window,null);
			tvOne = (TextView) view.findViewById(R.id.tv_korea_search_window_one);
			tvTwo = (TextView) view.findViewById(R.id.tv_korea_search_window_two);
			tvThree = (TextView) view.findViewById(R.id.tv_korea_search_window_three);
			tvFour = (TextView) view.findViewById(R.id.tv_korea_search_window_four);
			mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);
			tvOne.setOnClickListener(this);
			tvTwo.setOnClickListener(this);
			tvThree.setOnClickListener(this);
			tvFour.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_korea_search_window_one:
			// With no listener set, the selection highlight is skipped as well, yet the popup
			// still closes below.
			if(koreaSearch != null){
				setButtonChlickEffect(0);
				koreaSearch.OnKoreaSearch(v,0);
			}
			break;
		case R.id.tv_korea_search_window_two:
			if(koreaSearch != null){
				setButtonChlickEffect(1);
				koreaSearch.OnKoreaSearch(v,1);
			}
			break;
		case R.id.tv_korea_search_window_three:
			if(koreaSearch != null){
				setButtonChlickEffect(2);
				koreaSearch.OnKoreaSearch(v,2);
			}
			break;
		case R.id.tv_korea_search_window_four:
			if(koreaSearch != null){
				setButtonChlickEffect(3);
				koreaSearch.OnKoreaSearch(v,3);
			}
			break;

		default:
			break;
		}
		// Runs after every click, including ids matched by no case.
		dismissWindow();
	}
	/**
	 * 设置窗口中选中项的背景
	 */
	private void setButtonChlickEffect(int flag){
		// The chosen index gets the selected drawable and the other three get the unselected one.
		// For example, flag 2 highlights tvThree only. Any value outside 0 to 3 changes nothing.
		switch (flag) {
		case 0:
			tvOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected));
			tvTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			tvThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			tvFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			break;
		case 1:
			tvTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected));
			tvOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			tvThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			tvFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));

			break;
		case 2:
			tvThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected));
			tvOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			tvTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			tvFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));

			break;
		case 3:
			tvFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected));
			tvOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			tvTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			tvThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));

			break;

		default:
			break;
		}
	}

	public interface OnKoreaSearchListener{
		/**
		 * postion is the index of the clicked option, from 0 for tvOne to 3 for tvFour.
		 */
		void OnKoreaSearch(View view,int postion);
	}

	public void showWindow(View view){
		view.getHeight();
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		// Toggles the popup: a call while it is showing closes it instead of showing it again.
		if(mPop.isShowing()){
			mPop.dismiss();
		}else{
			mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
			// Drops the popup below the anchor's bottom-left corner with no offset, using the
			// animation style set just before.
			mPop.showAsDropDown(view);
		}
	}
	public void dismissWindow(){
		if(mPop.isShowing()){
			mPop.dismiss();
		}
	}

	public void setOnKoreaSearchListener(OnKoreaSearchListener listener){
		this.koreaSearch = listener;
	}
	
	/**
	 * 设置弹窗的大小
	 * @param widthMultiple 宽度
	 * @param heightMultiple 高度
	 */
	public void setLocation(float widthMultiple,float heightMultiple){
		// Uses the resources' display metrics in pixels, and the int cast truncates. For example,
		// a 1080 px screen width with a multiple of 0.5 gives 540.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		mPop.setWidth((int) (screenWidth * widthMultiple));
		mPop.setHeight((int) (screenHeight * heightMultiple));
	}
}
