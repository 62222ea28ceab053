// Stands in for xUtils 2 (com.lidroid.xutils.http.RequestParams): body parameters and their charset.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final String charset;
	private final List<String[]> body = new ArrayList<String[]>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	/**
	 * Only string body parameters are kept; xUtils also takes files, query-string parameters and
	 * headers.
	 */
	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	public String getCharset() {
		return charset;
	}

	/** The body form-encoded; a null value sends the name alone. */
	public String encode() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : body) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(p[0], charset));
			if (p[1] != null)
				sb.append('=').append(URLEncoder.encode(p[1], charset));
		}
		return sb.toString();
	}
}
