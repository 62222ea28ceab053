/*
 * Checks the messages the registration and personal-information forms give for bad input, one
 * mistake per submission. The submit and save helpers type into the fields, click the form's
 * button and return what AppHost's toast() then reports. The second test logs in as one of two
 * created users, so the other user's name is already taken.
 */
package com.prinerex.carpool.rules;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.RegisterActivity;
import com.prinerex.carpool.host.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FormChecksTest extends AppHost {

	/**
	 * Both password fields get the same text, so a mismatch is never the error being provoked.
	 */
	private static String submit(RegisterActivity reg, String name, String pwd, String phone) {
		type(reg, R.id.username, name);
		type(reg, R.id.password, pwd);
		type(reg, R.id.repassword, pwd);
		type(reg, R.id.phone, phone);
		reg.findViewById(R.id.register).performClick();
		return toast();
	}

	private static String save(Activity info, String name, String licence, String plate) {
		type(info, R.id.USERNAME, name);
		type(info, R.id.driverCard, licence);
		type(info, R.id.CARNO, plate);
		info.findViewById(R.id.save).performClick();
		return toast();
	}

	@Test
	public void registerChecksAgreementRequiredFieldsPhoneAndLengths() {
		RegisterActivity reg = launch(RegisterActivity.class, new Intent());
		// All fields are valid here, so this message comes from the unchecked agreement box alone.
		assertEquals("必须同意拼车协议", submit(reg, "li", "123456", "13800000002"));
		((CheckBox) reg.findViewById(R.id.protocolcb)).setChecked(true);
		assertEquals("请填写必填项信息", submit(reg, "li", "123456", " "));
		assertEquals("手机号格式不正确", submit(reg, "li", "123456", "23800000002"));
		assertEquals("用户名长度不能小于2", submit(reg, "l", "123456", "13800000002"));
		assertEquals("密码长度不能小于6", submit(reg, "li", "12345", "13800000002"));
	}

	@Test
	public void personalInformationChecksNameLicenceLengthAndPlateOnlyWithARegion() throws Exception {
		user("li", "13800000002");
		user("wang", "13800000003");
		MainTabActivity tabs = login(R.id.radio_button3, "li");
		tabs.radio_button3.setChecked(true);
		screen(tabs).findViewById(R.id.personalmessage).performClick();
		Activity info = screen(tabs);
		waitFor(() -> shown(info).contains("13800000002"));

		// The taken-name answer is waited for, not read from save's return as the later checks
		// are.
		save(info, "wang", "", "123");
		waitForToast("用户名已被注册");
		assertEquals("用户名为必填信息", save(info, " ", "", ""));
		assertEquals("用户名长度不能小于2", save(info, "l", "", ""));
		// Fourteen characters, one short of the required 15.
		assertEquals("驾驶证长度不能小于15", save(info, "li", "11010519491231", ""));
		// A region is confirmed in the zone dialog before the plate length is checked.
		info.findViewById(R.id.zone).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("车牌号必须为:5位", save(info, "li", "", "1234"));
	}
}
