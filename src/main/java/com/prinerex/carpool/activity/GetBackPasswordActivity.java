/*
 * Lets a user ask the server to send a forgotten password by SMS. A tap on getback disables the
 * button and shows a loading dialog. It then either rejects an empty username or posts a type
 * "014" request through findPwd. The callback re-enables the button and closes the dialog on every
 * path, then maps the returned STATUS to a toast. Only status "1" closes the screen. The back icon
 * and the back key both just finish.
 */
package com.prinerex.carpool.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.config.URL;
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

/**
 * 找回密码页面
 * 
 *
 */
public class GetBackPasswordActivity extends BaseActivity {
	
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.getback)
	private LinearLayout getback;
	@ViewInject(R.id.username)
	private EditText username;
	
	/**
	 * Default of 30, replaced in onCreate by the R.string.maxLenUserName value, which must parse
	 * as an integer or Integer.valueOf throws.
	 */
	private int maxLenUserName=30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getback_password);
		ViewUtils.inject(this);
		
		
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard on the username field as soon as the screen opens.
		im.showSoftInput(username, 0);//显示键盘
		
		maxLenUserName=Integer.valueOf(getResources().getString(R.string.maxLenUserName));
		username.setFilters(new InputFilter[]{ new  InputFilter.LengthFilter(maxLenUserName)});
	}

	@OnClick({R.id.back,R.id.getback})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.getback:
			// The button is disabled before any checks so repeated taps can't start a second
			// request while one is pending; every outcome below must turn it back on.
			getback.setClickable(false);
			showLoadingDialog(false);
			// The check trims, so a field of only spaces counts as empty, but findPwd is given the
			// untrimmed text.
			if (username.getText().toString().trim().equals("")) {
				toast("用户名(或手机号)必须填写", Toast.LENGTH_SHORT);
				getback.setClickable(true);
				dialogCancel();
			}else {
				//找回密码
				findPwd(username.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 找回我的密码
	 * 通过用户用户名发送短信
	 * 如果用户名不存在"0"，密码已经发送到该用户绑定的手机"1"，短信发送失败"2"
	 */

		private void findPwd(final String username) {
			RequestParams params = new RequestParams();
			// Type code read by the server for this request; the login request sends "001" in the
			// same field.
			params.addBodyParameter("Type", "014");
			params.addBodyParameter("userName", username);
			
	
	
		Log.e("url", URL.findPwd+"?username="+username);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.findPwd, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("GetBackPasswordActivity", responseInfo.result);
				getback.setClickable(true);
				dialogCancel();
				// STATUS starts as "" so that a parse failure or a missing key matches none of the
				// codes below: only the parse-error toast appears and the screen stays open.
				String STATUS = "";
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);

					STATUS = jsonObject.getString("STATUS");
				} catch (JSONException e) {
					toast("解析错误",Toast.LENGTH_LONG);
					e.printStackTrace();
				}
				
				// "0" means the name is unknown, "1" means the password was sent and the screen
				// closes, "2" means the SMS failed; any other value shows nothing.
				if(STATUS.equals("0"))
					toast("用户名(或手机号)不存在",Toast.LENGTH_LONG);
				else if(STATUS.equals("1"))
				{
					toast("密码已经发送到您绑定的手机，请查收。",Toast.LENGTH_LONG);
					finish();
				}
				else if(STATUS.equals("2"))
					toast("短信发送失败。",Toast.LENGTH_LONG);
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("loade errer", msg);
				getback.setClickable(true);
				dialogCancel();
				toast("网络通讯失败,请检查网络设置",Toast.LENGTH_LONG);
			}
		});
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
