/*
 * Reads the default display's metrics once in the constructor, so getHeight keeps the height from
 * construction time even if the screen later rotates.
 */
package com.prinerex.carpool.choose;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

	private DisplayMetrics dm = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * 屏幕高度（像素）
	 */
	public int getHeight() {
		return dm.heightPixels;
	}
}
