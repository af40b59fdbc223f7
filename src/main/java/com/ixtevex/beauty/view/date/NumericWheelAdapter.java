/*
 * Wheel adapter that presents the consecutive integers minValue..maxValue as strings.
 */
package com.ixtevex.beauty.view.date;

/**
 * 从 minValue 到 maxValue(含)的数字，第 index 项是 minValue + index。
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside 0..count-1 give null.
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Width hint taken from maxValue's digit count, so 2100 gives 4.
		return Integer.toString(maxValue).length();
	}
}
