/*
 * Adds 0.5 before truncating to round: 3 dip at density 1.5 is 4.5, giving 5.
 */
package com.prinerex.carpool.utils;

import android.content.Context;

public class DisplayUtil {
	/**
	 * dip 转 px, rounded.
	 */
	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
