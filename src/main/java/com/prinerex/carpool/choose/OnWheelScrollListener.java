/*
 * Called when a wheel begins scrolling and again when it stops.
 */
package com.prinerex.carpool.choose;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
