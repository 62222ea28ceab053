// Stand-in for the AMap search SDK's Inputtips: input tips from the stand-in's gazetteer, answered on
// the main thread.
package com.amap.api.services.help;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Gazetteer;

public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}

	private InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** 名称包含text的地点; city为空时不限城市 */
	public void requestInputtips(String text, String city) throws AMapException {
		final List<Tip> tips = new ArrayList<Tip>();
		for (Gazetteer.Place p : Gazetteer.find(text, city))
			tips.add(new Tip(p.name));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
