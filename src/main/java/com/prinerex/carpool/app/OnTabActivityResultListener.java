/*
 * Callback receiving a request code, result code and Intent, like onActivityResult.
 */
package com.prinerex.carpool.app;

import android.content.Intent;

/**
 * Summary: 回调监听  <br>
 */

public interface OnTabActivityResultListener {
	
	 void onTabActivityResult(int requestCode, int resultCode, Intent data) ;
	
}
