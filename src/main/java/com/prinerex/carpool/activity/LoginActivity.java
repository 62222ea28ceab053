/*
 * Signs a user in. onCreate refills the fields from the saved "username_password" preference and
 * applies length limits from string resources. A tap on login checks both fields, then login posts
 * a type "001" request with the trimmed credentials and MyApp's coordinates. On a valid ID the
 * callback stores the user in MyApp and in preferences. It then compares the server's appVersion
 * with the installed version code read in onCreate, and either offers an update dialog or goes
 * straight to MainTabActivity.
 */
package com.prinerex.carpool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.preference.MySharedPreferences;
import com.prinerex.carpool.utils.ConstantForStringConfig;
import com.prinerex.carpool.utils.GlobalBroadcastSender;
import com.prinerex.carpool.utils.Utils;
import com.prinerex.carpool.views.ConfirmDialog_ok;
import com.prinerex.carpool.views.ConfirmDialog_okAndCancel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private ConfirmDialog_ok confirmDialog_ok;
	private ConfirmDialog_okAndCancel confirmDialog;

	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.login)
	private LinearLayout login;
	@ViewInject(R.id.register)//注册
	private TextView register;
	@ViewInject(R.id.forgetpsw)//忘记密码
	private TextView forgetpsw;
	private int maxLenUserName=30;
	private int maxLenPassword=16;
	/**
	 * Installed version code, read once in onCreate and used only for comparison with the
	 * appVersion in the login response.
	 */
	private int appVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

		String username_password = MySharedPreferences.getValueByKey(this,
				"username_password");
		if (username_password != null && !username_password.equals("")) {
			// A limit of 2 splits only at the first comma, so a password that contains commas is
			// restored whole; for example "bob,a,b" gives "bob" and "a,b".
			String strs[] = username_password.split(",", 2);
			username.setText(strs[0]);
			password.setText(strs[1]);
		}
		Resources rs=getResources();
		maxLenUserName=Integer.valueOf(rs.getString(R.string.maxLenUserName));
		maxLenPassword=Integer.valueOf(rs.getString(R.string.maxLenPassword));
		username.setFilters(new InputFilter[]{ new  InputFilter.LengthFilter(maxLenUserName)});
		password.setFilters(new InputFilter[]{ new  InputFilter.LengthFilter(maxLenPassword)});
		
		// 当前版本号，登录后用于版本检测
		appVersion=Utils.getVersionCode(this);
	}

	@OnClick({ R.id.login, R.id.register, R.id.forgetpsw})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.login:// 登录
			// The button stays disabled until a failed check here or the request callback turns it
			// back on.
			login.setClickable(false);
			showLoadingDialog(false);
			// These checks use the raw text; trimming applies only to the values sent to login.
			if (username.getText().toString().equals("")) {
				Toast.makeText(this, "用户名为空", Toast.LENGTH_SHORT).show();
				login.setClickable(true);
				dialogCancel();
			} else if (password.getText().toString().equals("")) {
				Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
				login.setClickable(true);
				dialogCancel();
			} else {
				login(username.getText().toString().trim(), password.getText().toString().trim());
			}
			break;
		case R.id.register:// 注册
			openActivity(RegisterActivity.class);
			break;
		
		case R.id.forgetpsw:// 忘记密码
			openActivity(GetBackPasswordActivity.class);
			break;
		
		}
	}

	/**
	 * 登录
	 */
	private void login(final String username,final String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "001");
		params.addBodyParameter("pwd", password);
		params.addBodyParameter("userName", username);
		// jd and wd carry MyApp's current longitude and latitude, turned into strings.
		params.addBodyParameter("jd", MyApp.getLongitude()+"");
		params.addBodyParameter("wd", MyApp.getLatitude()+"");
		Log.e("url", URL.login+"?username="+username);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.login, params, new RequestCallBack<String>() {
			// Filled from the response; PHONE, STATUS, appVersion and appUrl stay null when the
			// response lacks them.
			private String ID=null ;
			private String userName=null;
			private String phone=null;
			private String status=null;
			private String appVersionStr=null;
			private String appUrlStr=null;
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("LoginActivity", responseInfo.result);
				JSONObject jsonObject;
				// If the response has no ID, getString throws, the catch only prints the trace,
				// and ID stays null, so the first branch below treats it as a failed login.
				try {
					jsonObject = new JSONObject(responseInfo.result);
					ID = jsonObject.getString("ID");
					userName = jsonObject.getString("userName");
					if(jsonObject.has("PHONE"))
						phone=jsonObject.getString("PHONE");
					if(jsonObject.has("STATUS"))
						status=jsonObject.getString("STATUS");
					if(jsonObject.has("appVersion"))
					appVersionStr = jsonObject.getString("appVersion");
					if(jsonObject.has("appUrl"))
					appUrlStr = jsonObject.getString("appUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The server signals bad credentials with an ID of "0".
				if (ID == null || ID.equals("0")) {
					toast("登录失败！检查用户名密码");
					login.setClickable(true);
					dialogCancel();
				} 
				else if (status!=null && status.equals("ISLOGINED")) {
					toast(getResources().getString(R.string.anyhaslogined));
					login.setClickable(true);
					dialogCancel();
				}else {
					dialogCancel();
					MyApp.setID(ID);
					MyApp.setUserName(userName);
					// The exact pair that was sent is saved, joined by a comma, and onCreate
					// splits it apart to refill the fields next time.
					MySharedPreferences.save(LoginActivity.this, "username_password",
							username + "," + password);
					MySharedPreferences.save(LoginActivity.this, "phone",phone);
					MySharedPreferences.save(LoginActivity.this, "ID",ID);
					MySharedPreferences.save(LoginActivity.this, "userName",userName);
					
					/**
					 * 版本检测
					 * 
					 */

					if (appVersionStr != null && appUrlStr != null) {
						try {
							// For example, "12" against an installed code of 11 with a non-blank
							// URL shows the dialog, while "11" or a blank URL goes straight to the
							// main tab; a non-numeric value throws and the catch below logs in
							// normally.
							Integer temp=Integer.valueOf(appVersionStr);
							if (temp > appVersion&& appUrlStr != null
									&& !appUrlStr.trim().equals("")) {
								confirmDialog_ok = new ConfirmDialog_ok(
										LoginActivity.this,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												switch (v.getId()) {
												case R.id.confirm_submit:
													// The browser is used only when downloadApkType is
													// set and is not "1". Otherwise, whether it is "1"
													// or null, the URL goes to the built-in downloader
													// by broadcast and login continues to
													// MainTabActivity.
													if (ConstantForStringConfig.downloadApkType != null && !ConstantForStringConfig.downloadApkType.equals("1")) {//1则使用内置下载器
														downLoadByBrowser(appUrlStr.trim());
														finish();
													} else {
														new GlobalBroadcastSender(LoginActivity.this).broadcast_downloadApk(appUrlStr.trim());
														toast("登录成功");
														openActivity(MainTabActivity.class);
														finish();
													}
													break;
												default:
													break;
												}

												// The dialog is dismissed after either branch and
												// also for clicks on any other view.
												confirmDialog_ok.dismiss();

											}
										}, R.layout.confirm_dialog_ok);
								// Cancelling the dialog skips the update and finishes the login as
								// usual.
								confirmDialog_ok
										.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												toast("登录成功");
												openActivity(MainTabActivity.class);
												finish();

											}
										});

								confirmDialog_ok.setMessage(getResources()
										.getString(R.string.appUpdate));
								confirmDialog_ok.setLevel((byte) 1);

								confirmDialog_ok.show();

							} else {
								toast("登录成功");
								openActivity(MainTabActivity.class);
								finish();
							}
						} catch (Exception e) {
							toast("登录成功");
							openActivity(MainTabActivity.class);
							finish();
						}

					} else {
						toast("登录成功");
						openActivity(MainTabActivity.class);
						finish();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("loade errer", msg);
				login.setClickable(true);
				dialogCancel();
				toast("网络通讯失败,请检查网络设置");
			}
		});
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent, so the download is left to whichever app handles
	 * the link.
	 */
	protected void downLoadByBrowser(String httpUrl) {

		Uri uri = Uri.parse(httpUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly instead of passing the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}
}
