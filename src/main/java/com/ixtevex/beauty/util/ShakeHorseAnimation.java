/*
 * Rotates an ImageView through a chained, repeating sequence of XML animations: an opening
 * animation, then second and third animations that alternate because their end listeners start
 * each other. initAnimation loads all three and starts the opening one. fastAnimation and
 * slowAnimation swap the second and third animations for fast or slow variants and restart from
 * the second. Because the listeners read the fields when each animation ends, a swap changes every
 * later step of the loop.
 */
package com.ixtevex.beauty.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;

public class ShakeHorseAnimation {

	private ImageView image;
	private Context mContext;
	private Animation alphaAnimationOne;
	private Animation alphaAnimationTwo;
	private Animation alphaAnimationThree;

	public ShakeHorseAnimation(Context mContext, ImageView image) {
		this.mContext = mContext;
		this.image = image;
	}

	/**
	 * 初始动画
	 */
	public void initAnimation() {

		alphaAnimationOne = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_one);
		alphaAnimationTwo = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_two_slow);
		alphaAnimationThree = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_three_slow);
		// The first animation hands off to the second, the second to the third, and the third back
		// to the second, so after the opening run the loop alternates between the second and
		// third.
		alphaAnimationOne.setAnimationListener(initAnimationListener);
		alphaAnimationTwo.setAnimationListener(oneAnimationListener);
		alphaAnimationThree.setAnimationListener(twoAnimationListener);
		image.startAnimation(alphaAnimationOne);
	}

	/**
	 * 快速转动
	 */
	public void fastAnimation() {

		// Fresh animations are loaded and the listeners reattached, because these new objects
		// replace the fields that the loop listeners read.
		alphaAnimationTwo = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_two_fast);
		alphaAnimationThree = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_three_fast);
		alphaAnimationTwo.setAnimationListener(oneAnimationListener);
		alphaAnimationThree.setAnimationListener(twoAnimationListener);
		image.startAnimation(alphaAnimationTwo);
	}

	/**
	 * 慢速转动
	 */
	public void slowAnimation() {

		alphaAnimationTwo = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_two_slow);
		alphaAnimationThree = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_three_slow);
		alphaAnimationTwo.setAnimationListener(oneAnimationListener);
		alphaAnimationThree.setAnimationListener(twoAnimationListener);
		image.startAnimation(alphaAnimationTwo);
	}

	/**
	 * 停止转动
	 */
	public void stopAnimation() {
		// Detaches the current animation from the view by setting it to null.
		image.setAnimation(null);
	}

	Animation.AnimationListener initAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			image.startAnimation(alphaAnimationTwo);
		}
	};

	Animation.AnimationListener oneAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			image.startAnimation(alphaAnimationThree);
		}
	};

	Animation.AnimationListener twoAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			image.startAnimation(alphaAnimationTwo);
		}
	};
}
