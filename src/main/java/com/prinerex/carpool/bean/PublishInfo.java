/*
 * Serializable set of strings gathered for publishing a journey, with plain accessors and no
 * checks, so every field is null until set.
 */
package com.prinerex.carpool.bean;

import java.io.Serializable;

/**
 * Summary:发布行程 <br>
 */

public class PublishInfo implements Serializable {
	/**
	 * Fixed serial version; changing it breaks reading of instances serialized earlier.
	 */
	private static final long serialVersionUID = -5024452162469448338L;
	private String PID;
	/**
	 * Mixed-case names pType and goTime yield accessors getpType and getGoTime, while the
	 * upper-case fields yield getSPlace and getPID; renaming a field here renames the accessor
	 * callers use.
	 */
	private String pType;
	private String SPlace;
	private String SJD;
	private String SWD;
	private String EPlace;
	private String EJD;
	private String EWD;
	private String goTime;
	private String INFOID;

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getSPlace() {
		return SPlace;
	}

	public void setSPlace(String sPlace) {
		SPlace = sPlace;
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

	public String getEPlace() {
		return EPlace;
	}

	public void setEPlace(String ePlace) {
		EPlace = ePlace;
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

	public String getINFOID() {
		return INFOID;
	}

	public void setINFOID(String iNFOID) {
		INFOID = iNFOID;
	}

	public String getpType() {
		return pType;
	}

	public void setpType(String pType) {
		this.pType = pType;
	}

	public String getGoTime() {
		return goTime;
	}

	public void setGoTime(String goTime) {
		this.goTime = goTime;
	}
}
