/*
 * Account flows are driven through the screens against the local server: registration with its
 * checks, password recovery, login with stored credentials, and automatic login on a later start.
 * A last test covers a start where every request gets an HTML page instead of JSON. Each test
 * reaches LoginActivity through the fourth tab with no user logged in. It then checks both the
 * screens and the server's records, which it reads with post().
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.GetBackPasswordActivity;
import com.prinerex.carpool.activity.LoginActivity;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.RegisterActivity;
import com.prinerex.carpool.activity.SplashActivity;
import com.prinerex.carpool.activity.WelcomeActivity;
import com.prinerex.carpool.activity.me.MeActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.host.AppHost;
import com.prinerex.carpool.preference.MySharedPreferences;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppHost {

	private LoginActivity loginScreen() throws Exception {
		MainTabActivity main = launch(MainTabActivity.class, new Intent());
		// With no user id set, checking the fourth tab is expected to start LoginActivity, which
		// next() then returns.
		main.radio_button3.setChecked(true);
		return next(LoginActivity.class);
	}

	private RegisterActivity registerForm(LoginActivity login, String name, String phone) throws Exception {
		login.findViewById(R.id.register).performClick();
		RegisterActivity reg = next(RegisterActivity.class);
		type(reg, R.id.username, name);
		type(reg, R.id.password, "123456");
		type(reg, R.id.repassword, "123456");
		type(reg, R.id.phone, phone);
		((CheckBox) reg.findViewById(R.id.protocolcb)).setChecked(true);
		return reg;
	}

	@Test
	public void registerRefusesAWrongEntryCreatesTheAccountAndRefusesATakenName() throws Exception {
		LoginActivity login = loginScreen();
		RegisterActivity reg = registerForm(login, "li", "13800000002");
		// The mismatch is caught on the form itself, so its toast is read at once with toast().
		// Answers from the server arrive later and need waitForToast().
		type(reg, R.id.repassword, "654321");
		reg.findViewById(R.id.register).performClick();
		assertEquals("密码与确认密码不一致", toast());
		type(reg, R.id.repassword, "123456");
		// Each picker dialog is confirmed with its wheels untouched, so the saved plate region,
		// model and seat count are the dialogs' starting values, which are checked below.
		for (int picker : new int[] { R.id.zone, R.id.carset, R.id.carstyle }) {
			reg.findViewById(picker).performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_datetime_sure).performClick();
		}
		type(reg, R.id.carnum, "12345");
		reg.findViewById(R.id.register).performClick();
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());
		// The first account on an empty server gets ID 1.
		assertTrue(post("login.do", "userName", "li", "pwd", "123456").contains("\"ID\":\"1\""));
		String user = post("getUserInfo.do", "ID", "1");
		for (String saved : new String[] { "\"CARNO\":\"京B12345\"", "\"CARXH\":\"A 阿尔法罗密欧\"", "\"CARSITNUM\":\"3\"" })
			assertTrue(user, user.contains(saved));

		// The same name with a different phone is refused, and the form stays open.
		RegisterActivity taken = registerForm(login, "li", "13800000003");
		taken.findViewById(R.id.register).performClick();
		waitForToast("用户已存在");
		assertFalse(taken.isFinishing());
	}

	@Test
	public void logInRefusesAWrongPasswordStoresTheRightOneAndTheNextStartLogsIn() throws Exception {
		// The password holds a comma. The stored preference "li,123,456" still gives back
		// "123,456" as the password, so the name is taken up to the first comma only.
		post("reg.do", "userName", "li", "pwd", "123,456", "phone", "13800000002", "carNO", "", "carXH", "",
				"carSiteNum", "", "jd", "116.39", "wd", "39.90");
		LoginActivity login = loginScreen();
		login.findViewById(R.id.forgetpsw).performClick();
		GetBackPasswordActivity getBack = next(GetBackPasswordActivity.class);
		// An unknown name keeps the recovery screen open; a known one finishes it.
		type(getBack, R.id.username, "wang");
		getBack.findViewById(R.id.getback).performClick();
		waitForToast("用户名(或手机号)不存在");
		assertFalse(getBack.isFinishing());
		type(getBack, R.id.username, "li");
		getBack.findViewById(R.id.getback).performClick();
		waitForToast("密码已经发送到您绑定的手机，请查收。");
		assertTrue(getBack.isFinishing());

		type(login, R.id.username, "li");
		type(login, R.id.password, "000000");
		login.findViewById(R.id.login).performClick();
		waitForToast("登录失败！检查用户名密码");
		// A failed login leaves no user id set.
		assertNull(MyApp.getID());
		type(login, R.id.password, "123,456");
		login.findViewById(R.id.login).performClick();
		next(MainTabActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("1", MyApp.getID());
		assertEquals("li,123,456", MySharedPreferences.getValueByKey(app, "username_password"));
		assertEquals("123,456", ((EditText) launch(LoginActivity.class, new Intent()).findViewById(R.id.password)).getText().toString());

		MyApp.setID(null);
		// With isFirstIn set to false, SplashActivity goes to WelcomeActivity rather than the
		// guide.
		MySharedPreferences.save(app, "isFirstIn", "false");
		launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		next(WelcomeActivity.class);
		// The welcome delay runs on the looper clock, so each poll moves it on by 200 ms until the
		// next activity is started.
		waitFor(() -> {
			later(200);
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		MainTabActivity main = next(MainTabActivity.class);
		// The stored credentials log the user in again, which restores ID "1".
		assertEquals("1", MyApp.getID());
		main.radio_button3.setChecked(true);
		assertTrue(screen(main) instanceof MeActivity);
	}

	@Test
	public void aStartBehindAWifiLoginPageStillOpensTheTabs() throws Exception {
		// Stored credentials make the welcome screen try to log in at start.
		MySharedPreferences.save(app, "username_password", "li,123456");
		// the page answers every request with no JSON
		server.stop();
		// The local server is stopped first to free PORT, so the app's requests reach this page
		// instead.
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		AtomicInteger asked = new AtomicInteger();
		portal.createContext("/", ex -> {
			asked.incrementAndGet();
			// The length 6 matches the 6 bytes of "<html>".
			ex.sendResponseHeaders(200, 6);
			ex.getResponseBody().write("<html>".getBytes());
			ex.close();
		});
		portal.start();
		try {
			launch(WelcomeActivity.class, new Intent());
			waitFor(() -> {
				later(200);
				return shadowOf(app).peekNextStartedActivity() != null;
			});
			MainTabActivity main = next(MainTabActivity.class);
			// the me and route tabs ask for the user behind the page too
			MyApp.setID("1");
			int before = asked.get();
			main.radio_button3.setChecked(true);
			main.radio_button2.setChecked(true);
			// The test waits for at least two more requests in total. The real sleep and idle()
			// then let their replies be handled on the main looper; the test passes if nothing
			// throws.
			waitFor(() -> asked.get() >= before + 2);
			Thread.sleep(500);
			idle();
		} finally {
			portal.stop(0);
		}
	}
}
