/*
 * Date and time helpers built on Calendar, Date and SimpleDateFormat. They give current
 * timestamps, parse text into epoch milliseconds or into a Calendar, and format a Calendar as
 * Chinese-style date text. The three today getters share one static Calendar and one static Date,
 * both created when the class loads. They therefore report the date at class load, not the date
 * when they are called.
 */
package com.prinerex.carpool.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	static Calendar d = Calendar.getInstance(Locale.CHINA);

	static Date myDate = new Date();

	public final static String[] weeks={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

	/***
	 * 时间戳（秒）
	 */
	public static long getNow() {
		// Integer division drops the milliseconds; for example, 1234567 ms becomes 1234 s.
		return System.currentTimeMillis() / 1000;
	}

	public static Integer getYearToday() {
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		return year;
	}

	public static Integer getMonthToday() {
		d.setTime(myDate);
		// Calendar.MONTH is zero-based, so January returns 0; callers must add 1 for display, as
		// getDayAndWeek does.
		int month = d.get(Calendar.MONTH);
		return month;
	}

	public static Integer getDayToday() {
		d.setTime(myDate);
		int date = d.get(Calendar.DATE);
		return date;
	}

	/**
	 * 获取现在时间
	 */
	public static String getTimeNow() {
		SimpleDateFormat sf=new SimpleDateFormat("HH时mm分ss秒");
		return sf.format(new Date());
	}

	public static void main(String[] args) {
		System.out.println(TimeUtil.getYearToday() + "-"
				+ TimeUtil.getMonthToday() + "-" + TimeUtil.getDayToday());
	}

	public static Long stringToLong(String str) {
		// Expects the picker's pattern: two spaces between date and time, with a 24-hour "HH" hour
		// field, e.g. "2000-01-02  15:04". If parsing fails, 0 is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		long millionSeconds = 0;
		try {
			millionSeconds = sdf.parse(str).getTime();// 毫秒
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSeconds;
	}

	public static Long nowToLong() {
		Date d = new Date();
		return d.getTime();
	}
	
	
	
	/**
	 * 日期转换到cal
	 * @param str
	 * @param formatStr yyyy-MM-dd HH:mm:ss EEEEEEE
	 * @return 解析失败时为 null
	 */
	public static Calendar stringToCalender(String str,String formatStr){
		Calendar cal = Calendar.getInstance();
		
		DateFormat df = new SimpleDateFormat(formatStr);
		Date daystart = null;
		try {
			daystart = df.parse(str);
			Log.e("", daystart.toLocaleString());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		cal.setTime(daystart);
		return cal;
	}
	
	public static String getDayAndWeek(Calendar cal){
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH)+1;
		int week = cal.get(Calendar.DAY_OF_WEEK);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week-1 indexes weeks from 0.
		// For example, a Wednesday at 15:00 yields weeks[3] followed by 15 and the hour suffix.
		return year+"年"+month+"月"+day+"日"+"  "+weeks[week-1]+hour+"点";
	}
	
	public static String getDayAndWeek2(Calendar cal){
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH)+1;
		int week = cal.get(Calendar.DAY_OF_WEEK);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		// Hour and minute are plain ints without padding, so 9 hours 5 minutes is written as
		// "9:5".
		return year+"年"+month+"月"+day+"日"+"  "+hour+":"+min;
	}

}
