/*
 * Serializable row for a list of nearby entries: user name, picture, points, places, time and a
 * distance, all Strings except the int ID. Plain accessors only, with no parsing or validation.
 */
package com.prinerex.carpool.bean;

import java.io.Serializable;

/**
 * Summary:  周边信息列表  <br>
 */
 
public class NearInfo implements Serializable{
	/**
	 * Fixed serial version keeps previously serialized instances readable after recompiling.
	 */
	private static final long serialVersionUID = -2685572950377907589L;
	/**
	 * Only primitive field; reads as 0 when never set.
	 */
	private int ID;
	private String USERNAME;
	private String HEADPIC;
	private String JIFEN;
	private String PTYPE;
	private String SPLACE;
	private String EPLACE;
	private String GOTIME;
	/**
	 * Distance is text; sorting rows by it as strings puts "10" before "9", so parse before
	 * comparing.
	 */
	private String DISTANCE;
	private String JD;
	private String WD;
	private String INFOID;
	/**
	 * NEARINFOID and INFOID are two independent strings; setting one leaves the other unchanged.
	 */
	private String NEARINFOID;
	
	
	public String getNEARINFOID() {
		return NEARINFOID;
	}
	public void setNEARINFOID(String nEARINFOID) {
		NEARINFOID = nEARINFOID;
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
	public String getDISTANCE() {
		return DISTANCE;
	}
	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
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
