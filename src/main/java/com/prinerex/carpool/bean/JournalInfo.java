/*
 * Serializable record of one journey, carrying the user's own side and, in the OTHER-prefixed
 * fields, the counterpart's phone, start time, places, distance and ids. Every field except ID is
 * a String, so distances, points and seat counts arrive unparsed and any arithmetic needs a parse
 * by the caller. Accessors only read or assign; nothing is validated, so unset strings read as
 * null.
 */
package com.prinerex.carpool.bean;

import java.io.Serializable;

/**
 * Summary:  行程信息<br>
 */
public class JournalInfo implements Serializable {
	/**
	 * Fixed serial version lets serialized instances be read back after recompiling; changing it
	 * makes older serialized copies fail with InvalidClassException on deserialization.
	 */
	private static final long serialVersionUID = 4659706295633278671L;
	/**
	 * Only int field: an unset ID reads as 0, not null, so "never set" cannot be told apart from
	 * an assigned zero.
	 */
	private int ID;
	private String PID;
	private String USERNAME;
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

	private String STATUS;
	private String NOTE;
	private String SJCARNO;
	private String SJCARXH;
	private String SJCARSITNUM;
	/**
	 * Text, not a number; a caller comparing distances must parse first, since as strings "10"
	 * sorts before "9".
	 */
	private String CURDISTANCE; // 当前距离
	private String CURJIFEN; // 当前积分
	/**
	 * Kept beside CURDISTANCE as a separate string; neither is derived from the other here.
	 */
	private String PREDISTANCE;

	/**
	 * The OTHER group mirrors fields of this record for the counterpart and is filled
	 * independently; setting GOTIME does not touch OTHERGOTIME.
	 */
	private String OTHERGOTIME;
	private String OTHERPHONE;
	private String OTHERPREDISTANCE;

	/**
	 * OTHERID is a String separate from the int ID above, so the two kinds of id cannot be
	 * compared without conversion.
	 */
	private String OTHERID;
	private String CURUSERID; // 当前人的用户id
	private String OTHERUSERID; // 对方用户id

	private String OTHERUSERNAME;
	private String OTHERSPLACE;
	private String OTHEREPLACE;

	
	public String getOTHERUSERNAME() {
		return OTHERUSERNAME;
	}

	public void setOTHERUSERNAME(String oTHERUSERNAME) {
		OTHERUSERNAME = oTHERUSERNAME;
	}

	public String getOTHERSPLACE() {
		return OTHERSPLACE;
	}

	public void setOTHERSPLACE(String oTHERSPLACE) {
		OTHERSPLACE = oTHERSPLACE;
	}

	public String getOTHEREPLACE() {
		return OTHEREPLACE;
	}

	public void setOTHEREPLACE(String oTHEREPLACE) {
		OTHEREPLACE = oTHEREPLACE;
	}

	public String getOTHERGOTIME() {
		return OTHERGOTIME;
	}

	public void setOTHERGOTIME(String oTHERGOTIME) {
		OTHERGOTIME = oTHERGOTIME;
	}

	public String getOTHERPREDISTANCE() {
		return OTHERPREDISTANCE;
	}

	public void setOTHERPREDISTANCE(String oTHERPREDISTANCE) {
		OTHERPREDISTANCE = oTHERPREDISTANCE;
	}

	public String getOTHERPHONE() {
		return OTHERPHONE;
	}

	public void setOTHERPHONE(String oTHERPHONE) {
		OTHERPHONE = oTHERPHONE;
	}

	public String getPREDISTANCE() {
		return PREDISTANCE;
	}

	public void setPREDISTANCE(String pREDISTANCE) {
		PREDISTANCE = pREDISTANCE;
	}

	public String getCURDISTANCE() {
		return CURDISTANCE;
	}

	public void setCURDISTANCE(String cURDISTANCE) {
		CURDISTANCE = cURDISTANCE;
	}

	public String getCURJIFEN() {
		return CURJIFEN;
	}

	public void setCURJIFEN(String cURJIFEN) {
		CURJIFEN = cURJIFEN;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getOTHERID() {
		return OTHERID;
	}

	public void setOTHERID(String oTHERID) {
		OTHERID = oTHERID;
	}

	public String getCURUSERID() {
		return CURUSERID;
	}

	public void setCURUSERID(String cURUSERID) {
		CURUSERID = cURUSERID;
	}

	public String getOTHERUSERID() {
		return OTHERUSERID;
	}

	public void setOTHERUSERID(String oTHERUSERID) {
		OTHERUSERID = oTHERUSERID;
	}

	public int getID() {
		return ID;
	}

	/**
	 * Takes a primitive int, so a null id cannot be stored; callers must map a missing value to
	 * some int themselves.
	 */
	public void setID(int iD) {
		ID = iD;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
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

	public String getNOTE() {
		return NOTE;
	}

	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}

	public String getSTATUS() {
		return STATUS;
	}

	/**
	 * Status is free text; no set of allowed values is enforced here.
	 */
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getSJCARNO() {
		return SJCARNO;
	}

	public void setSJCARNO(String sJCARNO) {
		SJCARNO = sJCARNO;
	}

	public String getSJCARXH() {
		return SJCARXH;
	}

	public void setSJCARXH(String sJCARXH) {
		SJCARXH = sJCARXH;
	}

	public String getSJCARSITNUM() {
		return SJCARSITNUM;
	}

	public void setSJCARSITNUM(String sJCARSITNUM) {
		SJCARSITNUM = sJCARSITNUM;
	}

}
