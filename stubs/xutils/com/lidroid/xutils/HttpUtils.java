// Stands in for xUtils 2 (com.lidroid.xutils.HttpUtils): a real request through HttpURLConnection on a
// background thread, its answer handed to the callback on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	private static final int TIMEOUT = 15000;

	/**
	 * Unlike xUtils, this stub returns nothing instead of a request handler and never calls the
	 * callback's onStart or onLoading, only one of onSuccess and onFailure.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String body = null, msg = null;
				Exception error = null;
				HttpURLConnection conn = null;
				try {
					byte[] out = params.encode().getBytes(params.getCharset());
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=" + params.getCharset());
					OutputStream os = conn.getOutputStream();
					os.write(out);
					os.close();
					int code = conn.getResponseCode();
					if (code / 100 == 2) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) != -1;)
							buf.write(b, 0, n);
						in.close();
						body = buf.toString("UTF-8");
					} else {
						msg = code + " " + conn.getResponseMessage();
					}
				} catch (Exception e) {
					error = e;
					msg = e.getMessage() != null ? e.getMessage() : e.toString();
				} finally {
					if (conn != null)
						conn.disconnect();
				}
				final String result = body, message = msg;
				final HttpException ex = msg == null ? null : new HttpException(msg, error);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (ex == null)
							callBack.onSuccess(new ResponseInfo<String>(result));
						else
							callBack.onFailure(ex, message);
					}
				});
			}
		}.start();
	}
}
