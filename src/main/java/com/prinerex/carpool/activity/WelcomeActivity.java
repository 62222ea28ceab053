/*
 * Shows the welcome screen while it restores the saved ID, initialises the URL and string config,
 * and tries an automatic login with stored credentials. The login outcome is shared through
 * loginResult: doLogin's callback sets it, while waitLoginResult polls it on mHandler every 200 ms
 * and tracks elapsed time in interval. Once a result is set, the screen either offers an app
 * update or calls toOpenMain, which delays opening the main tabs so the welcome screen stays up
 * for about three seconds in total. onDestroy clears every pending handler callback.
 */
package com.prinerex.carpool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.preference.MySharedPreferences;
import com.prinerex.carpool.utils.ConstantForStringConfig;
import com.prinerex.carpool.utils.GlobalBroadcastSender;
import com.prinerex.carpool.utils.Utils;
import com.prinerex.carpool.views.ConfirmDialog_ok;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面 加载先前的设置数据
 * 
 */
public class WelcomeActivity extends BaseActivity {

	private String id = null;
	private ConfirmDialog_ok confirmDialog;

	private String appUrl;
	/**
	 * Local version code, compared against the server's appVersion in the login reply.
	 */
	private int appVersion;

	/**
	 * In milliseconds: the delay before the login starts, the poll period while waiting for its
	 * result, and the minimum total time the welcome screen should stay up.
	 */
	private final int interval1 = 50;
	private final int interval2 = 200;
	private final int interval3 = 3000;

	private Handler mHandler = new Handler();

	/**
	 * Null while the login is pending; -1 opens the main screen without a login, 1 follows a
	 * successful login, and 0 means a newer app version was reported and appUrl is set.
	 */
	private Integer loginResult;
	/**
	 * Approximate milliseconds already spent on this screen, increased as each delayed step is
	 * scheduled; toOpenMain uses it to compute the remaining wait.
	 */
	private Long interval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		id = MySharedPreferences.getValueByKey(
				WelcomeActivity.this,
				"ID");
		if (id != null) {
			MyApp.setID(id);
		}
		appVersion = Utils.getVersionCode(this);

		URL.init(WelcomeActivity.this);
		ConstantForStringConfig.init(WelcomeActivity.this);

		loginResult = null;
		// Reset here so a recreated activity starts counting and polling from scratch.
		interval = 0l;

