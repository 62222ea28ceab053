/*
 * Lets the logged-in user change their password. onCreate requests the user record to show the
 * matching avatar, reads the minimum and maximum lengths from string resources, and caps all three
 * fields at the maximum. Save checks the fields locally, then disables the button, shows a loading
 * dialog and posts the old and new passwords. The response callback re-enables the button and
 * closes the dialog, and on success it stores the user name with the new password in shared
 * preferences.
 */
package com.prinerex.carpool.activity.me;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.User;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.preference.MySharedPreferences;
import com.prinerex.carpool.utils.Utils;
import com.prinerex.carpool.views.CircularImage;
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
 * 修改密码
 * 
 * 查询用户信息：Type=006&amp;ID
 * 修改密码：Type=007&amp;ID&amp;oldPwd&amp;newPwd
 * 结果{"STATUS"：”PWDERROR”，”SUCCESS”}
 * 
 */
public class ChangePasswordActivity extends BaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.headpic)
	private CircularImage headpic;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.newpassword)
	private EditText newpassword;
	@ViewInject(R.id.confirmpassword)
	private EditText confirmpassword;
	@ViewInject(R.id.save)
	private TextView save;
	@ViewInject(R.id.showpasswordtxt)
	private TextView showpasswordtxt;
	@ViewInject(R.id.showpasswordcb)
	private CheckBox showpasswordcb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ViewUtils.inject(this);
		// Fires asynchronously, and the avatar is set whenever the reply arrives.
		getUserInfo();
		Resources rs = getResources();
		// These strings must hold plain integers, or valueOf throws NumberFormatException; the
		// field defaults of 6 and 16 are overwritten here.
		minLenPassword = Integer.valueOf(rs.getString(R.string.minLenPassword));
		maxLenPassword = Integer.valueOf(rs.getString(R.string.maxLenPassword));
		// LengthFilter stops typing past the maximum, so the save checks only need a lower bound.
		password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLenPassword) });
		newpassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLenPassword) });
		confirmpassword
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						maxLenPassword) });
		showpasswordcb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the typed characters in all three fields; unchecked switches back
				// to masked text input.
				if (isChecked) {
					showpasswordtxt.setText(R.string.showpassword);
					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					newpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmpassword
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					showpasswordtxt.setText(R.string.hidepassword);
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					newpassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmpassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	@OnClick({ R.id.back, R.id.save })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishView();
			break;
		case R.id.save:
			// All three values are trimmed, so surrounding spaces never count toward the length or
			// the match check.
			String pass = password.getText().toString().trim();
			String newpass = newpassword.getText().toString().trim();
			String cfpass = confirmpassword.getText().toString().trim();
			// The confirm field is not tested here; an empty confirmation still fails the match
			// check below, because an empty new password is already rejected.
			if (pass.equals("") || newpass.equals("")) {
				toast("原密码与新密码必须填写");
				dialogCancel();
				break;
			}
			// With the minimum of 6, an old password "abc12" (5 characters) is rejected before any
			// request. The confirm field needs no length check because it must equal the new
			// password.
			if (pass.length() < minLenPassword
					|| newpass.length() < minLenPassword) {
				toast("密码长度不能小于" + minLenPassword);
				dialogCancel();
				break;
			}
			if (!cfpass.equals(newpass)) {
				toast("新密码与确认密码不一致");
				dialogCancel();
				break;
			}
			// Disabled to block a second submission while the request is in flight; the callbacks
			// turn it back on for the outcomes they handle.
			save.setClickable(false);
			showLoadingDialog(true);
			changePassword();
			break;
		default:
			break;
		}
	}

	private String head = "";
	private int minLenPassword = 6;
	private int maxLenPassword = 16;

	private void getUserInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "006");
		params.addBodyParameter("ID", MyApp.getID());
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getUserInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("ChangePasswordActivity", responseInfo.result);
						User user = null;
						try {
							user = gson.fromJson(responseInfo.result, User.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (user != null) {
							// HEADPIC is read as a 1-based number, so "3" selects Utils.heads[2];
							// a non-numeric value throws NumberFormatException.
							int index = Integer
									.parseInt(user.getHEADPIC());
							headpic.setImageResource(Utils.heads[index - 1]);
							head = user.getHEADPIC();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}

	private void changePassword() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "007");
		params.addBodyParameter("ID", MyApp.getID());
		// Read again from the fields, with the same trimming, rather than reusing the values
		// checked in OnClick.
		params.addBodyParameter("oldPwd", password.getText().toString().trim());
		params.addBodyParameter("newPwd", newpassword.getText().toString()
				.trim());
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.modPwd, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("ChangePasswordActivity", responseInfo.result);
						String STATUS = "";
						try {
							// If the body is not JSON or has no STATUS, the catch restores the
							// button and dialog, and STATUS stays "", so neither branch below
							// runs.
							STATUS = new JSONObject(responseInfo.result)
									.getString("STATUS");
						} catch (JSONException e) {
							e.printStackTrace();
							toast("保存失败");
							save.setClickable(true);
							dialogCancel();
						}
						// Any other STATUS value matches neither branch and leaves the button
						// disabled and the loading dialog showing.
						if (STATUS.equals("PWDERROR")) {
							toast("修改失败，原密码错误");
							save.setClickable(true);
							dialogCancel();
						} else if (STATUS.equals("SUCCESS")) {
							// 保存新密码到共享参数
							String username = MySharedPreferences
									.getValueByKey(ChangePasswordActivity.this,
											"userName");
							// Stored as the user name, a comma, then the new password under
							// "username_password", with the name taken from the "userName" key.
							MySharedPreferences.save(
									ChangePasswordActivity.this,
									"username_password", username + ","
											+ newpassword.getText().toString().trim());
							toast("保存成功");
							save.setClickable(true);
							dialogCancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						// A network failure restores the button and dialog so the user can try
						// again.
						save.setClickable(true);
						dialogCancel();
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}
}
