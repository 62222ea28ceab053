/*
 * Holds three strings with plain getters and setters; nothing is validated or defaulted, so each
 * getter returns null until its setter runs.
 */
package com.prinerex.carpool.bean;

public class History {
     private String SPLACE;
     private String EPLACE;
     private String NOTE;
     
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
	public String getNOTE() {
		return NOTE;
	}
	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}
     
     
}
