/*
 * Builds the app's server endpoint strings as static fields. init reads a test/production switch,
 * host:port values and URL templates from string resources. It then fills any field that is still
 * null with a built-in default, swaps the template's placeholder token for the chosen host, and
 * appends each action name to BaseUrl. Every endpoint field stays null until init runs, and each
 * later call rebuilds all of them.
 */
package com.prinerex.carpool.config;

import android.content.Context;
import android.content.res.Resources;

import com.prinerex.carpool.R;

public class URL {
	private static String test_or_production=null;
	private static String ipPort_test=null;
	private static String ipPort_production=null;
	private static String CommonUrl_test=null;
	private static String BaseUrl_test=null;
	private static String CommonUrl_production=null;
	private static String BaseUrl_production=null;
	/**
	 * Resolved by init for the chosen environment and null before the first call.
	 */
	public static String CommonUrl=null;
	public static String BaseUrl=null;

	public static String login=null;//用户登陆
	public static String reg=null;//用户注册
	public static String publishInfo=null;//发布拼车信息
	public static String nearInfo=null;//获取附近的拼车列表
	public static String nearDetailInfo=null;//获取附近拼车详细信息
	public static String getUserInfo=null;//获取用户信息
	public static String modUser=null;//修改用户信息
	public static String modPwd=null;//修改密码
	public static String getJournalInfo=null;//获取拼车日志信息
	public static String confirmPin=null;//app验证输入的拼车码是否正确
	public static String sited=null;//签到
	public static String report=null;//	紧急告警信息
	public static String arrived=null;//到达
	public static String updateInfo=null;//更新信息
	public static String logout=null;//登出
	public static String getOrderDetailInfo=null;//获取订单详细信息
	public static String delPubInfo=null;//删除发布信息
	public static String findPwd     =null;	//找回密码
	public static String cancelOrder =null;	//取消订单
	public static void init( Context ctx){
		// With a null ctx the resource reads are skipped, so init uses the defaults below or
		// values left by an earlier call.
		if (ctx!=null){
			Resources rs = ctx.getResources();
			test_or_production=rs.getString(R.string.test_or_production);
			ipPort_test=rs.getString(R.string.ipPort_test);
			ipPort_production=rs.getString(R.string.ipPort_production);
			CommonUrl_test=rs.getString(R.string.commonUrl_test);
			CommonUrl_production=rs.getString(R.string.commonUrl_production);
			BaseUrl_test=rs.getString(R.string.baseUrll_test);
			BaseUrl_production=rs.getString(R.string.baseUrl_production);			
		}
		// Fallbacks fill only fields that are still null, so static values read from resources by
		// an earlier call survive a later call with a null ctx.
		if (test_or_production==null){
			test_or_production="1";
		}
		if (ipPort_test==null){
			ipPort_test="203.0.113.10:8082";
		}
		if (ipPort_production==null){
			ipPort_production="203.0.113.20";
		}
		if (CommonUrl_test==null){
			CommonUrl_test="http://,;./xhxm/center.do?";
		}
		if (CommonUrl_production==null){
			CommonUrl_production="http://,;./xhx/center.do?";
		}
		if (BaseUrl_test==null){
			BaseUrl_test="http://,;./xhxm/xhx!";
		}
		if (BaseUrl_production==null){
			BaseUrl_production="http://,;./xhx/xhx!";
		}
		
		// Only the exact string 1 selects the test host and templates; any other value selects
		// production.
		if (test_or_production.equals("1")){
			CommonUrl =CommonUrl_test.replaceAll(",;.",ipPort_test);
			BaseUrl=BaseUrl_test.replaceAll(",;.",ipPort_test);
		}else{
			CommonUrl =CommonUrl_production.replaceAll(",;.",ipPort_production);
			BaseUrl=BaseUrl_production.replaceAll(",;.",ipPort_production);
		}
		
		// Each endpoint is BaseUrl followed by its action name, for example the resolved BaseUrl
		// plus login.do.
		login=BaseUrl+"login.do";//登陆
		reg=BaseUrl+"reg.do";//用户注册
		publishInfo=BaseUrl+"publishInfo.do";//发布拼车信息
		nearInfo=BaseUrl+"nearInfo.do";//获取附近的拼车列表
		nearDetailInfo=BaseUrl+"nearDetailInfo.do";//获取附近拼车详细信息
		getUserInfo=BaseUrl+"getUserInfo.do";//获取用户信息
		modUser=BaseUrl+"modUser.do";//修改用户信息
		modPwd=BaseUrl+"modPwd.do";//修改密码
		getJournalInfo=BaseUrl+"getJournalInfo.do";//获取拼车日志信息
		confirmPin=BaseUrl+"confirmPin.do";//	app验证输入的拼车码是否正确
		sited=BaseUrl+"sited.do";//签到
		report=BaseUrl+"report.do";//	紧急告警信息
		arrived=BaseUrl+"arrived.do";//到达
		updateInfo=BaseUrl+"updateInfo.do";//更新信息
		logout=BaseUrl+"logout.do";//登出
		getOrderDetailInfo=BaseUrl+"getOrderDetailInfo.do";//获取订单详细信息
		delPubInfo=BaseUrl+"delPubInfo.do";//删除发布信息
		findPwd =BaseUrl+"findPwd.do";
		cancelOrder=BaseUrl+"cancelOrder.do";//取消订单
	}
}
