/*
 * Collects account, phone and optional car details for a new user, checks them on the device, and
 * posts them to the registration endpoint. onCreate injects the views, reads the length limits
 * from string resources and caps input lengths with filters, so submit only has to check minimum
 * lengths and format. OnClick routes taps: the register button runs the validation chain and then
 * calls register(), while the zone, seat and car-type labels open bottom wheel dialogs that write
 * the chosen value back into those labels. register() reads those labels and sends an empty value
 * for any label still showing its placeholder text.
 */
package com.prinerex.carpool.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.choose.ScreenInfo;
import com.prinerex.carpool.choose.WheelMain;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.DisplayUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注册界面
 */
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.username)
	private EditText username;

	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.repassword)
	private EditText repassword;

	@ViewInject(R.id.phone)
	private EditText phone;

	@ViewInject(R.id.zone)
	private TextView zone;

	@ViewInject(R.id.carnum)
	private EditText carnum;

	@ViewInject(R.id.carstyle)
	private TextView carstyle;

	@ViewInject(R.id.carset)
	private TextView carset;

	@ViewInject(R.id.protocol)
	private TextView protocol;

	@ViewInject(R.id.protocolcb)
	private CheckBox protocolcb;

	@ViewInject(R.id.register)
	private LinearLayout register;

	@ViewInject(R.id.back)
	private ImageView back;

	/**
	 * Replaced each time a picker dialog opens; the confirm button listeners read this field, so
	 * they always see the wheel of the most recently opened dialog.
	 */
	private WheelMain wheelMain;

	/**
	 * Holds the most recently shown picker dialog, which its confirm button dismisses.
	 */
	private AlertDialog dialog = null;

	/**
	 * These are defaults only; onCreate overwrites every length limit from integer-valued string
	 * resources before any input is possible.
	 */
	private int minLenUserName = 2;
	private int maxLenUserName = 30;

	private int minLenPassword = 6;
	private int maxLenPassword = 16;

	private int lenPhone = 11;

	private int lenCarnum = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);

		Resources rs = getResources();

		// Integer.valueOf throws NumberFormatException if a resource string is not a plain
		// integer, and that would crash onCreate.
		minLenUserName = Integer.valueOf(rs.getString(R.string.minLenUserName));
		maxLenUserName = Integer.valueOf(rs.getString(R.string.maxLenUserName));

		minLenPassword = Integer.valueOf(rs.getString(R.string.minLenPassword));
		maxLenPassword = Integer.valueOf(rs.getString(R.string.maxLenPassword));

		lenPhone = Integer.valueOf(rs.getString(R.string.lenPhone));

		lenCarnum = Integer.valueOf(rs.getString(R.string.lenCarnum));

		// LengthFilter truncates typed or pasted text beyond the limit, so the maximum lengths are
		// never checked again on submit.
		InputFilter filter[] = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(maxLenUserName);
		username.setFilters(filter);

		InputFilter filtertemp[] = new InputFilter[1];
		filtertemp[0] = new InputFilter.LengthFilter(maxLenPassword);
		password.setFilters(filtertemp);

		InputFilter filtertemp2[] = new InputFilter[1];
		filtertemp2[0] = new InputFilter.LengthFilter(maxLenPassword);
		repassword.setFilters(filtertemp2);

		InputFilter filtertemp3[] = new InputFilter[1];
		filtertemp3[0] = new InputFilter.LengthFilter(lenPhone);
		phone.setFilters(filtertemp3);

		InputFilter filtertemp4[] = new InputFilter[1];
		filtertemp4[0] = new InputFilter.LengthFilter(lenCarnum);
		carnum.setFilters(filtertemp4);

	}

	/**
	 * 部件点击事件监听
	 * 
	 * @param v
	 */
	@OnClick({ R.id.back, R.id.login, R.id.register, R.id.zone, R.id.carstyle,
			R.id.carset, R.id.protocol })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.register:
			// The agreement check runs before the button is disabled and the loading dialog is
			// shown, so a rejection here needs no cleanup.
			if (!protocolcb.isChecked()) {
				toast("必须同意拼车协议");
				return;
			}
			// From here on, every early exit must re-enable the button and cancel the loading
			// dialog, or the screen stays blocked.
			register.setClickable(false);
			showLoadingDialog(false);
			boolean ok = true;
			// Fields are compared after trim(), so input made only of spaces counts as empty.
			if (username.getText().toString().trim().equals("")
					|| phone.getText().toString().trim().equals("")
					|| password.getText().toString().trim().equals("")
					|| repassword.getText().toString().trim().equals("")) {
				toast("请填写必填项信息");
				register.setClickable(true);
				dialogCancel();
				return;
			} else if (!password
					.getText()
					.toString()
					.trim()
					.equals(repassword
							.getText()
							.toString()
							.trim())) {
				// Both passwords are compared after trimming, and the trimmed password is what
				// register() sends.
				toast("密码与确认密码不一致");
				register.setClickable(true);
				dialogCancel();
				return;
			} else if (!phoneValidation(phone.getText().toString().trim())) {
				toast("手机号格式不正确");
				register.setClickable(true);
				dialogCancel();
				return;
			}
			// ok is always true at this point; each later check sets it to false on failure, which
			// skips the remaining checks and register().
			if (ok) {
				// 验证用户名有效性
				String str = username.getText().toString().trim();
				// With a minimum of 2, a single-character username is rejected with a toast that
				// names the limit.
				if (str.length() < minLenUserName) {
					ok = false;
					toast("用户名长度不能小于" + minLenUserName);
					register.setClickable(true);
					dialogCancel();
				}
				if (ok) {
					// 验证密码有效性
					if (ok && password.getText().toString().trim().length() < minLenPassword) {
						ok = false;
						toast("密码长度不能小于" + minLenPassword);
						register.setClickable(true);
						dialogCancel();
					}

				}

				// This runs after the pattern check, so it only rejects when lenPhone from
				// resources is longer than the eleven characters the pattern allows.
				if (ok && phone.getText().toString().trim().length() < lenPhone) {
					ok = false;
					toast("手机号必须是" + lenPhone + "位");
					register.setClickable(true);
					dialogCancel();
				}

				// When all checks pass, the button stays disabled and the loading dialog stays
				// open until register()'s callback handles the reply.
				if (ok) {
					// 注册
					register();
				}
			}
			break;

		case R.id.zone:
			// Flag 1 fills the zone label; any other flag fills the seat label.
			showDateTimePicker(1);
			break;

		case R.id.carstyle:
			showCar();
			break;

		case R.id.carset:
			showDateTimePicker(2);
			break;

		case R.id.protocol:
			// URL.CommonUrl is used as a prefix that a query fragment is appended to; nothing
			// opens when it is null or blank.
			String url = URL.CommonUrl;
			if (url != null && !url.trim().equals("")) {
				url += "path=xieyi";
				openBrowser(url);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 滚轮选择器：flag 为 1 时选择车牌地区，否则选择座位数
	 * 
	 * @param flag
	 */
	public void showDateTimePicker(final int flag) {
		// Builds a fresh wheel view on every call and stretches it to the full display width, so
		// the dialog spans the bottom of the screen.
		View timepickerview = LayoutInflater
				.from(this)
				.inflate(R.layout.selectbirthday, null);
		timepickerview.setMinimumWidth(getWindowManager().getDefaultDisplay()
				.getWidth());

		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();

		// showHours feeds the zone picker and showcarset feeds the seat picker; the confirm
		// listener below reads getTime or getCarset to match.
		if (flag == 1) {
			wheelMain.showHours(1, 1);
		} else {
			wheelMain.showcarset(1, 1);
		}

		// The dialog must be shown before getWindow is used to set bottom gravity and the custom
		// animation style.
		dialog = new AlertDialog.Builder(this).setView(timepickerview).show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

		// Nothing is written back unless the confirm button is pressed; closing the dialog any
		// other way leaves the label unchanged.
		Button btn = (Button) timepickerview.findViewById(R.id.btn_datetime_sure);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 1) {
					zone.setText(wheelMain.getTime());
				} else {
					carset.setText(wheelMain.getCarset());
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 车型选择
	 */
	public void showCar() {
		View timepickerview = LayoutInflater
				.from(this)
				.inflate(R.layout.selectcar, null);
		timepickerview.setMinimumWidth(getWindowManager().getDefaultDisplay()
				.getWidth());

		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();

		WindowManager wm = (WindowManager) getBaseContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// The car-type wheel gets the display width minus 27dp converted through
		// DisplayUtil.dip2px. For example, if that conversion gives 81 px on a 1080 px display,
		// showcartype receives 999.
		int width = wm.getDefaultDisplay().getWidth()
				- DisplayUtil.dip2px(getBaseContext(), 27.0F);

		wheelMain.showcartype(1, width);

		dialog = new AlertDialog.Builder(this).setView(timepickerview).show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

		Button btn = (Button) timepickerview.findViewById(R.id.btn_datetime_sure);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carstyle.setText(wheelMain.getCartype());

				dialog.dismiss();
			}
		});
	}

	private boolean isdigt(String str) {
		try {
			if (Integer.parseInt(str) > 99) {
				return false;
			} else {
				return true;
			}
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 用 java正则表达式判断电话号码
	 * 
	 * @param phone
	 * @return 验证通过返回true 验证失败返回false
	 */
	private boolean phoneValidation(String phone) {
		// Matches a 1 followed by exactly ten digits, eleven characters in all; matches() must
		// cover the whole string, so embedded spaces or a country prefix fail.
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * 注册
	 */
	private void register() {
		// The body combines the trimmed form fields with the longitude and latitude held by MyApp,
		// converted to strings.
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "002");
		params.addBodyParameter("pwd", password.getText().toString().trim());
		params.addBodyParameter(
				"userName",
				username.getText().toString().trim());
		params.addBodyParameter(
				"jd",
				"" + MyApp.getLongitude());
		params.addBodyParameter(
				"wd",
				"" + MyApp.getLatitude());
		params.addBodyParameter(
				"phone",
				phone.getText().toString().trim());
		// The labels still show their placeholder text when nothing was picked; these checks send
		// an empty parameter instead of the placeholder.
		if (zone.getText().toString().trim().equals("选择")) {
			params.addBodyParameter("carNO", "");
		} else {
			// carNO joins the picked zone and the typed number, so a zone "X" and number "12345"
			// give "X12345"; if no zone was picked, the typed number is not sent at all.
			params.addBodyParameter(
					"carNO",
					zone.getText().toString().trim()
							+ carnum.getText().toString().trim());
		}

		if (carstyle.getText().toString().trim().equals("选择车型")) {
			params.addBodyParameter("carXH", "");
		} else {
			params.addBodyParameter(
					"carXH",
					carstyle.getText().toString().trim());
		}

		if (carset.getText().toString().trim().equals("选择")) {
			params.addBodyParameter("carSiteNum", "");
		} else {
			params.addBodyParameter(
					"carSiteNum",
					carset.getText().toString().trim());
		}

		Log.e("url", URL.reg + params.toString());

		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				URL.reg,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("LoginActivity", responseInfo.result);

						// STATUS keeps its initial value when parsing fails, so after the toast
						// and finish() none of the branches below match.
						String STATUS = "";
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							STATUS = jsonObject.getString("STATUS");
						} catch (JSONException e) {
							toast("解析错误");
							dialogCancel();
							finish();
							e.printStackTrace();
						}

						// Only success closes the screen; the two known failure statuses re-enable
						// the button so the user can retry.
						if (STATUS.equals("SUCCESS")) {
							toast("注册成功");
							dialogCancel();
							finish();
						} else if (STATUS.equals("USER EXISTED")) {
							toast("用户已存在");
							register.setClickable(true);
							dialogCancel();
						} else if (STATUS.equals("FAIL")) {
							toast("注册失败");
							register.setClickable(true);
							dialogCancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure restores the button and the dialog in the same way
						// as a rejected registration.
						Log.e("loade errer", msg);
						register.setClickable(true);
						dialogCancel();
						toast("网络通讯失败,请检查网络设置");
					}

				});
	}

	/**
	 * 通过系统浏览器打开网页
	 * 
	 * @param httpUrl
	 */
	protected void openBrowser(String httpUrl) {
		// Opens the URL with any app that handles ACTION_VIEW for it, normally the system browser.
		Uri uri = Uri.parse(httpUrl);
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				uri);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the screen directly and returns without passing the event to the
		// superclass.
		case KeyEvent.KEYCODE_BACK:
			this.finish(); // back button
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
