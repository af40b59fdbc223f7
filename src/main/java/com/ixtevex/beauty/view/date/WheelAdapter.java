/*
 * Gives a wheel an item count, a maximum length and a string for each index.
 */
package com.ixtevex.beauty.view.date;

public interface WheelAdapter {
	int getItemsCount();
	int getMaximumLength();
	String getItem(int index);
}