		autoTask();
	}

	/**
	 * 登陆任务发送
	 */
	private void autoTask() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// autoLogin may set loginResult synchronously when no account is saved, so the
				// first poll can already see a result.
				autoLogin();
				waitLoginResult();
			}
		}, interval1);
		interval += interval1;
	}

	/**
	 * 等待登陆结果
	 */
	private void waitLoginResult() {
		mHandler.postDelayed(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// Re-posts itself every 200 ms until the login callback stores a result; there is
				// no cap on how long it waits.
				if (loginResult == null) {
					interval += interval2;
					waitLoginResult();
				} else {
					if (loginResult == -1) {
						toOpenMain();
					} else if (loginResult == 1) {
						toOpenMain();
					} else if (loginResult == 0) {
						View.OnClickListener l = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.confirm_submit:
									// A download type other than "1" hands appUrl to the browser
									// and closes the app; type "1" or a missing setting broadcasts
									// the download and continues to the main screen.
									if (ConstantForStringConfig.downloadApkType != null
											&& !ConstantForStringConfig.downloadApkType
													.equals("1")) {
										downLoadByBrowser(appUrl);
										finish();
										// 通过浏览器下载后退出应用
									} else {
										new GlobalBroadcastSender(
												WelcomeActivity.this)
												.broadcast_downloadApk(appUrl);
										toOpenMain();
									}
									break;
								}
								confirmDialog.dismiss();
							}
						};
						confirmDialog = new ConfirmDialog_ok(
								WelcomeActivity.this,
								l, R.layout.confirm_dialog_ok);
						// Cancelling the update prompt, for example with back, skips the update
						// and still opens the main screen.
						confirmDialog
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										toOpenMain();
									}
								});
						confirmDialog.setMessage(getResources().getString(
								R.string.appUpdate));
						confirmDialog.setLevel((byte) 1);
						confirmDialog.show();
					}
				}
			}
		}, interval2);
	}

	/**
	 * 控制流程跳转 减少加载动画时差
	 */
	private void toOpenMain() {
		// For example, with no saved account the result is seen at the first poll while interval
		// is still 50, so openMain runs 2950 ms later; a remaining wait of 200 ms or less opens
		// the main screen at once.
		if (interval3 - interval > interval2) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					openMain();
				}
			}, interval3 - interval);
		} else {
			openMain();
		}
	}

	/**
	 * 跳转到主界面
	 */
	private void openMain() {
		openActivity(MainTabActivity.class);
		finish();
	}

	/**
	 * 自动登陆控制
	 */
	private void autoLogin() {
		String username_password = MySharedPreferences.getValueByKey(
				WelcomeActivity.this,
				"username_password");
		if (username_password != null && !username_password.equals("")) {
			// The limit of 2 splits at the first comma only, so everything after it, including any
			// further commas, is passed as the password.
			String strs[] = username_password.split(",", 2);
			doLogin(strs[0], strs[1]);
		} else {
			// 没有保存的账号，直接进入主界面
			loginResult = -1;
		}
	}

	/**
	 * 发送登陆命令
	 * 
	 * @param username
	 * @param password
	 */
	private void doLogin(String username, String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "001");
		params.addBodyParameter("pwd", password);
		params.addBodyParameter("userName", username);
		params.addBodyParameter("jd", "" + MyApp.getLongitude());
		params.addBodyParameter("wd", "" + MyApp.getLatitude());
		// Only the URL and the username are logged, not the password.
		Log.e("url",
				URL.login
						+ "?username=" + username);

		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				URL.login,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("WelcomeActivity", responseInfo.result);

						String ID = null;
						String status = null;
						String appVersionStr = null;
						String appUrlStr = null;

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// getString throws when ID is absent, which skips reading the other
							// fields; they stay null and the reply is treated as a failed login.
							ID = jsonObject.getString("ID");
							if (jsonObject.has("STATUS")) {
								status = jsonObject.getString("STATUS");
							}
							if (jsonObject.has("appVersion")) {
								appVersionStr = jsonObject
										.getString("appVersion");
							}
							if (jsonObject.has("appUrl")) {
								appUrlStr = jsonObject.getString("appUrl");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// A non-numeric appVersion makes valueOf throw, and the exception is
						// ignored, leaving the login outcome to decide.
						if (appVersionStr != null && appUrlStr != null) {
							try {
								Integer temp = Integer.valueOf(appVersionStr);
								if (temp > appVersion && appUrlStr != null
										&& !appUrlStr.trim().equals("")) {
									appUrl = appUrlStr.trim();
									loginResult = 0;
								}
							} catch (Exception e) {
							}
						}

						// An update offer stored above takes precedence; the login outcome is
						// applied only when no result has been stored yet.
						if (loginResult == null) {
							// A missing ID, an ID of "0", or a status of ISLOGINED all store -1,
							// the same result as having no saved account.
							if (ID == null || ID.equals("0")) {
								loginResult = -1;
								dialogCancel();
							} else {
								if (status != null
										&& status.trim().equals("ISLOGINED")) {
									loginResult = -1;
									dialogCancel();
								} else {
									loginResult = 1;
									dialogCancel();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure also stores -1, so polling ends and the main screen
						// opens after the usual wait.
						loginResult = -1;
						dialogCancel();
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}

	/**
	 * All delayed work, including the poll loop and a pending openMain, is posted on mHandler, so
	 * the single removal below stops any of it from firing after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		// 离开欢迎界面后不再打开主界面
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 通过系统浏览器打开网页
	 * 
	 * @param httpUrl
	 */
	protected void downLoadByBrowser(String httpUrl) {
		Uri uri = Uri.parse(httpUrl);
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				uri);
		startActivity(intent);
	}
}
