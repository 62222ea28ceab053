/*
 * Serializable record that holds the fields of a nearby entry plus SJD, SWD, EJD, EWD, PHONE and
 * PID, but no distance. All values except the int ID are Strings with plain accessors, so unset
 * ones read as null.
 */
package com.prinerex.carpool.bean;

import java.io.Serializable;

/**
 * Summary:  周边信息详情 包含行程信息 详情<br>
 */
 
public class NearDetailInfo implements Serializable{
	/**
	 * Same fixed value as NearInfo's; a serial version only has to match across versions of one
	 * class, so the overlap changes nothing.
	 */
	private static final long serialVersionUID = -2685572950377907589L;
	/**
	 * Primitive int: unset reads as 0, while the String fields read as null.
	 */
	private int ID;
	private String USERNAME;
	private String HEADPIC;
	private String JIFEN;
	private String PTYPE;
	private String SPLACE;
	private String EPLACE;
	private String GOTIME;
	private String SJD;
	private String SWD;
	private String EJD;
	private String EWD;
	private String JD;
	private String WD;
	private String INFOID;
	/**
	 * Phone number is kept as text, so leading zeros and a plus sign survive.
	 */
	private String PHONE;
	/**
	 * PID is a String, unrelated in type to the int ID.
	 */
	private String PID;
	
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getPHONE() {
		return PHONE;
	}
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	public String getHEADPIC() {
		return HEADPIC;
	}
	public void setHEADPIC(String hEADPIC) {
		HEADPIC = hEADPIC;
	}
	public String getJIFEN() {
		return JIFEN;
	}
	public void setJIFEN(String jIFEN) {
		JIFEN = jIFEN;
	}
	public String getPTYPE() {
		return PTYPE;
	}
	public void setPTYPE(String pTYPE) {
		PTYPE = pTYPE;
	}
	public String getSPLACE() {
		return SPLACE;
	}
	public void setSPLACE(String sPLACE) {
		SPLACE = sPLACE;
	}
	public String getEPLACE() {
		return EPLACE;
	}
	public void setEPLACE(String ePLACE) {
		EPLACE = ePLACE;
	}
	public String getGOTIME() {
		return GOTIME;
	}
	public void setGOTIME(String gOTIME) {
		GOTIME = gOTIME;
	}
	public String getSJD() {
		return SJD;
	}
	public void setSJD(String sJD) {
		SJD = sJD;
	}
	public String getSWD() {
		return SWD;
	}
	public void setSWD(String sWD) {
		SWD = sWD;
	}
	public String getEJD() {
		return EJD;
	}
	public void setEJD(String eJD) {
		EJD = eJD;
	}
	public String getEWD() {
		return EWD;
	}
	public void setEWD(String eWD) {
		EWD = eWD;
	}
	public String getJD() {
		return JD;
	}
	public void setJD(String jD) {
		JD = jD;
	}
	public String getWD() {
		return WD;
	}
	public void setWD(String wD) {
		WD = wD;
	}
	public String getINFOID() {
		return INFOID;
	}
	public void setINFOID(String iNFOID) {
		INFOID = iNFOID;
	}
	
	
}
