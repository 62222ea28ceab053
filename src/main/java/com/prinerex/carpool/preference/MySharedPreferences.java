/*
 * Static wrappers over one private SharedPreferences file, named by NAME, looked up through
 * whichever Context is passed. Writes use commit, which writes synchronously on the calling thread
 * before returning.
 */
package com.prinerex.carpool.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单的键值对
 */
public class MySharedPreferences {
	private static final String NAME = "carpool";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/**
	 * Null when the key has not been saved.
	 */
	public static String getValueByKey(Context context, String key) {
		return sp(context).getString(key, null);
	}

	public static void remove(Context context, String key) {
		// Removing a key that was never saved just commits an unchanged file.
		sp(context).edit().remove(key).commit();
	}
}
