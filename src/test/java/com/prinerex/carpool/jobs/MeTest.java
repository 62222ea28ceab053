/*
 * Tests of the me tab and the screens it opens inside its group: name and score, score history,
 * password change, personal information with head picture and pickers, plate handling, about,
 * feedback, agreement and logout. Data is seeded on the local server through user() and post().
 * Results are checked both on screen and in the server's records. Because the group replaces its
 * current screen on each click, screen(tabs) is read again after every step.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.LoginActivity;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.RegisterActivity;
import com.prinerex.carpool.activity.groupactivity.MeGroupActivity;
import com.prinerex.carpool.activity.me.AboutActivity;
import com.prinerex.carpool.activity.me.ChangePasswordActivity;
import com.prinerex.carpool.activity.me.ChooseHeadPicActivity;
import com.prinerex.carpool.activity.me.MeActivity;
import com.prinerex.carpool.activity.nearby.NearbyActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.choose.WheelView;
import com.prinerex.carpool.host.AppHost;
import com.prinerex.carpool.preference.MySharedPreferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MeTest extends AppHost {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private MainTabActivity meTab() throws Exception {
		// Logs in as "li" through the fourth tab's button, then selects that tab so the me screen
		// is current.
		MainTabActivity tabs = login(R.id.radio_button3, "li");
		tabs.radio_button3.setChecked(true);
		return tabs;
	}

	/**
	 * Sets the wheel of the latest picker dialog, then confirms it. Here zone index 0 gives "京A",
	 * and seat index 2 is saved as CARSITNUM "4".
	 */
	private static void pick(int wheel, int item) {
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(wheel)).setCurrentItem(item);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/**
	 * Fetches the URL of a VIEW intent with a plain HTTP request and returns the whole body read
	 * as UTF-8. getInputStream throws IOException on an error status.
	 */
	private static String page(Intent view) throws Exception {
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		HttpURLConnection c = (HttpURLConnection) new URL(view.getDataString()).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void meTabShowsNameAndScoreTheScoreHistoryAndChangesThePassword() throws Exception {
		user("li", "13800000002");
		user("wang", "13800000003");
		// Users 1 and 2 publish one trip each, with pType 0 and 1. These trips become info ids 101
		// and 102, which the next two calls use.
		for (String[] trip : new String[][] { { "1", "0" }, { "2", "1" } })
			post("publishInfo.do", "ID", trip[0], "pType", trip[1], "splace", "天安门", "eplace", "国贸", "sjd", "116.39",
					"swd", "39.90", "ejd", "116.46", "ewd", "39.91", "goTime", "1700000000000");
		// Pairs the two trips and marks both arrived, so both users earn points.
		post("confirmPin.do", "FID", "101", "SID", "102", "UID", "2");
		post("arrived.do", "FID", "101;102");
		MainTabActivity tabs = meTab();
		MeActivity me = (MeActivity) screen(tabs);
		waitFor(() -> shown(me).contains("用户名:li\n积分:16\n"));

		me.findViewById(R.id.scorehistory).performClick();
		Activity history = screen(tabs);
		// The history screen loads its figures from the server, so the test polls until the red
		// field fills.
		waitFor(() -> "6积分".equals(text(history, R.id.red)));
		assertEquals("0积分", text(history, R.id.yellow));

		me.findViewById(R.id.changepassword).performClick();
		ChangePasswordActivity change = (ChangePasswordActivity) screen(tabs);
		type(change, R.id.password, "000000");
		type(change, R.id.newpassword, "654321");
		type(change, R.id.confirmpassword, "654321");
		change.findViewById(R.id.save).performClick();
		// A wrong old password is refused. With the right one, both the server and the stored
		// "name,password" preference take the new password.
		waitForToast("修改失败，原密码错误");
		type(change, R.id.password, "123456");
		change.findViewById(R.id.save).performClick();
		waitForToast("保存成功");
		assertEquals("li,654321", MySharedPreferences.getValueByKey(app, "username_password"));
		assertTrue(post("login.do", "userName", "li", "pwd", "654321").contains("\"ID\":\"1\""));
	}

	@Test
	public void personalInformationIsSavedWithHeadPictureRegionSeatsAndACheckedLicence() throws Exception {
		user("li", "13800000002");
		MainTabActivity tabs = meTab();
		// The group behind the me tab is kept so the chooser's result can be handed to it, since
		// the info screen lives inside it.
		MeGroupActivity group = (MeGroupActivity) tabs.getLocalActivityManager().getCurrentActivity();
		screen(tabs).findViewById(R.id.personalmessage).performClick();
		Activity info = screen(tabs);
		waitFor(() -> "li".equals(text(info, R.id.USERNAME)));
		// A missing licence number brings up a dialog when the info screen opens, and confirm()
		// dismisses it.
		assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有填写驾驶证号"));
		confirm();

		info.findViewById(R.id.headpic).performClick();
		// The chooser's intent is taken from the app's start queue and launched by hand.
		Intent choose = shadowOf(app).getNextStartedActivity();
		ChooseHeadPicActivity chooser = launch(ChooseHeadPicActivity.class, choose);
		chooser.findViewById(R.id.head_3).performClick();
		assertTrue(chooser.isFinishing());
		shadowOf((Activity) group).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		info.findViewById(R.id.zone).performClick();
		pick(R.id.min, 0);
		info.findViewById(R.id.CARSITNUM).performClick();
		pick(R.id.hours, 2);
		assertEquals("京A", text(info, R.id.zone));
		type(info, R.id.CARNO, "12345");
		// The first number fails the check on the screen, so its toast is read at once. The second
		// passes and is saved.
		type(info, R.id.driverCard, "110105194912310021");
		info.findViewById(R.id.save).performClick();
		assertEquals("驾驶证不合法", toast());
		type(info, R.id.driverCard, "11010519491231002X");
		info.findViewById(R.id.save).performClick();
		waitForToast("保存成功");
		String user = post("getUserInfo.do", "ID", "1");
		for (String saved : new String[] { "\"HEADPIC\":\"3\"", "\"CARNO\":\"京A12345\"", "\"CARSITNUM\":\"4\"",
				"\"DRIVERCARD\":\"11010519491231002X\"" })
			assertTrue(user, user.contains(saved));
	}

	@Test
	public void aPlateWithoutRegionLoadsAndIsKeptOnSave() throws Exception {
		// Registers directly with a plate that has no region prefix. It must load as "12345" and
		// still be "12345" after a save that only changes the name.
		post("reg.do", "userName", "li", "pwd", "123456", "phone", "13800000002", "carNO", "12345");
		MainTabActivity tabs = meTab();
		Activity me = screen(tabs);
		me.findViewById(R.id.personalmessage).performClick();
		Activity info = screen(tabs);
		waitFor(() -> "12345".equals(text(info, R.id.CARNO)));
		type(info, R.id.USERNAME, "lisi");
		info.findViewById(R.id.save).performClick();
		// After the save, the me screen shows the new name.
		waitFor(() -> "用户名:lisi".equals(text(me, R.id.name)));
		assertTrue(post("getUserInfo.do", "ID", "1").contains("\"CARNO\":\"12345\""));
	}

	@Test
	public void aboutFeedbackAndAgreementOpenTheirPagesAndLogoutTurnsToTheFirstTab() throws Exception {
		user("li", "13800000002");
		MainTabActivity tabs = meTab();
		MeActivity me = (MeActivity) screen(tabs);
		me.findViewById(R.id.about).performClick();
		assertTrue(screen(tabs) instanceof AboutActivity);
		assertTrue(shown(screen(tabs)).contains("拼车：发布行程"));
		me.findViewById(R.id.feedback).performClick();
		assertTrue(page(shadowOf(app).getNextStartedActivity()).contains("留言反馈"));

		// Logout clears both the in-memory id and the stored ID preference, and switches to the
		// first tab.
		me.findViewById(R.id.loginout).performClick();
		waitForToast("退出成功");
		assertNull(MyApp.getID());
		assertNull(MySharedPreferences.getValueByKey(app, "ID"));
		assertTrue(tabs.radio_button0.isChecked());
		assertTrue(screen(tabs) instanceof NearbyActivity);

		tabs.radio_button3.setChecked(true);
		// After logout, the fourth tab leads to LoginActivity again. From there the register
		// screen's agreement link opens a VIEW intent.
		next(LoginActivity.class).findViewById(R.id.register).performClick();
		next(RegisterActivity.class).findViewById(R.id.protocol).performClick();
		assertTrue(page(shadowOf(app).getNextStartedActivity()).contains("拼车协议"));
	}
}
