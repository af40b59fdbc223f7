/*
 * A single-method callback that receives a WheelView plus two ints, oldValue and newValue.
 */
package com.ixtevex.beauty.view.date;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
