package com.common.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * POST 请求：构造即发送。Create it through an anonymous subclass that fixes T, on a Looper thread
 * (see HttpBase).
 */
public class HttpPost<T> extends HttpBase<T> {
	public HttpPost(String URL, RequestParams params, Context context) {
		super(URL, params, context);
		mHttpMethod = HttpRequest.HttpMethod.POST;
		onInit();
	}

	public HttpPost(String URL, Context context) {
		super(URL, context);
		mHttpMethod = HttpRequest.HttpMethod.POST;
		onInit();
	}

	public HttpPost(String URL, RequestParams params, Context context, HttpListener<T> listener) {
		super(URL, params, context);
		AddHttpListener(listener);
		mHttpMethod = HttpRequest.HttpMethod.POST;
		onInit();
	}
}
