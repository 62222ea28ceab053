/*
 * Shared integer message codes and string broadcast action names. The codes are grouped by
 * hundreds for each feature, for example 101 to 103 for tabs and 501 to 503 for carpool state,
 * while 100 and 10 stand apart. The strings are the actions that GlobalBroadcastSender puts on its
 * intents, so senders and receivers must refer to the same constants.
 */
package com.prinerex.carpool.utils;

public class Constant {
	
	public static final int msg_to_tab_1=101;//启动到第1个tab页面
	public static final int msg_to_tab_2=102;//启动到第2个tab页面
	public static final int msg_to_tab_3=103;//启动到第3个tab页面
	
	public static final int msg_to_carpoolin=201;//转到carpoolin
	
	public static final int msg_to_reloadPersonInfo=301;//通知重新加载个人信息
	
	public static final int msg_to_historyRouteFinish=401;//通知历史线路finish
	public static final int msg_to_routeNearbyFinish=402;//通知附近线路finish
	
	public static final int msg_to_carpoolOn=501;//进入同乘状态
	public static final int msg_to_carpoolCancel=502;//取消同乘状态
	public static final int msg_to_carpoolPtype=503;//进入同乘状态   乘客或者司机状态切换
	
	public static final int msg_app_finish=100;//结束app
	
	public static final int msg_downloadApk=10;//下载新apk
	
	
	/**
	 * Receivers match intents on this value string and not on the field name, so the value must
	 * stay identical everywhere this action is registered.
	 */
	public static final String action_to_mainTab2 = "action_to_mainTab3";
	public static final String action_to_carrun = "action_to_carrun";
	
	public static final String action_personInfoEdited="action_personInfoEdited";//个人信息设置后
	public static final String action_carpoolOn="action_carpoolOn";//启动同乘状态
	public static final String action_carpoolCancel="action_carpoolCancel";//取消同乘状态
	public static final String action_carpoolPtye="action_carpoolPtye";//应答是乘客还是司机
	public static final String action_carpoolFinishForUpdateApp="action_carpoolFinishForUpdateApp";//为更新app关闭页面
	
	public static final String action_downloadApk = "action_downloadApk";//下载新版本apk

}
