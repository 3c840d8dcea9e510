package com.common.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * GET 请求：构造即发送。Create it through an anonymous subclass that fixes T, on a Looper thread
 * (see HttpBase).
 */
public class HttpGet<T> extends HttpBase<T> {
	public HttpGet(String URL, RequestParams params, Context context) {
		super(URL, params, context);
		mHttpMethod = HttpRequest.HttpMethod.GET;
		onInit();
	}

	public HttpGet(String URL, Context context) {
		super(URL, context);
		mHttpMethod = HttpRequest.HttpMethod.GET;
		onInit();
	}
}
