/*
 * Two JournalInfo lists start empty, so getters never return null unless a setter passes null;
 * setters keep the caller's list itself, not a copy.
 */
package com.prinerex.carpool.bean;

import java.util.ArrayList;
import java.util.List;

public class RouteResult {
     
	private 	List<JournalInfo> ONTHEWAY = new ArrayList<JournalInfo>();
	private   List<JournalInfo> HISTORY = new ArrayList<JournalInfo>();
	public List<JournalInfo> getONTHEWAY() {
		return ONTHEWAY;
	}
	public void setONTHEWAY(List<JournalInfo> oNTHEWAY) {
		ONTHEWAY = oNTHEWAY;
	}
	public List<JournalInfo> getHISTORY() {
		return HISTORY;
	}
	public void setHISTORY(List<JournalInfo> hISTORY) {
		HISTORY = hISTORY;
	}
	
	
	
}
