/*
 * Millisecond lengths of an hour, half an hour and a day.
 */
package com.prinerex.carpool.config;

public class Constant {
	public static final long HOUR=1000*60*60;
	public static final long HALF_HOUR=1000*60*30;
	public static final long DAY=HOUR*24;

}
