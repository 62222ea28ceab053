/*
 * Stateless static helpers: avatar resources, the installed versionCode, a blank-string test and
 * millisecond formatting.
 */
package com.prinerex.carpool.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.prinerex.carpool.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	/**
	 * 九个头像，HEADPIC为"n"时显示heads[n - 1]
	 */
	public static final int[] heads = { R.drawable.head_1, R.drawable.head_2,
			R.drawable.head_3, R.drawable.head_4, R.drawable.head_5,
			R.drawable.head_6, R.drawable.head_7, R.drawable.head_8,
			R.drawable.head_9 };

	/**
	 * The manifest's versionCode, or 0 if the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean notEmpty(String s) {
		// Text made only of whitespace counts as empty.
		return s != null && s.trim().length() > 0;
	}

	/**
	 * 13位毫秒时间转成日期文字，如"2015-03-08 09:30"
	 */
	public static String getDate13(String millis) {
		// Throws NumberFormatException for null or non-numeric input; the text is formatted in the
		// device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long
				.valueOf(millis)));
	}
}
