/*
 * A pair of callbacks, each receiving a WheelView, for scrolling starting and scrolling finishing.
 */
package com.ixtevex.beauty.view.date;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
