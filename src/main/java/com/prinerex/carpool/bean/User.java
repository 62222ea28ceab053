/*
 * Serializable profile of one user, including car details and per-role trip counters, kept
 * entirely as Strings with plain accessors. Points and counts therefore need parsing before any
 * arithmetic, and every field reads as null until its setter runs; no field depends on another.
 */
package com.prinerex.carpool.bean;

import java.io.Serializable;

/**
 * Summary: 用户信息  <br>
 */

public class User implements Serializable {
	/**
	 * Fixed serial version, also returned by getSerialversionuid; changing it makes earlier
	 * serialized profiles unreadable.
	 */
	private static final long serialVersionUID = 4644867127882912471L;
	private String USERNAME; // 用户昵称
	private String HEADPIC; // 头像地址
	private String JIFEN; // 积分
	private String PHONE; // 手机号
	/**
	 * SEX and INTRODUCE are free strings; no set of values or length limit is enforced here.
	 */
	private String SEX;
	private String INTRODUCE;
	private String TRUENAME; // 真实姓名
	private String DRIVERCARD; // 驾驶证号
	private String CARXH; // 型号
	private String CARNO; // 车牌号
	private String CARFDJNO; // 发动机号
	/**
	 * Seat count is text; a caller comparing it with passengers must parse it, and a non-numeric
	 * value would throw NumberFormatException in Integer.parseInt.
	 */
	private String CARSITNUM; // 座位数
	/**
	 * The three point fields, JIFEN, YELLOWJIFEN and REDJIFEN, are stored independently; none is
	 * computed from the others here.
	 */
	private String YELLOWJIFEN; // 黄色积分
	private String REDJIFEN; // 红色积分
	/**
	 * Six counters, three per role, each set separately; no total is kept or checked against them.
	 */
	private String CKFINSHED; // 乘客已完成
	private String CKUNFINSH; // 乘客未完成
	private String CKONWAY; // 乘客进行中
	private String SJFINSHED; // 司机已完成
	private String SJUNFINSH; // 司机未完成
	private String SJONWAY; // 司机进行中

	public String getSJUNFINSH() {
		return SJUNFINSH;
	}

	public void setSJUNFINSH(String sJUNFINSH) {
		SJUNFINSH = sJUNFINSH;
	}

	public String getSJFINSHED() {
		return SJFINSHED;
	}

	public void setSJFINSHED(String sJFINSHED) {
		SJFINSHED = sJFINSHED;
	}

	public String getSJONWAY() {
		return SJONWAY;
	}

	public void setSJONWAY(String sJONWAY) {
		SJONWAY = sJONWAY;
	}

	public String getCKUNFINSH() {
		return CKUNFINSH;
	}

	public void setCKUNFINSH(String cKUNFINSH) {
		CKUNFINSH = cKUNFINSH;
	}

	public String getCKFINSHED() {
		return CKFINSHED;
	}

	public void setCKFINSHED(String cKFINSHED) {
		CKFINSHED = cKFINSHED;
	}

	public String getCKONWAY() {
		return CKONWAY;
	}

	public void setCKONWAY(String cKONWAY) {
		CKONWAY = cKONWAY;
	}

	public String getYELLOWJIFEN() {
		return YELLOWJIFEN;
	}

	public void setYELLOWJIFEN(String yELLOWJIFEN) {
		YELLOWJIFEN = yELLOWJIFEN;
	}

	public String getREDJIFEN() {
		return REDJIFEN;
	}

	public void setREDJIFEN(String rEDJIFEN) {
		REDJIFEN = rEDJIFEN;
	}

	public String getJIFEN() {
		return JIFEN;
	}

	public void setJIFEN(String jIFEN) {
		JIFEN = jIFEN;
	}

	public String getHEADPIC() {
		return HEADPIC;
	}

	public void setHEADPIC(String hEADPIC) {
		HEADPIC = hEADPIC;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String sEX) {
		SEX = sEX;
	}

	public String getINTRODUCE() {
		return INTRODUCE;
	}

	public void setINTRODUCE(String iNTRODUCE) {
		INTRODUCE = iNTRODUCE;
	}

	public String getCARXH() {
		return CARXH;
	}

	public void setCARXH(String cARXH) {
		CARXH = cARXH;
	}

	public String getCARNO() {
		return CARNO;
	}

	public void setCARNO(String cARNO) {
		CARNO = cARNO;
	}

	public String getCARFDJNO() {
		return CARFDJNO;
	}

	public void setCARFDJNO(String cARFDJNO) {
		CARFDJNO = cARFDJNO;
	}

	public String getCARSITNUM() {
		return CARSITNUM;
	}

	public void setCARSITNUM(String cARSITNUM) {
		CARSITNUM = cARSITNUM;
	}

	/**
	 * Static, so it reports the class constant without an instance; there is no setter since the
	 * value is final.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getTRUENAME() {
		return TRUENAME;
	}

	public void setTRUENAME(String tRUENAME) {
		TRUENAME = tRUENAME;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public String getDRIVERCARD() {
		return DRIVERCARD;
	}

	public void setDRIVERCARD(String dRIVERCARD) {
		DRIVERCARD = dRIVERCARD;
	}
}
