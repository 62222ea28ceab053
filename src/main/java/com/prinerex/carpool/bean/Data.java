package com.prinerex.carpool.bean;

/**
 * 本地数据库里的同乘记录: the user and the carpool's fid, kept while the ride is on so that
 * UpdateInfoService reports the position.
 */
public class Data {
	private int id;
	private String userId;
	private String fid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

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
