// Stands in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest): only the method names the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST exists in this stub; the xUtils enum also has GET and other methods.
		 */
		POST
	}
}
