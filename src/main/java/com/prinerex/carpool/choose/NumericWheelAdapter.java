/*
 * Holds a string array for a wheel and returns items by index. Indexes outside 0 to length-1 give
 * null. The maximum length is always reported as -1.
 */
package com.prinerex.carpool.choose;

public class NumericWheelAdapter implements WheelAdapter {

	private String[] strs;

	private String format;

	public NumericWheelAdapter() {

	}

	public NumericWheelAdapter(String[] strs) {
		this(strs, null);
	}

	public NumericWheelAdapter(String[] strs, String format) {
		this.strs = strs;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return strs[index];
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return strs.length;
	}

	@Override
	public int getMaximumLength() {
		return -1;
	}
}
