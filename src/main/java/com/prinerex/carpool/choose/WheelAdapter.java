/*
 * Gives a wheel its items by index, its item count and its maximum length.
 */
package com.prinerex.carpool.choose;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
}
