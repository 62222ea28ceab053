/*
 * Base class shared by the app's screens. It shows toasts, builds a loading dialog lazily and
 * starts activities with optional extras. It also drives a loading/error panel, whose views a
 * subclass binds with initLoadingPic before calling initLoading, loadSuccessPic, loadErrorPic or
 * errorClick. Screens hosted in a BaseActivityGroup route the dialog window and back navigation
 * through getParent(), so one subclass works both embedded and on its own.
 */
package com.prinerex.carpool.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.groupactivity.BaseActivityGroup;
import com.prinerex.carpool.views.LoadingDialog;

/**
 * 所有界面的基类: 网络请求、提示、加载框、加载面板和组内跳转
 */
public class BaseActivity extends Activity {
	/**
	 * Static, so every screen and every instance shares this one HttpUtils.
	 */
	public static HttpUtils httpUtils = new HttpUtils();
	protected Gson gson = new Gson();

	protected static final int IS_ON_REFRESH = 1, IS_ON_LOADMORE = 2;

	// loading_error_layout 里的加载面板
	protected RelativeLayout layout_loading, rl_loading_error, rl_loading, ll_loading;
	protected TextView tv_load_error;

	private LoadingDialog loadingDialog;

	public void toast(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public void toast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	/**
	 * A screen inside a group has no window of its own to show a dialog on, so the dialog is made
	 * on the hosting activity.
	 */
	public void showLoadingDialog(boolean cancelable) {
		// Built on the first call and then reused; the parent is chosen at that moment, and the
		// cancelable flag is reapplied on every call.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getParent() != null ? getParent() : this,
					R.style.MyDialog2);
		}
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
	}

	public void dialogCancel() {
		// Calling this before any dialog exists, or when it is already hidden, does nothing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Shows the screen inside the parent group, on top of its stack, the way the groups show
	 * their first screen.
	 */
	public void openGroupActivity(Class<?> cls, Intent intent) {
		((BaseActivityGroup) getParent()).showActivity(cls, intent);
	}

	/**
	 * Inside a group this goes back one screen; a screen that runs on its own finishes.
	 */
	public void finishView() {
		// Also false when getParent() is null, so a screen with no parent simply finishes.
		if (getParent() instanceof BaseActivityGroup) {
			((BaseActivityGroup) getParent()).finishView();
		} else {
			finish();
		}
	}

	// 加载信息的界面
	public void initLoadingPic(View v) {
		// This must run before the panel methods below, which dereference these fields and would
		// throw NullPointerException while they are still null; v must contain every one of these
		// ids.
		layout_loading = (RelativeLayout) v.findViewById(R.id.layout_loading);
		rl_loading_error = (RelativeLayout) v.findViewById(R.id.rl_loading_error);
		rl_loading = (RelativeLayout) v.findViewById(R.id.rl_loading);
		ll_loading = (RelativeLayout) v.findViewById(R.id.ll_loading);
		tv_load_error = (TextView) v.findViewById(R.id.tv_load_error);
	}

	public void initLoading(boolean show) {
		// Even with show false, the inner parts are reset to the loading state, so a later reveal
		// shows the spinner rather than a stale error.
		layout_loading.setVisibility(show ? View.VISIBLE : View.GONE);
		rl_loading.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.VISIBLE);
		rl_loading_error.setVisibility(View.GONE);
	}

	public void loadSuccessPic() {
		layout_loading.setVisibility(View.GONE);
	}

	public void loadErrorPic() {
		// The error replaces the spinner area; ll_loading is left in whatever state it had.
		layout_loading.setVisibility(View.VISIBLE);
		rl_loading_error.setVisibility(View.VISIBLE);
		rl_loading.setVisibility(View.GONE);
	}

	/**
	 * The error panel's retry; subclasses call this, then reload.
	 */
	public void errorClick(View v) {
		// Puts the panel back to visible-and-loading before the subclass's reload starts.
		initLoading(true);
	}
}
