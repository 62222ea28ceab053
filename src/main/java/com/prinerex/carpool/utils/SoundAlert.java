/*
 * The sound loads asynchronously, so a playMessage call before loading finishes only sets
 * playOnLoad, and the load listener plays the sound once. A status other than 0 leaves loaded
 * false and the request pending.
 */
package com.prinerex.carpool.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.prinerex.carpool.R;

/**
 * 消息提示音，加载完成前请求的播放在加载完成后开始
 */
public class SoundAlert {
	private SoundPool soundPool;
	private int soundId;
	private boolean loaded;
	private boolean playOnLoad;

	public SoundAlert(Context context) {
		soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				loaded = status == 0;
				if (loaded && playOnLoad) {
					playOnLoad = false;
					play();
				}
			}
		});
		soundId = soundPool.load(context, R.raw.message, 1);
	}

	public void playMessage() {
		if (loaded) {
			play();
		} else {
			playOnLoad = true;
		}
	}

	private void play() {
		// Both channels at full volume, priority 1, no loop, normal rate.
		soundPool.play(soundId, 1, 1, 1, 0, 1);
	}
}
