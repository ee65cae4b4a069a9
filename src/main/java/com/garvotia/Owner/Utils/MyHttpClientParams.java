/*
 * Holds a second lazily created singleton AsyncHttpClient for posting RequestParams form bodies.
 * It reuses MyHttpClient.serverUrl and MyHttpClient.handler, so it follows the same owner.server
 * redirect and reports failures as the same text. Its client is separate and has no per-request
 * HttpContext wrapping.
 */
package com.garvotia.Owner.Utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class MyHttpClientParams {

	private static MyHttpClientParams instance;
	private AsyncHttpClient client = new AsyncHttpClient();

	private MyHttpClientParams() {
	}

	public static synchronized MyHttpClientParams getInstance() {
		if (instance == null) {
			instance = new MyHttpClientParams();
		}
		return instance;
	}

	public void postForService(String url, RequestParams params, MyAsyncHttpResponseHandler h) {
		client.post(MyHttpClient.serverUrl(url), params, MyHttpClient.handler(h));
	}
}
