/*
 * Plain holder: fid has a getter and a setter, userId only a setter, and id neither.
 */
package com.prinerex.carpool.bean;

/**
 * 本地数据库里的同乘记录，乘车期间UpdateInfoService据此上报位置
 */
public class Data {
	private int id;
	private String userId;
	private String fid;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
}
