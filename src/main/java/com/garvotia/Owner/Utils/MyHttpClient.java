/*
 * Wraps a single AsyncHttpClient behind a lazily created singleton and offers a JSON post and a
 * multipart image upload. Both calls send every URL through serverUrl, so the owner.server system
 * property can redirect all requests to another host, and both wrap the caller's
 * MyAsyncHttpResponseHandler with handler, which decodes the body as UTF-8 text. The methods
 * return once the request is queued, and the callback runs later when the response or error
 * arrives.
 */
package com.garvotia.Owner.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.entity.StringEntity;

public class MyHttpClient {

	/**
	 * Created on the first getInstance call and kept for the life of the process, together with
	 * its client.
	 */
	private static MyHttpClient instance;
	private AsyncHttpClient client = new AsyncHttpClient() {
		// 每个请求用自己的 HttpContext（没有的属性再从共用的取），同时发出的请求不会读到彼此的连接
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	private MyHttpClient() {
	}

	/**
	 * Synchronized, so two threads calling it at the same time still get one instance.
	 */
	public static synchronized MyHttpClient getInstance() {
		if (instance == null) {
			instance = new MyHttpClient();
		}
		return instance;
	}

	/**
	 * 系统属性 owner.server 设置时，用它替换地址的协议和主机（含端口），保留路径和参数
	 */
	public static String serverUrl(String url) {
		// Read on every call, so setting or clearing the property changes where the next requests
		// go, while requests already sent keep their target.
		String server = System.getProperty("owner.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int end = start;
		while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
			end++;
		}
		return server + url.substring(end);
	}

	/**
	 * Package-private so MyHttpClientParams can adapt its callbacks in the same way; each call
	 * makes a new handler bound to h.
	 */
	static TextHttpResponseHandler handler(final MyAsyncHttpResponseHandler h) {
		return new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				h.onSuccess(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Prefers the response body as the failure text. When there is no body, it sends
				// the status code and the throwable instead, for example "404 " followed by the
				// exception's toString.
				if (responseString != null && responseString.length() != 0) {
					h.onFailure(responseString);
				} else {
					h.onFailure(statusCode + " " + throwable);
				}
			}
		};
	}

	public void postAsyncHttpClient(Context context, String url, JSONObject json, MyAsyncHttpResponseHandler h) {
		// The body is the fastjson text of json encoded as UTF-8; a null json fails here, before
		// anything is sent.
		StringEntity entity = new StringEntity(json.toJSONString(), "UTF-8");
		client.post(context, serverUrl(url), entity, "application/json;charset=UTF-8", handler(h));
	}

	public void upLoadImage(String url, ArrayList<String> paths, HashMap<String, String> params, MyAsyncHttpResponseHandler h) {
		RequestParams requestParams = new RequestParams();
		// Forces a multipart body even when only text params are present, so the server gets the
		// same content type with or without images.
		requestParams.setForceMultipartEntityContentType(true);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				requestParams.put(entry.getKey(), entry.getValue());
			}
		}
		if (paths != null && paths.size() != 0) {
			// All paths go under the single key "image" as one file array; a null or empty list
			// sends the text params only.
			File[] files = new File[paths.size()];
			for (int i = 0; i < paths.size(); i++) {
				files[i] = new File(paths.get(i));
			}
			try {
				requestParams.put("image", files);
			} catch (FileNotFoundException e) {
				// A missing file is reported to h right away, on the calling thread, and no
				// request is sent.
				h.onFailure(e.toString());
				return;
			}
		}
		client.post(serverUrl(url), requestParams, handler(h));
	}
}
