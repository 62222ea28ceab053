// Stand-in for the AMap location SDK's AMapLocException: the error state of a fix.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
