// Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory: decodes with the application context
// that a MapView or AMapNavi left here.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptorFactory {
	private static Context context;

	/** 替身自有: 记下应用的Context */
	public static void keep(Context c) {
		context = c.getApplicationContext();
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resId));
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
