/*
 * Turns an ImageView into a toggle button that plays an open or close rotation on each click and
 * reports the new state to an optional listener. The constructor registers the helper as the
 * view's click listener. isOpen records which animation ran last, and each open or close call
 * loads a fresh Animation from resources.
 */
package com.ixtevex.beauty.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;

public class PlusAnimUtil implements View.OnClickListener{
	Context mContext;
	ImageView image;
	boolean isOpen=false;
	Animation animOpen;
	Animation animClose;
	OnPlusClickListener plusClickListener;
	public PlusAnimUtil(Context mContext,ImageView image){
		this.mContext=mContext;
		this.image=image;
		initView();
	}
	
	private void initView(){
		image.setOnClickListener(this);
	}
	
	/**
	 * 打开动画
	 */
	public void openAnimation(){
		isOpen=true;
		animOpen= AnimationUtils.loadAnimation(mContext, R.anim.rotate_index_plus_open);
		image.startAnimation(animOpen);
	}
	
	/**
	 * 关闭动画
	 */
	public void closeAnimation(){
		isOpen=false;
		animClose= AnimationUtils.loadAnimation(mContext, R.anim.rotate_index_plus_close);
		image.startAnimation(animClose);
	}

	@Override
	public void onClick(View v) {
	// isOpen is flipped by the animation call before the listener runs, so the callback receives
	// the state after the click.
	if(v==image){
		if (isOpen==false) {
			openAnimation();
		}else {
			closeAnimation();
		}
		if (plusClickListener!=null) {
			plusClickListener.onPlusClick(v, isOpen);
		}
	}
	}
	
	public void setOnPlusClickListener(OnPlusClickListener c){
		plusClickListener=c;
	}
	
	public interface OnPlusClickListener{
		public void onPlusClick(View v,boolean isOpen);
	}
}
