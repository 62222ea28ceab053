/*
 * Called with a wheel when its selected index changes from oldValue to newValue.
 */
package com.prinerex.carpool.choose;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
